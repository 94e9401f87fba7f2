/*
 * Exercises services around the core screens: the demo login from an empty form, sending feedback
 * by mail, push token registration after login, and handling push messages and notification taps.
 * Robolectric does not run services by itself, so each test builds the service and calls its
 * methods directly, then reads back the intents and notifications it produced from the shadows.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.launcher;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.feedback.FeedbackActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.push_notifications.ICONGcmListenerService;
import com.teldarel.iconsystem.android.push_notifications.NotificationPressedService;
import com.teldarel.iconsystem.android.push_notifications.PushRegistrationIntentService;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Demo login, feedback, push registration and push messages. */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void emptyFormLogsInTheDemoUserAndRefusesFeedback() throws Exception {
        AppTestSupport.demoServer();
        LoginActivityImpl login = launcher().get();
        // Site, user and password are all left empty, which is what leads to the demo login here.
        submitLogin(login, "", "", "");
        HomeActivityImpl home = follow(login, HomeActivityImpl.class);
        // The demo state is kept in a static field of NetworkCalls.
        assertTrue(NetworkCalls.isDemoLogin);
        home.showFeedback();
        FeedbackActivityImpl feedback = follow(home, FeedbackActivityImpl.class);
        AppTestSupport.type(feedback, R.id.et_details, "Nice");
        shadowOf(feedback).clickMenuItem(R.id.send);
        // In demo mode, sending ends in an alert dialog with this text instead of a mail intent.
        assertEquals("Feedback is not allowed in the demo.",
                ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void feedbackMailsTheSiteAddress() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // Feedback is reached here through the floating button's menu, while the demo test calls
        // showFeedback directly.
        AppTestSupport.click(home, R.id.fab);
        AppTestSupport.click(home, R.id.menu_feedback);
        FeedbackActivityImpl feedback = follow(home, FeedbackActivityImpl.class);
        AppTestSupport.type(feedback, R.id.et_details, "The door list is out of date");
        shadowOf(feedback).clickMenuItem(R.id.send);
        // The first send has no app registered for mailto, so it only shows a snackbar.
        waitFor("no mail app", () -> "No email clients have been found.".equals(snackText(feedback)));

        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // An app is registered for a SENDTO intent with a mailto URI, so the second send can go
        // ahead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", "", null)), mailApp);
        shadowOf(feedback).clickMenuItem(R.id.send);
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The mail intent is wrapped in the chooser's EXTRA_INTENT; its subject is built from the
        // site name and its recipient is the content address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Stand-in Portal Content Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content@portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void pushTokenIsSentAfterLogin() throws Exception {
        loginAsJane();
        // Login only starts the registration service, so the test builds the service and delivers
        // the same intent to it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushRegistrationIntentService.class, started).create().get().onStartCommand(started, 0, 1);
        // The server keys stored tokens by the user's email; the token arrives asynchronously,
        // hence the poll.
        waitFor("token stored", () -> server().data.pushTokens.containsKey("jane@portal.example"));
    }

    @Test
    public void pushMessagePostsNotificationWhoseTapOpensMail() throws Exception {
        HomeActivityImpl home = loginAsJane();
        Map<String, String> data = new HashMap<>();
        data.put("notifType", "3");
        data.put("notifId", "1");
        // onMessageReceived is called on a newly created service, with a title and body given
        // alongside the data map.
        Robolectric.buildService(ICONGcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, "New mail", "You have a message"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted since the reset.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New mail", shadowOf(n).getContentTitle().toString());

        // The saved intent behind the notification's pending intent is what a tap delivers, so
        // starting the service with it plays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotificationPressedService service = Robolectric.buildService(NotificationPressedService.class, tap).create().get();
        service.onStartCommand(tap, 0, 1);
        // With home still open, the tap opens the mail screen, started from home.
        follow(home, com.teldarel.iconsystem.android.inbox.mail.MailActivityImpl.class);
    }

    @Test
    public void notificationTapWithNoScreenStartsLogin() throws Exception {
        // No activity is open in this test, so the tap has no screen to go through.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationPressedService.class)
                .putExtra("type", 2).putExtra("id", 401);
        NotificationPressedService service = Robolectric.buildService(NotificationPressedService.class, tap).create().get();
        service.onStartCommand(tap, 0, 1);
        // The login activity is started from the service some time after the call, hence the wait
        // before reading it.
        waitFor("login start", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent login = shadowOf(service).getNextStartedActivity();
        assertEquals(LoginActivityImpl.class.getName(), login.getComponent().getClassName());
        // The type and id extras are passed on to login as notifType and notifId; -1 is only the
        // default for a missing extra.
        assertEquals(2, login.getIntExtra("notifType", -1));
        assertEquals(401, login.getIntExtra("notifId", -1));
    }
}
