/*
 * Builds the action-plan tab of a project screen as a vertical list. The fragment tags itself with
 * the action-plan tab type before the base setup runs. It then inflates the shared recycler layout
 * and creates its presenter from the hosting project activity. That presenter is handed to a
 * generic list adapter, which draws every row from it.
 */
package com.teldarel.iconsystem.android.projects.action_plan;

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
import com.teldarel.iconsystem.common.projects.actionplan.ActionPlanProjectFragment;
import com.teldarel.iconsystem.common.projects.actionplan.ActionPlanProjectFragmentPresenter;

public class ActionPlanProjectFragmentImpl extends FragmentViewImpl implements ActionPlanProjectFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set ahead of the base onCreateView call, so the tab type is already in place when the
        // base setup runs.
        setType(ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The presenter must exist before the adapter, which is built from it; the cast requires
        // the host activity to be a ProjectActivity.
        setPresenter(new ActionPlanProjectFragmentPresenter((ProjectActivity)getActivity(), this));
        // The presenter must also implement ListPresenter, or this cast throws ClassCastException.
        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter) getPresenter()));

        return view;
    }
}
