/*
 * Presenter for an activity with no fragment, using a HOME_DAO dao described as "Home"; all
 * behaviour comes from BasePresenter.
 */
package com.teldarel.iconsystem.common.audit;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class AuditPresenter extends BasePresenter {

    public AuditPresenter(ActivityView view) {
        super(view, null, DaoFactory.DaoCode.HOME_DAO, "Home");
    }

}
