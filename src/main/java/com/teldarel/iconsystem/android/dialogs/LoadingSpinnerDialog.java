/*
 * A modal loading spinner that locks the current activity's screen orientation while shown and
 * unlocks it on dismissal. By default, dismissing it also cancels the running network request. A
 * caller that wants the request kept calls dontCancel. The spinner image turns once every 500 ms,
 * with a 100 ms pause between turns.
 */
package com.teldarel.iconsystem.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

public class LoadingSpinnerDialog extends DialogFragment {

    private Animation spinnerAnimation;

    /**
     * When true, onDismiss cancels NetworkCalls' current request.
     */
    private boolean isCancelling;

    public LoadingSpinnerDialog() {
        isCancelling = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is reset whenever the view is created, so dontCancel only takes effect if
        // called after onCreateView.
        isCancelling = true;
        final WindowManager windowManager =
                (WindowManager) AppController.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
        // The display rotation picks between the normal and reversed form of the current
        // orientation, so the lock keeps the screen the way it is now facing.
        final int rotation = windowManager.getDefaultDisplay().getRotation();

        // Lock the current orientation while the spinner is shown
        switch (AppController.getInstance().getCurrentActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                    AppController.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    AppController.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    AppController.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    AppController.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                // Orientations other than portrait and landscape leave the activity unlocked.
                break;
        }
        final Bundle b = getArguments();
        final View v = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) v.findViewById(R.id.message)).setText(b.getString("message", "Loading"));
        // One full turn about the image's own centre.
        spinnerAnimation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        spinnerAnimation.setFillAfter(true);
        spinnerAnimation.setDuration(500);
        spinnerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rather than using a repeat count, each finished turn schedules the next one 100
                // ms later. This restart keeps the spinner going for as long as the view lives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.findViewById(R.id.imageView).startAnimation(spinnerAnimation);
                    }
                }, 100);
            }
        });
        v.findViewById(R.id.imageView).startAnimation(spinnerAnimation);
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (isCancelling) {
            NetworkCalls.getInstance().cancelRequest();
        }
        // The current activity may already be gone during dismissal, so the unlock is skipped in
        // that case.
        if (AppController.getInstance().getCurrentActivity() != null) {
            AppController.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onDismiss(dialog);
    }

    /**
     * Makes the next dismissal leave the network request running, for example when the request has
     * already finished and the spinner is simply being closed.
     */
    public void dontCancel(){
        isCancelling=false;
    }


}
