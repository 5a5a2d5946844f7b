/*
 * Shows a swipeable gallery of chat content items, one page per item, with a caption, a share
 * button and an action bar that a single tap slides out and back in. onCreate turns chatMessages
 * into media loaders: videos get a video loader and every other type gets an image loader.
 * onViewCreated hands those loaders to the gallery view and opens it at position. The page
 * listener keeps position in step with the selected page, so the caption and the share button use
 * the item on screen.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.scrollgalleryview.MediaInfoContent;
import co.pridania.thebudapp.customized.scrollgalleryview.ScrollGalleryViewContent;
import co.pridania.thebudapp.ui.component.AnimationHelper;
import co.pridania.thebudapp.ui.fragment.BaseFragment4;
import co.pridania.thebudapp.ui.utils.IntentUtils;
import co.pridania.thebudapp.util.ImageMediaContentLoader;
import co.pridania.thebudapp.util.VideoMediaContentLoader;
import co.pridania.thebudapp.util.stub.AnimationListenerStub;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.f2prateek.dart.Dart;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewContentItemFragment extends BaseFragment4 implements ViewPager.OnPageChangeListener {

    @BindView(R.id.scroll_gallery_view)
    ScrollGalleryViewContent scrollGalleryView;

    @BindView(R.id.share)
    View shareView;

    @BindView(R.id.action_bar)
    LinearLayout actionBarLayout;

    @State
    ArrayList<ContentItem> chatMessages;

    @State
    int position;

    @State
    boolean playSelected;

    /**
     * True while the controls are shown; it flips only when a hide or show animation finishes.
     */
    private boolean mAreControlsVisible;
    /**
     * Holds one loader entry per item in chatMessages, in the same order, so page i maps to
     * chatMessages.get(i).
     */
    private List<MediaInfoContent> infos;

    public MediaPreviewContentItemFragment() {
        mAreControlsVisible = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are injected only on a fresh start. With saved state, chatMessages must already
        // be non-null before the loop below reads it.
        if (savedInstanceState == null) {
            Dart.inject(this, getActivity());
        }
        // A retained instance survives configuration changes, so its fields and built loaders stay
        // with it.
        setRetainInstance(true);

        infos = new ArrayList<>(chatMessages.size());
        for (int i = 0; i < chatMessages.size(); i++) {
            ContentItem chatMessage = chatMessages.get(i);
            if (chatMessage.getMediaType() == ChatMessage.MediaType.VIDEO) {
                VideoMediaContentLoader loader = new VideoMediaContentLoader(chatMessage);
                // Only the item at the start position can auto-play. For example, with position 2
                // and playSelected true, only the video loader for item 2 gets play-on-selection.
                if (i == position) {
                    loader.setPlayOnSelection(playSelected);
                    playSelected = false;
                }
                infos.add(MediaInfoContent.mediaLoader(loader));
            } else {
                infos.add(MediaInfoContent.mediaLoader(new ImageMediaContentLoader(chatMessage, true)));
            }
        }
        // The flag is cleared even when the start item was an image, so it is never applied again
        // and the value saved to state is false.
        playSelected = false;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.preview_media_fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollGalleryView.hideThumbnails(true).setZoom(true).setFragmentManager(getFragmentManager()).addMedia(infos)
                .setCurrentItem(position).addOnPageChangeListener(this)
                .addOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        toggleControlsVisibility();
                        return true;
                    }
                });

        setTopBar(position);
        // post defers this scroll to the UI thread until after this setup has returned, repeating
        // the move to position once queued view work has run.
        scrollGalleryView.post(new Runnable() {
            @Override
            public void run() {
                scrollGalleryView.scroll(position);
            }
        });
    }


    @OnClick(R.id.share)
    void shareButton() {
        // position holds the page last selected, so this shares the item currently on screen.
        ContentItem contentItem = chatMessages.get(position);
        IntentUtils.shareContent(getActivity(), contentItem);
    }

    public void toggleControlsVisibility() {
        Animation topLayoutAnimation;
        Animation bottomLayoutAnimation;
        View content = scrollGalleryView.findViewById(R.id.media_container);
        // The slide distance is the larger of the two heights. For example, 120 px of media and a
        // 48 px bar give 120, so both views move by the same amount.
        int height = Math.max(content.getHeight(), actionBarLayout.getHeight());
        if (mAreControlsVisible) {
            topLayoutAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
            bottomLayoutAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
            // Only the top animation updates the flag, at its end, so a tap made during an
            // animation still sees the old value.
            topLayoutAnimation.setAnimationListener(new AnimationListenerStub() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAreControlsVisible = false;
                }
            });
        } else {
            topLayoutAnimation = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
            bottomLayoutAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
            topLayoutAnimation.setAnimationListener(new AnimationListenerStub() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAreControlsVisible = true;
                }
            });
        }
        AnimationHelper.initDefaultsForControlsVisibilityToggle(topLayoutAnimation);
        actionBarLayout.startAnimation(topLayoutAnimation);
        AnimationHelper.initDefaultsForControlsVisibilityToggle(bottomLayoutAnimation);
        content.startAnimation(bottomLayoutAnimation);
    }

    private void setTopBar(ContentItem photoItem) {

    }


    /**
     * Does nothing for -1 or an empty list; otherwise it records position and shows that item's
     * message text as the caption.
     */
    private void setTopBar(int position) {
        if (chatMessages.isEmpty() || position == -1) {
            return;
        }
        this.position = position;
        ContentItem contentItem = chatMessages.get(position);
        scrollGalleryView.mediaDescription(contentItem.getMessageText());
    }

    private String getTimeText(long timeInHours, long curenTyme) {
        if (curenTyme - timeInHours < 10 * 1000) {
            return getString(R.string.now);
        } else {
            return DateUtils.getRelativeTimeSpanString(timeInHours, curenTyme, 10l).toString();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs repeatedly while the user swipes, with position being the leftmost visible page.
        // Share is visible only for items that have a local file path; otherwise it is hidden but
        // still takes up space.
        ContentItem contentItem = chatMessages.get(position);
        shareView.setVisibility(TextUtils.isEmpty(contentItem.getLocalFilePath()) ? View.INVISIBLE: View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        // The empty check comes before indexing, and the stored position is what the share button
        // later reads.
        if (chatMessages.isEmpty()) {
            return;
        }
        this.position = position;
        ContentItem contentItem = chatMessages.get(position);
        setTopBar(contentItem);
        scrollGalleryView.mediaDescription(contentItem.getMessageText());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
