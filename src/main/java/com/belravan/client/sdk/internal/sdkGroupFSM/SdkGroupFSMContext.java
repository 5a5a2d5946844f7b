/*
 * Drives one group connection through eight states (Disconnected, DelayedConnection,
 * ServerSIPAddressReceiving, MediaChannelConnecting, Connected, Disconnecting,
 * MediaChannelDisconnected, TemporaryDisconnected) and forwards every side effect to a
 * SdkGroupFSMProxy owner. Each public event method records its own name, then hands the event to
 * the current state object, which picks a branch from owner queries, runs owner actions and sets
 * the next state. A transition that leaves its state calls exit, clears the state, runs its
 * actions and then, in a finally block, sets the new state and runs its entry. A transition that
 * stays put saves the current state and restores it without running exit or entry. Events a state
 * does not handle are either ignored with only debug output or sent to Default, which throws
 * TransitionUndefinedException unless the state overrides it. Custom serialization saves only
 * state ids, so the transient owner must be supplied again through setOwner after reading.
 */
package com.belravan.client.sdk.internal.sdkGroupFSM;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Stack;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Context object shared by every state: it holds the current state and state stack inherited from
 * FSMContext plus the owner that performs the real work. All states are static singletons with no
 * fields of their own, so this context and the owner carry all per-connection data. Events are
 * synchronized on this instance, so two threads can never run transitions on one context at the
 * same time.
 */
public class SdkGroupFSMContext extends FSMContext implements Serializable
{
    //---------------------------------------------------------------
    // Member methods.
    //

    public SdkGroupFSMContext(SdkGroupFSMProxy owner)
    {
        // The context starts in Disconnected, but its entry actions do not run here; they only run
        // once enterStartState is called.
        super(SdkGroupMap.Disconnected);

        // The owner may be null here, which nothing in the constructor checks; every state action
        // dereferences it through getOwner, so a null owner fails on the first event.
        _owner = owner;
    }


    /**
     * Allows starting from any of the eight SdkGroupMap states instead of Disconnected; as with
     * the other constructor, that state's entry actions wait until enterStartState.
     */
    public SdkGroupFSMContext(SdkGroupFSMProxy owner, SdkGroupFSMProxyState state)
    {
        super(state);

        _owner = owner;
    }


    /**
     * Runs the current state's entry actions once, without exit or a state change. For the default
     * start state this calls resetAllAdditionalInfoOnFullyDisconnected(true) and clears the
     * connection-established-once flag. It should be called once after construction and before the
     * first event, or the owner will not have been reset.
     */
    @Override
    public synchronized void enterStartState()
    {
        getState().entry(this);
        return;
    }


    /**
     * Every event method follows this pattern: store the event name in _transition, dispatch to
     * the current state, then clear the name. The name is stored first because Default reads
     * getTransition() to build its exception message. If the state throws, the reset to an empty
     * string is skipped. Only Disconnected handles connectToGroup; TemporaryDisconnected and
     * Disconnecting ignore it, and the other five states throw TransitionUndefinedException.
     */
    public synchronized void connectToGroup(GroupId groupId, Map<String, Object> connectData)
    {
        _transition = "connectToGroup";
        getState().connectToGroup(this, groupId, connectData);
        _transition = "";
        return;
    }


    /**
     * Handled only by DelayedConnection, where the delay timer ending starts the real connect. In
     * every other state the intermediate default class turns it into a debug-only no-op, so a late
     * timer callback after leaving DelayedConnection does not change state.
     */
    public synchronized void connectionDelayEnded()
    {
        _transition = "connectionDelayEnded";
        getState().connectionDelayEnded(this);
        _transition = "";
        return;
    }


    /**
     * Only Connected, ServerSIPAddressReceiving and MediaChannelConnecting act on this, and all
     * three stay in their current state without rerunning entry. Every other state ignores it.
     */
    public synchronized void disconnectRealChannel(boolean isUserLastInGroupUpdate)
    {
        _transition = "disconnectRealChannel";
        getState().disconnectRealChannel(this, isUserLastInGroupUpdate);
        _transition = "";
        return;
    }


    /**
     * The user-driven disconnect. Connected and MediaChannelConnecting move to Disconnecting,
     * ServerSIPAddressReceiving moves to MediaChannelDisconnected, DelayedConnection and
     * TemporaryDisconnected go straight to Disconnected, Disconnecting and
     * MediaChannelDisconnected ignore it, and Disconnected re-enters itself through Default.
     */
    public synchronized void disconnectWithNextGroupId(GroupId nextGroupId)
    {
        _transition = "disconnectWithNextGroupId";
        getState().disconnectWithNextGroupId(this, nextGroupId);
        _transition = "";
        return;
    }


    /**
     * Acted on by Connected and MediaChannelConnecting, which stay put, and by
     * ServerSIPAddressReceiving and DelayedConnection, which may move toward
     * MediaChannelConnecting. Other states ignore it.
     */
    public synchronized void establishConnectionToRealChannel(boolean isSecondUserJoined)
    {
        _transition = "establishConnectionToRealChannel";
        getState().establishConnectionToRealChannel(this, isSecondUserJoined);
        _transition = "";
        return;
    }

    /**
     * Only MediaChannelConnecting acts on this. Connected explicitly ignores it; Disconnecting and
     * TemporaryDisconnected ignore it through their Default; Disconnected re-enters itself;
     * DelayedConnection, ServerSIPAddressReceiving and MediaChannelDisconnected throw
     * TransitionUndefinedException.
     */
    public synchronized void mediaChannelConnected()
    {
        _transition = "mediaChannelConnected";
        getState().mediaChannelConnected(this);
        _transition = "";
        return;
    }


    /**
     * Acted on by Connected (retry or temporary disconnect), MediaChannelConnecting (retry or give
     * up) and Disconnecting (continue the disconnect). The remaining states ignore it.
     */
    public synchronized void mediaChannelDisconnected()
    {
        _transition = "mediaChannelDisconnected";
        getState().mediaChannelDisconnected(this);
        _transition = "";
        return;
    }


    /**
     * Only TemporaryDisconnected acts on this; everywhere else it is a no-op.
     */
    public synchronized void reconnect()
    {
        _transition = "reconnect";
        getState().reconnect(this);
        _transition = "";
        return;
    }


    /**
     * Acted on by ServerSIPAddressReceiving, which stays put, and by MediaChannelConnecting, which
     * may move to Connected. Disconnected re-enters itself; Disconnecting and
     * TemporaryDisconnected ignore it; DelayedConnection, Connected and MediaChannelDisconnected
     * throw.
     */
    public synchronized void serverConnected(Map<String, Object> connectionInfo)
    {
        _transition = "serverConnected";
        getState().serverConnected(this, connectionInfo);
        _transition = "";
        return;
    }


    /**
     * Acted on by ServerSIPAddressReceiving and MediaChannelConnecting, which choose between
     * TemporaryDisconnected and Disconnected based on whether a connection was ever established.
     * Disconnected re-enters itself, Disconnecting and TemporaryDisconnected ignore it, and
     * DelayedConnection, Connected and MediaChannelDisconnected throw.
     */
    public synchronized void serverConnectionFailed()
    {
        _transition = "serverConnectionFailed";
        getState().serverConnectionFailed(this);
        _transition = "";
        return;
    }


    /**
     * Only MediaChannelDisconnected acts on this, finishing a disconnect by moving to
     * Disconnected; other states ignore it.
     */
    public synchronized void serverDisconnected()
    {
        _transition = "serverDisconnected";
        getState().serverDisconnected(this);
        _transition = "";
        return;
    }


    /**
     * Only MediaChannelDisconnected acts on this; it reports the failure but still ends in
     * Disconnected.
     */
    public synchronized void serverDisconnectionFailed()
    {
        _transition = "serverDisconnectionFailed";
        getState().serverDisconnectionFailed(this);
        _transition = "";
        return;
    }


    /**
     * Handled by six states, each ending in either TemporaryDisconnected or Disconnected.
     * Disconnected re-enters itself through Default, and TemporaryDisconnected ignores it because
     * it is already temporarily disconnected.
     */
    public synchronized void sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)
    {
        _transition = "sessionTemporaryDisconnected";
        getState().sessionTemporaryDisconnected(this, reason);
        _transition = "";
        return;
    }


    /**
     * Only ServerSIPAddressReceiving acts on this; a SIP address that arrives in any other state
     * is dropped without a state change.
     */
    public synchronized void sipAddressReceived(Map<String, Object> connectData)
    {
        _transition = "sipAddressReceived";
        getState().sipAddressReceived(this, connectData);
        _transition = "";
        return;
    }


    /**
     * Only ServerSIPAddressReceiving acts on this. Disconnected re-enters itself, Disconnecting
     * and TemporaryDisconnected ignore it, and DelayedConnection, MediaChannelConnecting,
     * Connected and MediaChannelDisconnected throw TransitionUndefinedException.
     */
    public synchronized void sipAddressReceivingFailed()
    {
        _transition = "sipAddressReceivingFailed";
        getState().sipAddressReceivingFailed(this);
        _transition = "";
        return;
    }


    /**
     * Only TemporaryDisconnected acts on this; elsewhere a stale timer firing is a no-op.
     */
    public synchronized void temporaryDisconnectTimedOut()
    {
        _transition = "temporaryDisconnectTimedOut";
        getState().temporaryDisconnectTimedOut(this);
        _transition = "";
        return;
    }


    //---------------------------------------------------------------
    // Member data.
    //

    transient private SdkGroupFSMProxy _owner;


    //---------------------------------------------------------------
    // Inner classes.
    //
    static final class SdkGroupMap_Connected extends SdkGroupMap_Default
    {
        /**
         * Connected state, reached only from MediaChannelConnecting once both media and server are
         * up. Four of its handlers leave it: disconnectWithNextGroupId goes to Disconnecting,
         * mediaChannelDisconnected goes to MediaChannelConnecting, ServerSIPAddressReceiving or
         * TemporaryDisconnected, and sessionTemporaryDisconnected goes to TemporaryDisconnected;
         * disconnectRealChannel and establishConnectionToRealChannel stay put.
         */
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_Connected(String name, int id)
        {
            // Private so that the only instance is the SdkGroupMap.Connected constant; states are
            // compared and serialized by identity and id, so extra instances would break valueOf
            // and readObject.
            super(name, id);
        }


        /**
         * Runs on each move into Connected but not on transitions that stay in Connected.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            // Setting this flag is what later makes ServerSIPAddressReceiving and
            // MediaChannelConnecting treat a failure as temporary (TemporaryDisconnected) instead
            // of final (Disconnected). Disconnecting, MediaChannelDisconnected and Disconnected
            // clear it again on entry.
            ctxt.setConnectionEstablishedOnce(true);
            // A left-alone timer started by disconnectRealChannel in an earlier Connected stay is
            // cancelled here, so it cannot fire after a fresh connection.
            ctxt.invalidateLeftAloneAutoDisconnectTimer();
            ctxt.startConnectedTimeCounter();
            ctxt.notifyAboutConnectedState(true);

            return;
        }


        /**
         * Handles the real channel going away while the session stays up: the state does not
         * change and entry does not rerun, so the connected-time counter keeps running. The
         * channel is muted and the owner starts a left-alone auto-disconnect timer, with the flag
         * passed straight through.
         */
        protected void disconnectRealChannel(SdkGroupFSMContext context, boolean isUserLastInGroupUpdate)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
            }

            // Clear out the previous state.
            context.clearState();

            // The finally block always restores the saved Connected state, so an exception from an
            // owner action still leaves the context with a current state instead of the cleared
            // one.
            try
            {
                // Muting comes before the connected-state notice and the timer, so listeners told
                // about the state already see a muted channel.
                ctxt.setChannelMuted(true);
                ctxt.notifyAboutConnectedState(true);
                ctxt.startLeftAloneAutoDisconnectTimer(isUserLastInGroupUpdate);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
                }

                // Move to the new state.
                context.setState(endState);
            }

            return;
        }


        /**
         * Starts a user disconnect that completes in steps: here the media channel is dropped and
         * the state becomes Disconnecting; Disconnecting then waits for mediaChannelDisconnected
         * to start the server disconnect and move to MediaChannelDisconnected, which waits for
         * serverDisconnected or serverDisconnectionFailed before reaching Disconnected, where the
         * task is ended.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Opens a task that this transition does not close; markTaskAsEnded is only called
                // once the later steps through MediaChannelDisconnected or Disconnecting reach
                // Disconnected.
                ctxt.markTaskAsStarted();

                // The session is told a disconnect has started here; MediaChannelDisconnected
                // later reports success or failure for the same disconnect.
                ctxt.notifySessionOnDisconnectEventStarted();

                // Stop current media.

                ctxt.stopCurrentMediaSounds();
                // Dropping the channel is expected to produce the mediaChannelDisconnected event
                // that Disconnecting waits for; Connected's own mediaChannelDisconnected handler
                // is not reached because the state is Disconnecting by then.
                ctxt.dropMediaChannel();

                // The microphone is unmuted and listeners are notified with the next group before
                // the current group is marked disconnected, so the switch is announced before the
                // model changes.
                ctxt.unmuteMicAndNotify(nextGroupId);

                ctxt.updateDisconnectedGroup();

                // Media sound should be played right after switching to next group
                ctxt.playMediaOnDisconnectToGroup(nextGroupId);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.disconnectWithNextGroupId(GroupId nextGroupId)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnecting);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Another user becoming reachable while already connected: the state stays Connected
         * without rerunning entry. Both auto-disconnect timers are cancelled and the
         * connected-time counter restarts, then sounds switch and the channel is unmuted.
         */
        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.establishConnectionToRealChannel(boolean isSecondUserJoined)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Both timers are cancelled because either may be running here: the left-alone
                // timer from disconnectRealChannel and the auto-disconnect timer started when the
                // user connected alone.
                ctxt.invalidateLeftAloneAutoDisconnectTimer();
                ctxt.invalidateAutoDisconnectTimer();
                ctxt.startConnectedTimeCounter();

                ctxt.notifyAboutConnectedState(true);
                // Current sounds are stopped before the second-user sound plays so the two do not
                // overlap.
                ctxt.stopCurrentMediaSounds();

                ctxt.playMediaOnSecondUserJoined();
                // Unmuting is the last step, after the sound switch, reversing the mute that
                // disconnectRealChannel applied.
                ctxt.setChannelMuted(false);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Move to the new end state.
                context.setState(endState);
            }

            return;
        }


        /**
         * Explicitly ignored while connected; only debug lines are written and the state,
         * including entry actions, is untouched. Without this override the event would reach
         * Default and throw.
         */
        protected void mediaChannelConnected(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.mediaChannelConnected()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.mediaChannelConnected()");
            }

            return;
        }


        /**
         * Guards are tested in order. With canStartMediaConnectionRetry() true and
         * groupConnectData() non-null the media reconnects directly and the state becomes
         * MediaChannelConnecting; with retry allowed but no data a SIP address is requested and
         * the state becomes ServerSIPAddressReceiving; with retry refused the state becomes
         * TemporaryDisconnected. The debug line before the guard is written in every branch.
         */
        protected void mediaChannelDisconnected(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            // canStartMediaConnectionRetry() is evaluated again in the else-if when the first
            // guard fails; both calls must give the same answer within one event for the branch
            // choice to be consistent.
            if (ctxt.canStartMediaConnectionRetry() && ctxt.groupConnectData() != null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // The retry count is raised before the reconnect attempt, so the next
                    // mediaChannelDisconnected sees the updated count when
                    // canStartMediaConnectionRetry decides whether another retry is allowed.
                    ctxt.incrementNumberOfMediaRetries();

                    ctxt.playTempDisconnectStartedMessage();

                    // The owner is put in a reconnecting state before the media connect is
                    // started, and MediaChannelConnecting's entry then sends its connecting
                    // notice.
                    ctxt.setReconnectingState();

                    // Retry the media connection with the latest connect data.
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), ctxt.isUserAloneInGroup());
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.mediaChannelDisconnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else if (ctxt.canStartMediaConnectionRetry())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Same counting rule as the direct-retry branch: the increment happens before
                    // the SIP request, so each attempt counts toward the retry limit whichever
                    // path it takes.
                    ctxt.incrementNumberOfMediaRetries();

                    ctxt.playTempDisconnectStartedMessage();

                    ctxt.setReconnectingState();

                    // No connect data is available, so the retry must first obtain a SIP address;
                    // sipAddressReceived in ServerSIPAddressReceiving then connects the media.
                    ctxt.receiveSIPAddress();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.mediaChannelDisconnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Unlike sessionTemporaryDisconnected, which stores the reason it receives,
                    // this branch clears any stored reason before TemporaryDisconnected is
                    // entered, because the loss comes from exhausted media retries.
                    ctxt.resetTempDisconnectStateTransitionReason();

                    // Give up on trying to re-establish the connection.
                    ctxt.notifySystemOnMediaConnectionFailed();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.mediaChannelDisconnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * A session-level interruption while connected always moves to TemporaryDisconnected, with
         * no guard. Only the reason is stored here; muting, dropping media, stopping sounds and
         * starting the temporary-disconnect timer are done by TemporaryDisconnected's entry.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Connected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Connected.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // The reason is stored before entry runs, so
                // notifyAboutTemporaryDisconnectedStateAndStartTimer in that entry can report it.
                ctxt.setTempDisconnectStateTransitionReason(reason);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Connected.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.TemporaryDisconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }
    }

    /**
     * ServerSIPAddressReceiving state: waits for a SIP address so the media channel can be
     * connected. Entered from Disconnected and DelayedConnection without connect data, and from
     * Connected, MediaChannelConnecting and TemporaryDisconnected when a retry or reconnect has no
     * data. It leaves for MediaChannelConnecting on an address or a real-channel connect with
     * data, and for TemporaryDisconnected or Disconnected on failure.
     */
    static final class SdkGroupMap_ServerSIPAddressReceiving extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_ServerSIPAddressReceiving(String name, int id)
        {
            super(name, id);
        }


        /**
         * Shares its entry notice with MediaChannelConnecting, so listeners see a connecting state
         * through both the SIP and media steps.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            ctxt.notifyAboutMediaConnectingState();
            return;
        }


        /**
         * Stays in the state and only resends the connecting notice; unlike Connected and
         * MediaChannelConnecting it does not mute the channel, since no media channel has been
         * connected at this step.
         */
        protected void disconnectRealChannel(SdkGroupFSMContext context, boolean isUserLastInGroupUpdate)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.notifyAboutMediaConnectingState();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
                }

                // Move to the new state.
                context.setState(endState);
            }

            return;
        }


        /**
         * Disconnect before media exists: pending server connect and SIP requests are cancelled
         * and the server disconnect is started here, so the state skips Disconnecting and goes
         * straight to MediaChannelDisconnected to wait for serverDisconnected or
         * serverDisconnectionFailed.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Both in-flight operations are cancelled first so a late reply cannot arrive as
                // serverConnected or sipAddressReceived while disconnecting; in
                // MediaChannelDisconnected a late sipAddressReceived is ignored but a late
                // serverConnected would throw.
                ctxt.cancelServerConnectOperationToGroup();
                ctxt.cancelReceiveSIPAddressOperation();

                ctxt.notifySessionOnDisconnectEventStarted();

                // The server disconnect is requested before sounds are stopped, as the following
                // comment requires.
                ctxt.startServerDisconnectOperation();

                // Media should be stopped after starting disconnect
                ctxt.stopCurrentMediaSounds();

                // The remaining steps match the other disconnect paths: unmute and announce the
                // next group, mark the current group disconnected, then play the switch sound.
                ctxt.unmuteMicAndNotify(nextGroupId);

                ctxt.updateDisconnectedGroup();

                // Media sound should be played right after switching to next group
                ctxt.playMediaOnDisconnectToGroup(nextGroupId);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.disconnectWithNextGroupId(GroupId nextGroupId)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.MediaChannelDisconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Another user became reachable while still waiting for the SIP address. If the owner
         * already has connect data, the SIP request is dropped and media connects with the latest
         * data, passing false as the second argument; without data, only the dial sound stops and
         * the state remains, still waiting for the address.
         */
        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            // groupConnectData() is the guard but latestConnectData() is what is passed to
            // connectToMediaChannel; both come from the owner, which decides how they relate.
            if (ctxt.groupConnectData() != null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelReceiveSIPAddressOperation();
                    ctxt.stopPlayingDialSound();
                    // The SIP request is cancelled before the connect starts, so a
                    // sipAddressReceived that arrives later reaches MediaChannelConnecting, which
                    // ignores it, instead of starting a second connect.
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), false);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Save the end state.
                SdkGroupFSMProxyState endState = context.getState();

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.stopPlayingDialSound();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                    }

                    // Move to the new end state.
                    context.setState(endState);
                }
            }

            return;
        }


        /**
         * The server side confirming first does not change state: the user mute state is synced
         * and the group model updated, while the state keeps waiting for the SIP address. The move
         * to Connected happens later in MediaChannelConnecting.
         */
        protected void serverConnected(SdkGroupFSMContext context, Map<String, Object> connectionInfo)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.serverConnected(Map<String, Object> connectionInfo)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Mute state is synced before the group model is updated with the connection info.
                ctxt.syncUserMutedState();
                ctxt.updateConnectedGroupWithConnectionInfo(connectionInfo);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.serverConnected(Map<String, Object> connectionInfo)");
                }

                // Move to the new state.
                context.setState(endState);
            }

            return;
        }


        /**
         * Chooses by whether Connected was ever reached since the last full disconnect. Example: a
         * reconnect from TemporaryDisconnected whose server connect fails, with the flag true,
         * goes back to TemporaryDisconnected; a first-time connect with the flag false ends in a
         * full teardown to Disconnected.
         */
        protected void serverConnectionFailed(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            if (ctxt.connectionEstablishedOnce())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.serverConnectionFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Only the SIP request needs cancelling here; the server connect operation has
                    // already ended in failure.
                    ctxt.cancelReceiveSIPAddressOperation();

                    ctxt.resetTempDisconnectStateTransitionReason();

                    // The task ends here, and TemporaryDisconnected's entry then starts a new one
                    // with markTaskAsStarted.
                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.serverConnectionFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.serverConnectionFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Full teardown order, shared by the other failure paths: cancel pending work,
                    // tell the client the connection failed, stop sounds, unmute toward the
                    // silence group, mark the group disconnected, stop channel management and end
                    // the task.
                    ctxt.cancelReceiveSIPAddressOperation();

                    ctxt.notifyClientOnSystemFailedGroupConnection();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    ctxt.updateDisconnectedGroup();

                    // Matches the startManagingChannels call made when Disconnected.connectToGroup
                    // entered this state.
                    ctxt.stopManagingChannels();
                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.serverConnectionFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * Same split as serverConnectionFailed, on the connection-established-once flag, but here
         * the server connect is still outstanding, so both it and the SIP request are cancelled on
         * either branch. On the temporary branch the reason is stored for TemporaryDisconnected's
         * entry.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            if (ctxt.connectionEstablishedOnce())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelServerConnectOperationToGroup();
                    ctxt.cancelReceiveSIPAddressOperation();

                    ctxt.setTempDisconnectStateTransitionReason(reason);

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelServerConnectOperationToGroup();
                    ctxt.cancelReceiveSIPAddressOperation();

                    ctxt.notifyClientOnSystemFailedGroupConnection();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    ctxt.updateDisconnectedGroup();

                    ctxt.stopManagingChannels();
                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * Receiving the SIP address completes this step: the group is updated with the SIP data
         * and media connects straight away with that same map, not with latestConnectData(),
         * passing whether the user is alone. The state always becomes MediaChannelConnecting.
         */
        protected void sipAddressReceived(SdkGroupFSMContext context, Map<String, Object> connectData)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceived(Map<String, Object> connectData)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // The group is updated before connecting so the owner's stored connect data
                // reflects the new address when MediaChannelConnecting later retries with
                // latestConnectData().
                ctxt.updateGroupWithSipConnectData(connectData);

                // Connect to the media channel with the received connect data.
                ctxt.connectToMediaChannel(connectData, ctxt.isUserAloneInGroup());
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceived(Map<String, Object> connectData)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.MediaChannelConnecting);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Mirrors serverConnectionFailed with the roles swapped: the SIP request has already
         * failed, so it is the still-running server connect operation that gets cancelled. The
         * connection-established-once flag again chooses TemporaryDisconnected or a full teardown
         * to Disconnected.
         */
        protected void sipAddressReceivingFailed(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.ServerSIPAddressReceiving");
            }

            if (ctxt.connectionEstablishedOnce())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceivingFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelServerConnectOperationToGroup();

                    ctxt.resetTempDisconnectStateTransitionReason();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceivingFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceivingFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelServerConnectOperationToGroup();

                    ctxt.notifyClientOnSystemFailedGroupConnection();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    ctxt.updateDisconnectedGroup();

                    ctxt.stopManagingChannels();
                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.ServerSIPAddressReceiving.sipAddressReceivingFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }
    }

    /**
     * TemporaryDisconnected state: the connection was lost after having been up, and the owner's
     * temporary-disconnect timer is running. It leaves only on disconnectWithNextGroupId,
     * reconnect or temporaryDisconnectTimedOut; its Default override and the no-op handlers make
     * every other event a silent no-op.
     */
    static final class SdkGroupMap_TemporaryDisconnected extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_TemporaryDisconnected(String name, int id)
        {
            super(name, id);
        }


        /**
         * Entry tears down media and opens a task. The order matters: previous media info is saved
         * before the server and retry counters are reset and before the media channel is dropped,
         * and the auto-disconnect timer is cancelled before the temporary-disconnect timer is
         * started, so the two timers do not run together.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            // A task opens on every entry, which is why the paths into this state end their own
            // task just before setting it.
            ctxt.markTaskAsStarted();

            ctxt.setPrevMediaStateInfo();

            ctxt.resetServerSuccessfulConnectionState();

            ctxt.resetMediaRetriesAdditionalInfo();

            ctxt.invalidateAutoDisconnectTimer();

            ctxt.notifyAboutTemporaryDisconnectedStateAndStartTimer();

            // The channel is muted before sounds stop and media is dropped, then the
            // temporary-disconnect message plays last over the now-silent channel.
            ctxt.setChannelMuted(true);

            ctxt.stopCurrentMediaSounds();

            ctxt.dropMediaChannelOnTemporaryDisconnect();

            ctxt.playTempDisconnectStartedMessage();

            return;
        }


        /**
         * Overrides Default so that events which would otherwise throw, such as connectToGroup,
         * serverConnected or sessionTemporaryDisconnected, are ignored while temporarily
         * disconnected; only debug output is written and the state and its timer stay as they are.
         */
        protected void Default(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.TemporaryDisconnected");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.Default()");
            }

            return;
        }


        /**
         * Leaving a temporary disconnect for another group goes straight to Disconnected: no media
         * or server connection is left to tear down, so only the timer is cancelled before the
         * usual unmute, group update and switch sound, and the task opened on entry is ended.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.TemporaryDisconnected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // The temporary-disconnect timer is cancelled first on every exit path from this
                // state, so it cannot fire temporaryDisconnectTimedOut afterwards; in Disconnected
                // that event would be ignored anyway.
                ctxt.invalidateTemporaryDisconnectTimer();

                ctxt.unmuteMicAndNotify(nextGroupId);

                ctxt.updateDisconnectedGroup();

                // Media sound should be played right after switching to next group
                ctxt.playMediaOnDisconnectToGroup(nextGroupId);

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.disconnectWithNextGroupId(GroupId nextGroupId)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Guards in order: if the user is alone in the group, reconnecting is abandoned and the
         * user is moved to the silence group in Disconnected; otherwise, with connect data, media
         * reconnects and the state becomes MediaChannelConnecting; without data a SIP address is
         * requested and the state becomes ServerSIPAddressReceiving. The last two branches also
         * restart the server connect operation.
         */
        protected void reconnect(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.TemporaryDisconnected");
            }

            if (ctxt.isUserAloneInGroup())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.reconnect()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.invalidateTemporaryDisconnectTimer();

                    // The silence group stands in for a next group here, so the unmute and
                    // switch-sound calls match the user-requested disconnect path.
                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    ctxt.updateDisconnectedGroup();

                    ctxt.playMediaOnDisconnectToGroup(ctxt.silenceGroupId());

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.reconnect()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else if (ctxt.groupConnectData() != null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.reconnect()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.invalidateTemporaryDisconnectTimer();

                    // The reconnecting state is set and its message played before the connect
                    // attempts are started.
                    ctxt.setReconnectingState();

                    ctxt.playTempDisconnectReconnectingMessage();

                    // The second argument is false here, whereas Connected's media retry passes
                    // isUserAloneInGroup(); this branch is only reached when isUserAloneInGroup()
                    // returned false.
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), false);

                    // The server connect restarts after media, since entry called
                    // resetServerSuccessfulConnectionState; serverConnected or
                    // serverConnectionFailed will then arrive in MediaChannelConnecting.
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.reconnect()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.reconnect()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.invalidateTemporaryDisconnectTimer();

                    ctxt.setReconnectingState();

                    ctxt.playTempDisconnectReconnectingMessage();

                    ctxt.receiveSIPAddress();

                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.reconnect()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * The temporary-disconnect timer expiring ends the attempt: the timer is invalidated, the
         * user is moved to the silence group, the timeout is announced and its message played, and
         * the task opened on entry is ended before moving to Disconnected.
         */
        protected void temporaryDisconnectTimedOut(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.TemporaryDisconnected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.TemporaryDisconnected.temporaryDisconnectTimedOut()");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.invalidateTemporaryDisconnectTimer();

                ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                ctxt.updateDisconnectedGroup();

                ctxt.notifyAboutTemporaryDisconnectTimedOut();

                ctxt.playTempDisconnectTimeoutMessage();

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.TemporaryDisconnected.temporaryDisconnectTimedOut()");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }
    }

    /**
     * DelayedConnection state, entered only from Disconnected.connectToGroup when the user is
     * alone in the target group. Entry starts a delay timer; the timer's connectionDelayEnded or
     * another user joining starts the real connect, while a disconnect or session loss goes to
     * Disconnected. Events it does not handle and that reach Default throw
     * TransitionUndefinedException.
     */
    static final class SdkGroupMap_DelayedConnection extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_DelayedConnection(String name, int id)
        {
            super(name, id);
        }


        /**
         * The delay timer is started on every entry; each exit path except connectionDelayEnded
         * invalidates it explicitly.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            ctxt.startDelayedConnectionTimer();

            return;
        }


        /**
         * The delay ended with the user still alone. With connect data the media connects at once,
         * passing true as the second argument, and the state becomes MediaChannelConnecting;
         * without data a SIP address is requested and the state becomes ServerSIPAddressReceiving.
         * Both branches start the dial sound prepared in Disconnected.connectToGroup and start the
         * server connect.
         */
        protected void connectionDelayEnded(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.DelayedConnection");
            }

            // Is connect data already available?
            if (ctxt.groupConnectData() != null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.connectionDelayEnded()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.startPlayingDialSound();
                    // When alone in group - we always connect to feedback (not real media)
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), true);
                    // The server connect starts only after the delay; Disconnected.connectToGroup
                    // deliberately did not start it on the alone branch.
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.connectionDelayEnded()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.connectionDelayEnded()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.startPlayingDialSound();
                    ctxt.receiveSIPAddress();
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.connectionDelayEnded()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * Disconnect while still waiting: nothing has been connected yet, so no server or media
         * teardown is needed. The delay timer is cancelled first, then sounds stop, the mic is
         * unmuted toward the next group, the switch sound plays and the task ends before
         * Disconnected.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.DelayedConnection");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.invalidateDelayedConnectionTimer();

                ctxt.stopCurrentMediaSounds();

                ctxt.unmuteMicAndNotify(nextGroupId);

                // Media sound should be played right after switching to next group
                ctxt.playMediaOnDisconnectToGroup(nextGroupId);

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.disconnectWithNextGroupId(GroupId nextGroupId)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Another user joined during the delay, so the wait is cut short: the timer is cancelled,
         * the dial sound stops, and the connection proceeds as in connectionDelayEnded except that
         * media connects with false as the second argument instead of true.
         */
        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.DelayedConnection");
            }

            // Is connect data already available?
            if (ctxt.groupConnectData() != null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // The timer is invalidated first so connectionDelayEnded cannot fire later and
                    // start a second connect; in the next states that event is ignored anyway.
                    ctxt.invalidateDelayedConnectionTimer();
                    ctxt.stopPlayingDialSound();
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), false);
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.invalidateDelayedConnectionTimer();
                    ctxt.stopPlayingDialSound();
                    ctxt.receiveSIPAddress();
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * A session loss during the delay always ends in Disconnected with a failure notice, since
         * Connected was never reached from here. The delay timer is cancelled before the teardown
         * steps.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.DelayedConnection");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.DelayedConnection.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.invalidateDelayedConnectionTimer();

                ctxt.notifyClientOnSystemFailedGroupConnection();

                ctxt.stopCurrentMediaSounds();

                ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                ctxt.stopManagingChannels();
                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.DelayedConnection.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }
    }

    /**
     * Disconnecting state: a user disconnect has dropped or cancelled the media channel and is
     * waiting for mediaChannelDisconnected. Its Default override ignores every other unhandled
     * event; only sessionTemporaryDisconnected ends the disconnect early.
     */
    static final class SdkGroupMap_Disconnecting extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_Disconnecting(String name, int id)
        {
            super(name, id);
        }


        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            // Passes false, where Disconnected's entry passes true; otherwise this entry matches
            // MediaChannelDisconnected's and Disconnected's.
            ctxt.resetAllAdditionalInfoOnFullyDisconnected(false);

            // Clearing the flag here means any later failure handler will treat the connection as
            // never established.
            ctxt.setConnectionEstablishedOnce(false);

            return;
        }


        /**
         * Makes events without a handler in this state, such as connectToGroup or serverConnected,
         * silent no-ops instead of exceptions, so replies to operations cancelled on the way in
         * cannot disrupt the disconnect.
         */
        protected void Default(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Disconnecting");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnecting.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnecting.Default()");
            }

            return;
        }


        /**
         * The media channel is confirmed gone, so the server disconnect is requested now and the
         * state becomes MediaChannelDisconnected to await its result.
         */
        protected void mediaChannelDisconnected(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Disconnecting");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnecting.mediaChannelDisconnected()");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Request to disconnect
                ctxt.startServerDisconnectOperation();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnecting.mediaChannelDisconnected()");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.MediaChannelDisconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * The session dropped mid-disconnect: the client is told the disconnect failed and the
         * task ends in Disconnected, with no server disconnect attempted.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Disconnecting");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.notifyClientOnSystemFailedOnGroupDisconnect();

                // No need to stop sounds (already stopped by user action)
                // No need to send "next group" (already sent by user action)

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }
    }

    /**
     * MediaChannelDisconnected state: media is down and a server disconnect is in progress,
     * started either by Disconnecting or directly by ServerSIPAddressReceiving. It ends in
     * Disconnected on serverDisconnected, serverDisconnectionFailed or
     * sessionTemporaryDisconnected.
     */
    static final class SdkGroupMap_MediaChannelDisconnected extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_MediaChannelDisconnected(String name, int id)
        {
            super(name, id);
        }


        /**
         * Same resets as Disconnecting's entry; when reached from Disconnecting they simply run a
         * second time.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            ctxt.resetAllAdditionalInfoOnFullyDisconnected(false);

            ctxt.setConnectionEstablishedOnce(false);

            return;
        }


        /**
         * A further disconnect request while the server disconnect is pending is dropped with only
         * debug output; the next-group switch was already handled by the first request.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelDisconnected");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelDisconnected.disconnectWithNextGroupId(GroupId nextGroupId)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelDisconnected.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            return;
        }


        /**
         * Successful end of a user disconnect: the session is told it succeeded and the task ends
         * before Disconnected, whose entry performs the full reset with true.
         */
        protected void serverDisconnected(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelDisconnected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelDisconnected.serverDisconnected()");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.notifySessionOnDisconnectEventSucceeded();

                // No need to stop sounds (already stopped by user action)
                // No need to send "next group" (already sent by user action)

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelDisconnected.serverDisconnected()");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * A failed server disconnect still ends in Disconnected: the client is told the group
         * disconnect failed, then the session is told the disconnect failed, and the task ends.
         */
        protected void serverDisconnectionFailed(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelDisconnected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelDisconnected.serverDisconnectionFailed()");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.notifyClientOnSystemFailedOnGroupDisconnect();

                // No need to stop sounds (already stopped by user action)
                // No need to mute etc (already done by user action)

                ctxt.notifySessionOnDisconnectEventFailed();

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelDisconnected.serverDisconnectionFailed()");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Unlike the two server replies, this path still has a server disconnect outstanding, so
         * it is cancelled before the client is told the disconnect failed.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelDisconnected");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelDisconnected.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.cancelServerDisconnectOperationToGroup();

                ctxt.notifyClientOnSystemFailedOnGroupDisconnect();

                // No need to stop sounds (already stopped by user action)
                // No need to mute etc (already done by user action)
                // No need to send "next group" (already sent by user action)

                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelDisconnected.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }
    }

    /**
     * MediaChannelConnecting state: a media connect is in flight and, usually, a server connect
     * too. It reaches Connected once both sides are up, in whichever order they report, retries
     * media on loss, and on failure goes to TemporaryDisconnected or Disconnected.
     */
    static final class SdkGroupMap_MediaChannelConnecting extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_MediaChannelConnecting(String name, int id)
        {
            super(name, id);
        }


        /**
         * Shares its entry notice with ServerSIPAddressReceiving; staying-put transitions here
         * resend the same notice without rerunning entry.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            ctxt.notifyAboutMediaConnectingState();
            return;
        }


        /**
         * Stays in the state: the channel is muted and the connecting notice resent. Unlike
         * Connected, no left-alone timer is started while still connecting.
         */
        protected void disconnectRealChannel(SdkGroupFSMContext context, boolean isUserLastInGroupUpdate)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.setChannelMuted(true);
                ctxt.notifyAboutMediaConnectingState();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
                }

                // Move to the new state.
                context.setState(endState);
            }

            return;
        }


        /**
         * Disconnect during connect: the pending server connect and the media connect attempt are
         * both cancelled and the state becomes Disconnecting, which waits for
         * mediaChannelDisconnected and then starts the server disconnect.
         */
        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.disconnectWithNextGroupId(GroupId nextGroupId)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Server state: Request can be in progress
                ctxt.cancelServerConnectOperationToGroup();

                ctxt.notifySessionOnDisconnectEventStarted();

                // Media: In connect, no need to pause. Stop currently playing dial.
                ctxt.stopCurrentMediaSounds();

                // Call state: Attempting number during call setup
                // Attempt to clear the state, e.g. hang up call.
                ctxt.cancelConnectToMediaChannel();

                // Unmute, group update and switch sound follow the same order as in Connected's
                // disconnect.
                ctxt.unmuteMicAndNotify(nextGroupId);

                // Set model to "disconnected" state.
                ctxt.updateDisconnectedGroup();

                // Media sound should be played right after switching to next group
                ctxt.playMediaOnDisconnectToGroup(nextGroupId);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.disconnectWithNextGroupId(GroupId nextGroupId)");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnecting);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Another user became reachable while media is still connecting. The state stays put: the
         * dial sound stops, the channel is unmuted and the auto-disconnect timer is cancelled,
         * then the connecting notice is resent.
         */
        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            // Save the end state.
            SdkGroupFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.establishConnectionToRealChannel(boolean isSecondUserJoined)");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                ctxt.stopPlayingDialSound();
                ctxt.setChannelMuted(false);
                ctxt.invalidateAutoDisconnectTimer();

                ctxt.notifyAboutMediaConnectingState();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.establishConnectionToRealChannel(boolean isSecondUserJoined)");
                }

                // Move to the new state.
                context.setState(endState);
            }

            return;
        }

        /**
         * Three guarded branches. If the owner reports the user not yet server-connected, the
         * state stays and only the retry count resets, waiting for serverConnected. Otherwise,
         * alone in the group, the connection message plays and an auto-disconnect timer starts
         * before Connected; with others present, the dial sound stops and the timer is cancelled
         * before Connected.
         */
        protected void mediaChannelConnected(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            // Together with serverConnected's isMediaConnected() guard this covers both arrival
            // orders: whichever of media or server reports second moves the state to Connected,
            // and whichever reports first stays put.
            if (!ctxt.isUserServerConnected())
            {
                // Save the end state.
                SdkGroupFSMProxyState endState = context.getState();

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Reset media retries count value.
                    ctxt.resetMediaRetriesAdditionalInfo();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                    }

                    // Move to the new state.
                    context.setState(endState);
                }
            }
            else if (ctxt.isUserAloneInGroup())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // User is alone in the group - play the connection message.

                    ctxt.playConnectionMessage();

                    // Reset media retries count value when track is "connected".
                    ctxt.resetMediaRetriesAdditionalInfo();

                    // Passes true, whereas serverConnected passes isUserAloneInGroup(); this
                    // branch is only reached when that call returned true.
                    ctxt.startAutoDisconnectTimer(true);

                    // The task ends before Connected's entry runs, so entry's notifications follow
                    // the end of the task.
                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Connected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Other users are present - stop the dial sound.

                    ctxt.stopPlayingDialSound();

                    // Stop tracking autoDisconnect.
                    ctxt.invalidateAutoDisconnectTimer();

                    // Reset media retries count value when track is "connected".
                    ctxt.resetMediaRetriesAdditionalInfo();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelConnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Connected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * Guards in order as in Connected's handler, with one difference: a retry with connect
         * data stays in this state instead of leaving and re-entering, so entry does not rerun and
         * no extra connecting notice is sent. Retry without data goes to
         * ServerSIPAddressReceiving; when retry is refused the connect ends in Disconnected
         * regardless of the connection-established-once flag.
         */
        protected void mediaChannelDisconnected(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            if (ctxt.canStartMediaConnectionRetry() && ctxt.groupConnectData() != null)
            {
                // Save the end state.
                SdkGroupFSMProxyState endState = context.getState();

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // As in Connected, the count is raised before the new attempt, so consecutive
                    // failures while connecting approach the limit checked by
                    // canStartMediaConnectionRetry.
                    ctxt.incrementNumberOfMediaRetries();

                    // Retry the media connection with the latest connect data.
                    ctxt.connectToMediaChannel(ctxt.latestConnectData(), ctxt.isUserAloneInGroup());
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                    }

                    // Move to the new end state.
                    context.setState(endState);
                }
            }
            else if (ctxt.canStartMediaConnectionRetry())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.incrementNumberOfMediaRetries();

                    // No connect data available - SIP address receiving is required before re-connect
                    ctxt.receiveSIPAddress();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // The server connect is cancelled first because, unlike Connected, this state
                    // may still have it in flight.
                    ctxt.cancelServerConnectOperationToGroup();
                    // All retries failed - notify.
                    ctxt.notifyClientOnMediaWasBlockedOrFailed();

                    ctxt.notifySystemOnMediaConnectionFailed();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    // Set model to "disconnected".
                    ctxt.updateDisconnectedGroup();

                    ctxt.stopManagingChannels();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.mediaChannelDisconnected()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * The server confirmed the connection. If media is already up the state moves to Connected
         * after syncing mute, updating the group and starting an auto-disconnect timer sized by
         * whether the user is alone; otherwise only the sync and group update happen and the state
         * waits for mediaChannelConnected.
         */
        protected void serverConnected(SdkGroupFSMContext context, Map<String, Object> connectionInfo)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            // If media was connected before server connection confirmed,
            // then switch to "connected" state.
            if (ctxt.isMediaConnected())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.serverConnected(Map<String, Object> connectionInfo)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.syncUserMutedState();
                    ctxt.updateConnectedGroupWithConnectionInfo(connectionInfo);
                    // The alone flag is passed straight to startAutoDisconnectTimer here, whereas
                    // mediaChannelConnected chooses by branch.
                    ctxt.startAutoDisconnectTimer(ctxt.isUserAloneInGroup());

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.serverConnected(Map<String, Object> connectionInfo)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Connected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Save the end state.
                SdkGroupFSMProxyState endState = context.getState();

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.serverConnected(Map<String, Object> connectionInfo)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Received server connection information and update model.

                    ctxt.syncUserMutedState();
                    ctxt.updateConnectedGroupWithConnectionInfo(connectionInfo);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.serverConnected(Map<String, Object> connectionInfo)");
                    }

                    // Move to the new end state.
                    context.setState(endState);
                }
            }

            return;
        }


        /**
         * Chooses by the connection-established-once flag, like ServerSIPAddressReceiving. With it
         * set the state goes to TemporaryDisconnected, whose entry drops the media channel;
         * without it the in-progress media connect is cancelled and the full teardown ends in
         * Disconnected.
         */
        protected void serverConnectionFailed(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            if (ctxt.connectionEstablishedOnce())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.serverConnectionFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // The stored reason is cleared before TemporaryDisconnected's entry reports
                    // the state, as in the other server-failure path.
                    ctxt.resetTempDisconnectStateTransitionReason();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.serverConnectionFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.serverConnectionFailed()");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Server connection failed. Break any existing connection (in-progress).

                    ctxt.cancelConnectToMediaChannel();

                    ctxt.notifyClientOnSystemFailedGroupConnection();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    // Set model to "disconnected".
                    ctxt.updateDisconnectedGroup();

                    ctxt.stopManagingChannels();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.serverConnectionFailed()");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }


        /**
         * Same split as serverConnectionFailed, but on the temporary branch the reason passed in
         * is stored, and on the final branch the server connect is cancelled first because it has
         * not yet failed.
         */
        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.MediaChannelConnecting");
            }

            if (ctxt.connectionEstablishedOnce())
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.setTempDisconnectStateTransitionReason(reason);

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.TemporaryDisconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.MediaChannelConnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.cancelServerConnectOperationToGroup();

                    ctxt.cancelConnectToMediaChannel();

                    ctxt.notifyClientOnSystemFailedGroupConnection();

                    ctxt.stopCurrentMediaSounds();

                    ctxt.unmuteMicAndNotify(ctxt.silenceGroupId());

                    // Set model to "disconnected".
                    ctxt.updateDisconnectedGroup();

                    ctxt.stopManagingChannels();

                    ctxt.markTaskAsEnded();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.MediaChannelConnecting.sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason reason)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.Disconnected);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }
    }

    /**
     * Disconnected state, the start state and the end of every full teardown. It acts only on
     * connectToGroup; its Default re-enters itself for other unhandled events, and the
     * intermediate default class silently ignores the rest.
     */
    static final class SdkGroupMap_Disconnected extends SdkGroupMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        private SdkGroupMap_Disconnected(String name, int id)
        {
            super(name, id);
        }


        /**
         * Passes true, unlike the false passed by Disconnecting and MediaChannelDisconnected, and
         * clears the connection-established-once flag so the next connect starts from a
         * never-connected state.
         */
        protected void entry(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            ctxt.resetAllAdditionalInfoOnFullyDisconnected(true);

            ctxt.setConnectionEstablishedOnce(false);

            return;
        }


        /**
         * Handles disconnectWithNextGroupId, mediaChannelConnected, serverConnected,
         * serverConnectionFailed, sessionTemporaryDisconnected and sipAddressReceivingFailed when
         * they arrive here: the task is ended and the state re-enters itself, rerunning entry.
         * Events that the intermediate default class ignores never reach this method.
         */
        protected void Default(SdkGroupFSMContext context)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Disconnected");
            }

            // Any unhandled transition re-enters this state and ends the current task.

            // Execute the actions associated with leaving the old state.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnected.Default()");
            }

            // Clear out the previous state.
            context.clearState();

            try
            {
                // Ending the task here lets a stray event close any task still open; it is
                // followed by the full reset in entry.
                ctxt.markTaskAsEnded();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnected.Default()");
                }

                // Move to the new state.
                context.setState(SdkGroupMap.Disconnected);

                // Execute the actions associated with entering the new state.
                context.getState().entry(context);
            }

            return;
        }


        /**
         * Guards in order. If the user is alone in groupId the state becomes DelayedConnection and
         * connectData is not used on that branch; otherwise a null connectData requests a SIP
         * address and starts the server connect in ServerSIPAddressReceiving; otherwise media
         * connects with connectData and false and the server connect starts in
         * MediaChannelConnecting.
         */
        protected void connectToGroup(SdkGroupFSMContext context, GroupId groupId, Map<String, Object> connectData)
        {
            SdkGroupFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Disconnected");
            }

            // We need to first check if we are alone on the group and we need to play feedback music
            if (ctxt.isUserAloneInGroup(groupId))
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    // Each branch sets the current group first so every later owner call,
                    // including the alone checks that take no group argument, refers to the group
                    // being joined.
                    ctxt.setCurrentGroupInfoById(groupId);

                    // Only the alone branch prepares the dial sound, which DelayedConnection
                    // starts playing when the delay ends.
                    ctxt.prepareForDialSound();
                    // Pairs with the stopManagingChannels calls in the teardown paths; the server
                    // connect is not started on this branch and waits for DelayedConnection.
                    ctxt.startManagingChannels();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.DelayedConnection);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else if (connectData == null)
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.setCurrentGroupInfoById(groupId);

                    ctxt.receiveSIPAddress();
                    ctxt.startServerConnectOperation();

                    ctxt.startManagingChannels();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.ServerSIPAddressReceiving);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }
            else
            {
                // Execute the actions associated with leaving the old state.
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                }

                // Clear out the previous state.
                context.clearState();

                try
                {
                    ctxt.setCurrentGroupInfoById(groupId);

                    // connectData is passed directly here; later retries use latestConnectData()
                    // from the owner instead.
                    ctxt.connectToMediaChannel(connectData, false);
                    ctxt.startServerConnectOperation();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Disconnected.connectToGroup(GroupId groupId, Map<String, Object> connectData)");
                    }

                    // Move to the new state.
                    context.setState(SdkGroupMap.MediaChannelConnecting);

                    // Execute the actions associated with entering the new state.
                    context.getState().entry(context);
                }
            }

            return;
        }
    }

    /**
     * Holds the single instance of each state. The id passed to each constructor must equal its
     * index in _States, since readObject and valueOf look states up by index; the ids 0 to 7 run
     * in declaration order.
     */
    abstract static class SdkGroupMap
    {
        // Static constants.
        public static final SdkGroupMap_Disconnected Disconnected = new SdkGroupMap_Disconnected("SdkGroupMap.Disconnected", 0);
        public static final SdkGroupMap_DelayedConnection DelayedConnection = new SdkGroupMap_DelayedConnection("SdkGroupMap.DelayedConnection", 1);
        public static final SdkGroupMap_ServerSIPAddressReceiving ServerSIPAddressReceiving = new SdkGroupMap_ServerSIPAddressReceiving("SdkGroupMap.ServerSIPAddressReceiving", 2);
        public static final SdkGroupMap_MediaChannelConnecting MediaChannelConnecting = new SdkGroupMap_MediaChannelConnecting("SdkGroupMap.MediaChannelConnecting", 3);
        public static final SdkGroupMap_Connected Connected = new SdkGroupMap_Connected("SdkGroupMap.Connected", 4);
        public static final SdkGroupMap_Disconnecting Disconnecting = new SdkGroupMap_Disconnecting("SdkGroupMap.Disconnecting", 5);
        public static final SdkGroupMap_MediaChannelDisconnected MediaChannelDisconnected = new SdkGroupMap_MediaChannelDisconnected("SdkGroupMap.MediaChannelDisconnected", 6);
        /**
         * TemporaryDisconnected has the highest id, 7, so any saved id above 7 fails with
         * ArrayIndexOutOfBoundsException on lookup.
         */
        public static final SdkGroupMap_TemporaryDisconnected TemporaryDisconnected = new SdkGroupMap_TemporaryDisconnected("SdkGroupMap.TemporaryDisconnected", 7);
    }

    /**
     * Base of all eight states. It overrides nine events to do nothing but write debug lines, so
     * in any state without its own handler those events are ignored instead of reaching Default.
     * The remaining events still fall through to Default in SdkGroupFSMProxyState.
     */
    protected static class SdkGroupMap_Default extends SdkGroupFSMProxyState
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        protected SdkGroupMap_Default(String name, int id)
        {
            super(name, id);
        }

        /**
         * The debug lines name SdkGroupMap.Default rather than the actual state, so logs for
         * ignored events do not show which state was current.
         */
        protected void connectionDelayEnded(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.connectionDelayEnded()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.connectionDelayEnded()");
            }

            return;
        }


        protected void temporaryDisconnectTimedOut(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.temporaryDisconnectTimedOut()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.temporaryDisconnectTimedOut()");
            }

            return;
        }


        protected void sipAddressReceived(SdkGroupFSMContext context, Map<String, Object> connectData)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.sipAddressReceived(Map<String, Object> connectData)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.sipAddressReceived(Map<String, Object> connectData)");
            }

            return;
        }


        /**
         * Letting mediaChannelDisconnected fall to this no-op means a media drop after the owner
         * has already left media states, for example in TemporaryDisconnected after entry drops
         * the channel, does not throw.
         */
        protected void mediaChannelDisconnected(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.mediaChannelDisconnected()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.mediaChannelDisconnected()");
            }

            return;
        }


        /**
         * Makes a second user joining a no-op in states such as TemporaryDisconnected,
         * Disconnecting and Disconnected.
         */
        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.establishConnectionToRealChannel(boolean isSecondUserJoined)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.establishConnectionToRealChannel(boolean isSecondUserJoined)");
            }

            return;
        }


        protected void disconnectRealChannel(SdkGroupFSMContext context, boolean isUserLastInGroupUpdate)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.disconnectRealChannel(boolean isUserLastInGroupUpdate)");
            }

            return;
        }


        protected void serverDisconnected(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.serverDisconnected()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.serverDisconnected()");
            }

            return;
        }


        protected void serverDisconnectionFailed(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.serverDisconnectionFailed()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.serverDisconnectionFailed()");
            }

            return;
        }


        /**
         * reconnect only does something in TemporaryDisconnected; everywhere else this no-op
         * applies.
         */
        protected void reconnect(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SdkGroupMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SdkGroupMap.Default.reconnect()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SdkGroupMap.Default.reconnect()");
            }

            return;
        }
    }

    /**
     * Root state type. Every event method forwards to Default, and entry and exit do nothing, so a
     * state only needs to override the events it handles. It extends the library State class,
     * which stores the name and id used for messages and serialization.
     */
    public abstract static class SdkGroupFSMProxyState extends State
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------------------
        // Member methods.
        //
        protected SdkGroupFSMProxyState(String name, int id)
        {
            super(name, id);
        }

        /**
         * No state in this file overrides exit, so the exit calls made before each leaving
         * transition have no effect; entry is overridden by every state except the intermediate
         * default class.
         */
        protected void entry(SdkGroupFSMContext context) {}
        protected void exit(SdkGroupFSMContext context) {}

        /**
         * Not overridden by the intermediate default class, so in most states an unexpected
         * connectToGroup reaches Default and throws, while Disconnecting and TemporaryDisconnected
         * silence it and Disconnected re-enters itself.
         */
        protected void connectToGroup(SdkGroupFSMContext context, GroupId groupId, Map<String, Object> connectData)
        {
            Default(context);
        }


        protected void connectionDelayEnded(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void disconnectRealChannel(SdkGroupFSMContext context, boolean isUserLastInGroupUpdate)
        {
            Default(context);
        }


        protected void disconnectWithNextGroupId(SdkGroupFSMContext context, GroupId nextGroupId)
        {
            Default(context);
        }


        protected void establishConnectionToRealChannel(SdkGroupFSMContext context, boolean isSecondUserJoined)
        {
            Default(context);
        }


        protected void mediaChannelConnected(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void mediaChannelDisconnected(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void reconnect(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void serverConnected(SdkGroupFSMContext context, Map<String, Object> connectionInfo)
        {
            Default(context);
        }


        protected void serverConnectionFailed(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void serverDisconnected(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void serverDisconnectionFailed(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void sessionTemporaryDisconnected(SdkGroupFSMContext context, Group.ConnectionStateTransitionReason reason)
        {
            Default(context);
        }


        protected void sipAddressReceived(SdkGroupFSMContext context, Map<String, Object> connectData)
        {
            Default(context);
        }


        protected void sipAddressReceivingFailed(SdkGroupFSMContext context)
        {
            Default(context);
        }


        protected void temporaryDisconnectTimedOut(SdkGroupFSMContext context)
        {
            Default(context);
        }


        /**
         * Fallback for events a state has neither handled nor silenced. It throws
         * TransitionUndefinedException with the state name and the event name stored in
         * _transition, for example "State: SdkGroupMap.DelayedConnection, Transition:
         * connectToGroup".
         */
        protected void Default(SdkGroupFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("TRANSITION   : Default");
            }
            // The exception propagates out of the event method before _transition is reset and
            // with no state change, so the context stays in its current state.
            throw (
                new TransitionUndefinedException(
                    "State: " + context.getState().getName() +
                    ", Transition: " + context.getTransition()));
        }
    }

    //---------------------------------------------------------------
    // Member data.
    //

    // State table indexed by state id, used for (de)serialization.
    private static transient SdkGroupFSMProxyState[] _States =
    {
        SdkGroupMap.Disconnected,
        SdkGroupMap.DelayedConnection,
        SdkGroupMap.ServerSIPAddressReceiving,
        SdkGroupMap.MediaChannelConnecting,
        SdkGroupMap.Connected,
        SdkGroupMap.Disconnecting,
        SdkGroupMap.MediaChannelDisconnected,
        SdkGroupMap.TemporaryDisconnected
    };


    //---------------------------------------------------------------
    // Member methods.
    //
    private static final long serialVersionUID = 1L;

    /**
     * Looks up a state by id using the _States table. Example: valueOf(3) returns
     * MediaChannelConnecting; valueOf(8) or any negative id throws ArrayIndexOutOfBoundsException.
     */
    public SdkGroupFSMProxyState valueOf(int stateId) throws ArrayIndexOutOfBoundsException
    {
        return (_States[stateId]);
    }


    /**
     * Narrows the library's state to this machine's type. It throws StateUndefinedException when
     * no state is set, which is the case between clearState and setState inside a transition, so
     * an owner action must not fire another event on this context synchronously.
     */
    public SdkGroupFSMProxyState getState() throws StateUndefinedException
    {
        if (_state == null)
        {
            throw (
                new StateUndefinedException());
        }
        return ((SdkGroupFSMProxyState) _state);
    }


    /**
     * Used by every state action; it returns the owner as stored, which is null after
     * deserialization until setOwner is called.
     */
    protected SdkGroupFSMProxy getOwner()
    {
        return (_owner);
    }


    /**
     * The only way to supply an owner after construction, which is required after deserialization
     * because _owner is transient and readObject does not restore it. A null owner is rejected
     * with NullPointerException.
     */
    public void setOwner(SdkGroupFSMProxy owner)
    {
        if (owner == null)
        {
            throw (
                new NullPointerException(
                    "null owner"));
        }
        else
        {
            _owner = owner;
        }

        return;
    }

    /*
    ** Customization for serialization
    ** custom writeObject is necessary because id persists with instance of the FSM
    */
    private void writeObject(ObjectOutputStream ostream) throws IOException {
      // Writes only integers: the stack size, the id of each stacked state from index 0 upward,
      // then the current state's id. Example: with no stack and the context in Connected the
      // stream holds 0 then 4. A current state must be set, since its id is read unconditionally.
      int size = (_stateStack == null) ? 0 : _stateStack.size();
      ostream.writeInt(size); // write number of states if 0 then this the stack is empty.
      for(int i = 0; i < size; i++){
          ostream.writeInt(((SdkGroupFSMProxyState) _stateStack.get(i)).getId()); // save id for each state in the stack
      }
      // The current state is written last so readObject can restore the stack first and then the
      // state.
      ostream.writeInt(_state.getId()); // save id for current state
    }

    /*
    ** Customization for serialization
    ** custom readObject is necessary because id persists with instance of the FSM
    */
    private void readObject(ObjectInputStream istream) throws IOException {
      // Reads the integers back in the order writeObject wrote them. A size of 0 leaves the stack
      // null instead of an empty Stack.
      int size = istream.readInt(); // read number of states
      if (size == 0){
          _stateStack = null; // no states were saved so set stack to null
      }
      else {
          _stateStack = new Stack<>(); // create state stack
          for(int i = 0; i < size; i++){
              // Each stored id is turned back into the shared singleton through _States, so state
              // identity comparisons keep working after reading; an id outside 0 to 7 throws
              // ArrayIndexOutOfBoundsException.
              _stateStack.add(i,_States[istream.readInt()]); // read each state and save it on the stack
          }
      }
      // Restores the current state without running its entry actions, so the owner's side is not
      // reset by deserialization.
      _state = _States[istream.readInt()]; // restore the state the FSM was in
    }

}
