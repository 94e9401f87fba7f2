/*
 * Callbacks that a download reports to: file name and length, progress, failure, or completion
 * with a path.
 */
package com.teldarel.iconsystem.common.utils;

public interface DownloadFileProgressListener {
    public void progressMade(long progress);
    public void setDialogData(String fileName, long fileLength);
    public void downloadFailed();
    public void downloadComplete(String filePath);
}
