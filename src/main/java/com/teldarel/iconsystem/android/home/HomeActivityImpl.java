package com.teldarel.iconsystem.android.home;

import android.os.Bundle;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.common.home.HomeActivity;
import com.teldarel.iconsystem.common.home.HomePresenter;
import com.teldarel.iconsystem.common.utils.StringManager;

/**
 * Home Activity implementation
 */
public class HomeActivityImpl extends ActivityViewImpl implements HomeActivity {
    /**
     * Home button images in index order. Index 0 to 3 is shared with setButtonImage and the
     * presenter's buttonPressed. After hideBottomButtons, slots 0 and 1 point at the two-button
     * group.
     */
    final NetworkImageView[] niv_buttons = new NetworkImageView[4];

    /**
     * On Activity Creation
     *
     * @param savedInstanceState activity's app state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        niv_buttons[0] = (NetworkImageView)findViewById(R.id.home_image1);
        niv_buttons[1] = (NetworkImageView)findViewById(R.id.home_image2);
        niv_buttons[2] = (NetworkImageView)findViewById(R.id.home_image3);
        niv_buttons[3] = (NetworkImageView)findViewById(R.id.home_image4);

        //Has two views of buttons so hide the one with 2
        findViewById(R.id.twoButtons).setVisibility(View.GONE);

        afterLayoutSet(null);

        // The presenter is created last so the layout and button array are ready before it can
        // call back into setButtonImage or hideBottomButtons.
        presenter = new HomePresenter(this);
    }

    /**
     * Set an image url for a button
     *
     * @param index Image button index
     * @param url Image url to load
     */
    @Override
    public void setButtonImage(final int index, final String url) {
        // View changes are run on the UI thread. niv_buttons[index] is read when the runnable
        // runs, so it picks up any slots repointed by hideBottomButtons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                niv_buttons[index].setImageUrl(url, AppController.getInstance().getImageLoader());
                niv_buttons[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((HomePresenter)presenter).buttonPressed(index);
                    }
                });
            }
        });
    }

    /**
     * Shows the two button group, hides the four button group
     */
    @Override
    public void hideBottomButtons() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.twoButtons).setVisibility(View.VISIBLE);
                findViewById(R.id.fourButtons).setVisibility(View.GONE);
                // Slots 0 and 1 now address the visible two-button images. Slots 2 and 3 still
                // hold views from the hidden four-button group.
                niv_buttons[0] = (NetworkImageView)findViewById(R.id.home_image5);
                niv_buttons[1] = (NetworkImageView)findViewById(R.id.home_image6);
            }
        });
    }

    /**
     * Should show the help details
     */
    @Override
    public void showHelp() {
        showHelp(StringManager.help_home);
    }
}
