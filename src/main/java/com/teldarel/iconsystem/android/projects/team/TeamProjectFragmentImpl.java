/*
 * Builds the team tab of a project screen: it inflates a generic layout holding one RecyclerView,
 * gives it a vertical list layout, and ties it to a TeamProjectFragmentPresenter through a
 * StandardRecyclerViewAdapter.
 */
package com.teldarel.iconsystem.android.projects.team;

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
import com.teldarel.iconsystem.common.projects.team.TeamProjectFragment;
import com.teldarel.iconsystem.common.projects.team.TeamProjectFragmentPresenter;

public class TeamProjectFragmentImpl extends FragmentViewImpl implements TeamProjectFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab type is set before the base onCreateView runs, so it is already in place when
        // that code executes.
        setType(ProjectActivityPresenter.PROJECT_TAB_TEAM);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The hosting activity must be a ProjectActivity, or the cast throws ClassCastException.
        setPresenter(new TeamProjectFragmentPresenter((ProjectActivity)getActivity(),this));
        // This needs the presenter set on the line above, and that presenter must be a
        // ListPresenter for the adapter cast to succeed.
        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter)getPresenter()));
        return view;
    }
}
