/*
 * Renders a cost breakdown list in which every row's kind and text come from a
 * PssContentActivityPresenter. getItemViewType asks the presenter for a cell type (0 to 4), and
 * onCreateViewHolder maps that type to a layout and a holder class. onBindViewHolder then fills
 * the holder from the presenter's string array for that position. Taps on every row kind except
 * the empty row are sent back to the presenter with the row's adapter position.
 */
package com.teldarel.iconsystem.android.projects.schedules.pss_content;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.projects.schedules.pss_content.PssContentActivityPresenter;

class PssContentRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final PssContentActivityPresenter presenter;

	public PssContentRVAdapter(PssContentActivityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public int getItemViewType(int position) {
		// The presenter's cell type is used directly as the RecyclerView view type, so rows of one
		// type reuse each other's holders.
		return presenter.getCellType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder toReturn = null;
		// 0 empty, 1 department, 2 sub department, 3 item with image, 4 item without image
		switch (viewType) {
		// The empty row reuses the item-without-image layout, and EmptyItem hides every field
		// except the name.
		case 0:
			toReturn = new EmptyItem(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_pss_item_without_image, parent, false));
			break;
		case 1:
			toReturn = new DepartmentItem(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_pss_dept, parent, false));
			break;
		case 2:
			toReturn = new SubDepartmentItem(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_pss_sub_dept, parent, false));
			break;
		case 3:
			toReturn = new ItemWithImage(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_pss_item_with_image, parent, false));
			break;
		case 4:
			toReturn = new ItemWithOutImage(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_pss_item_without_image, parent, false));
			break;
		}
		return toReturn;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The index layout of content depends on the row type. Empty: [0] name. Department and sub
		// department: [0] name, [1] cost, [2] colour flag. Items: [0] image URL, [1] name, [2]
		// model quantity, [3] user quantity, [4] cost, [5] colour flag. The item-without-image row
		// ignores [0].
		String[] content = presenter.getCellContents(position);
		// The comparisons use exact classes, so each holder matches only its own branch.
		if (holder.getClass() == EmptyItem.class) {
			((EmptyItem) holder).name.setText(content[0]);
		} else if (holder.getClass() == DepartmentItem.class) {
			((DepartmentItem) holder).name.setText(content[0]);
			((DepartmentItem) holder).cost.setText(content[1]);
			// The colour flag selects the cost colour: "1" gives dark green, "2" gives dark red,
			// and any other value gives the default. The default is white for department rows and
			// black for every other row kind.
			if (content[2].equals("1")) {
				((DepartmentItem) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_green_dark));
			} else if (content[2].equals("2")) {
				((DepartmentItem) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_red_dark));
			} else {
				((DepartmentItem) holder).cost.setTextColor(
						AppController.getInstance().getCurrentActivity()
								.getResources()
								.getColor(R.color.white));
			}
		} else if (holder.getClass() == SubDepartmentItem.class) {
			((SubDepartmentItem) holder).name.setText(content[0]);
			((SubDepartmentItem) holder).cost.setText(content[1]);
			if (content[2].equals("1")) {
				((SubDepartmentItem) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_green_dark));
			} else if (content[2].equals("2")) {
				((SubDepartmentItem) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_red_dark));
			} else {
				((SubDepartmentItem) holder).cost.setTextColor(
						AppController.getInstance().getCurrentActivity()
								.getResources()
								.getColor(R.color.black));
			}
		} else if (holder.getClass() == ItemWithImage.class) {
			((ItemWithImage) holder).image.setImageUrl(content[0],
					AppController.getInstance().getImageLoader());
			((ItemWithImage) holder).name.setText(content[1]);
			((ItemWithImage) holder).modelQ.setText(content[2]);
			((ItemWithImage) holder).userQ.setText(content[3]);
			((ItemWithImage) holder).cost.setText(content[4]);
			// Example: content {url, "Desk", "2", "3", "150", "2"} shows the image from the URL,
			// name Desk, model quantity 2, user quantity 3, and cost 150 in dark red.
			if (content[5].equals("1")) {
				((ItemWithImage) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_green_dark));
			} else if (content[5].equals("2")) {
				((ItemWithImage) holder).cost.setTextColor(
						AppController.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_red_dark));
			} else {
				((ItemWithImage) holder).cost.setTextColor(
						AppController.getInstance().getCurrentActivity()
								.getResources()
								.getColor(R.color.black));
			}
		} else if (holder.getClass() == ItemWithOutImage.class) {
			((ItemWithOutImage) holder).name.setText(content[1]);
			((ItemWithOutImage) holder).modelQ.setText(content[2]);
			((ItemWithOutImage) holder).userQ.setText(content[3]);
			((ItemWithOutImage) holder).cost.setText(content[4]);
			// Here the flag is at index 5, as in the image row, because the array keeps the same
			// layout even though index 0 is unused.
			if (content[5].equals("1")) {
				((ItemWithOutImage) holder).cost
						.setTextColor(AppController
								.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_green_dark));
			} else if (content[5].equals("2")) {
				((ItemWithOutImage) holder).cost
						.setTextColor(AppController
								.getInstance()
								.getCurrentActivity()
								.getResources()
								.getColor(android.R.color.holo_red_dark));
			} else {
				((ItemWithOutImage) holder).cost.setTextColor(AppController
						.getInstance().getCurrentActivity().getResources()
						.getColor(R.color.black));
			}
		}

	}

	@Override
	public int getItemCount() {
		// The row count is read from the presenter on each call, so refresh only needs
		// notifyDataSetChanged after the presenter's data changes.
		return presenter.getNumCells();
	}

	/**
	 * Holder for type 0 rows. It has no click listener, so empty rows do not respond to taps.
	 */
	public class EmptyItem extends RecyclerView.ViewHolder {

		TextView name;

		public EmptyItem(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			// These views exist because the item-without-image layout is reused. Hiding them with
			// GONE also removes their space, so only the name takes up room.
			itemView.findViewById(R.id.tv_userQ).setVisibility(View.GONE);
			itemView.findViewById(R.id.tv_modelQ).setVisibility(View.GONE);
			itemView.findViewById(R.id.tv_cost).setVisibility(View.GONE);
		}

	}

	public class DepartmentItem extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public final TextView name, cost;

		public DepartmentItem(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_name);
			cost = (TextView) view.findViewById(R.id.tv_cost);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is tapped while
			// its position is pending, and that value is passed to the presenter unchanged.
			presenter.cellClicked(getAdapterPosition());
		}
	}

	public class SubDepartmentItem extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public final TextView name, cost;

		public SubDepartmentItem(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_name);
			cost = (TextView) view.findViewById(R.id.tv_cost);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			presenter.cellClicked(getAdapterPosition());
		}
	}

	public class ItemWithImage extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public final TextView name, cost, userQ, modelQ;
		public final NetworkImageView image;

		public ItemWithImage(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_name);
			cost = (TextView) view.findViewById(R.id.tv_cost);
			userQ = (TextView) view.findViewById(R.id.tv_userQ);
			modelQ = (TextView) view.findViewById(R.id.tv_modelQ);
			// The image view is a Volley NetworkImageView; onBindViewHolder loads it from
			// content[0] through AppController's shared ImageLoader.
			image = (NetworkImageView) view.findViewById(R.id.netimage);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			presenter.cellClicked(getAdapterPosition());
		}
	}

	public class ItemWithOutImage extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public final TextView name, cost, userQ, modelQ;

		public ItemWithOutImage(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_name);
			cost = (TextView) view.findViewById(R.id.tv_cost);
			userQ = (TextView) view.findViewById(R.id.tv_userQ);
			modelQ = (TextView) view.findViewById(R.id.tv_modelQ);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			presenter.cellClicked(getAdapterPosition());
		}
	}

}
