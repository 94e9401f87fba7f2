/*
 * Handles taps in the right navigation panel by loading the datasheet for the tapped item, then
 * moving to the datasheet screen once the load reports success. childPressed registers this
 * presenter before loading, so the result comes back through update.
 */
package com.teldarel.iconsystem.common.navigation.right;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

public class RightNavPresenter extends BasePresenter {


    public RightNavPresenter(ActivityView activity) {
        super(activity);
    }


    public void childPressed(int groupPosition, int childPosition) {

        Dao dao = DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);

        // The item id comes from NavDao's right-nav tree for this group and child; for example, id
        // 17 makes the URL end in "&ItemID=17".
        dao.setUrl(StringManager.url_ids + "&ItemID=" + NavDao.getInstance().getRightNavItemId(groupPosition, childPosition));
        dao.register(this);
        activity.showDownloadingDialog(null);
        dao.loadData();

    }




    @Override
    public void update(int code, Dao holdingDao) {
        // Only code 200 is handled here; any other code falls through to the base presenter. The
        // loaded DAO is handed to the next screen through DaoFactory.holdingDao.
        if (code == 200) {
            activity.hideDownloadingDialog();
            DaoFactory.holdingDao = holdingDao;
            activity.navigateDatasheet(activity.isModal(),false,false);
            holdingDao.unregister(this);
            return;
        }

        super.update(code, holdingDao);
    }

}
