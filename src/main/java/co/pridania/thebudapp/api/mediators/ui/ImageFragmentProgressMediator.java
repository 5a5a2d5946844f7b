/*
 * Turns special SDK user-validation error types into an alert dialog with a title and a body.
 * SPECIAL_ERROR_TYPES maps each special type to a pair of string resources, and isErrorSpecial
 * tests membership in that map. handleSpecialError builds the dialog and fills the body with a
 * limit read from the configurations proxy. The inherited progress-mediator base supplies the
 * context, the facade and the dialog host.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IImageFragmentProgressMediator;
import co.pridania.thebudapp.ui.dialog.BudStringAlertDialog;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;

import com.belravan.client.sdk.IConfigurationsProxy;

import java.util.HashMap;
import java.util.Map;

public class ImageFragmentProgressMediator extends UiProgressMediator implements IImageFragmentProgressMediator {
    private static final String INVALID_USER_VALUES = "INVALID_USER_VALUES";
    public static final int BYTES_IN_MB = 1024 * 1024;
    /**
     * The key is the notification type. The first resource is the dialog title, and the second is
     * the body format, which takes one integer limit argument.
     */
    private static final Map<String, Pair<Integer, Integer>> SPECIAL_ERROR_TYPES = new HashMap<String, Pair<Integer, Integer>>() {{
        put("SdkUserNameIsNotValidErrorType", new Pair<>(R.string.name_is_too_long, R.string.name_is_too_long_body));
        put("SdkUserPictureIsTooLargeErrorType", new Pair<>(R.string.avatar_is_too_large, R.string.avatar_is_too_large_extended));
        put("SdkUserPlatfromIsUnsupportedErrorType", new Pair<>(R.string.user_platform_is_unsupported, R.string.user_platform_is_unsupported_body));
    }};

    public ImageFragmentProgressMediator(String name, Context context, View rootView, IBaseMediatorSupport baseFragmentCallback) {
        super(name, context, rootView, baseFragmentCallback);
    }

    @Override
    public void handleSpecialError(String notificationType) {
        // Expects a key of SPECIAL_ERROR_TYPES, which is the set isErrorSpecial reports on.
        Pair<Integer, Integer> titleAndBodyResIds = SPECIAL_ERROR_TYPES.get(notificationType);
        String title = mContext.getString(titleAndBodyResIds.first);
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        int limitationInt;
        switch (notificationType) {
            case "SdkUserPictureIsTooLargeErrorType":
                // Converts the byte limit to whole megabytes with rounding: 5242880 bytes gives
                // 5.0, so 5, while 2621440 bytes gives 2.5, which rounds to 3.
                limitationInt = Math.round((float) configurationsProxy.getMaxAvatarImageSizeInBytes() / (float) BYTES_IN_MB);
                break;
            case "SdkUserNameIsNotValidErrorType":
                limitationInt = configurationsProxy.getUserDisplayNameMaxLength();
                break;
            // Types without a limit, such as the unsupported-platform one, pass 0 to the body
            // format.
            default:
                limitationInt = 0;
        }
        String body = mContext.getString(titleAndBodyResIds.second, limitationInt);
        mBaseMediatorSupport.showDialog(BudStringAlertDialog.newInstance(title, body), INVALID_USER_VALUES);
    }

    @Override
    public boolean isErrorSpecial(String notificationType) {
        return SPECIAL_ERROR_TYPES.containsKey(notificationType);
    }
}
