/*
 * Shows the supporting-information list for the current datasheet as a vertical RecyclerView. A
 * SupportingInfoDatasheetFragmentPresenter is built for the hosting activity and this view, and
 * the same presenter then feeds an InflatingListRecyclerViewAdapter. The help text tells the user
 * that pressing a file icon opens the file.
 */
package com.teldarel.iconsystem.android.datasheets.supporting_info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.InflatingListRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.datasheets.supporting.SupportingInfoDatasheetFragment;
import com.teldarel.iconsystem.common.datasheets.supporting.SupportingInfoDatasheetFragmentPresenter;

public class SupportingInfoDatasheetFragmentImpl extends FragmentViewImpl implements SupportingInfoDatasheetFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType(2);
        // The base class's onCreateView runs only for its side effects: its returned view is
        // discarded, and the layout inflated below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) v.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast assumes the hosting activity implements TabbedActivityView; any other activity
        // makes this throw ClassCastException.
        setPresenter(new SupportingInfoDatasheetFragmentPresenter((TabbedActivityView) getActivity(), this));
        // This must follow setPresenter, because the adapter reads the presenter back through
        // getPresenter(). Swapping the two lines would hand the adapter no presenter.
        rcView.setAdapter(new InflatingListRecyclerViewAdapter((SupportingInfoDatasheetFragmentPresenter) getPresenter()));
        return v;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("Supporting information relating to the current datasheet, pressing a file icon opens the file.");
    }

}
