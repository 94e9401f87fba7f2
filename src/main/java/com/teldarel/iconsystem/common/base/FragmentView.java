/*
 * View for one tab; its type selects the headless data and url its presenter restores.
 */
package com.teldarel.iconsystem.common.base;

public interface FragmentView {

    void refresh();

    void setPresenter(BasePresenter p);

    BasePresenter getPresenter();

    int getType();

    void setType(int type);

    void showHelp();

}
