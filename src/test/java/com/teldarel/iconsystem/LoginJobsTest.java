/*
 * Each test resets the app, takes the site address from the test server, then fills and submits
 * the login form through AppTestSupport.submitLogin. Correct details must lead to the home screen
 * and leave a sites.txt file in the app's files directory that contains the site. A wrong password
 * and an empty password must each end in a snackbar message, which the tests wait for rather than
 * read once.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.launcher;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Logging in: form, wrong details, missing password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set in setUp before every test, after the app reset, so each test submits the address the
     * server reports.
     */
    private String site;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        site = server().site();
    }

    @Test
    public void loginOpensHomeAndRemembersSite() throws Exception {
        LoginActivityImpl login = launcher().get();
        submitLogin(login, site, "jane@portal.example", "secret1");
        HomeActivityImpl home = follow(login, HomeActivityImpl.class);
        assertTrue(home.getSupportActionBar() != null);
        // The whole file is read as one string, and it doubles as the assertion message, so a
        // failure shows exactly what was stored.
        String sites = new String(Files.readAllBytes(new File(login.getFilesDir(), "sites.txt").toPath()));
        assertTrue(sites, sites.contains(site));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivityImpl login = launcher().get();
        submitLogin(login, site, "jane@portal.example", "wrong");
        // String.valueOf turns a missing snackbar text into "null", so the condition stays false
        // instead of throwing until the message appears; only the prefix is compared.
        waitFor("refusal", () -> String.valueOf(AppTestSupport.snackText(login)).startsWith("Your login details have not been recognised"));
    }

    @Test
    public void missingPasswordIsAskedFor() throws Exception {
        LoginActivityImpl login = launcher().get();
        submitLogin(login, site, "jane@portal.example", "");
        // The constant is on the left of equals, so a null snackbar text gives false rather than
        // an exception while waiting.
        waitFor("message", () -> "Please enter your password.".equals(AppTestSupport.snackText(login)));
    }
}
