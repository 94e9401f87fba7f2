package com.teldarel.iconsystem.android.custom_views;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.utils.TabSelectedListener;

/**
 * The tab bar in ICON that shows tabs that can be picked.
 */
public class ICONTabBar {

    private final LinearLayout tabBar;
    private final LayoutInflater inflater;
    private final TabSelectedListener listener;

    public ICONTabBar(LinearLayout tabBar, LayoutInflater inflater, TabSelectedListener listener) {
        this.tabBar = tabBar;
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Add a tab with a icon using the icon resource id and a title.
     * @param res icon resoure id
     * @param title title
     */
    public void addTab(Integer res, String title) {
        // Not attached yet, so the click listener is set before the tab joins the bar.
        View tabView = inflater.inflate(R.layout.my_tab, tabBar, false);
        ImageView imageView = (ImageView)tabView.findViewById(R.id.tab_image);

        // A null resource gives a title-only tab.
        if (res == null) imageView.setVisibility(View.GONE);
        else {
            imageView.setImageResource(res);
            imageView.setColorFilter(Color.WHITE);
        }
        ((TextView)tabView.findViewById(R.id.tab_name)).setText(title);

        // New tabs start unhighlighted; call highlightTab to mark one.
        tabView.findViewById(R.id.tab_selected).setVisibility(View.INVISIBLE);

        // The child count before addView equals this tab's index, so tabs are numbered from 0 in
        // the order added. After clearTabs, numbering restarts at 0.
        final int tabPos = tabBar.getChildCount();

        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; highlighting is left to the listener's owner.
                listener.tabSelected(tabPos);
            }
        });

        tabBar.addView(tabView);
    }

    /**
     * Clear tabs from the tabbar
     */
    public void clearTabs() {
        tabBar.removeAllViews();
    }

    /**
     * Highlights a specific tab and no more, using the tabs position in the tab bar. Call this when
     * you select a tab.
     * @param tabPos the index of the tab
     */
    public void highlightTab(int tabPos) {
        // An out-of-range position leaves every tab unhighlighted.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (i == tabPos) tabBar.getChildAt(i).findViewById(R.id.tab_selected).setVisibility(View.VISIBLE);
            else tabBar.getChildAt(i).findViewById(R.id.tab_selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gets the currently selected tab, represented as the position of the tab in the tabbar.
     * @return the index of the currently selected tab.
     */
    public int getSelectedTab() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            if (tabBar.getChildAt(i).findViewById(R.id.tab_selected).getVisibility() == View.VISIBLE) return i;
        }
        // Also returned when the bar is empty or nothing is highlighted, which cannot be told
        // apart from the first tab.
        return 0;
    }

}
