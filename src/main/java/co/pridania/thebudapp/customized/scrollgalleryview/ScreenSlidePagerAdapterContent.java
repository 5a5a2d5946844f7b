/*
 * Feeds the gallery pager one ImageFragmentContent per MediaInfoContent in the list, each given
 * the same zoom flag through its arguments bundle. The list is kept by reference, so remove also
 * shortens the caller's list.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ScreenSlidePagerAdapterContent extends FragmentStatePagerAdapter {
  private boolean isZoom = false;
  private List<MediaInfoContent> mListOfMedia;

  public ScreenSlidePagerAdapterContent(FragmentManager fm,
                                        List<MediaInfoContent> listOfMedia, boolean isZoom) {
    super(fm);
    this.mListOfMedia = listOfMedia;
    this.isZoom = isZoom;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;

    // A position at or past the list size yields null instead of throwing.
    if (position < mListOfMedia.size()) {
      MediaInfoContent mediaInfo = mListOfMedia.get(position);
      fragment = loadImageFragment(mediaInfo);
    }

    return fragment;
  }

  private Fragment loadImageFragment(MediaInfoContent mediaInfo) {
    ImageFragmentContent fragment = new ImageFragmentContent();
    fragment.setMediaInfo(mediaInfo);
    Bundle bundle = new Bundle();
    bundle.putBoolean(Constants.ZOOM, isZoom);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getItemPosition(Object object) {
    // refresh all fragments when data set changed
    return POSITION_NONE;
  }

  @Override
  public int getCount() {
    return mListOfMedia.size();
  }
  
  /**
   * Notifying after removal relies on getItemPosition returning POSITION_NONE, so pages are
   * rebuilt from the shortened list; removing index 1 of 3 moves the old third item to position 1.
   */
  public void remove(int index) {
    mListOfMedia.remove(index);
    
    this.notifyDataSetChanged();
  }

}
