/*
 * Collects user feedback as a choice between the info and bug radio buttons plus a free-text
 * details field. Both values survive recreation through the saved-state bundle under the keys
 * "isInfo" and "details". The presenter reads them back through isInfo and getDetails, and the
 * send menu item passes it the screenDesc and url extras of the launching intent.
 */
package com.teldarel.iconsystem.android.feedback;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.common.feedback.FeedbackActivity;
import com.teldarel.iconsystem.common.feedback.FeedbackActivityPresenter;

public class FeedbackActivityImpl extends ActivityViewImpl implements FeedbackActivity {
	private RadioButton info;
	private EditText details;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		
		info = (RadioButton) findViewById(R.id.rb_info);
		RadioButton bug = (RadioButton) findViewById(R.id.rb_bug);
		details = (EditText) findViewById(R.id.et_details);
		
		// Restores state only on recreation. Both buttons are set explicitly so the restored
		// choice does not depend on the layout's default checks.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("isInfo")) {
				info.setChecked(true);
				bug.setChecked(false);
			} else {
				info.setChecked(false);
				bug.setChecked(true);
			}
			
			details.setText(savedInstanceState.getString("details"));
		}
		
		afterLayoutSet(null);
		
		// The presenter field comes from the base class and is cast back to
		// FeedbackActivityPresenter when send is pressed.
		presenter = new FeedbackActivityPresenter(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bug case is stored as false, which onCreate maps back to checking the bug button.
		if (info.isChecked()) {
			outState.putBoolean("isInfo", true);
		} else {
			outState.putBoolean("isInfo", false);
		}
		
		outState.putString("details", details.getText().toString());
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isInfo() {
		return info.isChecked();
	}

	@Override
	public String getDetails() {
		return details.getText().toString();
	}
	
	// Basic Activity Functions
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.send:
			// Hides the keyboard before handing off; either extra is null if the launching intent
			// did not set it.
			hideKeyboard();
			
	        ((FeedbackActivityPresenter) presenter).sendPressed(
	        		getIntent().getStringExtra("screenDesc"),
	        		getIntent().getStringExtra("url"));
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.send, menu);
	    
		return super.onCreateOptionsMenu(menu);
	}
}
