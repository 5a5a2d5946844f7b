/*
 * Runs the full-screen flow for sharing media with the top group in one of three modes: album
 * photos, live camera video, or photos taken with the camera. The user moves between modes with a
 * sliding page indicator. Every mode switch goes through initAccordingToMode, which applies the
 * visibility table in the Mode enum, adds or removes the camera-preview and live-video surface
 * views, resets control states and, when needed, opens the camera on a background thread. Sharing
 * work is passed to the SDK proxy (start, continue, stop, pan/zoom updates), while the nested
 * presenter mediator receives session callbacks and leaves the screen when sharing fails. Swipes
 * and control actions are gated by a shared timestamp, mBlockActionsUntil, and by the
 * mIsCameraTakingPicture flag; successful transitions push that timestamp forward. The camera is
 * released in onPause and acquired again in onResume through the mShouldReacquireCamera flag.
 */
package co.pridania.thebudapp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.OnMicStateChangedListener;
import co.pridania.thebudapp.api.mediators.core.CoreMediaShareMediator;
import co.pridania.thebudapp.api.mediators.ui.UiShareMediaPresenterMediator;
import co.pridania.thebudapp.customized.animation.AVLoadingIndicatorView;
import co.pridania.thebudapp.customized.subscaleview.ImageSource;
import co.pridania.thebudapp.customized.subscaleview.PanZoomChangeListener;
import co.pridania.thebudapp.customized.subscaleview.SubsamplingScaleImageView;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.Album;
import co.pridania.thebudapp.model.Image;
import co.pridania.thebudapp.ui.adapter.ImagesAdapter;
import co.pridania.thebudapp.ui.component.CameraPreview;
import co.pridania.thebudapp.ui.component.FlashlightOverflowControls;
import co.pridania.thebudapp.ui.component.ShareCameraShotControls;
import co.pridania.thebudapp.ui.component.ShareLiveVideoControls;
import co.pridania.thebudapp.ui.component.SlidingTextPageSelectorIndicator;
import co.pridania.thebudapp.ui.component.SwipeDetectorView;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.call.CallMediaChannelDialogFragment;
import co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel;
import co.pridania.thebudapp.ui.fragment.PickAlbumFragmentExtension;
import co.pridania.thebudapp.ui.fragment.ViewPagerFragment;
import co.pridania.thebudapp.ui.interfaces.ActionBlocker;
import co.pridania.thebudapp.ui.interfaces.CameraActionsListener;
import co.pridania.thebudapp.ui.interfaces.ICameraOrientationProvider;
import co.pridania.thebudapp.ui.interfaces.ImageSelectionListener;
import co.pridania.thebudapp.ui.interfaces.OnAlbumPickedListener;
import co.pridania.thebudapp.ui.interfaces.VideoActionsListener;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.DialogUtils;
import co.pridania.thebudapp.util.PhotoShareUtils;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;
import co.pridania.thebudapp.util.stub.NonFatalIssueThrowable;
import co.pridania.thebudapp.util.stub.OnPageChangeListenerStub;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.google.common.base.Strings;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

public class ShareMediaActivity extends SimpleActivity implements
		OnAlbumPickedListener, CameraActionsListener, Camera.AutoFocusCallback,
		VideoActionsListener, OnMicStateChangedListener, ShareCameraShotControls.StateChangeListener
{

	/**
	 * Fragment tag used when showing the error dialog for devices with only one camera.
	 */
	private static final String SINGLE_CAMERA_DEVICE = "SINGLE_CAMERA_DEVICE";
	private ShareLiveVideoControls mShareLiveVideoControls;
	private ShareCameraShotControls mShareCameraShotControls;
	private View mControlsContainer;
	private RecyclerView mAlbumImagesRecyclerView;
	private ViewPager mImagesViewPager;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Pixel width taken by one thumbnail in the album strip, side margins included;
	 * scrollListToCenterPosition multiplies it by position differences.
	 */
	private float mSingleThumbnailWidth;
	private float mScreenWidth;
	private float mDisplayDensity;
	/**
	 * Keeps the thumbnail strip in step with the pager; it is switched off while the pager is
	 * moved in code after a thumbnail click.
	 */
	private DisablablePageChangeListener mPageChangeListener;
	private View mMuteButton;
	private ImageButton mSpeakerButton;
	/**
	 * Album whose images are listed and shared; null means none is picked yet. It comes from the
	 * intent, from onAlbumPicked, or from requestShareImage, which wraps a single file in a
	 * one-image album.
	 */
	private @Nullable
	Album mAlbum;
	private SlidingTextPageSelectorIndicator mPageIndicator;
	private UiShareMediaPresenterMediator mMediator;
	private ScreenSlidePagerAdapter mScreenSlidePagerAdapter;
	private View mPickAlbumView;
	private View mPickAlbumViewBackground;
	private TextView mHint;
	private AVLoadingIndicatorView mAvLoading;
	private GestureDetector mActivityGestureDetector;
	/**
	 * Minimum horizontal travel in pixels for a fling to count as a page swipe; the velocity
	 * threshold below is in pixels per second.
	 */
	private static final float SWIPE_MIN_DISTANCE = 100;
	private static final float SWIPE_THRESHOLD_VELOCITY = 200;
	private Camera mCamera;
	private int mNumberOfCameras;
	private int mDefaultCameraId;
	/**
	 * Id of the camera most recently opened or switched to. It stays null until the first
	 * acquisition, and camera toggling steps it with (id + 1) % count.
	 */
	private Integer mLastLockedCameraId;
	private ViewGroup.MarginLayoutParams mCameraViewLayoutParams;
	private ViewGroup.MarginLayoutParams mLiveVideoViewLayoutParams;
	private VideoRenderer.Callbacks mLiveVideoRenderer;
	private GLSurfaceView mLiveVideoView;
	private CameraPreview mCameraView;
	private ImagesAdapter mImagesAdapter;
	/**
	 * Set when a new album is picked and cleared after the next selection reaches the SDK. It
	 * makes that first selection send the full new list instead of only an index change.
	 */
	private boolean mAlbumChanged;
	private Mode mMode;

	/**
	 * Mode passed to the previous initAccordingToMode call, read before being overwritten to
	 * decide whether the camera must be acquired.
	 */
	private Mode mLastInitedMode;
	/**
	 * Background thread opening the camera. It is non-null while running, which stops initCamera
	 * from starting a second one.
	 */
	private @Nullable
	Thread mAcquireCameraThread;
	
	/**
	 * Set by onPause and not cleared here. It makes onResume reacquire the camera and makes
	 * initCameraImpl start the preview itself.
	 */
	private boolean mShouldReacquireCamera;
	/**
	 * True from the shutter click until the shot file is ready; isActionAllowed refuses actions
	 * meanwhile.
	 */
	private boolean mIsCameraTakingPicture;
	private View mToggleCameraButton;
	private FlashlightOverflowControls mFlashlightOverflowControls;
	private View mFocusAreaHighlight;
	private View mModeTransitionOverlay;
	private SubsamplingScaleImageView mSharedImageView;
	private GestureDetector mSharedImageGestureDetector;
	/**
	 * Last scale reported by the shared image view, and 0 before any report. Flings switch modes
	 * only while it is 0 or at the view's minimum scale.
	 */
	private float mSharedImageScale;
	/**
	 * Updated only when the header slide animation ends, so it keeps its old value while the
	 * controls are animating.
	 */
	private boolean mAreControlsVisible = true;
	/**
	 * Wall-clock millis before which swipes and indicator or control actions are refused. It
	 * starts at construction time, so nothing is blocked at first.
	 */
	private long mBlockActionsUntil = System.currentTimeMillis();
	
	/**
	 * Creates the presenter mediator once and subscribes it on each call. It pairs with cleanup,
	 * which unsubscribes, so callbacks are not delivered twice.
	 */
	@Override
	protected void init() {
		if (mMediator == null)
		{
			mMediator = new ShareMediaPresenterMediator();
		}
		mMediator.subscribeToCallbacks();
	}
	
	@Override
	protected void cleanup() {
		mMediator.unsubscribeFromCallbacks();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on for the whole sharing session.
		setKeepScreenOn(true);
		setContentView(R.layout.share_media_activity);
		// Views are looked up and the surface layout params are saved before any listener is wired
		// or a surface view is added, because the code below uses them.
		findCommonViews();
		findSpecificViews();
		saveSurfaceViewsLayoutParams();

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// In PHOTOS mode with an album open, cancel returns to the album picker and
				// cancels pending uploads. In every other case it stops sharing and closes the
				// activity.
				if (mMode == Mode.PHOTOS && mAlbum != null)
				{
					initAccordingToMode(Mode.PHOTOS);
					getSdkProxy().cancelUploadingPhotos();
				} else
				{
					stopSharingAndLeave();
				}
			}
		});

		// Buttons start out reflecting the current mic and speaker state.
		refreshMicState();
		refreshSpeakerState();

		mMuteButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				getSdkProxy().switchMicEnabledState();
				refreshMicState();
			}
		}));
		mSpeakerButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// With more than two media channels the user picks one in a dialog, and the choice
				// comes back through selectedMediaChannel. With two or fewer, the speaker flag is
				// just flipped.
				if (getSdkProxy().availableMediaChannels().size() > 2)
				{
					CallMediaChannelDialogFragment mediaChannelDialogFragment = CallMediaChannelDialogFragment.newInstance(getSdkProxy().availableMediaChannels());
					DialogUtils.showDialog(ShareMediaActivity.this, mediaChannelDialogFragment, "MediaChannels");
				} else
				{
					getSdkProxy().setSpeakerModeEnabled(!App.stateManager.isSpeakerEnabled());
					refreshSpeakerState();
				}
			}
		}));

		// Changing the flash mode in the overflow is applied straight to the open camera.
		mFlashlightOverflowControls.setFlashlightActionsListener(new FlashlightOverflowControls.FlashlightActionsListener() {
			@Override public void onFlashModeSelected(FlashlightOverflowControls.FlashMode flashMode)
			{
				refreshCameraFlashMode(flashMode);
			}
		});

		// Flings that are mainly vertical are ignored. A horizontal fling moves the indicator when
		// it travels more than SWIPE_MIN_DISTANCE faster than SWIPE_THRESHOLD_VELOCITY. For
		// example, x from 400 to 250 at -900 px/s gives 150 > 100 and 900 > 200, so slideRight
		// runs. A successful slide blocks further actions for 500 ms.
		GestureDetector.OnGestureListener activityGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				boolean handled;
				if (Math.abs(velocityX) < Math.abs(velocityY))
				{
					handled = super.onFling(e1, e2, velocityX, velocityY);
				} else
				{
					// While actions are blocked, the fling goes to the default handler, which
					// leaves it unhandled.
					if (!isActionAllowed())
					{
						mLogger.d("fling not allowed at the moment");
						handled = super.onFling(e1, e2, velocityX, velocityY);
					} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
							Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
					{
						// right to left swipe
						boolean result = mPageIndicator.slideRight();
						if (result)
							blockActionsFor(500);
						handled = result;
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
							Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
					{
						// left to right swipe
						boolean result = mPageIndicator.slideLeft();
						if (result)
							blockActionsFor(500);
						handled = result;
					} else
					{
						handled = super.onFling(e1, e2, velocityX, velocityY);
					}
				}
				return handled;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent event)
			{
				// Tap-to-focus works only in CAMERA mode with no shot pending, and only when the
				// tap falls inside the preview's visible rectangle.
				if (mShareCameraShotControls.getState() == ShareCameraShotControls.State.DEFAULT &&
						mMode == Mode.CAMERA)
				{
					Rect cameraViewRect = new Rect();
					mCameraView.getGlobalVisibleRect(cameraViewRect);
					if (cameraViewRect.contains((int)event.getX(), (int) event.getY()))
						mCameraView.focusOnTouch(event);
				}
				return super.onSingleTapConfirmed(event);
			}
		};

		mActivityGestureDetector = new GestureDetector(this, activityGestureListener);
		// Album and starting mode come from the intent; a missing mode falls back to LIVE_VIDEO.
		mAlbum = getIntent().getParcelableExtra("ALBUM");
		Mode mode = (Mode) getIntent().getSerializableExtra("MEDIA_SHARE_MODE");
		if (mode == null)
		{
			mode = Mode.LIVE_VIDEO;
		}
		// The indicator page index is the Mode ordinal, so the enum order must match the
		// indicator's page order.
		mPageIndicator.setSelectedItem(mode.ordinal());

		// initAccordingToMode applies the camera view state only for non-photo modes, so PHOTOS
		// applies it here.
		if (mode == Mode.PHOTOS)
		{
			setCameraViewState(mode.cameraViewVisibility);
		}

		initAccordingToMode(mode);
		mPageIndicator.setOnPageSelectedListener(new SlidingTextPageSelectorIndicator.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int index)
			{
				// The overlay flash animation runs only when both the old and the new mode are
				// non-photo modes. The album picker background fades in only when entering PHOTOS.
				Mode nextMode = Mode.values()[index];
				boolean bgVisible = nextMode != Mode.PHOTOS;
				if (bgVisible && mMode != Mode.PHOTOS)
				{
					animateModeTransition();
				}
				ViewUtils.setViewAlphaAnimated(mPickAlbumViewBackground, !bgVisible);
				initAccordingToMode(nextMode);
			}
		});

		// One blocker is shared by the indicator and the live-video controls, so both follow the
		// same action gate.
		ActionBlocker actionBlocker = new ActionBlocker() {
			@Override public boolean isActionBlocked() { return !isActionAllowed(); }
		};
		mPageIndicator.setActionBlocker(actionBlocker);

		// The album picker fragment goes into its container through the framework fragment
		// manager, while the image pager uses the support manager.
		getFragmentManager().beginTransaction().add(R.id.share_media_activity_pick_album_container, new PickAlbumFragmentExtension())
				.commit();

		// The extra layout space of one full width lays out thumbnails ahead of time beyond the
		// visible edge of the strip.
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return getWidth();
			}
		};
		mAlbumImagesRecyclerView.setLayoutManager(mLayoutManager);

		// Posted so that the picker fragment's list exists once the transaction has run. Its
		// touches are fed to the activity gesture detector, so horizontal swipes over the album
		// list still change mode.
		mPickAlbumView.post(new Runnable() {
			@Override
			public void run() {
				mPickAlbumView.findViewById(R.id.pick_album_fragment_list).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						mLogger.d(String.format("list onTouch: x=%4.0f, y=%4.0f, action = %s", event.getX(), event.getY(), SwipeDetectorView.ACTION_CODE_TO_STRING.get(event.getAction())));
						return mActivityGestureDetector.onTouchEvent(event);
					}
				});
			}
		});

		// Does nothing while no camera preview exists; initCameraImpl calls it again after the
		// camera opens.
		initCameraViewParams();

		mShareCameraShotControls.setCameraActionsListener(this);
		mShareCameraShotControls.setStateChangeListener(this);
		mShareCameraShotControls.setTakenShotOverlay(findViewById(R.id.share_media_activity_taken_shot_overlay));
		mShareLiveVideoControls.setVideoActionsListener(this);
		mShareLiveVideoControls.setActionBlocker(actionBlocker);

		// Thumbnail width, screen width and density are fixed here for later scroll and pan/zoom
		// maths.
		calculateRequiredSizes();
	}	
	
	/**
	 * While a shot is pending or being shared, the camera buttons take PHOTOS visibility, which
	 * hides them; DEFAULT restores the current mode's buttons. Zoom and pan are enabled only in
	 * SHARING_PICTURE.
	 */
	@Override public void onStateChanged(ShareCameraShotControls.State state)
	{
		if (state != ShareCameraShotControls.State.DEFAULT)
			refreshCameraRelatedButtonsVisibility(Mode.PHOTOS);
		else
			refreshCameraRelatedButtonsVisibility(mMode);

		boolean zoomAndPanEnabled = state == ShareCameraShotControls.State.SHARING_PICTURE;
		mSharedImageView.setZoomEnabled(zoomAndPanEnabled);
		mSharedImageView.setPanEnabled(zoomAndPanEnabled);
	}

	/**
	 * Plays the appear/disappear animation on the overlay to mask the switch between camera-based
	 * modes.
	 */
	private void animateModeTransition()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.appear_disappear);
		mModeTransitionOverlay.startAnimation(animation);
	}
	
	/**
	 * Binds the WebRTC VideoRendererGui to the GL view and creates a renderer covering the whole
	 * view (0 to 100 percent on both axes) with aspect-fill scaling and no mirroring. It is
	 * static, so any caller holding a GLSurfaceView can use it, and the EGL callback may be null.
	 */
	public static VideoRenderer.Callbacks initLiveVideoView(
			GLSurfaceView liveVideoView, Runnable onEglContextReadyCallback)
	{
		VideoRendererGui.setView(liveVideoView, onEglContextReadyCallback);
		VideoRenderer.Callbacks rendererCallbacks = VideoRendererGui.create(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
		VideoRendererGui.update(rendererCallbacks, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);		
		return rendererCallbacks;
	}
	
	/**
	 * The renderer GUI is disposed before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		VideoRendererGui.dispose();
		super.onDestroy();
	}
	
	/**
	 * The orientation provider is shared by the preview and the shot controls, and reads
	 * mLastLockedCameraId each time it is asked. Back camera: (sensor - display + 360) % 360, so a
	 * sensor at 90 with display at 90 gives 0. Front camera: (sensor + display) % 360, so 270 with
	 * display 0 gives 270, or (360 - 270) % 360 = 90 when mirroring is compensated.
	 */
	private void initCameraViewParams() {
		if (mCameraView != null) {
			ICameraOrientationProvider cameraOrientationProvider = new ICameraOrientationProvider() {
				@Override
				public int getOrientation(boolean compensateMirror) {
					// Converts the display rotation constant into degrees for the formulas below.
					int rotation = getWindowManager().getDefaultDisplay().getRotation();
					int degrees = 0;
					switch (rotation) {
						case Surface.ROTATION_0:
							degrees = 0;
						    break;
						case Surface.ROTATION_90:
							degrees = 90;
						    break;
						case Surface.ROTATION_180:
							degrees = 180;
						    break;
						case Surface.ROTATION_270:
							degrees = 270;
						    break;
					}
					
					int result;
					Camera.CameraInfo info = new Camera.CameraInfo();
			        Camera.getCameraInfo(mLastLockedCameraId, info);
			        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			            result = (info.orientation + degrees) % 360;
			            if (compensateMirror)
			            	result = (360 - result) % 360;
			        } else {
			            result = (info.orientation - degrees + 360) % 360;
			        }
									
					return result;
				}
			};
			mCameraView.setCameraOrientationProvider(cameraOrientationProvider);
			mShareCameraShotControls.setCameraOrientationProvider(cameraOrientationProvider);
			mCameraView.setFocusAreaHighlight(mFocusAreaHighlight);
		}
	}
	
	private void saveSurfaceViewsLayoutParams() {
		// Both fields point at the same MATCH_PARENT params object, so the camera preview and the
		// live-video surface fill the root alike.
		mLiveVideoViewLayoutParams = mCameraViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void finish()
	{
		// The close animation is set after super.finish.
		super.finish();
		ActivityUtils.activityCloseFromRight(this);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// Autofocus results are only logged.
		mLogger.d("AUTOFOCUS");
	}



	/**
	 * A null list of supported flash modes means the camera has no flash. The overflow then fades
	 * out and collapses, and the requested mode is applied only if the camera lists it. Nothing
	 * happens when no camera is open.
	 */
	private void refreshCameraFlashMode(
			FlashlightOverflowControls.FlashMode flashMode)
	{
		if (mCamera != null)
		{
			Camera.Parameters params = mCamera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			boolean hasFlashModes = flashModes != null;
			ViewUtils.setViewAlphaAnimated(mFlashlightOverflowControls, hasFlashModes);
			if (!hasFlashModes)
				mFlashlightOverflowControls.setState(false);
			if (hasFlashModes && flashModes.contains(flashMode.flashMode))
			{
				params.setFlashMode(flashMode.flashMode);
				mCamera.setParameters(params);
			}
		}
	}
		
	@Override
	public void onAlbumPicked(Album album) {
		// The preference is queried with false and, once the hint has been shown, called with
		// true.
		final boolean pictureHintShouldBeShown = App.preferenceManager.shouldPictureHintBeShown(false);
		if (pictureHintShouldBeShown) {
			mHint.setText(R.string.select_a_photo_to_share);
			mHint.setVisibility(View.VISIBLE);
			animateTextView(4f, 24f, mHint);
			App.preferenceManager.shouldPictureHintBeShown(true);
		} else {
			mHint.setVisibility(View.GONE);
		}
		mAlbum = album;
		mAlbumChanged = true;
		// The first pick creates the adapter and wires every listener once. Later picks only swap
		// the image lists and rebuild the pager adapter; the existing listeners read mAlbum when
		// they fire, so they pick up the new album.
		final boolean adapterIsNull = mAlbumImagesRecyclerView.getAdapter() == null;
		if (!adapterIsNull) {
			List<Image> images = mAlbum.getImages();
			mImagesAdapter.setImages(images);
			mScreenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mAlbum.getImages());
			mImagesViewPager.setAdapter(mScreenSlidePagerAdapter);
			mAlbumImagesRecyclerView.scrollToPosition(0);
			ViewUtils.setViewAlphaAndVisibilityAnimated(mPickAlbumView, false);
			ViewUtils.setViewAlphaAndVisibilityAnimated(mAlbumImagesRecyclerView, true);
		} else {
			mImagesAdapter = new ImagesAdapter(this, mAlbum.getImages());
			mAlbumImagesRecyclerView.setAdapter(mImagesAdapter);
			mImagesAdapter.setImageSelectionListener(new ImageSelectionListener() {
				@Override
				public void onImageSelected(int selectedPosition) {
					// A position of -1 means the thumbnail was deselected, which resets the title
					// and stops sharing.
					if (selectedPosition != -1) {
						setTextsAccordingToMode();
						setSharingMode();
						// The SDK receives a copy of the album list.
						List<IPhotoInfo> imagesListCopy = new LinkedList<IPhotoInfo>(mAlbum.getImages());
						ISdkProxy sdkProxy = getSdkProxy();
						GroupId topGroupId = getTopGroupId();
						// If a session is running on the same album, only the index changes. If it
						// runs with a changed album, the full list goes with the index. If no
						// session exists, sharing starts.
						if (getCoreMediaShareMediator().isSharingSessionStarted()) {
							if (!mAlbumChanged) {
								mLogger.d("continue photo sharing, same album");
								sdkProxy.photoSharingSessionChangedWithSelectedPhotoAtIndex(selectedPosition);
							} else {
								mLogger.d("continue photo sharing, album changed");
								sdkProxy.continuePhotoSharingOnGroup(topGroupId, imagesListCopy, selectedPosition);
							}
						} else {
							mLogger.d("start photo sharing");
							sdkProxy.startMediaSharingOnGroup(topGroupId, imagesListCopy, selectedPosition);
						}
						mAlbumChanged = false;
					} else {
						setTitleAccordingToMode();
						stopSharing();
					}
				}
			});
			mScreenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mAlbum.getImages());
			mImagesViewPager.setAdapter(mScreenSlidePagerAdapter);
			// Besides syncing the thumbnail (in super), each page change refits the pages next to
			// the new one. Failures there are logged and ignored so paging continues.
			mPageChangeListener = new DisablablePageChangeListener() {
				@Override
				public void onPageSelected(int currentItem) {
					super.onPageSelected(currentItem);
					int numberOfItems = mImagesViewPager.getChildCount();
					mLogger.d("onPageScrollStateChanged currentItem = " + currentItem);
					int nextItem = currentItem + 1;
					if (nextItem <= numberOfItems) {
						try {
							fixImageScaleAndCenter(nextItem);
						} catch (Exception e) {
							mLogger.e("problems with +1 item");
						}
					}
					int prevItem = currentItem - 1;
					if (prevItem >= 0) {
						try {
							fixImageScaleAndCenter(prevItem);
						} catch (Exception e) {
							mLogger.e("problems with -1 item");
						}
					}
				}
			};
			mImagesViewPager.addOnPageChangeListener(mPageChangeListener);
			mImagesAdapter.setImageClickListener(new ImagesAdapter.ImageClickListener() {
				@Override
				public void onImageClicked(Image image, int position, boolean added) {
					// On selection the pager jumps to the page without animation while the page
					// listener is off, so the selection is not applied a second time through
					// onPageSelected. Then the pager is shown and the thumbnail centred; on
					// deselection the pager is hidden.
					if (added) {
						mPageChangeListener.setIsDisabled(true);
						mImagesViewPager.setCurrentItem(position, false);
						mPageChangeListener.setIsDisabled(false);
						ViewUtils.setViewAlphaAndVisibilityAnimated(mImagesViewPager, View.VISIBLE);
						scrollListToCenterPosition(position);
					} else {
						ViewUtils.setViewAlphaAndVisibilityAnimated(mImagesViewPager, View.GONE);
					}
				}
			});
			ViewUtils.setViewAlphaAndVisibilityAnimated(mPickAlbumView, false);
			ViewUtils.setViewAlphaAndVisibilityAnimated(mAlbumImagesRecyclerView, true);
		}
	}
	
	private void calculateRequiredSizes() {
		// Thumbnail width is twice the side margin plus the thumbnail size; for example 8 px
		// margins and a 64 px thumbnail give 80 px.
		mSingleThumbnailWidth = getResources().getDimensionPixelSize(R.dimen.image_item_side_margin) * 2 + getResources().getDimensionPixelSize(R.dimen.album_image_slide_thumbnail_size);
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
        display.getSize(point);		 
        mScreenWidth = point.x;   
        mDisplayDensity = Utils.getDisplayDensity(
				getWindowManager().getDefaultDisplay());
	}
	
	@Override
	public void requestShareImage(final File fileToShare) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setSharingMode();
				if (mHint.getVisibility() == View.VISIBLE) {
					mHint.setVisibility(View.GONE);
					App.preferenceManager.shouldLiveVideoHintBeShown(true);
				}
			}
		});
		// mAlbum is replaced so that onPanZoomChanged and onSharingPhotoCreated compare against
		// this one-image list.
		mAlbum = new Album();
		final Image image = new Image();
		image.setData(fileToShare.getPath());
		mAlbum.addImage(image);
		if (mImagesAdapter != null) {
			mImagesAdapter.setImages(mAlbum.getImages());
		} else {
			mImagesAdapter = new ImagesAdapter(this, mAlbum.getImages());
		}
		// Selecting index 0 makes the adapter's selected position match the index sent to the SDK,
		// which both the pan/zoom and photo-created handlers check.
		mImagesAdapter.setSelectedItem(0);
		ISdkProxy sdkProxy = getSdkProxy();
		GroupId topGroupId = getTopGroupId();
		LinkedList<IPhotoInfo> singlePhotoToUpload = new LinkedList<IPhotoInfo>();
		singlePhotoToUpload.add(new SimplePhotoInfo(fileToShare));
		// A running session is continued with the single photo; otherwise a new session is started
		// with it.
		if (getCoreMediaShareMediator().isSharingSessionStarted()) {
			sdkProxy.continuePhotoSharingOnGroup(topGroupId, singlePhotoToUpload, 0);
		} else {
			sdkProxy.startMediaSharingOnGroup(topGroupId, singlePhotoToUpload, 0);
		}
		// Taps on the shared image show or hide the controls, with double taps filtered out.
		mSharedImageView.setOnClickListener(new DoubleClickBlockingClickListenerDecorator(new View.OnClickListener() {
			@Override public void onClick(View v) { toggleControlsVisibility(); }
		}));
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewUtils.setViewVisibility(mSharedImageView, true);
				Uri imageUri = Uri.fromFile(fileToShare);
				// The file is loaded only when the view is not ready yet; a view that is already
				// ready keeps its current image.
				if (!mSharedImageView.isReady()) {
					mSharedImageView.setImage(ImageSource.uri(imageUri));
				}
				mSharedImageView.setPanZoomChangeListener(new PanZoomChangeListener() {
					@Override
					public void onPanZoomChanged(float scale,
							PointF center) {
						mLogger.d(String.format("onPanZoomChanged scale=%.2f, centerX = %.0f, centerY = %.0f", 
								scale, center.x, center.y));
						// The scale is stored for the fling detector before the update goes out to
						// the group.
						mSharedImageScale = scale;
						ShareMediaActivity.this.onPanZoomChanged(scale, center, image);
					}
				});
				setFlingGesture(mSharedImageView);
			}
		});
	}
	
	@Override
	public void requestShareLiveVideo() {
		setSharingMode();
		if (mHint.getVisibility() == View.VISIBLE) {
			mHint.setVisibility(View.GONE);
			App.preferenceManager.shouldLiveVideoHintBeShown(true);
		}		
		
		ISdkProxy sdkProxy = getSdkProxy();
		releaseCamera();			
		setCameraViewState(View.GONE);
		setLiveVideoViewState(View.VISIBLE);
		boolean isBackCamera;
		if (mLastLockedCameraId == null) {
			mLogger.w("camera never acquired? dumping state");
			mLogger.d("camera acquisition thread " + mAcquireCameraThread);
			mLogger.d("camera " + mCamera);
			mLogger.e("no locked camera id", new NonFatalIssueThrowable("no locked camera id"));
			isBackCamera = true;
		} else
			isBackCamera = mLastLockedCameraId == mDefaultCameraId;				
		sdkProxy.setUseBackCamera(isBackCamera);	
		mLogger.d("calling start live video sharing on group");
		// With no session, sharing starts with the renderer; otherwise live video is switched on
		// in the running session. Actions are then blocked for 1 s.
		if (!getCoreMediaShareMediator().isSharingSessionStarted())
			sdkProxy.startMediaSharingOnGroup(getTopGroupId(), mLiveVideoRenderer);
		else
			sdkProxy.startSharingLiveVideoInRenderer(mLiveVideoRenderer);
		blockActionsFor(1000);
	}
	
	@Override
	public void onShutterButtonClicked()
	{
		// Actions stay blocked until onCameraShotReady clears this flag.
		mIsCameraTakingPicture = true;
		if (mHint.getVisibility() == View.VISIBLE)
		{
			mHint.setVisibility(View.GONE);
			App.preferenceManager.shouldCameraHintBeShown(true);
		}
	}

	@Override public void onCameraShotReady(final File photoFile)
	{
		// The captured file is shown in the shared image view on the UI thread, with fling
		// handling attached.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsCameraTakingPicture = false;
				ViewUtils.setViewVisibility(mSharedImageView, true);
				Uri imageUri = Uri.fromFile(photoFile);
				mSharedImageView.setImage(ImageSource.uri(imageUri));
				setFlingGesture(mSharedImageView);
			}
		});
	}

	/**
	 * The detector is created once and keeps the image view from that first call. Only
	 * left-to-right flings act, and only while the image is not zoomed (scale 0 or at minimum),
	 * sliding back through slideLeft. The touch listener returns the detector's result, so touches
	 * it does not consume still reach the view's own pan and zoom handling.
	 */
	private void setFlingGesture(final SubsamplingScaleImageView imageView)
	{
		if (mSharedImageGestureDetector == null)
		{
			mSharedImageGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
				{
					boolean handled;
					if (mSharedImageScale == 0 || mSharedImageScale == imageView.getMinScale())
					{
						if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
						{
							mPageIndicator.slideLeft();
							blockActionsFor(500);
							handled = true;
						} else
						{
							handled = super.onFling(e1, e2, velocityX, velocityY);
						}
					} else
					{
						handled = super.onFling(e1, e2, velocityX, velocityY);
					}
					return handled;
				}
			});
		}
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) { return mSharedImageGestureDetector.onTouchEvent(event); }
		});
	}

	/**
	 * A discarded shot hides the shared image view.
	 */
	@Override public void onCameraShotDiscarded()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewUtils.setViewVisibility(mSharedImageView, false);
			}
		});
	}
	
	@Override
	public void requestPauseShare() {
		setTitleAccordingToMode();
		mSharedImageView.setPanZoomChangeListener(null);
		mSharedImageView.setOnTouchListener(null);
		ViewUtils.setViewVisibility(mSharedImageView, false);
		pauseMediaRemoveVideoShare();
		setCameraViewState(View.VISIBLE);
		if (mLastInitedMode == Mode.LIVE_VIDEO)
		{
			initCamera();
		}
		blockActionsFor(1000);
	}
	
	private void pauseMediaRemoveVideoShare() {
		// Stops sharing when a session runs or a live-video surface exists, and always removes
		// that surface.
		if ((getCoreMediaShareMediator().isSharingSessionStarted()) || (mLiveVideoView != null))
		{
			mLogger.d("calling pause media sharing on group");
			stopSharing();
		}
		setLiveVideoViewState(View.GONE);
	}
	
	private void initAccordingToMode(Mode mode)
	{
		// The pager and thumbnail strip are hidden on every mode change and come back only when an
		// album is picked.
		ViewUtils.setViewAlphaAndVisibilityAnimated(mPickAlbumView, mode.sharePhotosViewVisibility);
		ViewUtils.setViewAlphaAndVisibilityAnimated(mImagesViewPager, View.INVISIBLE);

		setLiveVideoViewState(mode.liveVideoViewVisibility);

		if (mode != Mode.PHOTOS)
			setCameraViewState(mode.cameraViewVisibility);

		refreshCameraRelatedButtonsVisibility(mode);

		ViewUtils.setViewAlphaAndVisibilityAnimated(mAlbumImagesRecyclerView, View.INVISIBLE);
		ViewUtils.setViewAlphaAndVisibilityAnimated(mShareLiveVideoControls, mode.shareLiveVideoControlsVisibility);
		ViewUtils.setViewAlphaAndVisibilityAnimated(mShareCameraShotControls, mode.shareCameraShotControlsVisibility);
		
		// mMode must be set before the reset and hint steps, because checkAndShowHint reads it.
		mMode = mode;
		resetStatesToDefault();
		setTextsAccordingToMode();		

		// The camera is acquired when entering LIVE_VIDEO, or CAMERA from any mode other than
		// LIVE_VIDEO, and only if none is open. Otherwise, in PHOTOS the album is cleared, so
		// cancel on the picker closes the activity. For example, PHOTOS to CAMERA with no camera
		// calls initCamera.
		if (((mode == Mode.CAMERA && mLastInitedMode != Mode.LIVE_VIDEO) || 
				mode == Mode.LIVE_VIDEO) && mCamera == null) {
			initCamera();
		} else {
			if (mMode == Mode.PHOTOS)
				mAlbum = null;
		}				
		// Updated last, because the condition above needs the previous value.
		mLastInitedMode = mMode;							
	}

	private void refreshCameraRelatedButtonsVisibility(Mode mode)
	{
		// The camera toggle and flash buttons follow the given mode's visibility table.
		ViewUtils.setViewAlphaAndVisibilityAnimated(mToggleCameraButton, mode.toggleCameraButtonVisibility);
		ViewUtils.setViewAlphaAndVisibilityAnimated(mFlashlightOverflowControls, mode.flashlightOverflowVisibility);
	}

	/**
	 * The preview is created only when it must become VISIBLE. Any other state removes it and
	 * drops its camera, orientation provider and focus highlight, so the next VISIBLE builds a
	 * fresh preview.
	 */
	private void setCameraViewState(int cameraViewState) {
		if (mCameraView == null && cameraViewState == View.VISIBLE)
			mCameraView = new CameraPreview(this);
		if (mCameraView != null)
		{
			addOrRemoveSurfaceView(cameraViewState, mCameraView, mCameraViewLayoutParams);
			if (cameraViewState != View.VISIBLE)
			{
				mCameraView.setCamera(null);
				mCameraView.setCameraOrientationProvider(null);
				mCameraView.setFocusAreaHighlight(null);
				mCameraView = null;
			}
		}
	}
	
	/**
	 * Like the camera view: a non-VISIBLE state removes and drops the GL surface. Each VISIBLE
	 * call rebinds the WebRTC renderer and replaces mLiveVideoRenderer.
	 */
	private void setLiveVideoViewState(int liveVideoViewState) {
		if (mLiveVideoView == null && liveVideoViewState == View.VISIBLE)
			mLiveVideoView = new GLSurfaceView(this);
		if (mLiveVideoView != null)
		{
			addOrRemoveSurfaceView(liveVideoViewState, mLiveVideoView, mLiveVideoViewLayoutParams);
			if (liveVideoViewState != View.VISIBLE)
				mLiveVideoView = null;
			else
				mLiveVideoRenderer = ShareMediaActivity.initLiveVideoView(mLiveVideoView, null);
		}	
	}
	
	/**
	 * Synchronized so that two callers cannot both start a thread. The thread clears the field
	 * itself when initCameraImpl returns.
	 */
	private synchronized void initCamera() {
		if (mAcquireCameraThread != null)
		{
			mLogger.w("initCamera called when there is running camera acquisition thread");
			return;
		}
		mAcquireCameraThread = new Thread(new Runnable() {
			@Override public void run()
			{
				initCameraImpl();
				mAcquireCameraThread = null;
			}
		});
		mAcquireCameraThread.start();
	}
	
	private void initCameraImpl() {
		// Runs on the acquisition thread. With one camera or none, the toggle button's width is
		// set to 0.
		mNumberOfCameras = Camera.getNumberOfCameras();
		if (mNumberOfCameras <= 1) {
			RelativeLayout.LayoutParams toggleCameraBtnLayoutParams = (RelativeLayout.LayoutParams) mToggleCameraButton.getLayoutParams();
			toggleCameraBtnLayoutParams.width = 0;
		}
		mToggleCameraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With exactly one camera, tapping toggle shows an error dialog. In live video
				// with a surface present, only the id is advanced and the SDK switches cameras.
				// Otherwise the local camera is closed and the next id is opened; with two
				// cameras, id 0 goes to 1 and 1 back to 0. The flash mode is then reapplied and
				// the preview restarted.
				if (mNumberOfCameras == 1) {
					showDialog(BudAlertDialog.newErrorInstance(R.string.device_has_only_one_camera), SINGLE_CAMERA_DEVICE);
				} else {
					if (mMode == Mode.LIVE_VIDEO && mLiveVideoView != null) {
						mLastLockedCameraId = (mLastLockedCameraId+1) % mNumberOfCameras;
						getSdkProxy().switchBackFrontCameras();
					} else {
						if (mCamera != null) {
							mCamera.stopPreview();										
							releaseCamera();
						} 
						int nextCameraId = (mLastLockedCameraId + 1) % mNumberOfCameras;
						mCamera = Camera.open(nextCameraId);
						refreshCameraFlashMode(mFlashlightOverflowControls.getFlashMode());
						mLastLockedCameraId = nextCameraId;
						mCameraView.switchCamera(mCamera);
						mShareCameraShotControls.setCamera(mCamera);
						mCamera.startPreview();
					}			
				}
			}
		});
		// Scans every camera, so the highest-indexed back-facing one becomes the default. The id
		// keeps its previous value, initially 0, if none faces back.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mLogger.d("default camera known, id = " + i);
				mDefaultCameraId = i;
			}
		}
		if (mCamera != null) {
			mLogger.e("there was camera already");
			return;
		}
		Camera camera;
		// Opening is tried up to 11 times, 100 ms apart, because retriesLeft is checked from 10
		// down to 0 before each sleep. That gives about 1 s for another user of the camera to
		// release it.
		int retriesLeft = 10;
		while (true) {
			camera = getCameraInstance();
			if (camera != null || retriesLeft-- <= 0)
				break;
			try {
				mLogger.w("waiting for camera to be released");
				Thread.sleep(100);
			} catch (InterruptedException e) {
				mLogger.e("interrupted wait for camera");
			}
		}
		if (camera == null) {
			mLogger.e("Can't acquire camera", new NonFatalIssueThrowable("camera not available"));
			return;
		}
		// Checked again after the wait loop; if a camera was stored meanwhile, the one just opened
		// is released instead.
		if (mCamera == null) {
			mCamera = camera;

			// The flash refresh and the view bindings touch views, so they are posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override public void run() {refreshCameraFlashMode(mFlashlightOverflowControls.getFlashMode()); }
			});

			// On first acquisition the locked id becomes the default back camera id.
			if (mLastLockedCameraId == null)
				mLastLockedCameraId = mDefaultCameraId;
			initCameraViewParams();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCameraView != null) {
						mCameraView.setCamera(mCamera);
					}
					mShareCameraShotControls.setCamera(mCamera);
				}
			});

			// After a pause, the preview is started here directly.
			if (mShouldReacquireCamera)
				mCamera.startPreview();
		} else {
			camera.release();
		}
	}
		
	/**
	 * Opens the last locked camera, or the default one if none was locked yet. Camera.open throws
	 * RuntimeException when the camera is busy or missing, and that is turned into null so the
	 * caller can retry.
	 */
	private Camera getCameraInstance() {
	    Camera c = null;
	    try {
	    	int cameraId;
	    	if (mLastLockedCameraId != null)
	    		cameraId = mLastLockedCameraId;
	    	else
	    		cameraId = mDefaultCameraId;
	    	mLogger.d("getting camera instance for cameraId=" + cameraId + "; mLastLockedCameraId=" + mLastLockedCameraId);
	        c = Camera.open(cameraId);
	    } catch (RuntimeException e) {}
	    return c;
	}
	
	/**
	 * Adds the surface at index 0, under every other child of the root, and removes it otherwise.
	 * The parent checks make repeated calls harmless.
	 */
	private void addOrRemoveSurfaceView(int desiredVisibility,
			View surfaceView, ViewGroup.LayoutParams layoutParams) {
		ViewGroup rootView = (ViewGroup) getRootView();
		if (desiredVisibility == View.VISIBLE) {
			if (surfaceView.getParent() == null)
				rootView.addView(surfaceView, 0, layoutParams);
		} else {
			if (surfaceView.getParent() != null)
				rootView.removeView(surfaceView);
		}
	}
	
    private void releaseCamera() {
    	// The preview and shot controls let go of the camera before it is released.
    	if (mCameraView != null)
    		mCameraView.setCamera(null);
    	mShareCameraShotControls.setCamera(null);
        if (mCamera != null){
            mCamera.release();
            mCamera = null;
        }
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		// A held camera is released. Otherwise a showing live-video surface stops sharing and is
		// removed. The listener is detached while the controls are reset to not sharing, so any
		// callback for that reset does not reach the activity.
		if (mCamera != null)
		{
			releaseCamera();
		}
		else if (mLiveVideoView != null)
		{
			pauseMediaRemoveVideoShare();
			mShareLiveVideoControls.setVideoActionsListener(null);
			mShareLiveVideoControls.setSharing(false);
			mShareLiveVideoControls.setVideoActionsListener(this);
		}
		mShouldReacquireCamera = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reacquires only in camera-based modes, when no camera is held and a pause has happened.
		if ((mMode == Mode.CAMERA || mMode == Mode.LIVE_VIDEO) && mCamera == null && mShouldReacquireCamera)
		{
			setCameraViewState(View.VISIBLE);
			initCamera();
		}
	}

	private void resetStatesToDefault() {
		// Collapses the flash overflow and clears both control sets. Controls hidden during a shot
		// are shown again first, so clear does not leave them off screen.
		mFlashlightOverflowControls.setState(false);
		mShareLiveVideoControls.setSharing(false);
		if (mShareCameraShotControls.getState() != ShareCameraShotControls.State.DEFAULT && !mAreControlsVisible)
			toggleControlsVisibility();
		mShareCameraShotControls.clear();
	}
	
	private void setTextsAccordingToMode() {
		setTitleAccordingToMode();
		checkAndShowHint();
		
	}
	
	private void setTitleAccordingToMode() {
		// Hides the title and loading indicator; setSharingMode shows both again when sharing
		// begins.
		mActivityTitle.setVisibility(View.GONE);
		mAvLoading.setVisibility(View.GONE);
	}
	
	private void checkAndShowHint() {
		// Each camera mode shows its hint while its preference allows it; PHOTOS hides the hint,
		// since the album picker shows its own hint in onAlbumPicked.
		switch (mMode) {
		case LIVE_VIDEO:
			final boolean isShow = App.preferenceManager.shouldLiveVideoHintBeShown(false);
			if (isShow) {
				mHint.setText(mMode.hintTextResId);
				mHint.setVisibility(View.VISIBLE);
				animateTextView(4f, 24f, mHint);
			} else {
				mHint.setVisibility(View.GONE);
			}
			break;
		case CAMERA:
			final boolean shouldPictureHintBeShown = App.preferenceManager.shouldCameraHintBeShown(false);
			if (shouldPictureHintBeShown) {
				mHint.setText(mMode.hintTextResId);
				mHint.setVisibility(View.VISIBLE);
				animateTextView(4f, 24f, mHint);
			} else {
				mHint.setVisibility(View.GONE);
			}
			break;
		case PHOTOS:
			mHint.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void setSharingMode() {
		// Shows the live title and the loading indicator once sharing is requested.
		mActivityTitle.setVisibility(View.VISIBLE);
	    mActivityTitle.setText(R.string.live);
	    mAvLoading.setVisibility(View.VISIBLE);
	}
	
	private void animateTextView(float start, float end, final TextView textview) {
	    // Grows the text size from start to end over 500 ms; setTextSize takes sp values, so 4f to
	    // 24f scales the hint from 4 sp to 24 sp.
	    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(start,
	        end);
	    valueAnimator.setDuration(500);
	    valueAnimator
	        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

	          @Override
	          public void onAnimationUpdate(ValueAnimator valueAnimator) {
	            textview.setTextSize(((float) valueAnimator.getAnimatedValue()));
	          }
	        });
	    valueAnimator.start();
	  }
	
	private void findSpecificViews() {
		mPageIndicator = (SlidingTextPageSelectorIndicator) findViewById(R.id.share_media_activity_page_indicator);
		mHint = (TextView) findViewById(R.id.share_media_activity_hint);
		mPickAlbumView = findViewById(R.id.share_media_activity_pick_album_container);		
		mImagesViewPager = (ViewPager) findViewById(R.id.share_media_activity_photos_view_pager);
		mAlbumImagesRecyclerView = (RecyclerView) findViewById(R.id.share_media_activity_album_images);		
		mShareLiveVideoControls = (ShareLiveVideoControls) findViewById(R.id.share_media_activity_share_live_video_controls);
		mShareCameraShotControls = (ShareCameraShotControls) findViewById(R.id.share_media_activity_share_camera_shot_controls);
		mMuteButton = findViewById(R.id.share_media_mute_button);
		mSpeakerButton = (ImageButton) findViewById(R.id.share_media_speaker_button);
		mToggleCameraButton = findViewById(R.id.share_media_toggle_camera_button);
		mFlashlightOverflowControls = (FlashlightOverflowControls) findViewById(R.id.share_media_flashlight_overflow_controls);
		mFocusAreaHighlight = findViewById(R.id.share_media_activity_focus_area_highlight);
		mModeTransitionOverlay = findViewById(R.id.share_media_activity_mode_toggle_overlay);
		mPickAlbumViewBackground = findViewById(R.id.share_media_activity_pick_album_background);
		mControlsContainer = findViewById(R.id.share_media_controls_container);
		mSharedImageView = (SubsamplingScaleImageView) findViewById(R.id.share_media_activity_shared_captured_photo);
		mAvLoading = (AVLoadingIndicatorView) findViewById(R.id.av_loading_media);
	}
	
	/**
	 * Leaves without an error text.
	 */
	private void stopSharingAndLeave() {
		stopSharingAndLeave(null);
	}
	
	private void stopSharingAndLeave(String errorText) {
		stopSharing();
		// An error text is returned as RESULT_CANCELED with the MEDIA_SHARE_ERROR extra; with no
		// text the result is left unchanged.
		if (!Strings.isNullOrEmpty(errorText)) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("MEDIA_SHARE_ERROR", errorText);
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back first brings hidden controls back, and otherwise acts like the cancel button.
		if (!mAreControlsVisible)
			toggleControlsVisibility();
		else
			mCancelButton.performClick();
	}
	
	/**
	 * Per-mode visibility table read by initAccordingToMode and
	 * refreshCameraRelatedButtonsVisibility; the ordinal is the indicator page index. Each
	 * constant fills a Holder in an instance initializer, and the constructor copies it into final
	 * fields. The live-video surface is GONE in every mode and is added only by
	 * requestShareLiveVideo.
	 */
	public enum Mode {
		/** Shares photos from album */
		PHOTOS(new Holder() {
			{
				sharePhotosViewVisibility = View.VISIBLE;
				liveVideoViewVisibility = View.INVISIBLE;
				cameraViewVisibility = View.INVISIBLE;
				toggleCameraButtonVisibility = View.INVISIBLE;
				flashlightOverflowVisibility = View.INVISIBLE;
				albumImagesVisibility = View.VISIBLE;
				shareCameraShotControlsVisibility = View.INVISIBLE;
				shareLiveVideoControlsVisibility = View.INVISIBLE;
				hintTextVisibility = View.VISIBLE;
				hintTextResId = R.string.select_a_photo_to_share;
				titleTextResId = R.string.live_photos;
			}
		}),
		/** Shares live video from camera */
		LIVE_VIDEO(new Holder() {
			{
				sharePhotosViewVisibility = View.INVISIBLE;
				liveVideoViewVisibility = View.GONE;
				cameraViewVisibility = View.VISIBLE;
				toggleCameraButtonVisibility = View.VISIBLE;
				flashlightOverflowVisibility = View.INVISIBLE;
				albumImagesVisibility = View.INVISIBLE;
				shareCameraShotControlsVisibility = View.INVISIBLE;
				shareLiveVideoControlsVisibility = View.VISIBLE;
				hintTextVisibility = View.VISIBLE;
				hintTextResId = R.string.tap_below_to_share_live_video;
				titleTextResId = R.string.live_video;
			}
		}),
		/** Shares photos taken from camera */
		CAMERA(new Holder() {
			{
				sharePhotosViewVisibility = View.INVISIBLE;
				liveVideoViewVisibility = View.GONE;
				cameraViewVisibility = View.VISIBLE;
				toggleCameraButtonVisibility = View.VISIBLE;
				flashlightOverflowVisibility = View.VISIBLE;
				albumImagesVisibility = View.INVISIBLE;
				shareCameraShotControlsVisibility = View.VISIBLE;
				shareLiveVideoControlsVisibility = View.INVISIBLE;
				hintTextVisibility = View.VISIBLE;
				hintTextResId = R.string.tap_below_to_take_a_photo;
				titleTextResId = R.string.live_camera;
			}
		});

		public final int sharePhotosViewVisibility;
		public final int liveVideoViewVisibility;
		public final int cameraViewVisibility;
		public final int toggleCameraButtonVisibility;
		public final int flashlightOverflowVisibility;
		public final int albumImagesVisibility;
		public final int shareLiveVideoControlsVisibility;
		public final int shareCameraShotControlsVisibility;
		public final int hintTextVisibility;		

		private final int hintTextResId;
		private final int titleTextResId;

		/**
		 * Copies every Holder value into the enum's final fields.
		 */
		Mode(Holder holder) {
			sharePhotosViewVisibility = holder.sharePhotosViewVisibility;
			liveVideoViewVisibility = holder.liveVideoViewVisibility;
			cameraViewVisibility = holder.cameraViewVisibility;
			toggleCameraButtonVisibility = holder.toggleCameraButtonVisibility;
			flashlightOverflowVisibility = holder.flashlightOverflowVisibility;
			albumImagesVisibility = holder.albumImagesVisibility;
			shareCameraShotControlsVisibility = holder.shareCameraShotControlsVisibility;
			shareLiveVideoControlsVisibility = holder.shareLiveVideoControlsVisibility;
			hintTextVisibility = holder.hintTextVisibility;
			hintTextResId = holder.hintTextResId;
			titleTextResId = holder.titleTextResId;
		}

		/**
		 * Mutable carrier filled by each constant's initializer block and then copied by the
		 * constructor.
		 */
		private static class Holder {
			int sharePhotosViewVisibility;
			int liveVideoViewVisibility;
			int cameraViewVisibility;
			int toggleCameraButtonVisibility;
			int flashlightOverflowVisibility;
			int albumImagesVisibility;
			int shareLiveVideoControlsVisibility;
			int shareCameraShotControlsVisibility;
			int hintTextResId;
			int hintTextVisibility;
			int titleTextResId;
		}
	}
	
	/**
	 * Forwards a pan/zoom change only when a thumbnail is selected, a session is running, the SDK
	 * already has a shared photo, and the panned image's URI equals the selected album image's.
	 * Scale and centre are converted with the display density before sharing at the mediator's
	 * photo index.
	 */
	public void onPanZoomChanged(float scale, PointF center, Image image) {
		int selectedPosition = mImagesAdapter.getSelectedPosition();
		if (selectedPosition != -1) {
			if (getCoreMediaShareMediator().isSharingSessionStarted() && 
					getCoreMediaShareMediator().getSharedPhoto() != null &&
					image.getPhotoUri(this).equals(
							mAlbum.getImages().get(selectedPosition).getPhotoUri(this))) {
				CoreMediaShareMediator coreMediaShareMediator = getCoreMediaShareMediator();
				SharedMediaInfo newSharedMediaInfo = new SharedMediaInfo();
				newSharedMediaInfo.setSharedPhoto(coreMediaShareMediator.getSharedPhoto());
				Pair<Float, PointF> preparedScaleAndCenter = PhotoShareUtils.convertInnerParamsToOuter(
						scale, center, mDisplayDensity);
				newSharedMediaInfo.setPicturePanZoomScale(preparedScaleAndCenter.first);
				newSharedMediaInfo.setPicturePanZoomCenter(preparedScaleAndCenter.second);
				getSdkProxy().shareGroupPhoto(newSharedMediaInfo, coreMediaShareMediator.getSharedPhotoIndex(), getTopGroupId());
			}
		}
	}
	
	private void toggleControlsVisibility() {
		// Slides the header up by its height and the controls container down by its height over
		// 350 ms, or back again. The flag flips only when the header animation ends.
		if (mAreControlsVisible) {
			mHeaderLayout.animate().y(-mHeaderLayout.getHeight()).setDuration(350)
					.setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					mAreControlsVisible = false;
				}
			});
			mControlsContainer.animate().y(mControlsContainer.getY() + mControlsContainer.getHeight())
					.setInterpolator(new DecelerateInterpolator()).setDuration(350).setListener(null);
		} else {
			mHeaderLayout.animate().y(0).setDuration(350).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
				@Override public void onAnimationEnd(Animator animation) {
					mAreControlsVisible = true;
				}
			});
			mControlsContainer.animate().y(mControlsContainer.getY() - mControlsContainer.getHeight())
					.setInterpolator(new DecelerateInterpolator()).setDuration(350).setListener(null);
		}
	}

	public void fixImageScaleAndCenter(int viewPagerIndex) {
		// Fits the page's source image inside the page view and centres it. For example, a
		// non-rotated 4000x3000 source in a 1080x1920 view gives w = 3000, h = 4000, scale =
		// min(1920/3000, 1080/4000) = 0.27 and centre (2000, 1500). The page is taken as the pager
		// child at the given index.
		SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) mImagesViewPager.getChildAt(viewPagerIndex)
				.findViewById(R.id.view_pager_page_image);

		boolean rotated = imageView.getOrientation()==90 || imageView.getOrientation()==270;
		float w = rotated ? imageView.getSWidth() : imageView.getSHeight();
		float h = rotated ? imageView.getSHeight() : imageView.getSWidth();

		float scale = Math.min(imageView.getHeight()/w, imageView.getWidth()/h);
		PointF center = new PointF(h / 2, w / 2);
		imageView.animateScaleAndCenter(scale, center).start();
	}

	/**
	 * Page listener that syncs the thumbnail selection and scroll with the pager unless it is
	 * switched off.
	 */
	private class DisablablePageChangeListener extends OnPageChangeListenerStub {

		private boolean mIsDisabled = false;

		@Override
		public void onPageSelected(int position) {
			if (!mIsDisabled) {
				mImagesAdapter.setSelectedItem(position);
				scrollListToCenterPosition(position);
			}
		}
		
		public void setIsDisabled(boolean isDisabled) {
			mIsDisabled = isDisabled;
		}
		
	}
	
	/**
	 * Builds a new fragment for each image page. Tapping a page shows or hides the controls only
	 * while the pager is shown, ignoring taps less than 600 ms apart.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		
		private List<Image> mImages;
		
		public ScreenSlidePagerAdapter(FragmentManager fragmentManager, List<Image> images) {
			super(fragmentManager);
			setImages(images);
		}

		/**
		 * Replaces the list and notifies the pager so the page count is read again.
		 */
		public void setImages(List<Image> images) {
			mImages = images;
			notifyDataSetChanged();
		}
		
		@Override
		public Fragment getItem(int position) {
			ViewPagerFragment fg = new ViewPagerFragment();
			fg.setImage(mImages.get(position));
			fg.setImageClickListener(new DoubleClickBlockingClickListenerDecorator(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImagesViewPager.isShown())
						toggleControlsVisibility();
				}
			}) {
				@Override protected int minTimeBetweenAdjacentClicks() { return 600; }
			});
			return fg;
		}
		
		@Override
		public int getCount() {
			return mImages.size();
		}
	}
	
	/**
	 * Receives sharing session callbacks; a disconnect or failure stops sharing and closes the
	 * activity.
	 */
	private class ShareMediaPresenterMediator extends UiShareMediaPresenterMediator {
		
		public ShareMediaPresenterMediator() {
			super("MediaShareMediator", ShareMediaActivity.this);
		}

		@Override
		public void onTemporaryDisconnected() {
			super.onTemporaryDisconnected();
			stopSharingAndLeave();
		}
		
		@Override
		public void onSharingPhotoCreated(SharedPhoto sharedPhoto, int photoIndex) {
			if (mHint.getVisibility() == View.VISIBLE) {
				mHint.setVisibility(View.GONE);
				App.preferenceManager.shouldCameraHintBeShown(true);
			}
			int selectedPosition = mImagesAdapter.getSelectedPosition();
			if (selectedPosition != -1 && selectedPosition == photoIndex && mAlbum != null) {
				SharedMediaInfo newSharedMediaInfo = new SharedMediaInfo();
				newSharedMediaInfo.setSharedPhoto(sharedPhoto);
				newSharedMediaInfo.setPicturePanZoomScale(0f);
				newSharedMediaInfo.setPicturePanZoomCenter(SharedMediaInfo.POINT_ZERO);
				getSdkProxy().shareGroupPhoto(newSharedMediaInfo, selectedPosition, getTopGroupId());
			}
		}
		
		@Override
		public void onSharingSessionStartFailed(boolean startedByAnotherUser) {
			super.onSharingSessionStartFailed(startedByAnotherUser);
			// The error text depends on whether another user is already sharing and is returned to
			// the caller.
			String errorText = getString(startedByAnotherUser ? R.string.sharing_failed_another_user_sharing 
					: R.string.sharing_failed_general_error);
			stopSharingAndLeave(errorText);
		}
		
		@Override
		public void onSharingSessionEnded() {
			super.onSharingSessionEnded();
		}
		
		@Override
		public void onSharingPhotoFailed() {
			super.onSharingPhotoFailed();
			stopSharingAndLeave(getString(R.string.sharing_failed_general_error));
		}
		
		@Override
		public void onSharingVideoFailed() {
			super.onSharingVideoFailed();
			stopSharingAndLeave(getString(R.string.sharing_failed_general_error));
		}

		/**
		 * Forwards mic changes to the activity so the mute button updates.
		 */
		@Override
		public void onMicStateChanged(boolean micEnabled)
		{
			ShareMediaActivity.this.onMicStateChanged(micEnabled);
		}
	}
	
	private void stopSharing() {
		getCoreMediaShareMediator().stopSharing();
	}
	
	/**
	 * Scrolls the strip so the thumbnail at the position sits in the middle of the screen,
	 * assuming equal thumbnail widths. For example, with width 80, screen 1080 and the first child
	 * at position 3 with x = -20, target 10 gives 7 * 80 - 20 = 540 and correction (1080 - 80) / 2
	 * = 500. The strip scrolls by 40, so the thumbnail spans 500 to 580 around the centre at 540.
	 */
	public void scrollListToCenterPosition(int position) {
		View firstView = mLayoutManager.getChildAt(0);
		int firstViewPosition = mLayoutManager.getPosition(firstView);
		float firstViewX = firstView.getX();
		float fullOffset = (position - firstViewPosition) * mSingleThumbnailWidth + firstViewX;
		float correction = (mScreenWidth - mSingleThumbnailWidth) / 2;
		float offset = - correction + fullOffset;
		mAlbumImagesRecyclerView.smoothScrollBy((int) offset, 0);
	}
	
	public void refreshMicState() {
		// A selected mute button means the mic is off.
		mMuteButton.setSelected(!App.stateManager.isMicEnabled());
	}
	
	/**
	 * A Bluetooth channel gets its own icon; any other channel shows the speaker on or off icon
	 * from the global state.
	 */
	public void refreshSpeakerState() {
		MediaChannel activeMediaChannel = getSdkProxy().activeMediaChannel();
		switch (activeMediaChannel.getType()){
		case MEDIA_CHANNEL_BLUETOOTH:
			mSpeakerButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_white_24dp));
			break;
		default:
			mSpeakerButton.setImageDrawable(App.stateManager.isSpeakerEnabled() ? 
					ContextCompat.getDrawable(this,R.drawable.ic_speaker_on_white) : ContextCompat.getDrawable(this, R.drawable.ic_speakeroff_white));
			break;
		}
	}
	
	@Override
	public void onMicStateChanged(boolean isMicEnabled) {
		refreshMicState();
	}
	
	/**
	 * Looked up by name from the facade on every call instead of being cached.
	 */
	private ISdkProxy getSdkProxy() {
		return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
	}
	
	private CoreMediaShareMediator getCoreMediaShareMediator() {
		return (CoreMediaShareMediator) getFacade().retrieveMediator("MediaShareMediator");
	}

	private GroupId getTopGroupId() {
		return App.preferenceManager.getTopGroup().getGroup().getGroupId();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The EventBus registration lasts from onStart to onStop, so channel selections are
		// received only while the activity is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void selectedMediaChannel(UISelectedMediaChannel uiSelectedMediaChannel) {
		MediaChannel oldMediaChannel = getSdkProxy().activeMediaChannel();
		MediaChannel newMediaChannel = uiSelectedMediaChannel.getMediaChannel();
		// Choosing the channel that is already active does nothing; otherwise the new channel's
		// name is shown, it is selected and the icon is refreshed.
		if (!oldMediaChannel.equals(newMediaChannel)) {
			Toast.makeText(this, newMediaChannel.getName(), Toast.LENGTH_LONG).show();
			getSdkProxy().selectMediaChannel(newMediaChannel);
			refreshSpeakerState();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mLogger.d(String.format("activity onTouch: x=%4.0f, y=%4.0f, action = %s", event.getX(), event.getY(), SwipeDetectorView.ACTION_CODE_TO_STRING.get(event.getAction())));
		// The detector sees only touches that reach the activity unconsumed by child views; the
		// return value is always the default one.
		mActivityGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Wraps a file as photo info for the SDK and resolves its content URI when asked.
	 */
	private static class SimplePhotoInfo implements IPhotoInfo {

		private final File fileToShare;

		public SimplePhotoInfo(File fileToShare) {
			this.fileToShare = fileToShare;
		}

		@Override
		public Uri getPhotoUri(Context context) {
			return Utils.getImageContentUri(context, fileToShare);
		}
	}
	
	private boolean isActionAllowed() {
		// For example, if actions are blocked until T + 500, a call at T + 300 returns false; a
		// shot being taken also returns false.
		return mBlockActionsUntil <= System.currentTimeMillis() && !mIsCameraTakingPicture;
	}
	
	private void blockActionsFor(long millis) {
		// Math.max means an existing longer block is never shortened: after blocking for 1000 ms,
		// a later blockActionsFor(500) still leaves the full 1000 ms.
		mBlockActionsUntil = Math.max(mBlockActionsUntil, System.currentTimeMillis() + millis);
	}
}
