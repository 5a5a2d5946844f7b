package co.pridania.thebudapp.customized.scrollgalleryview;

import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;

/**
 * Wraps a gallery item's loader. setLoader returns this so calls can chain.
 */
public class MediaInfo {
    private MediaLoader mLoader;

    public MediaLoader getLoader() {
        return mLoader;
    }

    public MediaInfo setLoader(MediaLoader loader) {
        mLoader = loader;
        return this;
    }
}
