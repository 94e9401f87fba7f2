/*
 * Maps each DaoCode value to a new data-access object, so callers get a Dao by naming the one they
 * need rather than constructing an implementation class themselves. The static create method
 * switches on the code and builds a fresh instance on every call with no caching, so two calls
 * never share state through this method. Only the datasheet offline-update code adds a step after
 * construction: it tags the instance with its code, so one implementation class serves two codes.
 * The two public static fields are separate shared slots that create does not touch.
 */
package com.teldarel.iconsystem.common.utils;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragDao;
import com.teldarel.iconsystem.common.contacts.details.ContactDetailsDaoImpl;
import com.teldarel.iconsystem.common.contacts.directory.AddressbookDaoImpl;
import com.teldarel.iconsystem.common.datasheets.DatasheetDaoImpl;
import com.teldarel.iconsystem.common.filesharing.details.FileShareDetailsDaoImpl;
import com.teldarel.iconsystem.common.filesharing.details.UploadTypeCheckDaoImpl;
import com.teldarel.iconsystem.common.filesharing.projlist.ProjectListDaoImpl;
import com.teldarel.iconsystem.common.filesharing.revision.RevisionCheckDaoImpl;
import com.teldarel.iconsystem.common.home.HomeDaoImpl;
import com.teldarel.iconsystem.common.inbox.mail.MailDaoImpl;
import com.teldarel.iconsystem.common.inbox.mail.MessageDeleteDaoImpl;
import com.teldarel.iconsystem.common.inbox.mail.MessageRequestDaoImpl;
import com.teldarel.iconsystem.common.inbox.tasks.TasksDaoImpl;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueRequestDaoImpl;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueSubmitDaoImpl;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessRequestDaoImpl;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessSubmitDaoImpl;
import com.teldarel.iconsystem.common.login.LoginAuthDao;
import com.teldarel.iconsystem.common.navigation.left.LeftNavDaoImpl;
import com.teldarel.iconsystem.common.navigation.right.RightNavDaoImpl;
import com.teldarel.iconsystem.common.projects.ProjectDaoImpl;
import com.teldarel.iconsystem.common.projects.actionplan.ActionPlanDaoImpl;
import com.teldarel.iconsystem.common.projects.actionplandetails.ActionPlanDetailsDaoImpl;
import com.teldarel.iconsystem.common.projects.docresults.PDocSearchTypeLevelResultsDaoImpl;
import com.teldarel.iconsystem.common.projects.docresults.PDocSearchTypeLevelResultsIncrementalDaoImpl;
import com.teldarel.iconsystem.common.projects.docsearch.PDocSearchDaoImpl;
import com.teldarel.iconsystem.common.projects.documents.DocsDaoImpl;
import com.teldarel.iconsystem.common.projects.entityprojects.EntProjectsDaoImpl;
import com.teldarel.iconsystem.common.projects.entityregisters.EntRegistersDaoImpl;
import com.teldarel.iconsystem.common.projects.entitysurveys.EntSurveysDaoImpl;
import com.teldarel.iconsystem.common.projects.filedetails.FileDetailsDaoImpl;
import com.teldarel.iconsystem.common.projects.information.InformationDaoImpl;
import com.teldarel.iconsystem.common.projects.projresults.ProjectSearchResultsDaoImpl;
import com.teldarel.iconsystem.common.projects.projsearch.ProjectSearchDaoImpl;
import com.teldarel.iconsystem.common.projects.references.ReferencesDaoImpl;
import com.teldarel.iconsystem.common.projects.register.RegisterDaoImpl;
import com.teldarel.iconsystem.common.projects.schedules.SchedulesDaoImpl;
import com.teldarel.iconsystem.common.projects.schedules.pss_content.PssContentDaoImpl;
import com.teldarel.iconsystem.common.projects.survresults.SurveySearchResultsDaoImpl;
import com.teldarel.iconsystem.common.projects.survsearch.SurveySearchDaoImpl;
import com.teldarel.iconsystem.common.projects.team.TeamDaoImpl;
import com.teldarel.iconsystem.common.rds.RoomSearchDaoImpl;
import com.teldarel.iconsystem.common.stdsearch.results.StdSearchResultsDaoImpl;
import com.teldarel.iconsystem.common.stdsearch.search.StdSearchDaoImpl;

/**
 * Used only through its static members; nothing here needs an instance.
 */
public class DaoFactory {

    /**
     * Keys for create. Each constant needs a matching case in create, otherwise create falls
     * through to default and returns null rather than failing at compile time.
     */
    public enum DaoCode {
        SALT_DAO, AUTHENTICATE_DAO,
        HOME_DAO, LEFT_NAV_DAO,
        ADDRESSBOOK_DAO,
        CONTACT_DETAILS_DAO,
        FILE_DETAILS_DAO, STD_SEARCH_DAO, STD_SEARCH_RESULTS_DAO, DATASHEET_DAO, RIGHT_NAV_DAO, ROOM_SEARCH_DAO,
        PROJECTS_DAO, PROJECTS_SEARCH_DAO, PROJECTS_SEARCH_RESULTS_DAO,
        SURVEY_SEARCH_DAO, SURVEY_SEARCH_RESULTS_DAO,
        PROJECTS_DOCS_TYPE_SEARCH_DAO, PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO, PROJECTS_DOCS_TYPE_SEARCH_RESULTS_INCREMENTAL_DAO,
        PROJECTS_INFO_DAO, PROJECTS_DOCS_DAO, PROJECTS_REFERENCES_DAO,
        PROJECTS_ENT_PROJECTS_DAO, PROJECTS_TEAM_DAO, PROJECTS_ENT_SURVEYS_DAO, PROJECTS_ENT_REGISTERS_DAO, PROJECTS_SURVEY_ACTION_PLAN_DAO,
        PROJECTS_SURVEY_REGISTER_DAO,PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO,PROJECT_SCHEDULES_DAO,
        FILE_SHARE_PROJECT_LIST,FILE_SHARE_REVISION_CHECK,FILE_SHARING_FILE_DETAILS,FILE_SHARING_UPLOAD_TYPE_CHECK,
        PSS_CONTENT_DAO, MAIL_DAO, TASKS_DAO, PROJECT_ACCESS_REQUEST_DAO, PROJECT_ACCESS_SUBMIT_DAO, DOCUMENT_ISSUE_REQUEST_DAO, DOCUMENT_ISSUE_SUBMIT_DAO,
        MAIL_REQUEST_DAO, MAIL_DELETE_DAO, DATASHEET_OFFLINE_UPDATE
    }

    /**
     * Public, static and mutable, so one reference is shared across the whole program and the last
     * assignment wins; create neither reads nor assigns it.
     */
    public static FragDao projectsLoaderDao;
    /**
     * Follows the same sharing rules as projectsLoaderDao but is typed as the general Dao rather
     * than FragDao; create leaves it untouched.
     */
    public static Dao holdingDao;

    /**
     * Returns a new instance on every call; for example, two calls with HOME_DAO give two distinct
     * HomeDaoImpl objects. A code with no case yields null, so callers must check the result
     * before use, and a null daoCode makes the switch throw NullPointerException before any case
     * is tried.
     */
    public static Dao create(DaoCode daoCode) {
        switch (daoCode) {
            // The cases are not in the enum's declaration order, which does not matter because
            // each case returns at once and none falls through to the next.
            case AUTHENTICATE_DAO:
                return new LoginAuthDao();
            case LEFT_NAV_DAO:
                return new LeftNavDaoImpl();
            case HOME_DAO:
                return new HomeDaoImpl();
            case ADDRESSBOOK_DAO:
                return new AddressbookDaoImpl();
            case CONTACT_DETAILS_DAO:
                return new ContactDetailsDaoImpl();
            case FILE_DETAILS_DAO:
                return new FileDetailsDaoImpl();
            case STD_SEARCH_DAO:
                return new StdSearchDaoImpl();
            case STD_SEARCH_RESULTS_DAO:
                return new StdSearchResultsDaoImpl();
            // This builds the same implementation as DATASHEET_DAO, but setCode stamps the
            // instance with DATASHEET_OFFLINE_UPDATE so the object carries the code that produced
            // it. Without this call the two codes would produce identically built objects.
            case DATASHEET_OFFLINE_UPDATE:
                Dao dataSheetDao = new DatasheetDaoImpl();
                dataSheetDao.setCode(DaoCode.DATASHEET_OFFLINE_UPDATE);
                return dataSheetDao;
            // There is no setCode call here, so this datasheet instance keeps whatever code its
            // own constructor leaves.
            case DATASHEET_DAO:
                return new DatasheetDaoImpl();
            case RIGHT_NAV_DAO:
                return new RightNavDaoImpl();
            case ROOM_SEARCH_DAO:
                return new RoomSearchDaoImpl();
            case PROJECTS_DAO:
                return new ProjectDaoImpl();
            case PROJECTS_SEARCH_DAO:
                return new ProjectSearchDaoImpl();
            case PROJECTS_SEARCH_RESULTS_DAO:
                return new ProjectSearchResultsDaoImpl();
            // The three project document-type search codes map to three separate classes; the
            // incremental results variant is its own class, not a setting on the full results
            // class.
            case PROJECTS_DOCS_TYPE_SEARCH_DAO:
                return new PDocSearchDaoImpl();
            case PROJECTS_DOCS_TYPE_SEARCH_RESULTS_DAO:
                return new PDocSearchTypeLevelResultsDaoImpl();
            case PROJECTS_DOCS_TYPE_SEARCH_RESULTS_INCREMENTAL_DAO:
                return new PDocSearchTypeLevelResultsIncrementalDaoImpl();
            case SURVEY_SEARCH_DAO:
                return new SurveySearchDaoImpl();
            case SURVEY_SEARCH_RESULTS_DAO:
                return new SurveySearchResultsDaoImpl();
            case PROJECTS_INFO_DAO:
                return new InformationDaoImpl();
            case PROJECTS_TEAM_DAO:
                return new TeamDaoImpl();
            case PROJECTS_DOCS_DAO:
                return new DocsDaoImpl();
            case PROJECTS_REFERENCES_DAO:
                return new ReferencesDaoImpl();
            case PROJECTS_ENT_PROJECTS_DAO:
                return new EntProjectsDaoImpl();
            case PROJECTS_ENT_SURVEYS_DAO:
                return new EntSurveysDaoImpl();
            case PROJECTS_ENT_REGISTERS_DAO:
                return new EntRegistersDaoImpl();
            case PROJECTS_SURVEY_ACTION_PLAN_DAO:
                return new ActionPlanDaoImpl();
            case PROJECTS_SURVEY_ACTION_PLAN_DETAILS_DAO:
                return new ActionPlanDetailsDaoImpl();
            case PROJECTS_SURVEY_REGISTER_DAO:
                return new RegisterDaoImpl();
            case PROJECT_SCHEDULES_DAO:
                return new SchedulesDaoImpl();
            case PSS_CONTENT_DAO:
                return new PssContentDaoImpl();
            // The file-sharing codes have no _DAO suffix in their names but are mapped the same
            // way as the rest.
            case FILE_SHARE_PROJECT_LIST:
                return new ProjectListDaoImpl();
            case FILE_SHARE_REVISION_CHECK:
                return new RevisionCheckDaoImpl();
            case FILE_SHARING_FILE_DETAILS:
                return new FileShareDetailsDaoImpl();
            case FILE_SHARING_UPLOAD_TYPE_CHECK:
                return new UploadTypeCheckDaoImpl();
            case MAIL_DAO:
                return new MailDaoImpl();
            case TASKS_DAO:
                return new TasksDaoImpl();
            case PROJECT_ACCESS_REQUEST_DAO:
                return new ProjectAccessRequestDaoImpl();
            case PROJECT_ACCESS_SUBMIT_DAO:
                return new ProjectAccessSubmitDaoImpl();
            case DOCUMENT_ISSUE_REQUEST_DAO:
                return new DocumentIssueRequestDaoImpl();
            case DOCUMENT_ISSUE_SUBMIT_DAO:
                return new DocumentIssueSubmitDaoImpl();
            // The mail request and delete codes map to Message-named classes from the mail
            // package, not to MailDaoImpl.
            case MAIL_REQUEST_DAO:
                return new MessageRequestDaoImpl();
            case MAIL_DELETE_DAO:
                return new MessageDeleteDaoImpl();
            // Reached only by codes without a case above, which in the enum as declared is just
            // SALT_DAO.
            default:
                return null;
        }
    }

}
