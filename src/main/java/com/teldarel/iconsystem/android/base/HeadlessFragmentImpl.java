package com.teldarel.iconsystem.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldarel.iconsystem.common.base.HeadlessFragment;

/**
 * A Fragment with no view that holds a screen's data, url and tab index. It is retained, so it
 * and its data are kept when the Activity is recreated.
 */
public class HeadlessFragmentImpl extends Fragment implements HeadlessFragment {

    private Object data;
    private String url;
    private int fragIndex;

    public HeadlessFragmentImpl() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setFragIndex(int index) {
        fragIndex = index;
    }

    @Override
    public int getFragIndex() {
        return fragIndex;
    }
}
