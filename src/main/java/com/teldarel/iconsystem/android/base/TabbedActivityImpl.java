package com.teldarel.iconsystem.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.custom_views.ICONTabBar;
import com.teldarel.iconsystem.android.feedback.FeedbackActivityImpl;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.base.HeadlessFragment;
import com.teldarel.iconsystem.common.base.TabbedActivityView;

import java.util.ArrayList;
import java.util.List;

/**
 * A class extension of ActivityViewImpl to represent tabbed ICON activities
 */
public abstract class TabbedActivityImpl extends ActivityViewImpl implements TabbedActivityView {

    /**
     * Tab i in the tab bar matches fragments.get(i). Every method that adds or clears fragments
     * also adds or clears tabs, which keeps the two in step.
     */
    private ICONTabBar tabBar;
    private List<FragmentView> fragments;
    private int fragIndex;
    private FragmentView activeFrag;
    /**
     * True only between onPostResume and onPause or onDestroy. Fragment transactions are committed
     * only in that window, because committing after state is saved throws IllegalStateException.
     */
    private Boolean canLoadFrags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        canLoadFrags = false;
    }

    /**
     * These are built here rather than in onCreate because the tab bar needs the R.id.tabBar view.
     * That view exists only after the subclass has called setContentView.
     */
    @Override
    protected void afterLayoutSet(HeadlessFragment headlessFragment) {
        fragments = new ArrayList<>();
        tabBar = new ICONTabBar((LinearLayout) findViewById(R.id.tabBar), getLayoutInflater(), this);

        super.afterLayoutSet(headlessFragment);
    }

    @Override
    public void showFeedback() {
        Intent feedbackIntent = new Intent(this, FeedbackActivityImpl.class);
        // The screen description comes from the active fragment's presenter. The url comes from
        // the activity's presenter and is only sent when it is not null.
        if (activeFrag != null) {
            feedbackIntent.putExtra("screenDesc", activeFrag.getPresenter().getScreenDesc());
        }

        if (presenter.getUrl() != null) {
            feedbackIntent.putExtra("url", presenter.getUrl());
        }

        doANavigate(feedbackIntent, true);
    }

    @Override
    public void onDestroy() {
        canLoadFrags = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        canLoadFrags = false;
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        canLoadFrags = true;

        // Opens the tab at fragIndex, which is 0 by default, once nothing is active yet. This also
        // opens a position whose earlier openFragment call was blocked by canLoadFrags.
        if (activeFrag == null) {
            openFragment(fragIndex);
        }

    }

    /**
     * addFragment adds a fragment to the activity along with a tab for it in the tab bar
     *
     * @param fragment the desired fragment to add
     * @param type     the fragment type
     * @param tabText  the text next to the icon on the tab
     * @param iconID   the icon image resource ID
     */
    @Override
    public void addFragment(FragmentView fragment, int type, String tabText, Integer iconID) {
        // The tab and the fragment are appended together, so their indexes stay equal.
        tabBar.addTab(iconID, tabText);
        fragment.setType(type);

        fragments.add(fragment);
    }

    /**
     * openFragment opens a fragment and inserts it into the FrameLayout frame using the FragmentManager.
     * The transition animation depends on whether the position is after, before or at the selected tab
     *
     * @param position the position of the fragment in the list of fragments to be opened
     */
    @Override
    public void openFragment(final int position) {

        // The work is posted to the UI thread of the AppController's current activity. When no
        // activity is registered, nothing happens.
        if (AppController.getInstance().getCurrentActivity() == null) {
            return;
        }

        AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fragIndex is stored before the checks, so a request made while loading is
                // blocked is remembered for onPostResume.
                fragIndex = position;
                if (canLoadFrags && fragments != null) {
                    hideDownloadingDialog();

                    // A position past the list, for example before any tabs have been added, shows
                    // a message instead of opening a fragment.
                    if (fragIndex >= fragments.size()) {
                        showSnack("No data to display");
                        return;
                    }

                    FragmentTransaction fragMan = getSupportFragmentManager().beginTransaction();

                    // Moving to a tab further right uses the open animations and moving left uses
                    // the close animations. Reselecting the current tab uses the nonmodal
                    // animations.
                    if (tabBar.getSelectedTab() < position) {
                        fragMan.setCustomAnimations(R.anim.modal_open_enter_anim, R.anim.modal_open_exit_anim);
                    } else if (tabBar.getSelectedTab() > position) {
                        fragMan.setCustomAnimations(R.anim.modal_close_enter_anim, R.anim.modal_close_exit_anim);
                    } else {
                        fragMan.setCustomAnimations(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
                    }

                    fragMan.replace(R.id.frame, (Fragment) fragments.get(position)).commit();

                    if (tabBar != null) {
                        tabBar.highlightTab(position);
                    }

                    fragIndex = position;
                }
            }
        });


    }

    @Override
    public void setHeadlessFragIndex(int index) {
        // The headless fragment is found by the tag "headless_frag". If it is missing or of
        // another type, the set is ignored and the getter returns 0.
        if (fragManager.findFragmentByTag("headless_frag") == null) {
            return;
        }

        if (fragManager.findFragmentByTag("headless_frag") instanceof HeadlessFragmentImpl) {
            ((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).setFragIndex(index);
        }
    }

    @Override
    public int getHeadlessFragIndex() {
        if (fragManager.findFragmentByTag("headless_frag") == null) {
            return 0;
        }

        if (fragManager.findFragmentByTag("headless_frag") instanceof HeadlessFragmentImpl) {
            return ((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).getFragIndex();
        } else {
            return 0;
        }
    }

    @Override
    public FragmentView getFrag(int index) {
        return fragments.get(index);
    }

    /**
     * getFragmentIndexByType returns the fragment index given its type
     *
     * @param type the fragment type
     * @return the int index if it is present otherwise -1
     */
    @Override
    public int getFragmentIndexByType(int type) {

        // The first fragment with a matching type wins. The method returns -1 when nothing
        // matches, including when there are no fragments yet.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getType() == type) {
                return i;
            }
        }

        return -1;
    }

    /**
     * highlightTab highlights a tab according to the supplied index
     *
     * @param tab the tab index number to highlight
     */
    @Override
    public void highlightTab(int tab) {
        if (tabBar != null) {
            tabBar.highlightTab(tab);
        }
    }

    @Override
    public void tabSelected(int i) {
        // The presenter decides what a tab press opens.
        presenter.tabPressed(i);
    }

    /**
     * setActiveFrag sets the active fragment
     *
     * @param activeFrag the active fragment
     */
    @Override
    public void setActiveFrag(FragmentView activeFrag) {
        this.activeFrag = activeFrag;
    }

    /**
     * getActiveFrag gets the active fragment
     *
     * @return the active fragment
     */
    @Override
    public FragmentView getActiveFrag() {
        return activeFrag;
    }

    /**
     * showHelp makes sure the menu is hidden before showing the help of the active fragment
     */
    @Override
    public void showHelp() {
        // The menu is hidden before the active fragment shows its help.
        hideMenu();
        if (activeFrag != null) {
            activeFrag.showHelp();
        }
    }

    /**
     * getFragIndex gets the active fragment index
     *
     * @return The index of the active fragment
     */
    @Override
    public int getFragIndex() {
        return fragIndex;
    }

    /**
     * setFragIndex sets the active fragment index
     *
     * @param index the desired fragment index
     */
    @Override
    public void setFragIndex(int index) {
        this.fragIndex = index;
    }

    /**
     * clearTabs removes the fragments and the tabs from the TabBar
     */
    @Override
    public void clearTabs() {
        // The list and the tab bar are reset together on the UI thread so their indexes keep
        // matching.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragments = new ArrayList<>();
                tabBar.clearTabs();
            }
        });
    }

    @Override
    public Object getHeadlessData(int position) {
        // The position is ignored, so every tab shares the same headless data and url.
        return getHeadlessData();
    }

    @Override
    public String getHeadlessUrl(int position) {
        return getHeadlessUrl();
    }
}
