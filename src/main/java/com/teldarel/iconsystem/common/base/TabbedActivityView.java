/*
 * Screen with fragment tabs: it adds, opens and highlights tabs, and keeps headless data, url and
 * tab index per fragment type so presenters can restore them.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.TabSelectedListener;

public interface TabbedActivityView extends ActivityView, TabSelectedListener {

    void addFragment(FragmentView fragment, int type, String title, Integer icon);

    void openFragment(int fragmentIndex);

    void clearTabs();

    void highlightTab(int tabIndex);

    void setFragIndex(int i);

    int getFragIndex();

    FragmentView getFrag(int i);

    /**
     * Keyed by fragment type; BasePresenter's constructor reads this and getHeadlessUrl for tab
     * presenters.
     */
    Object getHeadlessData(int fragType);

    String getHeadlessUrl(int fragType);

    int getHeadlessFragIndex();

    void setHeadlessFragIndex(int i);

    int getFragmentIndexByType(int fragType);

    FragmentView getActiveFrag();

    void setActiveFrag(FragmentView f);

}
