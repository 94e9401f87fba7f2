/*
 * Renders a sectioned list where each RecyclerView item is one section drawn as a card, with all
 * of that section's rows built inside it. The adapter holds no data of its own: every count,
 * label, cell type, highlight and click goes through presenter.getListDelegate(), with the adapter
 * position used as the section index. onBindViewHolder inflates a header, then walks the section's
 * cells and hands each to a builder method chosen by cell type, which appends views to the card's
 * container. Each click handler reports back to the delegate as section, cell and sub-cell
 * indices.
 */
package com.teldarel.iconsystem.android.generic_adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;

import java.util.List;

public class InflatingListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of all list data and receiver of header and cell clicks; every query goes through its
     * list delegate at call time, so nothing is cached in the adapter.
     */
    private final ListPresenter presenter;

    public InflatingListRecyclerViewAdapter(ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card starts from an empty layout whose container is filled in onBindViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty_inflatable, parent, false);
        Card vh = new Card(v);
        // Bind appends views to the container without removing earlier ones, so holders are kept
        // out of reuse; a card reused for another section would keep the previous section's rows
        // above the new ones.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public int getItemCount() {
        // One item per section, not per cell; a section's cells live inside its single card, so
        // position in the other methods is a section index.
        return presenter.getListDelegate().getNumSections();
    }


    private void setHighlight(
            final LinearLayout layout,
            final int position
    ) {
        // Colours the whole card by the section's highlight type; any value outside the three
        // cases leaves the background as inflated.
        switch (presenter.getListDelegate().getHighlightTypeForSection(position)){
            case Cell.HIGHLIGHT_TYPE_NONE:
                layout.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.white));
                break;

            case Cell.HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED:
                layout.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosSuspected));
                break;

            case Cell.HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED:
                layout.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosConfirmed));
                break;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Card card = (Card)holder;
        final LinearLayout container = card.container;

        setHighlight(container, position);

        // The inflater comes from the app's current activity rather than the parent's context, so
        // the header's theme and resources follow that activity.
        LayoutInflater inflater = (LayoutInflater) AppController.getInstance().getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container to get its layout params but not attached; addView below
        // attaches it once the icon, click listener and label are set.
        RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.inflatable_list_header, container, false);
        // Chooses the state icon from headerIsExpanded: true gives ic_action_expand, false gives
        // ic_action_collapse.
        if (presenter.getListDelegate().headerIsExpanded(position)) ((ImageView)header.findViewById(R.id.collapsedState)).setImageResource(R.drawable.ic_action_expand);
        else ((ImageView)header.findViewById(R.id.collapsedState)).setImageResource(R.drawable.ic_action_collapse);

        header.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter toggles nothing itself; it only hands the delegate the
                        // section index captured at bind time.
                        presenter.getListDelegate().headerClicked(position);
                    }
                }
        );

        ((TextView)header.findViewById(R.id.tv_label1)).setText(presenter.getListDelegate().getSectionLabel(position));
        container.addView(header);
        // The cell count is asked of the delegate on every pass of the loop, and each cell's
        // content list is read by index according to its type: index 2 holds the main text or URL,
        // index 1 the label, and for documents index 0 holds a count.
        for (int cell = 0; cell < presenter.getListDelegate().getNumCellsInSection(position); cell++){
            List<String> content = presenter.getListDelegate().getCellContent(position, cell);
            // Cell types other than these five cases add no view, and the loop moves on to the
            // next cell.
            switch (presenter.getListDelegate().getCellType(position, cell)){
                case Cell.CELL_TYPE_SECTIONED_SUB_HEADER:
                    addSubHeader(content.get(2), container);
                    break;

                case Cell.CELL_TYPE_SECTIONED_DATA_ONLY:
                    // Html.fromHtml followed by toString turns the HTML text into plain text,
                    // dropping tags and decoding entities, before it is shown.
                    addData(Html.fromHtml(content.get(2)).toString(), container, position, cell, presenter.getListDelegate().cellHasAction(position, cell));
                    break;

                case Cell.CELL_TYPE_SECTIONED_DATA_AND_LABEL:
                    addLabelledData(Html.fromHtml(content.get(1)).toString(), Html.fromHtml(content.get(2)).toString(), container, position, cell, presenter.getListDelegate().cellHasAction(position, cell));
                    break;

                case Cell.CELL_TYPE_SECTIONED_DOC:
                    // Documents go in a horizontal row that scrolls sideways inside the vertical
                    // card.
                    HorizontalScrollView hscroll = new HorizontalScrollView(AppController.getInstance().getCurrentActivity());
                    FrameLayout.LayoutParams hparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    hscroll.setLayoutParams(hparams);
                    hscroll.setSmoothScrollingEnabled(true);

                    final LinearLayout docList = new LinearLayout(AppController.getInstance().getCurrentActivity());
                    docList.setOrientation(LinearLayout.HORIZONTAL);
                    docList.setScrollContainer(true);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    docList.setLayoutParams(lparams);

                    // content: doc count, then name and image url pairs
                    int noOfDocs = Integer.parseInt(content.get(0));
                    int cindex = 1;
                    // Java evaluates arguments left to right, so each call reads the name and then
                    // the URL, and cindex advances by two. For content ["2","a","u1","b","u2"] the
                    // calls get ("a","u1") with cindex going from 1 to 3, then ("b","u2") with
                    // cindex going from 3 to 5. d is passed as the sub-cell index that a click
                    // reports.
                    for (int d = 0; d < noOfDocs; d++) {

                        addDoc(content.get(cindex++), content.get(cindex++), docList, position, cell, d);
                    }
                    hscroll.addView(docList);
                    container.addView(hscroll);
                    break;

                case Cell.CELL_TYPE_SECTIONED_IMAGE:
                    addImage(content.get(2), container, position, cell);
                    break;
            }
        }
    }

    private void addSubHeader(String text, LinearLayout layout) {

        // Builds the sub-header in code as a full-width bar in the toolbar colour holding white
        // medium text; its padding and margins are raw pixels.
        Context ctx =AppController.getInstance().getCurrentActivity();
        LinearLayout linearLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.toolbar));

        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, 10, 0, 20);
        TextView tv1 = new TextView(ctx);
        tv1.setText(text);
        tv1.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
        tv1.setTextColor(ctx.getResources().getColor(R.color.white));

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(20, 10, 10, 0);

        tv1.setLayoutParams(textParams);

        linearLayout.addView(tv1);

        layout.addView(linearLayout);
    }

    /**
     * Labelled and plain rows hide the disclosure arrow when the delegate reports no action, but
     * they stay clickable either way, and a click always reports sub-cell 0.
     */
    private void addLabelledData(String label1, String label2, LinearLayout layout,  final int section, final int cell, boolean hasAction) {
        // Inflated with no parent, so the row root's XML layout params are not applied, and the
        // container supplies its default params when addView attaches it.
        RelativeLayout row = (RelativeLayout) View.inflate(AppController.getInstance().getCurrentActivity(), R.layout.inflatable_list_2_label_only, null);
        ((TextView)row.findViewById(R.id.tv_label1)).setText(label1);
        ((TextView)row.findViewById(R.id.tv_label2)).setText(label2);
        if (!hasAction) row.findViewById(R.id.disclosure).setVisibility(View.GONE);
        else row.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
        row.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getListDelegate().cellClicked(section, cell, 0);
                    }
                }
        );
        layout.addView(row);
    }

    /**
     * Same as addLabelledData, but with a single label taken from the one-label layout.
     */
    private void addData(String text, LinearLayout layout, final int section, final int cell, boolean hasAction) {
        RelativeLayout row = (RelativeLayout) View.inflate(AppController.getInstance().getCurrentActivity(), R.layout.inflatable_list_1_label_only, null);
        ((TextView)row.findViewById(R.id.tv_label1)).setText(text);
        if (!hasAction) row.findViewById(R.id.disclosure).setVisibility(View.GONE);
        else row.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
        row.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getListDelegate().cellClicked(section, cell, 0);
                    }
                }
        );
        layout.addView(row);
    }

    /**
     * Loads the URL through the app's shared Volley ImageLoader into a fixed 300 by 300 pixel
     * view, scaled to fit without cropping; a click reports sub-cell 0.
     */
    private void addImage(String url, LinearLayout layout, final int section, final int cell) {
        AppCompatActivity act = AppController.getInstance().getCurrentActivity();
        NetworkImageView image = new NetworkImageView(act);
        image.setImageUrl(url, AppController.getInstance().getImageLoader());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
        params.setMargins(20, 10, 10, 0);
        image.setLayoutParams(params);
        image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getListDelegate().cellClicked(section, cell, 0);
                    }
                }
        );
        layout.addView(image);
    }

    /**
     * Builds one document tile: an inflated card with the overflow and gimage views hidden, the
     * netimage view loading imageUrl, and the title set to name. Its click reports subCell, so the
     * delegate can tell which document of the cell was chosen.
     */
    private void addDoc(String name, String imageUrl, LinearLayout parentLayout, final int section, final int cell, final int subCell) {

        // add structure
        CardView docView;
        LayoutInflater vi = (LayoutInflater) AppController.getInstance().getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for its layout params, which are then replaced by
        // FrameLayout params with a 20 pixel top margin before addView.
        docView = (CardView) vi.inflate(R.layout.card_doc_grid_view_item, parentLayout, false);
        docView.setPadding(0, 20, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        docView.setLayoutParams(params);

        // get views
            View iv_overflow = docView.findViewById(R.id.iv_overflow);
            iv_overflow.setVisibility(View.GONE);

            View gImage = docView.findViewById(R.id.gimage);
            gImage.setVisibility(View.GONE);

        NetworkImageView ni= (NetworkImageView)docView.findViewById(R.id.netimage);
        ni.setImageUrl(imageUrl, AppController.getInstance().getImageLoader());

        // add doc data
        TextView docNameTextView = (TextView) docView.findViewById(R.id.tv_title);
        docNameTextView.setText(name);

        docView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.getListDelegate().cellClicked(section, cell, subCell);
                    }
                }
        );

        parentLayout.addView(docView);
    }

    /**
     * Holder that keeps only the card's inner container, where onBindViewHolder appends the header
     * and cell views.
     */
    private class Card extends RecyclerView.ViewHolder {

        LinearLayout container;

        public Card(View v) {
            super(v);
            container = (LinearLayout)v.findViewById(R.id.p_info_group_container);
        }
    }
}
