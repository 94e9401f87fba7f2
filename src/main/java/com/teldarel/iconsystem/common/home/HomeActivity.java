/*
 * View side of the home screen: button images by position, and hiding the bottom buttons.
 */
package com.teldarel.iconsystem.common.home;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface HomeActivity extends ActivityView {
	void setButtonImage(int pos, String url);
	void hideBottomButtons();
}
