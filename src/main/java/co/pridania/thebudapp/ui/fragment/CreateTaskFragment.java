/*
 * Screen for creating a task in a group: the user picks an assignee in another activity, enters a
 * subject and an optional description, and picks a due date no earlier than today. The group comes
 * from the host intent's "SDK_GROUP" extra. The TaskMediator and the EventBus subscription live
 * only between onStart and onStop, so mediator results and the chosen-user event are handled only
 * while the fragment is started. createTask sends a CREATE_TASK notification with the built
 * GroupTask and the group id; the mediator answers through success, which toasts and finishes the
 * activity, or error, which toasts the message. Changes to the subject and the assignee invalidate
 * the host's options menu so it is rebuilt.
 */
package co.pridania.thebudapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.TaskListener;
import co.pridania.thebudapp.api.mediators.ITaskMediator;
import co.pridania.thebudapp.api.mediators.TaskMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.CreateTaskModel;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.event.UIUserSelectEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class CreateTaskFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TaskListener {
    @BindView(R.id.tvSelectUser)
    TextView selectUser;

    @BindView(R.id.etSubject)
    EditText subjectText;

    @BindView(R.id.tvDate)
    TextView date;

    @BindView(R.id.etDescription)
    EditText description;

    /**
     * Abbreviated month, two-digit day and four-digit year in the device's default locale.
     */
    private SimpleDateFormat format;
    private Date mDate;
    private String subject;
    private String descriptionText;
    private User selectedUser;
    private DatePickerDialog datePickerDialog;
    private SdkGroup group;
    private TaskMediator taskMediator;

    public CreateTaskFragment(){
        format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; onStart registers it and onStop removes it by
        // ITaskMediator.NAME.
        taskMediator = new TaskMediator(ITaskMediator.NAME, (BaseActivity) getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host intent must carry extras holding an SdkGroup under SDK_GROUP, since getExtras()
        // returns null otherwise; addMember and createTask both read this group.
        group = getActivity().getIntent().getExtras().getParcelable("SDK_GROUP");
        final Calendar now = Calendar.getInstance();
        // The due date defaults to now, so the mDate part of isTaskValid holds once the view
        // exists.
        mDate = now.getTime();
        datePickerDialog = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Days before today cannot be chosen in the picker.
        datePickerDialog.setMinDate(now);
        populateDate();
    }

    @Override
    public void onStart() {
        super.onStart();
        getFacade().registerMediator(taskMediator);
        // The subscriber is sticky, so a UIUserSelectEvent posted while the picker activity was in
        // front is delivered as soon as this registration runs on return.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        getFacade().removeMediator(ITaskMediator.NAME);
        super.onStop();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance keeps the current time of day and only the date fields are
        // replaced; monthOfYear is zero-based, as Calendar.set expects, so 0 means January.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        mDate = calendar.getTime();
        populateDate();
    }

    private void populateDate() {
        date.setText(format.format(mDate));
    }

    @OnClick(R.id.flDate)
    void date() {
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnTextChanged(value = R.id.etSubject, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterSubjectInput(Editable text) {
        subject = text.toString();
        getActivity().invalidateOptionsMenu();
    }

    @OnTextChanged(value = R.id.etDescription, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterDescriptionInput(Editable text) {
        descriptionText = text.toString();
    }

    @OnClick(R.id.tvSelectUser)
    void addMember() {
        Intent intent = PlusBudOrganizationActivity.getCallingIntent(getActivity(), group.getGroup().getOrganizationId(),
                App.preferenceManager.getCurrentUser(), false, true);
        startActivity(intent);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    public boolean isTaskValid(){
        // The description is optional; TextUtils.isEmpty treats null as empty, so a subject field
        // never typed into fails.
        return selectedUser != null && mDate != null && !TextUtils.isEmpty(subject);
    }

    @Override
    public void success() {
        Toast.makeText(getActivity(), R.string.task_created, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void error(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void createTask() {
        // The mediator registered in onStart handles CREATE_TASK, so this must be called while the
        // fragment is started.
        getFacade().sendNotification("CREATE_TASK",
                new CreateTaskModel(groupTaskCreate(), group.getGroup().getGroupId()));
    }

    private GroupTask groupTaskCreate() {
        GroupTask groupTask = new GroupTask();
        // Needs selectedUser to be set, as isTaskValid checks, or this throws
        // NullPointerException.
        groupTask.setOwnerId(selectedUser.getUserId());
        groupTask.setSubject(subject);
        // The date passes through epoch milliseconds into a Joda DateTime in the default time
        // zone.
        groupTask.setDueDate(new DateTime(mDate.getTime()));
        groupTask.setStatus(descriptionText);
        return groupTask;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUIUserSelectEvent(UIUserSelectEvent event) {
        selectedUser = event.getUser();
        selectUser.setText(selectedUser.getDisplayName());
        // Removing the sticky event stops it from being delivered again at the next registration
        // in onStart.
        EventBus.getDefault().removeStickyEvent(event);
        getActivity().invalidateOptionsMenu();
    }
}
