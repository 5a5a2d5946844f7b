/*
 * Shows one file as a gallery page: a thumbnail loaded through the MediaInfo's loader plus a text
 * block with the file name, mime description and size. setMediaInfo must be called before the view
 * is created, otherwise nothing is loaded. On re-creation the pager's lock flag is restored from
 * saved state, and onSaveInstanceState writes it back whenever the pager was found.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;
import co.pridania.thebudapp.util.PicassoFileLoaderWithThumbnails;

import com.belravan.client.sdk.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.base.Strings;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FileFragment extends Fragment {

  private HackyViewPager viewPager;
  private Logger logger = new Logger(this);
  private PhotoViewAttacher photoViewAttacher;
  private TextView fileDescription;
  private SimpleDraweeView imageView;
  private MediaInfo mMediaInfo;

  public void setMediaInfo(MediaInfo mediaInfo) {
    this.mMediaInfo = mediaInfo;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View rootView = inflater.inflate(R.layout.file_fragment, container, false);

    imageView = (SimpleDraweeView) rootView.findViewById(R.id.documentType);
    fileDescription = (TextView) rootView.findViewById(R.id.fileDescription);
    // The pager is part of the host activity's layout, not this fragment's, so it is looked up
    // through getActivity() and may be null.
    viewPager = (HackyViewPager) getActivity().findViewById(R.id.viewPager);
    if (savedInstanceState != null) {
      boolean isLocked = savedInstanceState.getBoolean(Constants.IS_LOCKED, false);
      viewPager.setLocked(isLocked);
      createViewAttacher(savedInstanceState);
    }


    loadImageToView();

    return rootView;
  }

  private void loadImageToView() {
    if (mMediaInfo != null) {
      // The cast expects the MediaInfo to carry a PicassoFileLoaderWithThumbnails; any other
      // loader type throws ClassCastException here.
      final PicassoFileLoaderWithThumbnails fileLoaderWithThumbnails = (PicassoFileLoaderWithThumbnails) mMediaInfo.getLoader();
      fileLoaderWithThumbnails.loadMedia(getActivity(), imageView, new MediaLoader.SuccessCallback() {

        @Override
        public void onSuccess() {
          createViewAttacher(getArguments());

          PicassoFileLoaderWithThumbnails fileLoaderWithThumbnails = (PicassoFileLoaderWithThumbnails) mMediaInfo.getLoader();
          // Create a string with the filename at the top
          // then mime description and filesize
          String description = fileLoaderWithThumbnails.getName() + "\n\n";
          // The mime line is added only when a description object exists and its text is
          // non-empty, so a file "a.pdf" with no description and size "12 KB" shows "a.pdf\n\n12
          // KB".
          if (fileLoaderWithThumbnails.getMimeDescription() != null
              && !Strings.isNullOrEmpty(fileLoaderWithThumbnails.getMimeDescription().getDescription())) {
            description += fileLoaderWithThumbnails.getMimeDescription().getDescription() + "\n";
          }
          description += fileLoaderWithThumbnails.getFilesize();

          fileDescription.setText(description);
        }

        @Override
        public void OnError(Uri uri) {
          // Failures are only logged, so the description text stays unset for this page.
          if (uri == null) {
            logger.e("Cant load uri == null");
          } else {
            logger.e("Cant load uri" + uri.toString());
          }

        }
      });
    }
  }

  private void createViewAttacher(Bundle savedInstanceState) {
  }



  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // The lock flag is saved only when the pager was found; on restore a missing key reads as
    // unlocked.
    if (isViewPagerActive()) {
      outState.putBoolean(Constants.IS_LOCKED, viewPager.isLocked());
    }
    super.onSaveInstanceState(outState);
  }

  private boolean isViewPagerActive() {
    return (viewPager != null);
  }
}
