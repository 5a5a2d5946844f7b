/*
 * Requests the group's media through a PureMVC mediator and fills a three-column grid with each
 * page the mediator passes back. onCreate injects groupId and creates the mediator. onViewCreated
 * registers the mediator, builds the grid and asks for the first page, and onDestroyView removes
 * the mediator again. Scrolling near the end asks for the next page, with the current item count
 * as the skip, and contentItems decides whether more pages may follow. Events for selecting and
 * downloading items arrive over the event bus between onStart and onStop.
 */
package co.pridania.thebudapp.ui.media.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.fragment.BaseFragment;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;
import co.pridania.thebudapp.ui.media.event.UIImageSelectItem;
import co.pridania.thebudapp.ui.media.gallery.adapter.GalleryAdapter;
import co.pridania.thebudapp.ui.media.gallery.event.UIGalleryVideoDownloadEvent;
import co.pridania.thebudapp.ui.media.models.GroupContentRequest;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.f2prateek.dart.Dart;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Grid of a group's photos and videos, loaded page by page. A downloaded item opens in the media
 * preview, together with the other items loaded so far.
 */
public class GalleryFragment extends BaseFragment implements BaseMediaAdapter.OnBaseMediaAdapterListener {
    /**
     * Page size. A page whose size is a multiple of 20 means more may follow.
     */
    private static final int CHUNK_SIZE = 20;
    /**
     * Three columns; the progress row spans all of them.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * The name the mediator is registered under, used again in onDestroyView to remove it from the
     * facade.
     */
    private static final String MEDIATOR_NAME = "IGalleryMediator";
    /**
     * Name of the content request notification that load() sends.
     */
    static final String DETAIL_GALLERY = "DETAIL_GALLERY";

    /**
     * Kept across recreation by the Icepick state helper under the key groupId.
     */
    @State
    GroupId groupId;

    private GalleryMediator galleryMediator;
    private GalleryAdapter galleryAdapter;
    private GridLayoutManager layoutManager;
    private View emptyTxt;

    private final EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // The number of items already shown is the skip of the next request: after two full
            // pages it asks from item 40.
            load(galleryAdapter.getContentItems().size());
        }
    };

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // groupId comes from the activity's extras and is required.
        Dart.inject(this, getActivity());
        // The mediator keeps this fragment to call back into, but is only registered with the
        // facade in onViewCreated.
        galleryMediator = new GalleryMediator(MEDIATOR_NAME, (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.gallery_media_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before load(0) below, so the mediator is attached to the facade when the
        // first request is sent and its reply comes back.
        getFacade().registerMediator(galleryMediator);
        emptyTxt = view.findViewById(R.id.emptyText);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvList);
        // The adapter starts empty; contentItems fills it.
        galleryAdapter = new GalleryAdapter(getSdkProxy(), new ArrayList<ContentItem>(), this);
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        // The progress row at the end takes the whole width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return galleryAdapter.getItemViewType(position) == BaseMediaAdapter.PROGRESS_TYPE ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        load(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events for selecting and downloading items are handled only between onStart and
        // onStop.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated; a new view registers the same mediator
        // again.
        getFacade().removeMediator(MEDIATOR_NAME);
        super.onDestroyView();
    }

    private void load(int skip) {
        // Every request is for MEDIA items of groupId, starting at skip.
        galleryMediator.sendNotification(DETAIL_GALLERY, new GroupContentRequest(groupId, ContentItem.Type.MEDIA, skip));
    }

    @Override
    public boolean isCanLoadHistory() {
        // Reports the flag that contentItems sets from the last page's size.
        return endlessRecyclerOnScrollListener.isCanLoadMore();
    }

    void contentItems(GroupContentItemsResult result) {
        List<ContentItem> contentItems = result.getItems();
        // A page of 20 or 40 lets loading go on; a page of 13, or an empty one, stops it.
        endlessRecyclerOnScrollListener.setCanLoadMore(!contentItems.isEmpty() && contentItems.size() % CHUNK_SIZE == 0);
        // A result that is not a further page replaces the grid: the adapter is cleared and the
        // scroll listener's count reset before the items are added.
        if (!result.isPaginated()) {
            endlessRecyclerOnScrollListener.invalidateTotal();
            galleryAdapter.clear();
        }
        galleryAdapter.add(contentItems, result.isPaginated());
        // The empty text is shown only when no item is loaded at all, not when one page comes back
        // empty after others.
        emptyTxt.setVisibility(galleryAdapter.getContentItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onUIopenMediaEvent(UIImageSelectItem event) {
        // The preview gets a copy of the items loaded so far, and the position of the selected one
        // in it.
        ArrayList<ContentItem> items = new ArrayList<>(galleryAdapter.getContentItems());
        int position = galleryAdapter.getMessagePositionByUpdate(event.getMessageId());
        // -1 means the selected message is not among the loaded items; nothing opens then.
        if (position != -1) {
            navigator.navigateToMediaPreviewContentItemActivity(getActivity(), items, position, true);
        }
    }

    @Subscribe
    public void onUIGalleryVideoDownloadEvent(UIGalleryVideoDownloadEvent event) {
        getSdkProxy().downloadContentItem(event.getContentItem());
    }

    /**
     * Passes the group's media pages and download updates to the fragment, on the main thread.
     */
    private static class GalleryMediator extends UiProgressMediator {
        private final GalleryFragment fragment;
        /**
         * Each notification is handled on the main looper, where the adapter and views may be
         * touched.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        GalleryMediator(String mediatorName, BaseActivity baseActivity, GalleryFragment fragment) {
            super(mediatorName, baseActivity);
            this.fragment = fragment;
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[]{"SdkGroupContentItemsListReceived", "SdkGroupContentProgress",
                    "SdkGroupContentDownloadingCompleted", "SdkGroupContentDownloadingError"};
        }

        @Override
        public void handleNotification(final INotification notification) {
            Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is created in onViewCreated; a notification that runs before
                    // that is dropped.
                    if (fragment.galleryAdapter == null) {
                        return;
                    }
                    switch (notification.getName()) {
                        case "SdkGroupContentItemsListReceived":
                            GroupContentItemsResult result = (GroupContentItemsResult) notification.getBody();
                            // Only MEDIA results are shown; results of any other type are ignored.
                            if (result.getType() == ContentItem.Type.MEDIA) {
                                fragment.contentItems(result);
                            }
                            break;
                        case "SdkGroupContentProgress":
                            fragment.galleryAdapter.mediaProgress((ContentProgress) notification.getBody(), fragment.layoutManager);
                            break;
                        // Reached only by the two downloading notifications, completed and error;
                        // both are cast to the ContentItem whose row is updated.
                        default:
                            fragment.galleryAdapter.updateItem((ContentItem) notification.getBody());
                            break;
                    }
                }
            });
        }
    }
}
