package com.teldarel.iconsystem.android.projects;

import com.teldarel.iconsystem.android.base.HeadlessFragmentImpl;

/**
 * Holds the last data and url of each project tab by type 1 to 10. Everything starts null, the
 * folder starts at 0 and docTabOnly starts false.
 */
public class ProjectHeadlessFragmentImpl extends HeadlessFragmentImpl implements ProjectHeadlessFragment {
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
	
	private int folder;

	private boolean docTabOnly;
	
	public ProjectHeadlessFragmentImpl(){}
	
// ======================================================================================
	@Override
	public Object getData( int type ){
		// Type 3 is references and type 4 is entity projects, so the numbering differs from the
		// field order. Any other type, including 0 for hierarchy, returns null.
		switch( type ){
			case 1:    return info;
			case 2:    return docs;
			case 3:    return references;
			case 4:    return entityProjects;
			case 5:    return team;
			case 6:    return entitySurveys;
			case 7:    return entityRegisters;
			case 8:	return actionPlan;
			case 9:	return registers;
			case 10:	return schedules;
		}
		return null;
	}
	
	@Override
	public void setData( int type, Object toSet ){
		// Unknown types are ignored and nothing is stored. Keep the numbering in step with
		// getData.
		switch( type ){
			case 1:    info = toSet; break;
			case 2:    docs = toSet; break;
			case 3:    references = toSet; break;
			case 4:    entityProjects = toSet; break;
			case 5:    team = toSet; break;
			case 6:    entitySurveys = toSet; break;
			case 7:    entityRegisters = toSet; break;
			case 8:	actionPlan = toSet; break;
			case 9:	registers = toSet; break;
			case 10:	schedules = toSet; break;
		}
	}
	
// ======================================================================================
	@Override
	public String getUrl( int type ){
		// Same numbering as getData. All four switches must change together, or a tab reads
		// another tab's url.
		switch( type ){
			case 1:    return infoUrl;
			case 2:    return docsUrl;
			case 3:    return referencesUrl;
			case 4:    return entityProjectsUrl;
			case 5:    return teamUrl;
			case 6:    return entitySurveysUrl;
			case 7:    return entityRegistersUrl;
			case 8:	return actionPlanUrl;
			case 9:	return registersUrl;
			case 10:	return schedulesUrl;
		}
		return null;
	}
	
	@Override
	public void setUrl( int type, String toSet ){
		// Unknown types leave every url unchanged.
		switch( type ){
			case 1:    infoUrl = toSet; break;
			case 2:    docsUrl = toSet; break;
			case 3:    referencesUrl = toSet; break;
			case 4:    entityProjectsUrl = toSet; break;
			case 5:    teamUrl = toSet; break;
			case 6:    entitySurveysUrl = toSet; break;
			case 7:    entityRegistersUrl = toSet; break;
			case 8:	actionPlanUrl = toSet; break;
			case 9:	registersUrl = toSet; break;
			case 10:	schedulesUrl = toSet; break;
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
