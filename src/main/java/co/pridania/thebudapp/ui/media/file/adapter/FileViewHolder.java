/*
 * Shows one ContentItem as a file row and turns taps into open, cancel or download actions through
 * sdkProxy, which it inherits from BaseMediaViewHolder. bindModel stores the item in contentItem,
 * and the click handler reads it later, so a tap acts on the item bound last. Whether the item has
 * a local file path decides both whether the progress area shows and what a tap does. The type
 * icon comes from configuration: the MIME type is mapped to an extension, then to that extension's
 * icon.
 */
package co.pridania.thebudapp.ui.media.file.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaViewHolder;
import co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.MimeTypeFileDescription;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.facebook.drawee.view.SimpleDraweeView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Row for one file: type icon, name and size. A downloaded file opens on tap; otherwise a tap
 * starts the download, or stops the one running.
 */
class FileViewHolder extends BaseMediaViewHolder {
    private final SimpleDraweeView documentType;
    private final TextView fileName;
    private final TextView mediaInfo;
    private final View progressContent;
    private final RingProgressBar progressBar;
    private final ImageView progressState;
    /**
     * Set by bindModel and read by clickFile. It is null until the first bind.
     */
    private ContentItem contentItem;

    FileViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.file_media_item));
        documentType = (SimpleDraweeView) itemView.findViewById(R.id.documentType);
        fileName = (TextView) itemView.findViewById(R.id.fileName);
        mediaInfo = (TextView) itemView.findViewById(R.id.media_info);
        progressContent = itemView.findViewById(R.id.progress_content);
        progressBar = (RingProgressBar) itemView.findViewById(R.id.file_progress);
        progressState = (ImageView) itemView.findViewById(R.id.progressState);
        // Attached once per holder. Because clickFile reads contentItem when tapped, a recycled
        // row acts on its current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFile();
            }
        });
    }

    @Override
    public void bindModel(@NonNull ContentItem model) {
        contentItem = model;
        fileName.setText(model.getTitle());

        // Size, then the extension when the MIME type is known: "1.2 MB • PDF".
        IConfigurationsProxy configurationsProxy = Utils.getConfigurationsProxy();
        // formatFileSize gives a size string for the device's locale, and upper-casing turns unit
        // letters such as "kB" into "KB".
        String info = Formatter.formatFileSize(mediaInfo.getContext(), model.getSize()).toUpperCase();
        String iconUrl = configurationsProxy.getDefaultFileIcon();
        Map<String, MimeTypeFileDescription> descriptions = configurationsProxy.getMimeTypeToFileDescription();
        // An empty MIME type, no map, or a type not in the map leaves info as the size alone and
        // keeps the default icon.
        if (!TextUtils.isEmpty(model.getMimeType()) && descriptions != null && descriptions.containsKey(model.getMimeType())) {
            String extension = descriptions.get(model.getMimeType()).getExtension();
            info += " • " + extension.toUpperCase();
            // An extension with no icon in the map leaves iconUrl unchanged, but the extension is
            // still added to info.
            String extensionIcon = configurationsProxy.getFileExtensionToIcons().get(extension);
            if (!TextUtils.isEmpty(extensionIcon)) {
                iconUrl = extensionIcon;
            }
        }
        mediaInfo.setText(info);
        // Only when configuration gives neither a default icon nor an extension icon does the row
        // fall back to the bundled file drawable.
        if (iconUrl != null) {
            ImageUtils.setImage(documentType, iconUrl);
        } else {
            documentType.setImageDrawable(ContextCompat.getDrawable(documentType.getContext(), R.drawable.ic_insert_drive_file_grey_600_24dp));
        }

        // An empty local path means the file is not on the device, so the progress area shows.
        if (TextUtils.isEmpty(model.getLocalFilePath())) {
            progressContent.setVisibility(View.VISIBLE);
            // The bar is reset only when no download is running. A recycled row then starts from
            // zero, and a running download keeps the bar's current value.
            if (!sdkProxy.hasContentItemStartedDownloading(model)) {
                progressBar.setProgress(0);
            }
            showDownloadState(sdkProxy.hasContentItemStartedDownloading(model));
        } else {
            // A downloaded file shows no progress area, and a tap opens it.
            progressContent.setVisibility(View.GONE);
        }
    }

    /**
     * A local path wins first, so a downloaded file is never downloaded again from here. The icon
     * is changed right after the SDK call and does not wait for any later progress update.
     */
    private void clickFile() {
        if (!TextUtils.isEmpty(contentItem.getLocalFilePath())) {
            // The row posts the event on the default EventBus and leaves opening the file to
            // whoever subscribes.
            EventBus.getDefault().post(new UIFileClickSelectEvent(contentItem));
        } else if (sdkProxy.hasContentItemStartedDownloading(contentItem)) {
            sdkProxy.cancelDownloadingContentItem(contentItem);
            // Zeroed here because bindModel resets the bar only when it binds a row.
            progressBar.setProgress(0);
            showDownloadState(false);
        } else {
            sdkProxy.downloadContentItem(contentItem);
            showDownloadState(true);
        }
    }

    /**
     * The icon shows what a tap does: stop while downloading, download otherwise.
     */
    private void showDownloadState(boolean downloading) {
        progressState.setImageDrawable(ContextCompat.getDrawable(progressState.getContext(),
                downloading ? R.drawable.ic_stop_white_24dp : R.drawable.ic_file_download_white_24dp));
    }
}
