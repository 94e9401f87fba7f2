/*
 * Drives the project type document search screen. It fills the filter pickers from the options
 * DAO, keeps the user picker in step with the chosen company, and turns the chosen filters into a
 * query string. It then starts a results DAO with that string. Picker positions are mapped to
 * record ids through the DAO, subtracting one where the list starts with "All". When the results
 * DAO reports status 200, it is left in DaoFactory.holdingDao and the view is told to navigate to
 * the results; other updates go to the base presenter.
 */
package com.teldarel.iconsystem.common.projects.docsearch;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;
import com.teldarel.iconsystem.common.utils.TranslateString;

import java.util.ArrayList;
import java.util.List;

public class ProjectDocSearchActivityPresenter extends BasePresenter
{
    public ProjectDocSearchActivityPresenter(ActivityView ui)
    {
        super(ui, null, DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_DAO, "Project Type Doc Search (All Types)");
    }

    @Override
    public void initViewsData()
    {
        ((ProjectDocsSearchActivity)activity).setProjectTemplateNames(((PDocSearchDao)dao).getTemplateNames(((ProjectDocsSearchActivity)activity).getProjectTypeId()));
        ((ProjectDocsSearchActivity)activity).setProjectStatusNames(((PDocSearchDao)dao).getStatusNames(((ProjectDocsSearchActivity)activity).getProjectTypeId()));
        ((ProjectDocsSearchActivity)activity).setCompanyNames(((PDocSearchDao)dao).getCompanyNames());
        // Until a company is chosen, the user picker holds only "All" and stays disabled, so a
        // user position above 0 implies a company position above 0.
        List<String> tempUserNames = new ArrayList<>();
        tempUserNames.add("All");
        ((ProjectDocsSearchActivity)activity).setUserNames(tempUserNames);
        ((ProjectDocsSearchActivity)activity).setSelectedUser(0);
        ((ProjectDocsSearchActivity)activity).setUserSpinnerEnabled(false);
        ((ProjectDocsSearchActivity)activity).setDocStatusItems(((PDocSearchDao)dao).getFileStatus());
        ((ProjectDocsSearchActivity)activity).setFileTypeItems(((PDocSearchDao)dao).getFileTypes());
        // A zero count, which the DAO also returns on a parse error, hides the tag picker instead
        // of filling it.
        if(((PDocSearchDao)dao).getNumTags() == 0)
            ((ProjectDocsSearchActivity)activity).hideTags();
        else
            ((ProjectDocsSearchActivity)activity).setFileTagItems(((PDocSearchDao)dao).getFileTags());
    }

    @Override
    public void update(int status, Dao holdingDao)
    {
        // Only a successful load of the results DAO is handled here; any other status or DAO falls
        // through to the base presenter.
        if (status == 200 && holdingDao.getCode() == DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO)
        {
            activity.hideDownloadingDialog();
            // This presenter stops listening to the results DAO and leaves it in the static
            // DaoFactory.holdingDao before telling the view to navigate.
            holdingDao.unregister(this);
            DaoFactory.holdingDao = holdingDao;
            ((ProjectDocsSearchActivity)activity).navigateResults();
        }
        else
            super.update(status, holdingDao);
    }

    public void companySpinnerItemSelected(int position)
    {
        // Position 0 is "All"; position p maps to companies[p - 1], e.g. the third entry (p = 2)
        // reads the second company's id.
        if(position > 0)
        {
            int companyId = ((PDocSearchDao) dao).getCompanyId(position - 1);
            ((ProjectDocsSearchActivity) activity).setUserNames(((PDocSearchDao) dao).getUsers(companyId));
            ((ProjectDocsSearchActivity) activity).setSelectedUser(0);
            ((ProjectDocsSearchActivity) activity).setUserSpinnerEnabled(true);
        }
        else
        {
            // Choosing "All" again resets the users to the single placeholder and disables the
            // picker.
            List<String> tempUserNames = new ArrayList<>();
            tempUserNames.add("All");
            ((ProjectDocsSearchActivity) activity).setUserNames(tempUserNames);
            ((ProjectDocsSearchActivity) activity).setSelectedUser(0);
            ((ProjectDocsSearchActivity) activity).setUserSpinnerEnabled(false);
        }
    }

    public void searchPressed()
    {
        activity.hideKeyboard();

        String keyword = ((ProjectDocsSearchActivity)activity).getDocKeyword();
        int selectedCompanyPos = ((ProjectDocsSearchActivity)activity).getSelectedCompany();
        int selectedUserPos = ((ProjectDocsSearchActivity)activity).getSelectedUser();
        List<Integer> selectedFileTags = ((ProjectDocsSearchActivity)activity).getSelectedFileTags();
        List<Integer> selectedFileTypes = ((ProjectDocsSearchActivity)activity).getSelectedFileTypes();
        List<Integer> selectedDocStatuses = ((ProjectDocsSearchActivity)activity).getSelectedDocStatus();
        String startDate = ((ProjectDocsSearchActivity)activity).getStartDate();
        String endDate = ((ProjectDocsSearchActivity)activity).getEndDate();

        // Null text becomes empty, so the length and isEmpty checks below cannot fail on these
        // three values.
        if(keyword == null)
            keyword = "";
        if(startDate == null)
            startDate = "";
        if(endDate == null)
            endDate = "";

        // The keyword is required: fewer than four characters, including an empty field, stops the
        // search with a message.
        if(keyword.length() < 4)
            activity.showSnack("Please enter at least four characters for Keyword.");
        else
        {
            // Each filter appends its own &Name=value pair, so the string starts with & and is
            // added to the base search URL in doASearch. For example, keyword pump, company
            // position 2 and tags at positions 0 and 3 give &Keyword=<encoded pump>&CompanyID=<id
            // of companies[1]>&FileTags=<tag 0 id>,<tag 3 id>&ProjectTypeID=...
            String searchQuery = "";

            if(!keyword.isEmpty())
                searchQuery += "&Keyword=" + TranslateString.translateToHtml(keyword);
            if(selectedCompanyPos > 0)
                searchQuery += "&CompanyID="+((PDocSearchDao)dao).getCompanyId(selectedCompanyPos-1);
            // The user id is looked up within the selected company's filtered users, which relies
            // on the company position being above 0.
            if(selectedUserPos > 0)
                searchQuery += "&UserID="+((PDocSearchDao)dao).getUserId(((PDocSearchDao)dao).getCompanyId(selectedCompanyPos-1), selectedUserPos-1);
            if(!selectedFileTags.isEmpty())
            {
                searchQuery += "&FileTags=";
                // Multi-select values are joined with commas; the i > 0 check puts a separator
                // only between items, never at the end.
                for(int i = 0; i < selectedFileTags.size(); i++)
                {
                    if(i > 0)
                        searchQuery += ",";
                    searchQuery += ((PDocSearchDao) dao).getFileTagId(selectedFileTags.get(i));
                }
            }
            if(!selectedDocStatuses.isEmpty())
            {
                searchQuery += "&FileStatus=";
                for(int i = 0; i < selectedDocStatuses.size(); i++)
                {
                    if(i > 0)
                        searchQuery += ",";
                    // Statuses and file types are sent as encoded text rather than ids. Their
                    // lists have no "All" entry, so the selected positions index them directly.
                    searchQuery += TranslateString.translateToHtml(((PDocSearchDao) dao).getFileStatus().get(selectedDocStatuses.get(i)));
                }
            }
            if(!selectedFileTypes.isEmpty())
            {
                searchQuery += "&FileTypes=";
                for(int i = 0; i < selectedFileTypes.size(); i++)
                {
                    if(i > 0)
                        searchQuery += ",";
                    searchQuery += TranslateString.translateToHtml(((PDocSearchDao) dao).getFileTypes().get(selectedFileTypes.get(i)));
                }
            }
            if(!startDate.isEmpty())
                searchQuery += "&StartDate=" + TranslateString.translateToHtml(startDate);
            if(!endDate.isEmpty())
                searchQuery += "&EndDate=" + TranslateString.translateToHtml(endDate);

            // The project type id is always sent, and the template and status filters below use it
            // to map picker positions to ids.
            searchQuery += "&ProjectTypeID=" + ((ProjectDocsSearchActivity) activity).getProjectTypeId();
            String projectKeyword = ((ProjectDocsSearchActivity) activity).getProjectKeyword();

            if(!projectKeyword.isEmpty())
                searchQuery += "&ProjectKeyword=" + TranslateString.translateToHtml(projectKeyword);
            int selectedProjTemplatePos = ((ProjectDocsSearchActivity) activity).getSelectedProjectTemplate();
            // Template and status positions are reduced by one because their pickers start with
            // "All".
            if(selectedProjTemplatePos > 0)
                searchQuery += "&ModelID="+ ((PDocSearchDao)dao).getTemplateId(((ProjectDocsSearchActivity) activity).getProjectTypeId(), selectedProjTemplatePos - 1);
            int selectedProjStatusPos = ((ProjectDocsSearchActivity) activity).getSelectedProjectStatus();
            if(selectedProjStatusPos > 0)
                searchQuery += "&ProjectStatusID="+ ((PDocSearchDao)dao).getStatusId(((ProjectDocsSearchActivity) activity).getProjectTypeId(), selectedProjStatusPos - 1);
            doASearch(searchQuery);
        }
    }

    private void doASearch(String searchQuery)
    {
        // The dialog stays up until update hides it on a 200 result from the results DAO.
        activity.showDownloadingDialog("Searching");

        String query = StringManager.url_p_doc_search + searchQuery;

        Dao search = DaoFactory.create(DaoFactory.DaoCode.PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO);
        if (search != null)
        {
            search.setUrl(query);
            // Registering before loadData lets update receive the status of this load.
            search.register(this);

            search.loadData();
        }
    }
}
