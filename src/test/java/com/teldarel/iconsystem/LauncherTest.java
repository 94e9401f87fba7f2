/*
 * Starts the launcher activity under Robolectric with native graphics. It checks that the site,
 * username and password fields, the checkbox and the button are visible, and that the version
 * label reads 1.0. It then writes a screenshot of the screen and checks that the file is not
 * empty.
 */
package com.teldarel.iconsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.teldarel.iconsystem.android.login.LoginActivityImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity shows the login form; its picture is written for the README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        LoginActivityImpl login = AppTestSupport.launcher().get();
        for (int id : new int[]{R.id.login_et_site, R.id.login_et_username, R.id.login_et_password,
                R.id.login_checkBox, R.id.login_button}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertEquals("1.0", ((TextView) login.findViewById(R.id.version)).getText().toString());
        // The output path comes from the start.png system property and falls back to
        // target/start.png; the length check below reads the same property, so it measures the
        // file just written.
        AppTestSupport.screenshot(login, System.getProperty("start.png", "target/start.png"));
        assertTrue(new java.io.File(System.getProperty("start.png", "target/start.png")).length() > 0);
    }
}
