/*
 * Reads the home button list from the home URL: the loaded data is a JSON array with one object
 * per button, and each getter indexes it by position.
 */
package com.teldarel.iconsystem.common.home;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDaoImpl extends DaoImpl implements HomeDao {

	public HomeDaoImpl() {
		super(DaoFactory.DaoCode.HOME_DAO, StringManager.url_home);
	}
	
	public int getNumButtons() {
		// Has no try block; the count is the array length, which HomePresenter loops over.
		JSONArray ary = (JSONArray) getData();
		return ary.length();
	}

	public String getUrl(int pos) {
		// An out-of-range position, a non-object entry or a missing key makes org.json throw
		// JSONException, which is logged and becomes ""; the other getters fall back to "" or 0
		// the same way.
		try {
			JSONArray ary = (JSONArray) getData();
			JSONObject obj = ary.getJSONObject(pos);
			return obj.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getType(int pos) {
		try {
			JSONArray ary = (JSONArray) getData();
			JSONObject obj = ary.getJSONObject(pos);
			return obj.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public int getId(int pos) {
		try {
			JSONArray ary = (JSONArray) getData();
			JSONObject obj = ary.getJSONObject(pos);
			return obj.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getProjectTypeId(int pos) {
		try {
			JSONArray ary = (JSONArray) getData();
			JSONObject obj = ary.getJSONObject(pos);
			return obj.getInt("typeId");
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
