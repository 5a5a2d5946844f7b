/*
 * Base for fragments that edit a user's display name and avatar. onAttach takes the host as an
 * IPickImageCallback, and onViewCreated binds the name field and avatar, so a tap on the avatar
 * clears focus and asks the host to pick an image. The host hands the chosen path back through
 * setImage, which checks the file size against the configured limit, stores the path and crop spec
 * and shows a cropped, circular preview; setUserPicture later copies them into a User. Subclasses
 * supply the progress mediator that reports errors such as a picture that is too large or an
 * invalid name.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IImageFragmentProgressMediator;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.interfaces.IPickImageCallback;
import co.pridania.thebudapp.ui.utils.CircleTransform;
import co.pridania.thebudapp.ui.utils.CropTransform;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.io.File;

public abstract class BaseImageFragment extends SimpleFragmentExtension {
	private static final String USER_NAME_INVALID_DIALOG = "USER_NAME_INVALID_DIALOG";
	protected static final String EMPTY_NAME = "EMPTY_NAME";
	protected EditText mUserNameText;
	protected ImageView mImageContainer;
	protected IPickImageCallback mPickImageCallback;
	protected String mImagePath;
	protected CropSpec mCropSpec;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement IPickImageCallback, or attaching throws
		// ClassCastException.
		mPickImageCallback = (IPickImageCallback) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must contain user_name and user_avatar; without the avatar the listener call
		// below throws NullPointerException.
		mUserNameText = (EditText) view.findViewById(R.id.user_name);
		mImageContainer = (ImageView) view.findViewById(R.id.user_avatar);
		mImageContainer.setOnClickListener(new OnClickListenerDecoratorForButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPickImageCallback.pickImage();
			}
		}));
	}

	protected void initNameAndPicture(User user) {
		mUserNameText.setText(user.getDisplayName());
		Picture userPicture = user.getPicture();
		// Without a server picture, the image view keeps whatever drawable the layout gave it.
		if(userPicture != null) {
			Picasso.with(activity).load(userPicture.getUrlString()).
					placeholder(R.drawable.default_user_avatar).transform(new CircleTransform()).into(mImageContainer);
		}
	}

	public void setImage(String imagePath) {
		setImage(imagePath, null);
	}

	public void setImage(String imagePath, CropSpec cropSpec) {
		Utils.TRACE_LOGGER.d("avatar image original size = " + new File(imagePath).length() + " bytes");
		IConfigurationsProxy configurationsProxy = getConfigurationsProxy();
		// File.length() returns 0 for a missing file, so such a path passes this check. With a
		// limit of 1,048,576 bytes, a 2,000,000-byte file reports the error and keeps the earlier
		// path and crop spec.
		if(new File(imagePath).length() > configurationsProxy.getMaxAvatarImageSizeInBytes()) {
			getProgressMediator().handleSpecialError("SdkUserPictureIsTooLargeErrorType");
		}
		else {
			mImagePath = imagePath;
			mCropSpec = cropSpec;
			// The "file:" prefix makes Picasso read the local path; the crop transform runs before
			// the circle transform.
			Picasso.with(getActivity()).
					load("file:" + imagePath).
					placeholder(R.drawable.default_user_avatar).
					transform(new CropTransform(cropSpec)).
					transform(new CircleTransform()).
					into(mImageContainer);
		}
	}

	protected void setUserPicture(User user) {
		// A null path means no new image was chosen, so the user's picture is left unchanged.
		if(mImagePath != null) {
			Utils.TRACE_LOGGER.d("avatar image original size = " + new File(mImagePath).length() + " bytes");
			UpdateUserPicture userPicture = new UpdateUserPicture(mImagePath);
			// Crop edge length and top-left point are sent only when a spec exists; otherwise no
			// crop values are set.
			if(mCropSpec != null) {
				userPicture.setPictureCropEdgeLength(mCropSpec.sideLength);
				userPicture.setPictureCropTopLeftPoint(mCropSpec.topLeftEdge);
			}
			user.setPicture(userPicture);
		}
	}

	protected boolean isUserNameValid(String userName) {
		IConfigurationsProxy configurationsProxy = getConfigurationsProxy();
		// With a maximum of 20, a 20-character name passes, while 21 characters, an empty string
		// or null fail; a name of only spaces passes.
		return !Strings.isNullOrEmpty(userName) && configurationsProxy.getUserDisplayNameMaxLength() >= userName.length();
	}

	@Override
	protected IConfigurationsProxy getConfigurationsProxy() {
		// Looked up by name through the facade on every call; the cast fails if a different type
		// is registered under that name.
		return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
	}

	protected void showUserNameInvalidDialog() {
		getProgressMediator().handleSpecialError("SdkUserNameIsNotValidErrorType");
	}

	protected void showUserNameEmptyDialog() {
		// Shown as a local dialog tagged EMPTY_NAME, while an invalid name is reported through the
		// progress mediator instead.
		showDialog(BudAlertDialog.newErrorInstance(R.string.empty_user_name_error_message), EMPTY_NAME);
	}

	public abstract IImageFragmentProgressMediator getProgressMediator();
}
