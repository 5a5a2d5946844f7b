/*
 * Holds the name under which the file mediator registers and the notification names that
 * FileFragment sends for a page of group files and for file search.
 */
package co.pridania.thebudapp.ui.media.file;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Mediator interface used by {@link FileFragment}
 */
public interface IFileMediator extends IProgressMediator {
    String NAME = "IFileMediator";
    String DETAIL_FILE = "DETAIL_FILE";
    String SEARCH_FILE = "SEARCH_FILE";

    String DOWNLOAD_CONTENT = "DOWNLOAD_CONTENT";
}
