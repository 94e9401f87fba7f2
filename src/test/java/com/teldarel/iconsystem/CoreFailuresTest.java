/*
 * Checks how the app reacts when the server can't be reached. A closed port gives a No Connection
 * dialog whose neutral button switches to the offline favourites screen. A port that accepts
 * connections but never replies gives a timeout snackbar whose RETRY repeats the call against the
 * test server. Both tests point NetworkCalls at a loopback port the OS picks, so they don't rely
 * on any fixed port being free.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.follow;
import static com.teldarel.iconsystem.AppTestSupport.launcher;
import static com.teldarel.iconsystem.AppTestSupport.loginAsJane;
import static com.teldarel.iconsystem.AppTestSupport.pressLeftNav;
import static com.teldarel.iconsystem.AppTestSupport.server;
import static com.teldarel.iconsystem.AppTestSupport.snackText;
import static com.teldarel.iconsystem.AppTestSupport.submitLogin;
import static com.teldarel.iconsystem.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.teldarel.iconsystem.android.favourites.FavouritesActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.IntConsumer;

/** No connection (and offline mode from it) and timeouts, on the login form and after. */
@RunWith(RobolectricTestRunner.class)
public class CoreFailuresTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
    }

    @Test
    public void serverDownShowsNoConnectionDialog() throws Exception {
        HomeActivityImpl home = loginAsJane();
        int deadPort;
        // Binding to port 0 lets the OS pick a free port; the socket is closed at the end of the
        // try, leaving nothing listening there, so connections are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        NetworkCalls.getInstance().setSiteUrl("https://localhost:" + deadPort);
        pressLeftNav(home, "Home");
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Connection", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Offline Mode, from any screen
        FavouritesActivityImpl offline = follow(home, FavouritesActivityImpl.class);
        assertEquals("Offline Mode", offline.getSupportActionBar().getTitle().toString());
    }

    /**
     * The time limit of 240000 ms covers two rounds, and each round may poll for up to 60 seconds.
     */
    @Test(timeout = 240000)
    public void timeoutOffersRetryWhichRepeatsTheCall() throws Exception {
        LoginActivityImpl login = launcher().get();
        // The first round times out on the login form, with the silent port's URL typed in as the
        // site.
        timeOutThenRetry(login, port -> submitLogin(login, "https://localhost:" + port, "jane@portal.example", "secret1"));
        HomeActivityImpl home = follow(login, HomeActivityImpl.class);
        // The second round repeats the check after login, on a call made from the home screen.
        timeOutThenRetry(home, port -> {
            NetworkCalls.getInstance().setSiteUrl("https://localhost:" + port);
            pressLeftNav(home, "Home");
        });
        follow(home, HomeActivityImpl.class);
    }

    /** Makes the call to a port that takes it and never answers; once it has, the stand-in serves it. Then taps RETRY. */
    private static void timeOutThenRetry(Activity screen, IntConsumer call) throws Exception {
        // A backlog of 5 lets the app's connection be queued; the socket accepts it but never
        // writes, so the app's read waits until it times out.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        int port = silent.getLocalPort();
        call.accept(port);
        // accept blocks until the app has connected, so the server is started on the freed port
        // only after the first call is already stuck on the held connection.
        Socket held = silent.accept();
        silent.close();
        // Starting the test server on the same port means the RETRY, unlike the first call, gets
        // an answer.
        server().start(port);
        long end = System.currentTimeMillis() + 60000;
        // Polls every 200 ms for up to 60 seconds and ends without failing if the snackbar never
        // shows; the RETRY check below then fails instead.
        while (!"Your connection timed out.".equals(snackText(screen)) && System.currentTimeMillis() < end) {
            waitFor("a moment", () -> true);
            Thread.sleep(200);
        }
        // The held connection is closed only after the timeout has been seen, so the app does not
        // see the stream end before its read times out.
        held.close();
        View retry = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("RETRY", ((android.widget.TextView) retry).getText().toString());
        retry.performClick();
    }
}
