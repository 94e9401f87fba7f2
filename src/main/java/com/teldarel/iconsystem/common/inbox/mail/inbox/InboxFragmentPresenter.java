/*
 * Drives the inbox tab's list, reading cell count, layout type and text from the mail DAO held by
 * the activity presenter through getHostDao. A tap either toggles that cell's selection, when the
 * activity-wide long-press mode is on, or marks the mail read and requests its full text for the
 * activity presenter. A long press turns that mode on, resets the selection and selects the
 * pressed cell. Delete asks for confirmation, posts the selected ids as a JSON array, and on the
 * delete callback prunes the local list and leaves selection mode.
 */
package com.teldarel.iconsystem.common.inbox.mail.inbox;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.ConfirmationDialogListener;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.TabbedActivityPresenter;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.mail.MailActivityPresenter;
import com.teldarel.iconsystem.common.inbox.mail.MailDao;
import com.teldarel.iconsystem.common.inbox.mail.MailFragmentPresenter;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.util.ArrayList;
import java.util.List;

public class InboxFragmentPresenter extends BasePresenter implements ConfirmationDialogListener, MailFragmentPresenter {

    public InboxFragmentPresenter(TabbedActivityView activity, FragmentView fragmentView)
    {
        super(activity, fragmentView, null, "Mail - Inbox");

        // Seed one unselected flag per mail now in the DAO, so getSelected can index any cell from
        // the start.
        for(int i=0; i<getHostDao().getNumMail(); i++)
            selectedIndices.add(false);
    }

    @Override
    public int getNumCells() {
        return getHostDao().getNumMail();
    }

    @Override
    public int getCellType() {
        // 0 is the empty-list cell, 1 a normal cell, 2 a cell while long-press mode is on.
        if(getHostDao().getNumMail() == 0)  return 0;
        else if(!((MailActivityPresenter)activity.getPresenter()).isLongPressModeActive()) return 1;
        else return 2;
    }

    @Override
    public String[] getCellContent(int index) {
        // Order is subject, sender, received time.
        return new String[] { getHostDao().getMailSubject(index), getHostDao().getMailSender(index),getHostDao().getMailReceived(index) };
    }

    @Override
    public boolean messageIsRead(int index) {
        return getHostDao().getMailRead(index);
    }

    @Override
    public boolean getSelected(int index) {
        return selectedIndices.get(index);
    }

    /**
     * Selection flags parallel to the DAO's mail list, one per cell position; rebuilt when
     * long-press mode starts and after a delete completes, so its size follows the mail count at
     * that moment.
     */
    List<Boolean> selectedIndices = new ArrayList<>();

    @Override
    public void itemPressed(int index) {
        // Long-press mode is held by the activity presenter, not here, so every presenter that
        // reads it sees the same state.
        if(((MailActivityPresenter)activity.getPresenter()).isLongPressModeActive())
        {
            //We're selecting items!
            selectedIndices.set(index, !selectedIndices.get(index));
            // Redraw so the toggled cell shows its new selected state.
            refreshView();
        }
        else {
            //mark as read
            getHostDao().setMailRead(index);
            refreshView();

            //open it
            Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_REQUEST_DAO);

            // If the factory returns null, nothing is fetched and no dialog is shown, though the
            // mail stays marked read.
            if (dao != null) {
                // Example: a mail id of 42 gives url_mail followed by &MessageID=42.
                dao.setUrl(StringManager.url_mail+"&"+"MessageID=" + getHostDao().getMailId(index));
                // The loaded message goes to the activity presenter, which shows it.
                dao.register(activity.getPresenter());
                dao.loadData();
                activity.showDownloadingDialog(null);
            }
        }
    }

    /**
     * Opens a message by its server id rather than by list position, and marks nothing read;
     * otherwise it sends the same request as a normal tap.
     */
    public void openMessage(int id) {
        //open the contents
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_REQUEST_DAO);

        if (dao != null) {
            dao.setUrl(StringManager.url_mail+"&"+"MessageID=" + id);
            dao.register(activity.getPresenter());
            dao.loadData();
            activity.showDownloadingDialog(null);
        }
    }

    @Override
    public void itemLongPressed(int index) {
        // Only the first long press resets the selection; later ones go straight to a toggle.
        if(!((MailActivityPresenter)activity.getPresenter()).isLongPressModeActive()) {
            //activate longpress mode
            ((MailActivityPresenter)activity.getPresenter()).setIsLongPressModeActive(true);
            selectedIndices = new ArrayList<>();

            for (int i = 0; i < getHostDao().getNumMail(); i++)
                selectedIndices.add(false);
        }
        // Entering the mode and then toggling leaves the pressed cell as the first selected one;
        // during an ongoing mode a long press on a selected cell deselects it.
        itemPressed(index);
    }

    public void deletePressed() {
        // With nothing selected only a snack message appears, so this path never reaches confirmed
        // with an empty id list.
        if(!selectedIndices.contains(true))
            activity.showSnack("No messages selected.");
        else
            activity.showConfirmationDialog("Are you sure?", "This will delete all selected messages.","CANCEL", "DELETE", this, CONFIRM_DELETE);
    }

    private MailDao getHostDao() {
        // The double cast needs the activity presenter to be a TabbedActivityPresenter whose DAO
        // is a MailDao, otherwise it throws ClassCastException.
        return (MailDao)((TabbedActivityPresenter)activity.getPresenter()).getDao();
    }

    @Override
    public void confirmed(int id) {
        // Only the delete confirmation is handled; any other id is ignored.
        if (id == CONFIRM_DELETE) {
            //build an array of ids from selectedIndices
            String messageIds = "[";
            // first keeps a comma off the front. Example: flags true, false, true with ids 5 and 9
            // give [{"messageId":5},{"messageId":9}].
            boolean first = true;
            for(int i=0; i<selectedIndices.size(); i++) {
                if(selectedIndices.get(i)) {
                    if (!first) messageIds += ",";
                    else first = false;

                    messageIds += "{\"messageId\":" + getHostDao().getMailId(i) + "}";
                }
            }
            messageIds += "]";

            //ask dao to delete all these
            Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DELETE_DAO);
            // The ids travel in the request body through setData; the URL only carries the delete
            // function flag.
            dao.setUrl(StringManager.url_mail+"&f=delete");
            dao.setData(messageIds);
            dao.loadData();
            dao.register(this);
            activity.showDownloadingDialog(null);
        }
    }

    //code for confirmation dialog
    private static final int CONFIRM_DELETE = 100;
    //code for dao callback
    private static final int DELETE_CALLBACK = 200;

    @Override
    public void update(int id, Dao dao) {
        // Handled here only when the id is the delete callback and the reporting DAO is a delete
        // DAO; everything else goes to the base presenter.
        if(id == DELETE_CALLBACK) {
            if(dao.getCode() == DaoFactory.DaoCode.MAIL_DELETE_DAO) {
                //update the local data to match the DAO
                getHostDao().removeMessages(selectedIndices);
                //reset list
                selectedIndices = new ArrayList<>();
                // removeMessages reads the old flags, so this reset has to follow it; the new list
                // is sized to the mail count after removal.
                for(int i=0; i<getHostDao().getNumMail(); i++)
                    selectedIndices.add(false);
                activity.hideDownloadingDialog();
                ((MailActivityPresenter)activity.getPresenter()).setIsLongPressModeActive(false);
                // Long-press mode is switched off first, so the refreshed cells come back as type
                // 1.
                refreshView();
                return;
            }
        }
        super.update(id, dao);
    }
}
