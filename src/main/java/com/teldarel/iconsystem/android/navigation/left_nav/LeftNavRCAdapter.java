/*
 * Feeds a RecyclerView from LeftNavPresenter, which supplies the row count, a type code for each
 * position and the strings for each row; the adapter only inflates, fills and forwards clicks.
 * Type codes 0, 1 and 2 pick the header, section and item layouts. Sections and items share the
 * Item holder, so they differ only in layout. Every click goes back to the presenter as an adapter
 * position.
 */
package com.teldarel.iconsystem.android.navigation.left_nav;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.navigation.left.LeftNavPresenter;

public class LeftNavRCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private LeftNavPresenter presenter;
	
	public LeftNavRCAdapter(LeftNavPresenter presenter){
		this.presenter = presenter;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ){
		switch( viewType ){
			case 0:	// header
				return new Header( LayoutInflater.from( parent.getContext() ).inflate( R.layout.nav_drawer_header, parent, false ) );
			case 1:	// section
				return new Item( LayoutInflater.from( parent.getContext() ).inflate( R.layout.nav_drawer_parent, parent, false ) );
			case 2:	// item
				return new Item( LayoutInflater.from( parent.getContext() ).inflate( R.layout.nav_drawer_item, parent, false ) );
		}
		return null;
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ){
		// Item rows use only entry 0, while the header reads a user name from entry 0 and a site
		// name from entry 1, so header content needs at least two entries.
		String[] cellContent = presenter.getCellContent( position );

		// This is an exact class comparison, not instanceof, so a subclass of either holder would
		// not be bound here.
		if( holder.getClass() == Item.class ){
			Item item = (Item) holder;
			item.name.setText( cellContent[0] );

		} else if( holder.getClass() == Header.class ){
			Header header = (Header) holder;
			header.name.setText( cellContent[0] );
			header.site.setText( cellContent[1] );
		}
	}

	@Override
	public int getItemCount(){
		return presenter.getNumCells();
	}

	@Override
	public int getItemViewType( int position ) {
		return presenter.getCellType( position );
	}

	// ===================================================================
	//                          View Holders
	// ===================================================================
	public class Header extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView name;
		public final TextView site;

		public Header( View itemView ) {
			super( itemView );
			this.name = (TextView) itemView.findViewById( R.id.tv_nav_header_userName );
			this.site = (TextView) itemView.findViewById( R.id.tv_nav_header_siteName );
			// Only the logout icon is clickable in the header, not the whole row; the press still
			// reaches the presenter as the header's position.
			itemView.findViewById( R.id.iv_logout ).setOnClickListener( this );
		}

		@Override
		public void onClick( View v ){
			presenter.cellPressed( getAdapterPosition() );
		}
	}

	public class Item extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView name;

		public Item( View itemView ) {
			super( itemView );
			this.name = (TextView) itemView.findViewById( R.id.title );
			itemView.setOnClickListener( this );
		}

		@Override
		public void onClick( View v ){
			presenter.cellPressed( getAdapterPosition() );
		}
	}
}
