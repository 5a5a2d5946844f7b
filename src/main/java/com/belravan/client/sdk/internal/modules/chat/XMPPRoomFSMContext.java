/*
 * Runs the join-and-leave lifecycle of one chat room as a statemap finite state machine. Callers
 * fire events such as join, leave or joined on this context. The context hands each event to the
 * current state object, and that object runs actions on the owning XMPPRoomFSMProxy and picks the
 * next state. The six singleton states in XMPPRoomMap, indexed by id through _States, hold all of
 * the transition logic. XMPPRoomFSMProxyState sends every event to a throwing Default, and
 * XMPPRoomMap_Default turns eight of the eleven events into silent no-ops. Decisions that span
 * several events rest on two owner flags, shouldJoinToRoom and shouldReloadRoom, which one
 * transition sets and a later one reads.
 */
package com.belravan.client.sdk.internal.modules.chat;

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
 * The context class for the application Statemap FSM.
 */
public class XMPPRoomFSMContext extends FSMContext
                                 implements Serializable
{
    //---------------------------------------------------------------
    // Member data.
    //---------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    //
    // The owning state machine.
    //
    private transient XMPPRoomFSMProxy _owner;

    //-------------------------------------------------------------------
    // Constants.
    //-------------------------------------------------------------------

    //
    // The array of application states indexed by state ID.
    //
    private static transient XMPPRoomFSMProxyState[] _States =
    {
        XMPPRoomMap.Disconnected,
        XMPPRoomMap.LoadingCachedHistory,
        XMPPRoomMap.Joining,
        XMPPRoomMap.Joined,
        XMPPRoomMap.JoinedUntilSent,
        XMPPRoomMap.Leaving
    };

    //-------------------------------------------------------------------
    // Constructors.
    //-------------------------------------------------------------------

    public XMPPRoomFSMContext(final XMPPRoomFSMProxy owner)
    {
        // The machine starts in Disconnected, the state with id 0. Its entry action is not run
        // here; that is left to enterStartState.
        super(XMPPRoomMap.Disconnected);

        // The owner is stored as given, with no null check, unlike setOwner. Every transition that
        // runs owner actions reads this field through getOwner.
        _owner = owner;
    }

    /**
     * Lets a caller start in any of the six states, for instance one rebuilt with valueOf from a
     * stored id. The entry action of init still waits for enterStartState.
     */
    public XMPPRoomFSMContext(final XMPPRoomFSMProxy owner, final XMPPRoomFSMProxyState init)
    {
        super(init);

        _owner = owner;
    }

    //-------------------------------------------------------------------
    // Member methods.
    //-------------------------------------------------------------------

    //
    // Sends the 'enterStartState' event to the FSM to trigger the entry
    // actions of the starting state.
    //
    public synchronized void enterStartState()
    {
        // Only Joined defines an entry action, which notifies the client of the joined state. So
        // on a context built with the first constructor, this call has no effect beyond the empty
        // Disconnected entry.
        getState().entry(this);

        return;
    }

    /**
     * Each event method below follows one pattern. It records its own name in _transition, hands
     * the call to the current state object and then clears the name. That name is what Default
     * puts into a TransitionUndefinedException and what getTransition returns while the handler
     * runs. All of these methods are synchronized on the context, so events from different threads
     * are handled one at a time.
     */
    public synchronized void cachedHistoryLoaded()
    {
        _transition = "cachedHistoryLoaded";
        // Only LoadingCachedHistory and Joined react to this event. LoadingCachedHistory finishes
        // the load and chooses between joining and Disconnected; Joined marks the last message
        // read. The other four states drop it through XMPPRoomMap_Default.
        getState().cachedHistoryLoaded(this);
        _transition = "";
        return;
    }

    public synchronized void chatDisconnected()
    {
        _transition = "chatDisconnected";
        // LoadingCachedHistory, Joining, Joined and JoinedUntilSent react to a lost chat
        // connection. In Disconnected and Leaving the event falls to the no-op in
        // XMPPRoomMap_Default and the state is kept.
        getState().chatDisconnected(this);
        _transition = "";
        return;
    }

    public synchronized void emptyMessagesQueue()
    {
        _transition = "emptyMessagesQueue";
        // JoinedUntilSent is the only state that overrides this event; it uses it to finish a
        // leave it had put off. In the other five states the event is dropped without any action.
        getState().emptyMessagesQueue(this);
        _transition = "";
        return;
    }

    public synchronized void join()
    {
        _transition = "join";
        // All six states override join, so the throwing Default in XMPPRoomFSMProxyState is not
        // reached for this event. Depending on the state, join starts a join, records a wish to
        // join, is ignored, or is treated as a double join.
        getState().join(this);
        _transition = "";
        return;
    }

    public synchronized void joinFailed(final Exception error)
    {
        _transition = "joinFailed";
        // Only Joining reacts to a failed join; the other states drop it. The error is passed
        // unchanged to the owner's notification methods.
        getState().joinFailed(this,error);
        _transition = "";
        return;
    }

    public synchronized void joined()
    {
        _transition = "joined";
        // Only Joining overrides joined; it moves to Joined, whose entry action then notifies the
        // client. A joined event arriving in any other state is ignored.
        getState().joined(this);
        _transition = "";
        return;
    }

    public synchronized void leave(final boolean force)
    {
        _transition = "leave";
        // force is read only in Joined and JoinedUntilSent, where it skips waiting for queued
        // messages. The other four states ignore the argument.
        getState().leave(this,force);
        _transition = "";
        return;
    }

    public synchronized void left()
    {
        _transition = "left";
        // Only Leaving acts on left, choosing between reloading, rejoining and Disconnected.
        // Joining overrides left with an explicit no-op, and the other states inherit one.
        getState().left(this);
        _transition = "";
        return;
    }

    public synchronized void leftRemote()
    {
        _transition = "leftRemote";
        // Joining, Joined and JoinedUntilSent each call unsubcribeRoom and then joinToRoom. Joined
        // moves to Joining; the other two stay where they are. Disconnected, LoadingCachedHistory
        // and Leaving ignore the event.
        getState().leftRemote(this);
        _transition = "";
        return;
    }

    public synchronized void loadCachedHistory(final boolean autoJoinAfter)
    {
        _transition = "loadCachedHistory";
        // In Disconnected, LoadingCachedHistory and Leaving, autoJoinAfter is stored in the
        // owner's shouldJoinToRoom flag. In Joining, Joined and JoinedUntilSent it instead chooses
        // which branch of the handler runs.
        getState().loadCachedHistory(this,autoJoinAfter);
        _transition = "";
        return;
    }

    public synchronized void removed()
    {
        _transition = "removed";
        // LoadingCachedHistory, Joining, Joined and JoinedUntilSent all deactivate the room and go
        // straight to Disconnected. Disconnected and Leaving drop the event.
        getState().removed(this);
        _transition = "";
        return;
    }

    public XMPPRoomFSMProxyState valueOf(final int stateId)
            throws ArrayIndexOutOfBoundsException
    {
        // Ids run from 0 to 5 in the order of _States, so valueOf(3) returns Joined. Any id
        // outside that range throws ArrayIndexOutOfBoundsException.
        return (_States[stateId]);
    }

    public XMPPRoomFSMProxyState getState()
            throws StateUndefinedException
    {
        // Throws rather than returning null when the context holds no state, which can happen
        // while a transition has cleared it to run owner actions.
        if (_state == null)
        {
            throw (new StateUndefinedException());
        }

        return ((XMPPRoomFSMProxyState)_state);
    }

    /**
     * Each transition that runs owner actions fetches the owner through this method before it
     * prints its first trace line. The field is transient, so it is null after deserialization
     * until setOwner is called.
     */
    protected XMPPRoomFSMProxy getOwner()
    {
        return (_owner);
    }

    public void setOwner(final XMPPRoomFSMProxy owner)
    {
        // This is the way to reattach an owner to a context read back from a stream, because
        // readObject never sets _owner.
        if (owner == null)
        {
            throw (new NullPointerException("null owner"));
        }
        else
        {
            _owner = owner;
        }

        return;
    }

    /**
     * Writes the state stack as a count followed by one id per entry, and then the id of the
     * current state. A null stack is written as a count of 0. Example: with nothing pushed and
     * Joined current, the stream gets the ints 0 and then 3. The current state is read without a
     * null check, so a state must be set when this runs.
     */
    private void writeObject(final ObjectOutputStream ostream)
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
            // get(i) walks the Stack from index 0, its oldest entry, so readObject can rebuild the
            // stack in the same order.
            ostream.writeInt(((XMPPRoomFSMProxyState)_stateStack.get(i)).getId());
        }

        // The current state's id is written last, after all stack entries, and readObject reads it
        // in the same position.
        ostream.writeInt(_state.getId());

        return;
    }

    /**
     * Reads the layout written by writeObject and maps each id back to its singleton through
     * _States. A restored context therefore points at the same state objects as live contexts do.
     * A count of 0 leaves the stack null, as if nothing had ever been pushed.
     */
    private void readObject(final ObjectInputStream istream)
            throws IOException
    {
        int size;

        size = istream.readInt();

        if (size == 0)
        {
            _stateStack = null;
        }
        else
        {
            _stateStack = new Stack<>();

            for (int i = 0; i < size; ++i)
            {
                // add(i, ...) appends in index order, so the first id read becomes the bottom
                // entry again. An id outside 0 to 5 throws ArrayIndexOutOfBoundsException here,
                // and the same happens for the current state below.
                _stateStack.add(i, _States[istream.readInt()]);
            }
        }

        // _owner is transient and is not read here, so setOwner must be called before any event
        // that runs owner actions is fired.
        _state = _States[istream.readInt()];

        return;
    }

    //===================================================================
    // XMPPRoomMap
    //
    /**
     * Implements the map for class XMPPRoomMap.
     */
    abstract static class XMPPRoomMap
    {
        //
        // State constants.
        //
        public static final XMPPRoomMap_Disconnected Disconnected = new XMPPRoomMap_Disconnected("XMPPRoomMap.Disconnected", 0);
        /**
         * Each id must equal the state's index in _States, because valueOf, writeObject and
         * readObject all convert through that array. A new state needs the next free id and a slot
         * at that index. Today JoinedUntilSent has id 4 and Leaving has id 5, matching their array
         * positions.
         */
        public static final XMPPRoomMap_LoadingCachedHistory LoadingCachedHistory = new XMPPRoomMap_LoadingCachedHistory("XMPPRoomMap.LoadingCachedHistory", 1);
        public static final XMPPRoomMap_Joining Joining = new XMPPRoomMap_Joining("XMPPRoomMap.Joining", 2);
        public static final XMPPRoomMap_Joined Joined = new XMPPRoomMap_Joined("XMPPRoomMap.Joined", 3);
        public static final XMPPRoomMap_JoinedUntilSent JoinedUntilSent = new XMPPRoomMap_JoinedUntilSent("XMPPRoomMap.JoinedUntilSent", 4);
        public static final XMPPRoomMap_Leaving Leaving = new XMPPRoomMap_Leaving("XMPPRoomMap.Leaving", 5);
    }

    //===================================================================
    // XMPPRoomFSMProxyState
    //
    /**
     * Defines the behavior of the application states.
     */
    public static abstract class XMPPRoomFSMProxyState extends State
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * Default reads name back through getName for its exception message. id is the value that
         * writeObject stores and that _States maps back to this object.
         */
        protected XMPPRoomFSMProxyState(final String name, final int id)
        {
            super(name, id);

            return;
        }

        /**
         * Entry and exit actions are empty by default. Of the six states, only Joined overrides
         * entry and none overrides exit. Transitions still call exit on the old state and entry on
         * the new one, so an override added here would take effect on every change of state.
         */
        protected void entry(final XMPPRoomFSMContext context) {}
        protected void exit(final XMPPRoomFSMContext context) {}

        /**
         * Every event handler in this class falls through to Default. An event that neither
         * XMPPRoomMap_Default nor the current state overrides therefore raises
         * TransitionUndefinedException.
         */
        protected void cachedHistoryLoaded(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void emptyMessagesQueue(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void joinFailed(final XMPPRoomFSMContext context,
                                  final Exception error)
        {
            Default(context);
        }

        protected void joined(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            Default(context);
        }

        protected void left(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void leftRemote(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            Default(context);
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            Default(context);
        }

        protected void Default(final XMPPRoomFSMContext context)
        {
            // The trace line is printed only when the context's debug flag is set; the exception
            // below is thrown either way.
            if(context.getDebugFlag())
                context.getDebugStream().println("TRANSITION   : Default");

            // The message names the current state and the event that the context method stored in
            // _transition, for example "State: XMPPRoomMap.Joined, Transition: join" if such a
            // handler were missing.
            throw(new TransitionUndefinedException("State: " +
                                                   context.getState().getName() +
                                                   ", Transition: " +
                                                   context.getTransition()));
        }
    }

    //===================================================================
    // XMPPRoomMap_Default
    //
    protected static class XMPPRoomMap_Default
        extends XMPPRoomFSMProxyState
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * Shared parent of all six states. It overrides eight events (cachedHistoryLoaded, joined,
         * left, leftRemote, removed, chatDisconnected, joinFailed and emptyMessagesQueue) as
         * no-ops that only print trace lines, so none of these ever throws. join, leave and
         * loadCachedHistory are left to the throwing Default.
         */
        protected XMPPRoomMap_Default(final String name, final int id)
        {
            super(name, id);

            return;
        }

        /**
         * There is no setState, exit or entry call, so the context keeps its current state. An
         * event that arrives when the current state has no use for it is simply dropped.
         */
        protected void cachedHistoryLoaded(final XMPPRoomFSMContext context)
        {
            // The LEAVING and TRANSITION lines appear only when the debug flag is set. They are
            // printed even though the state is not actually left.
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.cachedHistoryLoaded()");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.cachedHistoryLoaded()");

            return;
        }

        protected void joined(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.joined()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.joined()");

            return;
        }

        protected void left(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.left()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.left()");

            return;
        }

        protected void leftRemote(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.leftRemote()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.leftRemote()");

            return;
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.removed()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.removed()");

            return;
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.chatDisconnected()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.chatDisconnected()");

            return;
        }

        protected void joinFailed(final XMPPRoomFSMContext context,
                                  final Exception error)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.joinFailed(Exception error)");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.joinFailed(Exception error)");

            return;
        }

        protected void emptyMessagesQueue(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Default");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Default.emptyMessagesQueue()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Default.emptyMessagesQueue()");

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_Disconnected
    //
    private static final class XMPPRoomMap_Disconnected
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * Idle state with id 0, where a context built by the first constructor starts. It handles
         * join, leave and loadCachedHistory; the other eight events fall to the no-ops of
         * XMPPRoomMap_Default.
         */
        private XMPPRoomMap_Disconnected(final String name, final int id)
        {
            super(name, id);

            return;
        }

        /**
         * Replaces the throwing Default with a loop back into Disconnected: exit, then setState to
         * the same state, then entry, with no owner actions. Because both entry and exit are empty
         * for this state, only the trace lines show the loop.
         */
        protected void Default(final XMPPRoomFSMContext context)
        {
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Disconnected");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Disconnected.Default()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Disconnected.Default()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            // This is an external transition to Joining. Exit runs first, then the owner actions
            // run with the state cleared, and then setState and entry run.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Disconnected");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Disconnected.join()");

            // clearState, from the statemap base, runs between exit and the owner actions.
            // setState in the finally block then installs the target, so the context holds a state
            // again even if an owner action throws.
            context.clearState();

            try
            {
            // shouldJoinToRoom is set before joinToRoom starts. Later handlers such as
            // Leaving.left and LoadingCachedHistory.cachedHistoryLoaded read this flag.
            ctxt.setShouldJoinToRoom(true);ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Disconnected.join()");

            // Because this is in the finally block, the machine reaches Joining and runs its entry
            // even if joinToRoom throws. The exception then still leaves the method. Every
            // transition below that runs owner actions uses the same pattern.
            context.setState(XMPPRoomMap.Joining);
            context.getState().entry(context);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition. endState holds the current state, exit and entry are
            // skipped, and the finally block restores Disconnected after the actions.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Disconnected");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Disconnected.leave(boolean force)");

            context.clearState();

            try
            {
            // doCleanupOnLeaving runs before onLeftRoom, the same order used by the leave handlers
            // in LoadingCachedHistory and Leaving.
            ctxt.doCleanupOnLeaving();ctxt.onLeftRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Disconnected.leave(boolean force)");

            context.setState(endState);
            }

            return;
        }

        /**
         * autoJoinAfter is kept in the owner's shouldJoinToRoom flag rather than on this context.
         * LoadingCachedHistory.cachedHistoryLoaded reads the flag back when the load completes.
         */
        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Disconnected");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Disconnected.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(autoJoinAfter);ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Disconnected.loadCachedHistory(boolean autoJoinAfter)");

            // The machine enters LoadingCachedHistory even if starting the load throws, so it then
            // waits there for cachedHistoryLoaded like any other load.
            context.setState(XMPPRoomMap.LoadingCachedHistory);
            context.getState().entry(context);
            }

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_LoadingCachedHistory
    //
    private static final class XMPPRoomMap_LoadingCachedHistory
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * State with id 1, entered while cached history loads. Most events here only adjust the
         * owner's flags; cachedHistoryLoaded then reads those flags to decide where to go.
         */
        private XMPPRoomMap_LoadingCachedHistory(final String name, final int id)
        {
            super(name, id);

            return;
        }

        protected void cachedHistoryLoaded(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            // Example: loadCachedHistory(false) from Disconnected leaves the flag false, so this
            // event returns to Disconnected. If a join arrives during loading it sets the flag to
            // true, and the same event goes on to Joining.
            if (ctxt.shouldJoinToRoom())
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.cachedHistoryLoaded()");

            context.clearState();

            try
            {
            ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.cachedHistoryLoaded()");

            context.setState(XMPPRoomMap.Joining);
            context.getState().entry(context);
            }
            }
            else
            {
            // This branch runs no owner actions, so the state is never cleared. Exit and entry
            // still run around the change to Disconnected.
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.cachedHistoryLoaded()");

            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.cachedHistoryLoaded()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition: the machine stays in LoadingCachedHistory but turns
            // off both flags. When the pending load completes, cachedHistoryLoaded finds
            // shouldJoinToRoom false and returns to Disconnected instead of joining.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.chatDisconnected()");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(false);ctxt.setShouldReloadRoom(false);ctxt.onLeftRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.chatDisconnected()");

            context.setState(endState);
            }

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // No join starts now; the handler only sets the flag, so that cachedHistoryLoaded
            // continues to Joining once the load is done.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.join()");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(true);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.join()");

            context.setState(endState);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            // Unlike chatDisconnected, this handler cancels the load and goes to Disconnected at
            // once. A cachedHistoryLoaded that arrives later meets Disconnected, where
            // XMPPRoomMap_Default ignores it.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.leave(boolean force)");

            context.clearState();

            try
            {
            // Both flags are cleared before the load is cancelled. The room is then cleaned up,
            // and onLeftRoom is called last.
            ctxt.setShouldJoinToRoom(false);ctxt.setShouldReloadRoom(false);ctxt.cancelLoadingCachedRoomHistory();ctxt.doCleanupOnLeaving();ctxt.onLeftRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.leave(boolean force)");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // A repeated request starts no second load; only the newest autoJoinAfter is kept. For
            // example, loadCachedHistory(false) followed by loadCachedHistory(true) still ends
            // with a join after the single load.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(autoJoinAfter);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(endState);
            }

            return;
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            // Removal clears both flags, cancels the load, deactivates the room and notifies the
            // client, passing null. The machine then goes to Disconnected without any leaveRoom
            // call.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.LoadingCachedHistory");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.LoadingCachedHistory.removed()");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(false);ctxt.setShouldReloadRoom(false);ctxt.cancelLoadingCachedRoomHistory();ctxt.deactivateRoom();ctxt.notifyClientAboutUserRemovedFromChat(null);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.LoadingCachedHistory.removed()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_Joining
    //
    private static final class XMPPRoomMap_Joining
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * State with id 2, waiting for the outcome of joinToRoom. joined moves to Joined and
         * joinFailed retries or gives up, while a disconnect, leave or removal abandons the join.
         */
        private XMPPRoomMap_Joining(final String name, final int id)
        {
            super(name, id);

            return;
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            // The machine goes through Leaving rather than straight to Disconnected, so the final
            // step waits for the left event. Unlike leave, this handler does not call
            // doCleanupOnLeaving.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.chatDisconnected()");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.chatDisconnected()");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            // A second join while one is already running is ignored. There are no owner actions,
            // no exit or entry, and no change of state.
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.join()");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.join()");

            return;
        }

        protected void joinFailed(final XMPPRoomFSMContext context,
                                  final Exception error)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // The retry branch restores endState, so Joining is kept without exit or entry. The
            // give-up branch changes to Disconnected and runs entry but no exit.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            // With retries left, the counter is incremented, a rejoin started, and the machine
            // stays in Joining. Otherwise the failure is reported and the machine returns to
            // Disconnected, where a later join can start again.
            if(ctxt.canRetryJoin())
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.joinFailed(Exception error)");

            context.clearState();

            try
            {
            // notifySystemAboutJoinFailure runs before the retry counter rises, so every failed
            // attempt is reported even when a retry follows.
            ctxt.notifySystemAboutJoinFailure(error);ctxt.incrementNumberOfJoinRetries();ctxt.startRejoin();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.joinFailed(Exception error)");

            context.setState(endState);
            }
            }
            else
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.joinFailed(Exception error)");

            context.clearState();

            try
            {
            // Here the error reaches the client as well as the system. In the retry branch above,
            // only the system is told.
            ctxt.notifySystemAboutJoinFailure(error);ctxt.notifyClientAboutJoinFailure(error);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.joinFailed(Exception error)");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }
            }

            return;
        }

        protected void joined(final XMPPRoomFSMContext context)
        {
            // onJoinedRoom runs while the state is cleared. Only after setState does Joined.entry
            // call notifyClientAboutJoinedState, so the client hears of the join after the owner's
            // own handling.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.joined()");

            context.clearState();

            try
            {
            ctxt.onJoinedRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.joined()");

            context.setState(XMPPRoomMap.Joined);
            context.getState().entry(context);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            // force plays no part in Joining. The pending join is cancelled, the room is cleaned
            // up and left, and the machine waits in Leaving for left.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.leave(boolean force)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.leave(boolean force)");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void left(final XMPPRoomFSMContext context)
        {
            // This override has the same no-op effect as the one in XMPPRoomMap_Default, so a left
            // event never moves the machine out of Joining.
            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.left()");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.left()");

            return;
        }

        protected void leftRemote(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition. The owner unsubscribes and starts a fresh join while
            // the machine stays in Joining, without exit or entry.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.leftRemote()");

            context.clearState();

            try
            {
            ctxt.unsubcribeRoom();ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.leftRemote()");

            context.setState(endState);
            }

            return;
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            // With autoJoinAfter false, the history is loaded alongside the join that is already
            // running and the state is kept. With true, nothing happens at all.
            if (!autoJoinAfter)
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(endState);
            }
            }
            else
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.loadCachedHistory(boolean autoJoinAfter)");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.loadCachedHistory(boolean autoJoinAfter)");
            }

            return;
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            // The pending join is cancelled before the room is deactivated. The machine then goes
            // straight to Disconnected without waiting for a left event.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joining");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joining.removed()");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.deactivateRoom();ctxt.notifyClientAboutUserRemovedFromChat(null);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joining.removed()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_Joined
    //
    private static final class XMPPRoomMap_Joined
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * State with id 3, meaning the room is joined. A leave passes through Leaving, or first
         * through JoinedUntilSent when messages are still queued.
         */
        private XMPPRoomMap_Joined(final String name, final int id)
        {
            super(name, id);

            return;
        }

        /**
         * This runs on each entry into Joined: from Joining.joined, from JoinedUntilSent by way of
         * join or loadCachedHistory(true), and from enterStartState when a context starts here.
         */
        protected void entry(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            ctxt.notifyClientAboutJoinedState();

            return;
        }

        protected void cachedHistoryLoaded(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition. A history load that finishes while the room is
            // joined only marks the last message as read, and the state is kept.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.cachedHistoryLoaded()");

            context.clearState();

            try
            {
            ctxt.setLastMessageAsRead();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.cachedHistoryLoaded()");

            context.setState(endState);
            }

            return;
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            // Unlike leave, this handler runs no doCleanupOnLeaving and leaves shouldReloadRoom
            // untouched. What Leaving.left does next therefore depends on the flags as they
            // already stand.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.chatDisconnected()");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.chatDisconnected()");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            // A join while already joined is treated as a double join. Trace: Joined goes to
            // Leaving with shouldReloadRoom true; left then sets shouldJoinToRoom true and goes to
            // LoadingCachedHistory; cachedHistoryLoaded goes to Joining; joined returns to Joined.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.join()");

            context.clearState();

            try
            {
            // setShouldReloadRoom(true) comes last, after leaveRoom. Leaving.left reads the flag
            // once the leave completes.
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();ctxt.reportToSystemAboutDoubleJoin();ctxt.setShouldReloadRoom(true);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.join()");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            // Without force, queued messages put off the leave: the machine enters JoinedUntilSent
            // with no owner actions and waits for emptyMessagesQueue. For example, leave(false)
            // with one message pending goes to JoinedUntilSent, while leave(true), or leave(false)
            // with an empty queue, leaves at once.
            if (!force)
            {
            if (ctxt.hasMessagesToSend())
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.leave(boolean force)");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.leave(boolean force)");

            context.setState(XMPPRoomMap.JoinedUntilSent);
            context.getState().entry(context);
            }
            else
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.leave(boolean force)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.leave(boolean force)");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }
            }
            }
            else
            {
            // The forced branch runs exactly the same actions as the empty-queue branch above, and
            // both end in Leaving.
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.leave(boolean force)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.leave(boolean force)");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }
            }

            return;
        }

        protected void leftRemote(final XMPPRoomFSMContext context)
        {
            // Unlike Joining and JoinedUntilSent, which stay where they are, Joined moves back to
            // Joining. Entry into Joined, with its client notification, therefore happens again
            // once joined arrives.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.leftRemote()");

            context.clearState();

            try
            {
            ctxt.unsubcribeRoom();ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.leftRemote()");

            context.setState(XMPPRoomMap.Joining);
            context.getState().entry(context);
            }

            return;
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            // false reloads history while staying in Joined. true is handled exactly like join
            // here: the room is left, a double join is reported and the reload flag is set.
            if (!autoJoinAfter)
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(endState);
            }
            }
            else
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();ctxt.reportToSystemAboutDoubleJoin();ctxt.setShouldReloadRoom(true);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }
            }

            return;
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            // The room is deactivated and the machine goes straight to Disconnected. Unlike the
            // Joining and LoadingCachedHistory handlers, there is no cancel call, and no left
            // event is awaited.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Joined");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Joined.removed()");

            context.clearState();

            try
            {
            ctxt.deactivateRoom();ctxt.notifyClientAboutUserRemovedFromChat(null);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Joined.removed()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_Leaving
    //
    private static final class XMPPRoomMap_Leaving
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * State with id 5, waiting for left after leaveRoom. Events here mostly adjust the two
         * owner flags that left then reads.
         */
        private XMPPRoomMap_Leaving(final String name, final int id)
        {
            super(name, id);

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // Rather than joining in the middle of a leave, the request is stored in
            // shouldJoinToRoom. left then continues to Joining unless the reload flag takes
            // precedence.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Leaving");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.join()");

            context.clearState();

            try
            {
            ctxt.setShouldJoinToRoom(true);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.join()");

            context.setState(endState);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition that runs cleanup and clears shouldReloadRoom, so a
            // reload pending from a double join is dropped. shouldJoinToRoom is not changed, so
            // left may still rejoin.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Leaving");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.leave(boolean force)");

            context.clearState();

            try
            {
            ctxt.doCleanupOnLeaving();ctxt.setShouldReloadRoom(false);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.leave(boolean force)");

            context.setState(endState);
            }

            return;
        }

        protected void left(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Leaving");

            // Guards are checked in order: reload first, then join, and otherwise Disconnected.
            // For example, with shouldReloadRoom true and shouldJoinToRoom false, the first branch
            // still wins and sets the join flag to true before loading.
            if (ctxt.shouldReloadRoom())
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.left()");

            context.clearState();

            try
            {
            // The reload branch does not call onLeftRoom; the two branches below both do.
            ctxt.setShouldJoinToRoom(true);ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.left()");

            context.setState(XMPPRoomMap.LoadingCachedHistory);
            context.getState().entry(context);
            }
            }
            else if (ctxt.shouldJoinToRoom())
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.left()");

            context.clearState();

            try
            {
            // onLeftRoom runs before joinToRoom, and the machine then waits in Joining.
            ctxt.onLeftRoom();ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.left()");

            context.setState(XMPPRoomMap.Joining);
            context.getState().entry(context);
            }
            }
            else
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.left()");

            context.clearState();

            try
            {
            ctxt.onLeftRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.left()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }
            }

            return;
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            // The machine goes to LoadingCachedHistory without waiting for left. A left that
            // arrives afterwards falls to the no-op of XMPPRoomMap_Default in that state.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.Leaving");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.Leaving.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            // The reload flag is cleared and the join flag is replaced by autoJoinAfter. At the
            // time of this call, the outcome of the new load therefore depends only on that
            // argument.
            ctxt.onLeftRoom();ctxt.setShouldReloadRoom(false);ctxt.setShouldJoinToRoom(autoJoinAfter);ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.Leaving.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(XMPPRoomMap.LoadingCachedHistory);
            context.getState().entry(context);
            }

            return;
        }
    }

    //===================================================================
    // XMPPRoomMap_JoinedUntilSent
    //
    static final class XMPPRoomMap_JoinedUntilSent
        extends XMPPRoomMap_Default
    {
        //---------------------------------------------------------------
        // Member methods.
        //---------------------------------------------------------------

        private static final long serialVersionUID = 1L;

        /**
         * State with id 4. The room stays joined while queued messages go out. The leave already
         * requested is finished by emptyMessagesQueue or called off by join.
         */
        private XMPPRoomMap_JoinedUntilSent(final String name, final int id)
        {
            super(name, id);

            return;
        }

        protected void chatDisconnected(final XMPPRoomFSMContext context)
        {
            // Unlike Joined.chatDisconnected, this path also runs doCleanupOnLeaving, giving the
            // same actions as a completed leave.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.chatDisconnected()");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.chatDisconnected()");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void emptyMessagesQueue(final XMPPRoomFSMContext context)
        {
            // The queue has drained, so the deferred leave now runs with the same three actions as
            // leave in Joined, ending in Leaving.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.emptyMessagesQueue()");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.emptyMessagesQueue()");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }

            return;
        }

        protected void join(final XMPPRoomFSMContext context)
        {
            // This calls off the pending leave: history is reloaded and the machine returns to
            // Joined, whose entry notifies the client again.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.join()");

            context.clearState();

            try
            {
            ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.join()");

            context.setState(XMPPRoomMap.Joined);
            context.getState().entry(context);
            }

            return;
        }

        protected void leave(final XMPPRoomFSMContext context,
                             final boolean force)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            // A repeated leave exits only if it is forced or the queue is now empty. Otherwise
            // nothing changes, and the machine keeps waiting for emptyMessagesQueue.
            if (force || !ctxt.hasMessagesToSend())
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.leave(boolean force)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.doCleanupOnLeaving();ctxt.leaveRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.leave(boolean force)");

            context.setState(XMPPRoomMap.Leaving);
            context.getState().entry(context);
            }
            }
            else
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.leave(boolean force)");


            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.leave(boolean force)");
            }

            return;
        }

        protected void leftRemote(final XMPPRoomFSMContext context)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            // This is an internal transition. The owner unsubscribes and rejoins while the machine
            // stays in JoinedUntilSent, so the deferred leave is still pending.
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.leftRemote()");

            context.clearState();

            try
            {
            ctxt.unsubcribeRoom();ctxt.joinToRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.leftRemote()");

            context.setState(endState);
            }

            return;
        }

        protected void loadCachedHistory(final XMPPRoomFSMContext context,
                                         final boolean autoJoinAfter)
        {
            XMPPRoomFSMProxy ctxt = context.getOwner();
            XMPPRoomFSMProxyState endState = context.getState();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            // true starts a load and returns to Joined, dropping the deferred leave. false cancels
            // any pending load or join, reloads and stays, so the leave still waits for the queue
            // to drain.
            if (autoJoinAfter)
            {
            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(XMPPRoomMap.Joined);
            context.getState().entry(context);
            }
            }
            else
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.loadCachedHistory(boolean autoJoinAfter)");

            context.clearState();

            try
            {
            ctxt.cancelLoadingCachedRoomHistoryAndJoin();ctxt.loadCachedHistoryFromRoom();
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.loadCachedHistory(boolean autoJoinAfter)");

            context.setState(endState);
            }
            }

            return;
        }

        protected void removed(final XMPPRoomFSMContext context)
        {
            // Removal deactivates the room and goes straight to Disconnected. It drops the
            // deferred leave without waiting for the queue and without calling leaveRoom.
            XMPPRoomFSMProxy ctxt = context.getOwner();

            if(context.getDebugFlag())
                context.getDebugStream().println("LEAVING STATE   : XMPPRoomMap.JoinedUntilSent");

            context.getState().exit(context);

            if(context.getDebugFlag())
                context.getDebugStream().println("ENTER TRANSITION: XMPPRoomMap.JoinedUntilSent.removed()");

            context.clearState();

            try
            {
            ctxt.deactivateRoom();ctxt.notifyClientAboutUserRemovedFromChat(null);
            }
            finally
            {
            if(context.getDebugFlag())
                context.getDebugStream().println("EXIT TRANSITION : XMPPRoomMap.JoinedUntilSent.removed()");

            context.setState(XMPPRoomMap.Disconnected);
            context.getState().entry(context);
            }

            return;
        }
    }
}
