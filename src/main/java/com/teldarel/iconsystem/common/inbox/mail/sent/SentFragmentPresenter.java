/*
 * Presents sent messages as a read-only list, taking data from the mail DAO held by the activity
 * presenter. Each cell shows subject, comma-joined recipients and time. A tap requests the message
 * by MessageID for the activity presenter, and there is no selection or long-press handling.
 */
package com.teldarel.iconsystem.common.inbox.mail.sent;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.mail.MailDao;
import com.teldarel.iconsystem.common.inbox.mail.MailFragmentPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.List;

public class SentFragmentPresenter extends BasePresenter implements MailFragmentPresenter {
    public SentFragmentPresenter(TabbedActivityView activity, FragmentView fragmentView)
    {
        super(activity, fragmentView, null, "Mail - Sent");
    }

    @Override
    public int getNumCells() {
        return getHostDao().getNumSent();
    }

    @Override
    public int getCellType() {
        // 0 is the empty-list cell, otherwise 1, with no long-press variant.
        if(getHostDao().getNumSent() == 0) return 0;
        else return 1;
    }

    @Override
    public String[] getCellContent(int index) {
        List<String> recipients = getHostDao().getSentRecipients(index);
        String recipientList = "";
        // The separator goes before every recipient but the first. Example: A and B give "A, B";
        // an empty list gives "".
        for(int i=0; i<recipients.size(); i++) {
            if(i>0) recipientList += ", ";
            recipientList += recipients.get(i);
        }
        return new String[] { getHostDao().getSentSubject(index), recipientList, getHostDao().getSentReceived(index) };
    }

    /**
     * Every sent cell is shown as read.
     */
    @Override
    public boolean messageIsRead(int index) {
        //it doesn't matter these are always true
        return true;
    }

    /**
     * With no selection, no cell ever shows as selected.
     */
    @Override
    public boolean getSelected(int index) {
        //never, ever, ever longpressable
        return false;
    }

    @Override
    public void itemPressed(int index) {
        //open the contents
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_REQUEST_DAO);
        // A sent id of 12 gives url_mail followed by &MessageID=12; nothing is marked read here.
        dao.setUrl(StringManager.url_mail+"&"+"MessageID=" + getHostDao().getSentId(index));
        dao.register(activity.getPresenter());
        dao.loadData();
        activity.showDownloadingDialog(null);
    }

    /**
     * Left empty so a long press never starts selection mode from this tab.
     */
    @Override
    public void itemLongPressed(int index) {
        //cannot be longpressed!
    }

    private MailDao getHostDao() {
        return (MailDao)((TabbedActivityPresenter)activity.getPresenter()).getDao();
    }
}
