/*
 * Sends the group edit prepared for a chat message (adding newly mentioned users) through the
 * SdkProxy as a blocking processing task. setEditGroup must run before start, which issues the
 * request and keeps the returned call. The task fails when the update reports an error or the
 * proxy cannot be reached. cancel aborts both the proxy's current update and the stored call, and
 * completion is reported in every path through completeTask.
 */
package com.belravan.client.sdk.internal.modules.chat.processing;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkProxy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

public class UpdateGroupProcessingTask extends ChatMessageProcessingTask {
    private EditGroup editGroup;
    /**
     * Holds the call returned by updateGroup so cancel can hand it to ApiUtil.cancelOperation.
     */
    private final AtomicReference<Call> call = new AtomicReference<>();

    public UpdateGroupProcessingTask(ChatMessage message, ChatMessageProcessingTask.Listener listener) {
        super(message, listener);
        // Being blocking makes ChatMessageProcessing mark the message with hasToBeProcessed.
        this.isBlocking = true;
    }

    public EditGroup getEditGroup() {
        return editGroup;
    }

    public void setEditGroup(EditGroup editGroup) {
        this.editGroup = editGroup;
    }

    @Override
    void start() {
        super.start();

        try {
            SdkProxy proxy = this.listenerWeakReference.get().getSdkProxy();
            this.call.set(proxy.updateGroup(editGroup, new IApiProxy.onGroupDetailsUpdatedListener() {
                @Override
                public void onGroupDetailsUpdated(Map<String, ?> info, SdkErrorMessage error) {
                    // A response arriving after cancel is ignored, since cancel has already
                    // completed the task.
                    if (!mCancelled.get()) {
                        mFailed.set(error != null);
                        completeTask();
                    }
                }
            }));
        }
        catch (NullPointerException npe) {
            mFailed.set(true);
            this.completeTask();
        }
    }

    @Override
    void cancel() {
        super.cancel();

        try {
            SdkProxy proxy = this.listenerWeakReference.get().getSdkProxy();
            proxy.cancelCurrentUpdateGroup();
            ApiUtil.cancelOperation(this.call, "update group", mLogger);
        }
        catch (NullPointerException ignored) {
        }
        finally {
            // Runs even when the proxy lookup throws, so a cancelled task is always completed.
            completeTask();
        }
    }
}
