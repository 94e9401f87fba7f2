/*
 * Parses a right-navigation response as a JSON array and publishes it in two places: the shared
 * NavDao singleton's policyNav field and this DAO's own data.
 */
package com.teldarel.iconsystem.common.navigation.right;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;

import org.json.JSONArray;
import org.json.JSONException;

public class RightNavDaoImpl extends DaoImpl implements RightNavDao {

    public RightNavDaoImpl() {
        super(DaoFactory.DaoCode.RIGHT_NAV_DAO,"");


    }


    @Override
    public void parseResponse(String response) {
        try {
            // On a JSONException the stack trace is printed, and neither policyNav nor this DAO's
            // data is changed.
            JSONArray policyNav = new JSONArray(response);
            NavDao.getInstance().policyNav = policyNav;
            setData(policyNav);
        } catch (JSONException e) {
            e.printStackTrace();


        }

    }
}
