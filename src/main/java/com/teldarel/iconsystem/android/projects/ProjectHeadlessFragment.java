/*
 * Per-tab storage keyed by an int tab type, with one data object and one url per tab, plus a
 * folder index and a doc-tab flag.
 */
package com.teldarel.iconsystem.android.projects;

import com.teldarel.iconsystem.common.base.HeadlessFragment;

interface ProjectHeadlessFragment extends HeadlessFragment {

	Object getData( int type );
	
	String getUrl( int type );
	
	void setData( int type, Object data );

	void setUrl( int type, String url );
	
	void setFolder( int toSet );
	
	int getFolder();

	void setDocTab( boolean docTab );

	boolean getDocTab();
}
