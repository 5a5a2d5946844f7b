/*
 * Henson is a static entry point with a private constructor: with(context) returns a
 * WithContextSetState that holds the given context. Each goto method on that holder creates a new
 * IntentBuilder for one screen from the stored context, so callers chain with(context) and then a
 * goto call. The holder keeps no other state, and its goto methods can be called any number of
 * times.
 */
package co.pridania.thebudapp;

import android.content.Context;

import co.pridania.thebudapp.customized.scrollgalleryview.VideoPlayerActivity2$$IntentBuilder;
import co.pridania.thebudapp.ui.activity.MediaPreviewContentItemActivity$$IntentBuilder;
import co.pridania.thebudapp.ui.activity.MediaPreviewContentItemFragment$$IntentBuilder;
import co.pridania.thebudapp.ui.media.MediaGroupActivity$$IntentBuilder;
import co.pridania.thebudapp.ui.media.file.FileFragment$$IntentBuilder;
import co.pridania.thebudapp.ui.media.gallery.GalleryFragment$$IntentBuilder;
import co.pridania.thebudapp.ui.media.link.LinkFragment$$IntentBuilder;

public class Henson {
  private Henson() {
  }

  /**
   * Each call makes a new holder; holders share nothing.
   */
  public static WithContextSetState with(Context context) {
    return new co.pridania.thebudapp.Henson.WithContextSetState(context);
  }

  public static class WithContextSetState {
    /**
     * The same context goes to every builder this holder creates.
     */
    private Context context;

    private WithContextSetState(Context context) {
      this.context = context;
    }

    public FileFragment$$IntentBuilder gotoFileFragment() {
      return new FileFragment$$IntentBuilder(context);
    }

    public GalleryFragment$$IntentBuilder gotoGalleryFragment() {
      return new GalleryFragment$$IntentBuilder(context);
    }

    public LinkFragment$$IntentBuilder gotoLinkFragment() {
      return new LinkFragment$$IntentBuilder(context);
    }

    public MediaGroupActivity$$IntentBuilder gotoMediaGroupActivity() {
      return new MediaGroupActivity$$IntentBuilder(context);
    }

    public MediaPreviewContentItemActivity$$IntentBuilder gotoMediaPreviewContentItemActivity() {
      return new MediaPreviewContentItemActivity$$IntentBuilder(context);
    }

    public MediaPreviewContentItemFragment$$IntentBuilder gotoMediaPreviewContentItemFragment() {
      return new MediaPreviewContentItemFragment$$IntentBuilder(context);
    }

    public VideoPlayerActivity2$$IntentBuilder gotoVideoPlayerActivity2() {
      return new VideoPlayerActivity2$$IntentBuilder(context);
    }
  }
}
