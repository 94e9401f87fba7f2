/*
 * Moves a RelativeLayout vertically whenever an AppBarLayout sibling in the same CoordinatorLayout
 * moves.
 */
package com.teldarel.iconsystem.android.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class FABAndBottomBarBehaviour extends CoordinatorLayout.Behavior<RelativeLayout>{
	/**
	 * Resolved from the theme's actionBarSize; it stays 0 if the theme doesn't define it.
	 */
	private int toolbarHeight = 0;

	public FABAndBottomBarBehaviour(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		TypedValue tv = new TypedValue();

		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
		return dependency instanceof AppBarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
		if (dependency instanceof AppBarLayout) {
			// The toolbarHeight factors cancel, so this sets the translation to minus the app
			// bar's y. With the app bar scrolled to y = -56, the child moves down by 56 pixels.
			child.setTranslationY(-toolbarHeight * (dependency.getY() / toolbarHeight));
		}
		// Returning true tells the CoordinatorLayout the child's position changed.
		return true;
	}
}
