package co.pridania.thebudapp.ui.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.MediaItem;
import co.pridania.thebudapp.ui.fragment.SearchGroupFragment;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatTextMessageContent;
import com.facebook.common.util.UriUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupsSelectionActivity extends BaseActivity implements BaseActivityInterface {

    private SearchGroupFragment searchFragment;

    private String mSearchTerm;

    private int REQUEST_CODE = 233;
    private List<Group> selectedGroups;
    private final ArrayList<MediaItem> mediaItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_group_activity);

        searchFragment = (SearchGroupFragment) getFragmentManager().findFragmentById(R.id.frg_search);
        searchFragment.setSelectToSend(true);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.send_to);
        ab.setDisplayHomeAsUpEnabled(true);
        setUpBackArrow(ab);


        // received share data
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        boolean willHandleItems = false;
        if (type != null) {
            if (Intent.ACTION_SEND.equals(action)) {
                willHandleItems = handleSendItem(intent, type);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                willHandleItems = handleSendMultipleItems(intent, type);
            }
        }

        if (!willHandleItems) {
            // Only the multi-item path has a cap, so more than ten collected items means that cap
            // was hit and the toast names the limit of 10. Otherwise the message is null and
            // failAndClose shows its generic text.
            failAndClose(mediaItems.size() > 10 ? getString(R.string.send_ability_text, 10) : null);
        }
    }

    private void failAndClose(final String message) {
        close();

        Utils.showCenteredToast(this, Strings.isNullOrEmpty(message) ? "Can't share selected items" : message);
    }

    @Override
    protected void onStart() {
        super.onStart();

        checkConnectionAndSetUI();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_explorer_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_group);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        final SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(ContextCompat.getColor(this, R.color.red_v3));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning true consumes the submit, so SearchView starts no search intent of its
            // own. Filtering happens in onQueryTextChange on each change.
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // disable
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

                // An empty query is turned into null first, so the search reruns only when the
                // term really changes, including going back to no filter.
                if ((mSearchTerm == null && newFilter != null) || (mSearchTerm != null && !mSearchTerm.equals(newFilter))) {
                    mSearchTerm = newFilter;
                    searchFragment.searchText(newFilter);
                }
                return true;
            }
        });

        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                View vFocus = getCurrentFocus();
                if (vFocus != null && vFocus instanceof EditText) {
                    searchFragment.hideKeyboardClearFocus();
                    if (TextUtils.isEmpty(mSearchTerm)) {
                        ((EditText) vFocus).setText(mSearchTerm);
                        searchFragment.searchText(mSearchTerm);
                    }
                } else {
                    // Collapsing while focus is not in a text field closes this screen. Returning
                    // false tells the menu not to collapse the action view.
                    mSearchTerm = null;
                    finish();
                }
                return false;
            }
        };

        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {

            case android.R.id.home:
                close();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public void close() {
        mLogger.d("-sendcontent- close");
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, not just this screen.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The builder returns the list under the same key previewSelectedItems used. This
            // local list hides the field, so the returned items are what gets sent.
            final ArrayList<MediaItem> mediaItems = data.getParcelableArrayListExtra("extra_media_list");

            sendSelectedItems(mediaItems);
        }
    }

    private boolean handleSendItem(final Intent intent, final String type) {
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // Text with no stream becomes a text item. A text/plain share that carries a stream is
        // treated as a file instead.
        if ("text/plain".equals(type) && fileUri == null) {
            final String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                MediaItem mediaItem = new MediaItem(sharedText);
                mediaItem.setMimeType(type);
                mediaItems.add(mediaItem);
            }
        } else {
            handleFileUri(fileUri, type);
        }

        return !mediaItems.isEmpty();
    }

    private boolean handleSendMultipleItems(final Intent intent, String type) {
        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (type.contains("/*")) {
            type = null;
        }

        if (fileUris != null) {
            ContentResolver resolver = getContentResolver();
            for (Uri fileUri : fileUris) {
                String mimeType = null;
                // Only local content URIs are asked of the ContentResolver. If that lookup throws,
                // mimeType stays null and the item is still added as a generic file.
                if (UriUtil.isLocalContentUri(fileUri)) {
                    try {
                        mimeType = resolver.getType(fileUri);
                    } catch (Exception e) {
                        mLogger.e("can't get real mime type from file " + fileUri);
                    }
                } else if (type != null) {
                    mimeType = type;
                }
                handleFileUri(fileUri, mimeType);
            }
        }

        // Accepts only 1 to 10 items. With eleven shared files all eleven are added to mediaItems,
        // but this still returns false.
        return mediaItems.size() > 0 && mediaItems.size() <= 10;
    }

    private void handleFileUri(final Uri fileUri, @Nullable final String type) {
        // Image types map to kind 1, video types to kind 2, and anything else (a null type too) to
        // kind 3. A null URI adds nothing in every branch.
        boolean isVideo = type != null && type.startsWith("video/");

        if (type != null && (type.startsWith("image/") || isVideo)) {
            if (fileUri != null) {
                MediaItem mediaItem = new MediaItem(isVideo ? 2 : 1, fileUri);
                mediaItem.setMimeType(type);
                mediaItems.add(mediaItem);
            }
        } else {
            if (fileUri != null) {
                MediaItem mediaItem = new MediaItem(3, fileUri);
                mediaItem.setMimeType(type);
                mediaItems.add(mediaItem);
            }
        }
    }

    public void previewSelectedItems(List<Group> mSelectedGroups) {
        // Kept because sending happens later, from onActivityResult, and needs these target
        // groups.
        selectedGroups = mSelectedGroups;
        Intent intent = new Intent(this, MediaBuilderActivity.class);

        Bundle extras = new Bundle(2);
        // The bundle capacity of 2 matches the two extras put here.
        extras.putParcelableArrayList("extra_media_list", mediaItems);
        extras.putBoolean("extra_send_selected", true);

        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_CODE);
    }

    public void sendSelectedItems(List<MediaItem> mediaItems) {
        final List<ChatMessageContent> contents = new ArrayList<>();
        final ContentResolver resolver = getContentResolver();
        // Lists.transform gives a live view over selectedGroups, so the ids are copied into a list
        // of their own before the delayed send.
        final List<GroupId> selectedGroupIds = new ArrayList<>(Lists.transform(selectedGroups, Group.GET_GROUP_ID));
        for (MediaItem item : mediaItems) {
            // Type 0 items are sent as text, with the description as the body.
            if (item.getType() == 0) {
                contents.add(new ChatTextMessageContent(null, item.getDescription()));
            } else if (item.isPhoto()) {
                contents.add(new ChatFileMessageContent(item.getUriOrigin(), null, ChatMessage.MediaType.IMAGE, item.getDescription()));
            } else if (item.isVideo()) {
                contents.add(new ChatFileMessageContent(item.getUriOrigin(), null, ChatMessage.MediaType.VIDEO, item.getDescription()));
            } else {
                ChatFileMessageContent content = new ChatFileMessageContent(item.getUriOrigin(), null, item.getDescription());
                // Generic files need a size and a MIME type. The type recorded at share time wins,
                // and the metadata's "mime_type" is the fallback.
                Map<String, ?> metadata = SdkUtils.getFileMetadataFromURI(resolver, item.getUriOrigin());
                content.setContentSize((Long) metadata.get(OpenableColumns.SIZE));
                if (!Strings.isNullOrEmpty(item.getMimeType())) {
                    content.setContentMimeType(item.getMimeType());
                } else {
                    content.setContentMimeType((String) metadata.get("mime_type"));
                }

                contents.add(content);
            }
        }
        // If nothing could be turned into message content, the screen closes with the generic
        // toast.
        if (contents.isEmpty()) {
            failAndClose(null);
            return;
        }

        searchFragment.startContentProgress();

        // The send runs 300 ms later on the main looper, after the progress display has started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.getSdkProxy().sendChatMessagesWithContents(contents, selectedGroupIds);

            }
        }, 300);

    }

}
