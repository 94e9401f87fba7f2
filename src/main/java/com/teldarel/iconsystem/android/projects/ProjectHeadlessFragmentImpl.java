/*
 * Holds one data object and one url for each project tab in plain fields, chosen by the tab type
 * passed in, together with a folder index and a doc-tab-only flag. Each getter and setter uses a
 * switch over the same ten PROJECT_TAB_* constants, so those constants must be compile-time ints
 * with distinct values. Types outside those ten, such as PROJECT_TAB_HIERARCHY, have no slot: the
 * getters return null and the setters do nothing. Adding a tab means adding a field plus a case in
 * all four switches.
 */
package com.teldarel.iconsystem.android.projects;

import com.teldarel.iconsystem.android.base.HeadlessFragmentImpl;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;

public class ProjectHeadlessFragmentImpl extends HeadlessFragmentImpl implements ProjectHeadlessFragment {
	/**
	 * Data slots start empty. A null from getData can mean nothing was stored yet, null was
	 * stored, or the type has no slot.
	 */
	private Object info = null;
	private Object docs = null;
	private Object entityProjects = null;
	private Object references = null;
	private Object entityRegisters = null;
	private Object entitySurveys = null;
	private Object team = null;
	private Object registers = null;
	private Object actionPlan = null;
	private Object schedules = null;
	
	/**
	 * Url slots, matched one-to-one with the data slots above by the same tab type.
	 */
	private String infoUrl;
	private String docsUrl;
	private String entityProjectsUrl;
	private String referencesUrl;
	private String entityRegistersUrl;
	private String entitySurveysUrl;
	private String teamUrl;
	private String registersUrl;
	private String actionPlanUrl;
	private String schedulesUrl;
	
	/**
	 * The folder index is 0 until setFolder is called.
	 */
	private int folder;

	/**
	 * Starts false; only setDocTab changes it.
	 */
	private boolean docTabOnly;
	
	public ProjectHeadlessFragmentImpl(){}
	
// ======================================================================================
	@Override
	public Object getData( int type ){
		// For example, getData(PROJECT_TAB_TEAM) returns whatever the last
		// setData(PROJECT_TAB_TEAM, x) stored, or null if nothing was stored.
		switch( type ){
			case ProjectActivityPresenter.PROJECT_TAB_INFO:    return info;
			case ProjectActivityPresenter.PROJECT_TAB_DOCS:    return docs;
			case ProjectActivityPresenter.PROJECT_TAB_REFS:    return references;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_PRO:    return entityProjects;
			case ProjectActivityPresenter.PROJECT_TAB_TEAM:    return team;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_SUR:    return entitySurveys;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_REG:    return entityRegisters;
			case ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN:	return actionPlan;
			case ProjectActivityPresenter.PROJECT_TAB_REGISTERS:	return registers;
			case ProjectActivityPresenter.PROJECT_TAB_SCHEDULES:	return schedules;
		}
		return null;
	}
	
	@Override
	public void setData( int type, Object toSet ){
		// Overwrites the slot without checks, and passing null clears it. An unmatched type falls
		// through the switch and nothing is stored.
		switch( type ){
			case ProjectActivityPresenter.PROJECT_TAB_INFO:    info = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_DOCS:    docs = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_REFS:    references = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_PRO:    entityProjects = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_TEAM:    team = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_SUR:    entitySurveys = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_REG:    entityRegisters = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN:	actionPlan = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_REGISTERS:	registers = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_SCHEDULES:	schedules = toSet; break;
		}
	}
	
// ======================================================================================
	@Override
	public String getUrl( int type ){
		// This uses the same mapping as getData. Keep the case list identical here and in setUrl
		// so that a url stored for a type can be read back.
		switch( type ){
			case ProjectActivityPresenter.PROJECT_TAB_INFO:    return infoUrl;
			case ProjectActivityPresenter.PROJECT_TAB_DOCS:    return docsUrl;
			case ProjectActivityPresenter.PROJECT_TAB_REFS:    return referencesUrl;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_PRO:    return entityProjectsUrl;
			case ProjectActivityPresenter.PROJECT_TAB_TEAM:    return teamUrl;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_SUR:    return entitySurveysUrl;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_REG:    return entityRegistersUrl;
			case ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN:	return actionPlanUrl;
			case ProjectActivityPresenter.PROJECT_TAB_REGISTERS:	return registersUrl;
			case ProjectActivityPresenter.PROJECT_TAB_SCHEDULES:	return schedulesUrl;
		}
		return null;
	}
	
	@Override
	public void setUrl( int type, String toSet ){
		// A url set for an unlisted type is dropped without notice, and getUrl then returns null
		// for that type.
		switch( type ){
			case ProjectActivityPresenter.PROJECT_TAB_INFO:    infoUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_DOCS:    docsUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_REFS:    referencesUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_PRO:    entityProjectsUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_TEAM:    teamUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_SUR:    entitySurveysUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ENT_REG:    entityRegistersUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN:	actionPlanUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_REGISTERS:	registersUrl = toSet; break;
			case ProjectActivityPresenter.PROJECT_TAB_SCHEDULES:	schedulesUrl = toSet; break;
		}
	}
	
	@Override
	public int getFolder(){
		return folder;
	}
	
	@Override
	public void setFolder( int toSet ){
		folder = toSet;
	}

	@Override
	public boolean getDocTab(){
		return docTabOnly;
	}

	@Override
	public void setDocTab( boolean toSet ){
		docTabOnly = toSet;
	}
}
