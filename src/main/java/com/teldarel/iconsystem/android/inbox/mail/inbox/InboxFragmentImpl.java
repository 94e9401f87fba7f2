/*
 * Shows the inbox as a vertical list. onCreateView inflates the shared recycler layout and creates
 * an InboxFragmentPresenter bound to the host tabbed activity. It then hands that presenter to a
 * MailFragmentRecyclerViewAdapter, which fills the rows. A message id left pending in
 * AppController is opened once and then cleared. The options menu adds a delete action only while
 * the host's MailActivityPresenter reports long-press mode, and choosing delete is passed to the
 * presenter.
 */
package com.teldarel.iconsystem.android.inbox.mail.inbox;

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
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailFragmentRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.mail.MailActivityPresenter;
import com.teldarel.iconsystem.common.inbox.mail.inbox.InboxFragment;
import com.teldarel.iconsystem.common.inbox.mail.inbox.InboxFragmentPresenter;

/**
 * <p>Concrete implementation of the MailFragment's view.</p>
 * <p>Implements behaviors specific to the Android platform.</p>
 */
public class InboxFragmentImpl extends FragmentViewImpl implements InboxFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type value is set before the base onCreateView runs.
        setType(0);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) rootView.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setHasOptionsMenu(true);
        // The presenter must exist before the adapter, which reads it back through getPresenter on
        // the next line. The host activity must be a TabbedActivityView, or the cast throws.
        setPresenter(new InboxFragmentPresenter((TabbedActivityView) getActivity(), this));
        rcView.setAdapter(new MailFragmentRecyclerViewAdapter(((InboxFragmentPresenter) getPresenter())));

        // -1 means nothing is pending, so an id of 0 still counts. Resetting it after opening
        // means a later onCreateView, such as after the fragment is recreated, does not open the
        // same message again.
        if (AppController.getInstance().notificationId > -1) {
            ((InboxFragmentPresenter) getPresenter()).openMessage(AppController.getInstance().notificationId);
            AppController.getInstance().notificationId = -1;
        }
        return rootView;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("A list of messsages, long press to bulk delete, press to view.");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The delete menu is added only in long-press mode; the host activity's presenter must be
        // a MailActivityPresenter for this cast to succeed.
        if (((MailActivityPresenter) ((TabbedActivityView) getActivity()).getPresenter()).isLongPressModeActive()) {
            inflater.inflate(R.menu.inbox_selected, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks delete as handled; any other item goes to the base class.
        if (item.getItemId() == R.id.delete) {
            ((InboxFragmentPresenter) getPresenter()).deletePressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
