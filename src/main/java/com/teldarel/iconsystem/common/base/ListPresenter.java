/*
 * Presenter contract exposing its activity, list delegate and view refresh; BasePresenter has
 * matching getActivity and refreshView methods.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.ListDatasourceDelegate;

public interface ListPresenter {

    ActivityView getActivity();

    ListDatasourceDelegate getListDelegate();

    void refreshView();

}
