package com.teldarel.iconsystem.android.custom_views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

public class CustomDrawerLayout extends DrawerLayout
{
    public CustomDrawerLayout(Context context)
    {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Forces both specs to EXACTLY while keeping their sizes, because DrawerLayout's own
     * measuring rejects non-exact specs such as wrap_content. An UNSPECIFIED spec of size 0
     * becomes an exact 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
