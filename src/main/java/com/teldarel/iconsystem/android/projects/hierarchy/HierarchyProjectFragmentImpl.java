/*
 * Builds the hierarchy tab of a project screen: a vertical list fed by a
 * HierarchyProjectFragmentPresenter through a StandardRecyclerViewAdapter. For most project types
 * it also shows an options menu with search and an archived toggle. The toggle appears only when
 * the presenter reports an archive viewer. Its icon is derived from the presenter's archived flag
 * both when the menu is built and after each toggle, so the presenter holds the state and this
 * fragment only mirrors it.
 */
package com.teldarel.iconsystem.android.projects.hierarchy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.projects.hierarchy.HierarchyProjectFragment;
import com.teldarel.iconsystem.common.projects.hierarchy.HierarchyProjectFragmentPresenter;

public class HierarchyProjectFragmentImpl extends FragmentViewImpl implements HierarchyProjectFragment {

    //region View Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before the base onCreateView so that call already has this tab's type.
        setType(ProjectActivityPresenter.PROJECT_TAB_HIERARCHY);
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Project types 4 and 14 get no options menu
        if (((ProjectActivity) getActivity()).getProjectTypeId() != 4
                && ((ProjectActivity) getActivity()).getProjectTypeId() != 14)
        {
            // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
            // this fragment.
            setHasOptionsMenu(true);
        }
        // The host must be a ProjectActivity; the casts above and here throw ClassCastException
        // otherwise.
        setPresenter(new HierarchyProjectFragmentPresenter((ProjectActivity) getActivity(), this));
        rcView.setAdapter(new StandardRecyclerViewAdapter(((ListPresenter) getPresenter())));

        return view;

    }

    //endregion View Life Cycle


    //region Options Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem archivedItem;

        inflater.inflate(R.menu.proj_hier, menu);

        // The menu is inflated in full first, so a viewer that is not an archive viewer has the
        // archived item removed rather than hidden.
        if (!((HierarchyProjectFragmentPresenter) getPresenter()).isArchiveViewer()){

            menu.removeItem(R.id.archived);

        }else{

            archivedItem = menu.findItem(R.id.archived);
            // Sets the initial icon from the presenter's current flag so the menu opens showing
            // the current state.
            setArchivedIcon(archivedItem);

        }

        // The base class runs after the menu is inflated and trimmed.
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.search) {

            ((HierarchyProjectFragmentPresenter) getPresenter()).searchPressed();
            // Returning true marks the selection as handled, so it is not passed to other
            // handlers.
            return true;

        }

        if (item.getItemId() == R.id.archived){

            ((HierarchyProjectFragmentPresenter) getPresenter()).toggleArchived();

            // Must follow toggleArchived so the icon reads the new flag: if archived was false, it
            // becomes true and the icon switches to ic_action_hide_archived.
            setArchivedIcon(item);
            return true;

        }

        // Items other than search and archived go to the base handler.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Maps the presenter's flag to an icon: true gives ic_action_hide_archived and false gives
     * ic_action_show_archived, so it can be called after any change.
     */
    private void setArchivedIcon(MenuItem item) {

        if (((HierarchyProjectFragmentPresenter) getPresenter()).getArchived()) {

            item.setIcon(R.drawable.ic_action_hide_archived);

        }else{

            item.setIcon(R.drawable.ic_action_show_archived);

        }

    }

    //endregion Options Menu
    
}
