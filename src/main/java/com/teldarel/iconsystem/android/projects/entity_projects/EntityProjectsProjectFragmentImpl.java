/*
 * Builds the entity-projects tab of a project screen: a vertical list whose rows come from an
 * EntityProjectsProjectFragmentPresenter through a StandardRecyclerViewAdapter. onCreateView
 * records the tab type, runs the base setup, and then wires the list, presenter and adapter in
 * that order, because the adapter is built from whatever getPresenter() returns.
 */
package com.teldarel.iconsystem.android.projects.entity_projects;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.entityprojects.EntityProjectsProjectFragment;
import com.teldarel.iconsystem.common.projects.entityprojects.EntityProjectsProjectFragmentPresenter;

public class EntityProjectsProjectFragmentImpl extends FragmentViewImpl implements EntityProjectsProjectFragment {

    //region View Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tab constant is set before the base onCreateView runs, so it is already in place
        // during that call.
        setType(ProjectActivityPresenter.PROJECT_TAB_ENT_PRO);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity must be a ProjectActivity; any other host makes this cast throw
        // ClassCastException.
        setPresenter(new EntityProjectsProjectFragmentPresenter((ProjectActivity) getActivity(), this));
        // The presenter must already be set and must be a ListPresenter, or this cast fails.
        rcView.setAdapter(new StandardRecyclerViewAdapter(((ListPresenter) getPresenter())));

        return view;

    }

    //endregion View Life Cycle
    
}
