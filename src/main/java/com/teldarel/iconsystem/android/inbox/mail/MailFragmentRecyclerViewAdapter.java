package com.teldarel.iconsystem.android.inbox.mail;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.inbox.mail.MailFragmentPresenter;

/**
 * Adapter class for managing data that is displayed by a view
 */
public class MailFragmentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Counts, view types, row content and selection state all come from the presenter. The adapter
     * keeps no data of its own.
     */
    private final MailFragmentPresenter presenter;

    /**
     * Constructor
     *
     * @param presenter Manages what data is displayed by view
     */
    public MailFragmentRecyclerViewAdapter(MailFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Get the item view type
     *
     * @param position Position of the item
     * @return The view type
     */
    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so the list shows one layout at a time. Switching between
        // plain and selection layouts depends only on the presenter's cell type.
        return presenter.getCellType();
    }

    /**
     * On ViewHolder creation
     *
     * @param parent View used to create associated layout file
     * @param viewType Type of view
     * @return New ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes must match the presenter's getCellType: 0 empty, 1 mail, 2 mail with
        // checkbox, 3 mailshot, 4 mailshot with checkbox.
        switch (viewType) {
            // mail without selection
            case 1:
                View viewWithoutSelect = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inbox_mail_item, parent, false);
                return new MailWithoutSelection(viewWithoutSelect);
            // mail with selection
            case 2:
                View viewWithSelect = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inbox_mail_item_select, parent, false);
                return new MailWithSelection(viewWithSelect);
            // mailshot without selection
            case 3:
                View viewBulkWithoutSelect = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inbox_mailshot_item, parent, false);
                return new BulkWithoutSelection(viewBulkWithoutSelect);
            // mailshot with selection
            case 4:
                View viewBulkWithSelect = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inbox_mailshot_item_select, parent, false);
                return new BulkWithSelection(viewBulkWithSelect);
            // empty view
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_inbox_mail_empty, parent, false);
                return new EmptyView(view);
        }
        return null;
    }

    /**
     * Set data on ViewHolder
     *
     * @param holder      The ViewHolder
     * @param position    Position in data
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // For mail rows, index 0 is the subject, 1 the sender and 2 the date. The empty row takes
        // none of them.
        String[] content = presenter.getCellContent(position);

        // An exact class test is enough here, because every other holder made by
        // onCreateViewHolder is a MailViewHolder subclass.
        if (holder.getClass() != EmptyView.class) {
            MailViewHolder mailViewHolder = (MailViewHolder) holder;

            mailViewHolder.setSubject(content[0]);
            mailViewHolder.setFrom(content[1]);
            mailViewHolder.setDate(content[2]);
            // Checked and read state are set on every bind because holders are recycled. Otherwise
            // a reused holder would keep the previous row's tick or bold style.
            mailViewHolder.setChecked(presenter.getSelected(position));
            mailViewHolder.setRead(presenter.messageIsRead(position));
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getNumCells();
    }

    /**
     * ViewHolder for an empty view
     */
    private class EmptyView extends RecyclerView.ViewHolder {
        public final TextView name;

        /**
         * Constructor
         * @param view the view used to create the ViewHolder
         */
        public EmptyView(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.tv_label);
        }
    }

    /**
     * Base class of Mail ViewHolders
     */
    private class MailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Each subclass fills only the views its layout has. Subject is always set. From is null
         * in mailshot holders, checkBox is null in holders without selection, and image is null in
         * holders with selection. The setters therefore null-check everything except subject.
         */
        protected TextView subject;
        protected TextView from;
        protected TextView date;
        protected CheckBox checkBox;

        protected ImageView image;

        /**
         * Set the mail subject
         *
         * @param subjectStr Mail subject
         */
        public void setSubject(String subjectStr){
            subject.setText(subjectStr);
        }

        /**
         * Set the mail from field
         *
         * @param fromStr New from text
         */
        public void setFrom(String fromStr){
            if (from != null){
                from.setText(fromStr);
            }
        }

        /**
         * Set the mail date
         *
         * @param dateStr New date
         */
        public void setDate(String dateStr){
            if (date != null) {
                date.setText(dateStr);
            }
        }

        /**
         * Set if the mail checkbox is checked
         *
         * @param value Is the mail checked
         */
        public void setChecked(boolean value){
            if (checkBox != null){
                checkBox.setChecked(value);
            }
        }

        /**
         * Set if the mail is read
         *
         * @param value Is the mail read
         */
        public void setRead(boolean value){
            // Unread rows are bold with the closed mail icon, read rows are normal with the drafts
            // icon. Both branches set every present view so a recycled holder shows no leftover
            // style.
            if (!value){
                subject.setTypeface(null, Typeface.BOLD);
                if (from != null) {
                    from.setTypeface(null, Typeface.BOLD);
                }
                if (date != null) {
                    date.setTypeface(null, Typeface.BOLD);
                }
                if (image != null) {
                    image.setImageResource(R.drawable.ic_action_content_email);
                }
            } else {
                subject.setTypeface(null, Typeface.NORMAL);
                if (from != null) {
                    from.setTypeface(null, Typeface.NORMAL);
                }
                if (date != null) {
                    date.setTypeface(null, Typeface.NORMAL);
                }
                if (image != null) {
                    image.setImageResource(R.drawable.ic_action_content_drafts);
                }
            }
        }

        /**
         * Constructor
         * @param view Used to create the ViewHolder
         */
        public MailViewHolder(View view){
            super(view);
            // The whole row is the click target. Both click kinds go to the presenter with the
            // row's adapter position.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Click for the item
         * @param view The clicked view
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed on unchanged.
            presenter.itemPressed( this.getAdapterPosition());
        }

        /**
         * Click and hold for the item
         * @param view The clicked view
         * @return Has click been consumed
         */
        @Override
        public boolean onLongClick(View view) {
            presenter.itemLongPressed(this.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click is delivered for the
            // same touch.
            return true;
        }
    }

    /**
     * Mail item view holder with from field
     */
    private class MailWithoutSelection extends MailViewHolder {
        /**
         * Constructor
         *
         * @param view Used to create the ViewHolder
         */
        public MailWithoutSelection(View view) {
            super(view);
            subject = (TextView) view.findViewById(R.id.tv_subject);
            from = (TextView) view.findViewById(R.id.tv_from);
            date = (TextView) view.findViewById(R.id.tv_date);
            image = (ImageView) view.findViewById(R.id.iv_mail);
        }
    }

    /**
     * Mail item view holder with checkbox and from field
     */
    private class MailWithSelection extends MailViewHolder {
        /**
         * Constructor
         *
         * @param view Used to create the ViewHolder
         */
        public MailWithSelection(View view) {
            super(view);
            subject = (TextView) view.findViewById(R.id.tv_subject);
            from = (TextView) view.findViewById(R.id.tv_from);
            date = (TextView) view.findViewById(R.id.tv_date);
            checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
        }
    }

    /**
     * Mailshot item view holder without checkbox
     */
    private class BulkWithoutSelection extends MailViewHolder {
        /**
         * Constructor
         *
         * @param view Used to create the view holder
         */
        public BulkWithoutSelection(View view) {
            super(view);
            subject = (TextView) view.findViewById(R.id.tv_subject);
            date = (TextView) view.findViewById(R.id.tv_date);
            image = (ImageView) view.findViewById(R.id.iv_mail);
        }
    }

    /**
     * Mailshot item view holder with checkbox
     */
    private class BulkWithSelection extends MailViewHolder {
        /**
         * Constructor
         *
         * @param view Used to create the view holder
         */
        public BulkWithSelection(View view) {
            super(view);
            subject = (TextView) view.findViewById(R.id.tv_subject);
            date = (TextView) view.findViewById(R.id.tv_date);
            checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
        }
    }
}
