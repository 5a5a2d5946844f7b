/*
 * Runs the session proxy's lifecycle as a state machine built on the statemap library. Each public
 * event method records the event name and hands the event to the current state object. That state
 * runs actions on the owning SessionProxy and picks the next state. Five shared state singletons
 * take a session from NotStarted through Starting and ListGroupsReceiving to ListeningUpdates, and
 * back to Starting or NotStarted on failure, expiry or end; forceApplicationUpdate sends any state
 * to WaitingForUpdate, which no handler here leaves. The owner must be set and enterStartState
 * called before the first event, and serialization keeps only state ids, so the owner must be set
 * again after a restore.
 */
package com.belravan.client.sdk.internal.session;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.internal.ISessionProxy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Holds the current state (the inherited _state), the optional state stack and the name of the
 * event being dispatched. Every public event method is synchronized on this object, so events from
 * different threads are handled one at a time. A handler that calls back into this context on the
 * same thread re-enters the monitor instead of blocking.
 */
public class SessionProxyFSMContext extends FSMContext
    implements Serializable
{
    //---------------------------------------------------------------
    // Member methods.
    //

    public SessionProxyFSMContext(SessionProxy owner)
    {
        // Starts in NotStarted but does not run its entry actions; the caller must call
        // enterStartState for that.
        this(owner, SessionProxyMap.NotStarted);
    }

    /**
     * Lets a caller start in any of the five states; the state is stored, but its entry action is
     * not run here. The owner is not checked for null here, unlike in setOwner, and every state's
     * actions dereference it.
     */
    public SessionProxyFSMContext
    (
        SessionProxy owner,
        SessionProxyState initState
    )
    {
        // FSMContext keeps initState as the current state, and getState later casts it back to
        // SessionProxyState.
        super(initState);

        // _owner is transient, so it is null after deserialization until setOwner is called.
        _owner = owner;
    }

    @Override
    public synchronized void enterStartState()
    {
        // Runs only the entry action of the current state, with no exit and no recorded event
        // name. For the default NotStarted state this stops real-time updates, clears the session,
        // unblocks and rejects queued external events and marks the task as ended. Calling it a
        // second time repeats all of those actions.
        getState().entry(this);
        return;
    }

    public synchronized void disconnectEventSucceeded()
    {
        // Each event method takes three steps: record the event name, dispatch to the current
        // state, then clear the name. The recorded name appears in the
        // TransitionUndefinedException message built by Default, so it must match the method name.
        _transition = "disconnectEventSucceeded";
        // Only ListeningUpdates acts on this event, by unblocking and processing queued external
        // events; every other state inherits the silent no-op from SessionProxyMap_Default.
        getState().disconnectEventSucceeded(this);
        _transition = "";
        return;
    }

    public synchronized void endSession
    (
        ISessionProxy.SessionEndTransitionReason reason
    )
    {
        _transition = "endSession";
        // Starting, ListGroupsReceiving and ListeningUpdates move to NotStarted. NotStarted
        // handles the event through its own Default, which re-enters NotStarted, and
        // WaitingForUpdate ignores it.
        getState().endSession(this, reason);
        _transition = "";
        return;
    }

    public synchronized void forceApplicationUpdate()
    {
        _transition = "forceApplicationUpdate";
        // Every state ends in WaitingForUpdate, with the current state's exit and then
        // WaitingForUpdate's entry, even when the machine is already in WaitingForUpdate.
        getState().forceApplicationUpdate(this);
        _transition = "";
        return;
    }

    public synchronized void listGroupsFailed(SdkErrorMessage error)
    {
        _transition = "listGroupsFailed";
        // ListGroupsReceiving restarts the session and ListeningUpdates stops the run and
        // restarts. NotStarted, Starting and WaitingForUpdate ignore the event.
        getState().listGroupsFailed(this, error);
        _transition = "";
        return;
    }

    public synchronized void listGroupsReceived()
    {
        _transition = "listGroupsReceived";
        // ListGroupsReceiving moves to ListeningUpdates, and ListeningUpdates restarts listening
        // and processes events without leaving. The other states ignore the event.
        getState().listGroupsReceived(this);
        _transition = "";
        return;
    }

    public synchronized void listeningUpdatesFailed()
    {
        _transition = "listeningUpdatesFailed";
        // Only ListeningUpdates reacts, by notifying the system that the run stopped and
        // restarting through Starting.
        getState().listeningUpdatesFailed(this);
        _transition = "";
        return;
    }

    public synchronized void listeningUpdatesSucceeded()
    {
        _transition = "listeningUpdatesSucceeded";
        // No state reacts beyond debug output: ListeningUpdates overrides this event with a no-op
        // and the rest inherit one.
        getState().listeningUpdatesSucceeded(this);
        _transition = "";
        return;
    }

    public synchronized void networkNotReachable()
    {
        _transition = "networkNotReachable";
        // ListGroupsReceiving and ListeningUpdates restart the session through Starting; the other
        // three states ignore it.
        getState().networkNotReachable(this);
        _transition = "";
        return;
    }

    public synchronized void serverDisconnectEventWillBeIssued()
    {
        _transition = "serverDisconnectEventWillBeIssued";
        // NotStarted ignores this event. Every other state blocks external events if they are not
        // blocked yet and stays where it is.
        getState().serverDisconnectEventWillBeIssued(this);
        _transition = "";
        return;
    }

    public synchronized void sessionExpired()
    {
        _transition = "sessionExpired";
        // Starting ignores expiry, and ListGroupsReceiving and ListeningUpdates restart through
        // Starting. NotStarted re-enters itself through its Default, and WaitingForUpdate ignores
        // the event.
        getState().sessionExpired(this);
        _transition = "";
        return;
    }

    public synchronized void sessionOtherRelatedAPIFailedAndShouldNotify
    (
        boolean shouldNotify
    )
    {
        _transition = "sessionOtherRelatedAPIFailedAndShouldNotify";
        // Only ListeningUpdates uses shouldNotify, passing it to notifySystemOnSessionRunStopped
        // before restarting; the other states ignore the event.
        getState().sessionOtherRelatedAPIFailedAndShouldNotify(this, shouldNotify);
        _transition = "";
        return;
    }

    public synchronized void start(boolean isFirstStart)
    {
        _transition = "start";
        // isFirstStart reaches the owner only from NotStarted and Starting. ListGroupsReceiving
        // and ListeningUpdates decide by the owner's session expiry and drop the flag, and
        // WaitingForUpdate ignores the event.
        getState().start(this, isFirstStart);
        _transition = "";
        return;
    }

    public synchronized void startFailed(SdkErrorMessage error)
    {
        _transition = "startFailed";
        // Only Starting handles a failed start; NotStarted re-enters itself through its Default
        // and WaitingForUpdate ignores it. ListGroupsReceiving and ListeningUpdates override
        // neither this event nor Default, so a startFailed there throws
        // TransitionUndefinedException.
        getState().startFailed(this, error);
        _transition = "";
        return;
    }

    public synchronized void startListingGroups(GroupsListLoadInfo loadInfo)
    {
        _transition = "startListingGroups";
        // NotStarted starts a session and ListeningUpdates loads the list with loadInfo or
        // restarts if expired. Starting, ListGroupsReceiving and WaitingForUpdate ignore the
        // request.
        getState().startListingGroups(this, loadInfo);
        _transition = "";
        return;
    }

    public synchronized void started(Session session)
    {
        _transition = "started";
        // Only Starting handles started, moving on to load the groups; NotStarted re-enters itself
        // and WaitingForUpdate ignores it. In ListGroupsReceiving or ListeningUpdates a started
        // event reaches the base Default and throws TransitionUndefinedException.
        getState().started(this, session);
        _transition = "";
        return;
    }

    /**
     * Maps an id back to its singleton state; for example 2 gives ListGroupsReceiving. Ids outside
     * 0 to 4 throw ArrayIndexOutOfBoundsException. The array order must match the ids given to the
     * state constructors in SessionProxyMap.
     */
    public SessionProxyState valueOf(int stateId)
        throws ArrayIndexOutOfBoundsException
    {
        return (_States[stateId]);
    }

    public SessionProxyState getState()
        throws StateUndefinedException
    {
        // clearState leaves no current state while a transition's actions run. An event raised
        // from inside those actions therefore throws here instead of dispatching to the state
        // being left.
        if (_state == null)
        {
            throw(new StateUndefinedException());
        }

        // The cast holds because the constructors, the state array and every setState call in this
        // class store only SessionProxyState instances.
        return ((SessionProxyState) _state);
    }

    /**
     * Every state action reads the owner through this getter; it returns null after
     * deserialization until setOwner runs.
     */
    protected SessionProxy getOwner()
    {
        return (_owner);
    }

    public void setOwner(SessionProxy owner)
    {
        // A null owner is refused with NullPointerException, and the previous owner stays in
        // place.
        if (owner == null)
        {
            throw (new NullPointerException("null owner"));
        }

        _owner = owner;
        return;
    }

    //---------------------------------------------------------------
    // Member data.
    //

    transient private SessionProxy _owner;

    //---------------------------------------------------------------
    // Inner classes.
    //

    abstract static class SessionProxyMap
    {
        /**
         * The five state objects are static and shared by every context, and they hold only a name
         * and an id, so all per-session values live on the owner. Each id is also the state's
         * index in _States, which valueOf and readObject rely on.
         */
        public static final SessionProxyMap_NotStarted NotStarted =
            new SessionProxyMap_NotStarted("SessionProxyMap.NotStarted", 0);
        /**
         * Starting is entered from NotStarted and on each restart from ListGroupsReceiving or
         * ListeningUpdates. It is not re-entered by the retry inside its own startFailed handler.
         */
        public static final SessionProxyMap_Starting Starting =
            new SessionProxyMap_Starting("SessionProxyMap.Starting", 1);
        /**
         * The only transition into this state is Starting's started handler.
         */
        public static final SessionProxyMap_ListGroupsReceiving ListGroupsReceiving =
            new SessionProxyMap_ListGroupsReceiving("SessionProxyMap.ListGroupsReceiving", 2);
        /**
         * The only transition into this state is ListGroupsReceiving's listGroupsReceived handler,
         * so its entry runs once for each session that finishes loading its groups.
         */
        public static final SessionProxyMap_ListeningUpdates ListeningUpdates =
            new SessionProxyMap_ListeningUpdates("SessionProxyMap.ListeningUpdates", 3);
        /**
         * Only the two forceApplicationUpdate handlers target this state, and every event handled
         * while in it leads back into it.
         */
        public static final SessionProxyMap_WaitingForUpdate WaitingForUpdate =
            new SessionProxyMap_WaitingForUpdate("SessionProxyMap.WaitingForUpdate", 4);
    }

    /**
     * Base of every state. Each event method here falls through to Default, which throws
     * TransitionUndefinedException unless a subclass overrides the event or Default itself. entry
     * and exit are empty hooks. Transitions to a named target call both, while loopback
     * transitions that restore the saved state call neither.
     */
    public static abstract class SessionProxyState
        extends State
    {
        private static final long serialVersionUID = 1L;

        protected SessionProxyState(String name, int id)
        {
            super(name, id);
        }

        /**
         * Called after setState on every transition with an explicit target, including a target
         * equal to the current state. No state in this class overrides exit, so only entry actions
         * ever run.
         */
        protected void entry(SessionProxyFSMContext context) {}
        protected void exit(SessionProxyFSMContext context) {}

        protected void disconnectEventSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            // Through this fallback an unhandled event is either absorbed by a state's own Default
            // (NotStarted re-enters itself, WaitingForUpdate ignores it) or rejected with
            // TransitionUndefinedException by the Default below.
            Default(context);
        }

        protected void endSession
        (
            SessionProxyFSMContext context,
            ISessionProxy.SessionEndTransitionReason reason
        )
        {
            // The reason is dropped on this path; only the states that override endSession store
            // it on the owner.
            Default(context);
        }

        protected void forceApplicationUpdate(SessionProxyFSMContext context)
        {
            Default(context);
        }

        protected void listGroupsFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            Default(context);
        }

        protected void listGroupsReceived(SessionProxyFSMContext context)
        {
            Default(context);
        }

        protected void listeningUpdatesFailed
        (
            SessionProxyFSMContext context
        )
        {
            Default(context);
        }

        protected void listeningUpdatesSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            Default(context);
        }

        protected void networkNotReachable(SessionProxyFSMContext context)
        {
            Default(context);
        }

        protected void serverDisconnectEventWillBeIssued
        (
            SessionProxyFSMContext context
        )
        {
            Default(context);
        }

        protected void sessionExpired
        (
            SessionProxyFSMContext context
        )
        {
            Default(context);
        }

        protected void sessionOtherRelatedAPIFailedAndShouldNotify
        (
            SessionProxyFSMContext context,
            boolean shouldNotify
        )
        {
            // shouldNotify is dropped on this fallback; only ListeningUpdates passes it on.
            Default(context);
        }

        protected void start
        (
            SessionProxyFSMContext context,
            boolean isFirstStart
        )
        {
            // isFirstStart is dropped on this fallback, so states that do not override start never
            // hand it to the owner.
            Default(context);
        }

        protected void startFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            Default(context);
        }

        protected void startListingGroups
        (
            SessionProxyFSMContext context,
            GroupsListLoadInfo loadInfo
        )
        {
            // loadInfo is dropped on this fallback; only ListeningUpdates passes it to the owner.
            Default(context);
        }

        protected void started(SessionProxyFSMContext context, Session session)
        {
            Default(context);
        }

        protected void Default(SessionProxyFSMContext context)
        {
            // The debug stream is written only when the context's debug flag is on, and every
            // handler in this class checks the flag before each line it prints.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("TRANSITION   : Default");
            }

            // The message names the current state and the event recorded by the public method. For
            // example, a started event in ListeningUpdates gives "State:
            // SessionProxyMap.ListeningUpdates, Transition: started". Nothing is changed before
            // the throw, so the context keeps its state.
            throw (
                new TransitionUndefinedException
                (
                    "State: " +
                        context.getState().getName() +
                        ", Transition: " +
                        context.getTransition()
                )
            );
        }
    }

    /**
     * Shared parent of all five states, with no singleton of its own in _States. It turns seven
     * events into silent no-ops, lets serverDisconnectEventWillBeIssued block external events in
     * place, and sends forceApplicationUpdate to WaitingForUpdate. Events it does not override
     * (endSession, sessionExpired, start, startFailed, startListingGroups, started) still reach
     * Default in SessionProxyState.
     */
    protected static class SessionProxyMap_Default
        extends SessionProxyState
    {
        private static final long serialVersionUID = 1L;

        protected SessionProxyMap_Default(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void listGroupsReceived
        (
            SessionProxyFSMContext context
        )
        {
            // Only debug lines are written. The state is neither cleared nor changed, and neither
            // exit nor entry runs.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.listGroupsReceived()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.listGroupsReceived()");
            }


            return;
            
        }

        @Override
        protected void listGroupsFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            // NotStarted, Starting and WaitingForUpdate inherit this no-op, so the error is
            // discarded there. ListGroupsReceiving and ListeningUpdates override it.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.listGroupsFailed(SdkErrorMessage error)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.listGroupsFailed(SdkErrorMessage error)");
            }


            return;
            
        }

        @Override
        protected void listeningUpdatesSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            // ListeningUpdates also overrides this event with a no-op, so no state does anything
            // with it.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.listeningUpdatesSucceeded()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.listeningUpdatesSucceeded()");
            }


            return;
            
        }

        @Override
        protected void listeningUpdatesFailed
        (
            SessionProxyFSMContext context
        )
        {
            // Outside ListeningUpdates a failed update listener is dropped without any call to the
            // owner.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.listeningUpdatesFailed()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.listeningUpdatesFailed()");
            }


            return;
            
        }

        @Override
        protected void serverDisconnectEventWillBeIssued
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            // If external events are already blocked, nothing changes; otherwise the blocking flag
            // is set and the machine stays in its state. In ListeningUpdates the flag is later
            // cleared by disconnectEventSucceeded.
            if (ctxt.isBlockedForExternalEvents())
            { 
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.serverDisconnectEventWillBeIssued()");
                }
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.serverDisconnectEventWillBeIssued()");
                }

            }
            else
            {
                // Loopback: the current state is saved, cleared while the owner acts, then
                // restored in finally without exit or entry, so the state's entry actions are not
                // repeated.
                SessionProxyState endState = context.getState();
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.serverDisconnectEventWillBeIssued()");
                }
            
                // While the state is cleared, an event raised from inside the owner's call reaches
                // getState with no current state and throws StateUndefinedException.
                context.clearState();
                try
                {
                    ctxt.setSessionBlockedForExternalEvents(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.serverDisconnectEventWillBeIssued()");
                    }
                
                    // Restoring in finally keeps the state even when the owner's call throws; the
                    // exception still reaches the caller of the event method.
                    context.setState(endState);
                }

            }
            
            return;
            
        }

        @Override
        protected void disconnectEventSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.disconnectEventSucceeded()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.disconnectEventSucceeded()");
            }


            return;
            
        }

        @Override
        protected void sessionOtherRelatedAPIFailedAndShouldNotify
        (
            SessionProxyFSMContext context,
            boolean shouldNotify
        )
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.sessionOtherRelatedAPIFailedAndShouldNotify(boolean shouldNotify)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.sessionOtherRelatedAPIFailedAndShouldNotify(boolean shouldNotify)");
            }


            return;
            
        }

        @Override
        protected void networkNotReachable
        (
            SessionProxyFSMContext context
        )
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.networkNotReachable()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.networkNotReachable()");
            }


            return;
            
        }

        @Override
        protected void forceApplicationUpdate
        (
            SessionProxyFSMContext context
        )
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Default");
            }
            // Unlike the no-ops above, this is a full transition: exit of the current state, then
            // setState and entry of WaitingForUpdate, which stops the owner and clears the
            // session.
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Default.forceApplicationUpdate()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Default.forceApplicationUpdate()");
            }
            
            // The target is fixed, so even when the machine is already in WaitingForUpdate, its
            // entry actions run again.
            context.setState(SessionProxyMap.WaitingForUpdate);
            context.getState().entry(context);


            return;
            
        }
    }

    /**
     * Idle state. Its own Default re-enters NotStarted for every event not handled otherwise, so
     * an unexpected event repeats the reset done by entry instead of throwing.
     */
    static final class SessionProxyMap_NotStarted
        extends SessionProxyMap_Default
    {
        private static final long serialVersionUID = 1L;

        private SessionProxyMap_NotStarted(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void entry(SessionProxyFSMContext context)
        {
            // The owner is reset in this order: stop listening, drop the session, unblock external
            // events, reject queued ones, mark the task ended. This runs on enterStartState, on
            // every transition into NotStarted and on every self-transition through Default.
            SessionProxy ctxt = context.getOwner();

            ctxt.stopListenRealTimeUpdates();
            ctxt.setSession(null);
            ctxt.setSessionBlockedForExternalEvents(false);
            // A null error is passed here; the rejections made by the startFailed and
            // listGroupsFailed handlers pass the actual error.
            ctxt.rejectExternalEvents(null);
            ctxt.markTaskAsEnded();
            return;
        }

        @Override
        protected void Default(SessionProxyFSMContext context)
        {
            // Reached for endSession, sessionExpired, startFailed and started while idle. It is a
            // full self-transition, so exit and then entry run again and the owner is reset once
            // more.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.NotStarted");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.NotStarted.Default()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.NotStarted.Default()");
            }
            
            context.setState(SessionProxyMap.NotStarted);
            context.getState().entry(context);


            return;
            
        }

        @Override
        protected void forceApplicationUpdate
        (
            SessionProxyFSMContext context
        )
        {
            // Same steps as the inherited handler; only the debug text differs.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.NotStarted");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.NotStarted.forceApplicationUpdate()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.NotStarted.forceApplicationUpdate()");
            }
            
            context.setState(SessionProxyMap.WaitingForUpdate);
            context.getState().entry(context);


            return;
            
        }

        @Override
        protected void serverDisconnectEventWillBeIssued
        (
            SessionProxyFSMContext context
        )
        {
            // Unlike the inherited handler, this leaves the blocking flag untouched while idle.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.NotStarted");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.NotStarted.serverDisconnectEventWillBeIssued()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.NotStarted.serverDisconnectEventWillBeIssued()");
            }


            return;
            
        }

        @Override
        protected void start
        (
            SessionProxyFSMContext context,
            boolean isFirstStart
        )
        {
            // The flag is stored first and the session start is requested next. Only after that
            // does Starting's entry run, which stops updates, blocks external events, marks the
            // session unsubscribed and notifies the client that a session is starting. Because
            // setState sits in finally, the machine is in Starting even if startSession throws.
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.NotStarted");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.NotStarted.start(boolean isFirstStart)");
            }
            
            context.clearState();
            try
            {
                ctxt.setFirstSessionStart(isFirstStart);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.NotStarted.start(boolean isFirstStart)");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void startListingGroups
        (
            SessionProxyFSMContext context,
            GroupsListLoadInfo loadInfo
        )
        {
            // A request to list groups while idle starts a session instead. loadInfo is not used
            // and the first-start flag keeps its value. The groups are then loaded by Starting's
            // started handler through loadListOfGroups.
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.NotStarted");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.NotStarted.startListingGroups(GroupsListLoadInfo loadInfo)");
            }
            
            context.clearState();
            try
            {
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.NotStarted.startListingGroups(GroupsListLoadInfo loadInfo)");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }
    }

    /**
     * Waits for the result of startSession. started moves on to loading groups, startFailed
     * retries or gives up, and endSession cancels. sessionExpired, startListingGroups and a
     * repeated start leave the state as it is.
     */
    static final class SessionProxyMap_Starting
        extends SessionProxyMap_Default
    {
        private static final long serialVersionUID = 1L;

        private SessionProxyMap_Starting(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void entry(SessionProxyFSMContext context)
        {
            // Runs on entry from NotStarted and on each restart from later states. Each restart
            // therefore stops real-time updates and marks the session unsubscribed before the
            // client hears that a session is starting.
            SessionProxy ctxt = context.getOwner();

            ctxt.stopListenRealTimeUpdates();
            ctxt.setSessionBlockedForExternalEvents(true);
            ctxt.setSessionSubscribed(false);
            ctxt.notifyClientOnSessionStarting();
            return;
        }

        @Override
        protected void endSession
        (
            SessionProxyFSMContext context,
            ISessionProxy.SessionEndTransitionReason reason
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            // Both branches cancel the start and go to NotStarted. A reason other than
            // APP_WENT_BACKGROUND also clears the first-start flag, so a session sent to the
            // background keeps its first-start value.
            if (reason ==
                ISessionProxy.SessionEndTransitionReason.APP_WENT_BACKGROUND
            )
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                }
                
                context.clearState();
                try
                {
                    // The reason is stored before cancelStartingSession, and NotStarted's entry
                    // runs afterwards in finally, even if the cancel throws.
                    ctxt.setSessionEndTransitionReason(reason);
                    ctxt.cancelStartingSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                    }
                
                    context.setState(SessionProxyMap.NotStarted);
                    context.getState().entry(context);
                }

            }
            else
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                }
                
                context.clearState();
                try
                {
                    ctxt.setFirstSessionStart(false);
                    ctxt.setSessionEndTransitionReason(reason);
                    ctxt.cancelStartingSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                    }
                
                    context.setState(SessionProxyMap.NotStarted);
                    context.getState().entry(context);
                }

            }
            
            return;
            
        }

        @Override
        protected void sessionExpired
        (
            SessionProxyFSMContext context
        )
        {
            // Expiry during a start is ignored: no exit, no entry and no call to the owner.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.sessionExpired()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.sessionExpired()");
            }


            return;
            
        }

        @Override
        protected void start
        (
            SessionProxyFSMContext context,
            boolean isFirstStart
        )
        {
            // A repeated start only updates the first-start flag. No new startSession call is
            // made, and entry does not run again.
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            SessionProxyState endState = context.getState();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.start(boolean isFirstStart)");
            }
            
            context.clearState();
            try
            {
                ctxt.setFirstSessionStart(isFirstStart);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.start(boolean isFirstStart)");
                }
            
                context.setState(endState);
            }

            return;
            
        }

        @Override
        protected void startFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            // With no reachable network, the client is notified with false, queued events are
            // rejected and the machine drops to NotStarted. With a network, the client is notified
            // with true, events are rejected and startSession is called again while the machine
            // stays in Starting.
            if (!ctxt.isNetworkReachable())
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.startFailed(SdkErrorMessage error)");
                }
                
                context.clearState();
                try
                {
                    ctxt.notifyClientOnSessionStartFailed(error, false);
                    // In both branches, queued external events are rejected with the same error
                    // that was reported to the client.
                    ctxt.rejectExternalEvents(error);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.startFailed(SdkErrorMessage error)");
                    }
                
                    // NotStarted's entry then rejects queued events again, this time with a null
                    // error, and marks the task ended.
                    context.setState(SessionProxyMap.NotStarted);
                    context.getState().entry(context);
                }

            }
            else
            {
                // Loopback retry: Starting's entry is not rerun, so notifyClientOnSessionStarting
                // is not called for this retry.
                SessionProxyState endState = context.getState();
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.startFailed(SdkErrorMessage error)");
                }
                
                context.clearState();
                try
                {
                    ctxt.notifyClientOnSessionStartFailed(error, true);
                    ctxt.rejectExternalEvents(error);
                    ctxt.startSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.startFailed(SdkErrorMessage error)");
                    }
                
                    context.setState(endState);
                }

            }
            
            return;
            
        }

        @Override
        protected void startListingGroups
        (
            SessionProxyFSMContext context,
            GroupsListLoadInfo loadInfo
        )
        {
            // A listing request during start is dropped; the started handler calls
            // loadListOfGroups once the session is up.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.startListingGroups(GroupsListLoadInfo loadInfo)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.startListingGroups(GroupsListLoadInfo loadInfo)");
            }


            return;
            
        }

        @Override
        protected void started
        (
            SessionProxyFSMContext context,
            Session session
        )
        {
            // The session argument is not passed to the owner here. The handler marks the session
            // subscribed, asks for the group list and enters ListGroupsReceiving, with external
            // events still blocked.
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.Starting");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.Starting.started(Session session)");
            }
            
            context.clearState();
            try
            {
                // This reverses the false set by Starting's entry; every later restart sets it
                // back to false.
                ctxt.setSessionSubscribed(true);
                ctxt.loadListOfGroups();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.Starting.started(Session session)");
                }
            
                context.setState(SessionProxyMap.ListGroupsReceiving);
                // ListGroupsReceiving's entry runs only after loadListOfGroups has returned, and
                // it runs even if that call throws.
                context.getState().entry(context);
            }

            return;
            
        }
    }

    /**
     * Active while the group list loads. Success moves to ListeningUpdates; failure, lost network,
     * expiry or a start on an expired session restart through Starting; endSession returns to
     * NotStarted.
     */
    static final class SessionProxyMap_ListGroupsReceiving
        extends SessionProxyMap_Default
    {
        private static final long serialVersionUID = 1L;

        private SessionProxyMap_ListGroupsReceiving(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void entry(SessionProxyFSMContext context)
        {
            // Blocks external events again, although Starting's entry already did so; they stay
            // blocked until the list arrives.
            context.getOwner().setSessionBlockedForExternalEvents(true);
            return;
        }

        @Override
        protected void endSession
        (
            SessionProxyFSMContext context,
            ISessionProxy.SessionEndTransitionReason reason
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            // A background reason keeps the first-start flag and cancels the starting session. Any
            // other reason clears the flag and cancels the group loading instead, so the two
            // branches call different cancel methods.
            if (reason ==
                ISessionProxy.SessionEndTransitionReason.APP_WENT_BACKGROUND
            )
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                }
                
                context.clearState();
                try
                {
                    ctxt.setSessionEndTransitionReason(reason);
                    ctxt.cancelStartingSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                    }
                
                    context.setState(SessionProxyMap.NotStarted);
                    context.getState().entry(context);
                }

            }
            else
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                }
                
                context.clearState();
                try
                {
                    ctxt.setFirstSessionStart(false);
                    ctxt.setSessionEndTransitionReason(reason);
                    ctxt.cancelLoadingListGroups();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                    }
                
                    context.setState(SessionProxyMap.NotStarted);
                    context.getState().entry(context);
                }

            }
            
            return;
            
        }

        @Override
        protected void listGroupsFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            // Queued external events are rejected with the error and a new session is started.
            // Starting's entry then runs, unlike the startFailed retry, which keeps the state
            // without re-entering it.
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.listGroupsFailed(SdkErrorMessage error)");
            }
            
            context.clearState();
            try
            {
                ctxt.rejectExternalEvents(error);
                // Starting's entry runs after this call and sets the session back to unsubscribed,
                // reversing the true set when started arrived.
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.listGroupsFailed(SdkErrorMessage error)");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void listGroupsReceived
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.listGroupsReceived()");
            }
            
            // The task is marked ended and listening is restarted, stop before start, before
            // queued events are unqueued, unblocked and processed. If any call throws, the
            // remaining calls are skipped, but the state still becomes ListeningUpdates.
            context.clearState();
            try
            {
                ctxt.setFirstSessionStart(false);
                ctxt.markTaskAsEnded();
                ctxt.stopListenRealTimeUpdates();
                ctxt.startListenRealTimeUpdates();
                ctxt.unqueueLoadListGroupsExternalEvents();
                ctxt.setSessionBlockedForExternalEvents(false);
                ctxt.processExternalEvents();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.listGroupsReceived()");
                }
            
                context.setState(SessionProxyMap.ListeningUpdates);
                // ListeningUpdates' entry unblocks external events once more and then notifies the
                // system that the session is fully established.
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void networkNotReachable
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            // Unlike the same event in ListeningUpdates, no notifySystemOnSessionRunStopped call
            // is made here; the group load is cancelled and a session is started.
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.networkNotReachable()");
            }
            
            context.clearState();
            try
            {
                ctxt.cancelLoadingListGroups();
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.networkNotReachable()");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void sessionExpired
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            // Same actions as networkNotReachable in this state: cancel the group load, start a
            // session, then enter Starting.
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.sessionExpired()");
            }
            
            context.clearState();
            try
            {
                ctxt.cancelLoadingListGroups();
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.sessionExpired()");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void start
        (
            SessionProxyFSMContext context,
            boolean isFirstStart
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            // A start while loading restarts only if the owner reports the session expired.
            // Otherwise it is ignored, isFirstStart is not stored, and no exit or entry runs.
            if (ctxt.isSessionExpired())
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.start(boolean isFirstStart)");
                }
                
                context.clearState();
                try
                {
                    ctxt.cancelLoadingListGroups();
                    ctxt.startSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.start(boolean isFirstStart)");
                    }
                
                    context.setState(SessionProxyMap.Starting);
                    context.getState().entry(context);
                }

            }
            else
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.start(boolean isFirstStart)");
                }
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.start(boolean isFirstStart)");
                }

            }
            
            return;
            
        }

        @Override
        protected void startListingGroups
        (
            SessionProxyFSMContext context,
            GroupsListLoadInfo loadInfo
        )
        {
            // Ignored, because loadListOfGroups was already called when started arrived.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListGroupsReceiving");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListGroupsReceiving.startListingGroups(GroupsListLoadInfo loadInfo)");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListGroupsReceiving.startListingGroups(GroupsListLoadInfo loadInfo)");
            }


            return;
            
        }
    }

    /**
     * Established state: real-time updates are running and external events flow. Failure events
     * stop the run with a system notification and restart through Starting, and endSession stops
     * and goes to NotStarted. listGroupsReceived, disconnectEventSucceeded and a start or
     * startListingGroups on a session that has not expired act in place.
     */
    static final class SessionProxyMap_ListeningUpdates
        extends SessionProxyMap_Default
    {
        private static final long serialVersionUID = 1L;

        private SessionProxyMap_ListeningUpdates(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void entry(SessionProxyFSMContext context)
        {
            SessionProxy ctxt = context.getOwner();

            // Unblocks external events and tells the system the session is fully established.
            ctxt.setSessionBlockedForExternalEvents(false);
            ctxt.notifySystemOnSessionFullyEstablished();

            return;

        }

        @Override
        protected void disconnectEventSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            // Loopback: unblocks and processes queued external events, clearing the block that the
            // inherited serverDisconnectEventWillBeIssued handler sets, without rerunning entry.
            SessionProxyState endState = context.getState();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.disconnectEventSucceeded()");
            }
            
            context.clearState();
            try
            {
                ctxt.setSessionBlockedForExternalEvents(false);
                ctxt.processExternalEvents();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.disconnectEventSucceeded()");
                }
            
                context.setState(endState);
            }

            return;
            
        }

        @Override
        protected void endSession
        (
            SessionProxyFSMContext context,
            ISessionProxy.SessionEndTransitionReason reason
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.endSession(ISessionProxy.SessionEndTransitionReason reason)");
            }
            
            context.clearState();
            try
            {
                // Unlike the endSession handlers in the earlier states, no cancel call is made and
                // the first-start flag is left alone. The run-stopped notification goes out with
                // true before NotStarted's entry resets the owner.
                ctxt.setSessionEndTransitionReason(reason);
                ctxt.notifySystemOnSessionRunStopped(true);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.endSession(ISessionProxy.SessionEndTransitionReason reason)");
                }
            
                context.setState(SessionProxyMap.NotStarted);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void listGroupsFailed
        (
            SessionProxyFSMContext context,
            SdkErrorMessage error
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.listGroupsFailed(SdkErrorMessage error)");
            }
            
            context.clearState();
            try
            {
                // A failed list reload ends the run: the system is notified with true and a new
                // session is started through Starting.
                ctxt.notifySystemOnSessionRunStopped(true);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.listGroupsFailed(SdkErrorMessage error)");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void listGroupsReceived
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            // Loopback: events are unqueued and unblocked before listening is restarted, and
            // processExternalEvents comes last. In ListGroupsReceiving's handler, the listening
            // restart comes first and the task is also marked ended.
            SessionProxyState endState = context.getState();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.listGroupsReceived()");
            }
            
            context.clearState();
            try
            {
                ctxt.unqueueLoadListGroupsExternalEvents();
                ctxt.setSessionBlockedForExternalEvents(false);
                ctxt.stopListenRealTimeUpdates();
                ctxt.startListenRealTimeUpdates();
                ctxt.processExternalEvents();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.listGroupsReceived()");
                }
            
                context.setState(endState);
            }

            return;
            
        }

        @Override
        protected void listeningUpdatesFailed
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.listeningUpdatesFailed()");
            }
            
            context.clearState();
            try
            {
                // Starting's entry calls stopListenRealTimeUpdates again after this restart.
                ctxt.notifySystemOnSessionRunStopped(true);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.listeningUpdatesFailed()");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void listeningUpdatesSucceeded
        (
            SessionProxyFSMContext context
        )
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.listeningUpdatesSucceeded()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.listeningUpdatesSucceeded()");
            }


            return;
            
        }

        @Override
        protected void networkNotReachable
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.networkNotReachable()");
            }
            
            context.clearState();
            try
            {
                // Same actions as listeningUpdatesFailed and sessionExpired in this state: notify
                // with true, then restart.
                ctxt.notifySystemOnSessionRunStopped(true);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.networkNotReachable()");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void sessionExpired
        (
            SessionProxyFSMContext context
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.sessionExpired()");
            }
            
            context.clearState();
            try
            {
                ctxt.notifySystemOnSessionRunStopped(true);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.sessionExpired()");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void sessionOtherRelatedAPIFailedAndShouldNotify
        (
            SessionProxyFSMContext context,
            boolean shouldNotify
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            context.getState().exit(context);
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.sessionOtherRelatedAPIFailedAndShouldNotify(boolean shouldNotify)");
            }
            
            context.clearState();
            try
            {
                // shouldNotify is passed through unchanged. With false, the run is still stopped
                // and restarted; only the argument to notifySystemOnSessionRunStopped differs.
                ctxt.notifySystemOnSessionRunStopped(shouldNotify);
                ctxt.startSession();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.sessionOtherRelatedAPIFailedAndShouldNotify(boolean shouldNotify)");
                }
            
                context.setState(SessionProxyMap.Starting);
                context.getState().entry(context);
            }

            return;
            
        }

        @Override
        protected void start
        (
            SessionProxyFSMContext context,
            boolean isFirstStart
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            // If the owner reports the session expired, the run is stopped and restarted.
            // Otherwise listening is started again in place, without the stop call the other
            // handlers make first, and isFirstStart is not used.
            if (ctxt.isSessionExpired())
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.start(boolean isFirstStart)");
                }
                
                context.clearState();
                try
                {
                    ctxt.notifySystemOnSessionRunStopped(true);
                    ctxt.startSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.start(boolean isFirstStart)");
                    }
                
                    context.setState(SessionProxyMap.Starting);
                    context.getState().entry(context);
                }

            }
            else
            {
                SessionProxyState endState = context.getState();
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.start(boolean isFirstStart)");
                }
                
                context.clearState();
                try
                {
                    ctxt.startListenRealTimeUpdates();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.start(boolean isFirstStart)");
                    }
                
                    context.setState(endState);
                }

            }
            
            return;
            
        }

        @Override
        protected void startListingGroups
        (
            SessionProxyFSMContext context,
            GroupsListLoadInfo loadInfo
        )
        {
            SessionProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.ListeningUpdates");
            }
            // An expired session restarts as in start. Otherwise loadInfo goes to
            // retrieveListOfGroupsWithInfo and the state is kept without exit or entry.
            if (ctxt.isSessionExpired())
            {
                context.getState().exit(context);
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.startListingGroups(GroupsListLoadInfo loadInfo)");
                }
                
                context.clearState();
                try
                {
                    ctxt.notifySystemOnSessionRunStopped(true);
                    ctxt.startSession();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.startListingGroups(GroupsListLoadInfo loadInfo)");
                    }
                
                    context.setState(SessionProxyMap.Starting);
                    context.getState().entry(context);
                }

            }
            else
            {
                SessionProxyState endState = context.getState();
                
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.ListeningUpdates.startListingGroups(GroupsListLoadInfo loadInfo)");
                }
                
                context.clearState();
                try
                {
                    ctxt.retrieveListOfGroupsWithInfo(loadInfo);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.ListeningUpdates.startListingGroups(GroupsListLoadInfo loadInfo)");
                    }
                
                    context.setState(endState);
                }

            }
            
            return;
            
        }
    }

    /**
     * Once entered, this state is never left: every event either hits the silent Default below,
     * one of the inherited no-ops, the in-place blocking handler, or forceApplicationUpdate, which
     * re-enters this same state.
     */
    static final class SessionProxyMap_WaitingForUpdate
        extends SessionProxyMap_Default
    {
        private static final long serialVersionUID = 1L;

        private SessionProxyMap_WaitingForUpdate(String name, int id)
        {
            super(name, id);
        }

        @Override
        protected void entry(SessionProxyFSMContext context)
        {
            SessionProxy ctxt = context.getOwner();

            // Compared with NotStarted's entry, this also calls stop and clears the first-start
            // flag and the subscription, notifies the system that the run stopped, and leaves
            // external events blocked rather than unblocked.
            ctxt.setSessionBlockedForExternalEvents(true);
            ctxt.setFirstSessionStart(false);
            ctxt.stop();
            ctxt.setSession(null);
            ctxt.setSessionSubscribed(false);
            ctxt.rejectExternalEvents(null);
            ctxt.notifySystemOnSessionRunStopped(true);
            ctxt.markTaskAsEnded();

            return;

        }

        // Every event is ignored while waiting for an application update.
        @Override
        protected void Default(SessionProxyFSMContext context)
        {
            // This is reached for endSession, sessionExpired, start, startFailed,
            // startListingGroups and started. forceApplicationUpdate still uses the inherited
            // handler, which re-enters this state and runs entry again.
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("LEAVING STATE   : SessionProxyMap.WaitingForUpdate");
            }
            
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("ENTER TRANSITION: SessionProxyMap.WaitingForUpdate.Default()");
            }
            if (context.getDebugFlag())
            {
                context.getDebugStream().println("EXIT TRANSITION : SessionProxyMap.WaitingForUpdate.Default()");
            }


            return;
            
        }
    }


    // Indexed by state id; used to restore states on deserialization.
    private static transient SessionProxyState[] _States =
    {
        SessionProxyMap.NotStarted,
        SessionProxyMap.Starting,
        SessionProxyMap.ListGroupsReceiving,
        SessionProxyMap.ListeningUpdates,
        SessionProxyMap.WaitingForUpdate,
    };

    /**
     * Writes only integers: the stack size (0 when there is no stack), each stacked state id from
     * bottom to top, then the current state id. For example, an empty stack in ListeningUpdates
     * writes 0 and then 3. The owner and the event name are not written.
     */
    private void writeObject
    (
        ObjectOutputStream ostream
    )
        throws IOException
    {
        int size;

        if (_stateStack == null)
        {
            size = 0;
        }
        else
        {
            size = _stateStack.size();
        }

        ostream.writeInt(size);

        for (int i = 0; i < size; ++i)
        {
            // The cast reads the id through SessionProxyState; get(i) walks the stack from the
            // bottom upward.
            ostream.writeInt(((SessionProxyState) _stateStack.get(i)).getId());
        }

        // _state is read directly, not through getState, so a current state must be set when this
        // runs.
        ostream.writeInt(_state.getId());

        return;
    }

    /**
     * Reads the integers back in the same order and maps each id through _States, so the stream
     * must come from this class's writeObject with ids 0 to 4. For example, reading 0 and then 3
     * gives a null stack and ListeningUpdates. _owner is not read and stays null, so setOwner must
     * be called before any event.
     */
    private void readObject
    (
        ObjectInputStream istream
    )
        throws IOException
    {
        int i;
        int size;

        size = istream.readInt();

        if (size == 0)
        {
            _stateStack = null;
        }
        else
        {
           // add(i, ...) with i counting up rebuilds the stack in the written order, bottom first,
           // so the restored top matches the saved top.
           _stateStack = new Stack<State>();

           for (i = 0; i < size; ++i)
           {
                _stateStack.add(i, _States[istream.readInt()]);
           }
        }

        // The state is set directly, so no entry action runs on restore and the owner is not told
        // which state the machine is in.
        _state = _States[istream.readInt()];

        return;
    }

    //---------------------------------------------------------------
    // Member data.
    //

    private static final long serialVersionUID = 1L;
}
