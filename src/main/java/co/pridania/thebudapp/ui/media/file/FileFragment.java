/*
 * Shows a group's files in a paginated, searchable list. When the view is created, it registers a
 * FileMediator, sets up the list with a FileAdapter and requests the first page. The mediator
 * calls back through FileListener with pages, search results and download events. Paging state
 * lives in the base class's endless scroll listener, whose canLoadMore flag also drives the
 * adapter's footer. File clicks arrive on the event bus between onStart and onStop and open the
 * file.
 */
package co.pridania.thebudapp.ui.media.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.media.BaseSearchFragment;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.file.adapter.FileAdapter;
import co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent;
import co.pridania.thebudapp.ui.media.models.GroupContentRequest;
import co.pridania.thebudapp.ui.media.models.SearchGroupContentRequest;
import co.pridania.thebudapp.ui.utils.IntentUtils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.f2prateek.dart.Dart;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * This view displays group files
 */
public class FileFragment extends BaseSearchFragment implements FileListener, BaseMediaAdapter.OnBaseMediaAdapterListener {
    /**
     * A full page suggests more may follow: 20 or 40 items keep paging on, while 13 or 0 items
     * stop it.
     */
    private static final int CHUNK_SIZE = 20;

    /**
     * Set in onCreate from the activity's "groupId" extra, and also saved to and restored from
     * instance state.
     */
    @State
    GroupId groupId;

    private FileMediator fileMediator;
    private LinearLayoutManager linearLayoutManager;


    public static FileFragment newInstance() {
        return new FileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before load, which puts groupId into every request; it throws if the activity
        // lacks the extra.
        Dart.inject(this, getActivity());
        // Created here but registered only between onViewCreated and onDestroyView, so results
        // reach the fragment only while its views exist.
        fileMediator = new FileMediator(IFileMediator.NAME, (BaseActivity) getActivity(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.documents_media_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before load so the mediator is listening when results for the first request
        // come back.
        getFacade().registerMediator(fileMediator);
        setUpUI();
        load();
    }

    @Override
    public void onDestroyView() {
        getFacade().removeMediator(IFileMediator.NAME);
        super.onDestroyView();
    }

    private void setUpUI() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true));
        // The adapter starts with a fresh empty list and uses this fragment to decide whether its
        // footer is shown.
        baseMediaAdapter = new FileAdapter(getSdkProxy(), new ArrayList<>(), FileFragment.this);
        recyclerView.setAdapter(baseMediaAdapter);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    public void load() {
        // Offset 0 requests the first page.
        fileMediator.sendNotification(IFileMediator.DETAIL_FILE, new GroupContentRequest(groupId, ContentItem.Type.FILE, 0));
    }

    @Override
    public void search(String newText) {
        // The false flag starts a new query, which replaces the current list.
        getFacade().sendNotification(IFileMediator.SEARCH_FILE, new SearchGroupContentRequest(newText, groupId, ContentItem.Type.FILE, false));
    }

    @Override
    public void nextSearchPage(String newText) {
        // Same request as search, but with the flag set to true to ask for the next page of the
        // same query.
        getFacade().sendNotification(IFileMediator.SEARCH_FILE, new SearchGroupContentRequest(newText, groupId, ContentItem.Type.FILE, true));
    }


    @Override
    public void nextPage() {
        // The offset is the number of items already loaded, e.g. with 40 rows the next request
        // starts at 40.
        fileMediator.sendNotification(IFileMediator.DETAIL_FILE, new GroupContentRequest(groupId, ContentItem.Type.FILE, baseMediaAdapter.getContentItems().size()));
    }

    @Override
    public boolean isCanLoadHistory() {
        return endlessRecyclerOnScrollListener.isCanLoadMore();
    }

    @Override
    public void contentItems(GroupContentItemsResult result) {
        List<ContentItem> contentItems = result.getItems();
        endlessRecyclerOnScrollListener.setCanLoadMore(!contentItems.isEmpty() && contentItems.size() % CHUNK_SIZE == 0);
        // A non-paginated result replaces the list, so the paging total is reset and the items are
        // cleared before adding.
        if (!result.isPaginated()) {
            endlessRecyclerOnScrollListener.invalidateTotal();
            baseMediaAdapter.clear();
        }

        baseMediaAdapter.add(result.getItems(), result.isPaginated());

        // The empty text shows only when both the page and the whole list are empty; an empty
        // extra page under loaded items keeps it hidden.
        if (contentItems.isEmpty() && baseMediaAdapter.getContentItems().isEmpty()) {
            emptyTxt.setVisibility(View.VISIBLE);
        } else {
            emptyTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchContentItems(SearchResult result) {
        List<ContentItem> contentItems = result.getItems();
        endlessRecyclerOnScrollListener.setCanLoadMore(!contentItems.isEmpty() && contentItems.size() % CHUNK_SIZE == 0);
        // An empty paginated search page leaves the list and the empty text as they were.
        if (result.isPaginated() && contentItems.isEmpty()) {
            return;
        } else {
            if (!result.isPaginated()) {
                endlessRecyclerOnScrollListener.invalidateTotal();
                baseMediaAdapter.clear();
            }

            baseMediaAdapter.add(contentItems, result.isPaginated());

            if (contentItems.isEmpty() && baseMediaAdapter.getContentItems().isEmpty()) {
                emptyTxt.setVisibility(View.VISIBLE);
            } else {
                emptyTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void downloadProgress(ContentProgress contentProgress) {
        // The layout manager lets the adapter find the visible row for the message.
        baseMediaAdapter.mediaProgress(contentProgress, linearLayoutManager);
    }

    @Override
    public void downloadComplete(ContentItem contentItem) {
        // Completion and error both swap in the updated item, so the row rebinds with its new
        // state.
        baseMediaAdapter.updateItem(contentItem);
    }

    @Override
    public void downloadError(ContentItem contentItem) {
        baseMediaAdapter.updateItem(contentItem);
    }


    /**
     * Opens the selected file
     *
     * @param event - file click event
     */
    @Subscribe
    public void onFileClickSelectEvent(UIFileClickSelectEvent event) {
        // Opens the item's local file path, passing its mime type along.
        IntentUtils.openFile(getActivity(), event.getContentItem().getLocalFilePath(), event.getContentItem().getMimeType());
    }
}
