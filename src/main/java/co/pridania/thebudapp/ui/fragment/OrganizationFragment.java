/*
 * Lets the user pick at most one organization from a list that loads page by page and can be
 * filtered by a search term, then hands the choice back to the calling activity. Requests go out
 * as notifications through an OrganizationMediator that is registered in onStart and removed in
 * onStop, and results come back through renderOrganization into the inner adapter. The adapter
 * keeps the rows plus one trailing footer, and it decides from each page's size whether the scroll
 * listener may ask for more. selectedOrganization is shared by the intent read in onCreate, the
 * row clicks and check, which writes it into the activity result.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.OrganizationListener;
import co.pridania.thebudapp.api.mediators.ui.OrganizationMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.organization.Organization;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends BaseFragment implements OrganizationListener {


    /**
     * A page whose size is a nonzero multiple of this is taken to mean more rows may follow.
     */
    private static final int CHUNCK_SIZE = 15;

    private RecyclerView mRecyclerView;
    private OrganizationAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The single current choice, or null; row clicks replace or clear it and check returns it to
     * the caller.
     */
    private Organization selectedOrganization;

    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    private TextView mEmptyView;


    private String mSearchTerm;

    private OrganizationMediator mOrganizationMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An organization passed in by the caller, under the same extra key that check writes, is
        // flagged selected so that an equal row shows its check mark and a tap on it deselects it.
        Intent intent = this.getActivity().getIntent();
        if (intent  != null && intent.getExtras() != null) {
            selectedOrganization = intent.getExtras().getParcelable("EXTRA_ORGANIZATIONS");
            if (selectedOrganization  != null){
                selectedOrganization.setSelected(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated has created the mediator and adapter used here; on a first
        // start the row count sent is 0.
        Utils.getFacade().registerMediator(mOrganizationMediator);
        mOrganizationMediator.sendNotification("OrganizationList", mAdapter.getCount());
    }

    @Override
    public void onStop() {
        // The stop notification goes out before the mediator is removed, while it is still
        // registered.
        mOrganizationMediator.sendNotification("StopSearchOrganization");
        // This name must match the one given to the mediator in onViewCreated, or the removal
        // misses it.
        Utils.getFacade().removeMediator("IOrganizationMediator");
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.organization_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_organization);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOrganizationMediator = new OrganizationMediator("IOrganizationMediator", (BaseActivity) getActivity(), this);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // specify an adapter
        mAdapter = new OrganizationAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true));

        // Fired on scroll when the listener allows more; an empty mSearchTerm pages the full list,
        // otherwise the search is paged.
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(final int currentPage) {
                if (TextUtils.isEmpty(mSearchTerm)) {
                    // The current row count goes with the request, e.g. 30 after two full pages.
                    mOrganizationMediator.sendNotification("OrganizationList", mAdapter.getCount());
                } else {
                    mOrganizationMediator.sendNotification("SearchOrganizationsNextPage", mSearchTerm);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);


        // Any touch on the list hides the soft keyboard; returning false leaves the event
        // unconsumed, so scrolling and clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void renderOrganization(ListItemsPaginatedResult organizations){
        mAdapter.updateList(organizations);
    }

    @Override
    public void onError(){}

    /**
     * Positions 0 to size-1 are organization rows and position size is one footer row holding a
     * progress indicator.
     */
    public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.ViewHolder> {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;
        private List<Organization> mDataSet;


        // Provide a suitable constructor (depends on the kind of dataset)
        public OrganizationAdapter(List<Organization> myDataset) {
            mDataSet = myDataset;
        }

        public void updateList(ListItemsPaginatedResult organizations) {
            List<Organization> list = organizations.getItems();
            // More may load only when this page is non-empty and a multiple of CHUNCK_SIZE: 15 or
            // 30 items allow it, 0 or 7 do not.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!list.isEmpty() && list.size() % CHUNCK_SIZE == 0);
            // A non-paginated empty result empties the list, e.g. a search with no matches.
            if (!organizations.isPaginated() && list.isEmpty()) {
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int startPosition = mDataSet.size();
                // A non-paginated result replaces the rows, while a paginated one is appended
                // after the rows already shown.
                if (!organizations.isPaginated()) {
                    mDataSet.clear();
                }
                mDataSet.addAll(list);
                if (organizations.isPaginated()) {
                    // The new rows are inserted and the footer after them is rebound. With 15 rows
                    // and 15 new, rows 15 to 29 are inserted and the footer at 30 is refreshed.
                    notifyItemRangeInserted(startPosition > 0 ? startPosition : 0, list.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Used by searchText before reloading, so the next request starts from a count of 0.
         */
        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        /**
         * One holder class serves both the row and the footer layout; findViewById yields null for
         * ids a layout lacks, so each bind branch touches only the views of its own type.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mNameTextView;
            public ImageView mImageSelected;
            ProgressBar mProgressBar;
            View content;

            private MyViewHolderClickListener myViewHolderClickListener;

            public ViewHolder(View view) {
                super(view);
                mNameTextView = (TextView) view.findViewById(R.id.title_group);
                mImageSelected = (ImageView) view.findViewById(R.id.iv_check);

                mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
                content  = view;
                // Clicks are routed to the listener set on bind; without a view with this id the
                // row is not clickable.
                View contentView = view.findViewById(R.id.content);
                if (contentView != null) {
                    contentView.setOnClickListener(this);
                }
            }

            public void setMyViewHolderClickListener(MyViewHolderClickListener myViewHolderClickListener) {
                this.myViewHolderClickListener = myViewHolderClickListener;
            }

            @Override
            public void onClick(View v) {
                if (myViewHolderClickListener != null){
                    myViewHolderClickListener.onClick(v);
                }
            }
        }

        /**
         * Row count without the footer, sent to the mediator as the number of rows already loaded.
         */
        public int getCount() {
            return mDataSet.size();
        }

        private boolean isPositionFooter(int position) {
            return position == mDataSet.size();
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public OrganizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            // create a new view
            View v1;
            switch (viewType) {
                case TYPE_ITEM://organization
                    v1 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.organization_item, parent, false);
                    holder = new ViewHolder(v1);
                    break;
                case TYPE_FOOTER: //footer
                    v1 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footer_list_view, parent, false);
                    holder = new ViewHolder(v1);
                    break;
            }
            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    Organization organization = mDataSet.get(position);
                    holder.mNameTextView.setText(organization.getName());
                    // INVISIBLE rather than GONE keeps the check mark's space, so the row layout
                    // does not shift.
                    holder.mImageSelected.setVisibility(!organization.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not captured at bind, because
                            // rows may have moved; NO_POSITION means the holder is being removed
                            // or not yet laid out, so the tap is ignored.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Organization organization = mDataSet.get(holder.getAdapterPosition());
                            // Tapping the selected row clears the choice; tapping another row
                            // moves the single selection to it and unflags the previous one, so at
                            // most one row shows a check mark.
                            if (organization.equals(selectedOrganization) && organization.isSelected()) {
                                organization.setSelected(false);
                                selectedOrganization = null;
                            } else {
                                if(selectedOrganization != null) {
                                    selectedOrganization.setSelected(false);
                                }
                                organization.setSelected(true);
                                selectedOrganization = organization;
                            }
                            // Rebinds every row so both the old and the new check marks update.
                            OrganizationAdapter.this.notifyDataSetChanged();
                        }
                    });
                    break;
                case TYPE_FOOTER:
                    // The footer spinner shows only while updateList last allowed more pages;
                    // otherwise the whole footer is hidden.
                    if (mEndlessRecyclerOnScrollListener.isCanLoadMore()) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.content.setVisibility(View.VISIBLE);
                    } else {
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                    }
                    break;
            }

        }

        // Size of the dataset plus the footer (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The extra slot is the footer, present even when there are no rows.
            return mDataSet.size() + 1;
        }
    }

    /**
     * Empty text returns to the full list from scratch: the rows are cleared first, so the request
     * carries a count of 0.
     */
    public void searchText(final String newFilter) {
        mSearchTerm = newFilter;
        if (TextUtils.isEmpty(newFilter)) {
            mAdapter.clear();
            mOrganizationMediator.sendNotification("OrganizationList", mAdapter.getCount());
        } else {
            // A non-empty term starts a new search; its further pages are requested by the scroll
            // listener with SearchOrganizationsNextPage.
            mOrganizationMediator.sendNotification("SearchOrganizations", mSearchTerm);
        }
    }

    public interface MyViewHolderClickListener {
        void onClick(View v);
    }

    /**
     * Returns the choice on the activity's own intent, with RESULT_OK and the organization under
     * EXTRA_ORGANIZATIONS, or RESULT_CANCELED when nothing is selected; the activity finishes
     * either way.
     */
    public void check(){
        Intent intent = getActivity().getIntent();
        if (selectedOrganization != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_ORGANIZATIONS", selectedOrganization);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        }
        getActivity().finish();
    }
}
