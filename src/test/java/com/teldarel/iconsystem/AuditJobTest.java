/*
 * Runs the audit screen under Robolectric with native graphics, so drawing really changes pixels.
 * The test checks the photo pick intent, then feeds back an all-white 100 by 100 PNG as the picked
 * photo. After that it drags on the DrawingView and counts pixels to prove that a line appears and
 * is undone and that a blue circle is drawn. Finally it checks that sharing starts a chooser for
 * an ACTION_SEND of a non-empty PNG saved under the audit pictures folder.
 */
package com.teldarel.iconsystem;

import static com.teldarel.iconsystem.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.teldarel.iconsystem.android.audit.AuditActivityImpl;
import com.teldarel.iconsystem.android.custom_views.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Audit: pick a photo, draw on it, undo, change colour, share the PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditJobTest {

    @Test
    public void drawOnAPickedPhotoAndShareIt() throws Exception {
        // setup takes the activity through create, start and resume, so menus and views are ready.
        AuditActivityImpl audit = Robolectric.buildActivity(AuditActivityImpl.class).setup().get();
        shadowOf(audit).clickMenuItem(R.id.choosePhoto);
        Intent pick = shadowOf(audit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // An all-white photo means any non-white pixel counted later must come from drawing.
        File photo = File.createTempFile("photo", ".png");
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri is returned as a successful pick result to the pick intent captured above,
        // as if the user had chosen the photo.
        shadowOf(audit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        DrawingView canvas = audit.findViewById(R.id.chosenImageView);
        click(audit, R.id.textDraw);
        click(audit, R.id.undo); // the text object goes, so a drag in text mode has nothing to move
        drag(canvas, 10, 50, 90, 50);
        // A straight horizontal drag across the middle, from (10, 50) to (90, 50), in line mode.
        click(audit, R.id.lineDraw);
        drag(canvas, 10, 50, 90, 50);
        assertTrue(count(canvas, Color.WHITE, false) > 0);
        click(audit, R.id.undo);
        // Zero non-white pixels after undo shows that the line is gone and that the earlier
        // text-mode drag left no mark.
        assertEquals(0, count(canvas, Color.WHITE, false));

        click(audit, R.id.colourPicker);
        click(audit, R.id.cpBlue);
        click(audit, R.id.bigger);
        click(audit, R.id.circleDraw);
        // Blue and a bigger stroke are set first, so the circle should leave pixels of exactly the
        // blue2 colour from resources.
        drag(canvas, 50, 50, 70, 50);
        assertTrue(count(canvas, audit.getResources().getColor(R.color.blue2), true) > 0);

        shadowOf(audit).clickMenuItem(R.id.share);
        // Share starts a chooser; the real send intent is inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(audit).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The saved file's path must lie in the ICON Audit pictures folder with the ICON_AUDIT_
        // name prefix, and the file must have content.
        assertTrue(png.getPath().contains("/Pictures/ICON Audit/ICON_AUDIT_"));
        assertTrue(new File(png.getPath()).length() > 0);
    }

    /** Pixels of the marked-up image that are (or, with same false, are not) the given colour. */
    private static int count(DrawingView v, int colour, boolean same) {
        // Reads the drawable's bitmap, so the view's drawable must be a BitmapDrawable. Every
        // pixel is visited, 10,000 for a 100 by 100 bitmap. (pixel == colour) == same counts the
        // matches when same is true and the mismatches when false; for example, white with false
        // on the untouched photo gives 0.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if ((b.getPixel(x, y) == colour) == same) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void drag(DrawingView v, float x1, float y1, float x2, float y2) {
        // One gesture: DOWN at the start point, a single MOVE straight to the end point 10 ms
        // later, then UP there 10 ms after that, all with no meta keys.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
