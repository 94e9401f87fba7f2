/*
 * Prepares and checks the upload of a file's details. The constructor takes over a details DAO
 * parked in DaoFactory.holdingDao and fills the dialog's lists and fields from it. It suggests the
 * next revision and maps the stored status, tags and frequency onto list positions. On upload,
 * local checks run first and then a server type check; when update gets an allowed result, the
 * upload URL is built from the dialog's fields and handed to the dialog. Two matched switches
 * convert between frequency positions and month counts, and both must follow the order of the
 * frequency list.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FileSharingFileDetailsPresenter extends BasePresenter {

    /**
     * Not final, because it stays null when no matching DAO was parked; in that case the
     * constructor closes the dialog.
     */
    private FileShareDetailsDao dao;
    private final FileSharingFileDetailsDialog dialogView;

    public FileSharingFileDetailsPresenter(ActivityView host, FileSharingFileDetailsDialog dialogView) {
        super(host);
        this.dialogView = dialogView;
        // The parked DAO is used only if its code matches, and the slot is cleared so it is taken
        // only once; registering lets it report back to this presenter.
        if(DaoFactory.holdingDao != null && DaoFactory.holdingDao.getCode() == DaoFactory.DaoCode.FILE_SHARING_FILE_DETAILS){
            dao = (FileShareDetailsDao) DaoFactory.holdingDao;
            DaoFactory.holdingDao = null;
            dao.register(this);
        }
        if(dao == null) {
            // Returning here skips setup, since each later step reads from the DAO.
            dialogView.dismiss();
            return;
        }
        initialiseViewsFrequencies();
        setViewsInitialValues();
    }

    private void initialiseViewsFrequencies() {
        // Order matters: position p here must match case p in getNumMonthsFromFrequencyPos and the
        // cases in setInitialViewFrequency, and position 0 means no frequency.
        List<String> freqOptions = new ArrayList<>();
        freqOptions.add("N/A");
        freqOptions.add("1 month");
        freqOptions.add("3 months");
        freqOptions.add("6 months");
        freqOptions.add("9 months");
        freqOptions.add("12 months");
        freqOptions.add("14 months");
        freqOptions.add("18 months");
        freqOptions.add("24 months");
        freqOptions.add("30 months");
        freqOptions.add("36 months");
        freqOptions.add("48 months");
        freqOptions.add("60 months");
        dialogView.setFreqNames(freqOptions);
    }

    private void setViewsInitialValues() {
        dialogView.setFileTagNames(dao.getTagNames());
        dialogView.setStatusNames(dao.getStatusNames());
        dialogView.setDocTitle(dao.getCurrentTitle());
        dialogView.setDocNum(dao.getCurrentDocNo());
        // The form starts at the revision after the stored one; for example, "B" becomes "C".
        dialogView.setRev(incrementRevisionNumber(dao.getCurrentRev()));

        // If several statuses match, the last one wins. With no match, nothing is selected. Plus 1
        // steps over the placeholder at index 0 of the status names.
        for(int i = 0; i < dao.getNumAvailableStatus(); i++){
            if(dao.getAvailableStatus(i).equals(dao.getCurrentStatus())){
                dialogView.setSelectedStatus(i + 1);
            }
        }
        // Tags are preselected only when the file already has some.
        if(dao.getNumCurrentTags() != 0){
            List<String> preselectedTags = new ArrayList<>();
            for(int i = 0; i < dao.getNumCurrentTags(); i++){
                preselectedTags.add(dao.getCurrentTagName(i));
            }
            dialogView.setSelectedFileTags(preselectedTags);
        }
        dialogView.setIssueDate(dao.getCurrentIssue());
        setInitialViewFrequency();
    }

    /**
     * Raises the rightmost letter or digit that can grow by one. It wraps z to a, Z to A and 9 to
     * 0, and it moves left past wrapped characters and any character that is not a letter or
     * digit. If it passes the left end, it puts 1 in front when the last wrap was a digit,
     * otherwise A. For example, "A9" gives "B0", "1.9" gives "2.0", "Z" gives "AA", "99" gives
     * "100" and "9Z" gives "10A". An empty string comes back unchanged.
     */
    private String incrementRevisionNumber(String rev) {
        if(rev.isEmpty()){
            return rev;
        }else {
            boolean carry = false;
            char[] array = rev.toCharArray();
            boolean done = false;
            int a = array.length;


            do {
                a -= 1;
                //no characters to increase, need more (A,A)
                if (a < 0) {
                    char[] newArray = new char[array.length + 1];
                    if (carry) {
                        newArray[0] = '1';
                    } else {
                        newArray[0] = 'A';
                    }
                    System.arraycopy(array, 0, newArray, 1, array.length);
                    rev = new String(newArray);
                    done = true;
                } else if ((array[a] >= '0' && array[a] <= '9') || (array[a] >= 'a' && array[a] <= 'z') || (array[a] >= 'A' && array[a] <= 'Z')) {
                    if (array[a] == 'z') {
                        carry = false;
                        array[a] = 'a';
                    } else if (array[a] == 'Z') {
                        carry = false;
                        array[a] = 'A';
                    } else if (array[a] == '9') {
                        // Only a digit wrap sets carry, so carry records whether the most recent
                        // wrap was 9 to 0, and that decides the prefix above.
                        carry = true;
                        array[a] = '0';
                    } else {
                        carry = false;
                        array[a] += 1;
                        rev = new String(array);
                        done = true;
                    }
                }


            } while (!done);
            return rev;
        }
    }


    private void setInitialViewFrequency() {
        try {
            // Empty or non-numeric text throws NumberFormatException, and the catch then selects
            // position 0.
            int freq = Integer.parseInt(dao.getCurrentFreq());
            //get the position in the array of this frequency
            switch (freq){
                case 0: dialogView.setSelectedFrequency(0);
                    break;
                case 1: dialogView.setSelectedFrequency(1);
                        break;
                case 3: dialogView.setSelectedFrequency(2);
                        break;
                case 6: dialogView.setSelectedFrequency(3);
                        break;
                case 9: dialogView.setSelectedFrequency(4);
                        break;
                case 12: dialogView.setSelectedFrequency(5);
                        break;
                case 14: dialogView.setSelectedFrequency(6);
                        break;
                case 18: dialogView.setSelectedFrequency(7);
                        break;
                case 24: dialogView.setSelectedFrequency(8);
                        break;
                case 30: dialogView.setSelectedFrequency(9);
                        break;
                case 36: dialogView.setSelectedFrequency(10);
                        break;
                case 48: dialogView.setSelectedFrequency(11);
                        break;
                case 60: dialogView.setSelectedFrequency(12);
                        break;
                // Month counts that are not in the list, such as 2, fall back to N/A.
                default: dialogView.setSelectedFrequency(0);
                        break;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            dialogView.setSelectedFrequency(0);
        }
    }


    public void uploadClicked(){
        // The checks run in this order and stop at the first failure; certificate uploads skip the
        // status check but need an issue date instead.
        if(dialogView.getDocTitle() == null){
            dialogView.showSnack("Please enter a document title.");
        } else if(dialogView.getDocTitle().trim().isEmpty()){
            dialogView.showSnack("Please enter a document title.");
        } else if(dialogView.getSelectedStatus() == 0 && !dialogView.getIsCert()){
            dialogView.showSnack("Please select a status.");
        } else if(dialogView.getIssueDate().equals("") && dialogView.getIsCert()){
            dialogView.showSnack("Please enter Last Test Date.");
        }else {
            // Passing the local checks only starts the server check; the upload itself waits for
            // update.
            getServerSideValidation();
        }
    }

    private void getServerSideValidation() {
        Dao dao = DaoFactory.create(DaoFactory.DaoCode.FILE_SHARING_UPLOAD_TYPE_CHECK);
        String url = StringManager.url_upload_type_check;
        // A non-zero file id takes priority; otherwise the check is made against the file group.
        if(dialogView.getFileId() != 0){
            url += "&FileID=" + dialogView.getFileId();
        }else{
            url += "&FileGroupID=" + dialogView.getFileGroupId();
        }
        url += "&FileType=" + dialogView.getFileUploadType().toLowerCase();
        dao.setUrl(url);
        // Registered before loadData so the result reaches update, which also closes the progress
        // dialog opened next.
        dao.register(this);
        dialogView.showDownloadingDialog();
        dao.loadData();
    }

    /**
     * Receives the result of the upload type check started in getServerSideValidation. Its dao
     * parameter shadows the details DAO field, which buildUploadParams still reads. Only a 200
     * result for that check can start the upload, and each result is then passed on to
     * BasePresenter.
     */
    @Override
    public void update(int success, Dao dao) {
        dialogView.hideDownloadingDialog();
        if(success == 200) {
            if (dao.getCode() == DaoFactory.DaoCode.FILE_SHARING_UPLOAD_TYPE_CHECK) {
                if (((UploadTypeCheckDao)dao).isAllowed()) {
                    String url = NetworkCalls.getInstance().getSiteUrl() + StringManager.url_file_upload + buildUploadParams();
                    dialogView.startUpload(url);
                }else{
                    dialogView.hideDownloadingDialog();
                    dialogView.showSnack(((UploadTypeCheckDao)dao).getMessage());
                }
            }
        }
        super.update(success, dao);
    }

    private String buildUploadParams() {
        String end = "";
        if(dialogView.getDocTitle() != null) {
            end += "&DocTitle=" + TranslateString.translateToHtml(dialogView.getDocTitle().trim());
        }
        if(!dialogView.getIsCert()) {
            // Subtracting 1 undoes the placeholder offset from getStatusNames; for example, list
            // position 3 reads fileStatus entry 2.
            end += "&FileStatus=" + TranslateString.translateToHtml(dao.getAvailableStatus(dialogView.getSelectedStatus() - 1));
        }
        if(dialogView.getRev() != null && !dialogView.getRev().trim().isEmpty()) {
            end += "&Revision=" + TranslateString.translateToHtml(dialogView.getRev().trim());
        }
        if(dialogView.getDocNum() != null && !dialogView.getDocNum().trim().isEmpty()) {
            end += "&DocumentNo=" + TranslateString.translateToHtml(dialogView.getDocNum().trim());
        }
        if(dialogView.getIssueDate() != null && !dialogView.getIssueDate().trim().isEmpty()){
            end += "&LastDate=" + TranslateString.translateToHtml(dialogView.getIssueDate().trim());
        }
        if(dialogView.getDueDate() != null && !dialogView.getDueDate().trim().isEmpty()){
            end += "&DateDue=" + TranslateString.translateToHtml(dialogView.getDueDate().trim());
        }
        // A frequency is sent only together with an issue date, and its position is turned back
        // into months; for example, position 5 sends freq=12.
        if(dialogView.getSelectedFrequency() != 0) {
            int freq = getNumMonthsFromFrequencyPos(dialogView.getSelectedFrequency());
            if (dialogView.getIssueDate() != null && !dialogView.getIssueDate().trim().isEmpty()) {
                end += "&freq=" + freq;
            }
        }
        String tags = "";
        // Selected entries are tag positions. Each is turned into its server id and joined with
        // commas; for example, positions 0 and 2 with ids 5 and 9 give FileTags=5,9.
        for(int tag : dialogView.getSelectedFileTags()){
            if(!tags.isEmpty()){
                tags = tags + ",";
            }
            tags = tags + dao.getAvailableTagId(tag);
        }
        if(!tags.isEmpty()){
            end += "&FileTags=" + tags;
        }
        // A project id of 0 sends the file id alone; otherwise the project and group ids are sent.
        if(dialogView.getProjectId() == 0) {
            end += "&FileID=" + dialogView.getFileId();
        }else{
            end += "&ProjectID=" + dialogView.getProjectId();
            end += "&FileGroupID=" + dialogView.getFileGroupId();
        }
        return end;
    }


    /**
     * The due date is the issue date plus the chosen number of months, in dd-MM-yyyy form;
     * position 0 clears it.
     */
    public void frequencySelected(int position, String issueDate) {
        if(position > 0){
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            try {
                // If the issue date fails to parse, the calendar keeps the current time, so the
                // due date is counted from now.
                c.setTime(sdf.parse(issueDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar clamps the day when the target month is shorter, so the 31st plus one month
            // can land on the 30th.
            c.add(Calendar.MONTH, getNumMonthsFromFrequencyPos(position));
            dialogView.setDueDate(sdf.format(c.getTime()));
        }else{
            dialogView.setDueDate("");
        }
    }

    /**
     * Inverse of setInitialViewFrequency: position 0, or any position outside 1 to 12, gives 0
     * months.
     */
    private int getNumMonthsFromFrequencyPos(int position){
        int numMonths = 0;
        switch (position){
            case 1:
                numMonths = 1;
                break;
            case 2:
                numMonths = 3;
                break;
            case 3:
                numMonths = 6;
                break;
            case 4:
                numMonths = 9;
                break;
            case 5:
                numMonths = 12;
                break;
            case 6:
                numMonths = 14;
                break;
            case 7:
                numMonths = 18;
                break;
            case 8:
                numMonths = 24;
                break;
            case 9:
                numMonths = 30;
                break;
            case 10:
                numMonths = 36;
                break;
            case 11:
                numMonths = 48;
                break;
            case 12:
                numMonths = 60;
                break;
        }
        return numMonths;
    }
}
