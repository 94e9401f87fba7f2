/*
 * Builds the registers tab of a project screen as a vertical list. The fragment inflates a layout
 * holding a RecyclerView and sets a linear layout manager on it. It then binds a
 * RegisterProjectFragmentPresenter to the hosting activity and feeds that presenter to a
 * StandardRecyclerViewAdapter, which supplies the rows.
 */
package com.teldarel.iconsystem.android.projects.registers;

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
import com.teldarel.iconsystem.common.projects.register.RegisterProjectFragment;
import com.teldarel.iconsystem.common.projects.register.RegisterProjectFragmentPresenter;

public class RegisterProjectFragmentImpl extends FragmentViewImpl implements
		RegisterProjectFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tab type is set before calling the base onCreateView, so the base setup runs with
		// the registers type already stored.
		setType(ProjectActivityPresenter.PROJECT_TAB_REGISTERS);
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.generic_recycler_view_layout, container,
				false);
		rcView = (RecyclerView) v.findViewById(R.id.RCView);
		rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The hosting activity must implement ProjectActivity or this cast fails at runtime.
		setPresenter(new RegisterProjectFragmentPresenter((ProjectActivity) getActivity() ,this ));
		// This relies on setPresenter having just run: the adapter takes getPresenter(), cast to
		// ListPresenter, as its data source.
		rcView.setAdapter(new StandardRecyclerViewAdapter(
				(ListPresenter) getPresenter()));
		return v;
	}

	
}
