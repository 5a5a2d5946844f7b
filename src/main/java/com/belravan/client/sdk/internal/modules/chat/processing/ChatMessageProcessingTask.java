package com.belravan.client.sdk.internal.modules.chat.processing;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One step that has to finish before a chat message is sent. A blocking task holds the message
 * back until it completes. Subclasses do their work in start and call completeTask when done.
 */
public abstract class ChatMessageProcessingTask {

    public interface Listener {
        <T extends ISdkProxy> T getSdkProxy();

        ApiProxy getApiProxy();

        void onFinished(ChatMessageProcessingTask task, boolean cancelled);
    }

    protected final Logger mLogger = new Logger(this);
    protected final WeakReference<Listener> listenerWeakReference;
    protected boolean isBlocking;
    final AtomicBoolean mStarted = new AtomicBoolean();
    final AtomicBoolean mFailed = new AtomicBoolean();
    final AtomicBoolean mCancelled = new AtomicBoolean();
    private final String messageId;

    public ChatMessageProcessingTask(ChatMessage message, Listener listener) {
        this.messageId = message.getId();
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    void start() {
        mStarted.set(true);
    }

    void cancel() {
        mCancelled.set(true);
    }

    /**
     * Tells the listener that this task is over.
     */
    protected void completeTask() {
        Listener listener = listenerWeakReference.get();
        if (listener != null) {
            listener.onFinished(this, mCancelled.get());
        }
    }
}
