/*
 * Shows one contact's details in a RecyclerView and offers to save the contact in the device's
 * contacts app. The list adapter reads its rows from the presenter through the ListPresenter
 * interface. The presenter calls refresh to redraw the rows and addContact to build the insert
 * intent.
 */
package com.teldarel.iconsystem.android.contacts.contact_details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.generic_adapters.InflatingListRecyclerViewAdapter;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.contacts.details.ContactDetailsActivity;
import com.teldarel.iconsystem.common.contacts.details.ContactDetailsActivityPresenter;
import com.teldarel.iconsystem.common.utils.StringManager;

/**
 * Activity listing the details of one contact in collapsible sections.
 */
public class ContactDetailsActivityImpl extends ActivityViewImpl implements ContactDetailsActivity {

    private RecyclerView rcView;

    /**
     * The order matters: the RecyclerView is found and given its layout manager first, and the
     * presenter is built before the adapter that wraps it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_recycler_view);
        rcView = (RecyclerView) findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(this));

        afterLayoutSet(null);

        presenter = new ContactDetailsActivityPresenter(this);
        // The cast needs ContactDetailsActivityPresenter to implement ListPresenter; otherwise a
        // ClassCastException is thrown here, before the screen is shown.
        rcView.setAdapter(new InflatingListRecyclerViewAdapter(((ListPresenter) presenter)));
    }

    @Override
    public void refresh() {
        // notifyDataSetChanged has to run on the main thread, so refresh posts it there and any
        // thread may call refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rcView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showHelp() {
        showHelp(StringManager.help_contact_details);
    }

    /**
     * Hands the contact to the device's contacts app, prefilled, for the user to save.
     */
    @Override
    public void addContact(String name, String mobile, String phone, String email, String address, String company, String website) {
        Intent i = new Intent(ContactsContract.Intents.Insert.ACTION);
        i.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // The mobile number becomes the primary phone and the other number the secondary phone.
        i.putExtra(ContactsContract.Intents.Insert.NAME, name);
        i.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
        i.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phone);
        i.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        i.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        i.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        // The website is passed in the notes field.
        i.putExtra(ContactsContract.Intents.Insert.NOTES, website);
        // startActivity throws ActivityNotFoundException when no activity matches the intent, so
        // the query checks first and shows a snack instead of crashing.
        if (getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            showSnack("No installed apps able to add this contact.");
        } else {
            startActivity(i);
        }
    }
}
