/*
 * Area at the top of a group screen that holds a shared video surface and an image sharing view,
 * both hidden when built. setGroupAndState decides what can show from the group's connection state
 * and its shared video state, and hideContent hides both views. The share and populate methods
 * take a group but have empty bodies.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.GroupsAdapter;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.util.Logger;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

public class TopGroupView_v3 extends RelativeLayout {

    private ImageSharingView mImageSharingView;

    private EglBase.Context mSharedVideoEglContext;
    private VideoRenderer.Callbacks mSharedVideoRenderer;
    private GLSurfaceView mSharedVideoView;

    private Logger mLogger = new Logger(this);

    public TopGroupView_v3(Context context) {
        this(context, null);
    }

    public TopGroupView_v3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGroupView_v3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.top_group_view_v3, this);
        mSharedVideoView = (GLSurfaceView) findViewById(R.id.shared_video_view);
        mImageSharingView = (ImageSharingView) findViewById(R.id.image_sharing_view);
        // Both views start as GONE, so nothing shows until a state update allows it.
        mSharedVideoView.setVisibility(View.GONE);
        mImageSharingView.setVisibility(View.GONE);
    }

    public void populateContent(SdkGroup sdkGroup) {
    }

    public void startShareVideo(SdkGroup sdkGroup){
    }

    public void stopShareVideo(SdkGroup sdkGroup){
    }

    public void startSharePhoto(SdkGroup sdkGroup){
    }

    public void stopSharePhoto(SdkGroup sdkGroup){

    }

    public void hideContent(){
        mImageSharingView.setVisibility(View.GONE);
        mSharedVideoView.setVisibility(View.GONE);
    }


    private void playSharedVideo(SdkGroup sdkGroup){
    }

    /**
     * Looks up the SDK proxy by the name "SdkProxy" in the facade's registry and casts it to
     * ISdkProxy.
     */
    private ISdkProxy getSdkProxy(){
        return (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
    }

    public void setGroupAndState(SdkGroup sdkGroup, Group.ConnectionState state){
        // Content is allowed in every connection state except DISCONNECTED and DISCONNECTING.
        boolean canDisplayContent = state != Group.ConnectionState.DISCONNECTED && state != Group.ConnectionState.DISCONNECTING;
        if (canDisplayContent) {
            // Because a paused video is excluded, "playing" here means running and not paused.
            boolean isSharedVideoPlaying = sdkGroup.hasRunningOrPausedSharedVideo()
                    && !sdkGroup.getSharedMediaInfo().isPaused();

            GroupsAdapter.initImageSharingView(getContext(), sdkGroup, mImageSharingView);

            // The image sharing view is filled first, but unless a shared video is playing, both
            // views are then set to GONE.
            if (!isSharedVideoPlaying) {
                hideContent();
            }
        } else {
            hideContent();
        }
    }

    public void initSharedVideoRenderer(SdkGroup sdkGroup){
    }
}
