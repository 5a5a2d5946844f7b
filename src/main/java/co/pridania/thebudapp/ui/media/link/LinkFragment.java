/*
 * Lists a group's shared links in a paged list, both as a plain listing and as search results, and
 * opens a link in the browser when a UIOpenBrowserEvent arrives. Requests go out as PureMVC
 * notifications carrying the group id and either an offset or a query, and LinkMediator routes the
 * answers back into contentItems and searchContentItems. Paging relies on the scroll listener from
 * BaseSearchFragment: a result that fills whole chunks allows another load. groupId is injected in
 * onCreate, before the first load in onViewCreated.
 */
package co.pridania.thebudapp.ui.media.link;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.media.BaseSearchFragment;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.link.adapter.LinkAdapter;
import co.pridania.thebudapp.ui.media.link.event.UIOpenBrowserEvent;
import co.pridania.thebudapp.ui.media.models.GroupContentRequest;
import co.pridania.thebudapp.ui.media.models.SearchGroupContentRequest;
import co.pridania.thebudapp.ui.utils.IntentUtils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.f2prateek.dart.Dart;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LinkFragment extends BaseSearchFragment implements LinkListener, BaseMediaAdapter.OnBaseMediaAdapterListener {

    /**
     * Page size. A result whose count is a nonzero multiple of this is taken to have more items
     * behind it.
     */
    private static final int CHUNK_SIZE = 20;
    private LinkMediator linkMediator;
    @State
    GroupId groupId;

    public static LinkFragment newInstance() {
        return new LinkFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills groupId from the hosting activity's intent extras. A missing extra throws, so the
        // fragment cannot start without a group.
        Dart.inject(this, getActivity());
        // Created here; registered in onViewCreated and removed by NAME in onDestroyView.
        linkMediator = new LinkMediator(ILinkMediator.NAME, (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.link_media_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpUI();
        getFacade().registerMediator(linkMediator);
        load();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so browser events posted by rows are not handled while
        // the fragment is stopped.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        getFacade().removeMediator(ILinkMediator.NAME);
        super.onDestroyView();
    }

    private void setUpUI() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty, and rows arrive later through contentItems or
        // searchContentItems.
        baseMediaAdapter = new LinkAdapter(getSdkProxy(), new ArrayList<>(), this);
        recyclerView.setAdapter(baseMediaAdapter);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    public void search(String query) {
        getFacade().sendNotification(ILinkMediator.SEARCH_LINK, new SearchGroupContentRequest(query, groupId, ContentItem.Type.LINK, false));
    }

    @Override
    public void nextSearchPage(String query) {
        getFacade().sendNotification(ILinkMediator.SEARCH_LINK, new SearchGroupContentRequest(query, groupId, ContentItem.Type.LINK, true));
    }

    @Override
    public void load() {
        // The first page starts at offset 0.
        linkMediator.sendNotification(ILinkMediator.DETAIL_LINK, new GroupContentRequest(groupId, ContentItem.Type.LINK, CHUNK_SIZE * 0));
    }

    @Override
    public void nextPage() {
        // The offset is the number of items already listed, for example 40 after two full pages,
        // so the next chunk continues where the list ends.
        getFacade().sendNotification(ILinkMediator.DETAIL_LINK, new GroupContentRequest(groupId, ContentItem.Type.LINK, baseMediaAdapter.getContentItems().size()));
    }

    @Override
    public boolean isCanLoadHistory() {
        return endlessRecyclerOnScrollListener.isCanLoadMore();
    }

    @Override
    public void contentItems(GroupContentItemsResult result) {
        List<ContentItem> data = result.getItems();
        // More can load only after a full, nonempty chunk: 20 or 40 items allow it, while 13 or 0
        // stop it.
        endlessRecyclerOnScrollListener.setCanLoadMore(!data.isEmpty() && data.size() % CHUNK_SIZE == 0);
        // An unpaginated result replaces the list, so the scroll listener's total is reset and the
        // old rows are cleared before the new ones are added.
        if (!result.isPaginated()) {
            endlessRecyclerOnScrollListener.invalidateTotal();
            baseMediaAdapter.clear();
        }
        baseMediaAdapter.add(result.getItems(), result.isPaginated());
        // The empty text appears only when the list is still empty after this result is added.
        if (data.isEmpty() && baseMediaAdapter.getContentItems().isEmpty()) {
            emptyTxt.setVisibility(View.VISIBLE);
        } else {
            emptyTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchContentItems(SearchResult searchResult) {
        List<ContentItem> data = searchResult.getItems();
        // Search pages follow the same full-chunk rule as contentItems.
        endlessRecyclerOnScrollListener.setCanLoadMore(!data.isEmpty() && data.size() % CHUNK_SIZE == 0);
        // An empty paginated search page with nothing listed clears the list; emptyTxt is left as
        // it was in this branch.
        if (searchResult.isPaginated() && data.isEmpty() && baseMediaAdapter.getContentItems().isEmpty()) {
            endlessRecyclerOnScrollListener.invalidateTotal();
            baseMediaAdapter.clear();
        } else {
            // An unpaginated search result replaces the listed items, as in contentItems.
            if (!searchResult.isPaginated()) {
                endlessRecyclerOnScrollListener.invalidateTotal();
                baseMediaAdapter.clear();
            }
            baseMediaAdapter.add(data, searchResult.isPaginated());
            if (data.isEmpty() && baseMediaAdapter.getContentItems().isEmpty()) {
                emptyTxt.setVisibility(View.VISIBLE);
            } else {
                emptyTxt.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void openBrowserEvent(UIOpenBrowserEvent uiOpenBrowserEvent) {
        // Opens the event's URL in a browser from the fragment's activity.
        IntentUtils.openBrowser(getActivity(), uiOpenBrowserEvent.getUrl());
    }

}
