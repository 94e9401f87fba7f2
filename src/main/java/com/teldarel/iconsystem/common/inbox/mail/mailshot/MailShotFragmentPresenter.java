/*
 * Drives the mailshot tab's list from the mail DAO held by the activity presenter, reached through
 * getHostDao. It follows the same flow as the inbox: a tap either toggles selection during the
 * activity-wide long-press mode or marks the mailshot read and requests its contents for the
 * activity presenter. A long press starts that mode with the pressed cell selected. Delete
 * confirms, posts the selected mailshot ids as a JSON array, and on the delete callback prunes the
 * local list and ends selection mode.
 */
package com.teldarel.iconsystem.common.inbox.mail.mailshot;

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

public class MailShotFragmentPresenter extends BasePresenter implements ConfirmationDialogListener, MailFragmentPresenter{
    public MailShotFragmentPresenter(TabbedActivityView activity, FragmentView fragmentView) {
        super(activity, fragmentView, null, "Mail - Mailshot");
        // Seed one unselected flag per mailshot now in the DAO, so getSelected can index any cell
        // from the start.
        for(int i = 0; i<getHostDao().getNumMailShot(); i++)
            selectedIndices.add(false);
    }

    @Override
    public int getNumCells() {
        return getHostDao().getNumMailShot();
    }

    @Override
    public int getCellType() {
        // 0 is the empty-list cell, 3 a normal mailshot cell, 4 a mailshot cell during long-press
        // mode.
        if(getHostDao().getNumMailShot() == 0)  return 0;
        else if(!((MailActivityPresenter)activity.getPresenter()).isLongPressModeActive()) return 3;
        else return 4;
    }

    @Override
    public String[] getCellContent(int index) {
        // Order is subject, an empty sender slot, received time.
        return new String[]{
            getHostDao().getMailShotSubject(index),
            "", //Don't show author
                getHostDao().getMailShotReceived(index)};
    }

    @Override
    public boolean messageIsRead(int index) {
        return getHostDao().getMailShotRead(index);
    }

    @Override
    public boolean getSelected(int index) {
        return selectedIndices.get(index);
    }

    /**
     * Selection flags parallel to the DAO's mailshot list, one per cell position; rebuilt when
     * long-press mode starts and after a delete, so its size tracks the mailshot count at that
     * moment.
     */
    List<Boolean> selectedIndices = new ArrayList<>();

    @Override
    public void itemPressed(int index) {
        // The mode flag lives on the activity presenter and is shared with the other mail tabs
        // that read it.
        if(((MailActivityPresenter)activity.getPresenter()).isLongPressModeActive()) {
            //selecting items
            selectedIndices.set(index, !selectedIndices.get(index));
            refreshView();
        }
        else {
            //Mark as read
            getHostDao().setMailShotRead(index);
            refreshView();

            //Open the mailshot contents
            Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_REQUEST_DAO);
            // Mailshots are requested by MailshotID, not MessageID; an id of 7 gives url_mail
            // followed by &MailshotID=7.
            dao.setUrl(StringManager.url_mail+"&"+"MailshotID=" + getHostDao().getMailShotId(index));
            // The loaded mailshot goes to the activity presenter, which shows it.
            dao.register(activity.getPresenter());
            dao.loadData();
            activity.showDownloadingDialog(null);
        }
    }

    /**
     * Opens a mailshot by its server id rather than by list position and marks nothing read; a
     * null DAO from the factory means no request and no dialog.
     */
    public void openMessage(int id) {
        //open the contents
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_REQUEST_DAO);

        if (dao != null) {
            dao.setUrl(StringManager.url_mail+"&"+"MailshotID=" + id);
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

            for (int i = 0; i < getHostDao().getNumMailShot(); i++)
                selectedIndices.add(false);
        }
        // Entering the mode and then toggling leaves the pressed cell selected; during an ongoing
        // mode a long press on a selected cell deselects it.
        itemPressed(index);
    }

    public void deletePressed() {
        // The dialog opens whatever is selected; with no flags set, confirmed builds and posts the
        // list [].
        activity.showConfirmationDialog("Are you sure?", "This will delete all selected messages.","CANCEL", "DELETE", this, CONFIRM_DELETE);
    }

    private MailDao getHostDao() {
        // The double cast needs a TabbedActivityPresenter whose DAO is a MailDao, otherwise it
        // throws ClassCastException.
        return (MailDao)((TabbedActivityPresenter)activity.getPresenter()).getDao();
    }

    @Override
    public void confirmed(int id) {
        if (id == CONFIRM_DELETE) {
            //build an array of ids from selectedIndices
            String mailshotIds = "[";
            // first keeps a comma off the front. Example: flags false, true, true with ids 3 and 8
            // give [{"mailshotId":3},{"mailshotId":8}].
            boolean first = true;
            for(int i=0; i<selectedIndices.size(); i++) {
                if(selectedIndices.get(i)) {
                    if (!first) mailshotIds += ",";
                    else first = false;

                    mailshotIds += "{\"mailshotId\":" + getHostDao().getMailShotId(i) + "}";
                }
            }
            mailshotIds += "]";

            //ask dao to delete all these
            Dao dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DELETE_DAO);
            // The same delete endpoint as the inbox; mailshotId keys in the body mark these
            // entries as mailshots.
            dao.setUrl(StringManager.url_mail+"&f=delete");
            dao.setData(mailshotIds);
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
        // Handled here only for the delete callback from a delete DAO; anything else goes to the
        // base presenter.
        if(id == DELETE_CALLBACK) {
            if(dao.getCode() == DaoFactory.DaoCode.MAIL_DELETE_DAO) {
                //update the local data to match the DAO
                getHostDao().removeMailshot(selectedIndices);
                //reset list
                selectedIndices = new ArrayList<>();
                // removeMailshot reads the old flags, so the reset must follow it; the new list is
                // sized to the count after removal.
                for(int i=0; i<getHostDao().getNumMailShot(); i++)
                    selectedIndices.add(false);
                activity.hideDownloadingDialog();
                ((MailActivityPresenter)activity.getPresenter()).setIsLongPressModeActive(false);
                // Long-press mode is off by now, so the refreshed cells come back as type 3.
                refreshView();
                return;
            }
        }
        super.update(id, dao);
    }
}
