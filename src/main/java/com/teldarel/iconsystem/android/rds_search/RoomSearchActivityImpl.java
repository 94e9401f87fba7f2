/*
 * Drives a room search screen made of three chained spinners and a search button. Selections on
 * the primary and secondary spinners, and presses of the button, go to
 * RoomSearchActivityPresenter. The presenter then fills, enables and selects spinners through the
 * setters here. Each setter posts its work with runOnUiThread, so the presenter may call it from
 * any thread, while the getters return plain selected positions. A toolbar-coloured background
 * marks an enabled spinner and a light grey one a disabled spinner.
 */
package com.teldarel.iconsystem.android.rds_search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.common.rds.RoomSearchActivity;
import com.teldarel.iconsystem.common.rds.RoomSearchActivityPresenter;

import java.util.List;

public class RoomSearchActivityImpl extends ActivityViewImpl implements RoomSearchActivity {


    /**
     * The primary spinner keeps the toolbar tint set in onCreate; the secondary and tertiary
     * spinners start light grey and are retinted by their setEnabled methods.
     */
    private CustomSpinner priSpin;
    private CustomSpinner secSpin;
    private CustomSpinner terSpin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_search);
        priSpin  = (CustomSpinner) findViewById(R.id.primary);
        priSpin.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        secSpin = (CustomSpinner) findViewById(R.id.secondary);
        secSpin.getBackground().setColorFilter(getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        terSpin = (CustomSpinner) findViewById(R.id.tertiary);
        terSpin.getBackground().setColorFilter(getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);

        // Base setup runs after setContentView so the layout exists. The presenter is created
        // next, after the spinners are found and before the listeners that cast and call it are
        // attached.
        super.afterLayoutSet(null);
        presenter = new RoomSearchActivityPresenter(this);


        // Only the primary and secondary spinners report selections here; the tertiary choice is
        // read through getSelectedTertiary.
        secSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((RoomSearchActivityPresenter)presenter).secondarySpinnerItemSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        priSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((RoomSearchActivityPresenter)presenter).primarySpinnerItemSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RoomSearchActivityPresenter)presenter).searchPressed();
            }
        });
    }

    /**
     * Swaps in a fresh ArrayAdapter over names, created with the activity that AppController
     * reports as current rather than with this; a non-empty list starts with position 0 selected.
     */
    @Override
    public void setPrimaryNames(final List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);

                // Drop down layout style - list view with radio button
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                priSpin.setAdapter(dataAdapter);
            }
        });
    }

    /**
     * Returns the zero-based index into the list last passed to setPrimaryNames, or
     * AdapterView.INVALID_POSITION (-1) when nothing is selected.
     */
    @Override
    public int getSelectedPrimary() {
        return priSpin.getSelectedItemPosition();
    }

    @Override
    public void setSecondaryNames(final List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);

                // Drop down layout style - list view with radio button
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                secSpin.setAdapter(dataAdapter);
            }
        });
    }


    /**
     * bool is unboxed, so it must not be null. Enabled and clickable are both set, and the tint
     * switches between the toolbar and light grey colours.
     */
    @Override
    public void setSecondarySpinnerEnabled(final Boolean bool) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secSpin.setEnabled(bool);
                secSpin.setClickable(bool);
                if (bool)
                    secSpin.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                else
                    secSpin.getBackground().setColorFilter(getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    @Override
    public int getSelectedSecondary() {
        return secSpin.getSelectedItemPosition();
    }
    /**
     * Posted through runOnUiThread like setSecondaryNames, so when both are called from a
     * background thread in that order, the selection is applied to the new adapter.
     */
    @Override
    public void setSelectedSecondary(final int index){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secSpin.setSelection(index);
            }
        });

    }

    /**
     * Rebuilds the tertiary adapter from names in the same way as for the other two spinners.
     */
    @Override
    public void setTertiaryNames(final List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);

                // Drop down layout style - list view with radio button
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                terSpin.setAdapter(dataAdapter);
            }
        });

    }

    /**
     * Works like setSecondarySpinnerEnabled, but reads the colours through the activity that
     * AppController reports as current.
     */
    @Override
    public void setTertiarySpinnerEnabled(final Boolean bool) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terSpin.setEnabled(bool);
                terSpin.setClickable(bool);
                if (bool)
                    terSpin.getBackground().setColorFilter(AppController.getInstance().getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                else
                    terSpin.getBackground().setColorFilter(AppController.getInstance().getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);

            }
        });


    }

    @Override
    public int getSelectedTertiary() {
        return terSpin.getSelectedItemPosition();
    }

    /**
     * index refers to a position in the list last passed to setTertiaryNames.
     */
    @Override
    public void setSelectedTertiary(final int index){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terSpin.setSelection(index);
            }
        });

    }

    /**
     * Calls each CustomSpinner's onDetachedFromWindow before the base onPause; the null checks
     * cover fields that onCreate has not yet assigned.
     */
    @Override
    public void onPause() {
        if (terSpin != null) terSpin.onDetachedFromWindow();
        if (secSpin != null) secSpin.onDetachedFromWindow();
        if (priSpin != null) priSpin.onDetachedFromWindow();
        super.onPause();
    }

    /**
     * Passes this screen's fixed help text to the base showHelp.
     */
    @Override
    public void showHelp(){
        super.showHelp("Select a room to view its datasheet.");
    }
}
