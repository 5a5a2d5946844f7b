/*
 * Builds and tracks per-message processing tasks for chat messages, then tells a listener when a
 * message's tasks are done. processMessage checks a message against its group and registers work
 * under the message id, but does not start it. When mentioned users are not yet members, that work
 * is an UpdateGroupProcessingTask, and the message is flagged if any task blocks.
 * startNextTaskForMessage starts the head of the registered list; each task reports back through
 * onFinished, which drops it (or the whole list on failure) and then either starts the next task
 * or notifies the listener. The tasks map is shared state guarded by taskAccessLock, and both the
 * facade and the listener are held weakly, so proxy lookups and notifications depend on them still
 * being reachable.
 */
package com.belravan.client.sdk.internal.modules.chat.processing;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatDatabaseProxy;
import com.belravan.client.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.puremvc.java.multicore.interfaces.IFacade;

public class ChatMessageProcessing implements ChatMessageProcessingTask.Listener {
    private Logger mLogger = new Logger(this);
    /**
     * Every proxy getter dereferences get() directly, so once the facade is collected they throw
     * NullPointerException; UpdateGroupProcessingTask catches that and marks itself failed.
     */
    private WeakReference<IFacade> facadeWeakReference;
    private WeakReference<Listener> listenerWeakReference;
    private final Lock taskAccessLock = new ReentrantLock();
    /**
     * Maps a message id to its ordered pending tasks; the first element is the one that runs next.
     * onFinished replaces a list with a modified copy rather than editing it in place.
     */
    private final Map<String,List<ChatMessageProcessingTask>> tasks = new HashMap<String, List<ChatMessageProcessingTask>>();

    public ChatMessageProcessing(IFacade facade, Listener listener) {
        this.facadeWeakReference = new WeakReference<>(facade);
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public SdkProxy getSdkProxy() {
        return (SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy");
    }

    @Override
    public ApiProxy getApiProxy() {
        return (ApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
    }

    private ChatDatabaseProxy getDatabaseProxy() {
        return (ChatDatabaseProxy) facadeWeakReference.get().retrieveProxy("ChatDatabaseProxy");
    }

    private IConfigurationsProxy getConfigurationsProxy() {
        return (IConfigurationsProxy) facadeWeakReference.get().retrieveProxy("ConfigurationsProxy");
    }

    /**
     * Returns the same ChatMessage instance it was given, possibly with hasToBeProcessed set; with
     * a null group nothing is registered and the message comes back unchanged.
     */
    public ChatMessage processMessage(ChatMessageProcessInputData inputData) {

        SdkGroup sdkGroup = inputData.getSdkGroup();
        ChatMessage chatMessage = inputData.getChatMessage();

        if (sdkGroup != null) {
            List<ChatMessageProcessingTask> tasks = new ArrayList<>();

            // Only USER mentions that carry both an id and info, and whose id is not found in the
            // group, contribute; for two user mentions where only the second is a non-member,
            // addedEmails holds just the second's info. The same non-member mentioned twice is
            // added twice.
            if (inputData.shouldAddMentionedNewUsersToGroup()) {
                List<ChatTextMention> mentions = chatMessage.getTextMentions();

                List<String> addedEmails = new ArrayList<>();
                for (ChatTextMention mention : mentions) {
                    if (mention.getObjectType() == ChatTextMention.ObjectType.USER
                            && mention.getObjectInfo() != null
                            && mention.getObjectId() != null) {
                        UserId mentionId = new UserId(mention.getObjectId());
                        if (sdkGroup.getGroup().userInGroupById(mentionId) == null) {
                            String email = mention.getObjectInfo();
                            addedEmails.add(email);
                        }

                    }
                }

                if (!addedEmails.isEmpty()) {
                    // A single EditGroup built from the current group carries every new email, so
                    // one update task covers all the mentions.
                    EditGroup editGroup = new EditGroup(sdkGroup.getGroup());
                    editGroup.setAddedEmails(addedEmails);
                    UpdateGroupProcessingTask task = new UpdateGroupProcessingTask(chatMessage, this);
                    task.setEditGroup(editGroup);
                    tasks.add(task);
                }
            }
            // put replaces any list already registered for this message id.
            if (!tasks.isEmpty()) {
                taskAccessLock.lock();
                 this.tasks.put(chatMessage.getId(), tasks);
                taskAccessLock.unlock();

                // One blocking task is enough to flag the whole message, so the scan stops at the
                // first.
                for (ChatMessageProcessingTask task : tasks) {
                    if (task.isBlocking()) {
                        chatMessage.setHasToBeProcessed(true);
                        break;
                    }
                }
            }
        }
        return chatMessage;
    }

    /**
     * Removes the finished task from a copy of its message's list; a failed task clears the list,
     * so the remaining tasks never run. An empty list removes the entry and reports completion
     * with this task's failed and cancelled flags; otherwise the next task is started. The lock is
     * released before either call, so starting a task or notifying the listener runs outside it.
     */
    @Override

    public void onFinished(ChatMessageProcessingTask task, boolean cancelled) {
        taskAccessLock.lock();
         List<ChatMessageProcessingTask> msgTasksList = this.tasks.get(task.getMessageId());
        // task was deleted as a result of a failure, or processing was completed
        if (msgTasksList == null) {
            taskAccessLock.unlock();
            return;
        }
        List<ChatMessageProcessingTask> messageTasks = new ArrayList<>(msgTasksList);

        if (task.mFailed.get()) {
            messageTasks.clear();
        } else {
            messageTasks.remove(task);
        }
        if (messageTasks.isEmpty()) {
            this.tasks.remove(task.getMessageId());
        } else {
            this.tasks.put(task.getMessageId(), messageTasks);
        }

        taskAccessLock.unlock();

        // all tasks finished process message
        if (messageTasks.isEmpty()) {
            this.completeProcessingForMessage(task.getMessageId(), task.mFailed.get(), task.mCancelled.get());
        }
        else {
            this.startNextTaskForMessage(task.getMessageId());
        }
    }

    /**
     * True only when a non-empty list is registered for the message's id.
     */
    public boolean messageHasRegisteredTasksToProcess(ChatMessage message) {
        taskAccessLock.lock();
        List<ChatMessageProcessingTask> messageTasks = this.tasks.get(message.getId());
        taskAccessLock.unlock();
        return (messageTasks != null && !messageTasks.isEmpty());
    }

    /**
     * With nothing registered, the message counts as finished without failure at once. Because
     * onFinished removes finished tasks, the head is always the next pending one, and the mStarted
     * check keeps a second call from starting it again.
     */
    public void startNextTaskForMessage(String messageId) {

        taskAccessLock.lock();
        List<ChatMessageProcessingTask> messageTasks = this.tasks.get(messageId);
        taskAccessLock.unlock();

        if (messageTasks == null || messageTasks.isEmpty()) {
            completeProcessingForMessage(messageId, false, false);
            return;
        }

        // start the first pending task unless it already started execution
        ChatMessageProcessingTask chatMessageProcessingTask = messageTasks.get(0);
        if (!chatMessageProcessingTask.mStarted.get()) {
            chatMessageProcessingTask.start();
        }
    }

    /**
     * A collected listener makes get() return null, and the resulting NullPointerException is
     * caught and logged instead of propagating.
     */
    private void completeProcessingForMessage(String messageId, boolean failed, boolean cancelled) {
        mLogger.d("-completeProcessingForMessage : " + messageId);
        try {
            this.listenerWeakReference.get().onMessageProcessingFinished(messageId, failed, cancelled);
        }
        catch (NullPointerException nullpointer) {
            mLogger.d("no listener onFinished : " + messageId);
        }
    }

    public interface Listener {
        void onMessageProcessingFinished(String messageId, boolean failed, boolean cancelled);
    }
}
