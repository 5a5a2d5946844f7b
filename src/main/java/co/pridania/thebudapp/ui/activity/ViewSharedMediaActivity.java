/*
 * Shows a participant the photo or live video that a group call's presenter is sharing, with
 * buttons for muting the mic and switching the speaker or audio channel. onCreate takes the
 * SdkGroup from saved state or the launch intent, shows the presenter's avatar, and loads the
 * shared image or video unless sharing is paused. The inner mediator, registered with the facade
 * in init, receives later shared-media changes. It replaces the held group and then updates the
 * image, shows the video, or closes the screen. Video playback needs an EGL context that
 * VideoRendererGui delivers asynchronously, so playback starts either at once or from that
 * callback. finish hands the current SdkGroup back to the caller as the activity result.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.OnMicStateChangedListener;
import co.pridania.thebudapp.api.mediators.core.CoreMediaShareMediator;
import co.pridania.thebudapp.api.mediators.ui.UiSharedMediaViewerMediator;
import co.pridania.thebudapp.customized.subscaleview.ImageSource;
import co.pridania.thebudapp.customized.subscaleview.ImageViewState;
import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.component.AnimationHelper;
import co.pridania.thebudapp.ui.dialog.call.CallMediaChannelDialogFragment;
import co.pridania.thebudapp.ui.fragment.GroupCallFragment;
import co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.DialogUtils;
import co.pridania.thebudapp.util.PhotoShareUtils;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;
import co.pridania.thebudapp.util.stub.AnimationListenerStub;

import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.EglBase;
import org.webrtc.EglBase14;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

public class ViewSharedMediaActivity extends SimpleActivity implements OnMicStateChangedListener
{
    /**
     * The same name is used to register the mediator in init and to remove it in cleanup, so
     * cleanup removes the mediator that init added.
     */
    private static final String MEDIATOR_NAME = SharedMediaViewerMediator.class.getSimpleName();

    /**
     * Tracks whether the header and avatar are on screen. It is flipped only when the slide
     * animation ends, so a tap during the animation slides again in the same direction.
     */
    private boolean mAreControlsVisible = true;

    /**
     * Passed to PhotoShareUtils.convertOuterParamsToInner so the presenter's pan and zoom values
     * are converted for this screen's density.
     */
    private float mDisplayDensity;

    private GLSurfaceView mSharedVideoView;

    private ImageButton mMuteButton;
    private ImageButton mSpeakerButton;

    private SubsamplingScaleImageView mSharedImageView;

    private ImageView mPresenterAvatar;

    private SdkGroup mSdkGroup;

    /**
     * Full-view renderer created in onCreate, handed to every playSharedVideo call, and removed in
     * onDestroy.
     */
    private VideoRenderer.Callbacks mSharedVideoRenderer;

    /**
     * Stays null until the GL surface reports its context. loadSharedVideo checks it to decide
     * whether playback can start yet.
     */
    private EglBase.Context mSharedVideoEglContext;

    /**
     * URL of the small picture last put into the image view, set only after a successful load.
     * isSamePicture compares against it to tell a new photo from a pan or zoom of the current one.
     */
    private String mLastLoadedBitmapUrl;

    /**
     * Created once and kept, so a later init re-registers the same instance instead of building a
     * new one.
     */
    private SharedMediaViewerMediator mMediator;

    @Override
    protected void init()
    {
        // The first init only creates and registers the mediator. A later init also brings the
        // screen up to date with the top group stored in preferences.
        if (mMediator == null)
        {
            mMediator = new SharedMediaViewerMediator(MEDIATOR_NAME, this);
            getFacade().registerMediator(mMediator);
        }
        else
        {
            getFacade().registerMediator(mMediator);

            // the top group may have changed while we were away, so sync with the stored one
            final SdkGroup topGroupInPrefs = App.preferenceManager.getTopGroup();
            // Compares the held group with the stored one so the mediator's share-state callbacks
            // run for any difference. The full update on the next line then replaces mSdkGroup and
            // refreshes the view.
            CoreMediaShareMediator.detectChangesAndNotifyListener(mSdkGroup, topGroupInPrefs, mMediator);
            mMediator.onSharedMediaUpdate(topGroupInPrefs);
        }
    }

    @Override
    protected void cleanup()
    {
        getFacade().removeMediator(MEDIATOR_NAME);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while shared media is being watched.
        setKeepScreenOn(true);

        setContentView(R.layout.view_shared_media_activity);

        findCommonViews();
        findSpecificViews();

        mActivityTitle.setVisibility(View.INVISIBLE);

        mDisplayDensity = Utils.getDisplayDensity(getWindowManager().getDefaultDisplay());
        PhotoShareUtils.initScaleImageViewParams(mSharedImageView);


        // Tapping the image or the video slides the controls in or out. The decorator's minimum
        // gap between adjacent clicks is overridden to 600 ms.
        final View.OnClickListener toggleControlsOnClickListener = new DoubleClickBlockingClickListenerDecorator(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                toggleControlsVisibility();
            }
        })
        {
            @Override
            protected int minTimeBetweenAdjacentClicks()
            {
                return 600;
            }
        };
        mSharedImageView.setOnClickListener(toggleControlsOnClickListener);
        mSharedVideoView.setOnClickListener(toggleControlsOnClickListener);

        // The runnable runs once the GL surface has its EGL context. It stores that context and,
        // for a video that is already running, starts playback on the UI thread. This pairs with
        // loadSharedVideo, which skips playback while the context is still null.
        mSharedVideoRenderer = initLiveVideoView(mSharedVideoView, new Runnable()
        {
            @Override
            public void run()
            {
                mSharedVideoEglContext = VideoRendererGui.getEglBaseContext();

                // Only a running video is started here. A paused one is left until the share state
                // changes.
                if (mSdkGroup.hasRunningSharedVideo())
                {
                    ViewSharedMediaActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Utils.getSdkProxy().playSharedVideo(mSdkGroup.getSharedMediaInfo(), mSdkGroup.getGroup().getGroupId(), mSharedVideoRenderer, mSharedVideoEglContext);
                        }
                    });
                }
            }
        });

        // init controls
        refreshMicState();
        // Sets both buttons to the current mic and speaker state before any click can change them.
        refreshSpeakerState();

        mMuteButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Toggles the mic in the SDK, then redraws the button from App.stateManager rather
                // than from a local flag.
                Utils.getSdkProxy().switchMicEnabledState();
                refreshMicState();
            }
        }));

        mSpeakerButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // With more than two channels (for example three), a picker dialog is shown. With
                // two or fewer, the speaker flag is toggled directly. A selected channel that
                // arrives as a UISelectedMediaChannel event is applied in selectedMediaChannel.
                final int count = Utils.getSdkProxy().availableMediaChannels().size();
                // more than two channels: let the user pick one
                if (count > 2)
                {
                    final CallMediaChannelDialogFragment mediaChannelDialogFragment = CallMediaChannelDialogFragment.newInstance(Utils.getSdkProxy().availableMediaChannels());

                    DialogUtils.showDialog(ViewSharedMediaActivity.this, mediaChannelDialogFragment, "MediaChannels");
                }
                else
                {
                    Utils.getSdkProxy().setSpeakerModeEnabled(!App.stateManager.isSpeakerEnabled());
                    refreshSpeakerState();
                }
            }
        }));

        // A recreated activity prefers the group saved in onSaveInstanceState over the launch
        // intent's. Either way, the code below requires a non-null group with shared-media info.
        if (savedInstanceState != null)
        {
            mSdkGroup = savedInstanceState.getParcelable("SDK_GROUP");
        }
        else
        {
            mSdkGroup = getIntent().getParcelableExtra("SDK_GROUP");
        }

        final SharedMediaInfo sharedMediaInfo = mSdkGroup.getSharedMediaInfo();

        // set presenters avatar
        {
            final UserId presenterId = sharedMediaInfo.getUserId();
            final User presenter = mSdkGroup.getGroup().userInGroupById(presenterId);
            // A missing presenter is logged with a fresh NullPointerException to capture a stack
            // trace, but nothing is thrown, and the avatar stays empty.
            if (presenter != null)
            {
                try
                {
                    // Any failure in building the avatar URL or loading it is caught and logged,
                    // so the viewer still opens.
                    Picasso.with(this).load(presenter.getPicture().getUrlString()).into(mPresenterAvatar);
                }
                catch (final Exception e)
                {
                    mLogger.e("Bad presenter=" + presenter);
                    mLogger.e("mSdkGroup=" + mSdkGroup);
                    mLogger.e("Can't set presenter avatar", e);
                }
            }
            else
            {
                mLogger.e("Bad SdkGroup=" + mSdkGroup);
                mLogger.e("No presenter in ViewSharedMediaActivity",  new NullPointerException());
            }
        }

        final GroupId groupId = mSdkGroup.getGroup().getGroupId();

        // paused. nothing to do. show it later
        if(!mSdkGroup.getSharedMediaInfo().isPaused())
        {
            if (sharedMediaInfo.getSharedPhoto() != null)
            {
                loadSharedImage(sharedMediaInfo, groupId);
            }
            else if (sharedMediaInfo.getSharedVideo() != null)
            {
                loadSharedVideo(sharedMediaInfo, groupId);
            }
            else
            {
                throw new IllegalStateException("Nothing to show in receiver side");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        // Uses the same "SDK_GROUP" key that onCreate reads and finish returns to the caller.
        outState.putParcelable("SDK_GROUP", mSdkGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Event bus delivery, and with it media-channel selection events, is active only between
        // onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy()
    {
        // Removes the renderer before the shared renderer GUI is disposed. After this, the
        // renderer cannot be used for playback.
        VideoRendererGui.remove(mSharedVideoRenderer);
        VideoRendererGui.dispose();
        super.onDestroy();
    }

    public VideoRenderer.Callbacks initLiveVideoView(final GLSurfaceView glSurfaceView, final Runnable onEglContextReadyCallback)
    {
        // Binds the GL surface. The runnable fires once the surface's EGL context is ready.
        VideoRendererGui.setView(glSurfaceView, onEglContextReadyCallback);

        // WebRTC renderer coordinates are percentages, so 0,0,100,100 covers the whole view. The
        // video is scaled to fit while keeping its aspect ratio, and it is not mirrored.
        final VideoRenderer.Callbacks renderer = VideoRendererGui.create(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, /*mirror*/false);
        // Store render positions to fill parent
        VideoRendererGui.update(renderer, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);

        return renderer;
    }


    /**
     * показать то что пошерил нам пресентер
     */
    private void loadSharedImage(final SharedMediaInfo sharedMediaInfo, final GroupId groupId)
    {
        // Shows the image view and hides the video surface.
        ViewUtils.setViewVisibility(mSharedVideoView, false);
        ViewUtils.setViewVisibility(mSharedImageView, true);

        final String pictureUrl;
        // Any null along the shared photo, small picture or URL chain is caught. The state is
        // logged and the screen closes instead of crashing.
        try
        {
            pictureUrl  = sharedMediaInfo.getSharedPhoto().getSmallPicture().getUrlString();
        }
        catch(final NullPointerException npe)
        {
            mLogger.e(String.format("bad mSdkGroup=%s, topGroupInPrefs=%s", mSdkGroup, App.preferenceManager.getTopGroup()));
            finish();
            return;
        }

        // The URL is recorded only on success, so after a failed load the next update downloads
        // the picture again.
        final IPictureLoadListener loadListener = new IPictureLoadListener()
        {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap)
            {
                mLogger.d("initial bitmap loaded for " + pictureUrl);
                mLogger.d(String.format("initial bitmap size = %dx%d", bitmap.getWidth(), bitmap.getHeight()));
                mLastLoadedBitmapUrl = pictureUrl;
                initSharedImageView(bitmap, sharedMediaInfo);
            }

            @Override
            public void onBitmapFailed()
            {
                mLogger.e("Failed to load bitmap under url " + pictureUrl);
                Toast.makeText(ViewSharedMediaActivity.this, R.string.cant_load_image, Toast.LENGTH_SHORT).show();
            }
        };
        Utils.getSdkProxy().retrieveSharedPhoto(sharedMediaInfo, groupId, loadListener);
    }

    private void loadSharedVideo(final SharedMediaInfo mediaInfo, final GroupId groupId)
    {
        // The video view itself is not made visible here. onSharedVideoUpdate does that.
        ViewUtils.setViewVisibility(mSharedImageView, false);

        // Playback starts now if the EGL context is ready, or with a null context when EGL 1.4 is
        // unsupported. Otherwise it waits for the context callback set up in onCreate.
        if(mSharedVideoEglContext != null || !EglBase14.isEGL14Supported())
        {
            Utils.getSdkProxy().playSharedVideo(mediaInfo, groupId, mSharedVideoRenderer, mSharedVideoEglContext);
        }
    }

    private void initSharedImageView(final Bitmap bitmap, final SharedMediaInfo sharedMediaInfo)
    {
        // The pair holds the scale and the center point for this screen. The identity comparison
        // treats only the ZERO_PAN_ZOOM_PAIR instance itself as meaning no pan or zoom, in which
        // case the image opens in its default state.
        final Pair<Float, PointF> innerPanZoomPair = PhotoShareUtils.convertOuterParamsToInner(sharedMediaInfo, mDisplayDensity);
        if (innerPanZoomPair != PhotoShareUtils.ZERO_PAN_ZOOM_PAIR)
        {
            mSharedImageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(innerPanZoomPair.first, innerPanZoomPair.second, 0));
        }
        else
        {
            mSharedImageView.setImage(ImageSource.bitmap(bitmap));
        }
    }


    private void refreshMicState()
    {
        // The mute button shows as selected while the mic is disabled.
        mMuteButton.setSelected(!App.stateManager.isMicEnabled());
    }

    private void refreshSpeakerState()
    {
        // When the active channel is Bluetooth, the Bluetooth icon is shown whatever the speaker
        // flag says. Any other channel shows the speaker on or off icon.
        switch (Utils.getSdkProxy().activeMediaChannel().getType())
        {
            case MEDIA_CHANNEL_BLUETOOTH:
                mSpeakerButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_white_24dp));
                break;

            default:
                mSpeakerButton.setImageDrawable(App.stateManager.isSpeakerEnabled() ? ContextCompat.getDrawable(this, R.drawable.ic_speaker_on_white) : ContextCompat.getDrawable(this, R.drawable.ic_speakeroff_white));
                break;
        }
    }

    @Override
    public void onMicStateChanged(final boolean isMicEnabled)
    {
        refreshMicState();
    }

    private void onSharedImageUpdate(final SharedMediaInfo sharedMediaInfo)
    {
        mLogger.d("onSharedImageUpdate");

        final String urlString = sharedMediaInfo.getSharedPhoto().getSmallPicture().getUrlString();
        // A download happens only when the URL differs from the last loaded one or the view has no
        // image yet. Example: same URL with a ready view skips the download and only re-applies
        // the presenter's pan and zoom.
        if (!isSamePicture(urlString) || !mSharedImageView.isReady())
        {
            final IPictureLoadListener loadListener = new IPictureLoadListener()
            {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap)
                {
                    mLogger.d("updated bitmap loaded for " + urlString);
                    mLogger.d(String.format("updated bitmap size = %dx%d", bitmap.getWidth(), bitmap.getHeight()));
                    // The check is repeated when the bitmap arrives, because another load may have
                    // shown this same URL in the meantime. In that case only the pan and zoom is
                    // applied.
                    if (!isSamePicture(urlString) || !mSharedImageView.isReady()) // another photo
                    {
                        initSharedImageView(bitmap, sharedMediaInfo);
                        mLastLoadedBitmapUrl = urlString;
                    }
                    else // photo was panned or zoomed
                    {
                        panAndZoom(sharedMediaInfo);
                    }
                    // After the photo is handled, the video surface is hidden.
                    ViewUtils.setViewVisibility(mSharedVideoView, false);
                }

                @Override
                public void onBitmapFailed()
                {
                    mLogger.e("Failed to load bitmap under url " + urlString);
                    Toast.makeText(ViewSharedMediaActivity.this, R.string.cant_load_image, Toast.LENGTH_SHORT).show();
                }
            };
            final GroupId groupId = mSdkGroup.getGroup().getGroupId();
            Utils.getSdkProxy().retrieveSharedPhoto(sharedMediaInfo, groupId, loadListener);
        }
        else // photo was panned or zoomed
        {
            panAndZoom(sharedMediaInfo);
        }
    }

    private void onSharedVideoUpdate(final SharedMediaInfo sharedMediaInfo)
    {
        mLogger.d("onSharedVideoUpdate?");
        // Only makes the video surface visible. Starting and stopping playback happens in
        // onTopGroupVideoShareStateChange.
        ViewUtils.setViewVisibility(mSharedVideoView, true);
    }

    private boolean isSamePicture(final String urlString)
    {
        // Returns false until a first picture has loaded, since the field starts as null.
        return mLastLoadedBitmapUrl != null && mLastLoadedBitmapUrl.equals(urlString);
    }

    private void panAndZoom(final SharedMediaInfo sharedMediaInfo)
    {
        final Pair<Float, PointF> innerPanZoomPair;
        innerPanZoomPair = PhotoShareUtils.convertOuterParamsToInner(sharedMediaInfo, mDisplayDensity);
        // With the no-pan-zoom pair, no animation runs, but the values are still logged.
        if (innerPanZoomPair != PhotoShareUtils.ZERO_PAN_ZOOM_PAIR)
        {
            mSharedImageView.animateScaleAndCenter(innerPanZoomPair.first, innerPanZoomPair.second).start();
        }

        mLogger.d(String.format("inner pan-zoom pair are %f(%.0fx%.0f)", innerPanZoomPair.first, innerPanZoomPair.second.x, innerPanZoomPair.second.y));
    }

    /**
     * Slides the header up by its own height to hide it, and back down to show it. The same
     * animation object is started on the avatar so both move together.
     */
    private void toggleControlsVisibility()
    {
        final Animation headerLayoutAnimation;
        if (mAreControlsVisible)
        {
            // For example, with a header 120 px tall, this moves it from 0 to -120 px, just off
            // the top edge.
            headerLayoutAnimation = new TranslateAnimation(0, 0, 0, -mHeaderLayout.getHeight());
            headerLayoutAnimation.setAnimationListener(new AnimationListenerStub()
            {
                @Override
                public void onAnimationEnd(final Animation animation)
                {
                    mAreControlsVisible = false;
                }
            });
        }
        else
        {
            headerLayoutAnimation = new TranslateAnimation(0, 0, -mHeaderLayout.getHeight(), 0);
            headerLayoutAnimation.setAnimationListener(new AnimationListenerStub()
            {
                @Override
                public void onAnimationEnd(final Animation animation)
                {
                    mAreControlsVisible = true;
                }
            });
        }
        AnimationHelper.initDefaultsForControlsVisibilityToggle(headerLayoutAnimation);
        mHeaderLayout.startAnimation(headerLayoutAnimation);
        mPresenterAvatar.startAnimation(headerLayoutAnimation);
    }


    private void findSpecificViews()
    {
        mMuteButton = (ImageButton) findViewById(R.id.view_shared_media_mute_button);
        mSpeakerButton = (ImageButton) findViewById(R.id.view_shared_media_speaker_button);
        mSharedVideoView = (GLSurfaceView) findViewById(R.id.view_shared_media_shared_video);
        mPresenterAvatar = (ImageView) findViewById(R.id.view_shared_media_presenter_avatar);
        mSharedImageView = (SubsamplingScaleImageView) findViewById(R.id.view_shared_media_shared_image);
    }


    @Override
    public void finish()
    {
        // Returns the current group under "SDK_GROUP", attached to the launch intent, with result
        // code GroupCallFragment.VIEW_SHARED_IMAGE.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SDK_GROUP", mSdkGroup);

        final Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(GroupCallFragment.VIEW_SHARED_IMAGE, intent);

        super.finish();

        // Applies the close transition after the finish request.
        ActivityUtils.activityCloseFromRight(this);
    }

    /**
     * When the selected media channel differs from the active one, switches to it and refreshes the speaker image.
     *
     * @param selectedMediaChannel Changed mediaChannel.
     */
    @Subscribe
    public void selectedMediaChannel(final UISelectedMediaChannel selectedMediaChannel)
    {
        // Channels are compared with equals. Choosing the already active channel shows no toast
        // and changes nothing.
        final MediaChannel activeChannel = Utils.getSdkProxy().activeMediaChannel();
        final MediaChannel selectedChannel = selectedMediaChannel.getMediaChannel();

        if (!activeChannel.equals(selectedChannel))
        {
            Toast.makeText(this, selectedChannel.getName(), Toast.LENGTH_LONG).show();
            Utils.getSdkProxy().selectMediaChannel(selectedChannel);
            refreshSpeakerState();
        }
    }

    /**
     * Turns shared-media events from the mediator layer into calls on this activity, and exposes
     * the activity's current group through getSdkGroup.
     */
    private class SharedMediaViewerMediator extends UiSharedMediaViewerMediator
    {
        public SharedMediaViewerMediator(final String mediatorName, final SimpleActivity simpleActivity)
        {
            super(mediatorName, simpleActivity);
        }

        @Override
        public void onSharedMediaUpdate(final SdkGroup topGroup)
        {
            Utils.TRACE_LOGGER.d("onSharedMediaUpdate");

            // Keeps a new SdkGroup built from the top group. A running photo takes precedence over
            // a running or paused video, and a group sharing neither closes the viewer.
            mSdkGroup = new SdkGroup(topGroup);
            final SharedMediaInfo sharedMediaInfo = topGroup.getSharedMediaInfo();

            if (mSdkGroup.hasRunningSharedPhoto())
            {
                onSharedImageUpdate(sharedMediaInfo);
            }
            else if(mSdkGroup.hasRunningOrPausedSharedVideo())
            {
                onSharedVideoUpdate(sharedMediaInfo);
            }
            else
            {
                ViewSharedMediaActivity.this.finish();
            }
        }

        /**
         * Событие отключения с групповым видео-чатом.
         */
        @Override
        public void onTemporaryDisconnect()
        {
            ViewSharedMediaActivity.this.setResult(RESULT_CANCELED);
            ViewSharedMediaActivity.this.finish();
        }

        @Override
        protected SdkGroup getSdkGroup()
        {
            return mSdkGroup;
        }


        @Override
        public void onMicStateChanged(final boolean isMicEnabled)
        {
            ViewSharedMediaActivity.this.onMicStateChanged(isMicEnabled);
        }

        @Override
        public void onTopGroupPhotoShareStateChange(final boolean wasSharingPhoto, final boolean isSharingPhoto)
        {
            mLogger.d("onTopGroupPhotoShareStateChange, was=%s" + wasSharingPhoto);
            // The image view's visibility follows whether a photo is now being shared.
            ViewUtils.setViewVisibility(mSharedImageView, isSharingPhoto);
        }

        @Override
        public void onTopGroupVideoShareStateChange(final boolean wasSharingVideo, final boolean isSharingVideo)
        {
            mLogger.d("onTopGroupVideoShareStateChange, was=%s" + wasSharingVideo);
            // When sharing stops, playback for the held group is cancelled. When it starts, the
            // video is loaded for the top group read from preferences.
            if(wasSharingVideo)
            {
                Utils.getSdkProxy().cancelPlayingSharedVideo(mSdkGroup.getSharedMediaInfo(), mSdkGroup.getGroup().getGroupId());
            }
            else
            {
                final SdkGroup topGroup = App.preferenceManager.getTopGroup();
                loadSharedVideo(topGroup.getSharedMediaInfo(), topGroup.getGroup().getGroupId());
            }
        }

        @Override
        public void onTopGroupVideoSharePauseResume(final boolean wasPaused, final boolean isPaused)
        {
            // Pause and resume are only logged here. A paused video keeps its surface visible
            // through onSharedVideoUpdate.
            mLogger.d("onTopGroupVideoSharePauseResume, was=%s" + wasPaused);
        }
    }
}
