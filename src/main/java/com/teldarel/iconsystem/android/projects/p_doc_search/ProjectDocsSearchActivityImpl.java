/*
 * Android screen that gathers document-search criteria (keywords, company, user, statuses, file
 * types, tags, upload date range, project status and template) and hands them to a
 * ProjectDocSearchActivityPresenter. The presenter fills spinners through the set...Names and
 * set...Items methods, each of which posts its work to the UI thread. It reads the user's choices
 * back through the getters, which return spinner positions, selected index lists or raw text. A
 * company selection and the search button are forwarded to the presenter, which may then call
 * navigateResults to open the type-level results screen.
 */
package com.teldarel.iconsystem.android.projects.p_doc_search;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.custom_views.MultiSelectSpinner;
import com.teldarel.iconsystem.android.projects.p_doc_search_type_level_results.ProjectDocsSearchTypeLevelResultsActivityImpl;
import com.teldarel.iconsystem.common.navigation.NavDao;
import com.teldarel.iconsystem.common.projects.docsearch.ProjectDocSearchActivityPresenter;
import com.teldarel.iconsystem.common.projects.docsearch.ProjectDocsSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProjectDocsSearchActivityImpl extends ActivityViewImpl implements ProjectDocsSearchActivity {

    /**
     * Last picked upload dates, initialised to the current time; they only seed the date dialogs,
     * while the presenter reads the dates from the text views instead.
     */
    private final Calendar startDate = Calendar.getInstance();
    private final Calendar endDate = Calendar.getInstance();
    private EditText keyword;
    private CustomSpinner company;
    private CustomSpinner user;
    private MultiSelectSpinner docStatus;
    private MultiSelectSpinner fileType;
    private MultiSelectSpinner fileTags;
    private TextView uploadFrom;
    private TextView uploadTil;
    private EditText projectKeyword;
    private CustomSpinner projectStatus;
    private CustomSpinner projectTemplate;

    /**
     * Day-month-year with zero padding, so a day of 5 in month 3 shows as 05-03 followed by the
     * four-digit year; getStartDate and getEndDate return text in this shape.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Project type passed in by the launching intent; it is returned to the presenter and used to
     * name projects in the help text.
     */
    private int pTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_docs_search);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        // A missing extra yields 0.
        pTypeId = getIntent().getIntExtra("pTypeId", 0);

        keyword = (EditText) findViewById(R.id.docs_keyword);
        company = (CustomSpinner) findViewById(R.id.docs_company);
        // Spinner and date field backgrounds are tinted with the toolbar colour, except the user
        // spinner, which starts in light grey to match the disabled look set by
        // setUserSpinnerEnabled(false).
        company.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        user = (CustomSpinner) findViewById(R.id.docs_user);
        user.getBackground().setColorFilter(getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        docStatus = (MultiSelectSpinner) findViewById(R.id.docs_status);
        docStatus.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        fileType = (MultiSelectSpinner) findViewById(R.id.docs_types);
        fileType.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        fileTags = (MultiSelectSpinner) findViewById(R.id.docs_tags);
        fileTags.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        uploadFrom = (TextView) findViewById(R.id.docs_upload_from);
        uploadFrom.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        uploadTil = (TextView) findViewById(R.id.docs_upload_until);
        uploadTil.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        projectKeyword = (EditText) findViewById(R.id.docs_proj_keyword);
        projectStatus = (CustomSpinner) findViewById(R.id.docs_proj_status);
        projectStatus.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        projectTemplate = (CustomSpinner) findViewById(R.id.docs_model);
        projectTemplate.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);

        // Called only after every view field is bound.
        afterLayoutSet(null);

        // The presenter is created after all views are found, so any view method it calls during
        // construction finds its fields set.
        presenter = new ProjectDocSearchActivityPresenter(this);

        // Company choices are passed to the presenter by position, which matches the index in the
        // list last given to setCompanyNames.
        company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((ProjectDocSearchActivityPresenter) presenter).companySpinnerItemSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores the picked date in startDate so the next dialog opens on it, then shows it
        // formatted. The month arrives zero-based, as Calendar.set expects, so it is passed
        // through unchanged.
        final DatePickerDialog.OnDateSetListener fromListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int m,
                                  int dayOfMonth) {
                startDate.set(year, m, dayOfMonth);
                uploadFrom.setText(dateFormatter.format(startDate.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener untilListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int m,
                                  int dayOfMonth) {
                endDate.set(year, m, dayOfMonth);
                uploadTil.setText(dateFormatter.format(endDate.getTime()));
            }
        };

        uploadFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on the activity AppController reports as current, opened on
                // the year, month and day held in startDate.
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(AppController.getInstance().
                        getCurrentActivity(), fromListener, startDate
                        .get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.setTitle("Enter Start Date");
                fromDatePickerDialog.show();
            }
        });

        // A long press clears the shown start date, so getStartDate then returns an empty string;
        // startDate keeps its value, so the dialog still reopens on the last pick. Returning true
        // consumes the press.
        uploadFrom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                uploadFrom.setText("");
                return true;
            }
        });

        uploadTil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog tillDatePickerDialog = new DatePickerDialog(AppController.getInstance().
                        getCurrentActivity(), untilListener, endDate
                        .get(Calendar.YEAR), endDate.get(Calendar.MONTH),
                        endDate.get(Calendar.DAY_OF_MONTH));
                tillDatePickerDialog.setTitle("Enter End Date");
                tillDatePickerDialog.show();
            }
        });

        // Same as the start field: clears only the text, leaving endDate as the dialog's starting
        // point.
        uploadTil.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                uploadTil.setText("");
                return true;
            }
        });

        // Search hands control to the presenter, which reads the criteria back through this
        // class's getters.
        findViewById(R.id.docs_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProjectDocSearchActivityPresenter) presenter).searchPressed();
            }
        });
    }

    @Override
    public int getProjectTypeId() {
        return pTypeId;
    }

    @Override
    public void hideTags() {
        // Wrapped in runOnUiThread, as are the other setters, so the presenter may call it from
        // any thread; both the label and the tag spinner are removed from the layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.docs_tags_label).setVisibility(View.GONE);
                fileTags.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getDocKeyword() {
        // Returns the text exactly as typed, an empty string when nothing was entered.
        return keyword.getText().toString();
    }

    @Override
    public void setCompanyNames(final List<String> companyNames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built over the given list on each call, replacing earlier
                // entries; spinner positions then equal indices into companyNames.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AppController.getInstance().
                        getCurrentActivity(), android.R.layout.simple_spinner_item, companyNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                company.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    public int getSelectedCompany() {
        // Position in the list last passed to setCompanyNames; Spinner reports
        // AdapterView.INVALID_POSITION (-1) when nothing is selected, for example before any names
        // are set.
        return company.getSelectedItemPosition();
    }

    @Override
    public void setUserSpinnerEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both enabled and clickable are switched together, and the background tint
                // follows: toolbar colour when enabled, light grey when not.
                user.setEnabled(enabled);
                user.setClickable(enabled);

                if (enabled) {
                    user.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
                } else {
                    user.getBackground().setColorFilter(getResources().getColor(R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    @Override
    public void setUserNames(final List<String> userNames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AppController.getInstance().
                        getCurrentActivity(), android.R.layout.simple_spinner_item, userNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The adapter is replaced, so any earlier user selection refers to the old list;
                // setSelectedUser can then pick an index into userNames.
                user.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    public int getSelectedUser() {
        return user.getSelectedItemPosition();
    }

    @Override
    public void setSelectedUser(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the selection applies after any setUserNames call
                // queued before it.
                user.setSelection(index);
            }
        });
    }

    @Override
    public void setProjectStatusNames(final List<String> statusNames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AppController.getInstance().
                        getCurrentActivity(), android.R.layout.simple_spinner_item, statusNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Positions returned by getSelectedProjectStatus index into statusNames.
                projectStatus.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    public int getSelectedProjectStatus() {
        return projectStatus.getSelectedItemPosition();
    }

    @Override
    public void setProjectTemplateNames(final List<String> templateNames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AppController.getInstance().
                        getCurrentActivity(), android.R.layout.simple_spinner_item, templateNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Positions returned by getSelectedProjectTemplate index into templateNames.
                projectTemplate.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    public int getSelectedProjectTemplate() {
        return projectTemplate.getSelectedItemPosition();
    }

    @Override
    public void setFileTypeItems(final List<String> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileType.setItems(items);
            }
        });
    }

    @Override
    public List<Integer> getSelectedFileTypes() {
        // Returns the indices the multi-select spinner reports as chosen among the items set by
        // setFileTypeItems.
        return fileType.getSelectedIndicies();
    }

    @Override
    public void setDocStatusItems(final List<String> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                docStatus.setItems(items);
            }
        });
    }

    @Override
    public List<Integer> getSelectedDocStatus() {
        return docStatus.getSelectedIndicies();
    }

    @Override
    public void setFileTagItems(final List<String> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileTags.setItems(items);
            }
        });
    }

    @Override
    public List<Integer> getSelectedFileTags() {
        return fileTags.getSelectedIndicies();
    }

    @Override
    public String getStartDate() {
        // Returns the displayed text, in dd-MM-yyyy form after a pick, or an empty string after a
        // long-press clear.
        return uploadFrom.getText().toString();
    }

    @Override
    public String getEndDate() {
        return uploadTil.getText().toString();
    }

    @Override
    public String getProjectKeyword() {
        return projectKeyword.getText().toString();
    }

    @Override
    public void navigateResults() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the type-level results screen from the current activity; no extras are
                // added to the intent here.
                doANavigate(new Intent(AppController.getInstance().getCurrentActivity(),
                        ProjectDocsSearchTypeLevelResultsActivityImpl.class), true);
            }
        });
    }

    @Override
    public void onPause() {
        // Only the user, company and status spinners get onDetachedFromWindow; the null checks
        // cover a pause that comes before onCreate has bound them, and super.onPause runs last.
        if (user != null) {
            user.onDetachedFromWindow();
        }

        if (company != null) {
            company.onDetachedFromWindow();
        }

        if (docStatus != null) {
            docStatus.onDetachedFromWindow();
        }

        super.onPause();
    }

    @Override
    public void showHelp() {
        // The help text names projects by the display string NavDao gives for "Project" under this
        // screen's pTypeId.
        showHelp("Search for documents matching the given criteria across all " + NavDao.getInstance().getDisplay("Project", pTypeId) + ".");
    }
}
