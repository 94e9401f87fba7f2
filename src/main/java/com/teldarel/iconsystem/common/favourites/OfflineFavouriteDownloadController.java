package com.teldarel.iconsystem.common.favourites;

import com.teldarel.iconsystem.common.datasheets.DatasheetDao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.DownloadFileProgressListener;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the files linked from a stored response.json one at a time. It then rewrites those
 * links to local file urls and saves the json back.
 */
public class OfflineFavouriteDownloadController implements DownloadFileProgressListener {
    private boolean hasError;
    private OfflineFavouriteDownloadService service;
    /**
     * These are parallel lists. replaceWith.get(i) holds the local path for replacing.get(i), or
     * "UNAVAILABLE" when that download failed.
     */
    private List<String> replacing, replaceWith;
    private String filePath, jsonFileName, jsonData;

    public OfflineFavouriteDownloadController(OfflineFavouriteDownloadService service, String filePath, boolean primaryInclude, boolean secondaryInclude) {
        this.service = service;
        this.filePath = filePath;
        jsonFileName = "response.json";

        try {
            File f = new File(filePath, jsonFileName);
            FileInputStream raw = new FileInputStream(f);
            BufferedReader br = new BufferedReader(new InputStreamReader(raw));
            String line = "";
            jsonData = "";
            try {
                while ((line = br.readLine()) != null) {
                    jsonData += line;
                }
            } finally {
                br.close();
            }

            DatasheetDao dataDao = (DatasheetDao) DaoFactory.create(DaoFactory.DaoCode.DATASHEET_DAO);
            dataDao.parseResponse(jsonData);
            replacing = dataDao.getLinksForOfflineDownload(primaryInclude, secondaryInclude);
            replaceWith = new ArrayList<>();

        } catch (IOException IOEx) {
            IOEx.printStackTrace();
            // When response.json cannot be read, completion is reported at once. replacing and
            // replaceWith stay null, so downloadFiles must not be called afterwards.
            service.allComplete(true);
        }
    }

    public void downloadFiles() {
        int gap = replaceWith.size(); //number of differences between lists = size of replaceWith = position of the next request

        if (gap < replacing.size()) {
            // Only one download runs at a time. Each completion or failure callback starts the
            // next one.
            NetworkCalls.getInstance().downloadFile(replacing.get(gap), this, filePath);
        } else {
            //all files downloaded
            allComplete();
        }
    }

    private void allComplete() {
        //replace all file paths
        for (int i=0; i < replacing.size(); i++) {
            // Slashes are escaped as "\/" so the link matches its form in the json text. For
            // example, "/a/b.pdf" becomes "\/a\/b.pdf" and is replaced by "file:\/\/\/" plus the
            // escaped local path, or by "UNAVAILABLE" as it is.
            replacing.set(i, replacing.get(i).replace("/", "\\/"));
            if (!replaceWith.get(i).equals("UNAVAILABLE"))
                replaceWith.set(i, "file:\\/\\/\\/" + replaceWith.get(i).replace("/", "\\/"));
            // Every occurrence of the link is replaced.
            jsonData = jsonData.replace(replacing.get(i), replaceWith.get(i));
        }

        try {
            File f = new File(filePath, jsonFileName);
            FileOutputStream fol = new FileOutputStream(f);
            // This overwrites the original response.json using the platform default charset.
            try {
                fol.write(jsonData.getBytes());
            } finally {
                fol.close();
            }

        } catch (IOException IOEx) {
            IOEx.printStackTrace();
            hasError = true;
        }

        // hasError is true if any download failed or the json could not be saved. The json is
        // still rewritten, with failed links pointing at "UNAVAILABLE".
        service.allComplete(hasError);
    }

    @Override
    public void setDialogData(String title, long max) {
    }

    @Override
    public void progressMade(long progress) {
        //nothing
    }

    @Override
    public void downloadComplete(String outputFile) {
        replaceWith.add(outputFile);
        downloadFiles();
    }

    @Override
    public void downloadFailed() {
        replaceWith.add("UNAVAILABLE");
        hasError = true;
        downloadFiles();
    }
}
