package co.pridania.thebudapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.fragment.BaseImageFragment;
import co.pridania.thebudapp.ui.interfaces.IPickImageCallback;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BaseActivity with a subscription life cycle (init in onStart, cleanup in onStop), picking of
 * images from the gallery or the camera and a keep-screen-on switch. A picked image ends in
 * handleCrop as a file path.
 */
public abstract class BaseActivityExtension extends BaseActivity implements IPickImageCallback {

    private static final int PICK_IMAGE = 7301;
    private static final int TAKE_IMAGE = 7302;
    private static final String TAKEN_IMAGE_PATH = "TAKEN_IMAGE_PATH";

    /**
     * The image screen that gets handleCrop's image when a subclass does not handle it itself.
     */
    protected BaseImageFragment mBaseImageFragment;

    /**
     * Where the camera writes the shot; kept across a recreation while the camera is open.
     */
    private String mTakenImagePath;

    /**
     * Registers the activity's mediators and callbacks; runs in every onStart.
     */
    protected abstract void init();

    /**
     * Undoes init; runs in every onStop.
     */
    protected abstract void cleanup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTakenImagePath = savedInstanceState.getString(TAKEN_IMAGE_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAKEN_IMAGE_PATH, mTakenImagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
    }

    @Override
    protected void onStop() {
        cleanup();
        super.onStop();
    }

    /**
     * Screens that need a logged in user send a logged out one to the activation screens.
     */
    protected void checkLoginAndFixIfNeeded() {
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        if (!sdkProxy.isLoggedIn()) {
            ((ITopLevelNavigateMediator) getFacade().retrieveMediator(ITopLevelNavigateMediator.NAME)).showActivation();
        }
    }

    /**
     * Keeps the screen on while this activity is shown, for calls and shared media.
     */
    protected void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    public void takeImage() {
        File imageFile = Utils.getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (imageFile == null) {
            mLogger.e("No file for a camera shot");
            return;
        }
        mTakenImagePath = imageFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "co.pridania.thebudwork.provider", imageFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String type = getContentResolver().getType(uri);
            if (type != null && type.startsWith("video/")) {
                onVideoPicked(uri);
            } else {
                onImagePicked(uri);
            }
        } else if (requestCode == TAKE_IMAGE && mTakenImagePath != null) {
            onImageWithPathPicked(Uri.fromFile(new File(mTakenImagePath)));
        }
    }

    /**
     * A gallery image: copied to a file of the app, which goes to handleCrop uncropped.
     */
    protected void onImagePicked(Uri imageUri) {
        File imageFile = new File(getCacheDir(), "picked_image_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(imageUri);
             OutputStream out = new FileOutputStream(imageFile)) {
            ByteStreams.copy(in, out);
        } catch (IOException | RuntimeException e) {
            mLogger.e("Can't read picked image " + imageUri, e);
            return;
        }
        handleCrop(imageFile.getPath(), null);
    }

    /**
     * A camera shot: the file goes to handleCrop uncropped.
     */
    protected void onImageWithPathPicked(Uri imageUri) {
        handleCrop(imageUri.getPath(), null);
    }

    protected void onVideoPicked(Uri videoUri) {
    }

    /**
     * Receives the picked image and its crop, null for the whole image.
     */
    protected void handleCrop(String path, CropSpec cropSpec) {
        if (mBaseImageFragment != null) {
            mBaseImageFragment.setImage(path, cropSpec);
        }
    }
}
