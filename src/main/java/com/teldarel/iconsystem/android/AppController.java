/*
 * Keeps process-wide state for the app: a static instance set in onCreate, the activity currently
 * in front, notification id and type, lists of received files, and an offline flag. getImageLoader
 * builds a Volley request queue with a disk cache and an image loader the first time it is called,
 * and reuses them afterwards. engageDownloadLocks holds the CPU awake and pins the current
 * activity's orientation, and disengageDownloadLocks undoes both. setCurrentActivity must be
 * called before engageDownloadLocks or openFile, because both use that activity without checking
 * it for null.
 */
package com.teldarel.iconsystem.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.teldarel.iconsystem.android.file_sharing.login.FileSharingLoginActivityImpl;
import com.teldarel.iconsystem.android.utils.LruBitmapCache;
import com.teldarel.iconsystem.common.base.ActivityView;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class AppController extends Application {
    /**
     * Public and reset to -1 in onCreate; this class never changes them after that, so other code
     * sets and reads them.
     */
    public int notificationId;
    public int notificationType;

    // File receive variables
    public List<String> fileNames;

    public List<InputStream> inputStreams;

    public FileSharingLoginActivityImpl haveToKeepOpenForPermissions;

    /**
     * False after each process start; read and written only through isOfflineMode and
     * setOfflineMode.
     */
    private boolean offlineMode;

    @Override
    public void onCreate()
    {
        super.onCreate();
        notificationId = -1;
        notificationType = -1;
        offlineMode = false;
        // The singleton is assigned here, so getInstance returns null for any code that runs
        // before Application.onCreate.
        mInstance = this;
    }
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private AppCompatActivity mCurrentActivity = null;
    private static AppController mInstance;

    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     *
     * @param context A {@link android.content.Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    private static RequestQueue newRequestQueue(Context context) {
        // getExternalCacheDir returns null when external storage is not available, so the cache
        // falls back to the app's internal cache folder.
        File cacheDir;
        if ((cacheDir = context.getExternalCacheDir()) == null) {
            cacheDir = context.getCacheDir();
        }

        File cache = new File(cacheDir, "cache");

        // The result of mkdirs is ignored; it is false whenever the folder already exists, which
        // is the usual case after the first run.
        cache.mkdirs();
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);

        // The disk cache is capped at 128 * 1024 * 1024 = 134,217,728 bytes (128 MiB).
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cache, 128 * 1024 * 1024), network);

        // The queue's dispatcher threads run only after start, so the queue is handed back already
        // started.
        queue.start();
        return queue;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue and the loader are each created once and kept for the life of the process, so
     * every call after the first returns the same ImageLoader backed by the same queue.
     */
    public ImageLoader getImageLoader() {
        if (mRequestQueue == null)
            mRequestQueue = newRequestQueue(this.getApplicationContext());
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public AppCompatActivity getCurrentActivity(){
        return mCurrentActivity;
    }
    public void setCurrentActivity(AppCompatActivity activity){
        this.mCurrentActivity = activity;
    }

    // connection detector
    public boolean isOnline() {
        // Returns true as soon as any network reports CONNECTED, and false when the service is
        // missing or no network is connected.
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Lollipop and later list networks with getAllNetworks; older releases use
            // getAllNetworkInfo, whose result can be null and is checked below.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network n : networks) {
                    NetworkInfo info = cm.getNetworkInfo(n);
                    if(info != null && info.getState().equals(NetworkInfo.State.CONNECTED)
                            ) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks != null) {
                    for (NetworkInfo n : networks) {
                        if (n.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set by engageDownloadLocks and released by disengageDownloadLocks; the two calls are meant
     * to be paired.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Screen orientation (rotation - landscape, portrait etc)
     * Screen rotation is allowed in 4 modes: portrait (and portrait rotated 180 degrees i.e. reverse),
     * landscape and landscape rotated 180 degrees (i.e. reverse landscape).
     * <p/>
     * This code fixes the screen rotation based on the device rotation at the time the code is run.
     */
    public void engageDownloadLocks() {
        //this code keeps the cpu running while downloading.
        PowerManager pm = (PowerManager) AppController.getInstance().getBaseContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; the class name
        // serves as its tag.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        // The display rotation is read from the current activity, so this throws if
        // setCurrentActivity has not been called.
        WindowManager wm = (WindowManager) AppController.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int currentOrientation = getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
        // The configuration gives portrait or landscape, and the rotation picks normal or reverse:
        // portrait at ROTATION_180 locks REVERSE_PORTRAIT, and landscape at ROTATION_270 locks
        // REVERSE_LANDSCAPE. Any other orientation value leaves the activity unlocked.
        switch (currentOrientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0 || rotation == Surface
                        .ROTATION_270) {
                    getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_90 || rotation == Surface
                        .ROTATION_0) {
                    getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
        }
    }

    public void disengageDownloadLocks() {
        // Lets the activity rotate freely again; skipped when no activity is registered.
        if (getInstance().getCurrentActivity() != null) {
            getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (null != mWakeLock) {
            // Any exception from release is printed and swallowed, so callers never see a failure
            // here and the orientation reset above stays in effect.
            try {
                mWakeLock.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
    /**
     * Opens a file in another app by building a VIEW intent from the file URI and a MIME type
     * guessed from the extension.
     */
    public void openFile(File myFile){
        Uri u1 = Uri.fromFile(myFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String fileName = myFile.toString();
        // Get File Extension:
        String[] fileNameParts = fileName.split("\\.");
        String fileExtention = fileNameParts[fileNameParts.length - 1];
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtention);
        if(null == mimeType){
            mimeType = "*/*"; // fall back to any mime type.
        }
        intent.setDataAndType(u1, mimeType);
        PackageManager packageManager = getPackageManager();
        // Checks first that some activity can handle the intent; calling startActivity with no
        // handler would throw ActivityNotFoundException.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean noViewerFound = activities.isEmpty();
        // The fallback snackbar casts the current activity to ActivityView, so the registered
        // activity must implement that interface.
        if (!noViewerFound) {
            getCurrentActivity().startActivity(intent);

        } else {
            ((ActivityView)getCurrentActivity()).showSnack("No installed apps able to open this file.");
        }
    }

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}
}
