/*
 * Hosts the directory screen as a tabbed activity: it sets the layout, builds the tab bar and
 * fragment list, then creates its presenter and sets the title. Each add method posts onto the UI
 * thread a new address book fragment, with its own tab text, icon and fixed type number, and the
 * options menu offers a search that opens the contact search screen.
 */
package com.teldarel.iconsystem.android.contacts.address_book;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.TabbedActivityImpl;
import com.teldarel.iconsystem.android.contacts.search.ContactSearchActivityImpl;
import com.teldarel.iconsystem.common.contacts.directory.AddressbookActivity;
import com.teldarel.iconsystem.common.contacts.directory.AddressbookActivityPresenter;

/**
 * Displays an AddressbookFragment for each tab.
 */
public class AddressbookActivityImpl extends TabbedActivityImpl implements AddressbookActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before afterLayoutSet, which looks up the tab bar view by ID
        // inside it.
        setContentView(R.layout.activity_addressbook);

        // Creates the fragment list and tab bar, so it has to run before any add method, since
        // addFragment writes to both.
        afterLayoutSet(null);

        presenter = new AddressbookActivityPresenter(this);
        setTitle("Directory");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.search:
                doANavigate(new Intent(this, ContactSearchActivityImpl.class),true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu newMenu) {
        // The search item is inflated only when the activity is not modal, so a modal directory
        // shows no search action.
        if (!isModal()) {
            getMenuInflater().inflate(R.menu.search, newMenu);
        }

        return super.onCreateOptionsMenu(newMenu);
    }

    @Override
    public void addContactsFrag(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 0 marks the contacts tab, and types 1 to 3 below mark the other tabs.
                // getFragmentIndexByType turns a fragment's type back into its tab index when the
                // fragment's view is created, so these numbers must stay distinct.
                addFragment(new AddressbookFragmentImpl(), 0, title, R.drawable.ic_tab_contacts);
            }
        });
    }

    @Override
    public void addCompaniesFrag(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new AddressbookFragmentImpl(), 1, title, R.drawable.ic_tab_companies);
            }
        });
    }

    @Override
    public void addPropertiesFrag(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new AddressbookFragmentImpl(), 2, title, R.drawable.ic_tab_properties);
            }
        });
    }

    @Override
    public void addPersonalFrag(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new AddressbookFragmentImpl(), 3, title, R.drawable.ic_tab_personal);
            }
        });
    }
}
