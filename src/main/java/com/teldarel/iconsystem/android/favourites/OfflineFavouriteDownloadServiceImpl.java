package com.teldarel.iconsystem.android.favourites;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.teldarel.iconsystem.common.favourites.OfflineFavouriteDownloadController;
import com.teldarel.iconsystem.common.favourites.OfflineFavouriteDownloadService;

/**
 * Implementation of a service to download offline data from a favourite.
 */
public class OfflineFavouriteDownloadServiceImpl extends IntentService implements OfflineFavouriteDownloadService {
    private int parentTag;
    private NotificationCompat.Builder notification;
    private String favouriteName;
    private NotificationManager notificationManager;
    private OfflineFavouriteDownloadController controller;
    private PowerManager.WakeLock wakeLock;

    /**
     * Public constructor calls the default superconstructor.
     */
    public OfflineFavouriteDownloadServiceImpl() {
        super("OfflineFavouriteDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast cuts the time to an int, which is then shifted left by 4 and offset by 1987.
        // For example, a cut time of 1000 gives 17987. The shift can overflow to a negative id,
        // which notify still accepts.
        parentTag = ((int) System.currentTimeMillis() << 4) + 1987;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UploadService");
    }

    /**
     * Begin the downloading process, using information provided from the intent. Start by creating
     * a controller and then passing the intent information to the controller. Allow the downloading
     * to begin immediately afterwards.
     * @param intent The intent with provided information.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // favouriteName is a field, so the completion text uses the name from the most recent
        // intent.
        favouriteName = intent.getStringExtra("favouriteName");
        // A missing type defaults to 0 and is downloaded. Types above 3 are skipped here with no
        // notification and no controller.
        if (intent.getIntExtra("type", 0) <= 3) { //If it is a specification.
            // The notification is posted before the controller starts, so it is visible for the
            // whole download.
            setupNotif();
            wakeLock.acquire();
            controller = new OfflineFavouriteDownloadController(this, intent.getStringExtra("filePath"),
                    intent.getBooleanExtra("primaryInclude", false), intent.getBooleanExtra("secondaryInclude", false));
            controller.downloadFiles();
        }
    }

    /**
     * Setup the notification which will be visible whilst saving offline data for the user.
     */
    private void setupNotif() {
        // Indeterminate progress, and marked ongoing so it cannot be swiped away while syncing.
        notification.setTicker("Syncing ICON System Favourite Data")
                .setContentTitle("Syncing IconSystem Favourite Data")
                .setContentText("Downloading data for " + favouriteName)
                .setProgress(0, 0, true)
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setAutoCancel(false).setOngoing(true);
        // Uses the same id as the completion notices, so those replace this one.
        notificationManager.notify(parentTag, notification.build());
    }


    /**
     * Tidy up any download resources once downloading is completed.
     * @param hadErrors Whether there were any errors during downloading.
     */
    @Override
    public void allComplete(boolean hadErrors) {
        // Both outcomes clear the progress bar and drop ongoing, so the user can dismiss the
        // notice.
        if (hadErrors) {
            notification.setTicker("ICON System download completed with errors")
                    .setContentTitle("IconSystem download completed with errors")
                    .setContentText("Some files were not downloaded and will be unavailable offline.")
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setOngoing(false).setAutoCancel(false);
            notificationManager.notify(parentTag, notification.build());
        } else {
            notification.setTicker("ICON System download completed")
                    .setContentTitle("IconSystem download completed")
                    .setContentText("All files downloaded, " + favouriteName + " is available offline.")
                    .setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                    .setOngoing(false).setAutoCancel(false);
            notificationManager.notify(parentTag, notification.build());
        }
        // A failed release is caught and printed, so the controller is still cleared afterwards.
        if(wakeLock!=null) {
            try {
                wakeLock.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        controller = null;
    }
}
