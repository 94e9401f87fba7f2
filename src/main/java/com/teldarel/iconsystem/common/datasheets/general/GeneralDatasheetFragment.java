/*
 * View contract for the general datasheet tab, which shows HTML in a web view.
 */
package com.teldarel.iconsystem.common.datasheets.general;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface GeneralDatasheetFragment extends FragmentView {
    void setWebViewHtml(String html);
}
