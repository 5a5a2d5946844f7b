/*
 * Lists the device's image albums in a fragment and lets the user pick one. A background
 * media-store query groups the external images by bucket, ordered by the most recent date taken.
 * The completion callback folds the rows into one Album per bucket name, in the order they arrive,
 * and shows them in the list. A tap passes the chosen Album to the hosting activity, which must
 * implement OnAlbumPickedListener or the cast fails. The query handler holds its listener only
 * weakly, so the fragment keeps the strong reference.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.Album;
import co.pridania.thebudapp.model.Image;
import co.pridania.thebudapp.ui.adapter.AlbumsAdapter;
import co.pridania.thebudapp.ui.interfaces.OnAlbumPickedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PickAlbumFragmentExtension extends SimpleFragmentExtension {

    public static final int SHARE_IMAGE = 3818;

    /**
     * Keyed by bucket display name, so rows with the same name merge into one album. Insertion
     * order is kept, so albums appear in the cursor's sort order.
     */
    private Map<String, Album> mAlbumsMap = new LinkedHashMap<>();
    private AlbumsAdapter mAlbumsAdapter;
    private ListView mAlbumsList;
    /**
     * Strong reference that keeps the listener alive while the fragment exists. The handler's
     * WeakReference alone could let it be collected before the query finishes.
     */
    private AsyncImageQueryHandler.AsyncQueryListener mQueryListener;

    @Override
    protected void customizeTitleBar() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pick_album_fragment;
    }

    @Override
    public View getRootContainerForClickListening() {
        return mainContainer.findViewById(R.id.pick_album_fragment_root_layout);
    }

    @Override
    public View getStubViewForFocusClear() {
        return mainContainer.findViewById(R.id.stub_view_for_focus);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAlbumsList = (ListView) view.findViewById(R.id.pick_album_fragment_list);
        String columns[] = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA };
        // Sorts groups by their newest DATE_TAKEN, so the album with the most recent photo comes
        // first.
        String orderBy = "MAX(" + MediaStore.Images.Media.DATE_TAKEN + ") " + "DESC";
        // Selection trick that turns the query into a GROUP BY bucket
        String where = "1) GROUP BY 1,(2";
        Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getActivity().getContentResolver();
        AsyncQueryHandler queryHandler = new AsyncImageQueryHandler(contentResolver,
                mQueryListener = new AsyncImageQueryHandler.AsyncQueryListener() {
                    @Override
                    public void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
                        // A null cursor means there is nothing to show, and the list keeps any
                        // adapter it already has.
                        if (cursor == null) {
                            return;
                        }
                        // Clears albums from any earlier result, so a repeated callback does not
                        // duplicate images.
                        mAlbumsMap.clear();
                        mLogger.i("Total images count = " + cursor.getCount());
                        int colId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int colName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int colDateTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                        int colData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                        if (cursor.moveToFirst()) {
                            do {
                                String albumName = cursor.getString(colName);
                                // The first row for a bucket creates its Album. Later rows with
                                // the same name only add images to it.
                                Album currentAlbum = mAlbumsMap.get(albumName);
                                if (currentAlbum == null) {
                                    currentAlbum = new Album();
                                    currentAlbum.setName(albumName);
                                    mAlbumsMap.put(albumName, currentAlbum);
                                }
                                Image image = new Image();
                                image.id = cursor.getString(colId);
                                image.dateTaken = cursor.getString(colDateTaken);
                                image.setData(cursor.getString(colData));
                                currentAlbum.addImage(image);

                            } while (cursor.moveToNext());
                        }
                        // The cursor is closed here because the handler passes it on and closes it
                        // only when no listener is left.
                        cursor.close();
                        // The adapter gets a new list copied from the map's values, so clearing
                        // the map later does not change what is shown.
                        mAlbumsAdapter = new AlbumsAdapter(getActivity(), new ArrayList<Album>(mAlbumsMap.values()));
                        mAlbumsList.setAdapter(mAlbumsAdapter);
                        mAlbumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ((OnAlbumPickedListener)getActivity()).onAlbumPicked(mAlbumsAdapter.getItem(position));
                                // Scrolls the list back to the top after each pick.
                                mAlbumsList.setSelection(0);
                            }
                        });
                    }
                });
        // Token 1 and a null cookie are passed back unchanged to onQueryComplete, which ignores
        // both. The query runs off the main thread, and its result returns on the thread that
        // created the handler.
        queryHandler.startQuery(1, null, images, columns, where,null, orderBy);
    }

    /**
     * Static, so the handler keeps no implicit reference to the fragment. It reaches the fragment
     * only through the weak listener.
     */
    private static class AsyncImageQueryHandler extends AsyncQueryHandler {
        private WeakReference<co.pridania.thebudapp.ui.fragment.PickAlbumFragmentExtension.AsyncImageQueryHandler.AsyncQueryListener> mListener;

        public AsyncImageQueryHandler(final ContentResolver cr, AsyncQueryListener listener) {
            super(cr);
            mListener = new WeakReference<>(listener);
        }

        @Override
        protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            // If the listener has been collected, nobody will consume the cursor, so it is closed
            // here to release it.
            AsyncQueryListener listener = mListener.get();
            if (listener != null) {
                listener.onQueryComplete(token, cookie, cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }

        /**
         * Callback with the same arguments as AsyncQueryHandler.onQueryComplete. The implementer
         * takes ownership of the cursor and must close it.
         */
        public interface AsyncQueryListener {
            void onQueryComplete(final int token, final Object cookie, final Cursor cursor);
        }
    }
}
