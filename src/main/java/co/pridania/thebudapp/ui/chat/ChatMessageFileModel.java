/*
 * Binds a chat message that carries a file into its view holder: the file title, an optional
 * thumbnail, a download/stop control while the file has no local path, a
 * size-extension-description line, a type icon, the send time and an optional caption. It reads
 * the chatMessage and sdkProxy fields set on the model, and downloads are started or cancelled
 * through sdkProxy. A tap on a file that has a local path posts a UIFileClickSelectEvent to the
 * EventBus. A tap on a file without one is forwarded to the download control, and a long press
 * posts a UIChatMessageMenuEvent. isSmall drives both the icon size in bind and the layout choice
 * in getDefaultLayout, so the two agree on whether a thumbnail exists.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;
import co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.airbnb.epoxy.EpoxyModelClass;
import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.MimeTypeFileDescription;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.util.DateFormatUtils;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@EpoxyModelClass
public abstract class ChatMessageFileModel extends BaseChatEpoxyModelWithHolder<ChatFileMessageViewHolder> {

    @Override
    public void bind(final ChatFileMessageViewHolder holder) {
        // Base binding runs first; everything below only sets the file-specific views and
        // listeners.
        super.bind(holder);

        holder.fileName.setText(chatMessage.getChatMessage().mainContentItem().getTitle());


        ImageRequestBuilder imageRequest;

        // The thumbnail is loaded only when a thumbnail URL exists. Otherwise messageImage is left
        // as the layout declares it, and getDefaultLayout picks a no_image layout in that same
        // case.
        if (chatMessage.getChatMessage().mainContentItem() != null
                && !TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getThumbnailUrl())) {
            holder.messageImage.setVisibility(View.VISIBLE);
            imageRequest = sdkProxy.loadContentThumbnailFB(chatMessage.getChatMessage().mainContentItem());
            // The drawee hierarchy depends on isMine, so placeholders match the sender's side of
            // the chat.
            holder.messageImage.setHierarchy(getGenericDraweeHierarchy(holder.messageImage.getContext(),
                    chatMessage.isMine()).build());
            ImageUtils.setImage(holder.messageImage, imageRequest);
        }

        // True when the thumbnail URL is null or empty. It selects 24dp icons instead of 36dp:
        // with no thumbnail, a running download shows ic_stop_white_24dp.
        final boolean isSmallIcon = isSmall(chatMessage.getChatMessage().mainContentItem().getThumbnailUrl());

        // An empty local path means the file has not been stored on the device yet, so the
        // download/stop control is shown.
        if (TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getLocalFilePath())) {
            holder.progressContent.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getLocalFilePath())) {
                holder.progressContent.setVisibility(View.VISIBLE);
                // An already-running download shows the stop icon. Otherwise the progress bar is
                // reset to 0 and the download icon is shown, so a recycled holder does not keep an
                // old value.
                if (sdkProxy.hasContentItemStartedDownloading(chatMessage.getChatMessage().mainContentItem())) {
                    holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(),
                            isSmallIcon ? R.drawable.ic_stop_white_24dp : R.drawable.ic_stop_white_36dp));
                } else {
                    holder.progressContent.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(),
                            isSmallIcon ? R.drawable.ic_file_download_white_24dp : R.drawable.ic_file_download_white_36dp));
                }
            } else {
                holder.progressContent.setVisibility(View.GONE);
            }

            // Toggles the download: it cancels and restores the download icon with zero progress,
            // or it starts the download and shows the stop icon. The icon changes at once, without
            // waiting for any progress report.
            holder.progressContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkProxy.hasContentItemStartedDownloading(chatMessage.getChatMessage().mainContentItem())) {
                        sdkProxy.cancelDownloadingContentItem(chatMessage.getChatMessage().mainContentItem());
                        holder.progressBar.setProgress(0);
                        holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(),
                                isSmallIcon ? R.drawable.ic_file_download_white_24dp : R.drawable.ic_file_download_white_36dp));
                    } else {
                        sdkProxy.downloadContentItem(chatMessage.getChatMessage().mainContentItem());
                        holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(),
                                isSmallIcon ? R.drawable.ic_stop_white_24dp : R.drawable.ic_stop_white_36dp));
                    }
                }
            });
        } else {
            // The file already has a local path, so no download control is needed.
            holder.progressContent.setVisibility(View.GONE);
        }

        // With a local file, the tap posts a select event carrying the content item. Otherwise
        // callOnClick runs the progressContent listener above, so tapping the bubble starts or
        // cancels the download just like the control.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatMessage.getChatMessage().mainContentItem() != null
                        && !TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getLocalFilePath())) {
                    EventBus.getDefault().post(new UIFileClickSelectEvent(chatMessage.getChatMessage().mainContentItem()));
                } else {
                    holder.progressContent.callOnClick();
                }
            }
        });

        // Long press opens the message menu only when the holder has a messageId; returning true
        // consumes the press, false lets it fall through. The caption text is passed even if
        // mediaDescription is hidden.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String mediaDescription = null;
                if (holder.mediaDescription != null) {
                    mediaDescription = holder.mediaDescription.getText().toString();
                }
                if (!TextUtils.isEmpty(holder.messageId)) {
                    EventBus.getDefault().post(new UIChatMessageMenuEvent(holder.messageId, mediaDescription, holder.mainContent));
                    return true;
                }
                return false;
            }
        });

        IConfigurationsProxy configurationsProxy = Utils.getConfigurationsProxy();
        String extension;
        // mediaInfo is built by appending to its own text, in a fixed order: upper-cased size,
        // then extension, then description, joined by " • ", for instance "12 KB • PDF • notes".
        String fileSize = Formatter.formatFileSize(holder.mediaInfo.getContext(), chatMessage.getChatMessage().mainContentItem().getSize());
        holder.mediaInfo.setText(fileSize.toUpperCase());
        MimeTypeFileDescription mimeTypeFileDescription = null;
        // The extension is added only when the MIME type is non-empty and present in the
        // configuration map. The matched description is kept for the icon lookup below.
        if (!TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getMimeType())) {
            Map<String, MimeTypeFileDescription> stringMimeTypeFileDescriptionMap = configurationsProxy.getMimeTypeToFileDescription();
            if (stringMimeTypeFileDescriptionMap != null
                    && stringMimeTypeFileDescriptionMap.containsKey(chatMessage.getChatMessage().mainContentItem().getMimeType())) {
                mimeTypeFileDescription = stringMimeTypeFileDescriptionMap.get(chatMessage.getChatMessage().mainContentItem().getMimeType());
                extension = mimeTypeFileDescription.getExtension();
                holder.mediaInfo.setText(holder.mediaInfo.getText() + " • " + extension.toUpperCase());
            }
        }
        if (!TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getDescription())) {
            holder.mediaInfo.setText(holder.mediaInfo.getText() + " • " + chatMessage.getChatMessage().mainContentItem().getDescription());
        }

        // Icon choice goes from the configured default, to a per-extension icon when one is found
        // and non-empty, to the bundled drive-file drawable only if the chosen URL is null.
        String thumbnailIconUrl = configurationsProxy.getDefaultFileIcon();
        if (mimeTypeFileDescription != null) {
            Map<String, String> fileExtensionToIcons = configurationsProxy.getFileExtensionToIcons();
            String mimeExtensionIcon = fileExtensionToIcons.get(mimeTypeFileDescription.getExtension());
            if (!TextUtils.isEmpty(mimeExtensionIcon)) {
                thumbnailIconUrl = mimeExtensionIcon;
            }
        }
        if (thumbnailIconUrl != null) {
            ImageUtils.setImage(holder.thumbnail, thumbnailIconUrl);
        } else {
            holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(holder.thumbnail.getContext(),
                    R.drawable.ic_insert_drive_file_grey_600_24dp));
        }

        // Send time is shown in 24-hour hours:minutes.
        holder.messageTime.setText(DateFormatUtils.format("HH:mm", chatMessage.getDate()));
        // The caption is shown only for a non-empty body that is not one of ChatMessage's
        // predefined texts; otherwise it is hidden so a recycled view drops the old caption.
        if (!TextUtils.isEmpty(chatMessage.getBody()) && !ChatMessage.isPredefinedSentText(chatMessage.getBody())) {
            holder.mediaDescription.setVisibility(View.VISIBLE);
            holder.mediaDescription.setText(chatMessage.getBody());
        } else {
            holder.mediaDescription.setVisibility(View.GONE);
        }
    }

    /**
     * "Small" here means the message has no thumbnail URL (null or empty).
     */
    private boolean isSmall(String url) {
        return TextUtils.isEmpty(url);
    }

    /**
     * Picks one of four layouts by sender and thumbnail presence; for example, the user's own
     * message with an empty thumbnail URL gets chat_message_file_mine_item_no_image.
     */
    @Override
    protected int getDefaultLayout() {
        return chatMessage.isMine() ?
                isSmall(chatMessage.getChatMessage().mainContentItem().getThumbnailUrl()) ?
                        R.layout.chat_message_file_mine_item_no_image : R.layout.chat_message_file_mine_item
                : isSmall(chatMessage.getChatMessage().mainContentItem().getThumbnailUrl()) ?
                        R.layout.chat_message_file_other_item_no_image : R.layout.chat_message_file_other_item;
    }
}
