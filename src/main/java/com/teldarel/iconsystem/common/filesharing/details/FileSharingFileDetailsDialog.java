/*
 * Contract for the file details dialog that the presenter fills and reads. Choice lists are set
 * once, and selections pass back and forth as indices into them. Text fields go in and out as
 * strings. The dialog also exposes the file, group and project ids, the upload type, and controls
 * for progress, messages and closing.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import java.util.List;

public interface FileSharingFileDetailsDialog {

    void setFileTagNames(List<String> tagNames);
    void setStatusNames(List<String> statusNames);
    void setFreqNames(List<String> freqNames);

    void setSelectedStatus(int index);
    void setSelectedFrequency(int index);
    void setSelectedFileTags(List<String> tagNames);

    void setProjectId(int projectId);
    void setDueDate(String dueDate);
    void setDocNum(String docNum);
    String getDocNum();
    void setIssueDate(String issueDate);
    String getIssueDate();
    void setDocTitle(String docTitle);
    String getDocTitle();
    boolean getIsCert();
    void setRev(String rev);
    String getRev();

    List<Integer> getSelectedFileTags();
    int getSelectedStatus();
    int getSelectedFrequency();
    String getDueDate();

    int getFileId();

    int getFileGroupId();
    String getFileUploadType();
    int getProjectId();

    void showNoConnectionDialog();

    void showSnack(String message);
    void kill();
    void dismiss();
    void startUpload(String url);
    void hideDownloadingDialog();
    void showDownloadingDialog();

}
