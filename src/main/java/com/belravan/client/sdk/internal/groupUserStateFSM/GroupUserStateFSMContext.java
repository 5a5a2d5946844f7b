/*
 * Tracks one group user's presence as a seven-state machine built on the statemap library. Each
 * public event method records the event name, hands the call to the current state object, and that
 * state picks the next state and the callbacks to run on the owning GroupUserStateFSMProxy. States
 * read the owner's isMuted flag to choose a branch, and call the owner for side effects such as
 * setUserIsOnline, notifications and ringing or missed-call timers. A transition with actions runs
 * exit, clears the current state, runs the actions, then sets the target state and runs its entry
 * in a finally block, so the target is reached even if an action throws. Serialization stores only
 * state ids, so the owner must be set again after an object is read back.
 */
package com.belravan.client.sdk.internal.groupUserStateFSM;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;

import statemap.FSMContext;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Extends FSMContext, which supplies the current state (_state), the state stack, the transition
 * name and the debug flag and stream used below. Every public event method is synchronized on this
 * context, so two threads cannot dispatch events into it at once.
 */
public class GroupUserStateFSMContext
    extends FSMContext
    implements Serializable
{
//---------------------------------------------------------------
// Member methods.
    //

    public GroupUserStateFSMContext(GroupUserStateFSMProxy owner)
    {
        // Starts in Offline but does not run Offline's entry action. Call enterStartState once
        // after construction if the owner should receive setUserIsOnline(false) for the initial
        // state.
        this(owner, GroupUserStateMap.Offline);
    }

    public GroupUserStateFSMContext(GroupUserStateFSMProxy owner, GroupUserStateFSMProxyState initState)
    {
        // super(initState) only stores the starting state and runs no entry. Any state from
        // GroupUserStateMap may be passed, for example Online for a user who is already online.
        super(initState);
        // Unlike setOwner, no null check is made here. Every action and every isMuted guard calls
        // methods on this owner.
        _owner = owner;
    }

    public synchronized void enterStartState()
    {
        // Runs the current state's entry with no exit and no transition name. Offline marks the
        // user offline, Ringing notifies the owner and starts the ringing timer, and Online and
        // Muted do nothing because they keep the empty base entry.
        getState().entry(this);
        return;
    }

    public synchronized void disconnected()
    {
        // The name is stored before dispatch so the base Default can report it through
        // getTransition() in its TransitionUndefinedException message. It is reset to the empty
        // string only after the handler returns normally.
        _transition = "disconnected";
        // Online, InPhoneCall and Muted handle this event, and all three go to Offline. Offline,
        // Ringing, MissedCall and OfflineLocked ignore it through their Default.
        getState().disconnected(this);
        _transition = "";
        return;
    }

    public synchronized void missedCallTimeEnded()
    {
        _transition = "missedCallTimeEnded";
        // Only MissedCall handles this event, moving to OfflineLocked. Every other state ignores
        // it.
        getState().missedCallTimeEnded(this);
        _transition = "";
        return;
    }

    public synchronized void muted()
    {
        _transition = "muted";
        // Only Online handles this event, moving to Muted. Every other state ignores it.
        getState().muted(this);
        _transition = "";
        return;
    }

    public synchronized void phoneCallInterruption()
    {
        _transition = "phoneCallInterruption";
        // Online and Muted handle this event, both moving to InPhoneCall after marking the user
        // offline. The other states ignore it.
        getState().phoneCallInterruption(this);
        _transition = "";
        return;
    }

    public synchronized void receivedCall()
    {
        _transition = "receivedCall";
        // Offline, MissedCall and OfflineLocked go to Ringing. Ringing stays where it is and
        // restarts its timer. Online, InPhoneCall and Muted ignore the event.
        getState().receivedCall(this);
        _transition = "";
        return;
    }

    public synchronized void ringingTimeEnded()
    {
        _transition = "ringingTimeEnded";
        // Only Ringing handles this event, moving to MissedCall.
        getState().ringingTimeEnded(this);
        _transition = "";
        return;
    }

    public synchronized void toOnline()
    {
        _transition = "toOnline";
        // Offline, Ringing, MissedCall, InPhoneCall and OfflineLocked go to Muted or Online,
        // chosen by owner.isMuted(). Online and Muted ignore the event.
        getState().toOnline(this);
        _transition = "";
        return;
    }

    public synchronized void unmute()
    {
        _transition = "unmute";
        // Only Muted handles this event, moving to Online with no owner action.
        getState().unmute(this);
        _transition = "";
        return;
    }

    // Looks up a state by its numeric id.
    public GroupUserStateFSMProxyState valueOf(int stateId)
        throws ArrayIndexOutOfBoundsException
    {
        // Ids 0 to 6 equal positions in _States, so valueOf(3) returns Online. A negative id or
        // one above 6 throws ArrayIndexOutOfBoundsException.
        return (_States[stateId]);
    }

    public GroupUserStateFSMProxyState getState()
        throws
            StateUndefinedException
    {
        // _state is null while a transition with actions runs, between clearState and setState. An
        // event fired from inside such an action gets past the reentrant monitor, reaches this
        // check and throws StateUndefinedException instead of dispatching.
        if (_state == null)
        {
            throw(
                new StateUndefinedException());
        }

        // Narrows the library's State to this machine's state type so its event handlers can be
        // called.
        return ((GroupUserStateFSMProxyState) _state);
    }

    protected GroupUserStateFSMProxy getOwner()
    {
        // State handlers that run owner actions or test isMuted fetch the owner through this
        // method.
        return (_owner);
    }

    public void setOwner(GroupUserStateFSMProxy owner)
    {
        // Rejects null so later actions have an owner to call. _owner is transient and is not
        // restored by readObject, so after deserialization this must be called before any event
        // that runs an action.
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

    //---------------------------------------------------------------
    // Member data.
    //

    private transient GroupUserStateFSMProxy _owner;

//---------------------------------------------------------------
// Inner classes.
//

    static abstract class GroupUserStateMap
    {
    //-----------------------------------------------------------
    // Member data.
    //

        public static final GroupUserStateMap_Offline Offline = new GroupUserStateMap_Offline("GroupUserStateMap.Offline", 0);
        /**
         * Each state is one shared instance whose id is its index in _States, from 0 (Offline) to
         * 6 (OfflineLocked). These ids must stay aligned with that array because valueOf and
         * readObject look states up by id.
         */
        public static final GroupUserStateMap_Ringing Ringing = new GroupUserStateMap_Ringing("GroupUserStateMap.Ringing", 1);
        public static final GroupUserStateMap_MissedCall MissedCall = new GroupUserStateMap_MissedCall("GroupUserStateMap.MissedCall", 2);
        public static final GroupUserStateMap_Online Online = new GroupUserStateMap_Online("GroupUserStateMap.Online", 3);
        public static final GroupUserStateMap_InPhoneCall InPhoneCall = new GroupUserStateMap_InPhoneCall("GroupUserStateMap.InPhoneCall", 4);
        public static final GroupUserStateMap_Muted Muted = new GroupUserStateMap_Muted("GroupUserStateMap.Muted", 5);
        /**
         * OfflineLocked is entered only from MissedCall on missedCallTimeEnded. It is left only on
         * receivedCall or toOnline.
         */
        public static final GroupUserStateMap_OfflineLocked OfflineLocked = new GroupUserStateMap_OfflineLocked("GroupUserStateMap.OfflineLocked", 6);

    } // End of inner class "GroupUserStateMap".


    /**
     * Shared base of the seven states that adds nothing over GroupUserStateFSMProxyState. An event
     * a concrete state does not override reaches the base handler, which calls that state's own
     * Default.
     */
    protected static class GroupUserStateMap_Default
        extends GroupUserStateFSMProxyState
    {
        protected GroupUserStateMap_Default(String name, int id)
        {
            super(name, id);
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_Default".


    /**
     * Starting state for the one-argument constructor. It is also the target of disconnected from
     * Online, InPhoneCall and Muted.
     */
    static final class GroupUserStateMap_Offline
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_Offline(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void entry(GroupUserStateFSMContext context)
        {
            // Entry marks the owner offline. It runs on every arrival, including after
            // InPhoneCall.disconnected has sent its own notification.
            GroupUserStateFSMProxy ctxt = context.getOwner();

            ctxt.setUserIsOnline(false);

            return;
        }

        /**
         * Replaces the throwing base Default. In Offline, disconnected, missedCallTimeEnded,
         * muted, phoneCallInterruption, ringingTimeEnded and unmute are only logged when
         * debugging, with no exit, entry or state change.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Offline");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Offline.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Offline.Default()");
            }

            return;
        }

        protected void receivedCall(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Offline");
            }

            // No state in this file overrides exit, so this call has no effect unless a state's
            // exit is overridden.
            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Offline.receivedCall()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Offline.receivedCall()");
            }

            // A simple transition with no action runs setState then entry, so Ringing's entry
            // notifies the owner and starts the ringing timer.
            context.setState(GroupUserStateMap.Ringing);
            context.getState().entry(context);

            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Offline");
            }

            // The branch depends on the owner's muted flag, not on this machine's state. If
            // isMuted() is true, Offline goes to Muted; if false, it goes to Online. Both branches
            // first mark the user online.
            if (ctxt.isMuted())
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.Offline.toOnline()");
                }

                // After clearState, getState() throws StateUndefinedException for as long as the
                // action runs. The finally block below restores a state either way.
                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.Offline.toOnline()");
                    }

                    // Runs in finally, so if setUserIsOnline throws, the machine still lands in
                    // Muted and the exception then reaches the event caller.
                    context.setState(GroupUserStateMap.Muted);
                    // Muted keeps the empty base entry, so nothing more runs on arrival.
                    context.getState().entry(context);
                }
            }
            else
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.Offline.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.Offline.toOnline()");
                    }

                    // Online also has no entry action, so arrival ends here.
                    context.setState(GroupUserStateMap.Online);
                    context.getState().entry(context);
                }
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_Offline".

    /**
     * Entered on receivedCall from Offline, MissedCall and OfflineLocked. It is left by
     * ringingTimeEnded or toOnline.
     */
    static final class GroupUserStateMap_Ringing
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_Ringing(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void entry(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            // The owner is notified before the timer starts, and the ringing timer is started on
            // every arrival.
            ctxt.notifyAboutNewState();
            ctxt.startRingingCallTimer();

            return;
        }

        /**
         * In Ringing, disconnected, missedCallTimeEnded, muted, phoneCallInterruption and unmute
         * are logged when debugging and otherwise ignored.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Ringing");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Ringing.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Ringing.Default()");
            }

            return;
        }

        protected void receivedCall(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Ringing");
            }

            // This is a loopback: the current state is saved in place of a target so it can be
            // restored after the action. No exit or entry runs, so a repeated receivedCall
            // restarts the timer without another notifyAboutNewState.
            GroupUserStateFSMProxyState endState = context.getState();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Ringing.receivedCall()");
            }

            context.clearState();

            try
            {
                // Only the start call is made here. Any handling of an earlier ringing timer is
                // left to the owner's startRingingCallTimer.
                ctxt.startRingingCallTimer();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : GroupUserStateMap.Ringing.receivedCall()");
                }

                // Puts Ringing back without calling entry, even if starting the timer threw.
                context.setState(endState);
            }

            return;
        }

        protected void ringingTimeEnded(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Ringing");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Ringing.ringingTimeEnded()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Ringing.ringingTimeEnded()");
            }

            // Entering MissedCall notifies the owner and starts the missed-call timer.
            context.setState(GroupUserStateMap.MissedCall);
            context.getState().entry(context);

            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Ringing");
            }

            if (ctxt.isMuted())
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.Ringing.toOnline()");
                }

                context.clearState();

                try
                {
                    // The user is marked online before the ringing timer is invalidated. If
                    // setUserIsOnline throws, the invalidate call is skipped, but the finally
                    // block still moves to Muted.
                    ctxt.setUserIsOnline(true);
                    ctxt.invalidateRingingCallTimer();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.Ringing.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Muted);
                    context.getState().entry(context);
                }
            }
            else
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.Ringing.toOnline()");
                }

                context.clearState();

                try
                {
                    // Same action order and exception behavior as the muted branch, ending in
                    // Online.
                    ctxt.setUserIsOnline(true);
                    ctxt.invalidateRingingCallTimer();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.Ringing.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Online);
                    context.getState().entry(context);
                }
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_Ringing".

    /**
     * Entered only from Ringing on ringingTimeEnded.
     */
    static final class GroupUserStateMap_MissedCall
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_MissedCall(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void entry(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            ctxt.notifyAboutNewState();
            // Starts the timer for this state. missedCallTimeEnded is the event that moves
            // MissedCall to OfflineLocked.
            ctxt.startMissedCallTimer();

            return;
        }

        /**
         * In MissedCall, disconnected, muted, phoneCallInterruption, ringingTimeEnded and unmute
         * are logged when debugging and otherwise ignored.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.MissedCall");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.MissedCall.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.MissedCall.Default()");
            }

            return;
        }

        protected void missedCallTimeEnded(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.MissedCall");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.MissedCall.missedCallTimeEnded()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.MissedCall.missedCallTimeEnded()");
            }

            // OfflineLocked's entry marks the user offline and then notifies the owner.
            context.setState(GroupUserStateMap.OfflineLocked);
            context.getState().entry(context);

            return;
        }

        protected void receivedCall(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.MissedCall");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.MissedCall.receivedCall()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.MissedCall.receivedCall()");
            }

            // Returns to Ringing, whose entry notifies the owner again and starts the ringing
            // timer.
            context.setState(GroupUserStateMap.Ringing);
            context.getState().entry(context);

            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.MissedCall");
            }

            if (ctxt.isMuted())
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.MissedCall.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                    // Leaving MissedCall for an online state invalidates its timer. The order and
                    // exception behavior match Ringing's toOnline: the online flag is set first,
                    // then the timer is cleared.
                    ctxt.invalidateMissedCallTimer();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.MissedCall.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Muted);
                    context.getState().entry(context);
                }
            }
            else
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.MissedCall.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                    ctxt.invalidateMissedCallTimer();
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.MissedCall.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Online);
                    context.getState().entry(context);
                }
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_MissedCall".

    /**
     * Has no entry action. receivedCall, ringingTimeEnded, missedCallTimeEnded, toOnline and
     * unmute are ignored here through Default.
     */
    static final class GroupUserStateMap_Online
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_Online(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Online");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Online.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Online.Default()");
            }

            return;
        }

        protected void disconnected(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Online");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Online.disconnected()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Online.disconnected()");
            }

            // Offline's entry then runs setUserIsOnline(false).
            context.setState(GroupUserStateMap.Offline);
            context.getState().entry(context);

            return;
        }

        protected void muted(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Online");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Online.muted()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Online.muted()");
            }

            // Online to Muted changes only this machine's state. No owner method is called, and
            // Muted has no entry.
            context.setState(GroupUserStateMap.Muted);
            context.getState().entry(context);

            return;
        }

        protected void phoneCallInterruption(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Online");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Online.phoneCallInterruption()");
            }

            context.clearState();

            try
            {
                // The user is marked offline during the transition, and InPhoneCall's entry then
                // sends notifyAboutInPhoneCallState.
                ctxt.setUserIsOnline(false);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : GroupUserStateMap.Online.phoneCallInterruption()");
                }

                context.setState(GroupUserStateMap.InPhoneCall);
                context.getState().entry(context);
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_Online".

    /**
     * Entered from Online or Muted on phoneCallInterruption. It is left by disconnected to Offline
     * or by toOnline.
     */
    static final class GroupUserStateMap_InPhoneCall
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_InPhoneCall(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void entry(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            ctxt.notifyAboutInPhoneCallState();

            return;
        }

        /**
         * In InPhoneCall, missedCallTimeEnded, muted, receivedCall, ringingTimeEnded and unmute
         * are logged when debugging and otherwise ignored.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.InPhoneCall");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.InPhoneCall.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.InPhoneCall.Default()");
            }

            return;
        }

        protected void disconnected(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.InPhoneCall");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.InPhoneCall.disconnected()");
            }

            context.clearState();

            try
            {
                // This notification runs first, then Offline's entry marks the user offline. If
                // the notification throws, the finally block still moves to Offline and runs that
                // entry.
                ctxt.notifyAboutUserWentOfflineFromPhoneCallState();
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : GroupUserStateMap.InPhoneCall.disconnected()");
                }

                context.setState(GroupUserStateMap.Offline);
                context.getState().entry(context);
            }

            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.InPhoneCall");
            }

            // The owner's flag, not how the call was entered, decides whether the machine leaves
            // the call into Muted or Online.
            if (ctxt.isMuted())
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.InPhoneCall.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.InPhoneCall.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Muted);
                    context.getState().entry(context);
                }
            }
            else
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.InPhoneCall.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.InPhoneCall.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Online);
                    context.getState().entry(context);
                }
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_InPhoneCall".

    /**
     * Entered from Online on muted, or from any toOnline when owner.isMuted() is true. toOnline
     * itself is ignored while in this state.
     */
    static final class GroupUserStateMap_Muted
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_Muted(String name, int id)
        {
            super(name, id);
            return;
        }

        /**
         * In Muted, missedCallTimeEnded, muted, receivedCall, ringingTimeEnded and toOnline are
         * logged when debugging and otherwise ignored.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Muted");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Muted.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Muted.Default()");
            }

            return;
        }

        protected void disconnected(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Muted");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Muted.disconnected()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Muted.disconnected()");
            }

            // Muted goes straight to Offline, whose entry marks the user offline.
            context.setState(GroupUserStateMap.Offline);
            context.getState().entry(context);

            return;
        }

        protected void phoneCallInterruption(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Muted");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Muted.phoneCallInterruption()");
            }

            context.clearState();

            try
            {
                // Same step as Online.phoneCallInterruption: mark the user offline, then
                // InPhoneCall's entry sends its notification.
                ctxt.setUserIsOnline(false);
            }
            finally
            {
                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "EXIT TRANSITION : GroupUserStateMap.Muted.phoneCallInterruption()");
                }

                context.setState(GroupUserStateMap.InPhoneCall);
                context.getState().entry(context);
            }

            return;
        }

        protected void unmute(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.Muted");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.Muted.unmute()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.Muted.unmute()");
            }

            // This transition calls no owner method, so it does not touch the owner's isMuted
            // value.
            context.setState(GroupUserStateMap.Online);
            context.getState().entry(context);

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_Muted".

    /**
     * An offline state that can be left by receivedCall or toOnline, like Offline. Unlike Offline,
     * it also notifies the owner on entry.
     */
    static final class GroupUserStateMap_OfflineLocked
        extends GroupUserStateMap_Default
    {
        private GroupUserStateMap_OfflineLocked(String name, int id)
        {
            super(name, id);
            return;
        }

        protected void entry(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            // Sets the same online flag as Offline's entry, then sends notifyAboutNewState, which
            // Offline's entry does not send.
            ctxt.setUserIsOnline(false);
            ctxt.notifyAboutNewState();

            return;
        }

        /**
         * In OfflineLocked, disconnected, missedCallTimeEnded, muted, phoneCallInterruption,
         * ringingTimeEnded and unmute are logged when debugging and otherwise ignored.
         */
        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.OfflineLocked");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.OfflineLocked.Default()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.OfflineLocked.Default()");
            }

            return;
        }

        protected void receivedCall(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.OfflineLocked");
            }

            context.getState().exit(context);

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "ENTER TRANSITION: GroupUserStateMap.OfflineLocked.receivedCall()");
            }

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "EXIT TRANSITION : GroupUserStateMap.OfflineLocked.receivedCall()");
            }

            // Ringing's entry notifies the owner and starts the ringing timer.
            context.setState(GroupUserStateMap.Ringing);
            context.getState().entry(context);

            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            GroupUserStateFSMProxy ctxt = context.getOwner();

            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "LEAVING STATE   : GroupUserStateMap.OfflineLocked");
            }

            // Same owner-flag branch as in Offline: a true value leads to Muted, a false one to
            // Online, and both set the user online.
            if (ctxt.isMuted())
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.OfflineLocked.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.OfflineLocked.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Muted);
                    context.getState().entry(context);
                }
            }
            else
            {
                context.getState().exit(context);

                if (context.getDebugFlag())
                {
                    context.getDebugStream().println(
                        "ENTER TRANSITION: GroupUserStateMap.OfflineLocked.toOnline()");
                }

                context.clearState();

                try
                {
                    ctxt.setUserIsOnline(true);
                }
                finally
                {
                    if (context.getDebugFlag())
                    {
                        context.getDebugStream().println(
                            "EXIT TRANSITION : GroupUserStateMap.OfflineLocked.toOnline()");
                    }

                    context.setState(GroupUserStateMap.Online);
                    context.getState().entry(context);
                }
            }

            return;
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateMap_OfflineLocked".

//-----------------------------------------------------------
// Member data.
//

    private static transient GroupUserStateFSMProxyState[] _States =
    {
        GroupUserStateMap.Offline,
        GroupUserStateMap.Ringing,
        GroupUserStateMap.MissedCall,
        GroupUserStateMap.Online,
        GroupUserStateMap.InPhoneCall,
        GroupUserStateMap.Muted,
        GroupUserStateMap.OfflineLocked
    };

//-----------------------------------------------------------
// Inner classes.
//

    public static abstract class GroupUserStateFSMProxyState
        extends statemap.State
    {
    //-------------------------------------------------------
    // Member methods.
    //

        protected GroupUserStateFSMProxyState(String name, int id)
        {
            // The name appears in debug output and exception text. The id is the index into
            // _States used by valueOf and by serialization.
            super(name, id);
            return;
        }

        /**
         * Empty by default. Offline, Ringing, MissedCall, InPhoneCall and OfflineLocked override
         * entry to call the owner on arrival.
         */
        protected void entry(GroupUserStateFSMContext context){}
        /**
         * No state in this file overrides exit, so every exit call in the transitions does
         * nothing.
         */
        protected void exit(GroupUserStateFSMContext context){}
        protected void disconnected(GroupUserStateFSMContext context)
        {
            // Every event method forwards to Default, so a state takes part in an event only by
            // overriding that event's method.
            Default(context);
            return;
        }

        protected void missedCallTimeEnded(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void muted(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void phoneCallInterruption(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void receivedCall(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void ringingTimeEnded(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void toOnline(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void unmute(GroupUserStateFSMContext context)
        {
            Default(context);
            return;
        }

        protected void Default(GroupUserStateFSMContext context)
        {
            if (context.getDebugFlag())
            {
                context.getDebugStream().println(
                    "TRANSITION   : Default");
            }

            // Builds a message of the form "State: <state name>, Transition: <event name>" from
            // the current state and the stored event name. All seven states here override Default,
            // so only a state that does not override it reaches this throw.
            throw (
                new TransitionUndefinedException(
                    "State: " +
                    context.getState().getName() +
                    ", Transition: " +
                    context.getTransition()));
        }

        private static final long serialVersionUID = 1;
    } // End of inner class "GroupUserStateFSMProxyState".
    /**
     * Fixed version id for Java serialization of the context.
     */
    private static final long serialVersionUID = 1;

    private void writeObject(ObjectOutputStream ostream)
        throws
            IOException
    {
        int size;

        // A null stack is written as size 0, and readObject turns size 0 back into null. A null
        // stack and an empty one therefore look the same in the stream.
        if (_stateStack == null)
        {
            size = 0;
        }
        else
        {
            size = _stateStack.size();
        }

        // Only ints are written, with no call to defaultWriteObject, so no other field of this
        // class goes into the stream.
        ostream.writeInt(size);

        for (int i = 0; i < size; ++i)
        {
            // Writes each stacked state's id in index order, from the bottom of the stack to the
            // top.
            ostream.writeInt(
                ((GroupUserStateFSMProxyState) _stateStack.get(i)).getId());
        }

        // The current state goes last. A context in Ringing with no stack writes the ints 0 then
        // 1. If _state is null, as it is inside an action, getId() throws NullPointerException.
        ostream.writeInt(_state.getId());

        return;
    }

    private void readObject(ObjectInputStream istream)
        throws
            IOException
    {
        // Reads in the order writeObject wrote: the size, then that many stacked ids, then the
        // current id.
        int size = istream.readInt();

        if (size == 0)
        {
            _stateStack = null;
        }
        else
        {
            _stateStack = new Stack<statemap.State>();

            for (int i = 0; i < size; ++i)
            {
                // Adding at index i rebuilds the stack in the written order. An id outside 0 to 6
                // throws ArrayIndexOutOfBoundsException.
                _stateStack.add(i, _States[istream.readInt()]);
            }
        }

        // Restores the state object without running entry, so no owner callbacks fire on
        // deserialization. _owner stays null until setOwner is called.
        _state = _States[istream.readInt()];
        return;
    }

} // End of class "GroupUserStateFSMContext".
