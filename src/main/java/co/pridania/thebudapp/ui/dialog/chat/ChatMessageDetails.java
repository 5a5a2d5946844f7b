/*
 * Shows a dialog that lists which group members have read one chat message and which have only
 * received it. The message and its group id travel in the fragment arguments. onCreate reads them,
 * and setupDialog reads them again, inflates the layout, binds the views and calls loadInfo.
 * loadInfo fills the contacts, readUsers and receivedUsers lists that feed the adapter.
 * refreshDataFromMessage reruns loadInfo for a newer copy of the message and pushes the lists into
 * the existing adapter, so it needs setupDialog to have built that adapter first. Whenever
 * loadInfo fails, the dialog closes itself 100 ms later.
 */
package co.pridania.thebudapp.ui.dialog.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.adapter.chat.ChatMessageDetailsAdapter;
import co.pridania.thebudapp.ui.component.SimpleDividerItemDecoration;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class ChatMessageDetails extends BaseDialogFragment {

    /**
     * Bundle keys shared by newInstance and the reads in onCreate and setupDialog; changing one
     * side alone makes onCreate throw.
     */
    static final String ARGUMENT_GROUP_ID = "arg_group_id";
    static final String ARGUMENT_MESSAGE = "arg_message";

    /**
     * Fills the dialog with required arguments
     *
     * @param chatMessage chat message to be displayed
     * @param groupId  id of the group the message belongs to
     */
    public static ChatMessageDetails newInstance(ChatMessage chatMessage, GroupId groupId) {
        // The group id and the message are stored as parcelables in the arguments, so they are
        // restored along with the fragment when it is recreated.
        Bundle args = new Bundle(1);
        args.putParcelable(ARGUMENT_GROUP_ID, groupId);
        args.putParcelable(ARGUMENT_MESSAGE, chatMessage);
        ChatMessageDetails fragment = new ChatMessageDetails();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned by ChatMessageDetails_ViewBinding during ButterKnife.bind in setupDialog; it is
     * null before that call.
     */
    @BindView(R.id.rvUsers) RecyclerView recyclerView;
    private ChatMessageDetailsAdapter chatMessageDetailsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GroupId groupId;
    private ChatMessage chatMessage;
    /**
     * After a successful loadInfo, contacts holds the other non-transient members that have a
     * receipt entry. readUsers holds those with a read value, and receivedUsers those with a
     * received value but no read value. All three are replaced on each call.
     */
    private List<User> contacts;
    private List<User> readUsers;
    private List<User> receivedUsers;

    protected Facade getFacade() {
        return Utils.getFacade();
    }

    protected ISdkProxy getSdkProxy() {
        // Looks up the proxy registered under the name "SdkProxy" in the PureMVC facade; the cast
        // throws ClassCastException if another type is registered under that name.
        return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    }



    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both keys are required, so a fragment created without newInstance fails here instead of
        // later with a null group id or message.
        if (!arguments.containsKey(ARGUMENT_GROUP_ID) || !arguments.containsKey(ARGUMENT_MESSAGE)) {
            throw new IllegalArgumentException("Message dialog info must be set");
        }
        this.groupId = arguments.getParcelable(ARGUMENT_GROUP_ID);
        this.chatMessage = arguments.getParcelable(ARGUMENT_MESSAGE);
    }

    @Override public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.chat_message_details, null);
        dialog.setContentView(view);
        ButterKnife.bind(this, view);

        // Re-reads the same arguments that onCreate stored; loadInfo below depends on groupId and
        // chatMessage being set.
        this.groupId = getArguments().getParcelable(ARGUMENT_GROUP_ID);
        this.chatMessage = getArguments().getParcelable(ARGUMENT_MESSAGE);

        // On success the three lists become the adapter's data, and the RecyclerView gets a
        // vertical linear layout with dividers between rows.
        if(loadInfo()){
            chatMessageDetailsAdapter = new ChatMessageDetailsAdapter(contacts,readUsers,receivedUsers);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(),true));
            recyclerView.setAdapter(chatMessageDetailsAdapter);
        }else {
            // When the group or the receipt info is unavailable, the dismissal is posted 100 ms
            // later on the main thread, so it runs after setupDialog has returned.
            final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    @OnClick(R.id.close) void dismissDialog() {
        // Allowing state loss lets the delayed dismissals run even after the host has saved its
        // state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * Only valid after setupDialog succeeded, because chatMessageDetailsAdapter is created only
     * there. groupId stays the one taken from the arguments.
     */
    public void refreshDataFromMessage(ChatMessage message){
        this.chatMessage=message;
        if(loadInfo()){
            chatMessageDetailsAdapter.refreshData(contacts,readUsers,receivedUsers);
        }else {
            final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    /**
     * Returns true only when the SDK knows the group and has a receipt map for the message. On
     * false, contacts may already be replaced and the read and received lists emptied, and every
     * caller then dismisses the dialog.
     */
    private boolean loadInfo(){
        boolean success = false;
        SdkGroup group  = getSdkProxy().currentGroupInfoById(groupId);
        if(group!=null) {
            // Get all users on group, except for me
            contacts = new ArrayList<>(group.getGroup().getUsers());
            // Removal relies on User.equals matching the user stored as current in the
            // preferences.
            contacts.remove(App.preferenceManager.getCurrentUser());

            // Get read and receipt info from message
            Map<UserId, ChatUserReceiptInfo> receiptInfos = getSdkProxy().receiptInfosForMessage(groupId, chatMessage);

            receivedUsers = new ArrayList<>();
            readUsers = new ArrayList<>();
            if(receiptInfos!=null) {
                // Filters into a copy, because removing from contacts while iterating over it
                // would throw ConcurrentModificationException.
                List<User> newContacts = new ArrayList<>(contacts);
                for (User curuser : contacts) {
                    // Transient users and members without a receipt entry are dropped from
                    // contacts and never reach either result list.
                    if (curuser.isTransient() || !receiptInfos.containsKey(curuser.getUserId())) {
                        newContacts.remove(curuser);
                        continue;
                    }
                    ChatUserReceiptInfo info = receiptInfos.get(curuser.getUserId());
                    // Read takes precedence. With read and recv both set, a user goes only to
                    // readUsers; with read empty and recv set, to receivedUsers; with both empty,
                    // the user stays only in contacts.
                    if (!Strings.isNullOrEmpty(info.getRead())) readUsers.add(curuser);
                    else {
                        if (!Strings.isNullOrEmpty(info.getRecv())) receivedUsers.add(curuser);
                    }
                }
                contacts = new ArrayList<>(newContacts);
                // Orders names case-insensitively, so "anna" sorts before "Bob"; contacts itself
                // keeps the group's order and is not sorted.
                Comparator<User> alfaAZcomparator = new Comparator<User>() {
                    @Override
                    public int compare(User user1, User user2) {
                        return user1.getDisplayName().compareToIgnoreCase(user2.getDisplayName());
                    }
                };
                Collections.sort(readUsers, alfaAZcomparator);
                Collections.sort(receivedUsers, alfaAZcomparator);
                success = true;
            }
        }
    return success;
    }
}
