/*
 * Collects a chatter message typed by the user and sends it as a "POST_CHATTER" notification
 * carrying the id of the group read from the hosting activity's intent. The task mediator is
 * created in onCreate, registered with the facade in onStart and removed in onStop, so replies
 * only arrive while the fragment is started. Its callbacks finish the activity on success or show
 * the error text in a toast. Each edit stores the text and rebuilds the options menu, and
 * isTaskValid reports whether that text is non-empty.
 */
package co.pridania.thebudapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnTextChanged;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.TaskListener;
import co.pridania.thebudapp.api.mediators.ITaskMediator;
import co.pridania.thebudapp.api.mediators.TaskMediator;
import co.pridania.thebudapp.model.PostChatterModel;
import co.pridania.thebudapp.ui.activity.BaseActivity;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * Fragment is used for posting a chatter message to a group
 */
public class PostChatterFragment extends BaseFragment implements TaskListener {

    @BindView(R.id.etDescription)
    EditText description;

    private TaskMediator taskMediator;
    private String descriptionText;
    private SdkGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mediator gets this fragment as its TaskListener, so success and error for the posted
        // message are delivered back here.
        taskMediator = new TaskMediator(ITaskMediator.NAME, (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.post_chatter_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
     // The group comes from the "SDK_GROUP" parcelable extra, and createTask reads its group id
     // when sending.
     group = getActivity().getIntent().getExtras().getParcelable("SDK_GROUP");
    }

    @Override
    public void onStart() {
        super.onStart();
        getFacade().registerMediator(taskMediator);
    }

    @Override
    public void onStop() {
        // Removal is by the same ITaskMediator.NAME the mediator was built with, so the two must
        // stay in step.
        getFacade().removeMediator(ITaskMediator.NAME);
        super.onStop();
    }

    @OnTextChanged(value = R.id.etDescription, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterDescriptionInput(Editable text) {
        descriptionText = text.toString();
        // Invalidating makes the activity rebuild its menu after every edit, including one that
        // empties the field.
        getActivity().invalidateOptionsMenu();
    }

    public boolean isTaskValid() {
        // TextUtils.isEmpty is true for null as well, so this returns false before anything has
        // been typed.
        return !TextUtils.isEmpty(descriptionText);
    }

    @Override
    public void success() {
        getActivity().finish();
    }

    @Override
    public void error(String messages) {
        Toast.makeText(getActivity(), messages, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the stored text as it stands without checking it.
     */
    public void createTask() {
        getFacade().sendNotification("POST_CHATTER",
                new PostChatterModel(descriptionText, group.getGroup().getGroupId()));
    }
}
