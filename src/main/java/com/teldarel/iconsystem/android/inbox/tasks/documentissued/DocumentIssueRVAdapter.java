/*
 * Adapts the presenter's flat list of cells to a recycler view with three row kinds: an
 * empty-state card, a project card and a request card. The presenter supplies the count, the kind
 * of each position and its text as a string array. The adapter only binds that text and forwards
 * taps on project and request rows to presenter.itemPressed with the row's current position.
 */
package com.teldarel.iconsystem.android.inbox.tasks.documentissued;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueFragmentPresenter;

/**
 * Every count, kind and text is read from the presenter on each call, so no row data is kept here.
 */
class DocumentIssueRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final DocumentIssueFragmentPresenter presenter;

    public DocumentIssueRVAdapter(DocumentIssueFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getCellType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kinds 0, 1 and 2 map to the empty, project and request cards. Any other value returns
        // null, so getCellType must report only these three.
        switch (viewType) {
            case 0:
                return new EmptyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_inbox_mail_empty, parent, false));
            case 1:
                return new Project(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tasks_pa_project, parent, false));
            case 2:
                return new Request(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tasks_pa_request, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read for every position, including empty rows, which bind nothing. Project rows need at
        // least four entries: name, property, type and count. Request rows need user, company,
        // date and task, in that order.
        String[] cellInfo = presenter.getCellContent(position);
        if(holder.getClass() == Project.class) {
            Project vh = (Project) holder;
            vh.project.setText(cellInfo[0]);

            // Visibility is set in both branches because holders are reused. With cellInfo {"A",
            // "", "B", "3"} the property row is hidden, and a later bind with a non-empty property
            // must show it again.
            if(cellInfo[1].isEmpty()) {
                vh.property.setVisibility(View.GONE);
            } else {
                vh.property.setVisibility(View.VISIBLE);
                vh.property.setText(cellInfo[1]);
            }
            vh.type.setText(cellInfo[2]);
            vh.numRequests.setText(cellInfo[3]);
        } else if(holder.getClass() == Request.class) {
            Request vh = (Request) holder;
            vh.user.setText(cellInfo[0]);
            vh.company.setText(cellInfo[1]);
            vh.date.setText(cellInfo[2]);
            vh.task.setText(cellInfo[3]);
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getNumCells();
    }

    public class EmptyView extends RecyclerView.ViewHolder {
        public final TextView name;

        public EmptyView(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.tv_label);
        }
    }

    public class Project extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView project;
        public final TextView property;
        public final TextView type;
        public final TextView numRequests;

        public Project(View v) {
            super(v);
            project = (TextView) v.findViewById(R.id.tv_name);
            type = (TextView) v.findViewById(R.id.tv_type);
            property = (TextView) v.findViewById(R.id.tv_property);
            numRequests = (TextView) v.findViewById(R.id.tv_count);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the layout updated, so itemPressed may receive -1.
            presenter.itemPressed(getAdapterPosition());
        }
    }

    public class Request extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView user;
        public final TextView task;
        public final TextView company;
        public final TextView date;


        public Request(View v) {
            super(v);
            user = (TextView) v.findViewById(R.id.tv_user);
            company = (TextView) v.findViewById(R.id.tv_company);
            // The task text is shown in the tv_note view.
            task = (TextView) v.findViewById(R.id.tv_note);
            date = (TextView) v.findViewById(R.id.tv_date);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            presenter.itemPressed(getAdapterPosition());
        }
    }
}
