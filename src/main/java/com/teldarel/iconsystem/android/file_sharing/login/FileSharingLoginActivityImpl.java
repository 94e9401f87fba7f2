/*
 * Receives one or more shared files and holds them until the user has logged in, then hands off to
 * the project list screen. onCreate chooses a splash or login layout from the stored
 * keep-signed-in value. It opens each shared stream into the AppController lists inputStreams and
 * fileNames, with names at matching indexes, and then builds the FileSharingLoginPresenter with
 * this activity as its view. The LoginActivity methods below read and fill the form, store
 * preferences, show the spinner, dialogs and snackbars, and end in navigateProjectList.
 * AppController's current activity is set on create and resume and cleared on pause and destroy.
 */
package com.teldarel.iconsystem.android.file_sharing.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog;
import com.teldarel.iconsystem.android.file_sharing.project_list.FileSharingProjectListActivityImpl;
import com.teldarel.iconsystem.android.utils.SecurePreferences;
import com.teldarel.iconsystem.common.filesharing.login.FileSharingLoginPresenter;
import com.teldarel.iconsystem.common.login.LoginActivity;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Class that displays the Login screen
 */
public class FileSharingLoginActivityImpl extends AppCompatActivity implements LoginActivity {

    private EditText et_username, et_password;
    private AutoCompleteTextView et_site;
    /**
     * Spinner shown while logging in; showDialog replaces it with a new instance each time, and
     * hideDialog only dismisses it while it is visible.
     */
    private LoadingSpinnerDialog pDialog;
    private CheckBox remember;
    /**
     * True shows the login form; false shows the splash layout, which onCreate picks when
     * keep-signed-in is stored as exactly "true".
     */
    private boolean isLoginMode = true;
    private FileSharingLoginPresenter presenter;
    private SecurePreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().setCurrentActivity(this);
        // Fixes the requested orientation to the display's current rotation, e.g. ROTATION_90 maps
        // to landscape and ROTATION_180 to reverse portrait, so the screen keeps that orientation
        // while this activity lives.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }

        prefs = new SecurePreferences(this);

        try {
            // Only a stored value equal to "true" gives splash mode. If getString yields null, the
            // call to equals throws, and the catch below falls back to login mode.
            isLoginMode = !(prefs.getString("keepsignedin").equals("true"));
        } catch (NullPointerException e) {
            e.getLocalizedMessage();
            isLoginMode = true;
        }

        // onCreate already runs on the UI thread, so setUi's runnable runs at once and the content
        // view exists before any snackbar below looks up its anchor.
        setUi();

        Intent intentReceived = getIntent();
        String action = intentReceived.getAction();
        if (action != null) {
            Uri data = null;
            switch (action) {
                // A single shared file arrives as one URI in EXTRA_STREAM.
                case Intent.ACTION_SEND:
                    data = intentReceived.getParcelableExtra(Intent.EXTRA_STREAM);
                    // Both lists are replaced, so files from any earlier share are dropped. Each
                    // stream and its name are added in the same try block, so a failed open adds
                    // neither and indexes stay paired.
                    AppController.getInstance().inputStreams = new ArrayList<>();
                    AppController.getInstance().fileNames = new ArrayList<>();
                    if (data != null) {
                        String[] proj = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
                        // A null cursor means no content provider answered for this URI, so its
                        // path is opened directly as a local file instead.
                        Cursor cursor = this.getContentResolver().query(data, proj, null, null, null);
                        if (cursor == null) {
                            File toTransfer = new File(data.getPath());
                            try {
                                AppController.getInstance().inputStreams.add(openSharedFile(toTransfer));
                                AppController.getInstance().fileNames.add(toTransfer.getName());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Column 0 is DISPLAY_NAME and column 1 is SIZE, following the order
                            // of proj.
                            cursor.moveToFirst();
                            try {
                                AppController.getInstance().inputStreams.add(this.getContentResolver()
                                        .openInputStream(data));
                                AppController.getInstance().fileNames.add(cursor.getString(0));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            String size = cursor.getString(1);
                            // A null size is taken to mean no file: a snackbar is shown, and after
                            // 3500 ms the download locks are released and the process exits.
                            if (size != null) {
                                cursor.close();
                            } else {
                                cursor.close();
                                showSnack("No file detected.");
                                // The 3500 ms delay leaves the long snackbar on screen before the
                                // process ends.
                                new Handler(this.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppController.getInstance().disengageDownloadLocks();
                                        System.exit(0);
                                    }
                                }, 3500);
                                cursor.close();
                            }
                        }
                    } else {
                        showSnack("No file detected.");
                        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppController.getInstance().disengageDownloadLocks();
                                System.exit(0);
                            }
                        }, 3500);
                    }
                    break;
                case Intent.ACTION_SEND_MULTIPLE:
                    // Each URI is handled as in the single case, but only the display name is
                    // queried and there is no size check. A null list leaves both lists empty.
                    ArrayList<Uri> multiData = intentReceived.getParcelableArrayListExtra
                            (Intent.EXTRA_STREAM);
                    AppController.getInstance().inputStreams = new ArrayList<>();
                    AppController.getInstance().fileNames = new ArrayList<>();
                    if (multiData != null) {
                        for (Uri singleFile : multiData) {
                            String[] proj = {OpenableColumns.DISPLAY_NAME};
                            Cursor cursor = this.getContentResolver().query(singleFile, proj, null, null, null);
                            if (cursor == null) {
                                File filePath = new File(singleFile.getPath());
                                try {
                                    AppController.getInstance().inputStreams.add(openSharedFile(filePath));
                                    AppController.getInstance().fileNames.add(filePath.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                cursor.moveToFirst();
                                try {
                                    AppController.getInstance().inputStreams.add(this.getContentResolver()
                                            .openInputStream(singleFile));
                                    AppController.getInstance().fileNames.add(cursor.getString(0));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                cursor.close();
                            }
                        }
                    }
                    break;
                // Any other intent action is treated as having no file and closes the app after
                // the same delay.
                default:
                    showSnack("No file detected.");
                    new Handler(this.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppController.getInstance().disengageDownloadLocks();
                            System.exit(0);
                        }
                    }, 3500);
                    break;
            }

        } else {
            // A launch with no action at all, such as opening the app directly, also closes it
            // after the delay.
            showSnack("No file detected.");
            new Handler(this.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppController.getInstance().disengageDownloadLocks();
                    System.exit(0);
                }
            }, 3500);
        }


        StringManager.initUrls("Android");
        // permitAll turns off StrictMode checks on this thread, so disk or network work done on
        // the UI thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (getActionBar() != null) {
            getActionBar().hide(); // hide the title bar
        }
        // Creating a spinner here gives the hideDialog call in onPause an instance to check even
        // if showDialog never ran.
        pDialog = new LoadingSpinnerDialog();
        pDialog.setCancelable(true);


        // The presenter is built last, once prefs, the layout and the spinner exist, so anything
        // it reads through this view has been set up.
        presenter = new FileSharingLoginPresenter(this);
    }

    /**
     * Resolves the canonical path and refuses, with FileNotFoundException, any file that is the
     * app's data directory or lies inside it. For example, with dataDir "/data/data/app",
     * "/data/data/app/x.db" is refused but "/data/data/appx/f" is opened, because the prefix check
     * requires a separator after the base. IOException from resolving the path is reported as
     * FileNotFoundException, so callers handle only one exception type.
     */
    private FileInputStream openSharedFile(File file) throws FileNotFoundException {
        try {
            String path = file.getCanonicalPath();
            String dataDir = getApplicationInfo().dataDir;
            if (dataDir != null) {
                String base = new File(dataDir).getCanonicalPath();
                if (path.equals(base) || path.startsWith(base + File.separator)) {
                    throw new FileNotFoundException(file.getPath());
                }
            }
        } catch (IOException e) {
            throw new FileNotFoundException(file.getPath());
        }
        return new FileInputStream(file);
    }

    /**
     * Each call inflates the layout again and, in login mode only, rebinds the form fields. In
     * splash mode the fields are not looked up. It is called from onCreate and from
     * switchToLoginMode.
     */
    public void setUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoginMode) {
                    setContentView(R.layout.activity_splash);
                } else {
                    setContentView(R.layout.activity_login);
                    et_username = (EditText) findViewById(R.id.login_et_username);
                    et_password = (EditText) findViewById(R.id.login_et_password);
                    et_site = (AutoCompleteTextView) findViewById(R.id.login_et_site);
                    remember = (CheckBox) findViewById(R.id.login_checkBox);
                    setUiBehaviour();
                }
            }
        });
    }

    /**
     * Wires the form's keyboard actions and the login button. It does nothing outside login mode,
     * where the fields are not bound.
     */
    private void setUiBehaviour() {
        if (isLoginMode) {
            // Hide the tab bar
            findViewById(R.id.rds_tab_2).setVisibility(View.GONE);
            et_username.clearFocus();
            et_site.setThreshold(1); //will start working from first character
            et_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen suggestion goes to the presenter, and focus moves on to the
                    // username field.
                    String site = (String) parent.getItemAtPosition(position);
                    presenter.siteItemClicked(site);
                    et_username.requestFocus();
                }
            });
            // The listeners below ignore actionId and event and return true, so any editor action
            // on a field is consumed and moves focus on, or starts the login on the password
            // field.
            et_site.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
            // If the user hits next on the site field the username field is focused
            et_site.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    et_username.requestFocus();
                    return true;
                }
            });

            // Next in username field takes you to password field
            et_username.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
            et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    et_password.requestFocus();
                    return true;
                }
            });

            // Done on password field attempts to log in
            et_password.setImeActionLabel("Login", KeyEvent.KEYCODE_ENTER);
            et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Focus leaves the password field before the presenter starts the login.
                    et_password.clearFocus();
                    presenter.startLogin();
                    return true;
                }
            });

            // sets the button behaviour
            View loginButton = findViewById(R.id.login_button);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vview) {
                    InputMethodManager imm;
                    // The keyboard is hidden only when some view has focus, because its window
                    // token is needed for that.
                    if (getCurrentFocus() != null) {
                        imm = (InputMethodManager) getBaseContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    presenter.startLogin();
                }

            });

            // The version name goes both to NetworkCalls and to the on-screen label. If it cannot
            // be found, both get an empty string.
            String versionName;
            try {
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                NetworkCalls.getInstance().setAppVersion(versionName);
                ((TextView) findViewById(R.id.version)).setText(versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                NetworkCalls.getInstance().setAppVersion("");
                ((TextView) findViewById(R.id.version)).setText("");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregisters this activity as current and dismisses any open spinner while the screen is
        // hidden.
        clearReferences();
        hideDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again, since onPause cleared the registration.
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    /**
     * Clears the registration only when this activity is the one registered, so another activity
     * that has since registered itself keeps its entry.
     */
    private void clearReferences() {
        AppCompatActivity currActivity = AppController.getInstance().getCurrentActivity();
        if (currActivity != null && currActivity.equals(this)) {
            AppController.getInstance().setCurrentActivity(null);
        }
    }

    /*
    ####### BEHAVIOUR AND DATA #######
     */
    @Override
    public boolean isLoginMode() {
        return isLoginMode;
    }

    @Override
    public void setSiteAdapter(String[] siteNames) {
        // Unlike the posted setters below, this touches et_site directly, so it must run on the UI
        // thread and only in login mode, where et_site is bound.
        et_site.setAdapter(new ArrayAdapter<>(this, R.layout.sitedropdown, siteNames));
    }

    @Override
    public void setSite(final String text) {
        // Posted to the UI thread so the presenter can call it from any thread. The same holds for
        // setUsername and setRememberMe.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_site.setText(text);
            }
        });
    }

    @Override
    public String getSite() {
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
        // Reads the field directly; it is bound only in login mode.
        return et_username.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        // Not posted to the UI thread, so the caller must already be on it.
        this.et_password.setText(password);
    }

    @Override
    public String getPassword() {
        return et_password.getText().toString();
    }

    @Override
    public void setRememberMe(final boolean rememberM) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remember.setChecked(rememberM);
            }
        });
    }

    @Override
    public boolean getRememberMe() {
        return this.remember.isChecked();
    }

    @Override
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any visible spinner is dismissed first. hideDialog's runnable runs at once here
                // because this code is already on the UI thread.
                hideDialog();
                pDialog = new LoadingSpinnerDialog();
                Bundle args = new Bundle();
                args.putString("message", "Logging in");
                pDialog.setArguments(args);
                pDialog.show(getSupportFragmentManager(), "loading_spinner");
            }
        });
    }

    @Override
    public void hideDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses only a shown spinner, so calling this when no spinner is showing does
                // nothing.
                if (pDialog != null && pDialog.isVisible()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showNoConnectionDialog() {
        // ctx is captured because inside the Runnable and listeners, `this` refers to the
        // anonymous class, not the activity.
        final FileSharingLoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setCancelable(true);
                alertDialog
                        .setMessage(
                                "Your device is not currently connected, would you like to open network "
                                        + "settings?").setTitle("No Connection");

                // On pressing Settings button
                alertDialog.setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        });

                // on pressing cancel button
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                // The builder's setOnDismissListener exists only from API 17, so on older devices
                // dismissing the dialog leaves the mode unchanged.
                if (Build.VERSION.SDK_INT >= 17) {
                    alertDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // In splash mode, closing the dialog shows the login form
                                    // without an error message.
                                    if (!isLoginMode) {
                                        switchToLoginMode(false);
                                    }
                                }
                            });
                }
                alertDialog.show();
            }
        });
    }

    @Override
    public String getLastSite() {
        return prefs.getString("lastsite");
    }

    @Override
    public String getLoginPrefString(String key) {
        // A missing key returns an empty string instead of null.
        if (prefs.getString(key) == null) {
            return "";
        } else {
            return prefs.getString(key);
        }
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
    public void showSnack(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The snackbar is anchored to the view R.id.login_rel in the current content view.
                Snackbar snack = Snackbar.make(findViewById(R.id.login_rel), string, Snackbar.LENGTH_LONG);
                snack.show();
            }
        });
    }

    @Override
    public String getBase64String(String tempGetString, String userName, String dateUrlPart) {
        // decode from base64
        String decString = null;
        byte[] data = Base64.decode(tempGetString, Base64.DEFAULT);
        try {
            decString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The date part comes before the decoded text in the hashed string, so the same input with
        // a different dateUrlPart gives a different hash.
        decString = dateUrlPart + decString;

        String niceSaltString = null;

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(decString.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            // Signum 1 reads the hash bytes as a non-negative number, so the hex string never has
            // a minus sign.
            BigInteger bigInt = new BigInteger(1, hash);
            niceSaltString = bigInt.toString(16);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        // SHA-256 gives 32 bytes, which are 64 hex digits, but BigInteger drops leading zeros. A
        // hash with leading zero nibbles prints with fewer digits, and this pads it back to 64. For
        // example, a hash starting 0x0a prints as "a..." and becomes "0a...".
        while (niceSaltString.length() < 64) {
            niceSaltString = "0" + niceSaltString;
        }
        String secretUserString = userName + ":" + niceSaltString;

        // get bytes to store
        byte[] secretStringBytes = new byte[0];
        try {
            secretStringBytes = secretUserString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String getStringEncoded = Base64.encodeToString(secretStringBytes, Base64.DEFAULT);
        String filteredString = "";
        // split drops the empty text after the trailing newline, so joining the pieces leaves just
        // the encoded characters.
        if (getStringEncoded.contains("\n")) {
            String[] splitEncodedString = getStringEncoded.split("\n");
            for (String aSplitString : splitEncodedString) {
                filteredString = filteredString + aSplitString;
            }
        } else {
            filteredString = getStringEncoded;
        }
        return filteredString;
    }

    /**
     * This screen takes no action here; the file-sharing flow moves on only through
     * navigateProjectList.
     */
    @Override
    public void navigateHome() {

    }

    @Override
    public void navigateMail() {

    }

    @Override
    public void navigateOfflineMode() {

    }

    @Override
    public void navigateTasks() {

    }

    @Override
    public void navigateProjectList() {
        // This activity is stored in AppController's haveToKeepOpenForPermissions field before the
        // screen changes.
        AppController.getInstance().haveToKeepOpenForPermissions = this;
        final FileSharingLoginActivityImpl ctx = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkCalls.getInstance().setAppVersion(getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Intent startNextActivity = new Intent(ctx, FileSharingProjectListActivityImpl.class);
                startActivity(startNextActivity);
                // The download locks are released after the next screen is started. finish() then
                // closes this screen, and the transition call that follows sets the open
                // animation.
                AppController.getInstance().disengageDownloadLocks();
                // Close the login activity
                finish();
                overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
            }
        });
    }

    @Override
    public void switchToLoginMode(boolean showError) {
        // The flag is set before setUi so that the login form is inflated and its fields are
        // bound.
        isLoginMode = true;
        setUi();
        if (showError) {
            showSnack("Your login details have not been recognised. Please ensure you have a valid " +
                    "account");
        }
    }

    @Override
    public void showRetrySnack() {
        final FileSharingLoginActivityImpl ctx = this;
        // This is posted on this activity's UI thread, and the anchor is looked up in this
        // activity's login layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Snackbar timeoutSnack = Snackbar.make(findViewById(R.id.login_rel), "Your connection timed out.",
                        Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        presenter.sendRetryDao();
                    }
                }).setActionTextColor(Color.WHITE)
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // Any dismissal other than tapping RETRY, such as a timeout or a
                                // swipe, ends the pending retry. In splash mode it also asks the
                                // presenter to fall back to the login form.
                                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                                    presenter.killRetryDao();
                                    if (!isLoginMode) {
                                        presenter.switchToLoginMode(false);
                                    }
                                }
                            }
                        });
                // Recolours the snackbar's own view with the tabbar colour before it is shown.
                ViewGroup group = (ViewGroup) timeoutSnack.getView();
                group.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tabbar));
                timeoutSnack.show();
            }
        });
    }

    @Override
    public String getSiteFilesDir() {
        return null;
    }

    @Override
    public void setKeepSignedIn(String value) {
        // Stored under the same key that onCreate reads, so a value of "true" starts the next
        // launch on the splash layout.
        prefs.put("keepsignedin", value);
    }

    @Override
    public String getKeepSignedIn() {
        return prefs.getString("keepsignedin");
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
    public String getDemoPassword() {
        return null;
    }

    @Override
    public String getDemoUser() {
        return null;
    }
}
