/*
 * View contract for the tabbed project screen. The presenter adds one fragment per tab type, and
 * reads each fragment's URL and data through the per-type accessors. Those values are copied into
 * the headless setters so they survive saveState and restoreState. A document-only mode and a
 * folder index are kept the same way, in live and headless pairs.
 */
package com.teldarel.iconsystem.common.projects;

import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.TabbedActivityView;

public interface ProjectActivity extends TabbedActivityView {

    void addRegistersFrag(String name);

    void addSchedulesFrag(String name);

    void addDocsFrag(String name);

    void addInfoFrag(String name);

    void addEntProjectsFrag(String name);

    void addTeamFrag(String name);

    void addEntSurveysFrag(String name);

    void addActionPlanFrag(String name);

    /**
     * The type argument of these four methods is one of ProjectActivityPresenter's PROJECT_TAB_
     * constants; saveState copies types 1 to 10 from the getters into the headless setters.
     */
    String getFragmentUrl(int type);

    Object getFragmentData(int type);

    void setHeadlessUrl(int type, String url);

    void setHeadlessData(int type, Object data);

    /**
     * When true, the presenter builds only a documents tab and uses "Documents" as the breadcrumb
     * root.
     */
    boolean getDocTabOnly();

    void setDocTabOnly(boolean docTabOnly);

    void showSystemFolderSelectDialog(String headlessFolderPath);

    void setLoadDocFirst(boolean updated);

    int getHeadlessFolder();

    void setFolderIndex(int folderIndex);

    void setHeadlessFolder(int folderIndex);

    @Override
    Object getHeadlessData(int type);

    void setHeadlessDocTab(boolean docTabOnly);

    boolean getHeadlessDocTab();

    void setNavCrumbLabel(String label);

    int getFolderIndex();

    boolean getLoadDocFirst();

    void addEntRegistersFrag(String tabName);

    int getProjectTypeId();

    int getProjectId();

    @Override
    void navigateProjectSearch(int tab);

    void setDao(Dao holdingDao);

    void navigatePSSContent();

    void addRefsFrag(String name);

    void addHierarchyFrag();

    void navigateActionPlanDetails();
}
