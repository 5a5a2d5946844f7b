/*
 * Binds one chat message that carries image or video content into its holder. bind wires tap and
 * long-press handlers that read chatMessage when the gesture happens, and loads a thumbnail
 * through sdkProxy. It then chooses between the download control, the upload progress and
 * messageAction. Finally it writes the HH:mm time and either the body text or an overlay holding
 * the time and delivery icon. The layout depends on chatMessage.isMine(), so chatMessage, its
 * inner ChatMessage and sdkProxy must be set before getDefaultLayout or bind runs.
 */
package co.pridania.thebudapp.ui.chat;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;
import co.pridania.thebudapp.util.ImageUtils;

import com.airbnb.epoxy.EpoxyModelClass;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.util.DateFormatUtils;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Left abstract: the ChatMessageMediaModel_ subclass supplies the holder and the fluent setters
 * for the inherited fields read here.
 */
@EpoxyModelClass
public abstract class ChatMessageMediaModel extends BaseChatEpoxyModelWithHolder<ChatMediaMessageViewHolder> {

    @Override
    public void bind(final ChatMediaMessageViewHolder holder) {
        super.bind(holder);

        // Decides at tap time. A main item with a local file path opens through
        // mediaClickListener, which must then be non-null. A video without a local file forwards
        // the tap to progressContent, whose handler starts or cancels the download. Any other case
        // does nothing.
        holder.messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because mainContentItem() may be null, and getLocalFilePath would
                // otherwise be called on null.
                boolean hasContent = chatMessage.getChatMessage().mainContentItem() != null;

                if (hasContent && !TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getLocalFilePath())) {
                    mediaClickListener.onClick(v);
                } else if (chatMessage.getChatMessage().getMediaType() == ChatMessage.MediaType.VIDEO) {
                    if (holder.progressContent != null) {
                        holder.progressContent.callOnClick();
                    }
                }
            }
        });

        holder.messageImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when an event was posted; without a messageId the long press
                // is left unconsumed.
                boolean handled = false;

                String text = null;

                // text stays null when the layout has no description view, and the event is posted
                // with that null.
                if (holder.mediaDescription != null) {
                    text = holder.mediaDescription.getText().toString();
                }

                if (!TextUtils.isEmpty(holder.messageId)) {
                    EventBus.getDefault().post(new UIChatMessageMenuEvent(
                            holder.messageId,
                            text,
                            holder.mainContent
                    ));

                    handled = true;
                }

                return handled;
            }
        });

        // Main image content
        if (chatMessage.getChatMessage().mainContentItem() != null) {
            // messageImage is shown when a main content item exists, and hidden otherwise.
            holder.messageImage.setVisibility(View.VISIBLE);

            if (chatMessage.getChatMessage().hasThumbnailContent()) {
                ImageRequestBuilder request = sdkProxy.loadContentThumbnailFB(chatMessage.getChatMessage().mainContentItem());

                // The hierarchy is set before the request, so the image loads with the mine or
                // other styling built for this message.
                holder.messageImage.setHierarchy(getGenericDraweeHierarchy(holder.messageImage.getContext(), chatMessage.isMine()).build());

                ImageUtils.setImage(holder.messageImage, request);
            } else {
                // Without a thumbnail, a video keeps messageImage visible so its tap can still
                // reach the download control; other media types hide it.
                if (chatMessage.getChatMessage().getMediaType() != ChatMessage.MediaType.VIDEO) {
                    holder.messageImage.setVisibility(View.GONE);
                }
            }
        } else {
            holder.messageImage.setVisibility(View.GONE);
        }

        // Set icons
        if (chatMessage.getChatMessage().getMediaType() == ChatMessage.MediaType.IMAGE) {
            // Images need neither control. The else branch below covers every other media type,
            // not only VIDEO.
            holder.messageAction.setVisibility(View.GONE);
            holder.progressContent.setVisibility(View.GONE);
        } else {
            // For Videos, determine if content is already downloaded
            if (chatMessage.getChatMessage().mainContentItem() != null &&
                    TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getLocalFilePath())) {

                // Main item present but with no local file yet: messageAction is hidden, the bar
                // is reset to 0 and the download icon is shown.
                holder.messageAction.setVisibility(View.GONE);

                holder.progressContent.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.progressState.setVisibility(View.VISIBLE);
                holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(), R.drawable.ic_file_download_white_36dp));

                // Toggles on each tap. If the SDK reports the item as started, the download is
                // cancelled, the bar is reset and the download icon comes back. Otherwise a
                // download starts and the icon switches to stop; the bar is not advanced here.
                holder.progressContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sdkProxy.hasContentItemStartedDownloading(chatMessage.getChatMessage().mainContentItem())) {
                            sdkProxy.cancelDownloadingContentItem(chatMessage.getChatMessage().mainContentItem());

                            holder.progressBar.setProgress(0);
                            holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(), R.drawable.ic_file_download_white_36dp));
                        } else {
                            sdkProxy.downloadContentItem(chatMessage.getChatMessage().mainContentItem());

                            holder.progressState.setImageDrawable(ContextCompat.getDrawable(holder.progressState.getContext(), R.drawable.ic_stop_white_36dp));
                        }
                    }
                });
            } else {
                ContentItem item = chatMessage.getChatMessage().mainContentItem();

                int progress;

                // A missing item counts as progress 0, which for an own message falls in 0..99 and
                // shows the progress area. The (int) cast drops any fraction, so 99.9 becomes 99
                // and still counts as uploading.
                if (item == null) {
                    progress = 0;
                } else {
                    progress = (int) item.getUploadProgress();
                }

                // Upload
                if (chatMessage.isMine() && ((item != null && sdkProxy.hasContentItemStartedDownloading(item)) ||
                        (progress >= 0 && progress < 100))) {

                    // Reached for own messages while a download has started or while upload
                    // progress is in 0..99. A value of 100 or a negative value takes the else
                    // branch and shows messageAction. Only non-negative progress is written to
                    // the bar.
                    if (progress >= 0) {
                        holder.progressBar.setProgress(progress);
                    }

                    holder.progressContent.setVisibility(View.VISIBLE);
                    holder.messageAction.setVisibility(View.GONE);

                } else {
                    holder.messageAction.setVisibility(View.VISIBLE);
                    holder.progressContent.setVisibility(View.GONE);
                }

                // Only the no-local-file branch above shows progressState; here it is hidden in
                // both cases.
                holder.progressState.setVisibility(View.GONE);
            }
        }

        // Time / read state
        holder.messageTime.setText(DateFormatUtils.format("HH:mm", chatMessage.getDate().longValue()));
        // The time written just above unboxes getDate() with longValue(), so a null date throws
        // NullPointerException. The pattern is 24-hour, for example 14:05.
        holder.messageTime.setVisibility(View.VISIBLE);

        // Shown by default, and hidden again below only when the overlay delivery icon takes its
        // place.
        holder.timeStateLayout.setVisibility(View.VISIBLE);

        // Body
        if (TextUtils.isEmpty(chatMessage.getBody()) || ChatMessage.isPredefinedSentText(chatMessage.getBody())) {
            // With no body, or only a predefined sent text, the description is hidden. Where the
            // layout has them, the time and delivery icon move into the overlay on the media.
            holder.mediaDescription.setVisibility(View.GONE);

            if (holder.messageTimeInside != null) {
                holder.messageTimeInside.setText(holder.messageTime.getText());
                holder.messageTime.setVisibility(View.GONE);
                holder.messageTimeInside.setVisibility(View.VISIBLE);
            }

            if (holder.messageStateInside != null) {
                holder.messageStateInside.setImageDrawable(
                        getDeliveryState(
                                holder.messageStateInside.getContext(),
                                chatMessage.getChatMessage().getDeliveryStatus(),
                                chatMessage.getChatMessage().getReadStatus(),
                                true));

                // Read and offline-read icons keep their own colours. Any other state is tinted
                // white with SRC_IN, which keeps the icon's shape and replaces its colour.
                if (chatMessage.getChatMessage().getReadStatus() == ChatMessage.ReadStatus.READ ||
                        chatMessage.getChatMessage().getReadStatus() == ChatMessage.ReadStatus.OFFLINE_READ) {

                    holder.messageStateInside.clearColorFilter();
                } else {
                    holder.messageStateInside.setColorFilter(
                            ContextCompat.getColor(holder.messageStateInside.getContext(), R.color.white),
                            PorterDuff.Mode.SRC_IN);
                }

                // Copies messageState's visibility as it stands now; this method never sets
                // messageState itself.
                holder.messageStateInside.setVisibility(
                        holder.messageState.getVisibility()
                );

                // Hidden only when the overlay icon exists; a layout with just messageTimeInside
                // keeps the outer layout visible, with messageTime gone.
                holder.timeStateLayout.setVisibility(View.GONE);
            }

        } else {
            // With a real body, the text shows under the media and both overlay views are hidden,
            // leaving the time and state in timeStateLayout.
            holder.mediaDescription.setVisibility(View.VISIBLE);
            holder.mediaDescription.setText(chatMessage.getBody());

            if (holder.messageTimeInside != null) {
                holder.messageTimeInside.setVisibility(View.GONE);
            }

            if (holder.messageStateInside != null) {
                holder.messageStateInside.setVisibility(View.GONE);
            }
        }

        // Runs last, so it overrides any earlier choice: a failed own message never shows
        // progressContent.
        if (chatMessage.isMine() &&
                chatMessage.getChatMessage().getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND) {
            holder.progressContent.setVisibility(View.GONE);
        }
    }

    /**
     * Reads chatMessage, so that field must be set before the layout is requested. Own messages
     * get the mine layout, others the other layout.
     */
    @Override
    protected int getDefaultLayout() {
        return chatMessage.isMine() ? R.layout.chat_message_media_mine_item :
                R.layout.chat_message_media_other_item;
    }
}
