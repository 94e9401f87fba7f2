/*
 * Lets the user annotate a photo taken from the gallery or the camera. The decoded photo and a
 * blank bitmap of the same size go to a DrawingView, and the toolbar buttons switch its draw mode,
 * colour, stroke size and undo. Done returns to the main tool bar. Text typed into the EditText is
 * forwarded to the view after every change. The activity also acts as the view's TextEntry
 * callback. Share asks the view for an image Uri and sends it through a chooser. The camera photo
 * path survives activity recreation through the saved instance state.
 */
package com.teldarel.iconsystem.android.audit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.DrawingView;
import com.teldarel.iconsystem.common.audit.AuditPresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuditActivityImpl extends ActivityViewImpl implements TextEntry {
    /**
     * The photo as decoded, handed to the DrawingView together with alteredBitmap.
     */
    Bitmap bmp;
    /**
     * A blank bitmap with the same width, height and config as bmp, created fresh each time a new
     * photo is loaded.
     */
    Bitmap alteredBitmap;
    DrawingView choosenImageView;

    LinearLayout colourPicker;
    /**
     * Its background shows the current pen colour and is updated by every colour button.
     */
    ImageView colourPickerTool;
    /**
     * Panel shown while a draw mode is active; it swaps places with the tools bar.
     */
    RelativeLayout context;
    RelativeLayout tools;
    EditText textEntry;

    Context ctx;

    /**
     * Builds the editor UI. At start the tool bar is visible, and the drawing panel, the colour
     * bar and the text field are hidden. Every button is then wired to the DrawingView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set context to use later.
        ctx = this;

        if (savedInstanceState != null) {
            // The camera app can cause this activity to be recreated while it runs, so the target
            // path is restored before onActivityResult needs it.
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        // Inflate the layout and set it.
        setContentView(R.layout.activity_audit);

        // Set reference to the toolbar.
        tools = (RelativeLayout) findViewById(R.id.paint_tools);
        context = (RelativeLayout) findViewById(R.id.paint_context);
        context.setVisibility(View.GONE);

        colourPicker = (LinearLayout) findViewById(R.id.colourPickerBar);
        colourPicker.setVisibility(View.GONE);
        colourPickerTool = (ImageView) findViewById(R.id.colourPicker);

        textEntry = (EditText) findViewById(R.id.textEntry);
        textEntry.setVisibility(View.GONE);

        // Only afterTextChanged does anything. It passes the full current text to the view on each
        // edit, not just the changed characters.
        textEntry.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                choosenImageView.textEntered(s.toString());

            }
        });
        choosenImageView = (DrawingView) findViewById(R.id.chosenImageView);
        // Registers this activity as the view's TextEntry callback.
        choosenImageView.delegateTextEntry = this;
        // Sets the pen to red until a colour button is pressed.
        choosenImageView.setColor( ContextCompat.getColor(ctx, R.color.red));

        // Each draw-mode button shows the drawing panel, hides the tool bar and the text field,
        // and switches the view's mode. The text button also clears the text field, shows it and
        // opens the keyboard.
        findViewById(R.id.freeDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.setVisibility(View.VISIBLE);
                textEntry.setVisibility(View.GONE);
                tools.setVisibility(View.GONE);

                choosenImageView.setDrawMode(DrawingView.DrawMode.FREE_DRAW);

            }
        });
        findViewById(R.id.lineDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.setVisibility(View.VISIBLE);
                textEntry.setVisibility(View.GONE);
                tools.setVisibility(View.GONE);

                choosenImageView.setDrawMode(DrawingView.DrawMode.LINE_DRAW);

            }
        });
        findViewById(R.id.circleDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.setVisibility(View.VISIBLE);
                textEntry.setVisibility(View.GONE);
                tools.setVisibility(View.GONE);
                choosenImageView.setDrawMode(DrawingView.DrawMode.CIRCLE_DRAW);

            }
        });
        findViewById(R.id.textDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.setVisibility(View.VISIBLE);
                tools.setVisibility(View.GONE);
                choosenImageView.setDrawMode(DrawingView.DrawMode.TEXT_DRAW);
                textEntry.setText("");
                textEntry.setVisibility(View.VISIBLE);
                textEntry.requestFocus();
                // SHOW_IMPLICIT asks for the soft keyboard without forcing it, because the user
                // did not tap the text field directly.
                InputMethodManager inputMethodManager= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(textEntry, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        // Undo, bigger and smaller simply delegate to the DrawingView.
        findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosenImageView.undo();
            }
        });
        findViewById(R.id.bigger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosenImageView.bigger();


            }
        });
        findViewById(R.id.smaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosenImageView.smaller();

            }

        });
        // Opens the colour bar. Each colour button below closes it again and applies one colour
        // resource to both the tool icon and the pen.
        findViewById(R.id.colourPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.VISIBLE);

            }

        });

        findViewById(R.id.cpBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.black));


            }
        });
        findViewById(R.id.cpWhite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.white));

            }
        });
        findViewById(R.id.cpRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.red));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.red));

            }
        });
        findViewById(R.id.cpBlue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.blue2));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.blue2));

            }
        });
        findViewById(R.id.cpGreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.paintGreen));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.paintGreen));

            }
        });
        findViewById(R.id.cpYellow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colourPicker.setVisibility(View.GONE);
                colourPickerTool.setBackgroundColor(ContextCompat.getColor(ctx, R.color.yellow));
                choosenImageView.setColor(ContextCompat.getColor(ctx, R.color.yellow));

            }
        });

        // Restores the starting layout and sets the mode to NONE.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textEntry.setVisibility(View.GONE);
                context.setVisibility(View.GONE);
                tools.setVisibility(View.VISIBLE);
                choosenImageView.setDrawMode(DrawingView.DrawMode.NONE);

            }
        });



        // Runs once the layout and every listener are in place, and before the presenter exists.
        afterLayoutSet(null);

        // Now create the presenter
        this.presenter = new AuditPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the audit menu.
        this.getMenuInflater().inflate(R.menu.audit, menu);

        // Removes the take-photo item when no installed app can handle image capture.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            menu.removeItem(R.id.takePhoto);
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so that onCreate can restore it after recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.choosePhoto:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result comes back with request code CHOOSE_PIC and carries the
                // picked image's Uri.
                startActivityForResult(photoPickerIntent, CHOOSE_PIC);
                return true;

            case R.id.takePhoto:
                // The output file is created first. If that throws, photoFile stays null and no
                // camera is started, but the item is still reported as handled.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // With EXTRA_OUTPUT the camera writes the full image into the file, so the
                        // result is read later from mCurrentPhotoPath rather than from the
                        // returned intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, CAMERA);
                    }
                }
                return true;

            case R.id.share:
                // here initiate share
                Uri bmpUri = choosenImageView.share();
                if (bmpUri != null) {

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    // Subject and text are left empty, so only the image stream is sent.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            bmpUri);
                    startActivity(Intent.createChooser(sharingIntent,
                            "Share Audit"));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void showHelp() {
        this
                .showHelp("View stored favourites, press a "
                        + "folder or a favourite to open, press the overflow icon for more options.");
    }

    /**
     * Request codes that tell the two kinds of result apart in onActivityResult.
     */
    int CHOOSE_PIC = 0;
    int CAMERA = 1;
    String mCurrentPhotoPath;

    /**
     * Builds a File in the public Pictures folder named from the current time in the form
     * "JPEG_<yyyyMMdd>_<HHmmss>_.jpg", and records its absolute path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");

        // Remember the path so the captured photo can be decoded later
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Gallery result. The first decode with inJustDecodeBounds only fills in the size and
        // returns null. A stream cannot be rewound, so it is reopened for the full decode. No
        // inSampleSize is set, so the image is decoded at full size.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_PIC) {
            Uri selectedImage = imageReturnedIntent.getData();

            try {
                // decode the image for size first, then again correctly.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
                bmp = BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();
                options.inJustDecodeBounds = false;
                InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                try {
                    bmp = BitmapFactory.decodeStream(imageStream, null, options);
                } finally {
                    imageStream.close();
                }

                // Bitmap.createBitmap with a width, height and config returns a mutable blank
                // bitmap. It is passed to the view along with the original.
                this.alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp
                        .getConfig());
                choosenImageView.setNewImage(this.alteredBitmap, bmp);
            } catch (Exception | OutOfMemoryError e) {
                Log.v("ERROR", e.toString());
            }
        }
        // Camera result. The photo is downsampled to roughly the view size. For example, a
        // 4000x3000 photo and a 1000x800 view give min(4, 3) = 3. The decoder rounds inSampleSize
        // down to a power of two, so the photo decodes at 2000x1500. An unmeasured view (width 0)
        // gives a factor of 1. A photo smaller than the view gives 0, which the decoder treats as
        // 1.
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            int targetW = choosenImageView.getWidth();
            int targetH = choosenImageView.getHeight();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = (targetW > 0 && targetH > 0) ? Math.min(photoW/targetW, photoH/targetH) : 1;

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            // inPurgeable is ignored from Lollipop on.
            bmOptions.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);


            this.bmp = bitmap;
            this.alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp
                    .getConfig());
            choosenImageView.setNewImage(alteredBitmap, bitmap);
        }
    }

    /**
     * Required by TextEntry; this activity does nothing when the DrawingView calls it.
     */
    @Override
    public void TextEntryPostitionSet() {

    }
}
