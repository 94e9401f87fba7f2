/*
 * RecyclerView adapter that shows one row with a folder icon for each name in the presenter's
 * folder list. When that list is null or empty it shows a single "No Subfolders" row with no icon.
 * Row clicks report the row position back to the presenter, which relies on this adapter holding
 * the presenter's list in the same order.
 */
package com.teldarel.iconsystem.android.system_folder_select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarel.iconsystem.R;

import java.io.File;
import java.util.List;

class SystemFolderSelectRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Stored as passed in; its order must match the presenter's currentFolderContents for clicks
	 * to open the right folder.
	 */
	private final List<File> directory;
	private final SystemFolderSelectDialogPresenter presenter;

	public SystemFolderSelectRVAdapter(final List<File> dir,final SystemFolderSelectDialogPresenter presenter)
	{
		directory = dir;
		this.presenter = presenter;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.card_doc_list_item, parent, false);
		return new ListViewItem(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		boolean folderpresent = false;

		if (directory != null)
		{
			if (!directory.isEmpty())
			{
				folderpresent = true;
				// Reached only when the list has entries, so position is within its size.
				final String name = directory.get(position).getName();

				final ListViewItem view = (ListViewItem) holder;
				view.name.setText(name);
				view.imageview.setImageResource(R.drawable.folder);
			}
		}
		if (!folderpresent)
		{
			final ListViewItem view = (ListViewItem) holder;
			view.name.setText("No Subfolders");
			// The placeholder row has no folder, so its icon is hidden.
			view.imageview.setVisibility(View.GONE);
		}
	}


	@Override
	public int getItemCount()
	{
		int count = 0;

		if (directory != null)
		{
			count = directory.size();
		}

		// An empty or null list still reports one row so the placeholder exists. For example, 0
		// folders give 1 row and 3 folders give 3 rows. This uses the same emptiness test as
		// onBindViewHolder.
		if (count == 0)
		{
			count = 1;
		}

		return count;
	}

	/**
	 * View holder for a single folder row in the current directory.
	 */
	public class ListViewItem extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public final TextView name;
		public final ImageView imageview;

		public ListViewItem(final View view)
		{
			super(view);
			name = (TextView) view.findViewById(R.id.tv_title);
			imageview = (ImageView) view.findViewById(R.id.gimage);
			// The shared card layout has extra views that the folder list doesn't use; they are
			// hidden here.
			view.findViewById(R.id.netimage).setVisibility(View.GONE);
			view.findViewById(R.id.tv_date).setVisibility(View.GONE);
			view.findViewById(R.id.iv_overflow).setVisibility(View.GONE);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			// The adapter position indexes the same list the presenter holds, so the click opens
			// that folder. The "No Subfolders" row has no folder and opens nothing.
			if (directory != null && !directory.isEmpty())
				presenter.itemClicked(getAdapterPosition());
		}
	}
}
