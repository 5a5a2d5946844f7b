/*
 * Shows the user's groups as a search result list, loads further pages as the list is scrolled,
 * and in select-to-send mode lets the user pick groups and follow an upload. onViewCreated builds
 * the list and the mediator, registers the mediator and sends the first start request. searchText
 * sends new queries, onLoadMore asks for the next page with mSearchTerm, and results come back
 * through renderGroup(SearchResult) into GroupAdapter.updateList, which replaces or appends rows
 * and decides whether paging may continue. isSelectToSend and selectedGroups are shared by the
 * fragment and its adapter. startContentProgress must run before the progress, success and error
 * callbacks, because it looks up the dialog views they use.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.ui.SearchMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupDetailActivity;
import co.pridania.thebudapp.ui.activity.GroupsSelectionActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives search results, errors and send progress as a SearchGroupListener, through the mediator
 * created with this fragment as its listener.
 */
public class SearchGroupFragment extends BaseFragmentExtension implements SearchGroupListener{

    @BindView(R.id.tv_send)
    ImageView buttonSend;

    @BindView(R.id.tv_description)
    TextView groupsDescription;

    private String mSearchTerm;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private SearchMediator mSearchMediator;
    private GroupAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    private ProgressBar mSearchProgressBar;
    private IConfigurationsProxy configurationsProxy;
    private boolean mSearchQueryChanged;
    private boolean isSelectToSend = false;
    private LinearLayout mSendContainer;
    private List<Group> selectedGroups;
    private ProgressDialog mProgressDialog;
    private RingProgressBar mdUploadProgressBar;
    private ProgressBar mdProgressBar;
    private TextView mdtvUploading;

    /**
     * Needs mSendContainer, so it may only be called after onCreateView. Rows created later take
     * the selectable layout, because onCreateViewHolder reads isSelectToSend when it inflates a
     * row.
     */
    public void setSelectToSend(boolean selectToSend) {
        isSelectToSend = selectToSend;
        mSendContainer.setVisibility(isSelectToSend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        selectedGroups = new ArrayList<>();
        // The configurations proxy is fetched once here; updateList later reads the group search
        // page size from it.
        configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View someRoot = inflater.inflate(R.layout.group_search_fragment, container, false);

        mRecyclerView = (RecyclerView) someRoot.findViewById(R.id.my_recycler_view);
        mEmptyView = (TextView) someRoot.findViewById(R.id.empty_view);
        mSearchProgressBar = (ProgressBar)someRoot.findViewById(R.id.pb_search);
        mSendContainer = (LinearLayout)someRoot.findViewById(R.id.send_to_container);
        // The dialog is created with the view and dropped in onDestroyView, so it lives only as
        // long as the view does.
        mProgressDialog = new ProgressDialog(getActivity(), R.style.DarkProgressDialogStyle);
        // Neither back nor a touch outside can close the dialog; only the send callbacks dismiss
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return someRoot;
    }

    @OnTextChanged(value = R.id.tv_description, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // The grey icon marks an empty description. The description is filled only from selected
        // group names, so it is grey when no group is picked.
        if (editable.length() == 0) {
            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_send_grey_600_24dp));
        } else {
            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_send_blue_600_24dp));
        }

    }

    @OnClick(R.id.tv_send)
    void sendMessages() {
        // Uses the same non-empty check that turns the icon blue. The activity cast holds only
        // when this fragment sits in GroupsSelectionActivity, which is the case in select-to-send
        // mode.
        if (isSelectToSend && groupsDescription.getText().toString().length() > 0) {
            GroupsSelectionActivity groupSelectionActivity = (GroupsSelectionActivity) getActivity();
            groupSelectionActivity.previewSelectedItems(selectedGroups);
        }
    }

    @Override
    public View getRootContainerForClickListening() {
        return null;
    }

    @Override
    public View getStubViewForFocusClear() {
        return mainContainer.findViewById(R.id.frg_search);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void close() {


    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop, which removes the mediator by the same name it was given in
        // onViewCreated.
        getFacade().registerMediator(mSearchMediator);
    }

    @Override
    public void onStop() {
        // Before the mediator is removed, a cancel notification is sent so that a pending search
        // is stopped.
        getFacade().sendNotification("Search_MY_CANCEL");
        getFacade().removeMediator("ISearchMediator");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before its view goes away. The field is then cleared, and
        // onCreateView builds a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getFacade().sendNotification("Search_MY_CANCEL");
        getFacade().removeMediator("ISearchMediator");
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchProgressBar.setVisibility(View.GONE);
        // The mediator is named "ISearchMediator", the name that onStop and onDestroy use to
        // remove it again.
        mSearchMediator = new SearchMediator("ISearchMediator", (BaseActivity) getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list, so the only row is the footer.
        mAdapter = new GroupAdapter(new ArrayList<Group>());
        mRecyclerView.addItemDecoration(
                new SimpleDividerItemDecoration(getActivity(), true));
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, the notifyItemChanged calls for selection toggles and footer
        // rebinds redraw rows in place.
        mRecyclerView.setItemAnimator(null);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Each page request carries the current term, which is null before any search and
                // empty after a cleared one.
                getFacade().sendNotification("SearchMyGroupNextRequest", mSearchTerm);
            }
        };
        mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard and clears focus. Returning false lets the
                // list still scroll and rows still receive their clicks.
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    clearFocus();
                }
                return false;
            }
        });

        getFacade().registerMediator(mSearchMediator);

        // The first request has no term, so it asks for the unfiltered list.
        getFacade().sendNotification("SearchMyGroupStartRequest");
    }

    public void startContentProgress() {
        // Does nothing outside select-to-send mode, and then the md* dialog fields stay unset.
        if (isSelectToSend) {
            mSearchProgressBar.setVisibility(View.GONE);
            mProgressDialog.show();

            // The content view is replaced after show(), and the md* lookups depend on this
            // layout. The ring and the label start hidden, and only the red indeterminate spinner
            // shows until real progress arrives.
            mProgressDialog.setContentView(R.layout.dimmed_progress_dialog);

            mdUploadProgressBar = (RingProgressBar) mProgressDialog.findViewById(R.id.file_progress);
            mdUploadProgressBar.setVisibility(View.GONE);
            mdProgressBar = (ProgressBar) mProgressDialog.findViewById(R.id.pb_progress);
            mdProgressBar
                     .getIndeterminateDrawable()
                     .setColorFilter(ContextCompat.getColor(getActivity(), R.color.red_600), PorterDuff.Mode.SRC_IN);
             mdProgressBar.setVisibility(View.VISIBLE);

            mdtvUploading = (TextView) mProgressDialog.findViewById(R.id.tv_uploading);
            mdtvUploading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentProgress(ContentProgress contentProgress) {
        // Handles only progress whose item is null or has no group id. The progress value is cast
        // to int, so 42.7 shows as 42.
        if (isSelectToSend && (contentProgress.getItem() == null || contentProgress.getItem().getGroupId() == null)) {
            mLogger.d("onContentProgress: " + contentProgress.getProgress());
            mSearchProgressBar.setVisibility(View.GONE);
            mdProgressBar.setVisibility(View.GONE);
            mdtvUploading.setVisibility(View.VISIBLE);
            mdUploadProgressBar.setVisibility(View.VISIBLE);
            mdUploadProgressBar.setProgress((int) contentProgress.getProgress());
        }
    }

    @Override
    public void onSendSucceeded() {
        if (isSelectToSend) {
            // The ring is set to 100 before the activity closes and the dialog is dismissed.
            mdUploadProgressBar.setProgress(100);
            GroupsSelectionActivity groupSelectionActivity = (GroupsSelectionActivity) getActivity();
            groupSelectionActivity.close();
            mdUploadProgressBar.setVisibility(View.GONE);
            mdtvUploading.setVisibility(View.GONE);
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSendError() {
        if (isSelectToSend) {
            // On failure the activity is closed as well, and the toast is the only sign of the
            // error.
            GroupsSelectionActivity contactSelectionActivity = (GroupsSelectionActivity) getActivity();
            contactSelectionActivity.close();
            mdUploadProgressBar.setVisibility(View.GONE);
            mdtvUploading.setVisibility(View.GONE);
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Failed to send messages.", Toast.LENGTH_LONG).show();
        }
    }

    public void searchText(String newFilter) {
        // A null term that stays null, or a term equal to the current one, sends nothing. For
        // example, "ab" to "ab" is ignored.
        if (mSearchTerm == null && newFilter == null) {
            mSearchQueryChanged = false;
        } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
            mSearchQueryChanged = false;
        } else if (newFilter != null && !newFilter.isEmpty()) {
            mSearchTerm = newFilter;
            mSearchMediator.sendNotification("SearchMyGroupStartRequest", mSearchTerm);
            mSearchQueryChanged = true;
        } else {
            mSearchTerm = newFilter;
            mAdapter.clear();
            mSearchQueryChanged = false;
            mEndlessRecyclerOnScrollListener.setCanLoadMore(true);
            mSearchMediator.sendNotification("SearchMyGroupStartRequest");
        }
    }

    @Override
    public void onError() {
        mSearchProgressBar.setVisibility(View.GONE);
        // With paging off, the footer spinner hides on its next bind, and clearing the adapter
        // leaves only that footer row.
        mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
        mAdapter.clear();
    }

    @Override
    public void renderGroup(ExploreGroupsResult searchResults) {

    }

    @Override
    public void updateGroup(SdkGroup searchResult) {
    }

    @Override
    public void updateGroup(GroupId groupId) {

    }

    @Override
    public void renderGroup(final SearchResult searchResults) {
        List<Group> searchList = searchResults.getItems();
        // The adapter is updated first, so getCount below already counts this response.
        mAdapter.updateList(searchResults);

        // Hidden only when this response and the rows kept from earlier pages are both empty.
        if (searchList.isEmpty() && mAdapter.getCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void topSectionGroup(ExploreGroupsResult results) {
    }

    public interface MyViewHolderClickListener {
        void onClick(View view);
    }

    /**
     * Holds the groups plus one footer row at index mDataSet.size(). The footer shows a loading
     * spinner only while the scroll listener may load more.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_FOOTER = 1;

        private List<Group> mDataSet;

        public GroupAdapter(List<Group> myDataSet) {
            mDataSet = myDataSet;
        }



        public void updateList(SearchResult searchResults) {
            List<Group> searchList = searchResults.getItems();
            // Paging stays on only for a full page of the configured search page size, the size
            // the request asks for. A final page that is exactly full (e.g. 20 items) still
            // enables one more request.
            mEndlessRecyclerOnScrollListener.setCanLoadMore(!searchList.isEmpty() && searchList.size() % configurationsProxy.getGroupSearchPageSize() == 0);

            // A first-page (non-paginated) response with no items empties the list and resets the
            // listener's total.
            if (!searchResults.isPaginated() && searchList.isEmpty()) {
                mEndlessRecyclerOnScrollListener.invalidateTotal();
                mDataSet.clear();
                notifyDataSetChanged();
            } else {
                int originalSize = mDataSet.size();
                // Otherwise a first-page response replaces the rows and a paginated response
                // appends to them. For example, 15 rows plus a first page of 10 gives 10 rows,
                // while 15 rows plus a paginated 10 gives 25.
                if (!searchResults.isPaginated()) {
                    mEndlessRecyclerOnScrollListener.invalidateTotal();
                    mDataSet.clear();
                }
                mDataSet.addAll(searchList);

                if (searchResults.isPaginated()) {
                    // The new items are inserted at the old size, and the footer row after them, at
                    // index mDataSet.size(), is rebound. For example, 15 existing and 15 new items
                    // insert positions 15 to 29, and the footer is at 30.
                    notifyItemRangeInserted(originalSize, searchList.size());
                    notifyItemChanged(mDataSet.size());
                } else {
                    // A replaced list changes every row, so the whole list is rebound.
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Only the groups are removed; the footer row stays and rebinds with the current paging
         * state.
         */
        public void clear() {
            mDataSet.clear();
            notifyDataSetChanged();
        }

        private boolean isPositionFooter(int position) {
            return position == mDataSet.size();
        }

        /**
         * Counts only the groups. getItemCount adds the footer, so an empty list still has one
         * row.
         */
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public int getItemCount() {
            return mDataSet.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        /**
         * One holder class serves both group rows and the footer. Views a layout lacks stay null,
         * which is why onBindViewHolder checks groupDescription and mSelectedView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private MyViewHolderClickListener myViewHolderClickListener;
            TextView groupTitle;
            TextView groupDescription;
            ImageView mSelectedView;
            SimpleDraweeView mCircleImageView;
            ProgressBar mProgressBar;
            View content;

            public ViewHolder(View view) {
                super(view);
                groupTitle = (TextView)view.findViewById(R.id.title_group);
                groupDescription = (TextView)view.findViewById(R.id.tv_description_group);
                mSelectedView = (ImageView) view.findViewById(R.id.iv_check);
                mCircleImageView = (SimpleDraweeView) view.findViewById(R.id.profile_image);
                mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
                content = view;

                View groupLayout = view.findViewById(R.id.group_layout);
                // Only layouts with a group_layout view get click handling, so the footer never
                // reacts to clicks.
                if (groupLayout != null) {
                    groupLayout.setOnClickListener(this);
                }
            }

            /**
             * Set again on each bind, so a recycled holder acts for the group it now shows.
             */
            public void setMyViewHolderClickListener(MyViewHolderClickListener myViewHolderClickListener) {
                this.myViewHolderClickListener = myViewHolderClickListener;
            }

            @Override
            public void onClick(View v) {

                if (myViewHolderClickListener != null) {
                    myViewHolderClickListener.onClick(v);
                }
            }
        }

        @Override
        public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            ViewHolder vh = null;
            switch (viewType) {
                case TYPE_FOOTER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list_view, parent, false);
                    vh = new ViewHolder(v);
                    break;
                case TYPE_ITEM:
                    int layout = R.layout.group_item_v3;
                    // The layout is chosen when the row is created, so the current isSelectToSend
                    // decides which layout a new row gets.
                    if (isSelectToSend) layout = R.layout.group_selectable_item;
                    v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

                    vh = new ViewHolder(v);
                    break;
                default:
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case TYPE_FOOTER:
                    // The footer reads the paging flag at bind time. updateList rebinds it after
                    // appending, so the spinner tracks the flag.
                    if (mEndlessRecyclerOnScrollListener.isCanLoadMore()) {
                        holder.mProgressBar.setVisibility(View.VISIBLE);
                        holder.content.setVisibility(View.VISIBLE);
                    } else {
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.content.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_ITEM:
                    final Group result = mDataSet.get(position);

                    holder.groupTitle.setText(result.getName());

                    if (holder.groupDescription != null) {
                        holder.groupDescription.setText(result.getGroupDescription());
                    }

                    if (holder.mSelectedView != null) {
                        // Membership is tested with contains, which compares groups by equals.
                        holder.mSelectedView.setVisibility(selectedGroups.contains(result) ? View.VISIBLE : View.INVISIBLE);
                    }

                    ImageRequestBuilder requestBuilder = getSdkProxy().loadPicture(result.getPicture());
                    ImageUtils.setImage(holder.mCircleImageView, requestBuilder, R.drawable.ic_group_placeholder);

                    holder.setMyViewHolderClickListener(new SearchGroupFragment.MyViewHolderClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than the bound one,
                            // because rows may have moved since. NO_POSITION, for a row that is
                            // being removed, is ignored.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Group group = mDataSet.get(holder.getAdapterPosition());
                            if (isSelectToSend) {
                                // Clicking a row in select mode toggles its group, redraws its
                                // check mark and rewrites the description. The new text then
                                // triggers afterTextChanged and recolours the send icon.
                                if (selectedGroups.contains(group)) {
                                    selectedGroups.remove(group);
                                } else {
                                    selectedGroups.add(group);
                                }
                                notifyItemChanged(holder.getLayoutPosition());
                                groupsDescription.setText(getGroupsDescriptionText());
                            } else {
                                Intent intent;
                                // Groups the user is a public member of open the call screen; all
                                // others open the detail screen. Either way the group is passed
                                // under "GROUP".
                                if (group.isPublicMember()) {
                                    intent = new Intent(getActivity(), GroupCallActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), GroupDetailActivity.class);
                                }
                                Bundle b = new Bundle();
                                b.putParcelable("GROUP",group);
                                intent.putExtras(b);
                                startActivity(intent);

                                ActivityUtils.activityAppearFromRight(getActivity());
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        /**
         * Joins the selected group names with ", ". For example, Alpha and Beta give "Alpha,
         * Beta", and an empty selection or normal mode gives "".
         */
        private String getGroupsDescriptionText() {
            String description = "";
            if (isSelectToSend) {
                if (selectedGroups != null) {
                    for (Group group : selectedGroups) {
                        if (description.length() > 0) {
                            description += ", ";
                        }
                        description += group.getName();
                    }
                }
            }
            return description;
        }
    }
}
