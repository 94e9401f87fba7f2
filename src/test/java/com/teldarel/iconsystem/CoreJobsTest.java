/*
 * Covers the signed-in life cycle: a remembered login reopens straight into home in splash mode,
 * an expired session is renewed and the failed call repeated, a home button opens its screen, and
 * the left drawer shows the user and logs out. Each test starts from resetApp, and follow takes
 * the next activity started from the given one.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static com.teldarel.iconsystem.AppTestSupport.clickRowWithText;
import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.heldUntilSpinnerShows;
import static com.teldarel.iconsystem.AppTestSupport.launcher;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.std_search.search.StandardsSearchActivityImpl;
import com.teldarel.iconsystem.android.utils.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core jobs: staying signed in, expired sessions, home, the left drawer, logout. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void rememberedLoginStartsInSplashAndOpensHome() throws Exception {
        LoginActivityImpl login = launcher().get();
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkBox)).setChecked(true);
        // With keep signed in ticked, the login is saved so that a later launch can skip the form.
        submitLogin(login, server().site(), "jane@portal.example", "secret1");
        follow(login, HomeActivityImpl.class);

        // The remembered login has to outlast this reset for the next launch to open home.
        AppTestSupport.resetApp();
        LoginActivityImpl splash = launcher().get();
        // In splash mode the password field is not in the layout at all, which the null lookup
        // checks.
        assertFalse(splash.isLoginMode());
        assertTrue(splash.findViewById(R.id.login_et_password) == null);
        follow(splash, HomeActivityImpl.class);
    }

    @Test
    public void expiredSessionIsRenewedAndCallRepeated() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // Expiring every session makes the next call fail its session check; home opening again
        // shows the session was renewed and the call repeated.
        server().data.expireSessions();
        pressLeftNav(home, "Home");
        follow(home, HomeActivityImpl.class);

        // an expiry before a call that a screen's own update answers: a message from Mail, its
        // spinner up before the answer comes (requests wait in the cookie lookup until then)
        pressLeftNav(home, "Mail");
        MailActivityImpl mail = follow(home, MailActivityImpl.class);
        RecyclerView inbox = mail.findViewById(R.id.RCView);
        waitFor("inbox", () -> inbox.getAdapter() != null && inbox.getAdapter().getItemCount() > 0);
        // The expiry is set after the inbox has loaded, so it is the message fetch that has to
        // renew.
        server().data.expireSessions();
        heldUntilSpinnerShows(mail, () -> clickRowWithText(inbox, "Survey photos uploaded"));
        InboxJobsTest.dialog(mail, "mail_dialog"); // the message, on the first tap
    }

    @Test
    public void homeButtonOpensItsScreen() throws Exception {
        HomeActivityImpl home = loginAsJane();
        // The test waits for a click listener on the button before clicking, because the click
        // would do nothing without one.
        waitFor("buttons", () -> home.findViewById(R.id.home_image1).hasOnClickListeners());
        click(home, R.id.home_image1); // the seed's first button: search
        follow(home, StandardsSearchActivityImpl.class);
    }

    @Test
    public void leftDrawerShowsUserAndLogsOut() throws Exception {
        HomeActivityImpl home = loginAsJane();
        android.view.View header = AppTestSupport.row(home.findViewById(R.id.leftNavRC), 0);
        assertEquals("Jane Tester", ((TextView) header.findViewById(R.id.tv_nav_header_userName)).getText().toString());
        assertEquals("Stand-in Portal", ((TextView) header.findViewById(R.id.tv_nav_header_siteName)).getText().toString());
        // keepsignedin is set by hand so that logging out has a value to clear.
        new SecurePreferences(home).put("keepsignedin", "true");
        pressLeftNav(home, "Log Out");
        follow(home, LoginActivityImpl.class);
        // Logout must write the string false rather than leave the key as it was; a new
        // SecurePreferences on the application context reads what was stored through the activity.
        assertEquals("false", new SecurePreferences(RuntimeEnvironment.getApplication()).getString("keepsignedin"));
    }
}
