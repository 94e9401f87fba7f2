/*
 * Builds the request list's rows entirely from the presenter: the row count, each row's view type
 * and each row's text all come from it by position. Type 0 inflates an empty-state card, type 1 a
 * project card and type 2 a request card. Project and request cards send their position back to
 * the presenter when tapped, and the presenter decides what happens next. Empty cards get no click
 * listener and no bound text.
 */
package com.teldarel.iconsystem.android.inbox.tasks.projectaccess;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessFragmentPresenter;

class ProjectAccessRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ProjectAccessFragmentPresenter presenter;

    public ProjectAccessRVAdapter(ProjectAccessFragmentPresenter presenter){
        this.presenter = presenter;
    }


    @Override
    public int getItemViewType(int position) {
        // The presenter must return 0, 1 or 2 here. Any other value reaches the switch in
        // onCreateViewHolder, which then returns null.
        return presenter.getCellType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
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
        // The array's meaning depends on the row type: for a project it is name, property, type
        // and request count, and for a request it is user, company, date and note. Both kinds read
        // index 3, so they need at least four entries. Empty rows skip both branches, so their
        // content goes unused.
        String[] content = presenter.getCellContent(position);
        if (holder.getClass() == Project.class){
            // type 1 project
            Project c = (Project) holder;
            c.project.setText(content[0]);
            // Visibility is set in both branches because holders are recycled. A property view
            // hidden for one row would otherwise stay hidden when the holder is reused for a row
            // that has a property.
            if (content[1].isEmpty()){
                c.property.setVisibility(View.GONE);
            } else {
                c.property.setVisibility(View.VISIBLE);
                c.property.setText(content[1]);
            }
            c.type.setText(content[2]);
            c.numRequests.setText(content[3]);
        } else if (holder.getClass() == Request.class){
            // type 2 request
            Request c = (Request) holder;
            c.user.setText(content[0]);
            c.company.setText(content[1]);
            c.date.setText(content[2]);

            // The same reset applies here: an empty note hides the view, and any other note shows
            // it again on a reused holder.
            if (content[3].isEmpty()){
                c.note.setVisibility(View.GONE);
            }else{
                c.note.setVisibility(View.VISIBLE);
                c.note.setText(content[3]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getNumCells();
    }

    class EmptyView extends RecyclerView.ViewHolder {
        /**
         * The adapter never binds this label, so it keeps whatever text the layout gives it.
         */
        public final TextView name;

        public EmptyView(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_label);
        }
    }

    class Project extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final TextView project;
        public final TextView property;
        public final TextView type;
        public final TextView  numRequests;

        public Project(View view) {
            super(view);

            project = (TextView) view.findViewById(R.id.tv_name);
            type = (TextView) view.findViewById(R.id.tv_type);
            property = (TextView) view.findViewById(R.id.tv_property);
            numRequests = (TextView) view.findViewById(R.id.tv_count);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is
            // changing, and that value is passed to the presenter as is.
            presenter.itemPressed(getAdapterPosition());
        }
    }

    class Request extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final TextView user;
        public final TextView company;
        public final TextView date;
        public final TextView note;

        public Request(View view) {
            super(view);

            user = (TextView) view.findViewById(R.id.tv_user);
            company = (TextView) view.findViewById(R.id.tv_company);
            note = (TextView) view.findViewById(R.id.tv_note);
            date = (TextView) view.findViewById(R.id.tv_date);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            presenter.itemPressed(getAdapterPosition());
        }
    }
}
