/*
 * Shows sent messages as a vertical list backed by a SentFragmentPresenter and a
 * MailFragmentRecyclerViewAdapter. Unlike the inbox and mail-shot tabs, it does not enable an
 * options menu and leaves any pending notification id in AppController untouched.
 */
package com.teldarel.iconsystem.android.inbox.mail.sent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailFragmentRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.mail.sent.SentFragment;
import com.teldarel.iconsystem.common.inbox.mail.sent.SentFragmentPresenter;

/**
 * <p>Concrete implementation of the MailFragment's view.</p>
 * <p>Implements behaviors specific to the Android platform.</p>
 */
public class SentFragmentImpl extends FragmentViewImpl implements SentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType(2);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        rcView = (RecyclerView) rootView.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before the adapter, which reads it back through getPresenter. The host activity
        // must be a TabbedActivityView for the cast to succeed.
        setPresenter(new SentFragmentPresenter((TabbedActivityView) getActivity(), this));
        rcView.setAdapter(new MailFragmentRecyclerViewAdapter((SentFragmentPresenter) getPresenter()));
        return rootView;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("A list of sent messsages, press to view.");
    }
}
