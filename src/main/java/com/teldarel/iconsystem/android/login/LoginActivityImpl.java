/*
 * Hosts the login screen, which starts as a splash screen when the stored keepsignedin preference
 * is "true" and as a login form otherwise, and serves as the view for a LoginPresenter that drives
 * the sign-in flow. onCreate locks the orientation, registers the activity with AppController,
 * reads the preferences and draws the layout, and only then builds the presenter. The presenter
 * calls back into the getters, setters, dialogs and snackbars here, and most of those callbacks
 * post their work with runOnUiThread. Login details and flags are kept in a SecurePreferences
 * store under keys such as lastsite, lastuser and keepsignedin. On success the activity starts the
 * home, tasks, mail or favourites screen and finishes itself.
 */
package com.teldarel.iconsystem.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog;
import com.teldarel.iconsystem.android.favourites.FavouritesActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailActivityImpl;
import com.teldarel.iconsystem.android.inbox.tasks.TasksActivityImpl;
import com.teldarel.iconsystem.android.push_notifications.PushRegistrationIntentService;
import com.teldarel.iconsystem.android.utils.SecurePreferences;
import com.teldarel.iconsystem.common.login.LoginActivity;
import com.teldarel.iconsystem.common.login.LoginPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class LoginActivityImpl extends AppCompatActivity implements LoginActivity {
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Starts true so that a failed preference read falls back to the login form; false means the
     * splash layout is shown and the form fields below stay unbound.
     */
    private boolean isLoginMode = true;
    private SecurePreferences prefs;
    /**
     * Created in onCreate before the presenter exists, so hideDialog, whether reached from the
     * presenter or from onPause, has an instance to check; showDialog replaces it with a fresh one
     * each time.
     */
    private LoadingSpinnerDialog pDialog;
    //ui bindings
    private AutoCompleteTextView et_site;
    /**
     * Bound only by setUi in login mode and left null in splash mode, so the getters and setters
     * for these views expect the login layout to be showing.
     */
    private EditText et_username, et_password;
    private CheckBox remember;
    //logic
    private LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        //lock the screen to its current orientation
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        // The rotation tells which way round the current orientation is held: a landscape
        // configuration with rotation 270 is locked as reverse landscape, and a portrait one with
        // rotation 180 as reverse portrait, so the screen stays as the user holds it.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            default:
                break;
        }
        //hide the action bar
        if (getActionBar()!=null) {
            getActionBar().hide();
        }
        // Lets the main thread do work that StrictMode would otherwise flag, for every kind of
        // check.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //set OS specific strings
        StringManager.initUrls("Android");
        //set activity for push notifications
        AppController.getInstance().setCurrentActivity(this);
        //open secure shared prefs
        prefs = new SecurePreferences(this);
        //check if app is fresh or has been opened before to decide which mode to start in (login mode or splash mode)
        try {
            // Splash mode is chosen only when the stored value is exactly "true"; any other value
            // gives the login form.
            isLoginMode = !prefs.getString("keepsignedin").equals("true");
        }
        catch (NullPointerException e) {
            e.getLocalizedMessage();
            isLoginMode = true;
        }
        //draw the layout and set up the loading spinner
        setUi();
        // This first spinner is cancelable; the ones built later in showDialog keep the fragment
        // default.
        pDialog = new LoadingSpinnerDialog();
        Bundle args = new Bundle();
        args.putString("message", "Logging in");
        pDialog.setCancelable(true);
        pDialog.setArguments(args);
        //check whether activity was restarted to handle push notification
        int notifType = getIntent().getIntExtra("notifType", -1);
        // Both extras default to -1 when the activity was not opened from a notification; they are
        // stored on AppController, and the type is also passed to the presenter.
        AppController.getInstance().notificationId = getIntent().getIntExtra("notifId", -1);
        AppController.getInstance().notificationType = notifType;
        //throw arguments into the login presenter which should mediate the remaining app life
        presenter = new LoginPresenter(this,notifType);
        // Called here rather than from setUi, because the presenter was still null when setUi ran
        // above and the installed listeners call into the presenter.
        setUiBehaviour();
    }

    @Override
    public boolean isLoginMode() {
        return isLoginMode;
    }

    /*
    Draw the correct activity layout for the mode
    */
    public void setUi() {
        // The splash layout binds no views, so setUiBehaviour must not run for it.
        if (!isLoginMode) {
            setContentView(R.layout.activity_splash);
        }
        else {
            setContentView(R.layout.activity_login);
            et_username = (EditText)findViewById(R.id.login_et_username);
            et_password = (EditText)findViewById(R.id.login_et_password);
            et_site = (AutoCompleteTextView)findViewById(R.id.login_et_site);
            remember = (CheckBox)findViewById(R.id.login_checkBox);
            // The presenter is null only during onCreate, which wires the listeners itself once
            // the presenter exists; later calls, as from switchToLoginMode, wire them here.
            if (presenter != null) {
                setUiBehaviour();
            }
        }
    }

    /*
    Set the behaviour of the ui items (button and text listeners) for the layout
    */
    private void setUiBehaviour() {
        if (isLoginMode) {
            et_username.clearFocus();
            // Suggestions from the site adapter appear after a single typed character.
            et_site.setThreshold(1);
            et_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                    // The chosen site goes to the presenter, and focus moves on to the username.
                    presenter.siteItemClicked((String) adapter.getItemAtPosition(position));
                    et_username.requestFocus();
                }
            });
            et_site.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
            // Any editor action moves focus forward: site to username, then username to password,
            // and the password field submits.
            et_site.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    et_username.requestFocus();
                    return true;
                }
            });
            et_username.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
            et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    et_password.requestFocus();
                    return true;
                }
            });
            et_password.setImeActionLabel("Login", KeyEvent.KEYCODE_ENTER);
            et_password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    et_password.clearFocus();
                    // Unlike the login button, this path does not hide the keyboard first.
                    presenter.startLogin();
                    return true;
                }
            });
            findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    presenter.startLogin();
                }
            });
            // Stays empty if the package lookup fails, and that empty string is still sent to
            // NetworkCalls and shown.
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                NetworkCalls.getInstance().setAppVersion(version);
                ((TextView) findViewById(R.id.version)).setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                NetworkCalls.getInstance().setAppVersion(version);
                ((TextView) findViewById(R.id.version)).setText(version);
            }
        }
    }

    /*
    Deal with backgrounding and keep track of the current activity
    */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the current activity and any spinner on pause keeps AppController from pointing
        // at a backgrounded screen; onResume registers the activity again.
        clearReferences();
        hideDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences() {
        // Clears the shared reference only while it still points here, so a newer activity that
        // has already registered itself keeps its entry.
        AppCompatActivity currentActivity = AppController.getInstance().getCurrentActivity();
        if (currentActivity != null && currentActivity.equals(this))
            AppController.getInstance().setCurrentActivity(null);
    }

    @Override
    public void setSiteAdapter(final String[] siteList) {
        // Captured so the runnable can pass the activity as the adapter's context.
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_site.setAdapter(new ArrayAdapter<String>(ctx, R.layout.sitedropdown, siteList));
            }
        });
    }
    @Override
    public void setSite(final String text) {
        // The setters post to the UI thread so that they can be called from any thread; the
        // getters read the views directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_site.setText(text);
            }
        });
    }
    @Override
    public String getSite() {
        // Read straight from the view, so the caller must be on the UI thread with the login
        // layout showing.
        return et_site.getText().toString();
    }
    @Override
    public void setUsername(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_username.setText(text);
            }
        });
    }
    @Override
    public String getUsername() {
        return et_username.getText().toString();
    }
    @Override
    public void setPassword(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_password.setText(text);
            }
        });
    }
    @Override
    public String getPassword() {
        return et_password.getText().toString();
    }
    @Override
    public void setRememberMe(final boolean shouldRemember) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remember.setChecked(shouldRemember);
            }
        });
    }
    @Override
    public boolean getRememberMe() {
        return remember.isChecked();
    }
    @Override
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is only shown in login mode; in splash mode nothing is shown.
                if (isLoginMode) {
                    // Any visible spinner is dismissed first, so only one is ever on screen.
                    hideDialog();
                    pDialog = new LoadingSpinnerDialog();
                    Bundle args = new Bundle();
                    args.putString("message", "Logging in");
                    pDialog.setArguments(args);
                    pDialog.show(getSupportFragmentManager(), "loading_spinner");
                }
            }
        });
    }
    @Override
    public void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a visible spinner is dismissed, so calling this when nothing is showing
                // does nothing.
                if (pDialog.isVisible()) {
                    pDialog.dontCancel();
                    pDialog.dismiss();
                }
            }
        });
    }
    @Override
    public void navigateHome() {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The push registration service starts only when Play Services is available;
                // otherwise checkPlayServices may show its own dialog, and navigation goes on
                // regardless.
                if (checkPlayServices()) {
                    Intent intent = new Intent(ctx, PushRegistrationIntentService.class);
                    startService(intent);
                }
                // Favourites are loaded from the app files directory before the next screen opens.
                FavouritesController.getInstance().loadFavourites(getFilesDir().getAbsolutePath());
                AppController.getInstance().disengageDownloadLocks();
                Intent homeIntent = new Intent(ctx, HomeActivityImpl.class);
                startActivity(homeIntent);
                // Finishing takes the login screen off the back stack, so Back from the next
                // screen does not return here.
                finish();
                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
            }
        });
    }
    @Override
    public void showNoConnectionDialog() {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any spinner is cleared before the alert appears.
                hideDialog();
                //Create an alert dialog box
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setCancelable(true);
                // When the user stays signed in, the message and an extra Offline Mode button
                // offer offline use; otherwise only the network settings are offered.
                alertDialogBuilder.setMessage(getLoginPrefString("keepsignedin").equals("true") ?
                        "Your device is not currently connected, would you like to enter offline mode " +
                                "or check network settings?" :
                        "Your device is not currently connected, " +
                                "would you like to open network settings?");
                alertDialogBuilder.setTitle("No Connection");
                alertDialogBuilder.setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                            }
                        });
                //offline mode is only offered when the user stays signed in
                if (getLoginPrefString("keepsignedin").equals("true")) {
                    alertDialogBuilder.setNeutralButton("Offline Mode",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    presenter.startOfflineMode();
                                }
                            });
                }
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling from splash mode falls back to the login form with no
                                // error message.
                                if (!isLoginMode)
                                    switchToLoginMode(false);
                            }
                        });
                // The dismiss listener needs API 17 or newer; it fires however the alert closes,
                // after any button or an outside tap, so on those versions leaving the alert while
                // in splash mode switches to the login form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    alertDialogBuilder.setOnDismissListener(new AlertDialog.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isLoginMode) {
                                switchToLoginMode(false);
                            }
                        }
                    });
                }
                //Show the alert
                alertDialogBuilder.show();
            }
        });
    }
    @Override
    public void navigateOfflineMode() {
        // The offline flag is set on AppController before the favourites screen starts; unlike the
        // other navigate methods, this runs directly instead of through runOnUiThread.
        AppController.getInstance().setOfflineMode(true);
        startActivity(new Intent(this, FavouritesActivityImpl.class));
        finish();
        overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
    }
    @Override
    public void navigateTasks() {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkPlayServices()) {
                    Intent intent = new Intent(ctx, PushRegistrationIntentService.class);
                    startService(intent);
                }
                FavouritesController.getInstance().loadFavourites(getFilesDir().getAbsolutePath());
                Intent tasksIntent = new Intent(ctx, TasksActivityImpl.class);
                startActivity(tasksIntent);
                finish();
                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
            }
        });
    }
    @Override
    public void navigateMail() {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkPlayServices()) {
                    Intent intent = new Intent(ctx, PushRegistrationIntentService.class);
                    startService(intent);
                }
                FavouritesController.getInstance().loadFavourites(getFilesDir().getAbsolutePath());
                // Same sequence as navigateTasks, but it opens the mail screen; neither of these
                // two disengages the download locks the way navigateHome does.
                Intent mailIntent = new Intent(ctx, MailActivityImpl.class);
                startActivity(mailIntent);
                finish();
                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
            }
        });
    }
    @Override
    public void navigateProjectList() {
    }
    @Override
    public String getSiteFilesDir() {
        // Uses the files directory of the AppController singleton, while the navigate methods use
        // the activity's own getFilesDir.
        return AppController.getInstance().getFilesDir().getAbsolutePath();
    }
    @Override
    public String getLastSite() {
        // The last site and user are kept in the same secure store as keepsignedin, each under its
        // own key.
        return prefs.getString("lastsite");
    }
    @Override
    public void setLastSite(String site) {
        prefs.put("lastsite", site);
    }
    @Override
    public void setLastUser(String user) {
        prefs.put("lastuser", user);
    }
    @Override
    public String getLastUser() {
        return prefs.getString("lastuser");
    }
    @Override
    public String getLoginPrefString(String key) {
        // Maps a missing value to an empty string so that callers such as showNoConnectionDialog
        // can call equals on the result.
        return prefs.getString(key) == null ? "" : prefs.getString(key);
    }
    @Override
    public void setLoginPrefString(String key, String value) {
        prefs.put(key, value);
    }
    @Override
    public void removeLoginPrefString(String key) {
        prefs.removeValue(key);
    }
    @Override
    public void showSnack(final String message) {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(LoginActivityImpl.this.findViewById(R.id.login_rel),
                        message, Snackbar.LENGTH_LONG);
                ((ViewGroup)snackbar.getView())
                        .setBackgroundColor(ContextCompat.getColor(ctx, R.color.tabbar));
                snackbar.show();
            }
        });
    }
    /*
    Create a base64 string from a username and the SHA-256 hex of the password followed by the decoded site value
 */
    @Override
    public String getBase64String(String site, String username, String password) {
        // The site value is Base64 text; its decoded bytes are read as UTF-8 and appended to the
        // password, and if that conversion throws, text stays empty and the password is hashed
        // alone.
        byte[] data = Base64.decode(site, Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String properPassword = password + text;

        String sha256;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(properPassword.getBytes("UTF-8"));
            // BigInteger with signum 1 treats the 32 digest bytes as a positive number, and
            // toString(16) drops leading zeros, so a digest whose first byte is 0x0a yields only
            // 63 hex digits.
            sha256 = new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //pad the hex digest back to its full 64 characters
        while (sha256.length() < 64) sha256 = "0" + sha256;
        // The credential text is the username, a colon and the 64 hex digits; a 10-character
        // username gives 75 bytes.
        String concat = username + ":" + sha256;
        byte[] initialBytes = new byte[0];
        try {
            initialBytes = concat.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; the 75-byte example
        // encodes to 100 characters, split as 76 and 24 with line breaks, and the loop below joins
        // the pieces into one line.
        String ret = Base64.encodeToString(initialBytes, Base64.DEFAULT);
        if (ret.contains("\n")) {
            String[] split = ret.split("\n");
            String newRet = "";
            for (String aSplit : split) {
                newRet = newRet + aSplit;
            }
            ret=newRet;
        }
        return ret;
    }
    private void hideKeyboard() {
        // The keyboard is hidden only when some view has focus, since the window token comes from
        // that view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getBaseContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public void switchToLoginMode(final boolean withErrorMessage) {
        // Set before posting so that isLoginMode reports true at once; setUi then draws the login
        // form, binds it and, with the presenter present, wires its listeners.
        isLoginMode = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUi();
                if (withErrorMessage) {
                    showSnack("Your login details have not been recognised. Please ensure you have a valid account");
                }
            }
        });

    }
    @Override
    public void showRetrySnack() {
        final LoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The snackbar anchors on the login layout's root view.
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.login_rel), "Your connection timed out.", Snackbar.LENGTH_LONG)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry shows the spinner again and asks the presenter to resend
                                // the request.
                                showDialog();
                                presenter.sendRetryDao();
                            }
                        });
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Every dismissal other than tapping RETRY, such as the timeout or a
                        // swipe, abandons the retry; in splash mode the presenter is then asked to
                        // move to the login form.
                        if (event != DISMISS_EVENT_ACTION) {
                            presenter.killRetryDao();
                            if (!isLoginMode) {
                                presenter.switchToLoginMode(false);
                            }
                        }
                    }
                });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tabbar));
                snackbar.show();
            }
        });
    }
    @Override
    public void setKeepSignedIn(String value) {
        // Stored as a string; onCreate and showNoConnectionDialog treat only "true" as on.
        prefs.put("keepsignedin", value);
    }
    @Override
    public String getKeepSignedIn() {
        return prefs.getString("keepsignedin");
    }
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, so the callers skip push registration.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // When the user can resolve the problem, any pending network request is cancelled
                // before the Play Services dialog is shown.
                NetworkCalls.getInstance().cancelRequest();
                apiAvailability.getErrorDialog
                        (this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("INFO", "This device is not supported by play services.");
            }
            return false;
        }
        return true;
    }
    @Override
    public String getDemoPassword() {
        return "DEMO_PASSWORD";
    }
    @Override
    public String getDemoUser() {
        return "androiddemouser@demo.example";
    }
}
