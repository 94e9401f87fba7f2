package com.teldarel.iconsystem.android.projects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.TabbedActivityImpl;
import com.teldarel.iconsystem.android.feedback.FeedbackActivityImpl;
import com.teldarel.iconsystem.android.projects.action_plan.ActionPlanProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.action_plan_details.ActionPlanDetailsActivityImpl;
import com.teldarel.iconsystem.android.projects.documents.DocumentsProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.entity_projects.EntityProjectsProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.entity_registers.EntityRegistersProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.entity_surveys.EntitySurveysProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.hierarchy.HierarchyProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.information.InformationProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.references.ReferencesProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.registers.RegisterProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.schedules.SchedulesProjectFragmentImpl;
import com.teldarel.iconsystem.android.projects.schedules.pss_content.PssContentActivityImpl;
import com.teldarel.iconsystem.android.projects.team.TeamProjectFragmentImpl;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialog;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialogPresenter;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.base.FragmentView;
import com.teldarel.iconsystem.common.projects.ProjectActivity;
import com.teldarel.iconsystem.common.projects.ProjectActivityPresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.File;

/**
 * Tabbed project screen. Tab data, urls, folder and the doc-tab flag are kept in a headless
 * fragment tagged "headless_frag", and the proxy methods below read and write it.
 */
public class ProjectActivityImpl extends TabbedActivityImpl implements ProjectActivity, SystemFolderSelectDialogPresenter.SystemFolderSelectedListener {
	private TextView navCrumbLabel;

	private boolean docTabOnly;
	private boolean loadDocTabFirst;
	private String docUrl;

	private int folderIndex;
	
	public ProjectActivityImpl(){}
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		// Intent extras: "docTab" hides the tab bar, "loadFolder" sets loadDocTabFirst, and
		// "loadFolderId" gives the folder index, which defaults to 0.
		docTabOnly = getIntent().getBooleanExtra( "docTab", false );
		loadDocTabFirst = getIntent().getBooleanExtra( "loadFolder", false );
		folderIndex = getIntent().getIntExtra( "loadFolderId", 0 );
		
		setContentView( R.layout.activity_project );
		
		navCrumbLabel = (TextView) findViewById( R.id.navCrumbLabel );

		if( docTabOnly ){
			findViewById( R.id.tabBar_container ).setVisibility( View.GONE );
		}

		// instantiates the headless fragment
		afterLayoutSet( new ProjectHeadlessFragmentImpl() );

		// The presenter is created only after the headless fragment has been handed to
		// afterLayoutSet.
		presenter = new ProjectActivityPresenter( this );

		// used to handle the click for the up button in headers that are documents tabs
		findViewById( R.id.navbar ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				// When the active tab is the documents fragment, it handles up itself. Any other
				// fragment fails the cast, and the presenter handles up instead.
				try{
					((DocumentsProjectFragmentImpl) getActiveFrag()).upPressed();
				} catch( ClassCastException e ){ e.getLocalizedMessage();
					((ProjectActivityPresenter) presenter).upPressed();
				}
			}
		} );
	}

	// Because of the way ProjectActivity handles urls, the default must be overridden for this
	@Override
	public void showAddFav (String url, String name, int type, String data) {
		// A null url falls back to the presenter's url. "&Archived=1" is removed from it, and the
		// data is always passed on as null.
		if(url == null) {
			url = this.getPresenter().getUrl();
		}
		url = url.replace("&Archived=1", "");

		super.showAddFav(url, name, type, null);
	}
	
// ======================================================================================
	/**
	 * Sets the current subtab label in the navigation bar
	 * @param name    The name of the current fragment to be displayed
	 */
	@Override
	public void setNavCrumbLabel( final String name ){
		// Posted to the UI thread so it can be called from other threads.
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				navCrumbLabel.setText( name );
			}
		} );
	}
	
// ======================================================================================
	/*
	 * ******************** The Headless Fragment ******************************
	 * These methods proxy through the activity to handle retrieving and
	 * storing data in the headless fragment.
	 */
	/**
	 * Gets the data from the appropriate fragment in the headless fragment
	 * @param type    The type associated with the requested fragment
	 * @return        The requested data of the typed fragment, or a null object if type is invalid
	 */
	@Override
	public Object getHeadlessData( int type ){
		// Looks up the headless fragment by tag and requires its exact class. If it is missing or
		// of another class, this returns an empty string.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			return ((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).getData( type );
		}
		return "";
	}

	/**
	 * Gets the saved url of the appropriate fragment in the headless fragment
	 * @param type    The type associated with the requested fragment
	 * @return        The saved url of the typed fragment, or null if the type is invalid
	 */
	@Override
	public String getHeadlessUrl( int type ){
		// Same lookup as above. Without the headless fragment this returns an empty string.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class){
			return ((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).getUrl( type );
		}
		return "";
	}

	/**
	 * Sets the data of the typed fragment in the headless fragment
	 * @param type    The type associated with the requested fragment
	 * @param data    The data to save to the fragment
	 */
	@Override
	public void setHeadlessData( int type, Object data ){
		// If the headless fragment is absent, nothing is stored.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).setData( type, data );
		}
	}

	/**
	 * Sets the url of the typed fragment in the headless fragment
	 * @param type    The type associated with the requested fragment
	 * @param url     The url to save to the fragment
	 */
	@Override
	public void setHeadlessUrl( int type, String url ){
		// If the headless fragment is absent, the url is dropped.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).setUrl( type, url );
		}
	}

	@Override
	public void setHeadlessDocTab( boolean docTabOnly ){
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).setDocTab( docTabOnly );
		}
	}

	@Override
	public boolean getHeadlessDocTab(){
		// Defaults to false when there is no headless fragment.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			return ((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).getDocTab();
		}
		return false;
	}
	
// ======================================================================================
	@Override
	public String getFragmentUrl( int type ){
		Fragment frag;
		// Scans every fragment the manager holds, skipping null entries. Fragments that are not
		// FragmentView throw ClassCastException and are passed over. The first fragment of the
		// given type whose presenter exists wins, and null means none is loaded yet.
		for( int i = 0; i < fragManager.getFragments().size(); i++ ){
			frag = fragManager.getFragments().get( i );
			if( frag != null ){
				try{
					if( ((FragmentView) frag).getType() == type ){  // checks if the current fragment matches that for which we want the data
						if( ((FragmentView) frag).getPresenter() != null ){  // the data exists (not done loading yet if null)
							return ((FragmentView) frag).getPresenter().getUrl();
						} 
					}
				} catch( ClassCastException e ){ e.getLocalizedMessage(); }  //incorrect fragment, check next
			}
		}
		return null;
	}
	
	@Override
	public Object getFragmentData( int type ){
		// Same scan as getFragmentUrl, but returns the presenter's data.
		Fragment frag;
		for( int i = 0; i < fragManager.getFragments().size(); i++ ){
			frag = fragManager.getFragments().get( i );
			if( frag != null ){
				try{
					if( ((FragmentView) frag).getType() == type ){  // checks if the current fragment matches that for which we want the data
						if( ((FragmentView) frag).getPresenter() != null ){  // the data exists (not done loading yet if null)
							return ((FragmentView) frag).getPresenter().getData();
						}
					}
				} catch( ClassCastException e ){ e.getLocalizedMessage(); }  //incorrect fragment, check next
			}
		}
		return null;
	}
	
	@Override
	public void setFolderIndex( int index ){
		folderIndex = index;
	}
	
	@Override
	public void setDocTabOnly( boolean docTabOnly ){
		this.docTabOnly = docTabOnly;
	}

	@Override
	public void setHeadlessFolder( int defaultFolder ){
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).setFolder( defaultFolder );
		}
	}
	
	@Override
	public int getHeadlessFolder(){
		// Defaults to folder 0 when there is no headless fragment.
		if( fragManager.findFragmentByTag( "headless_frag" ) != null && fragManager.findFragmentByTag( "headless_frag" ).getClass() == ProjectHeadlessFragmentImpl.class ){
			return ((ProjectHeadlessFragmentImpl) fragManager.findFragmentByTag( "headless_frag" )).getFolder();
		}
		return 0;
	}
	
	@Override
	public void setDao( Dao dao ){
		presenter.setDao( dao );
	}
	
	@Override
	public int getProjectId(){
		// Assumes the presenter set in onCreate is a ProjectActivityPresenter.
		return ((ProjectActivityPresenter) presenter).getProjectId();
	}
	
	@Override
	public int getProjectTypeId(){
		return ((ProjectActivityPresenter) presenter).getProjectTypeId();
	}
	
	@Override
	public void showFeedback(){
		Intent intent = new Intent( this, FeedbackActivityImpl.class );

		// Both extras come from the active fragment's presenter, so neither is added before a
		// fragment is active.
		if( getActiveFrag() != null ){
			intent.putExtra( "screenDesc",  getActiveFrag().getPresenter().getScreenDesc() );

			// The url extra is added only when the active fragment's presenter has a url.
			if(  getActiveFrag().getPresenter().getUrl() != null){
				intent.putExtra( "url", getActiveFrag().getPresenter().getUrl() );
			}
		}

		doANavigate( intent, true );
	}
	
	@Override
	public int getFolderIndex(){
		return this.folderIndex;
	}
	
	@Override
	public boolean getDocTabOnly(){
		return docTabOnly;
	}
	
	@Override
	public boolean getLoadDocFirst(){
		return loadDocTabFirst;
	}
	
	@Override
	public void navigateActionPlanDetails() {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The intent is built from the activity AppController reports as current, not from
				// this.
				Intent intent = new Intent( AppController.getInstance().getCurrentActivity(), ActionPlanDetailsActivityImpl.class );
				doANavigate( intent, true );
			}
		} );
	}
	
	@Override
	public void navigatePSSContent() {
		runOnUiThread( new Runnable() {
			@Override		
			public void run() {
				Intent intent = new Intent( AppController.getInstance().getCurrentActivity(), PssContentActivityImpl.class );
				doANavigate( intent, true );
			}
		} );
	}
	
// ======================================================================================
	/**
	 * Remembers the document url and shows the system folder selection dialog to pick where it is downloaded
	 */
	@Override
	public void showSystemFolderSelectDialog( String url ){
		// Only one pending url is kept. A second call before a folder is chosen replaces it.
		docUrl = url;
		SystemFolderSelectDialog systemFolderDialog = new SystemFolderSelectDialog();
		systemFolderDialog.setListener( this );
		// The dialog is shown on the current activity's fragment manager, and this activity
		// receives folderSelected.
		systemFolderDialog.show( AppController.getInstance().getCurrentActivity().getSupportFragmentManager(), "fav_folder_select_dialog" );
	}

	@Override
	public void folderSelected( File folder ){
		// The download dialog, the opening-file flag and the download locks are all set before the
		// download call starts.
		showFileDownloadDialog();
		setOpeningFile( false );
        engageDownloadLocks();
		// Downloads the url saved by showSystemFolderSelectDialog into the chosen folder's
		// absolute path.
		NetworkCalls.getInstance().downloadFile( docUrl, this, folder.getAbsolutePath() );
	}
	
// ======================================================================================
	@Override
	public void addHierarchyFrag(){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// The tab type arguments match the PROJECT_TAB_* cases in
				// ProjectHeadlessFragmentImpl. Hierarchy uses PROJECT_TAB_HIERARCHY, which has no
				// headless slot, and its title is fixed.
				ProjectActivityImpl.this.addFragment( new HierarchyProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_HIERARCHY, "Hierarchy", R.drawable.ic_tab_hierarchy );
			}
		} );
	}
	
	@Override
	public void addInfoFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new InformationProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_INFO, name, R.drawable.ic_tab_info );
			}
		} );
	}
	
	@Override
	public void addDocsFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new DocumentsProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_DOCS, name, R.drawable.ic_tab_docs );
			}
		} );
	}
	
	@Override
	public void addTeamFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Team uses PROJECT_TAB_TEAM (5) even though it is added after docs. The index
				// follows the tab type, not the call order.
				ProjectActivityImpl.this.addFragment( new TeamProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_TEAM, name, R.drawable.ic_tab_team );
			}
		} );
	}
	
	@Override
	public void addRefsFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new ReferencesProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_REFS, name, R.drawable.ic_tab_projects );
			}
		} );
	}
	
	@Override
	public void addEntProjectsFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new EntityProjectsProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_ENT_PRO, name, R.drawable.ic_tab_projects );
			}
		} );
	}
	
	@Override
	public void addEntRegistersFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new EntityRegistersProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_ENT_REG, name, R.drawable.ic_tab_surveys );
			}
		} );
	}
	
	@Override
	public void addEntSurveysFrag( final String name ){
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new EntitySurveysProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_ENT_SUR, name, R.drawable.ic_tab_surveys );
			}
		} );
	}
	
	@Override
	public void addActionPlanFrag( final String name ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new ActionPlanProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_ACTION_PLAN, name, R.drawable.ic_tab_surveys );
			}
		} );
	}
	
	@Override
	public void addRegistersFrag( final String name ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new RegisterProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_REGISTERS, name, R.drawable.ic_tab_surveys );
			}
		} );
	}
	
	@Override
	public void addSchedulesFrag( final String name ) {
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				ProjectActivityImpl.this.addFragment( new SchedulesProjectFragmentImpl(), ProjectActivityPresenter.PROJECT_TAB_SCHEDULES, name, R.drawable.ic_tab_surveys );
			}
		} );
	}


	// ===============================================================================================

	/**
	 * Sets whether the documents tab should be loaded first
	 * @param loadDocTabFirst     True to load the documents tab first
	 */
	@Override
	public void setLoadDocFirst( boolean loadDocTabFirst ){
		this.loadDocTabFirst = loadDocTabFirst;
	}

	@Override
	public void showHelp(){
		// The menu is hidden before help is requested for the active tab's type.
		hideMenu();
		if( getActiveFrag() != null ){
			((ProjectActivityPresenter) presenter).showHelp( getActiveFrag().getType() );
		}
	}
}
