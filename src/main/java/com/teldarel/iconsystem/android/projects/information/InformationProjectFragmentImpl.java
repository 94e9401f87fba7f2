/*
 * Builds the information tab of a project screen as a vertical list fed by an
 * InformationProjectFragmentPresenter. Unlike the other project tabs, it uses an
 * InflatingListRecyclerViewAdapter. The tab type is stored before the base onCreateView runs, and
 * the presenter is set before the adapter, which is built from getPresenter().
 */
package com.teldarel.iconsystem.android.projects.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.InflatingListRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.information.InformationProjectFragment;
import com.teldarel.iconsystem.common.projects.information.InformationProjectFragmentPresenter;

public class InformationProjectFragmentImpl extends FragmentViewImpl implements InformationProjectFragment {

    //region View Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The type is set ahead of the base setup so that call already sees this tab's constant.
        setType(ProjectActivityPresenter.PROJECT_TAB_INFO);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity must be a ProjectActivity, or this cast throws ClassCastException.
        setPresenter(new InformationProjectFragmentPresenter((ProjectActivity) getActivity(), this));

        // Needs the presenter set on the line above, and it must implement ListPresenter for this
        // cast to succeed.
        rcView.setAdapter(new InflatingListRecyclerViewAdapter(((ListPresenter) getPresenter())));

        return view;
    }

    //endregion View Life Cycle
    
}
