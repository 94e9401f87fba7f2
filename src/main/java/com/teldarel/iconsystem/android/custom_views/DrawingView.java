/*
 * An ImageView that lets the user annotate a bitmap with lines, circles, free-hand paths and text.
 * Every shape lives in the drawings list. Each touch in the current mode either adds a new shape
 * on ACTION_DOWN or edits the last shape on move and up. redraw then repaints the base image onto
 * alteredBitmap and replays every shape in order. The template paint carries the current colour
 * and size, and each touch-created shape gets its own copy of it. undo, bigger, smaller and
 * setColor act on the last shape, and share saves the annotated bitmap as a PNG. redraw and share
 * rely on bmp and alteredBitmap, which only setNewImage sets, so it must run before any drawing.
 */
package com.teldarel.iconsystem.android.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.teldarel.iconsystem.android.audit.TextEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawingView extends ImageView implements View.OnTouchListener {

    /**
     * Under NONE, onTouch still consumes touches but changes no shape. A TEXT_DRAW shape is
     * created by setDrawMode, not by a touch; touches in that mode only move it.
     */
    public enum DrawMode{
        NONE,
        FREE_DRAW,
        LINE_DRAW,
        CIRCLE_DRAW,
        TEXT_DRAW
    }

    public DrawMode currentMode = DrawMode.NONE;

    /**
     * Shapes are kept in creation order, which is also the paint order in redraw, so later shapes
     * appear on top. The last element is the one that undo removes and that touch moves, resizing
     * and recolouring edit.
     */
    List<DrawingObject> drawings = new ArrayList<>();

    /**
     * Template paint whose colour, text size and stroke width become the starting values of each
     * new shape. Text objects hold this exact instance rather than a copy.
     */
    Paint paint;

    /**
     * Drawing state filled by setNewImage. bmp is the untouched base image, and alteredBitmap is
     * the image that is shown and saved, with shapes drawn over it.
     */
    Matrix matrix;
    Canvas canvas;
    Bitmap bmp;
    Bitmap alteredBitmap;
    /**
     * Set false by each setDrawMode and true once a shape is added or edited in that mode. bigger,
     * smaller and setColor only touch the last shape while this is true, so a shape from an
     * earlier mode keeps its look.
     */
    Boolean hasDrawn = false;

    /**
     * downx and downy hold the gesture start, the circle centre used for the radius. upx and upy
     * hold the latest mapped touch point.
     */
    float downx = 0;
    float downy = 0;
    float upx = 0;
    float upy = 0;

    public TextEntry delegateTextEntry;

    /**
     * All three constructors register this view as its own touch listener and build the same
     * template paint: green, anti-aliased stroke, text size 40, width 5.
     */
    public DrawingView(Context context) {
        super(context);
        setOnTouchListener(this);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(40);
        paint.setStrokeWidth(5);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(40);
        paint.setStrokeWidth(5);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }
    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextSize(40);
        paint.setStrokeWidth(5);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns a file Uri for the saved PNG, or null when compression reports failure or an
     * IOException occurs.
     */
    public Uri share()
    {
        final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/ICON Audit";
        File audit_folder = new File(dir);
        // mkdirs also creates any missing parent folders.
        if (!audit_folder.exists()) audit_folder.mkdirs();

        // The name is stamped to the second, so two shares within the same second use the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filename="ICON_AUDIT_"+timeStamp+".png";
        File file = new File(audit_folder,filename);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 85 has no effect. An early return here
                // still passes through the finally block, which closes the stream.
                if (!alteredBitmap.compress(Bitmap.CompressFormat.PNG, 85, out)) return null;
                out.flush();
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Removing the last shape and replaying the rest makes it disappear from the image. With an
     * empty list this does nothing.
     */
    public void undo()
    {
        if (drawings.size() > 0)
        {
            drawings.remove(drawings.size() - 1);
            redraw();
        }
    }

    /**
     * The template grows by 5 text size and 1 stroke width, so later shapes start bigger. If a
     * shape was drawn in this mode, the last shape grows too. Example: text size 40 and width 5
     * become 45 and 6.
     */
    public void bigger()
    {
        paint.setTextSize(paint.getTextSize() + 5);
        paint.setStrokeWidth(paint.getStrokeWidth() + 1);

        if (drawings.size() > 0 && hasDrawn)
        {

            // The last shape's Paint is changed in place.
            Paint mPaint = drawings.get(drawings.size() - 1).mPaint;

            // A text object holds the template itself, which has already grown two lines up;
            // without this identity check it would grow twice, to 50 and 7.
            if (mPaint != paint) {
                mPaint.setTextSize(mPaint.getTextSize() + 5);
                mPaint.setStrokeWidth(mPaint.getStrokeWidth() + 1);
            }

            redraw();
        }
    }

    /**
     * Mirror of bigger: shrinks the template by 5 text size and 1 stroke width, and the last shape
     * too if it was drawn in this mode.
     */
    public void smaller()
    {
        paint.setTextSize(paint.getTextSize() - 5);
        paint.setStrokeWidth(paint.getStrokeWidth() - 1);

        if (drawings.size() > 0 && hasDrawn)
        {

            Paint mPaint = drawings.get(drawings.size() - 1).mPaint;

            // Same identity check as in bigger, so a text object sharing the template shrinks only
            // once.
            if (mPaint != paint) {
                mPaint.setTextSize(mPaint.getTextSize() - 5);
                mPaint.setStrokeWidth(mPaint.getStrokeWidth() - 1);
            }

            redraw();
        }
    }

    /**
     * Changes the colour for later shapes and, if a shape was drawn in this mode, recolours the
     * last one. No identity check is needed, because setting the same colour twice gives the same
     * result.
     */
    public void setColor(int color)
    {
        paint.setColor(color);

        if (drawings.size() > 0 && hasDrawn)
        {

            Paint mPaint = drawings.get(drawings.size() - 1).mPaint;
            mPaint.setColor(color);

            redraw();
        }
    }

    /**
     * Clears every shape and paints bmp onto alteredBitmap, which is then displayed. Canvas
     * requires alteredBitmap to be mutable.
     */
    public void setNewImage(Bitmap alteredBitmap, Bitmap bmp)
    {
        drawings = new ArrayList<>();
        canvas = new Canvas(alteredBitmap);
        matrix = new Matrix();
        canvas.drawBitmap(bmp, matrix, paint);
        this.alteredBitmap = alteredBitmap;
        this.bmp = bmp;
        setImageBitmap(alteredBitmap);
    }

    /**
     * True when there is a last shape and it is a text object.
     */
    private boolean lastShapeIsText()
    {
        // Type 2 is the value set by the text constructor of DrawingObject.
        return !drawings.isEmpty() && drawings.get(drawings.size() - 1).objectType == 2;
    }

    /**
     * Rebuilds the shown image from scratch. The base image is painted first, then each shape with
     * its own paint, so edits and removals take effect without extra bookkeeping.
     */
    private void redraw()
    {
        canvas = new Canvas(alteredBitmap);
        matrix = new Matrix();
        canvas.drawBitmap(bmp, matrix, paint);

        for (DrawingObject dObject : drawings)
        {

            // The objectType codes 0 to 3 choose the draw call; the fields each type uses are the
            // ones its constructor sets.
            if (dObject.objectType == 0)
            {
                canvas.drawLine(dObject.x1, dObject.y1, dObject.x2, dObject.y2, dObject.mPaint);
            }

            if (dObject.objectType == 1)
            {
                canvas.drawCircle(dObject.x1, dObject.y1, dObject.radius, dObject.mPaint);
            }

            if (dObject.objectType == 2)
            {
                canvas.drawText(dObject.text, dObject.x1, dObject.y1, dObject.mPaint);
            }

            if (dObject.objectType == 3)
            {
                canvas.drawPath(dObject.path, dObject.mPaint);
            }

        }

        // Setting the bitmap again makes the ImageView show the updated pixels.
        setImageBitmap(alteredBitmap);
    }

    /**
     * Switching modes ends edits to the previous shape by clearing hasDrawn.
     */
    public void setDrawMode(DrawMode newDrawMode)
    {
        hasDrawn = false;
        currentMode = newDrawMode;

        if (newDrawMode == DrawMode.TEXT_DRAW)
        {
            // The text object shares the template paint. FILL stays set on paint, but new shapes
            // are unaffected because onTouch sets STROKE on its copies.
            paint.setStyle(Paint.Style.FILL);

            // The new text object starts empty at the centre of the view, and its string is filled
            // in later by textEntered. Each switch into text mode adds another text object.
            drawings.add(new DrawingObject(getMeasuredWidth() / 2, getMeasuredHeight() / 2, "", paint));
            hasDrawn = true;
        }

    }

    /**
     * Only sets text when the last shape is a text object.
     */
    public void textEntered(String text)
    {
        if (lastShapeIsText())
        {
            // The string is replaced, not appended to, so the caller passes the whole current
            // text.
            drawings.get(drawings.size() - 1).text = text;
            redraw();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A fresh paint is copied from the template on every event, but only ACTION_DOWN handlers
        // store it in a new shape. STROKE is forced on the copy whatever style the template holds.
        int eventaction = event.getAction();
        Paint mPaint = new Paint();
        mPaint.setColor(paint.getColor());
        mPaint.setTextSize(paint.getTextSize());
        mPaint.setStrokeWidth(paint.getStrokeWidth());
        mPaint.setFlags(paint.getFlags());
        mPaint.setStyle(Paint.Style.STROKE);

        switch (currentMode) {
            case TEXT_DRAW:
                switch (eventaction) {
                    // Touching down in text mode creates nothing; the text object already exists
                    // from setDrawMode.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Moves the last shape when it is a text object; in text mode that is
                        // the object setDrawMode added.
                        if (!lastShapeIsText()) break;
                        // The point is mapped into bitmap coordinates so the text lands under the
                        // finger on a scaled image.
                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        drawings.get(drawings.size() - 1).x1 = upx;
                        drawings.get(drawings.size() - 1).y1 = upy;
                        hasDrawn = true;
                        redraw();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!lastShapeIsText()) break;


                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        drawings.get(drawings.size() - 1).x1 = upx;
                        drawings.get(drawings.size() - 1).y1 = upy;
                        hasDrawn = true;
                        redraw();
                        break;
                    default:
                        break;
                }
                break;
            case CIRCLE_DRAW:

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        downx = getPointerCoords(event)[0];
                        downy = getPointerCoords(event)[1];
                        // The circle starts at radius 0.1 around the touch point until the first
                        // move sets its real radius.
                        drawings.add(new DrawingObject(downx, downy, 0.1f, mPaint));
                        hasDrawn = true;
                        redraw();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        // The radius is the distance from the down point to the current point.
                        // Example: down at (100,100), move to (130,140): d1 = 900, d2 = 1600, r =
                        // sqrt(2500) = 50.
                        float d1 = (downx-upx) * (downx-upx);
                        float d2 = (downy-upy) * (downy-upy);
                        double r = Math.sqrt(d1+d2);
                        // Move and up edit the last shape, relying on this gesture's ACTION_DOWN
                        // having added it.
                        drawings.get(drawings.size() - 1).radius = (float)r;
                        hasDrawn = true;
                        redraw();
                        break;
                    case MotionEvent.ACTION_UP:
                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        float d3 = (downx-upx) * (downx-upx);
                        float d4 = (downy-upy) * (downy-upy);
                        double r2 = Math.sqrt(d3+d4);
                        hasDrawn = true;
                        drawings.get(drawings.size() - 1).radius = (float) r2;
                        redraw();
                        break;
                    default:
                        break;
                }
                break;
            case LINE_DRAW:
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        downx = getPointerCoords(event)[0];
                        downy = getPointerCoords(event)[1];
                        // The line starts with zero length at the touch point; move and up then
                        // update only its end point.
                        drawings.add(new DrawingObject(downx, downy, downx, downy, mPaint));
                        hasDrawn = true;
                        redraw();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        drawings.get(drawings.size() - 1).x2 = upx;
                        drawings.get(drawings.size() - 1).y2 = upy;
                        hasDrawn = true;
                        redraw();
                        break;
                    case MotionEvent.ACTION_UP:
                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        drawings.get(drawings.size() - 1).x2 = upx;
                        drawings.get(drawings.size() - 1).y2 = upy;
                        hasDrawn = true;
                        redraw();
                        break;
                    default:
                        break;
                }
                break;
            case FREE_DRAW:
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        downx = getPointerCoords(event)[0];
                        downy = getPointerCoords(event)[1];
                        // Unlike the other modes, no redraw happens on down; the path first
                        // appears on the next move.
                        drawings.add(new DrawingObject(downx, downy, mPaint));
                        hasDrawn = true;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        // Each move extends the path with a straight segment to the new point, so
                        // dense move events give a smooth curve.
                        drawings.get(drawings.size() - 1).path.lineTo(upx, upy);
                        hasDrawn = true;
                        redraw();
                        // The gesture start is moved along the path, but path building does not
                        // read it.
                        downx = upx;
                        downy = upy;
                        break;
                    case MotionEvent.ACTION_UP:
                        upx = getPointerCoords(event)[0];
                        upy = getPointerCoords(event)[1];
                        drawings.get(drawings.size() - 1).path.lineTo(upx, upy);
                        hasDrawn = true;
                        redraw();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Returning true consumes the event, so the view keeps receiving the move and up events of
        // the gesture, even in NONE mode.
        return true;
    }

    /**
     * Maps the touch point of the event into the coordinates of the displayed image.
     */
    final float[] getPointerCoords(MotionEvent evt) {
        // Uses the pointer that caused the action; for single-finger gestures this is pointer 0.
        final int index = evt.getActionIndex();
        final float[] coords = new float[] { evt.getX(index), evt.getY(index) };
        final Matrix matrix = new Matrix();
        // The image matrix maps bitmap coordinates to view coordinates, so its inverse maps touch
        // coordinates back to bitmap pixels. Example: an image shown at scale 2 with no offset
        // maps a touch at (200,100) to (100,50).
        getImageMatrix().invert(matrix);
        // The view's scroll offset is added after the inverse mapping.
        matrix.postTranslate(getScrollX(), getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    /**
     * One annotation. objectType picks which fields matter: the line uses both end points, the
     * circle uses x1, y1 and radius, text uses x1, y1 and text, and the free path uses path. Each
     * shape is painted with its own mPaint.
     */
    private class DrawingObject
    {
        // 0 - Line
        // 1 - Circle
        // 2 - Text
        // 3 - Free path
        int objectType;
        float x1;
        float y1;
        float x2;
        float y2;
        float radius;
        Path path;
        String text;

        Paint mPaint;
        /**
         * Line from (x1,y1) to (x2,y2), type 0.
         */
        public DrawingObject(float x1, float y1, float x2, float y2, Paint paint)
        {
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            this.y2 = y2;
            this.objectType = 0;
            mPaint = paint;
        }
        /**
         * Circle centred at (x1,y1), type 1.
         */
        public DrawingObject(float x1, float y1, float radius, Paint paint)
        {
            this.x1 = x1;
            this.y1 = y1;
            this.radius = radius;
            this.objectType = 1;
            mPaint = paint;
        }

        /**
         * Text whose baseline starts at (x,y), type 2. It keeps the paint it is given, which
         * setDrawMode passes as the template itself.
         */
        public DrawingObject(float x, float y, String text, Paint paint)
        {
            this.x1 = x;
            this.y1 = y;
            this.text = text;
            this.objectType = 2;
            mPaint = paint;
        }

        /**
         * Free path starting at the given point, type 3. This constructor also changes the paint
         * it receives; from onTouch that is the per-event copy, so the template is left as it was.
         */
        public DrawingObject(float startX, float startY, Paint paint)
        {
            this.path = new Path();
            this.path.moveTo(startX, startY);
            this.mPaint = paint;
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            this.objectType = 3;
        }
    }
}
