package co.pridania.thebudapp.customized.scrollgalleryview;

import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoaderContent;

/**
 * Holds the MediaLoaderContent for one gallery item; setLoader returns this, so the static
 * mediaLoader factory can build and fill an instance in one expression before the adapter hands it
 * to an ImageFragmentContent.
 */
public class MediaInfoContent {
  private MediaLoaderContent mLoader;


    /**
     * Creates a MediaInfoContent with the given loader.
     *
     * @param mediaLoader mediaLoader.
     */
    public static MediaInfoContent mediaLoader(MediaLoaderContent mediaLoader) {
        return new MediaInfoContent().setLoader(mediaLoader);
    }

    public MediaLoaderContent getLoader() {
        return mLoader;
    }

    public MediaInfoContent setLoader(MediaLoaderContent loader) {
        mLoader = loader;
        return this;
    }
}
