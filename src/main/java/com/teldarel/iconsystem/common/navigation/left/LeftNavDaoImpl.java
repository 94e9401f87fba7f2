/*
 * Loads the left navigation JSON from the navigation URL and publishes the parsed array both to
 * the shared NavDao and through the base class's setData.
 */
package com.teldarel.iconsystem.common.navigation.left;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import org.json.JSONArray;
import org.json.JSONException;

public class LeftNavDaoImpl extends DaoImpl implements LeftNavDao {
    public LeftNavDaoImpl() {
        super(DaoFactory.DaoCode.LEFT_NAV_DAO, StringManager.url_nav);
    }

    @Override
    public void parseResponse(String response) {
        // On a response that is not a JSON array, the stack trace is printed, navSections keeps
        // its earlier value and setData is not called.
        try {
            NavDao.getInstance().navSections = new JSONArray(response);
            setData(NavDao.getInstance().navSections);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
