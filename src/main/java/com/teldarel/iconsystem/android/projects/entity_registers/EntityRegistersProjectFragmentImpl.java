/*
 * Builds the entity-registers tab of a project screen as a vertical list fed by an
 * EntityRegistersProjectFragmentPresenter through a StandardRecyclerViewAdapter. onCreateView
 * records the tab type before the base setup, inflates the shared recycler layout, and creates the
 * presenter before the adapter, because the adapter reads the presenter back through
 * getPresenter().
 */
package com.teldarel.iconsystem.android.projects.entity_registers;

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
import com.teldarel.iconsystem.common.projects.entityregisters.EntityRegistersProjectFragment;
import com.teldarel.iconsystem.common.projects.entityregisters.EntityRegistersProjectFragmentPresenter;

public class EntityRegistersProjectFragmentImpl extends FragmentViewImpl implements EntityRegistersProjectFragment {

    //region View Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setting the type ahead of super.onCreateView means the base class already holds this
        // tab's constant while its own setup runs.
        setType(ProjectActivityPresenter.PROJECT_TAB_ENT_REG);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires the fragment to be hosted by a ProjectActivity; otherwise it throws
        // ClassCastException.
        setPresenter(new EntityRegistersProjectFragmentPresenter((ProjectActivity) getActivity(), this));
        // This works only if the presenter set just above implements ListPresenter.
        rcView.setAdapter(new StandardRecyclerViewAdapter(((ListPresenter) getPresenter())));

        return view;

    }

    //endregion View Life Cycle
    
}
