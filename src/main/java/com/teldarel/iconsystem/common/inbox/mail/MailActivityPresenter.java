/*
 * Drives the mail screen's tabbed view for the MAIL_DAO data source. It builds the inbox, mail
 * shot and sent tabs, and picks the tab to open first from the notification type. When a
 * MAIL_REQUEST_DAO reports success, it shows that single message. All other DAO updates fall
 * through to the base presenter. The long-press flag is only stored here, for the view to query
 * and set.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class MailActivityPresenter extends TabbedActivityPresenter {

    // whether long-press selection mode is active; reset when a tab is pressed
    private boolean isLongPressModeActive;

    public MailActivityPresenter(TabbedActivityView activity, int notifType) {
        super(activity, DaoFactory.DaoCode.MAIL_DAO, "Mail", notifType);
    }

    public boolean isLongPressModeActive() {
        return isLongPressModeActive;
    }

    public void setIsLongPressModeActive(boolean isActive) {
        isLongPressModeActive = isActive;
    }

    @Override
    protected void initViewsData() {
        ((TabbedActivityView) activity).clearTabs();
        ((MailActivity) activity).addInbox();
        ((MailActivity) activity).addMailShot();
        ((MailActivity) activity).addSent();
        // Notification type 4 opens tab 1. Type 3 and every other value open tab 0.
        if (notifType == 3)
            ((MailActivity) activity).openFragment(0);
        else if (notifType == 4)
            ((MailActivity) activity).openFragment(1);
        else
            ((MailActivity) activity).openFragment(0);
    }

    @Override
    public void update(int code, Dao dao) {
        activity.hideDownloadingDialog();
        // Only a successful message request is handled here. The casts below rely on a DAO with
        // this code implementing MessageRequestDao, as MessageRequestDaoImpl does. Note that
        // showMail takes its arguments in the order to, from, body, subject, received.
        if (code == 200 && dao.getCode() == DaoFactory.DaoCode.MAIL_REQUEST_DAO) {
            dao.unregister(this);
            ((MailActivity) activity).showMail(
                    ((MessageRequestDao) dao).getMailTo(),
                    ((MessageRequestDao) dao).getMailFrom(),
                    ((MessageRequestDao) dao).getMessageBody(),
                    ((MessageRequestDao) dao).getMailSubject(),
                    ((MessageRequestDao) dao).getMailReceived());
        } else
            super.update(code, dao);
    }

    @Override
    public void tabPressed(int num) {
        isLongPressModeActive = false;
        ((TabbedActivityView) activity).openFragment(num);
    }

}
