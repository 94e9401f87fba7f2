/*
 * Shows the equipment datasheet as a grid of cards. onCreateView inflates a RecyclerView and sizes
 * its column count from the activity. It then creates the EquipmentFragmentPresenter and hands it
 * to an EquipmentRVAdapter, which draws the cells. The fragment's menu sends "clear" and "compose"
 * to the presenter, and showHelp shows the equipment coach-mark layout.
 */
package com.teldarel.iconsystem.android.datasheets.equipment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.datasheets.equipment.EquipmentFragment;
import com.teldarel.iconsystem.common.datasheets.equipment.EquipmentFragmentPresenter;

public class EquipmentFragmentImpl extends FragmentViewImpl implements EquipmentFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // fragment type 1: equipment
        setType(1);
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) v.findViewById(R.id.RCView);
        // The activity works out how many 150-sized cells fit across the screen, and that becomes
        // the grid's span count.
        rcView.setLayoutManager(new GridLayoutManager(getActivity(), ((ActivityView) getActivity()).getNumColumnsForCellSize(150)));
        // Without this the fragment's onCreateOptionsMenu is never called, so the clear and
        // compose items would not appear.
        setHasOptionsMenu(true);
        // The presenter must be set before the adapter is built, because the adapter takes its
        // data source from getPresenter() on the next line.
        setPresenter(new EquipmentFragmentPresenter((TabbedActivityView) getActivity(), this));
        rcView.setAdapter(new EquipmentRVAdapter((EquipmentFragmentPresenter) getPresenter()));
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.equip, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear resets the sheet and compose asks the presenter to send it by email. Any other
        // item falls through to the base class.
        if (item.getItemId() == R.id.clear) {
            ((EquipmentFragmentPresenter) getPresenter()).clearSheet();
            return true;

        } else if (item.getItemId() == R.id.compose) {
            ((EquipmentFragmentPresenter) getPresenter()).sendEmail();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp(R.layout.coach_equipment);
    }
}
