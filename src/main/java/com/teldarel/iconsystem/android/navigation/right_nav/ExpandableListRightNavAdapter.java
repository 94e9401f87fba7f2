/*
 * Backs an expandable list whose groups and children are read from the NavDao singleton on every
 * call: the group count and section names, then the item count and item names for each group.
 * Nothing is cached here, so each row shows whatever NavDao holds when it is drawn.
 */
package com.teldarel.iconsystem.android.navigation.right_nav;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.navigation.NavDao;

@SuppressLint( "InflateParams" )
public class ExpandableListRightNavAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;

	public ExpandableListRightNavAdapter( LayoutInflater inflater ){
		this.inflater = inflater;
	}

// ======================================================================================
	@Override
	public Object getChild( int groupPosition, int childPosition ){
		// The child object and its id are just the child position within the group; the group
		// methods below do the same with the group position.
		return childPosition;
	}

	@Override
	public long getChildId( int groupPosition, int childPosition ){
		return childPosition;
	}

	@Override
	public View getChildView( int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent ){
		// A new row is inflated on every call and convertView is not reused. Child rows use the
		// item layout, while groups use the parent layout.
		View item = inflater.inflate( R.layout.nav_drawer_item, parent, false );

		TextView itemText = item.findViewById( R.id.title );
		itemText.setText( NavDao.getInstance().getRightNavItemName(groupPosition, childPosition) );
		return item;
	}

	@Override
	public int getChildrenCount( int groupPosition ){
		return NavDao.getInstance().getNumRightNavItems( groupPosition );
	}

// =====================================================================================
	@Override
	public Object getGroup( int groupPosition ){
		return groupPosition;
	}

	@Override
	public long getGroupId( int groupPosition ){
		return groupPosition;
	}

	@Override
	public int getGroupCount(){
		return NavDao.getInstance().getNumRightNavSections();
	}

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ){
		View item = inflater.inflate( R.layout.nav_drawer_parent, parent, false );

		TextView itemText = item.findViewById( R.id.title );
		itemText.setText( NavDao.getInstance().getRightNavSectionName(groupPosition) );
		return item;
	}

// =====================================================================================
	@Override
	public boolean hasStableIds(){
		// Ids are positions, so an id names the same row only as long as NavDao's section and item
		// order is unchanged.
		return true;
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition ){
		return true;
	}
}
