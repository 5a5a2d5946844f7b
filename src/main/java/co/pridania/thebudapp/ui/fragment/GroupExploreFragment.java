/*
 * Shows public groups in a list, as paged explore results or as results for a search term, and
 * lets the user join a group, ask to join one or open its detail screen. onViewCreated registers a
 * SearchMediator that reports back to this fragment and asks for the first explore page at offset
 * 0. Results arrive through the two renderGroup overloads, which pass them to
 * GroupAdapter.updateList. Reaching the end of the list sends a request for the next page.
 * searchText switches between explore mode and search mode through mSearchTerm. The adapter keeps
 * the groups plus one trailing footer row, whose spinner follows the scroll listener's load-more
 * flag, and join or ask clicks are answered through the updateGroup callbacks.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.ui.SearchMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.GroupDetailActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The listener callbacks all go through mAdapter or views that are only set in onCreateView and
 * onViewCreated, so they rely on the view having been created.
 */
public class GroupExploreFragment extends BaseFragmentExtension implements SearchGroupListener {
  private static final String TAG = GroupExploreFragment.class.getSimpleName();
  private SearchMediator mSearchMediator;

  /**
   * Replaces the row with the same group id by the given group, marked as a public member.
   */
  @Override
  public void updateGroup(SdkGroup group) {
    mAdapter.updateGroup(group);
  }

  /**
   * Marks the row with this group id as pending, so its ask icon shows the selected state when it
   * is rebound.
   */
  @Override
  public void updateGroup(GroupId groupId) {
    mAdapter.updateGroup(groupId);
  }

  /**
   * Each bind installs a fresh handler through this interface, so a card click acts on the row
   * that was bound most recently.
   */
  public interface MyViewHolderClickListener {
    void onClick(View view);
  }

  private RecyclerView mRecyclerView;
  private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
  private RecyclerView.LayoutManager mLayoutManager;
  private GroupAdapter mAdapter;
  private TextView mEmptyView;
  private ProgressBar mProgressBar;
  /**
   * Null or empty means explore mode, and any other value means search mode. onLoadMore reads it
   * to choose which next-page request to send.
   */
  private String mSearchTerm;
  private IConfigurationsProxy configurationsProxy;

  /**
   * Set to true only when searchText starts a search for a new non-empty term, and reset to false
   * in every other case.
   */
  private boolean mSearchQueryChanged;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Gives the page sizes that updateList uses to decide whether another page can follow.
    configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
  }

  @Override
  public View getRootContainerForClickListening() {
    return null;
  }

  @Override
  public View getStubViewForFocusClear() {
    return mainContainer.findViewById(R.id.frg_explore);
  }

  @Override
  public void close() {

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void topSectionGroup(ExploreGroupsResult groupsResult) {
  }

  /**
   * Turns paging off before clearing the list, so the footer that the clear rebinds comes out
   * hidden.
   */
  @Override
  public void onError() {
    mProgressBar.setVisibility(View.GONE);
    mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
    mAdapter.clear();
  }

  @Override
  public void onDestroy() {
    getFacade().sendNotification("Search_PUBLIC_CANCEL");
    // Removes the mediator registered under this name in onViewCreated.
    getFacade().removeMediator("ISearchMediator_EXPLORE");
    getFacade().removeMediator("IJoinMediator");
    super.onDestroy();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only looks up the views here, and the list is wired up in onViewCreated.
    View view = inflater.inflate(R.layout.group_search_fragment, container, false);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
    mEmptyView = (TextView) view.findViewById(R.id.empty_view);
    mProgressBar = (ProgressBar) view.findViewById(R.id.pb_search);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);

    mAdapter = new GroupAdapter(new ArrayList<>());
    mRecyclerView.setAdapter(mAdapter);

    // Next page of explore results, or of search results while a search term is set
    mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
      @Override
      public void onLoadMore(int currentPage) {
        // Explore paging sends the current row count as the offset, so after two pages of 20 it
        // sends 40. Search paging sends only the term.
        Log.d(TAG, "listPublicGroups(false, page)" + "page = " + mAdapter.getCount());
        if (TextUtils.isEmpty(mSearchTerm)) {
          getFacade().sendNotification("ExploreRequest", mAdapter.getCount());
        } else {
          getFacade().sendNotification("SearchPublicGroupNextRequest", mSearchTerm);
        }
      }
    };
    mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
    // Any touch on the list hides the keyboard and clears focus. Returning false lets scrolling
    // and row clicks still go through.
    mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent motionEvent) {
        if (getActivity() != null) {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          clearFocus();
        }
        return false;
      }
    });

    // Any mediator still registered under this name, for example from an earlier view of this
    // fragment, is removed before a new one bound to this fragment is registered.
    getFacade().removeMediator("ISearchMediator_EXPLORE");
    mSearchMediator = new SearchMediator("ISearchMediator_EXPLORE", (BaseActivity) getActivity(), this);
    getFacade().registerMediator(mSearchMediator);

    mSearchMediator.sendNotification("ExploreRequest", 0);
  }

  /**
   * The same term as before, including null for both, sends nothing. A null or empty term returns
   * to explore mode: the list is cleared, paging is turned back on, and page 0 is requested. A
   * current null term with a new "" also takes this path. Any other term starts a search without
   * clearing the list, and the rows change only when results come back through renderGroup.
   */
  public void searchText(final String newFilter) {
    if (mSearchTerm == null && newFilter == null) {
      mSearchQueryChanged = false;
    } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
      mSearchQueryChanged = false;
    } else if (newFilter == null || newFilter.isEmpty()) {
      mSearchTerm = newFilter;
      mAdapter.clear();
      mSearchQueryChanged = false;
      mEndlessRecyclerOnScrollListener.setCanLoadMore(true);
      mSearchMediator.sendNotification("ExploreRequest", 0);
    } else {
      mSearchTerm = newFilter;
      mSearchMediator.sendNotification("SearchPublicGroupStartRequest", mSearchTerm);
      mSearchQueryChanged = true;
    }
  }

  @Override
  public void onContentProgress(ContentProgress contentProgress) {

  }

  @Override
  public void onSendSucceeded() {

  }

  @Override
  public void onSendError() {

  }

  /**
   * The list is updated first, so the empty check uses the new row count. When nothing is held,
   * the footer at position 0 is rebound with paging off so its spinner hides, and the empty view
   * replaces the list.
   */
  @Override
  public void renderGroup(SearchResult searchResult) {
    mProgressBar.setVisibility(View.GONE);
    Log.d(TAG, "SdkSearchResults size = " + searchResult.getItems().size());
    List<Group> groups = searchResult.getItems();

    mAdapter.updateList(searchResult);

    if (groups.isEmpty() && mAdapter.getCount() == 0) {
      mEndlessRecyclerOnScrollListener.setCanLoadMore(false);
      mAdapter.notifyItemChanged(mAdapter.getCount());
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    }
  }

  /**
   * No explicit paging switch-off is needed here, because updateList already turns paging off for
   * an empty page.
   */
  @Override
  public void renderGroup(ExploreGroupsResult exploreGroupsResult) {
    mProgressBar.setVisibility(View.GONE);
    Log.d(TAG, "SdkExploreGroupsResult size = " + exploreGroupsResult.getItems().size () +
            " sdkExploreGroupsResult.isPaginated() = " + exploreGroupsResult.isPaginated());
    List<Group> groups = exploreGroupsResult.getItems();

    mAdapter.updateList(exploreGroupsResult);

    if (groups.isEmpty() && mAdapter.getCount() == 0) {
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Group rows fill positions 0 to size-1, and the footer sits at position size. With no groups
   * there is still one row, the footer at 0.
   */
  public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<Group> mDataSet;

    public void clear() {
      mDataSet.clear();
      notifyDataSetChanged();
    }

    /**
     * The incoming group is marked as a public member even if no row matches it. A matching row is
     * replaced by the incoming object rather than updated in place.
     */
    public void updateGroup(SdkGroup sdkGroup) {
      int pos = -1;
      for (int i = 0; i < mDataSet.size(); i++) {
        Group group = mDataSet.get(i);
        if (group.getGroupId().equals(sdkGroup.getGroup().getGroupId())) {
          pos = i;
          break;
        }
      }

      sdkGroup.getGroup().setPublicMember(true);
      if (pos != -1) {
        mDataSet.remove(pos);
        mDataSet.add(pos, sdkGroup.getGroup());
        notifyItemChanged(pos);
      }
    }

    /**
     * Unlike the SdkGroup overload, this one changes the existing row object in place.
     */
    public void updateGroup(GroupId groupId) {
      int pos = -1;
      Group g = null;
      for (int i = 0; i < mDataSet.size(); i++) {
        Group group = mDataSet.get(i);
        if (group.getGroupId().equals(groupId)) {
          g = group;
          pos = i;
          break;
        }
      }

      if (pos != -1) {
        g.setPending(true);
        notifyItemChanged(pos);
      }
    }

    public void updateList(SearchResult searchResult) {
      List<Group> sdkGroups = searchResult.getItems();
      // More pages are assumed only when this page is non-empty and its size is a whole multiple
      // of the configured search page size. With a page size of 20, 20 or 40 items keep paging on
      // and 13 items turn it off.
      mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() &&
              sdkGroups.size() % configurationsProxy.getGroupSearchPageSize() == 0);

      // A non-paginated empty result means the fresh result has no groups, so the list and the
      // scroll listener's total are reset.
      if (!searchResult.isPaginated() && sdkGroups.isEmpty()) {
        mEndlessRecyclerOnScrollListener.invalidateTotal();
        mDataSet.clear();
        notifyDataSetChanged();
      } else {
        // Taken before any clear or append, and used as the start of the inserted range for a
        // paginated result.
        int size = mDataSet.size();
        // A non-paginated result replaces the whole list instead of appending to it.
        if (!searchResult.isPaginated()) {
          mEndlessRecyclerOnScrollListener.invalidateTotal();
          mDataSet.clear();
        }

        mDataSet.addAll(sdkGroups);
        if (searchResult.isPaginated()) {
          // The appended rows are inserted before the footer, which always sits right after them
          // and is then rebound. With 20 rows held and 20 added, positions 20 to 39 are inserted,
          // and 40 is the footer.
          notifyItemRangeInserted(size, sdkGroups.size());
          notifyItemChanged(mDataSet.size());
        } else {
          notifyDataSetChanged();
        }
      }
    }

    /**
     * Follows the same rules as the search overload, but uses the explore page size. With a page
     * size of 20, an empty page turns paging off even though 0 is a multiple of 20.
     */
    public void updateList(ExploreGroupsResult exploreGroupsResult) {
      List<Group> sdkGroups = exploreGroupsResult.getItems();
      mEndlessRecyclerOnScrollListener.setCanLoadMore(!sdkGroups.isEmpty() && sdkGroups.size() % configurationsProxy.getExploreGroupsPageSize() == 0);

      if (!exploreGroupsResult.isPaginated() && sdkGroups.isEmpty()) {
        mEndlessRecyclerOnScrollListener.invalidateTotal();
        mDataSet.clear();
        notifyDataSetChanged();
      } else {
        int size = mDataSet.size();
        if(!exploreGroupsResult.isPaginated()) {
          mEndlessRecyclerOnScrollListener.invalidateTotal();
          mDataSet.clear();
        }

        mDataSet.addAll(sdkGroups);
        if (exploreGroupsResult.isPaginated()) {
          // The appended rows are inserted, and the footer at the new end is rebound.
          notifyItemRangeInserted(size, sdkGroups.size());
          notifyItemChanged(mDataSet.size());
        } else {
          notifyDataSetChanged();
        }
      }
    }

    public int getCount() {
      return mDataSet.size();
    }

    /**
     * Serves both the item layout and the footer layout. Views that a layout lacks stay null, so
     * the item fields are used only for item rows and mProgressBar only for the footer.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView mNameTextView;
      public TextView sfTitle;
      private SimpleDraweeView mCircleImageView;
      private ImageView mImageCheck;
      private ImageView mImageAsk;
      private ProgressBar mProgressBarJoin;
      private MyViewHolderClickListener myViewHolderClickListener;
      ProgressBar mProgressBar;
      View content;

      public ViewHolder(View view) {
        super(view);
        mNameTextView = (TextView) view.findViewById(R.id.title_group);
        sfTitle = (TextView) view.findViewById(R.id.sfTitle);
        mCircleImageView = (SimpleDraweeView) view.findViewById(R.id.profile_image);
        mImageCheck = (ImageView) view.findViewById(R.id.iv_add_group);
        mImageAsk = (ImageView) view.findViewById(R.id.iv_ask_to_join);
        mProgressBarJoin = (ProgressBar) view.findViewById(R.id.pb_join);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_pagination);
        content = view;
        View view1 = view.findViewById(R.id.card_view);
        // Only the item layout is expected to carry the card, so footer holders get no click
        // handling.
        if (view1 != null)
          view1.setOnClickListener(this);
      }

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

    public GroupAdapter(List<Group> myDataset) {
      mDataSet = myDataset;
    }

    @Override
    public int getItemViewType(int position) {
      return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * The footer is the single position just past the last group.
     */
    private boolean isPositionFooter(int position) {
      return position == mDataSet.size();
    }

    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      GroupAdapter.ViewHolder holder = null;

      // getItemViewType only returns TYPE_ITEM or TYPE_FOOTER, so one of these cases always sets
      // holder.
      switch (viewType) {

        case TYPE_ITEM:
          View v = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.group_explorer_item_v3, parent, false);
          holder = new GroupAdapter.ViewHolder(v);
          break;
        case TYPE_FOOTER:
          View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_list_view, parent, false);
          holder = new GroupAdapter.ViewHolder(footer);
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(final GroupAdapter.ViewHolder holder, int position) {
      switch (getItemViewType(position)) {
        case TYPE_ITEM:
          final Group group = mDataSet.get(position);

          holder.mNameTextView.setText(group.getName());
          // A row can be opened only when spotsLeft is set and non-zero. With null or 0, card
          // clicks are ignored. The final copy lets the click handler capture it.
          boolean isCanJoin = !(group.getSpotsLeft() == null || group.getSpotsLeft() == 0);
          final boolean isCan = isCanJoin;

          // A recycled holder may still show another row's state, such as a join spinner left
          // visible after a click, so every visibility is reset before the branches below.
          holder.mImageCheck.setVisibility(View.VISIBLE);
          holder.mImageAsk.setVisibility(View.VISIBLE);
          holder.mProgressBarJoin.setVisibility(View.GONE);

          // A member row shows only the selected join icon, with no click action.
          if (group.isPublicMember()) {
            holder.mImageAsk.setVisibility(View.GONE);
            holder.mImageCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_public_select));
            holder.mImageCheck.setOnClickListener(null);
          } else {
            // Rows that are not pending, banned or rejected can still act. Ask-to-join groups show
            // the ask icon, which sends "AskToJoin", and other groups show the join icon, which
            // sends "JoinRequest". The remaining rows show the ask icon in its selected state with
            // no click action.
            if (!group.isPending() && !group.isBanned() && !group.isRejected()) {
              if (group.getPublicType() == Group.GroupPublicType.ASK_TO_JOIN && !group.isPending()) {
                holder.mImageCheck.setVisibility(View.GONE);
                holder.mImageAsk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.public_ask_unselected));
                holder.mImageAsk.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // The button is swapped for a spinner right away. The row's final look comes
                    // when an updateGroup callback rebinds it.
                    holder.mImageAsk.setVisibility(View.GONE);
                    holder.mProgressBarJoin.setVisibility(View.VISIBLE);
                    mSearchMediator.sendNotification("AskToJoin", group.getGroupId());
                  }
                });
              } else {
                holder.mImageAsk.setVisibility(View.GONE);
                holder.mImageCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_public_unselected));
                holder.mImageCheck.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    holder.mImageCheck.setVisibility(View.GONE);
                    holder.mProgressBarJoin.setVisibility(View.VISIBLE);
                    mSearchMediator.sendNotification("JoinRequest", group.getGroupId());
                  }
                });
              }
            } else {
              holder.mImageCheck.setVisibility(View.GONE);
              holder.mImageAsk.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.public_ask_selected));
              holder.mImageAsk.setOnClickListener(null);
            }
          }

          // Loads the group picture, with a placeholder set for the image view.
          holder.sfTitle.setText(group.SFRelatedGroupTitle());
          final ImageRequestBuilder builder = getSdkProxy().loadPicture(group.getPicture());
          ImageUtils.setImage(holder.mCircleImageView, builder, R.drawable.ic_group_placeholder);

          holder.setMyViewHolderClickListener(new MyViewHolderClickListener() {
            @Override
            public void onClick(View v) {
              if (isCan) {
                // The position is read at click time rather than bind time, because rows may have
                // been inserted since the bind. A holder with no position is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                  return;
                }
                Group grp = mDataSet.get(holder.getAdapterPosition());
                Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("GROUP", grp);
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityUtils.activityAppearFromRight(getActivity());
              }
            }
          });
          break;
        case TYPE_FOOTER:
          // The footer reads the load-more flag only when it is bound, which is why the update
          // paths rebind the footer's position after they change the flag.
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

    @Override
    public int getItemCount() {
      // The extra item is the footer row.
      return mDataSet.size() + 1;
    }
  }
}
