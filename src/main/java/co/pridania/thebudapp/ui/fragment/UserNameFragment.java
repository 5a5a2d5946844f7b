/*
 * Last registration screen. It fills the name and picture from the activation data's user, and the
 * header's done button checks the typed name before sending. The check goes empty first, then
 * isUserNameValid. Only a name that passes both is written into the user, together with the
 * picture, and sent as the "ActivationFlowUpdateUserRequest" notification through
 * UserNameMediator. The mediator is created in onViewCreated and is registered with the facade
 * only between onStart and onStop.
 */
package co.pridania.thebudapp.ui.fragment;

import android.os.Bundle;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IImageFragmentProgressMediator;
import co.pridania.thebudapp.api.mediators.IUserNameMediator;
import co.pridania.thebudapp.api.mediators.ui.UserNameMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Last registration step: the activated user's name and picture. Done sends them with the
 * activation data from the arguments ("ACTIVATION_DATA").
 */
public class UserNameFragment extends BaseImageFragment {

    private UserNameMediator mMediator;

    @Override
    protected int getLayoutResId() {
        return R.layout.user_name_fragment;
    }

    @Override
    protected void customizeTitleBar() {
        mActivityTitle.setText(R.string.setup);
        mDoneButton.setText(R.string.done);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMediator = new UserNameMediator(IUserNameMediator.NAME, activity, view, this);

        // The arguments must carry "ACTIVATION_DATA". It is held final, so the click handler edits
        // the same object it then sends.
        final ActivationData activationData = (ActivationData) getArguments().get("ACTIVATION_DATA");
        initNameAndPicture(activationData.getUser());

        mDoneButton.setOnClickListener(new OnClickListenerDecoratorForButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, and keeps leading and
                // trailing spaces out of the display name.
                String userName = mUserNameText.getText().toString().trim();
                if (userName.isEmpty()) {
                    showUserNameEmptyDialog();
                } else if (!isUserNameValid(userName)) {
                    showUserNameInvalidDialog();
                } else {
                    // The name and picture are set on the user inside activationData, so the
                    // notification carries them.
                    User user = activationData.getUser();
                    user.setDisplayName(userName);
                    setUserPicture(user);
                    mMediator.sendNotification("ActivationFlowUpdateUserRequest", activationData);
                    // The progress display is forced on right after the request is sent.
                    mMediator.actionInProgressForceDisplay();
                }
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed by name in onStop, so each start and stop pairs one
        // registration with one removal.
        Utils.getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.getFacade().removeMediator(IUserNameMediator.NAME);
    }

    @Override
    public IImageFragmentProgressMediator getProgressMediator() {
        return mMediator;
    }

    @Override
    public View getRootContainerForClickListening() {
        return mainContainer;
    }

    @Override
    public View getStubViewForFocusClear() {
        return mainContainer.findViewById(R.id.stub_view_for_focus);
    }
}
