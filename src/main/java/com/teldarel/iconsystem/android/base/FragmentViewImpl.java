package com.teldarel.iconsystem.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.FragmentView;

/**
 * A fragment to display content and handle user interaction
 */
public abstract class FragmentViewImpl extends Fragment implements FragmentView {

    protected RecyclerView rcView;
    private int type;
    private BasePresenter presenter;

    /**
     * Assumes the host is a TabbedActivityImpl. It highlights the tab holding a fragment of this
     * type and registers this fragment as the active one. If no fragment has this type, -1 is
     * passed to highlightTab.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabbedActivityImpl)getActivity()).highlightTab(((TabbedActivityImpl) getActivity()).getFragmentIndexByType(type));
        ((TabbedActivityImpl) getActivity()).setActiveFrag(this);
        // Returns null. Subclasses call this first, then inflate and return their own view.
        return null;
    }

    /**
     * getType returns int representing the fragment type.
     *
     * @return The type of fragment as set when it was added to the activity
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * setType sets the type of fragment as set when it is added to the activity
     *
     * @param type The type of fragment
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * getPresenter returns the fragments presenter
     *
     * @return the presenter
     */
    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * setPresenter sets the fragments presenter
     *
     * @param presenter the desired presenter
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * refresh notifies the fragments recycler view adapter to refresh the view
     * if there is one present, then invalidates the options menu.
     */
    @Override
    public void refresh() {
        // The posted block touches views and the options menu, so it runs on the UI thread
        // whichever thread called refresh.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fragments without a list leave rcView null. For them only the menu is
                // invalidated.
                if(rcView != null) {
                    rcView.getAdapter().notifyDataSetChanged();
                }

                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * By default a fragment shows no help. Subclasses override this.
     */
    @Override
    public void showHelp() {
        //intentionally Blank
    }
}
