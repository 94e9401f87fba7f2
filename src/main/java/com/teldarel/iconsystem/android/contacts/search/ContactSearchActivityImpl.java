package com.teldarel.iconsystem.android.contacts.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.common.contacts.search.ContactSearchActivity;
import com.teldarel.iconsystem.common.contacts.search.ContactSearchActivityPresenter;

/**
 * Implementation of the contact search view. Has a keyword field and a button to start a new
 * search.
 */
public class ContactSearchActivityImpl extends ActivityViewImpl implements
        ContactSearchActivity{

    private EditText keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content view for the activity
        setContentView(R.layout.activity_contact_search);
        // The field is looked up right after the layout is set, so getKeyword can read it; calling
        // getKeyword before onCreate would hit a null field.
        keyword = (EditText) findViewById(R.id.keyword);
        afterLayoutSet(null);
        setTitle("Directory Search");

        // Initialize the presenter
        presenter = new ContactSearchActivityPresenter(this);

        // Set on search button pressed
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            // Searching is left to the presenter; this view only forwards the button press.
            @Override
            public void onClick(View v) {
                ((ContactSearchActivityPresenter)presenter).searchPressed();
            }
        });

    }

    /**
     * Returns the text exactly as typed, which may be empty; no trimming is done here.
     */
    @Override
    public String getKeyword() {
        return keyword.getText().toString();
    }

    @Override
    public void showHelp()
    {
        showHelp("Search the directory for contacts matching the given keyword.");
    }
}
