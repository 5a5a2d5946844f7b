/*
 * Drives one group chat screen. It shows the message list, the text composer with @mentions, voice
 * recording and playback, and forced group questions, and it passes user actions to chat mediators
 * as named notifications. Results come back through the ChatGroupListener and
 * UserOrganizationGroupListener callbacks (history, incoming messages, delivery and answer
 * results) and through EventBus events posted by message rows and dialogs. The current group lives
 * in mSdkGroup, a private copy that initGroup and the updateGroup methods replace; most handlers
 * read it, so a group must be set before they run. Delayed work runs on a static Handler, and the
 * send button's enabled state doubles as the flag that chat actions are available.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.ChatGroupListener;
import co.pridania.thebudapp.api.interfaces.UserOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.IChatMediator;
import co.pridania.thebudapp.api.mediators.ui.ChatMediator;
import co.pridania.thebudapp.api.mediators.ui.UserOrganizationMediator;
import co.pridania.thebudapp.customized.chat.event.UIOneToOneMessageEvent;
import co.pridania.thebudapp.customized.chat.event.UIRemoveUserMessageEvent;
import co.pridania.thebudapp.customized.chat.event.UIReportUserMessageEvent;
import co.pridania.thebudapp.customized.chat.widgets.ChatAudioPlayer;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.AnswerModel;
import co.pridania.thebudapp.model.ChatHistoryRequest;
import co.pridania.thebudapp.model.ChatStateInfo;
import co.pridania.thebudapp.model.ReportUser;
import co.pridania.thebudapp.model.ResendMessage;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.activity.BaseActivityExtension;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.TaskActivity;
import co.pridania.thebudapp.ui.adapter.CustomTokenizer;
import co.pridania.thebudapp.ui.adapter.FilterWithSpaceAdapter;
import co.pridania.thebudapp.ui.adapter.MentionMultiAutocomplete;
import co.pridania.thebudapp.ui.chat.BaseChatEpoxyModelWithHolder;
import co.pridania.thebudapp.ui.chat.BudBaseAdapter;
import co.pridania.thebudapp.ui.chat.BudChatAdapter;
import co.pridania.thebudapp.ui.chat.ChatMessageVoiceModel;
import co.pridania.thebudapp.ui.component.PresencesView;
import co.pridania.thebudapp.ui.component.SoftKeyboard;
import co.pridania.thebudapp.ui.component.UpEndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.dialog.AnswerDialog;
import co.pridania.thebudapp.ui.dialog.ChatBottomSheetDialogFragment;
import co.pridania.thebudapp.ui.dialog.ErrorMessageDialog;
import co.pridania.thebudapp.ui.dialog.MentionSheetDialogFragment;
import co.pridania.thebudapp.ui.dialog.UIOpenChat;
import co.pridania.thebudapp.ui.dialog.chat.ChatMessageDetails;
import co.pridania.thebudapp.ui.dialog.chat.ChatQuestionDialogFragment;
import co.pridania.thebudapp.ui.dialog.chat.QAForcedMessageQuestionDialog;
import co.pridania.thebudapp.ui.event.UICopyTextEvent;
import co.pridania.thebudapp.ui.event.UISelectMentionEvent;
import co.pridania.thebudapp.ui.event.chat.MediaTypeEvent;
import co.pridania.thebudapp.ui.event.chat.UIAnswerCustomEvent;
import co.pridania.thebudapp.ui.event.chat.UIAnswerEvent;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;
import co.pridania.thebudapp.ui.event.chat.UIChatMessagePlayEvent;
import co.pridania.thebudapp.ui.event.chat.UIChatQuestionEvent;
import co.pridania.thebudapp.ui.event.chat.UIOpenMediaEvent;
import co.pridania.thebudapp.ui.media.file.event.UIFileClickSelectEvent;
import co.pridania.thebudapp.ui.utils.IntentUtils;
import co.pridania.thebudapp.util.DialogUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatHistory;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatOccupantsStateInfo;
import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.chat.ResendMessageInfo;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.Filterable;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatTextMessageContent;
import com.belravan.client.sdk.util.DateFormatUtils;
import com.belravan.client.sdk.util.Foreground;
import com.google.common.collect.Lists;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.chatstates.ChatState;

public class GroupChatFragment extends BaseFragment implements ChatGroupListener, BudBaseAdapter.OnChatHandlerListener,
        SoftKeyboard.SoftKeyboardChanged, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        AdapterView.OnItemClickListener, FilterWithSpaceAdapter.OnFilterListener, UserOrganizationGroupListener {

    /**
     * Fragment tags under which DialogUtils.showDialog shows the message details, forced question,
     * single question, date/time picker and media sheet dialogs, so each can be found again by
     * tag.
     */
    static final String MESSAGE_DETAILS_DIALOG_TAG = "message_details_dialog_tag";
    static final String FORCED_MESSAGE_QUESTION_DIALOG_TAG = "forced_message_question_dialog_tag";
    /**
     * Saved-state key recording whether the forced question dialog was on screen;
     * onViewStateRestored reads it to show the dialog again after recreation.
     */
    static final String FORCED_MESSAGE_QUESTION_DIALOG_SHOWING = "FORCED_MESSAGE_QUESTION_DIALOG_SHOWING";
    static final String OPEN_QUESTION_TAG = "open_questions_tag";
    static final String OPEN_DATE_TIME = "open_date_time_dialog";
    static final String OPEN_MEDIA_TAG = "open_media_tag";
    static final String IS_RECORDING = "IS_RECORDING";
    /**
     * Upper limit of a voice message in milliseconds (180000 ms is three minutes). tick compares
     * the elapsed recording time against it and stops the recorder once it is reached.
     */
    private final static int MAX_RECORD_TIME = 180000;
    /**
     * This handler is static and shared by every instance. onDestroyView removes this instance's
     * timer callbacks. The runnables posted to it hold the fragment only through WeakReference.
     */
    private static Handler sHandler = new Handler();
    /**
     * Owns the message models and the unread marker. It is created in onCreate, before any view
     * exists, so callbacks that arrive early can still add messages.
     */
    private BudChatAdapter mChatAdapter;
    @BindView(R.id.chat_list_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.arrow_up)
    ImageView arrow;
    @BindView(R.id.et_message)
    MentionMultiAutocomplete textInputEditText;
    @BindView(R.id.tv_send)
    ImageView buttonSend;
    @BindView(R.id.presences_view)
    PresencesView presencesView;
    @BindView(R.id.faScrollDown)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.iv_mic_animated)
    ImageView micAnimated;
    @BindView(R.id.cancel_button)
    Button cancelRecordButton;
    @BindView(R.id.cancel_content)
    FrameLayout recordCancelLayout;
    @BindView(R.id.tv_time)
    TextView recordTimeText;
    /**
     * Host callbacks for connection indicators, screen-on, one-to-one chats and pickers. It is set
     * only when the host activity implements the interface, and the rest of the class calls it
     * without null checks, so hosts are expected to implement it.
     */
    private ChatStateListener mChatStateListener;
    private ChatMessageDetails messageDetailsDialog;
    private ChatMediator mChatMediator;
    private UserOrganizationMediator mUserOrganizationMediator;
    /**
     * Asks for older messages when the user scrolls near the top. It fires only after
     * setCanLoadMore(true), which the history callbacks decide from the page sizes they receive.
     */
    private UpEndlessRecyclerOnScrollListener mUpEndlessRecyclerOnScrollListener = new UpEndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            loadHistory();
        }
    };
    /**
     * True from the moment recording starts until the user sends or cancels. It stays true after
     * an automatic or onStop stop, so the send button can still send the finished clip.
     */
    private boolean isRecording = false;
    /**
     * Elapsed-realtime start of the running recording, or 0 when no recorder is running;
     * recalcRecordTime treats 0 as "not recording".
     */
    private long mRecordStartTime = 0;
    /**
     * Recorded length in milliseconds. It is -1 when unknown and is refreshed by each tick and
     * once more when the recorder stops.
     */
    private long mRecordTime = -1;
    private Handler mHandler = new Handler();
    /**
     * Re-posts itself every 100 ms while tick returns true. tick returns false once the recorder
     * is gone or the time limit is hit, which ends the loop without any explicit cancel.
     */
    private Runnable mTickExecutor = new Runnable() {
        @Override
        public void run() {
            if (tick())
                mHandler.postDelayed(mTickExecutor, 100);
        }
    };
    /**
     * The active recorder. stopRecording sets this to null before stopping so that a tick running
     * at the same time sees no recorder.
     */
    private MediaRecorder mRecorder;
    /**
     * Target file of the current or last recording. Cancel deletes it, and a failed stop deletes
     * it as well.
     */
    private File mOutputFile;
    /**
     * Private copy of the shown group, so that changes made here, such as removing users or
     * updating question answers, do not touch the caller's instance.
     */
    private SdkGroup mSdkGroup;
    /**
     * Number of messages per history page, read from the configuration proxy; the history
     * callbacks compare received message counts against it to decide whether more pages exist.
     */
    private int chatPageSize;
    /**
     * One player shared by all voice messages, so starting a new message releases the previous one
     * first.
     */
    private final ChatAudioPlayer audioPlayer = new ChatAudioPlayer();
    /**
     * Id of the voice message the player last loaded; used to find that row again for pause and
     * progress updates.
     */
    private String currentAudioMessageId;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set once a room has been joined. onDestroyView sends a leave notification only when it is
     * true.
     */
    private boolean isChatConnected;
    /**
     * The runnables are created once and reused so that removeCallbacks on the static handler
     * matches exactly the instance that was posted.
     */
    private SendPauseStateRunnable mSendPauseStateRunnable = new SendPauseStateRunnable(this);
    private SendTypingStateRunnable mSendTypingStateRunnable = new SendTypingStateRunnable(this);
    private ShowConnectionStateRunnable showConnectionStateRunnable = new ShowConnectionStateRunnable(this);
    private ShowUpdatingStateRunnable showUpdatingStateRunnable = new ShowUpdatingStateRunnable(this);
    /**
     * Kept so the mention sheet can be dismissed when a one-to-one call is opened from it.
     */
    private MentionSheetDialogFragment mentionSheetDialogFragment;
    private FilterWithSpaceAdapter<Filterable<String>> mentionedAdapter;
    /**
     * Mentions picked in the composer, each with its text ("@" plus name) and its start and length
     * in the input. validateMentions prunes and re-positions them before each send, and
     * sendMessage clears them afterwards.
     */
    private List<ChatTextMention> chatTextMentions = new ArrayList<>();
    private int overallYScrollOffset = 0;
    /**
     * Throttle flag: while true, further typing does not resend the composing state.
     * SendTypingStateRunnable clears it 2000 ms after it was set.
     */
    private boolean isSentTwoSecondAgo;
    /**
     * Tracks why the send button is disabled. UPDATING means a history gap is being filled and
     * ends when chatHistory arrives; DISABLED means there is no network and ends when
     * setNetworkAvailable(true) is called.
     */
    private ButtonSendState buttonSendState = ButtonSendState.DISABLED;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Shows the jump-down button when more than four items lie below the last fully
            // visible one. With 50 items and the last complete position at 44, 50 - 44 = 6 > 4
            // shows it; at position 46 the difference is 4 and it hides.
            if ((mChatAdapter.getItemCount() - mLayoutManager.findLastCompletelyVisibleItemPosition() > 4) &&
                    mLayoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION) {
                floatingActionButton.show();
            } else {
                floatingActionButton.hide();
            }
        }
    };
    /**
     * Hides the keyboard when the user drags toward older messages.
     */
    private ScrollClass mScrollClass = new ScrollClass();
    /**
     * The date picked for a date or date-time answer. onDateSet sets it, and onTimeSet adds hour
     * and minute before sending.
     */
    private Calendar anwearDate;
    /**
     * The question being answered through the date and time pickers, carried across both picker
     * callbacks because the pickers do not return it.
     */
    private String questionId;
    private String questionType;
    /**
     * Pending request to show the forced question dialog. showForcedMessageQuestions consumes it,
     * and it is set again when showing fails, when the group changes or when a new forced question
     * appears.
     */
    private boolean shouldShowForcedMessagesQuestions;
    private QAForcedMessageQuestionDialog forcedMessageQuestionDialog;

    /**
     * Switches the send button icon between the microphone (empty input, not recording) and send.
     * Any non-empty text also reports typing through setOnTextChanged.
     */
    @OnTextChanged(value = R.id.et_message, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if (editable.length() == 0 && !isRecording)
            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_blue_600_24dp));
        else {
            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_send_blue_600_24dp));
            setOnTextChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores whether the forced question dialog is visible right now, so that it can be forced
        // back after the fragment is recreated.
        outState.putBoolean(FORCED_MESSAGE_QUESTION_DIALOG_SHOWING, isForceMessageQuestionVisible());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            boolean shown = savedInstanceState.getBoolean(FORCED_MESSAGE_QUESTION_DIALOG_SHOWING);
            // Force-shows the dialog even when no show request is pending, because the restored
            // screen had it open. It still needs a group and an enabled send button.
            if (shown) {
                showForcedMessageQuestions(true);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement ChatStateListener leave the listener null.
        if (activity instanceof ChatStateListener)
            mChatStateListener = (ChatStateListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with the SILENCE group placeholder until initGroup supplies the real
        // group.
        mChatAdapter = new BudChatAdapter(getActivity(), SdkGroup.SILENCE,
                this, (ISdkProxy) getFacade().retrieveProxy("SdkProxy"));
        // toString() makes each mediator name unique per fragment instance. onDestroy removes the
        // mediators under the same names, so both calls must build the names identically.
        mChatMediator = new ChatMediator(IChatMediator.NAME + toString(), (BaseActivity) getActivity(), this);
        getFacade().registerMediator(mChatMediator);
        mUserOrganizationMediator = new UserOrganizationMediator("IUserOrganizationMediator" + toString(), (BaseActivity) getActivity(), this);
        getFacade().registerMediator(mUserOrganizationMediator);
        IConfigurationsProxy proxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        // Must be non-zero, since historyMore takes the received count modulo this value.
        chatPageSize = proxy.getMessagingPageSize();
        mLogger.d("onCreate: chatPageSize is " + chatPageSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short history anchored at the bottom, next to the
        // composer.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mChatAdapter);
        // Without an item animator, inserting history and changing message status redraw in place
        // instead of animating.
        mRecyclerView.setItemAnimator(null);
        arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.c10_black), PorterDuff.Mode.SRC_ATOP);
        presencesView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });
        // If no chatHistory arrives within 7 seconds, the host is told to show the connecting
        // state.
        startConnectingTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so the @Subscribe handlers only
        // receive events while the fragment is started.
        EventBus.getDefault().register(this);
        // Restores the saved draft for the current group. The send icon is switched here because
        // setText alone may run before afterTextChanged is bound.
        initInputText();

        overallYScrollOffset = 0;
        // Added here and removed in onStop, so the listeners are never attached twice across
        // start/stop cycles.
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.addOnScrollListener(mUpEndlessRecyclerOnScrollListener);
        mRecyclerView.addOnScrollListener(mScrollClass);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows any pending forced questions each time the screen comes back.
        showForcedMessageQuestions(false);
    }

    @Override
    public void onStop() {
        // The draft is saved while the input still holds it. Recording is stopped with
        // saveRecording true, so a clip in progress is kept for review rather than discarded.
        saveDraftInputText();

        mRecyclerView.removeOnScrollListener(scrollListener);
        mRecyclerView.removeOnScrollListener(mUpEndlessRecyclerOnScrollListener);
        mRecyclerView.removeOnScrollListener(mScrollClass);
        // Removes the unread separator so that the next visit computes it again.
        mChatAdapter.hideUnreadModel();
        if (isRecording) {
            stopRecording(true);
        }

        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.faScrollDown)
    void faScroll() {
        moveDown();
    }

    @Override
    public void onDestroyView() {
        // Leaves the room only if one was joined and a group is still set.
        if (isChatConnected && mSdkGroup != null) {
            mChatMediator.sendNotification("SdkGroupChatLeave", mSdkGroup.getGroup().getGroupId());
        }
        // Releases the player and cancels any recording, deleting its file, before the views are
        // torn down.
        stopGroupAudioLayer();
        sHandler.removeCallbacks(mSendPauseStateRunnable);
        sHandler.removeCallbacks(showConnectionStateRunnable);
        sHandler.removeCallbacks(showUpdatingStateRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getFacade().removeMediator(IChatMediator.NAME + toString());
        getFacade().removeMediator("IUserOrganizationMediator" + toString());
        super.onDestroy();
    }

    @OnClick(R.id.arrow_up)
    void openMediaView() {
        // Passes whether the group is of the special type and how many forced questions it has, so
        // the sheet can offer the related options.
        ChatBottomSheetDialogFragment chatBottomSheetDialogFragment = ChatBottomSheetDialogFragment.newInstance(mSdkGroup.getGroup().isSFGroup(),
                GroupQuestion.forcedQuestionsFromGroup(mSdkGroup.getGroup()).size());
        DialogUtils.showDialog(getActivity(), chatBottomSheetDialogFragment, OPEN_MEDIA_TAG);
    }

    /**
     * Switches the fragment to another group. Save-and-leave for the previous group must happen
     * while mSdkGroup still points at it, because the draft key and the leave notification both
     * read its id.
     */
    public void initGroup(SdkGroup sdkGroup) {
        SdkGroup oldGroup = mSdkGroup;
        if (oldGroup != null) {
            saveDraftInputText();
            stopGroupAudioLayer();
            hideAllDialogs();
            mChatMediator.sendNotification("SdkGroupChatLeave", oldGroup.getGroup().getGroupId());
        }
        // Load-more stays off until history for the new group arrives, which stops scroll events
        // from asking for old pages of an empty list.
        mUpEndlessRecyclerOnScrollListener.setCanLoadMore(false);
        // The list is cleared and the adapter rebound to the copy before joining, so messages for
        // the new room never land next to the old ones.
        mSdkGroup = new SdkGroup(sdkGroup);
        mChatAdapter.clear();
        mChatAdapter.setSdkGroup(mSdkGroup);
        mChatMediator.sendNotification("SdkGroupChatJoinRoom", sdkGroup.getGroup().getGroupId());
        // Marks the room as joined so that onDestroyView later sends the matching leave.
        isChatConnected = true;
        initMentions();
        initInputText();

        // With no previous group, oldGroup is null, the groups count as different, and a forced
        // question show request is queued.
        refreshForcedMessageQuestions(oldGroup);
    }

    public void switchGroups(SdkGroup sdkGroup) {
        // Only a different group triggers a full reset; equality is delegated to SdkGroup.equals.
        if (!sdkGroup.equals(mSdkGroup)) {
            initGroup(sdkGroup);
            startConnectingTimer();
            showForcedMessageQuestions(false);
        }
    }

    private void initMentions() {
        // A fresh adapter with an empty map is built per group, so suggestions from the previous
        // group's organization are dropped. Typing runs filter(), whose results arrive in
        // renderUsers.
        mentionedAdapter = new FilterWithSpaceAdapter<>(getActivity(),
                R.layout.mention_view, new ConcurrentHashMap<Character, List<Filterable<String>>>(), this);
        textInputEditText.setAdapter(mentionedAdapter);
        textInputEditText.setOnItemClickListener(this);
        textInputEditText.setTokenizer(new CustomTokenizer());
        textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private void initInputText() {
        if (mSdkGroup != null) {
            // Loads the draft stored under this group's id; initGroup calls this after switching
            // groups.
            textInputEditText.setText(App.preferenceManager.getDraftMessageForGroup(mSdkGroup.getGroup().getGroupId()));
        }
        // Only sets the send icon for a non-empty draft; an empty draft relies on afterTextChanged
        // for the microphone icon.
        if (textInputEditText.getText().toString().length() > 0)
            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_send_blue_600_24dp));
    }

    private void saveDraftInputText() {
        if (mSdkGroup != null && textInputEditText != null) {
            // The draft is trimmed before saving, so leading and trailing whitespace is not
            // restored.
            App.preferenceManager.setDraftMessageForGroup(textInputEditText.getText().toString().trim(), mSdkGroup.getGroup().getGroupId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Prunes the existing mentions against the text as it is now, before the new mention is
        // added.
        final String text = textInputEditText.getText().toString();
        validateMentions(text);
        Filterable<String> filterable = mentionedAdapter.getItem(position);
        ChatTextMention chatTextMention = new ChatTextMention();
        chatTextMention.setObjectId(filterable.userId());
        chatTextMention.setObjectInfo(filterable.email());
        chatTextMention.setElementType(ChatTextMention.ElementType.DEFAULT);
        chatTextMention.setObjectType(ChatTextMention.ObjectType.USER);
        chatTextMention.setText("@" + filterable.name());
        String mentionName = filterable.name();
        // Assumes the name's first occurrence follows an "@". For text "hi @Bob" and name "Bob",
        // indexOf gives 4, so the range starts at 3 and is 4 long, covering "@Bob".
        chatTextMention.setTextRangeStart(text.indexOf(mentionName) - 1);
        chatTextMention.setTextRangeLength(mentionName.length() + 1);
        chatTextMentions.add(chatTextMention);
        mentionedAdapter.clear();
        // Re-applies the same input type flags that initMentions set.
        textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    private void loadHistory() {
        mLogger.d("Load history with size " + mChatAdapter.getMessageCount());
        // Uses the number of messages already held as the offset. With 40 messages loaded, the
        // request asks for the page after those 40; the reply arrives in historyMore.
        mChatMediator.sendNotification("SdkGroupChatLoadHistoryMessage", new ChatHistoryRequest(mSdkGroup
                .getGroup().getGroupId(), mSdkGroup.getGroup().getJabberRoom(), mChatAdapter.getMessageCount()));
    }

    @Override
    public void filter(String filter) {
        // Searches users in the group's organization for the mention popup; results come back
        // through renderUsers.
        mUserOrganizationMediator.sendNotification("SearchUser", filter, mSdkGroup.getGroup().getOrganizationId());
    }

    public void updatePresences(List<User> users) {
        updatePresencesUsers(users);
    }

    public List<UserId> getPresences() {
        return presencesView.getPresences();
    }

    public void updateGroup(Group group) {
        // Copies the current group before mutating it in place, so refreshForcedMessageQuestions
        // can compare the old questions with the new ones. A group must already be set.
        SdkGroup oldGroup = new SdkGroup(mSdkGroup);
        mSdkGroup.setGroup(group);
        mChatAdapter.setSdkGroup(mSdkGroup);

        refreshForcedMessageQuestions(oldGroup);
        showForcedMessageQuestions(false);
    }

    public void updateGroup(SdkGroup sdkGroup) {
        // Keeps the old instance as the comparison base and replaces mSdkGroup with a fresh copy.
        // The adapter null check covers calls that arrive before onCreate.
        SdkGroup oldGroup = mSdkGroup;
        mSdkGroup = new SdkGroup(sdkGroup);
        if (mChatAdapter != null) {
            mChatAdapter.setSdkGroup(mSdkGroup);
        }

        refreshForcedMessageQuestions(oldGroup);
        showForcedMessageQuestions(false);
    }

    @Override
    public void messageReceived(final ChatMessage message) {
        if (message != null) {
            mChatStateListener.updateCounter(0);
            // Remembers the last position before the insert; addMessage returns the unread
            // separator index, or -1 when there is none.
            final int items = mChatAdapter.getItemCount() - 1;
            final int unreadIndex = mChatAdapter.addMessage(message);

            // The user was looking at the newest item, so the list follows the new message once
            // layout has run.
            if (mLayoutManager.findLastVisibleItemPosition() == items) {
                mLayoutManager.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        // While the app is in the background, the list lands on the unread
                        // separator a quarter of the height from the top (a 1600 px list gives a
                        // 400 px offset) instead of at the bottom.
                        if (unreadIndex != -1 && Foreground.get().isBackground()) {
                            mLayoutManager.scrollToPositionWithOffset(unreadIndex, mLayoutManager.getHeight() / 4);
                        } else {
                            mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
                        }
                    }
                });
            } else if (unreadIndex != -1 && Foreground.get().isBackground()) {
                // The user had scrolled up, so the list only moves when the app is in the
                // background and there is an unread separator to show.
                mLayoutManager.scrollToPositionWithOffset(unreadIndex, mLayoutManager.getHeight() / 4);
            }
        }
    }

    @Override
    public void connectionUpdated(boolean isFailed) {
        // After reconnecting, checks whether messages were missed while offline by comparing
        // message counters.
        mChatStateListener.onChatNetworkAvailable(!isFailed);
        if (!isFailed && mChatAdapter.getMessageCount() > 0 && mSdkGroup != null) {
            ISdkProxy sdkProxy = Utils.getSdkProxy();
            if (sdkProxy != null) {
                int counter = 0;
                List<ChatMessage> messages = mChatAdapter.getAllMessages();
                // Walks from the newest message backward to the first one whose server id yields a
                // positive counter; messages without one, such as unsent ones, are skipped.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    ChatMessage tempChatMessage = messages.get(i);
                    counter = SdkUtils.readCounterFromString(tempChatMessage.getServerId());
                    if (counter > 0) {
                        break;
                    }
                }

                int lastMsgCounter = SdkUtils.readCounterFromString(sdkProxy.lastChatNotificationMessageId(mSdkGroup.getGroup().getGroupId()));
                // The last notified counter for the group being larger means a gap. For example, a
                // newest local counter of 57 and a notified counter of 60 start the updating
                // timer, which disables sending until chatHistory arrives.
                if (lastMsgCounter > 0 && lastMsgCounter > counter) {
                    mLogger.d("connectionUpdated -> setHasMessagesGap: " + lastMsgCounter + " and counter=" + counter);
                    startUpdatingTimer();
                }
            }
        }
    }

    @Override
    public void cachedHistory(ChatHistory history) {
        // Shows locally cached history for the current group only. Results for other groups are
        // ignored because the callback is shared.
        if (mSdkGroup.getGroup().getGroupId().equals(history.getGroupId())) {
            if (history.getOccupantUserIds() != null) {
                presencesView.setPresences(history.getOccupantUserIds());
                updatePresencesUsers(mChatStateListener.joinedUsers(history.getOccupantUserIds()));
            }
            if (!history.getMessages().isEmpty()) {
                mLogger.d("setCanLoadMore on 'cachedHistory': true; size=" + history.getMessages().size());
                // Any cached message makes older pages loadable.
                mUpEndlessRecyclerOnScrollListener.setCanLoadMore(true);
                int scrollUnreadItemIndex = mChatAdapter.updateHistory(history, false);
                if (scrollUnreadItemIndex != -1) {
                    mLogger.d(scrollUnreadItemIndex + "scroll--cached-- " + mLayoutManager.getHeight());
                    // Lands on the unread separator with a quarter-height offset, or on the newest
                    // item when there is no separator.
                    mLayoutManager.scrollToPositionWithOffset(scrollUnreadItemIndex, mLayoutManager.getHeight() / 4);
                } else {
                    mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
                }
            }
            // A gap in the cache shows the updating state and disables sending until fresh history
            // arrives.
            if (history.hasMessagesGap()) {
                startUpdatingTimer();
            }
        }
    }

    @Override
    public void chatHistory(ChatHistory history) {
        // Fresh history for the current group ends both waiting indicators, and it re-enables
        // sending only if it was disabled for updating, not for lack of network.
        if (mSdkGroup.getGroup().getGroupId().equals(history.getGroupId())) {
            stopConnectingTimer();
            stopUpdatingTimer();
            mChatStateListener.hideAnyChatState();
            if (buttonSendState == ButtonSendState.UPDATING) {
                setSendEnabled(true);
                buttonSendState = ButtonSendState.ENABLED;
            }
            // Load-more stays on if messages were already shown. Otherwise the first page must be
            // full or carry an unread index: with a page size of 20, 12 messages and no unread
            // gives false, while 20 messages gives true.
            boolean canLoadMore = mChatAdapter.getMessageCount() > 0;
            mLogger.d("setCanLoadMore on 'chatHistory': user already got some messages = " + canLoadMore);
            if (!canLoadMore) {
                canLoadMore = !history.getMessages().isEmpty();
                mLogger.d("setCanLoadMore on 'chatHistory': history is not empty = " + canLoadMore);
                if (canLoadMore) {
                    canLoadMore = history.getMessages().size() >= chatPageSize || history.getFirstUnreadIndex() != -1;
                    mLogger.d("setCanLoadMore on 'chatHistory': history size is page size = " + canLoadMore);
                }
            }
            mUpEndlessRecyclerOnScrollListener.setCanLoadMore(canLoadMore);

            if (!history.getMessages().isEmpty()) {
                // The last position before the merge, used below to tell whether the user was at
                // the bottom; it is -1 for an empty list.
                int count = mChatAdapter.getItemCount() - 1;
                int scrollUnreadItemIndex = mChatAdapter.addHistoryMessages(history);
                //scrolling to unread or bottom
                if (scrollUnreadItemIndex != -1) {
                    mLogger.d(scrollUnreadItemIndex + " : scroll--history-- " + mLayoutManager.getHeight());
                    mLayoutManager.scrollToPositionWithOffset(scrollUnreadItemIndex, mLayoutManager.getHeight() / 4);
                } else {
                    // With no unread position from the merge, the adapter's own unread marker is
                    // used in the background. Otherwise the list follows to the bottom only if it
                    // was empty or already at its end.
                    int scrollUnreadItemIndex1 = mChatAdapter.getUnreadItemIndex();
                    if (scrollUnreadItemIndex1 != -1 && Foreground.get().isBackground()) {
                        mLogger.d(scrollUnreadItemIndex1 + "scroll--history-- " + mLayoutManager.getHeight());
                        mLayoutManager.scrollToPositionWithOffset(scrollUnreadItemIndex1, mLayoutManager.getHeight() / 4);
                    } else if (count < 0 || mLayoutManager.findLastVisibleItemPosition() == count) {
                        mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
                    }
                }

            }
            if (history.getOccupantUserIds() != null) {
                if (presencesView == null) {
                    mLogger.e("presencesView is null on chatHistory");
                } else {
                    presencesView.setPresences(history.getOccupantUserIds());
                    updatePresencesUsers(mChatStateListener.joinedUsers(history.getOccupantUserIds()));
                }
            }
            // If the top row is already visible, for example a short history that does not fill
            // the screen, the scroll listener cannot fire, so the next page is requested at once.
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                mLogger.d("loadHistory() more on 'chatHistory'");
                loadHistory();
            }
        }
    }

    @Override
    public void historyMore(ChatHistory history) {
        if (mSdkGroup.getGroup().getGroupId().equals(history.getGroupId())) {
            if (history.getOccupantUserIds() != null && presencesView != null) {
                presencesView.setPresences(history.getOccupantUserIds());
                updatePresencesUsers(mChatStateListener.joinedUsers(history.getOccupantUserIds()));
            }
            // Older pages keep loading while the received count is a whole multiple of the page
            // size: 40 messages with a page size of 20 continue, 25 stop.
            boolean canLoadMore = !history.getMessages().isEmpty();
            mLogger.d("setCanLoadMore on 'historyMore': history is not empty = " + canLoadMore);
            if (canLoadMore) {
                canLoadMore = history.getMessages().size() % chatPageSize == 0;
                mLogger.d("setCanLoadMore on 'historyMore': history size is page size = " + canLoadMore);
            }
            mUpEndlessRecyclerOnScrollListener.setCanLoadMore(canLoadMore);
            // Passing true merges these as older messages; cachedHistory passes false.
            mChatAdapter.updateHistory(history, true);
        }
    }

    @Override
    public void userStateUpdate(ChatMessage chatMessage) {
        presencesView.updateState(chatMessage);
        if (mChatAdapter.getItemCount() <= mLayoutManager.findLastVisibleItemPosition()) {
            mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void failedToSend(ChatMessage chatMessage) {
        mChatAdapter.updateMessage(chatMessage);
    }

    @Override
    public void resendSucceed(ResendMessageInfo resendMessageInfo) {
        mChatAdapter.updateMessage(resendMessageInfo);
        moveDown();
    }

    @Override
    public void connectionSate(boolean isConnected) {
        mChatStateListener.hideChatConnecting();
        mChatStateListener.onChatNetworkAvailable(isConnected);
    }

    @Override
    public void messageDelivered(ChatMessage chatMessage) {
        mChatAdapter.updateMessage(chatMessage);
    }

    @Override
    public void messagesStatesUpdated(Map<String, ChatMessage> chatMessagesMap) {
        mChatAdapter.updateMessages(chatMessagesMap);
    }

    @Override
    public void messagesReceiptsUpdated(Map<String, ChatMessage> chatMessagesMap) {
        // Refreshes the details dialog only while it is showing and only when the updated map
        // contains the message it displays.
        if (messageDetailsDialog != null && messageDetailsDialog.getDialog() != null && messageDetailsDialog.getDialog().isShowing()) {
            ChatMessage message = messageDetailsDialog.getChatMessage();
            if (message != null && chatMessagesMap.containsKey(message.getId())) {
                messageDetailsDialog.refreshDataFromMessage(chatMessagesMap.get(message.getId()));
            }
        }
    }

    @Override
    public void proximitySensor(boolean isNear) {
        // Hides the keyboard when the proximity sensor reports something near.
        if (isNear) {
            hideKeyBoard();
        }
    }

    @Override
    public void mediaProgress(ContentProgress contentProgress) {
        mChatAdapter.mediaProgress(contentProgress, mLayoutManager);
    }

    @Override
    public void loadHistoryFailed() {
        mChatAdapter.loadHistoryFailed();
    }

    @Override
    public void joinOneToOneGroup(SdkGroup sdkGroup) {
        // The sheet is dismissed allowing state loss, since this can run while the activity is
        // saving state.
        if (mentionSheetDialogFragment != null) {
            mentionSheetDialogFragment.dismissAllowingStateLoss();
        }

        Intent intent = new Intent(getActivity(), GroupCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_GROUP", sdkGroup);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void renderUsers(SearchResult users) {
        // Feeds the organization search results into the mention suggestions.
        List<Filterable<String>> usersItems = users.getItems();
        mentionedAdapter.updateData(usersItems);
    }

    @Override
    public void renderUsers(ListItemsPaginatedResult users) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void occupantsStateInfoChangrd(ChatOccupantsStateInfo chatOccupantsStateInfo) {
        // Presence updates for other groups are ignored; a null presences view means the views are
        // gone.
        if (mSdkGroup.getGroup().getGroupId().equals(chatOccupantsStateInfo.getGroupId()) && presencesView != null) {
            presencesView.setPresences(chatOccupantsStateInfo.getOccupantsUserIds());
            updatePresencesUsers(mChatStateListener.joinedUsers(chatOccupantsStateInfo.getOccupantsUserIds()));
        }
    }

    private void updatePresencesUsers(List<User> users) {
        // The presence strip is shown only when at least one user is present.
        if (users != null && !users.isEmpty()) {
            presencesView.setVisibility(View.VISIBLE);
        } else {
            presencesView.setVisibility(View.GONE);
        }
        presencesView.setUsers(users);
    }

    @Override
    public void answerResult(boolean isSuccess, Object responseBody, String type) {
        final Map<String, Object> response;
        // Error replies wrap the same map in SdkErrorMessage, so both paths read the same keys:
        // groupId, questionId and question.
        if (responseBody instanceof SdkErrorMessage) {
            //noinspection unchecked
            response = (Map<String, Object>) ((SdkErrorMessage) responseBody).getBody();
        } else {
            //noinspection unchecked
            response = (Map<String, Object>) responseBody;
        }

        // Answers for a group that is no longer shown are dropped.
        GroupId groupId = (GroupId) response.get("groupId");

        if (mSdkGroup != null && mSdkGroup.getGroup().getGroupId().equals(groupId)) {
            boolean isVisible = isForceMessageQuestionVisible();
            // An empty question map is created first so that the updates below can use it.
            if (mSdkGroup.getGroup().getChatMessageQuestions() == null) {
                mSdkGroup.getGroup().setChatMessageQuestions(new HashMap<String, GroupQuestion>());
            }
            String qIdentifier = (String) response.get("questionId");
            // "Already answered" counts like success for local bookkeeping, since the question is
            // answered either way.
            if (isSuccess || type != null && type.equalsIgnoreCase("SdkSFQuestionAlreadyAnsweredErrorType")) {
                GroupQuestion question = (GroupQuestion) response.get("question");
                if (question != null) {
                    mLogger.d("answerResult: question exists = " + question);
                    GroupQuestion curQuestion = mSdkGroup.getGroup().getChatMessageQuestions().get(question.getIdentifier());
                    // Replaces the stored question only if one exists and the server copy has at
                    // least as many answers, so an older reply cannot lower the count.
                    if (curQuestion != null && curQuestion.getAnswersNumber() <= question.getAnswersNumber()) {
                        mSdkGroup.getGroup().getChatMessageQuestions().put(question.getIdentifier(), question);
                    }
                } else {
                    // Without a question in the reply, the stored answer count is raised by one.
                    GroupQuestion existingQuestion = mSdkGroup.getGroup().getChatMessageQuestions().get(qIdentifier);
                    if (existingQuestion != null) {
                        existingQuestion.setAnswersNumber(existingQuestion.getAnswersNumber() + 1);
                    }
                }

                // The dialog gets the updated group at once, and its answered item is removed
                // after 500 ms.
                if (isVisible) {
                    forcedMessageQuestionDialog.setMessageQuestions(mSdkGroup.getGroup());
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            forcedMessageQuestionDialog.deleteItemAndReload();
                        }
                    }, 500);

                }
            }

            String text;
            // The toast text is success, "already answered", or contact the admin for any other
            // failure.
            if (isSuccess) {
                text = getString(R.string.success);
            } else if (type != null && type.equalsIgnoreCase("SdkSFQuestionAlreadyAnsweredErrorType")) {
                text = getString(R.string.question_already_answered);
            } else {
                text = getString(R.string.error_contact_admin);
            }
            // Ends the progress display shown by answerConfirm or onTimeSet.
            mChatMediator.actionDoneOk();
            // When the dialog is open, the toast uses its context and is centered so that it shows
            // over the dialog.
            if (isVisible) {
                Toast toast = Toast.makeText(forcedMessageQuestionDialog.getContext(), text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void downloadComplete(ContentItem contentItem) {
        mChatAdapter.updateItem(contentItem);
    }

    @Override
    public void error(ContentItem contentItem) {

    }

    @Override
    public void onSoftKeyboardHide() {

    }

    @Override
    public void onSoftKeyboardShow() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollRecycleDown();
            }
        });
    }

    /**
     * The input is cleared before the blank check, so a whitespace-only message is discarded along
     * with the text.
     */
    private void sendMessage(String messageText) {
        this.textInputEditText.setText("");
        textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        if (messageText.trim().length() == 0) {
            return;
        }
        // Stale mentions are dropped first so that only mentions still in the text are checked
        // against the group's members.
        validateMentions(messageText);
        List<String> newUserFriendlyNames = isAllMentionsInGroup();
        if (!newUserFriendlyNames.isEmpty()) {
            showInViteDialog(messageText, newUserFriendlyNames);
        } else {
            ChatTextMessageContent chatTextMessageContent = new ChatTextMessageContent(mSdkGroup.getGroup().getGroupId(), messageText);
            sendMessage(chatTextMessageContent);
        }
    }

    private void sendMessage(ChatTextMessageContent chatTextMessageContent) {
        // Mentions are attached only when present. The draft for the group is then emptied,
        // because the text has been sent.
        if (chatTextMentions != null && !chatTextMentions.isEmpty()) {
            chatTextMessageContent.setTextMentions(chatTextMentions);
        }
        mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
        overallYScrollOffset = 0;
        floatingActionButton.hide();
        mChatMediator.sendNotification("SdkGroupChatSendMessage", chatTextMessageContent);
        chatTextMentions.clear();
        App.preferenceManager.setDraftMessageForGroup("", mSdkGroup.getGroup().getGroupId());
    }

    /**
     * Returns the texts of mentions whose users are not members, but only when the current user
     * created the group or members may invite. Otherwise the list is empty and the message goes
     * out without asking.
     */
    private List<String> isAllMentionsInGroup() {
        UserId mCreatorId = mSdkGroup.getGroup().getCreatorId();
        boolean mUserIsOwner = mCreatorId.equals(App.preferenceManager.getCurrentUser().getUserId());
        boolean canAddFriends = mUserIsOwner || mSdkGroup.getGroup().getAllowMembersToInviteNewUsers();
        if (!canAddFriends) return Collections.emptyList();
        if (chatTextMentions == null || chatTextMentions.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> newUserNames = new ArrayList<>();
        // Mention object ids are compared with each member's id string.
        for (ChatTextMention textMention : chatTextMentions) {
            boolean isChat = false;
            for (User user : mSdkGroup.getGroup().getUsers()) {
                if (user.getUserId().getIdentifier().equals(textMention.getObjectId())) {
                    isChat = true;
                    break;
                }
            }
            if (!isChat) {
                newUserNames.add(textMention.getText());
            }
        }
        return newUserNames;
    }

    @Subscribe
    public void onUIOpenChat(UIOpenChat uiOpenChat) {
        mChatStateListener.oneToOneChat(uiOpenChat.getUserId());
    }

    /**
     * Asks whether to add mentioned non-members; both answers send the message, differing only in
     * the add-users flag.
     */
    private void showInViteDialog(String messageText, List<String> newUserFriendlyNames) {
        int resId;
        String message;
        // One name uses the singular string. Several names are joined with commas, so ["@Ann",
        // "@Bob"] becomes "@Ann,@Bob".
        if (newUserFriendlyNames.size() == 1) {
            resId = R.string.add_user;
            message = newUserFriendlyNames.get(0);
        } else {
            resId = R.string.add_users;
            message = TextUtils.join(",", newUserFriendlyNames);
        }
        final ChatTextMessageContent chatTextMessageContent = new ChatTextMessageContent(mSdkGroup.getGroup().getGroupId(), messageText);
        new AlertDialog.Builder(getActivity())
                .setMessage(String.format(Locale.getDefault(), getString(resId), message))
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatTextMessageContent.setShouldAddMentionedNewUsersToGroup(true);
                        sendMessage(chatTextMessageContent);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chatTextMessageContent.setShouldAddMentionedNewUsersToGroup(false);
                        sendMessage(chatTextMessageContent);
                    }
                }).show();
    }

    /**
     * Keeps chatTextMentions consistent with the text: it removes mentions whose text is gone or
     * is followed by more word characters, removes surplus duplicates, and moves the rest to their
     * actual offsets.
     */
    private void validateMentions(String message) {
        if (!chatTextMentions.isEmpty()) {
            Map<String, Integer> names = new HashMap<>();
            Iterator<ChatTextMention> iterator = chatTextMentions.iterator();
            while (iterator.hasNext()) {
                ChatTextMention chatTextMention = iterator.next();
                String name = chatTextMention.getText();
                int index = message.indexOf(name);
                // A repeated name that occurs only once in the text is surplus, so that mention is
                // dropped.
                if (names.containsKey(name) && index != -1 && !message.substring(message.indexOf(name) + name.length(), message.length()).contains(name)) {
                    iterator.remove();
                } else if (!message.matches(".*" + Pattern.quote(name) + "\\b.*")) {
                    iterator.remove();
                } else if (index != -1) {
                    // The names map counts occurrences already assigned, so the n-th mention of
                    // the same name gets the n-th occurrence.
                    findCorrectPosition(message, name, chatTextMention, names);
                }
            }
        }
    }

    private void findCorrectPosition(String message, String name, ChatTextMention chatTextMention, Map<String, Integer> names) {
        int count = 1;
        if (names.containsKey(name)) {
            count = names.get(name) + 1;
        }
        String substring = message;
        int shift = 0;
        int index = 0;
        int i = 0;
        // walk to the count-th occurrence of the name, tracking its absolute position
        do {
            shift += substring.indexOf(name);
            index = shift;
            shift += name.length();
            substring = substring.substring(substring.indexOf(name) + name.length(), substring.length());
        } while (++i < count);
        chatTextMention.setTextRangeStart(index);
        names.put(name, count);
    }

    /**
     * Sends "composing" at most once every 2 seconds while typing. The paused-state task is pushed
     * back on every change, so "paused" goes out 3 seconds after the last keystroke: keys at 0,
     * 0.5 and 1.0 s give one composing and a pause at 4.0 s.
     */
    public void setOnTextChanged() {
        if (!isSentTwoSecondAgo && mSdkGroup != null) {
            mChatMediator.sendNotification("SdkGroupChatStateChange",
                    new ChatStateInfo(mSdkGroup.getGroup().getGroupId(), ChatState.composing));
            isSentTwoSecondAgo = true;
            sHandler.postDelayed(mSendTypingStateRunnable, 2000);
        }
        sHandler.removeCallbacks(mSendPauseStateRunnable);
        sHandler.postDelayed(mSendPauseStateRunnable, 3000);
    }

    /**
     * Sends the paused chat state for the current group; it does nothing without a group.
     */
    public void sendPauseChatState() {
        if (mSdkGroup != null) {
            mChatMediator.sendNotification("SdkGroupChatStateChange",
                    new ChatStateInfo(mSdkGroup.getGroup().getGroupId(), ChatState.paused));
        }
    }

    /**
     * Cleared by SendTypingStateRunnable to allow the next composing notification.
     */
    public void setSentTwoSecondAgo(boolean sentTwoSecondAgo) {
        isSentTwoSecondAgo = sentTwoSecondAgo;
    }

    @Override
    public void retryMessage(String messageId) {
        // The retry dialog is offered only while the send button is enabled.
        if (isChatActionsAvailable()) {
            ErrorMessageDialog newFragment = ErrorMessageDialog.newInstance(messageId);
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    @Subscribe
    public void oneToOneMessageEvent(UIOneToOneMessageEvent event) {
        mChatStateListener.oneToOneChat(event.getUser().getUserId().getIdentifier());
    }

    /**
     * Owners see ban wording and others report wording, but both confirm with the same report
     * notification.
     */
    @Subscribe
    public void reportUserMessageEvent(final UIReportUserMessageEvent event) {
        String title;
        String des;
        if (event.isOwner()) {
            title = getString(R.string.ban_user);
            des = getString(R.string.are_you_sure_want_to_ban_user);
        } else {
            title = getString(R.string.report_user);
            des = getString(R.string.are_you_sure_want_to_report_user);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(des)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChatMediator.sendNotification("SdkGroupChatReportUser", new ReportUser(event.getUser().getUserId(), mSdkGroup.getGroup().getGroupId(), "Reporting for bad behaviour " + event.getUser().getDisplayName()));
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    @Subscribe
    public void removeUserMessageEvent(final UIRemoveUserMessageEvent event) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_user)
                .setMessage(R.string.are_you_sure_want_to_remove_user)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSdkGroup.getGroup().getUsers().remove(event.getUser())) {
                            mChatStateListener.removeUserFromGroup(mSdkGroup);
                            EditGroup editGroup = new EditGroup(mSdkGroup.getGroup());
                            List<UserId> userIds = new ArrayList<>();
                            userIds.add(event.getUser().getUserId());
                            editGroup.setRemoveUserIds(userIds);
                            mChatMediator.sendNotification("UpdateGroupRequest", editGroup);
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void oneToOneChat(User user) {
        mChatStateListener.oneToOneChat(user.getUserId().getIdentifier());
    }

    /**
     * Media whose local file is missing is downloaded again; anything else is sent again.
     */
    public void retryChatMessage(String messageId) {
        ChatMessage chatMessage = mChatAdapter.getMessage(mChatAdapter.getMessagePosition(messageId));
        ResendMessage resendMessage = new ResendMessage(chatMessage, mSdkGroup.getGroup().getGroupId());
        if (isReDownload(chatMessage)) {
            mChatMediator.sendNotification("SdkGroupChatRedownloadMessage", resendMessage);
        } else {
            mChatMediator.sendNotification("SdkGroupChatResendMessage", resendMessage);
        }
    }

    /**
     * True only for media messages with a main content item but no local file path.
     */
    private boolean isReDownload(ChatMessage chatMessage) {
        return chatMessage.isMedia() && chatMessage.mainContentItem() != null && TextUtils.isEmpty(chatMessage.mainContentItem().getLocalFilePath());
    }

    /**
     * Same report flow as reportUserMessageEvent, with the wording chosen by isBan.
     */
    @Override
    public void reportUser(final User user, boolean isBan) {
        String title;
        String des;
        if (isBan) {
            title = getString(R.string.ban_user);
            des = getString(R.string.are_you_sure_want_to_ban_user);
        } else {
            title = getString(R.string.report_user);
            des = getString(R.string.are_you_sure_want_to_report_user);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(des)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChatMediator.sendNotification("SdkGroupChatReportUser", new ReportUser(user.getUserId(), mSdkGroup.getGroup().getGroupId(), "Reporting for bad behaviour " + user.getDisplayName()));
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    /**
     * Same removal flow as removeUserMessageEvent, for a User passed in directly.
     */
    @Override
    public void removeUser(final User user) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_user)
                .setMessage(R.string.are_you_sure_want_to_remove_user)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSdkGroup.getGroup().getUsers().remove(user)) {
                            mChatStateListener.removeUserFromGroup(mSdkGroup);
                            EditGroup editGroup = new EditGroup(mSdkGroup.getGroup());
                            List<UserId> userIds = new ArrayList<>();
                            userIds.add(user.getUserId());
                            editGroup.setRemoveUserIds(userIds);
                            mChatMediator.sendNotification("UpdateGroupRequest", editGroup);
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Lets the adapter ask whether older pages can still load.
     */
    @Override
    public boolean isCanLoadHistory() {
        return mUpEndlessRecyclerOnScrollListener.isCanLoadMore();
    }

    @Override
    public void retryHistoryLoad() {
        loadHistory();
    }

    @Override
    public void copyToClipBoard(String text) {
        // Confirms with a toast and copies the text as plain text, labelled with the same string.
        Toast.makeText(getActivity(), R.string.copy_to_clip_board, Toast.LENGTH_LONG).show();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.copy_to_clip_board), text);
        clipboard.setPrimaryClip(clip);
    }

    @Subscribe
    public void onUICopyTextEvent(UICopyTextEvent event) {
        copyToClipBoard(event.getText());
    }

    @Subscribe
    public void onUIChatMessageMenuEvent(UIChatMessageMenuEvent event) {
        mChatAdapter.showPopupMessageMenu(event.getView(), event.getMessageId(), event.getTextToCopy());
    }

    @Subscribe
    public void onUIChatMessagePlayEvent(UIChatMessagePlayEvent event) {
        // While recording, only pause requests reach the player; play requests are ignored so that
        // playback cannot start during a recording.
        if (!isRecording || event.isPause()) {
            playPauseAudioMessage(event.getView(), event.getMessageId(), !event.isPause());
        }
    }

    @Override
    public boolean isChatActionsAvailable() {
        // Chat actions follow the send button, which setNetworkAvailable and the updating state
        // enable and disable.
        return buttonSend.isEnabled();
    }

    @Override
    public Map<String, GroupQuestion> availableChatMessageQuestions() {
        // Returns null when no group is set.
        return mSdkGroup != null ? mSdkGroup.getGroup().getChatMessageQuestions() : null;
    }

    @Override
    public void showMessageDetails(ChatMessage chatMessage) {
        // A final local copy is posted, so a later reassignment of messageDetailsDialog cannot
        // change which dialog shows after the 100 ms delay.
        if (mSdkGroup != null) {
            messageDetailsDialog = ChatMessageDetails.newInstance(chatMessage, mSdkGroup.getGroup().getGroupId());
            final ChatMessageDetails details = messageDetailsDialog;
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialog(getActivity(), details, MESSAGE_DETAILS_DIALOG_TAG);
                }
            }, 100);
        }
    }

    private void hideMessageDetailsDialog() {
        if (messageDetailsDialog != null) {
            messageDetailsDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void shareMessageContent(ChatMessage chatMessage) {
        IntentUtils.shareContent(getActivity(), chatMessage.mainContentItem());
    }

    /**
     * Runs only with a group, an enabled send button, and either a pending request or forceShow.
     * The request is consumed before trying.
     */
    private void showForcedMessageQuestions(boolean forceShow) {
        if (mSdkGroup != null && isChatActionsAvailable() && (shouldShowForcedMessagesQuestions || forceShow)) {
            shouldShowForcedMessagesQuestions = false;
            final List<GroupQuestion> forcedQuestions = GroupQuestion.forcedQuestionsFromGroup(mSdkGroup.getGroup());
            if (!forcedQuestions.isEmpty() && !isForceMessageQuestionVisible()) {
                forcedMessageQuestionDialog = QAForcedMessageQuestionDialog.newInstance(mSdkGroup.getGroup());
                boolean result = DialogUtils.showDialog(getActivity(), forcedMessageQuestionDialog, FORCED_MESSAGE_QUESTION_DIALOG_TAG);
                // If DialogUtils reports that it could not show the dialog, the request is queued
                // again for the next attempt, such as onResume.
                if (!result) {
                    forcedMessageQuestionDialog = null;
                    shouldShowForcedMessagesQuestions = true;
                }
            }
        }
    }

    /**
     * Visible means the dialog exists and its platform dialog is currently showing.
     */
    private boolean isForceMessageQuestionVisible() {
        return forcedMessageQuestionDialog != null
                && forcedMessageQuestionDialog.getDialog() != null
                && forcedMessageQuestionDialog.getDialog().isShowing();
    }

    /**
     * Compares the previous group with mSdkGroup and decides whether the forced question dialog
     * should close, reload or be shown later.
     */
    private void refreshForcedMessageQuestions(SdkGroup oldGroup) {
        boolean isVisible = isForceMessageQuestionVisible();
        final boolean isSameGroup = oldGroup != null && mSdkGroup != null && oldGroup.isEqualById(mSdkGroup);
        // A pending request is never cancelled here; a different group adds one.
        if (!shouldShowForcedMessagesQuestions) {
            shouldShowForcedMessagesQuestions = !isSameGroup;
        }
        // A different group closes a dialog that shows the old group's questions.
        if (isVisible && !isSameGroup) {
            hideForcedMessageQuestionsDialog();
        } else if (isSameGroup && !oldGroup.getGroup().hasEqualMessageQuestions(mSdkGroup.getGroup())) {
            // Questions are compared by identifier sets, so the same set with changed answer
            // counts counts as unchanged.
            final List<GroupQuestion> forcedQuestions = GroupQuestion.forcedQuestionsFromGroup(mSdkGroup.getGroup());
            final List<GroupQuestion> oldForcedQuestions = GroupQuestion.forcedQuestionsFromGroup(oldGroup.getGroup());
            final Set<String> oldIds = !oldForcedQuestions.isEmpty() ? new HashSet<>(Lists.transform(oldForcedQuestions, GroupQuestion.GET_QUESTION_ID)) : new HashSet<String>();
            final Set<String> newIds = !forcedQuestions.isEmpty() ? new HashSet<>(Lists.transform(forcedQuestions, GroupQuestion.GET_QUESTION_ID)) : new HashSet<String>();
            final boolean sameIds = oldIds.equals(newIds);
            // An open dialog takes the new questions. It closes when none are left and reloads
            // when the set of ids changed.
            if (isVisible) {
                forcedMessageQuestionDialog.setMessageQuestions(mSdkGroup.getGroup());
                if (forcedMessageQuestionDialog.getMessageQuestions().isEmpty()) {
                    hideForcedMessageQuestionsDialog();
                } else if (!sameIds) {
                    mLogger.d("forcedQuestions: some added/removed/answered items -> reload dialog");
                    forcedMessageQuestionDialog.reloadData();
                }
            } else {
                // With the dialog closed, a show request is queued when a forced question is new.
                // With old ids {a, b} and new {b, c}, the sizes match but c is new; with new {a},
                // nothing is queued.
                boolean isNewQuestionAdded = forcedQuestions.size() > oldForcedQuestions.size();
                if (!isNewQuestionAdded && forcedQuestions.size() > 0 &&
                        forcedQuestions.size() == oldForcedQuestions.size() && !sameIds) {
                    mLogger.d("forcedQuestions: 1+ item was added and same number removed/answered");
                    for (GroupQuestion question : forcedQuestions) {
                        if (!oldIds.contains(question.getIdentifier())) {
                            isNewQuestionAdded = true;
                            break;
                        }
                    }
                }

                if (isNewQuestionAdded) {
                    mLogger.d("forcedQuestions: at least 1 new forced question -> should show dialog");
                    shouldShowForcedMessagesQuestions = true;
                }
            }
        }
    }

    /**
     * Closing the dialog also ends any progress display that an answer may have started.
     */
    private void hideForcedMessageQuestionsDialog() {
        if (forcedMessageQuestionDialog != null) {
            forcedMessageQuestionDialog.dismissAllowingStateLoss();
            mChatMediator.actionDoneOk();
        }
    }

    private void hideAllDialogs() {
        hideForcedMessageQuestionsDialog();
        hideMessageDetailsDialog();
    }

    /**
     * The button is dimmed to half opacity while disabled.
     */
    private void setSendEnabled(boolean isEnabled) {
        buttonSend.setEnabled(isEnabled);
        buttonSend.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    public void setNetworkAvailable(boolean isNetworkAvailable) {
        // This is captured before the button changes. It is true when the button's current enabled
        // state matches isNetworkAvailable.
        final boolean isSame = buttonSend.isEnabled() == isNetworkAvailable;
        // Losing the network cancels both waiting indicators and closes the forced question
        // dialog, since answers cannot be sent.
        if (!isNetworkAvailable) {
            stopConnectingTimer();
            stopUpdatingTimer();
            setSendEnabled(false);
            buttonSendState = ButtonSendState.DISABLED;
            mChatStateListener.hideAnyChatState();
            hideForcedMessageQuestionsDialog();
        } else if (buttonSendState != ButtonSendState.UPDATING) {
            // Regaining the network re-enables sending unless a history update is still running.
            setSendEnabled(true);
            buttonSendState = ButtonSendState.ENABLED;
        }
        // Only a real change redraws the rows, which may depend on whether actions are available,
        // and retries pending forced questions.
        if (!isSame) {
            mChatAdapter.notifyDataSetChanged();
            if (isNetworkAvailable) {
                showForcedMessageQuestions(false);
            }
        }
    }

    /**
     * Sends the image together with its description through the file-send notification.
     */
    public void sendImage(Uri imageUri, String description) {
        mChatMediator.sendNotification("SdkGroupChatSendImage", new ChatFileMessageContent(imageUri, mSdkGroup.getGroup().getGroupId(), ChatMessage.MediaType.IMAGE, description));
    }

    public void sendFile(ChatFileMessageContent content) {
        mChatMediator.sendNotification("SdkGroupChatSendImage", content);
    }

    /**
     * One button handles four cases: send the recording, send the text, refuse to record during a
     * call, or start recording.
     */
    @OnClick(R.id.tv_send)
    void sendMessage() {
        if (isRecording) {
            // Recordings shorter than one second are ignored and recording continues.
            // setRecording(false) runs first so that the recorder stops and mRecordTime holds the
            // final length.
            if (mRecordTime >= 1000) {
                setRecording(false);
                // The shown mm:ss text becomes the content description, and the length is given in
                // milliseconds.
                ChatFileMessageContent content = new ChatFileMessageContent(SdkUtils.getUriForFile(mOutputFile), mSdkGroup.getGroup().getGroupId(), ChatMessage.MediaType.VOICE, null);
                content.setContentSize(mOutputFile.length());
                content.setContentDescription(recordTimeText.getText().toString());
                content.setContentMimeType("audio/mp4");
                content.setContentLength(mRecordTime);
                mLayoutManager.scrollToPosition(mChatAdapter.getItemCount() - 1);
                overallYScrollOffset = 0;
                floatingActionButton.hide();
                chatTextMentions.clear();
                App.preferenceManager.setDraftMessageForGroup("", mSdkGroup.getGroup().getGroupId());
                sendFile(content);
            }
        } else if (!textInputEditText.getText().toString().isEmpty()) {
            sendMessage(textInputEditText.getText().toString());
        } else if (mChatStateListener.isCallLive()) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                    setMessage(R.string.record_voice_message_in_call).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(true).create();
            dialog.show();
        } else {
            // Empty input with no call running starts a voice recording.
            setRecording(true);
        }
    }

    /**
     * Swaps the composer UI between typing and recording. Starting again while already recording
     * only re-applies the UI; it does not restart the recorder or reset the time text.
     */
    private void setRecording(boolean recording) {
        boolean oldValue = isRecording;
        isRecording = recording;
        if (recording) {
            arrow.setVisibility(View.GONE);
            textInputEditText.setVisibility(View.GONE);

            micAnimated.setVisibility(View.VISIBLE);
            micAnimated.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_red_600_24dp));
            micAnimated.setOnClickListener(null);
            recordTimeText.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordTimeText.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            recordTimeText.setLayoutParams(params);
            // The timer text is reset to 00:00 only on a fresh start.
            if (!oldValue) {
                recordTimeText.setText("00:00");
            }
            cancelRecordButton.setVisibility(View.VISIBLE);
            recordCancelLayout.setVisibility(View.VISIBLE);

            buttonSend.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_send_blue_600_24dp));
            if (!oldValue) {
                mChatStateListener.setScreenOn(true);
                startRecording();
            }

            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulsation);
            micAnimated.startAnimation(myFadeInAnimation);
        } else {
            // Stopping clears the UI first. stopRecording(false) then runs with isRecording
            // already false, so no review state is shown.
            clearRecordingUI();
            stopRecording(false);

            if (oldValue) {
                mChatStateListener.setScreenOn(false);
            }
        }
    }

    /**
     * Records AAC audio in an MPEG-4 container from the microphone at 48000 bps and 16000 Hz to a
     * new file.
     */
    private void startRecording() {
        // Pauses any voice message that is playing before recording starts.
        pauseAudioPlayer(null, null);
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioEncodingBitRate(48000);
        mRecorder.setAudioSamplingRate(16000);
        mOutputFile = getSdkProxy().getNewVoiceRecordFile();
        // Keeps asking for a new file until it gets one that does not exist yet, so an older
        // recording is never overwritten.
        while (mOutputFile.exists()) {
            mOutputFile = getSdkProxy().getNewVoiceRecordFile();
        }
        mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken after start() succeeds; tick uses it to measure the elapsed
            // time.
            mRecordStartTime = SystemClock.elapsedRealtime();
            mRecordTime = 0;
            mHandler.postDelayed(mTickExecutor, 0);
            mLogger.d("-recording- started recording to " + mOutputFile.getAbsolutePath());
        } catch (IOException e) {
            mLogger.e("-recording- prepare() -> start failed: " + e.getMessage());
            // A failed prepare or start returns the UI to typing mode.
            setRecording(false);
        }
    }

    /**
     * Leaves recording mode and deletes the clip, whether the recording was running or finished.
     */
    @OnClick(R.id.cancel_button)
    void cancelRecording() {
        setRecording(false);
        if (mOutputFile != null) {
            mOutputFile.delete();
        }
    }

    /**
     * Restores the composer and re-runs afterTextChanged so that the send icon matches the text
     * again.
     */
    private void clearRecordingUI() {
        micAnimated.setVisibility(View.GONE);
        micAnimated.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_red_600_24dp));
        micAnimated.setOnClickListener(null);
        micAnimated.clearAnimation();
        recordCancelLayout.setVisibility(View.GONE);

        arrow.setVisibility(View.VISIBLE);
        textInputEditText.setVisibility(View.VISIBLE);
        afterTextChanged(textInputEditText.getText());
    }

    /**
     * Stops and releases the recorder. With saveRecording true and the recording still active, the
     * screen switches to a review state where the send button sends the clip and the mic icon
     * turns into a delete button.
     */
    public void stopRecording(boolean saveRecording) {
        MediaRecorder recorder = mRecorder;
        // Clearing the field first makes tick and later calls see no recorder even if stop throws.
        mRecorder = null;
        mHandler.removeCallbacks(mTickExecutor);
        if (recorder != null) {
            recalcRecordTime();
            try {
                // MediaRecorder.stop throws when no valid audio was captured, for example right
                // after starting; the file is then deleted and nothing is kept.
                recorder.stop();
            } catch (Exception e) {
                mLogger.e("-recording- stop() failed: " + e.getMessage());
                if (mOutputFile != null) {
                    mLogger.d("-recording- stop() failed -> delete file " + mOutputFile);
                    mOutputFile.delete();
                }
                saveRecording = false;
            }
            recorder.release();
        }
        mRecordStartTime = 0;
        if (saveRecording && isRecording) {
            mChatStateListener.setScreenOn(false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordTimeText.getLayoutParams();
            params.gravity = Gravity.CENTER;
            recordTimeText.setLayoutParams(params);

            cancelRecordButton.setVisibility(View.GONE);
            micAnimated.clearAnimation();
            micAnimated.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_red_600_24dp));
            micAnimated.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelRecording();
                }
            });
        }
    }

    /**
     * The elapsed time is measured from mRecordStartTime; a start time of 0 means there is no
     * recording and yields -1.
     */
    private void recalcRecordTime() {
        if (mRecordStartTime <= 0) {
            mRecordTime = -1;
        } else {
            mRecordTime = SystemClock.elapsedRealtime() - mRecordStartTime;
        }
    }

    /**
     * Updates the timer text and returns true while recording should continue. It returns false
     * when there is no recorder or the limit has been reached.
     */
    private boolean tick() {
        boolean result = false;
        if (mRecorder != null && mRecordStartTime > 0) {
            recalcRecordTime();
            if (mRecordTime == -1) {
                throw new RuntimeException("mRecordTime is not valid");
            }
            // Formats minutes and remaining seconds: 75300 ms gives 1 minute and 75 - 60 = 15
            // seconds, shown as "01:15".
            recordTimeText.setText(String.format(Locale.US, "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(mRecordTime),
                    TimeUnit.MILLISECONDS.toSeconds(mRecordTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mRecordTime))
            ));
            // At the limit the clip is kept for review and the user chooses to send or delete it.
            if (mRecordTime >= MAX_RECORD_TIME) {
                stopRecording(true);
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.reached_voice_message_limit))
                        .setCancelable(true)
                        .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendMessage();
                            }
                        })
                        .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelRecording();
                            }
                        }).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks a voice message up by id alone.
     */
    private VoiceInfo getVoiceModel(String messageId) {
        return getVoiceModel(messageId, null);
    }

    /**
     * Tries the model's own position first and falls back to the message id. It returns null
     * unless the row holds a voice model with a message; modelView is null when the row is off
     * screen.
     */
    private VoiceInfo getVoiceModel(String messageId, ChatMessageVoiceModel model) {
        int position = -1;
        if (model != null) {
            position = mChatAdapter.getMessagePosition(model);
        }
        if (position == -1) {
            position = mChatAdapter.getMessagePosition(messageId);
        }
        if (position == -1) {
            return null;
        }

        if (mSdkGroup == null) {
            return null;
        }

        BaseChatEpoxyModelWithHolder modelWithHolder = mChatAdapter.getMessageHolder(position);
        if ((modelWithHolder == null) || (modelWithHolder.chatMessage == null)) {
            return null;
        }

        if (!(modelWithHolder instanceof ChatMessageVoiceModel)) {
            return null;
        }

        VoiceInfo info = new VoiceInfo();
        info.model = (ChatMessageVoiceModel) modelWithHolder;
        if (mRecyclerView != null) {
            info.modelView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        }

        return info;
    }

    /**
     * Pauses the loaded message when asked to pause, or plays the given message, either resuming
     * the loaded one or loading a new file. A pause request for a message that is not loaded does
     * nothing.
     */
    public void playPauseAudioMessage(View audioView, String messageId, boolean playOrPause) {
        VoiceInfo info = getVoiceModel(messageId);
        if ((info == null) || (info.model == null)) {
            return;
        }

        final ChatMessageVoiceModel voiceModel = info.model;
        View view = info.modelView != null ? info.modelView : audioView;
        final ChatMessage chatMessage = info.model.chatMessage.getChatMessage();
        Uri fileUri = chatMessage.getLocalFileUri();
        Uri currentAudioUri = audioPlayer.currentUri();

        // The row's current view is preferred over the view from the event, because rows can be
        // recycled.
        if (currentAudioUri != null && fileUri.equals(currentAudioUri) && !playOrPause) { // pause
            pauseAudioPlayer(voiceModel, view);
        } else if (playOrPause) { // play
            SeekBar seekBar = null;
            ImageView ivPlay = null;
            ImageView ivPause = null;
            if (view != null) {
                seekBar = (SeekBar) view.findViewById(R.id.media_seekbar);
                ivPlay = (ImageView) view.findViewById(R.id.iv_play);
                ivPause = (ImageView) view.findViewById(R.id.iv_pause);
            }

            // Resuming the same file moves the player only if the stored position differs by at
            // least 300 ms, for example after the user dragged the seek bar.
            if (currentAudioUri != null && fileUri.equals(currentAudioUri)) {
                int time = audioPlayer.getCurrentPosition();
                int seekTime = voiceModel.chatMessage.getCurrentPlayTime();
                if (Math.abs(time - seekTime) >= 300) {
                    audioPlayer.seekTo(seekTime);
                }
                audioPlayer.setSeekBar(seekBar);
            } else { // new audio
                // Loading a new file first releases the player and marks the previously playing
                // message as not playing, so its row shows the play icon again.
                VoiceInfo oldInfo = getVoiceModel(currentAudioMessageId);
                final ChatMessageVoiceModel model = oldInfo != null ? oldInfo.model : null;
                audioPlayer.release();
                if (currentAudioUri != null && model != null) {
                    if (currentAudioUri.equals(model.chatMessage.getChatMessage().getLocalFileUri())) {
                        model.chatMessage.setPlayingAudio(false);
                        mChatAdapter.reloadModel(model);
                    }
                }

                currentAudioMessageId = messageId;
                // The player is bound to this row's seek bar; position updates then go to
                // whichever row currently holds the message.
                audioPlayer.init(getActivity(), fileUri).setSeekBar(seekBar);
                audioPlayer.addOnPlayPositionListener(new ChatAudioPlayer.OnPlayPositionListener() {
                    @Override
                    public void onPlayPositionChange(MediaPlayer mp, int playPosition, boolean fromSeekBar) {
                        if (playPosition < 0) {
                            throw new RuntimeException("bad playPosition");
                        }
                        VoiceInfo info = getVoiceModel(currentAudioMessageId, voiceModel);
                        if (info != null) {
                            if (info.modelView != null) {
                                TextView playTimeTextView = (TextView) info.modelView.findViewById(R.id.media_info);
                                StringBuilder playbackStr = new StringBuilder();
                                playbackStr.append(String.format(Locale.US, "%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(playPosition),
                                        TimeUnit.MILLISECONDS.toSeconds(playPosition) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playPosition))));
                                playTimeTextView.setText(playbackStr);
                                // Updates from the seek bar itself are not written back to it.
                                if (!fromSeekBar) {
                                    SeekBar seekBar = (SeekBar) info.modelView.findViewById(R.id.media_seekbar);
                                    seekBar.setProgress(playPosition);
                                }
                            }
                            if (info.model != null) {
                                // The position is stored on the message so that a reload or later
                                // resume can continue from it.
                                info.model.chatMessage.setCurrentPlayTime(playPosition);
                            }
                        }
                    }
                });
                // When playback ends, the message is marked as not playing and its row is
                // reloaded.
                audioPlayer.addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voiceModel.chatMessage.setPlayingAudio(false);
                        mChatAdapter.reloadModel(voiceModel);
                    }
                });
                int seekTime = voiceModel.chatMessage.getCurrentPlayTime();
                // A new file resumes from the stored position only when it is at least 300 ms in,
                // so a clip near its start plays from the beginning.
                if (seekTime >= 300) {
                    audioPlayer.seekTo(seekTime);
                }
            }

            if (ivPlay != null) {
                ivPlay.setVisibility(View.GONE);
            }
            if (ivPause != null) {
                ivPause.setVisibility(View.VISIBLE);
            }
            // The play icon is hidden and the pause icon shown before playback starts; the message
            // is then marked as playing.
            audioPlayer.play();
            voiceModel.chatMessage.setPlayingAudio(true);
        }
    }

    /**
     * Without a model or view, the currently loaded message is looked up so that its row can reset
     * its icons; the player is paused in every case.
     */
    public void pauseAudioPlayer(ChatMessageVoiceModel voiceModel, View voiceView) {
        if ((voiceModel == null || voiceView == null) && currentAudioMessageId != null) {
            VoiceInfo info = getVoiceModel(currentAudioMessageId);
            if (info != null) {
                voiceModel = info.model;
                voiceView = info.modelView;
            }
        }
        if (voiceModel != null) {
            voiceModel.chatMessage.setPlayingAudio(false);
            mChatAdapter.reloadModel(voiceModel);
        }
        if (voiceView != null) {
            ImageView ivPlay = (ImageView) voiceView.findViewById(R.id.iv_play);
            ImageView ivPause = (ImageView) voiceView.findViewById(R.id.iv_pause);
            ivPlay.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.GONE);
        }
        audioPlayer.pause();
    }

    public void stopAndReleasePlayer() {
        audioPlayer.release();
    }

    /**
     * Releases the player and cancels any recording, deleting its file.
     */
    private void stopGroupAudioLayer() {
        stopAndReleasePlayer();
        if (isRecording) {
            cancelRecording();
        }
    }

    public void moveDown() {
        if (mRecyclerView.getAdapter().getItemCount() != RecyclerView.NO_POSITION) {
            mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount());
        }
    }

    /**
     * Follows the keyboard only when the newest item is visible, so a user reading older messages
     * is not moved.
     */
    public void scrollRecycleDown() {
        if (mLayoutManager.findLastVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
            moveDown();
        }
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInputEditText.getWindowToken(), 0);
    }

    private void stopConnectingTimer() {
        mLogger.d("stopConnectingTimer showConnectionStateRunnable");
        sHandler.removeCallbacks(showConnectionStateRunnable);
    }

    /**
     * Removing before posting keeps one pending task, so a new switch restarts the 7 second wait
     * instead of adding a second one.
     */
    private void startConnectingTimer() {
        mLogger.d("startTimer showConnectionStateRunnable");
        sHandler.removeCallbacks(showConnectionStateRunnable);
        sHandler.postDelayed(showConnectionStateRunnable, 7000);
    }

    private void stopUpdatingTimer() {
        mLogger.d("stopUpdatingTimer showUpdatingStateRunnable");
        sHandler.removeCallbacks(showUpdatingStateRunnable);
    }

    /**
     * Shows the updating state after 300 ms unless chatHistory or a lost connection cancels it
     * first.
     */
    private void startUpdatingTimer() {
        mLogger.d("startUpdatingTimer showUpdatingStateRunnable");
        sHandler.removeCallbacks(showUpdatingStateRunnable);
        sHandler.postDelayed(showUpdatingStateRunnable, 300);
    }

    /**
     * Handles the choices from the media sheet on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationSelectedMemberEvent(UIOpenMediaEvent event) {
        switch (event.getMediaTypeEvent()) {
            // The camera choice requires the host to be a BaseActivityExtension.
            case OPEN_CAMERA:
                ((BaseActivityExtension) getActivity()).takeImage();
                break;
            case OPEN_GALLERY:
                mChatStateListener.openGallery();
                break;
            case OPEN_DOCUMENT:
                mChatStateListener.openDocument();
                break;
            case OPEN_IN_SALESFORCE:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Builds the link from a string resource and the group's related object link, then
                // opens it with a view intent.
                String url = String.format(Locale.getDefault(), getString(R.string.sf_link), mSdkGroup.getGroup().getRelatedObjectLink());
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case OPEN_PENDING_QUESTIONS:
                // Forces the forced question dialog to show even without a pending request.
                showForcedMessageQuestions(true);
                break;
            // The task screen shows the Chatter post instead when POST_CHATTER is true.
            case CREATE_TASK:
            case POST_CHATTER:
                startActivity(new Intent(getActivity(), TaskActivity.class).putExtra("SDK_GROUP", mSdkGroup)
                        .putExtra("POST_CHATTER", event.getMediaTypeEvent() == MediaTypeEvent.POST_CHATTER));
                break;
        }
    }

    /**
     * Questions with a list of answers open a choice dialog; others go straight to
     * answerCustomEvent as if that event had been posted.
     */
    @Subscribe
    public void answearSelect(UIChatQuestionEvent event) {
        if (event.getQuestion().getPossibleAnswers() != null && !event.getQuestion().getPossibleAnswers().isEmpty()) {
            ChatQuestionDialogFragment chatBottomSheetDialogFragment = ChatQuestionDialogFragment.newInstance(event.getQuestion());
            DialogUtils.showDialog(getActivity(), chatBottomSheetDialogFragment, OPEN_QUESTION_TAG);
        } else {
            this.answerCustomEvent(new UIAnswerCustomEvent(event.getQuestion().getAnswerType(), event.getQuestion().getIdentifier(), event.getQuestion().getQuestionType(), event.getQuestion().getActionText()));
        }
    }

    @Subscribe
    public void answerConfirm(final UIAnswerEvent event) {
        mChatMediator.actionInProgressForceDisplay();
        // Sends the answer 500 ms after the progress display is shown; the reply arrives in
        // answerResult.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFacade().sendNotification("SdkSendAnswer", new AnswerModel(mSdkGroup.getGroup().getGroupId(),
                        "",
                        event.getQuestionId(), event.getQuestionType(), event.getValue()));
            }
        }, 500);

    }

    /**
     * Opens a date picker set to today; its result arrives in onDateSet.
     */
    private void showDate() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(GroupChatFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        DialogUtils.showDialog(getActivity(), dpd, OPEN_DATE_TIME);
    }

    private void showTime() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dpd = TimePickerDialog.newInstance(GroupChatFragment.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        DialogUtils.showDialog(getActivity(), dpd, OPEN_DATE_TIME);
    }

    /**
     * Date and date-time answers both go through the date picker and then the time picker; text
     * and number answers open AnswerDialog. Other types are ignored.
     */
    @Subscribe
    public void answerCustomEvent(UIAnswerCustomEvent event) {
        DialogFragment dialogFragment;
        switch (event.getType()) {
            case DATE:
            case DATE_TIME:
                // The question is stored in fields because the picker callbacks do not return it.
                questionId = event.getQuestionId();
                questionType = event.getQuestionType();
                showDate();
                break;
            case TEXT:
                dialogFragment = AnswerDialog.newInstance(event.getActionText(), "", event.getQuestionId(), event.getQuestionType(), true);
                DialogUtils.showDialog(getActivity(), dialogFragment, "Answer");
                break;
            case NUMBER:
                dialogFragment = AnswerDialog.newInstance(event.getActionText(), "", event.getQuestionId(), event.getQuestionType(), false);
                DialogUtils.showDialog(getActivity(), dialogFragment, "Answer");
                break;

        }
    }

    @Subscribe
    public void onUISelectMentionEvent(UISelectMentionEvent event) {
        mentionSheetDialogFragment = MentionSheetDialogFragment.newInstance(event.getMention().getObjectId());
        DialogUtils.showDialog(getActivity(), mentionSheetDialogFragment, MentionSheetDialogFragment.class.getSimpleName());
    }

    @Subscribe
    public void onUIopenMediaEvent(co.pridania.thebudapp.customized.chat.event.UIOpenMediaEvent event) {
        navigator.navigateToMediaPreviewContentItemActivity(getActivity(), event.getMediaModels(), event.getPosition(), true);
    }

    /**
     * Keeps the picked date and opens the time picker.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        anwearDate = Calendar.getInstance();
        anwearDate.set(Calendar.YEAR, year);
        anwearDate.set(Calendar.MONTH, monthOfYear);
        anwearDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        showTime();
    }

    /**
     * Completes the date answer with hour and minute and sends it after 500 ms.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        mChatMediator.actionInProgressForceDisplay();
        anwearDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        anwearDate.set(Calendar.MINUTE, minute);
        // Sent as text such as "2021-03-04 14:05:09"; seconds come from when the date was picked.
        final String date = DateFormatUtils.format("yyyy-MM-dd HH:mm:ss", anwearDate.getTime());
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFacade().sendNotification("SdkSendAnswer", new AnswerModel(mSdkGroup.getGroup().getGroupId(),
                        "",
                        questionId, questionType, date));
            }
        }, 500);
    }

    /**
     * Opens the selected file with its local path and MIME type.
     */
    @Subscribe
    public void onFileClickSelectEvent(UIFileClickSelectEvent event) {
        IntentUtils.openFile(getActivity(), event.getContentItem().getLocalFilePath(), event.getContentItem().getMimeType());
    }

    /**
     * Clears the typing throttle. It holds the fragment weakly, so a pending task does not keep a
     * destroyed fragment alive.
     */
    private static class SendTypingStateRunnable implements Runnable {

        private final WeakReference<GroupChatFragment> mGroupChatFragmentWeakReference;

        public SendTypingStateRunnable(GroupChatFragment groupChatFragment) {
            this.mGroupChatFragmentWeakReference = new WeakReference<>(groupChatFragment);
        }

        @Override
        public void run() {
            GroupChatFragment groupChatFragment = this.mGroupChatFragmentWeakReference.get();
            if (groupChatFragment != null) {
                groupChatFragment.setSentTwoSecondAgo(false);
            }
        }
    }

    /**
     * Sends the paused chat state once typing has stopped for three seconds.
     */
    private static class SendPauseStateRunnable implements Runnable {

        private final WeakReference<GroupChatFragment> mGroupChatFragmentWeakReference;

        public SendPauseStateRunnable(GroupChatFragment groupChatFragment) {
            this.mGroupChatFragmentWeakReference = new WeakReference<>(groupChatFragment);
        }

        @Override
        public void run() {
            GroupChatFragment groupChatFragment = this.mGroupChatFragmentWeakReference.get();
            if (groupChatFragment != null) {
                groupChatFragment.sendPauseChatState();
            }
        }
    }

    /**
     * Shows the connecting state when the 7 second wait ends without history.
     */
    private static class ShowConnectionStateRunnable implements Runnable {

        private final WeakReference<GroupChatFragment> mGroupChatFragmentWeakReference;

        public ShowConnectionStateRunnable(GroupChatFragment groupChatFragment) {
            this.mGroupChatFragmentWeakReference = new WeakReference<>(groupChatFragment);
        }

        @Override
        public void run() {
            GroupChatFragment groupChatFragment = this.mGroupChatFragmentWeakReference.get();
            if (groupChatFragment != null) {
                groupChatFragment.mChatStateListener.showChatConnecting();
            }
        }
    }

    /**
     * Shows the updating state and disables sending.
     */
    private static class ShowUpdatingStateRunnable implements Runnable {

        private final WeakReference<GroupChatFragment> mGroupChatFragmentWeakReference;

        public ShowUpdatingStateRunnable(GroupChatFragment groupChatFragment) {
            this.mGroupChatFragmentWeakReference = new WeakReference<>(groupChatFragment);
        }

        @Override
        public void run() {
            GroupChatFragment groupChatFragment = this.mGroupChatFragmentWeakReference.get();
            if (groupChatFragment != null) {
                groupChatFragment.mChatStateListener.showChatUpdating();
                groupChatFragment.setSendEnabled(false);
                // DISABLED (no network) is not overwritten, so a network return does not treat an
                // old update as still running.
                if (groupChatFragment.buttonSendState != ButtonSendState.DISABLED) {
                    groupChatFragment.buttonSendState = ButtonSendState.UPDATING;
                }
            }
        }
    }

    /**
     * Callbacks the host activity must provide: connection indicators, keeping the screen on while
     * recording, opening one-to-one chats, resolving present users, the unread counter, call
     * status, member removal, and the gallery and document pickers.
     */
    public interface ChatStateListener {

        void onChatNetworkAvailable(boolean available);

        void setScreenOn(boolean screenOn);

        void showChatConnecting();

        void hideChatConnecting();

        void showChatUpdating();

        void hideAnyChatState();

        void oneToOneChat(String userId);

        List<User> joinedUsers(List<UserId> userIds);

        void updateCounter(int count);

        boolean isCallLive();

        void removeUserFromGroup(SdkGroup sdkGroup);

        void openGallery();

        void openDocument();
    }

    /**
     * Why sending is off or on. UPDATING ends with chatHistory and DISABLED ends when the network
     * returns.
     */
    private enum ButtonSendState {
        DISABLED, UPDATING, ENABLED
    }

    /**
     * A voice model together with its row view, which is null when the row is not laid out.
     */
    private class VoiceInfo {
        public ChatMessageVoiceModel model;
        public View modelView;
    }

    private class ScrollClass extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Negative dy means the content moved toward older messages, and the keyboard is then
            // hidden.
            if (dy < 0) {
                hideKeyBoard();
            }
        }
    }

    /**
     * Orders messages by date, oldest first.
     */
    private class TimeStampComparator implements Comparator<ChatMessage> {

        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            return lhs.getDate().compareTo(rhs.getDate());
        }
    }
}
