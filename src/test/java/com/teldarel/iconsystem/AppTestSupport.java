package com.teldarel.iconsystem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Shared steps of the tests: the in-process stand-in server, waiting, logging in, following intents. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** The stand-in server, started once for the whole run on a free port. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Also serves the demo site, https://demo.example/ (port 443, pointed at 127.0.0.1 by jdk.net.hosts.file). */
    public static synchronized void demoServer() throws Exception {
        if (!demo) {
            server().start(443);
            demo = true;
        }
    }

    private static boolean demo;

    /** Runs the main looper until the condition holds (network threads post their results there). */
    public static void waitFor(String what, BooleanSupplier condition) {
        RuntimeException last = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (IndexOutOfBoundsException | IllegalStateException | NullPointerException e) {
                // a list whose data changed on a network thread, its notify not yet run: look again
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /**
     * Runs the step with the app's requests held in the cookie lookup until the activity's loading
     * spinner is visible, then lets them go: the order a phone's network gives. On the stand-in an
     * answer otherwise comes before the spinner's first layout.
     */
    public static void heldUntilSpinnerShows(android.support.v4.app.FragmentActivity a, Runnable step) {
        CountDownLatch spinnerUp = new CountDownLatch(1);
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                try {
                    spinnerUp.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            step.run();
            waitFor("spinner", () -> {
                // a frame at a time, so the spinner's window comes up where frames run only as the clock moves
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                android.support.v4.app.Fragment spinner = a.getSupportFragmentManager().findFragmentByTag("loading_spinner");
                return spinner != null && spinner.isVisible();
            });
        } finally {
            spinnerUp.countDown();
            CookieHandler.setDefault(null);
        }
    }

    /** The next activity the given one started, created and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitFor("start of " + expected.getSimpleName(), () -> peekStarted(from, expected));
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static boolean peekStarted(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName());
    }

    /**
     * Turns the device while the dialog with the tag shows: the system builds the screen again
     * from its saved state, and the restored dialog, which can no longer answer, is closed.
     */
    public static <T extends android.support.v7.app.AppCompatActivity> T turn(T screen, String tag) {
        T again = turn(screen);
        waitFor("restored dialog closed", () -> again.getSupportFragmentManager().findFragmentByTag(tag) == null);
        return again;
    }

    /** Turns the device: the system builds the screen again from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends android.support.v7.app.AppCompatActivity> T turn(T screen) {
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        T again = (T) AppController.getInstance().getCurrentActivity();
        assertNotSame(screen, again);
        return again;
    }

    public static ActivityController<LoginActivityImpl> launcher() {
        return Robolectric.buildActivity(LoginActivityImpl.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
    }

    /** Fills in the login form and presses Login. */
    public static void submitLogin(LoginActivityImpl login, String site, String user, String password) {
        type(login, R.id.login_et_site, site);
        type(login, R.id.login_et_username, user);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_button);
    }

    /** Clicks the row of a RecyclerView that shows the given text (laying the list out as needed). */
    public static void clickRowWithText(android.support.v7.widget.RecyclerView rv, String text) {
        int n = rv.getAdapter().getItemCount();
        for (int pos = 0; pos < n; pos++) {
            View row = row(rv, pos);
            if (row != null && hasText(row, text)) {
                row.performClick();
                return;
            }
        }
        fail("no row showing " + text);
    }

    /** The laid-out view of an adapter position. */
    public static View row(android.support.v7.widget.RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        try {
            rv.layout(0, 0, 1080, 1920);
        } catch (RuntimeException e) {
            unstick(rv);
            throw e;
        }
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /**
     * A layout that met data changed on a network thread (its notify not yet run) throws half way
     * and leaves the list marked as in layout; this clears that mark so the notify can run.
     */
    private static void unstick(android.support.v7.widget.RecyclerView rv) {
        try {
            Class<?> c = android.support.v7.widget.RecyclerView.class;
            for (String f : new String[]{"mLayoutOrScrollCounter", "mInterceptRequestLayoutDepth"}) {
                java.lang.reflect.Field field = c.getDeclaredField(f);
                field.setAccessible(true);
                field.setInt(rv, 0);
            }
            java.lang.reflect.Field state = c.getDeclaredField("mState");
            state.setAccessible(true);
            java.lang.reflect.Field step = state.getType().getDeclaredField("mLayoutStep");
            step.setAccessible(true);
            step.setInt(state.get(rv), 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in through the launcher as the seeded user Jane and returns Home. */
    public static com.teldarel.iconsystem.android.home.HomeActivityImpl loginAsJane() throws Exception {
        LoginActivityImpl login = launcher().get();
        submitLogin(login, server().site(), "jane@portal.example", "secret1");
        return follow(login, com.teldarel.iconsystem.android.home.HomeActivityImpl.class);
    }

    /** Presses a link of the left drawer by its text. */
    public static void pressLeftNav(Activity a, String text) {
        clickRowWithText((android.support.v7.widget.RecyclerView) a.findViewById(R.id.leftNavRC), text);
    }

    /** The snack text shown in the current activity, or null. */
    public static String snackText(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Draws the activity's window into a PNG (Robolectric native graphics). */
    public static void screenshot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Forgets the previous test's session (the app keeps it in statics). */
    public static void resetApp() {
        quietSpinners();
        NetworkCalls.getInstance().cancelRequest();
        AppController.getInstance().setCurrentActivity(null);
    }

    /**
     * The loading spinner restarts its turn from onAnimationEnd for ever. Robolectric runs view
     * animations of dismissed (detached) spinners too and moves the clock on each frame, so two
     * spinners' turns keep each other going and the main looper never idles. Each spinner turns
     * once and stops.
     */
    private static void quietSpinners() {
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new EmptyActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity a, android.os.Bundle state) {
                ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentViewCreated(android.support.v4.app.FragmentManager fm, android.support.v4.app.Fragment f, View v, android.os.Bundle s) {
                                View spinner = v.findViewById(R.id.imageView);
                                if (f instanceof com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog && spinner.getAnimation() != null) {
                                    spinner.getAnimation().setAnimationListener(null);
                                }
                            }
                        }, true);
            }
        });
    }

    /** Activity callbacks that do nothing unless overridden. */
    private static class EmptyActivityCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, android.os.Bundle s) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, android.os.Bundle s) { }
        public void onActivityDestroyed(Activity a) { }
    }
}
