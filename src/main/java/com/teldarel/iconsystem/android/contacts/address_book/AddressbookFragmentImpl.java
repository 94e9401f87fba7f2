/*
 * Shows one directory tab as a vertical list. On view creation it registers itself with the
 * hosting tabbed activity, inflates a recycler view, and binds it through a standard adapter to a
 * new presenter built from the activity and this fragment.
 */
package com.teldarel.iconsystem.android.contacts.address_book;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.StandardRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.contacts.directory.AddressbookFragment;
import com.teldarel.iconsystem.common.contacts.directory.AddressbookFragmentPresenter;

/**
 * Displays the directory entries of the current tab in the recyclerview
 */
public class AddressbookFragmentImpl extends FragmentViewImpl implements AddressbookFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call highlights this fragment's tab and marks it active; its null return is
        // ignored.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        // Kept in the inherited field so refresh can notify its adapter.
        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The presenter must exist before the adapter, which uses it as its list source; the cast
        // means this fragment only works inside the address book activity.
        setPresenter(new AddressbookFragmentPresenter((AddressbookActivityImpl) getActivity(), this));

        rcView.setAdapter(new StandardRecyclerViewAdapter((ListPresenter) getPresenter()));

        return view;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("A list of contacts in the directory, pressing an entry will display more details if available.");
    }
}
