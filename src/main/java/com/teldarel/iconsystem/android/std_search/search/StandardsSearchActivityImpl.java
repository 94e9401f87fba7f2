/*
 * Runs the standards search screen: a keyword box plus a set of dropdown spinners, acting as the
 * passive view for StandardSearchActivityPresenter. onCreate inflates the layout, finds and tints
 * every spinner, builds the presenter, and then forwards selection changes from five spinners and
 * clicks on the search button to it. The presenter fills the spinners, enables or disables them
 * and moves their selections through the setters, each of which posts its work to the UI thread.
 * It reads the user's choices back through the getters. navigateResults opens the results screen,
 * and onPause detaches every spinner before the base class pauses.
 */
package com.teldarel.iconsystem.android.std_search.search;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.std_search.results.StandardResultsActivityImpl;
import com.teldarel.iconsystem.common.stdsearch.search.StandardSearchActivityPresenter;
import com.teldarel.iconsystem.common.stdsearch.search.StandardsSearchActivity;

import java.util.List;

/**
 * Implements the StandardsSearchActivity contract on top of ActivityViewImpl, which supplies the
 * presenter field, afterLayoutSet, doANavigate and the showHelp overload used below.
 */
public class StandardsSearchActivityImpl extends ActivityViewImpl implements StandardsSearchActivity {
    /**
     * Spinner fields are bound by view id in onCreate; seriesSpin and packageSpin map to ss_pack1
     * and ss_pack2, and discipTypeSpin and discipSpin map to ss_disc1 and ss_disc2.
     */
    private CustomSpinner optionSpin, seriesSpin, discipSpin, packageSpin, discipTypeSpin, formatSpin, statusSpin;
    private CustomSpinner terSpin, secSpin, priSpin, suppSpin, deptSpin;
    /**
     * Free-text search term, read only through getKeyword.
     */
    private EditText keyword;

    /**
     * Binds views, builds the presenter and wires listeners; the order of these steps matters as
     * noted on each one.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, since they only find views that belong to
        // the inflated layout.
        this.setContentView(R.layout.activity_standards_search);

        this.keyword = (EditText)this.findViewById(R.id.ss_keyword);

        // Each spinner background is tinted with toolbar for the active look or lightgrey for the
        // inactive look. This only sets colour; whether a spinner is actually enabled is left to
        // the layout and to later presenter calls. Tertiary, secondary, option, package and
        // discipline start grey.
        this.terSpin = (CustomSpinner)this.findViewById(R.id.ss_tertiary);
        this.terSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        this.secSpin = (CustomSpinner)this.findViewById(R.id.ss_secondary);
        this.secSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        this.priSpin = (CustomSpinner)this.findViewById(R.id.ss_primary);
        this.priSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.suppSpin = (CustomSpinner)this.findViewById(R.id.ss_supplier);
        this.suppSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.deptSpin = (CustomSpinner)this.findViewById(R.id.ss_department);
        this.deptSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.optionSpin = (CustomSpinner)this.findViewById(R.id.ss_option);
        this.optionSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        this.seriesSpin = (CustomSpinner)this.findViewById(R.id.ss_pack1);
        this.seriesSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.packageSpin = (CustomSpinner)this.findViewById(R.id.ss_pack2);
        this.packageSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        this.discipTypeSpin = (CustomSpinner)this.findViewById(R.id.ss_disc1);
        this.discipTypeSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.discipSpin = (CustomSpinner)this.findViewById(R.id.ss_disc2);
        this.discipSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        this.formatSpin = (CustomSpinner)this.findViewById(R.id.ss_format);
        this.formatSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        this.statusSpin = (CustomSpinner)this.findViewById(R.id.ss_status);
        this.statusSpin.getBackground().setColorFilter(this.getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);

        // Runs once every view field is assigned and before the presenter exists.
        this.afterLayoutSet(null);

        // Built after all spinner fields are assigned, so set calls the presenter makes from here
        // on find non-null spinners.
        this.presenter = new StandardSearchActivityPresenter(this);

        // Only the secondary, primary, department, series and discipline-type spinners report
        // changes; the others are read through getters when the presenter asks. The cast is needed
        // because the inherited presenter field is not typed as StandardSearchActivityPresenter.
        // Android can also fire onItemSelected when an adapter is set or a selection is changed in
        // code, not only when the user taps.
        this.secSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ((StandardSearchActivityPresenter)presenter).secondarySpinnerItemSelected(pos);
            }
            // A cleared selection is ignored; the presenter is told about concrete positions only.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.priSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ((StandardSearchActivityPresenter)presenter).primarySpinnerItemSelected(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.deptSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ((StandardSearchActivityPresenter)presenter).departmentSpinnerItemSelected(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.seriesSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ((StandardSearchActivityPresenter)presenter).seriesSpinnerItemSelected(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.discipTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ((StandardSearchActivityPresenter)presenter).disciplineTypeSpinnerItemSelected(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The search button passes no data; the presenter pulls every criterion through the
        // getters when it handles the press.
        this.findViewById(R.id.ss_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StandardSearchActivityPresenter)presenter).searchPressed();
            }
        });
    }

    /**
     * Replaces the primary list wholesale with a fresh adapter over the given names. Wrapping the
     * work in runOnUiThread lets the presenter call this from a background thread. When the caller
     * is already on the UI thread, the work runs immediately.
     */
    @Override
    public void setPrimaryNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter context comes from AppController's current activity rather than from
                // this instance.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                priSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Returns the zero-based position, not the text; with no adapter or an empty list this is
     * AdapterView.INVALID_POSITION (-1). It reads the spinner directly without posting to the UI
     * thread.
     */
    @Override
    public int getSelectedPrimary() {
        return this.priSpin.getSelectedItemPosition();
    }

    /**
     * Same adapter-replacement pattern as setPrimaryNames, applied to the secondary spinner.
     */
    @Override
    public void setSecondaryNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                secSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Toggles both enabled and clickable state, then recolours: toolbar tint when active,
     * lightgrey when not, matching the palette used in onCreate. A null Boolean throws when it is
     * unboxed inside the posted runnable, so the failure surfaces on the UI thread, not at the
     * caller.
     */
    @Override
    public void setSecondarySpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secSpin.setEnabled(active);
                secSpin.setClickable(active);
                if (active == true) {
                    secSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    secSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position index of the secondary choice, or -1 when nothing is selected.
     */
    @Override
    public int getSelectedSecondary() {
        return this.secSpin.getSelectedItemPosition();
    }

    /**
     * Posted like the list setters, so a setSecondaryNames followed by this call from the same
     * thread applies the list first. If the position differs from the current one, the secondary
     * listener may fire and call back into the presenter.
     */
    @Override
    public void setSelectedSecondary(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Fills the tertiary spinner, which has no selection listener, so changing it triggers no
     * presenter callback.
     */
    @Override
    public void setTertiaryNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                terSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Same enable, clickable and tint logic as setSecondarySpinnerEnabled, for the tertiary
     * spinner.
     */
    @Override
    public void setTertiarySpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terSpin.setEnabled(active);
                terSpin.setClickable(active);
                if (active == true) {
                    terSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    terSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position of the tertiary choice; -1 when the list is empty.
     */
    @Override
    public int getSelectedTertiary() {
        return this.terSpin.getSelectedItemPosition();
    }

    /**
     * Moves the tertiary selection on the UI thread; no listener is attached, so nothing reacts to
     * it.
     */
    @Override
    public void setSelectedTertiary(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                terSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Supplier list setter; like tertiary, this spinner has no selection listener.
     */
    @Override
    public void setSupplierNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                suppSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Supplier starts with the toolbar tint in onCreate; this call can grey it out and disable it.
     */
    @Override
    public void setSupplierSpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                suppSpin.setEnabled(active);
                suppSpin.setClickable(active);
                if (active == true) {
                    suppSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    suppSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position index of the chosen supplier.
     */
    @Override
    public int getSelectedSupplier() {
        return this.suppSpin.getSelectedItemPosition();
    }

    /**
     * Applies a supplier position after any previously posted list update from the same thread.
     */
    @Override
    public void setSelectedSupplier(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                suppSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Department list setter; changes on this spinner are reported through
     * departmentSpinnerItemSelected.
     */
    @Override
    public void setDepartmentNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                deptSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Position of the selected department, as passed to the presenter by the listener.
     */
    @Override
    public int getSelectedDepartment() {
        return this.deptSpin.getSelectedItemPosition();
    }

    /**
     * The department option list is held by optionSpin (ss_option).
     */
    @Override
    public void setDepartmentOptionNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                optionSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Enables or greys the option spinner with the same toolbar and lightgrey scheme as the other
     * toggles.
     */
    @Override
    public void setDepartmentOptionSpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionSpin.setEnabled(active);
                optionSpin.setClickable(active);
                if (active == true) {
                    optionSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    optionSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position in the department option list, -1 if none.
     */
    @Override
    public int getSelectedDepartmentOption() {
        return this.optionSpin.getSelectedItemPosition();
    }

    /**
     * Sets the option position; optionSpin has no listener, so the presenter is not called back.
     */
    @Override
    public void setSelectedDepartmentOption(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Fills discipTypeSpin (ss_disc1), whose selections go to disciplineTypeSpinnerItemSelected.
     */
    @Override
    public void setDisciplineTypeNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                discipTypeSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Position of the chosen discipline type.
     */
    @Override
    public int getSelectedDisciplineType() {
        return this.discipTypeSpin.getSelectedItemPosition();
    }

    /**
     * Fills discipSpin (ss_disc2), which starts grey and has no selection listener.
     */
    @Override
    public void setDisciplineNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                discipSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Same enable, clickable and tint toggle as the other spinners, applied to discipSpin.
     */
    @Override
    public void setDisciplineSpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                discipSpin.setEnabled(active);
                discipSpin.setClickable(active);
                if (active == true) {
                    discipSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    discipSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position of the chosen discipline, -1 when empty.
     */
    @Override
    public int getSelectedDiscipline() {
        return this.discipSpin.getSelectedItemPosition();
    }

    /**
     * Selects a discipline position on the UI thread.
     */
    @Override
    public void setSelectedDiscipline(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                discipSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Fills seriesSpin (ss_pack1), whose selections go to seriesSpinnerItemSelected.
     */
    @Override
    public void setSeriesNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                seriesSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Position of the chosen series.
     */
    @Override
    public int getSelectedSeries() {
        return this.seriesSpin.getSelectedItemPosition();
    }

    /**
     * Fills packageSpin (ss_pack2), which starts grey and has no selection listener.
     */
    @Override
    public void setPackageNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                packageSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Enable and tint toggle for packageSpin.
     */
    @Override
    public void setPackageSpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                packageSpin.setEnabled(active);
                packageSpin.setClickable(active);
                if (active == true) {
                    packageSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    packageSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Position of the chosen package.
     */
    @Override
    public int getSelectedPackage() {
        return this.packageSpin.getSelectedItemPosition();
    }

    /**
     * Selects a package position on the UI thread.
     */
    @Override
    public void setSelectedPackage(final int selectedPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                packageSpin.setSelection(selectedPosition);
            }
        });
    }

    /**
     * Status list setter; the text of these entries is what getSelectedStatus returns.
     */
    @Override
    public void setStatusNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                                     android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Status starts with the toolbar tint; this call can disable it and turn it grey.
     */
    @Override
    public void setStatusSpinnerEnabled(final Boolean active) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusSpin.setEnabled(active);
                statusSpin.setClickable(active);
                if (active == true) {
                    statusSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    statusSpin.getBackground().setColorFilter(AppController.getInstance()
                            .getCurrentActivity().getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Unlike the other getters, this returns the item's text rather than its position.
     * getSelectedItem returns null when nothing is selected, so an empty or unset status list
     * makes this throw a NullPointerException.
     */
    @Override
    public String getSelectedStatus() {
        return statusSpin.getSelectedItem().toString();
    }

    /**
     * Format list setter; the format spinner has no enable toggle and no listener.
     */
    @Override
    public void setFormatNames(final List<String> names) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.getInstance().getCurrentActivity(),
                        android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formatSpin.setAdapter(adapter);
            }
        });
    }

    /**
     * Position of the chosen format.
     */
    @Override
    public int getSelectedFormat() {
        return this.formatSpin.getSelectedItemPosition();
    }

    /**
     * Never returns null: when the box holds no text, callers get an empty string; otherwise they
     * get the typed text exactly as entered, untrimmed.
     */
    @Override
    public String getKeyword() {
        if (this.keyword.getText() == null) {
            return "";
        }
        return this.keyword.getText().toString();
    }

    /**
     * Posted to the UI thread because the presenter may call it from a background thread. The
     * Intent is built from AppController's current activity and handed to the base class's
     * doANavigate.
     */
    @Override
    public void navigateResults() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(AppController.getInstance().getCurrentActivity(), StandardResultsActivityImpl.class);
                doANavigate(myIntent, true);
            }
        });
    }

    /**
     * Calls onDetachedFromWindow on each CustomSpinner explicitly before the base pause runs. The
     * null checks cover a pause reached before onCreate has assigned the fields.
     */
    @Override
    public void onPause() {
        if (this.terSpin != null) {
            this.terSpin.onDetachedFromWindow();
        }
        if (this.secSpin != null) {
            this.secSpin.onDetachedFromWindow();
        }
        if (this.priSpin != null) {
            this.priSpin.onDetachedFromWindow();
        }
        if (this.suppSpin != null) {
            this.suppSpin.onDetachedFromWindow();
        }
        if (this.deptSpin != null) {
            this.deptSpin.onDetachedFromWindow();
        }
        if (this.optionSpin != null) {
            this.optionSpin.onDetachedFromWindow();
        }
        if (this.statusSpin != null) {
            this.statusSpin.onDetachedFromWindow();
        }
        if (this.formatSpin != null) {
            this.formatSpin.onDetachedFromWindow();
        }
        if (this.seriesSpin != null) {
            this.seriesSpin.onDetachedFromWindow();
        }
        if (this.packageSpin != null) {
            this.packageSpin.onDetachedFromWindow();
        }
        if (this.discipTypeSpin != null) {
            this.discipTypeSpin.onDetachedFromWindow();
        }
        if (this.discipSpin != null) {
            this.discipSpin.onDetachedFromWindow();
        }

        super.onPause();
    }

    /**
     * Supplies this screen's fixed help text to the base class's showHelp overload.
     */
    @Override
    public void showHelp() {
        this.showHelp("Search for equipment and general items matching the given criteria.");
    }
}
