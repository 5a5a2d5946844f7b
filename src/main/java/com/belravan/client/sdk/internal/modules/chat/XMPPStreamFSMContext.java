/*
 * Drives the connection lifecycle of an XMPPChatProxy as a four-state machine built on the
 * statemap library, with the states Disconnected, Connecting, Authenticating and Connected.
 * Callers fire events through the synchronized methods of XMPPStreamFSMContext. Each method
 * records the event name and forwards the event to the current state object, which writes debug
 * lines when enabled, calls owner actions and picks the next state. State objects are shared
 * singletons with no fields, so all per-connection data lives in the context and its owner. The
 * usual path is connect, then connectedToStream, then authenticatedToStream; room joins are queued
 * until that last step drains them, and every disconnect, disconnectAndReset,
 * disconnectedFromStream or reconnect ends in Disconnected.
 */
package com.belravan.client.sdk.internal.modules.chat;

import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;

import java.util.Stack;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Holds the current state, the owner and the name of the event being dispatched. Every event
 * method is synchronized, so events from different threads run one at a time. A handler that fires
 * another event on the same thread re-enters the monitor. However, most handlers clear the state
 * before running their owner action, so the nested event finds no current state and getState
 * throws StateUndefinedException.
 */
public class XMPPStreamFSMContext extends FSMContext
    implements java.io.Serializable
{
//---------------------------------------------------------------
// Member methods.
//

    public XMPPStreamFSMContext(final XMPPChatProxy owner)
    {
        // Starts in Disconnected. The constructor only stores the state and does not run
        // Disconnected's entry action; that happens only through enterStartState.
        this(owner,
             XMPPStreamMap.Disconnected);

        return;
    }

    /**
     * Lets a caller choose the starting state, for example one looked up through valueOf. Unlike
     * setOwner, this stores owner without checking it for null.
     */
    public XMPPStreamFSMContext(final XMPPChatProxy owner,
                                final XMPPChatProxyState initState)
    {
        super(initState);

        _owner = owner;

        return;
    }

    /**
     * Runs the entry action of the current state without any transition. For Disconnected and
     * Authenticating it does nothing, for Connecting it sets the owner's reconnect flag to false,
     * and for Connected it calls processOOBHistoryQueue(true). Call it once after construction if
     * the starting state's entry side effects are wanted.
     */
    public synchronized void enterStartState()
    {
        getState().entry(this);

        return;
    }

    /**
     * Every event method follows this pattern: store the event name in _transition so Default can
     * put it in its error message, dispatch to the current state, then clear the name. If the
     * handler throws, the clearing line is skipped and the name stays set until the next event.
     * Only Authenticating handles this event. In Connecting or Connected it reaches Default and
     * throws TransitionUndefinedException, while in Disconnected it re-enters Disconnected without
     * any owner call.
     */
    public synchronized void authenticatedToStream()
    {
        _transition = "authenticatedToStream";
        getState().authenticatedToStream(this);
        _transition = "";

        return;
    }

    /**
     * Acts only in Authenticating, where the client is notified with error and the machine moves
     * to Disconnected. In the other three states the handler from XMPPStreamMap_Default only
     * writes debug lines, so error is dropped and the state stays.
     */
    public synchronized void authenticationFailed(final java.lang.Exception error)
    {
        _transition = "authenticationFailed";
        getState().authenticationFailed(this,
                                    error);
        _transition = "";

        return;
    }

    /**
     * Only Disconnected reacts, calling connectToStream and moving to Connecting. In Connecting,
     * Authenticating and Connected the event is ignored apart from debug output, so a repeated
     * connect does not restart the handshake.
     */
    public synchronized void connect()
    {
        _transition = "connect";
        getState().connect(this);
        _transition = "";

        return;
    }

    /**
     * From Disconnected or Connecting this calls authenticateOnStream and moves to Authenticating.
     * In Authenticating or Connected it is ignored.
     */
    public synchronized void connectedToStream()
    {
        _transition = "connectedToStream";
        getState().connectedToStream(this);
        _transition = "";

        return;
    }

    /**
     * Ends in Disconnected from every state. The three other states leave through their exit hooks
     * and enter Disconnected. Disconnected stays current as an internal transition but still calls
     * the owner's disconnectFromStream.
     */
    public synchronized void disconnect()
    {
        _transition = "disconnect";
        getState().disconnect(this);
        _transition = "";

        return;
    }

    /**
     * In every state the owner's join queue is reset before the stream is reset; Connected also
     * calls leaveAllRooms between the two calls. The machine always finishes in Disconnected.
     */
    public synchronized void disconnectAndReset()
    {
        _transition = "disconnectAndReset";
        getState().disconnectAndReset(this);
        _transition = "";

        return;
    }

    /**
     * Disconnected has no handler for this event, so Default re-enters Disconnected without
     * calling the owner, and error is dropped. In Connecting, Authenticating and Connected the
     * owner is notified with error and the machine moves to Disconnected.
     */
    public synchronized void disconnectedFromStream(final java.lang.Exception error)
    {
        _transition = "disconnectedFromStream";
        getState().disconnectedFromStream(this,
                                    error);
        _transition = "";

        return;
    }

    /**
     * Never changes the state. Before Connected, the room and loadCachedHistory are handed to
     * queueJoinRoom, and Authenticating's authenticatedToStream later calls processJoinQueue. In
     * Connected the room goes to loadCachedRoomHistoryAndJoin at once.
     */
    public synchronized void joinRoom(final GroupChatRoom room,
                                      final boolean loadCachedHistory)
    {
        _transition = "joinRoom";
        getState().joinRoom(this,
                                    room, loadCachedHistory);
        _transition = "";

        return;
    }

    /**
     * Never changes the state. In Connected it calls cancelLoadingCachedRoomHistoryAndLeave with
     * force. In the other three states it calls removeJoinFromQueue with true as the second
     * argument.
     */
    public synchronized void leaveRoom(final GroupChatRoom room,
                                       final boolean force)
    {
        _transition = "leaveRoom";
        getState().leaveRoom(this,
                                    room, force);
        _transition = "";

        return;
    }

    /**
     * Only Connected acts, calling processOOBHistoryQueue(false); the other states ignore the
     * event. Entering Connected already calls the same method with true.
     */
    public synchronized void loadOOBChatsHistory()
    {
        _transition = "loadOOBChatsHistory";
        getState().loadOOBChatsHistory(this);
        _transition = "";

        return;
    }

    /**
     * Always calls reinitializeStreamConnection(true) and always ends in Disconnected. Connected
     * first calls leaveAllRoomsAndMoveToJoinQueue. None of these handlers moves to Connecting, so
     * a further event is needed to make progress.
     */
    public synchronized void reconnect()
    {
        _transition = "reconnect";
        getState().reconnect(this);
        _transition = "";

        return;
    }

    /**
     * Maps a state id back to its singleton by array index: 0 gives Disconnected, 1 Connecting, 2
     * Authenticating and 3 Connected. Any other id throws ArrayIndexOutOfBoundsException.
     */
    public XMPPChatProxyState valueOf(final int stateId)
        throws java.lang.ArrayIndexOutOfBoundsException
    {
        return(_States[stateId]);
    }

    /**
     * Narrows the inherited _state field to this machine's state type. Most handlers call
     * clearState before their owner action and setState only afterwards, so this throws
     * StateUndefinedException if it is called while such an action runs.
     */
    public XMPPChatProxyState getState()
        throws statemap.StateUndefinedException
    {
        if (_state == null)
        {
            throw(new StateUndefinedException());
        }

        return((XMPPChatProxyState)_state);
    }

    /**
     * Each handler that calls owner actions reads the owner through this at its start and calls
     * all actions on the returned object.
     */
    protected XMPPChatProxy getOwner()
    {
        return(_owner);
    }

    /**
     * _owner is transient and writeObject stores only state ids, so a deserialized context has a
     * null owner until this is called. Handlers that call owner actions or entry hooks that use
     * the owner need it set first.
     */
    public void setOwner(final XMPPChatProxy owner)
    {
        if (owner == null)
        {
            throw(new NullPointerException("null owner"));
        }

        _owner = owner;

        return;
    }

    // States are serialized by id and restored through _States.
    private void writeObject(final java.io.ObjectOutputStream ostream)
        throws java.io.IOException
    {
        // Writes the stack size, then the id of each stacked state from bottom to top, then the id
        // of the current state. A null stack is written as size 0. For example, an empty stack
        // with the machine in Connected produces the ints 0 and 3.
        final int size;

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
            ostream.writeInt(((XMPPChatProxyState)_stateStack.get(i)).getId());
        }

        ostream.writeInt(_state.getId());

        return;
    }

    /**
     * Reads the ints in the same order writeObject wrote them and turns each id back into a state
     * through _States, so ids and array positions must stay in step. A size of 0 restores a null
     * stack, matching the null case on write. The stream 0, 3 restores no stack and Connected as
     * the current state.
     */
    private void readObject(final java.io.ObjectInputStream istream)
        throws java.io.IOException
    {
        final int size;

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
                // Adding at index i keeps the written order, so the bottom of the stack comes back
                // first.
                _stateStack.add(i,
                                _States[istream.readInt()]);
            }
        }

        // Assigned directly, so no exit or entry action runs during restore and the machine simply
        // resumes in the stored state.
        _state = _States[istream.readInt()];

        return;
    }

//---------------------------------------------------------------
// Member data.
//

    //-----------------------------------------------------------
    // Entity references.
    //

    private transient XMPPChatProxy _owner;

    //-----------------------------------------------------------
    // Constants.
    //

    private static final long serialVersionUID = 1L;

    /**
     * Indexed by state id: each singleton's position here must equal the id it was built with in
     * XMPPStreamMap, because valueOf and readObject look states up by that id. Adding a state
     * means appending it here at the index matching its new id.
     */
    private static transient XMPPChatProxyState[] _States =
    {
        XMPPStreamMap.Disconnected,
        XMPPStreamMap.Connecting,
        XMPPStreamMap.Authenticating,
        XMPPStreamMap.Connected
    };

    /* package */ static abstract class XMPPStreamMap
    {
    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        public static final XMPPStreamMap_Disconnected Disconnected = new XMPPStreamMap_Disconnected("XMPPStreamMap.Disconnected", 0);
        /**
         * Each state is a single shared instance used by every context. The number after the name
         * is its id, and it must match the state's index in _States.
         */
        public static final XMPPStreamMap_Connecting Connecting = new XMPPStreamMap_Connecting("XMPPStreamMap.Connecting", 1);
        public static final XMPPStreamMap_Authenticating Authenticating = new XMPPStreamMap_Authenticating("XMPPStreamMap.Authenticating", 2);
        public static final XMPPStreamMap_Connected Connected = new XMPPStreamMap_Connected("XMPPStreamMap.Connected", 3);
    }

    /**
     * Base for all states, with one method per event, each taking the context first. The entry and
     * exit hooks do nothing by default, and every event method here only routes to Default. An
     * event that neither a concrete state nor XMPPStreamMap_Default overrides therefore ends in
     * Default.
     */
    public static abstract class XMPPChatProxyState extends State
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        protected XMPPChatProxyState(final String name,
                             final int id)
        {
            super(name,
                  id);
        }

        /**
         * A state overrides these when entering or leaving it needs an owner action, as Connecting
         * and Connected do with entry.
         */
        protected void entry(final XMPPStreamFSMContext context) {}
        protected void exit(final XMPPStreamFSMContext context) {}

        protected void authenticatedToStream(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void authenticationFailed(final XMPPStreamFSMContext context,
                                            final java.lang.Exception error)
        {
            Default(context);
        }

        protected void connect(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void connectedToStream(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void disconnect(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void disconnectAndReset(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void disconnectedFromStream(final XMPPStreamFSMContext context,
                                              final java.lang.Exception error)
        {
            Default(context);
        }

        /**
         * The room arguments are not passed on to Default; only the state name and event name
         * reach its message.
         */
        protected void joinRoom(final XMPPStreamFSMContext context,
                                final GroupChatRoom room,
                                final boolean loadCachedHistory)
        {
            Default(context);
        }

        protected void leaveRoom(final XMPPStreamFSMContext context,
                                 final GroupChatRoom room,
                                 final boolean force)
        {
            Default(context);
        }

        protected void loadOOBChatsHistory(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        protected void reconnect(final XMPPStreamFSMContext context)
        {
            Default(context);
        }

        /**
         * Builds the error message from the current state's name and getTransition, which returns
         * the name the context method stored in _transition just before dispatching. For example,
         * authenticatedToStream in Connecting throws with the message State:
         * XMPPStreamMap.Connecting, Transition: authenticatedToStream. Disconnected overrides this
         * method, so an event without a handler there does not throw.
         */
        protected void Default(final XMPPStreamFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("TRANSITION   : Default");
            }

            throw(new TransitionUndefinedException("State: " +
                                                   context.getState().getName() +
                                                   ", Transition: " +
                                                   context.getTransition()));
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Shared parent of the four concrete states. It turns loadOOBChatsHistory,
     * authenticationFailed, connect and connectedToStream into no-ops that only print debug lines.
     * A state that does not override one of these keeps its current state and runs no exit or
     * entry hook. Events not overridden here still reach Default.
     */
    protected static class XMPPStreamMap_Default extends XMPPChatProxyState
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        protected XMPPStreamMap_Default(final String name,
                                final int id)
        {
            super(name,
                  id);
        }

        /**
         * There is no exit, clearState or setState call here, so the state object stays current
         * throughout and getState keeps working. Only Connected overrides this.
         */
        protected void loadOOBChatsHistory(final XMPPStreamFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Default");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Default.loadOOBChatsHistory()");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Default.loadOOBChatsHistory()");
            }
            
            return;
        }

        /**
         * The same no-op pattern; error is ignored. Only Authenticating overrides this.
         */
        protected void authenticationFailed(final XMPPStreamFSMContext context,
                                            final java.lang.Exception error)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Default");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Default.authenticationFailed(Exception error)");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Default.authenticationFailed(Exception error)");
            }
            
            return;
        }

        /**
         * Only Disconnected overrides this, so connect while connecting, authenticating or
         * connected does nothing beyond debug output.
         */
        protected void connect(final XMPPStreamFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Default");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Default.connect()");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Default.connect()");
            }
            
            return;
        }

        /**
         * Disconnected and Connecting override this; Authenticating and Connected keep the no-op.
         */
        protected void connectedToStream(final XMPPStreamFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Default");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Default.connectedToStream()");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Default.connectedToStream()");
            }
            
            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Idle state and the default start state. It has no entry or exit action of its own. It
     * overrides Default, so events without a handler here fall back into Disconnected. It handles
     * disconnect, disconnectAndReset, joinRoom, leaveRoom and reconnect as internal transitions
     * that keep it current.
     */
    private static final class XMPPStreamMap_Disconnected extends XMPPStreamMap_Default
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        private XMPPStreamMap_Disconnected(final String name,
                                   final int id)
        {
            super(name,
                  id);
        }

        /**
         * Runs the full exit-then-entry sequence back into Disconnected. Both hooks are empty for
         * this state, so the only visible effect is debug output. For example,
         * authenticatedToStream or disconnectedFromStream arriving here call no owner action and
         * change nothing.
         */
        protected void Default(final XMPPStreamFSMContext context)
        {
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.Default()");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.Default()");
            }
            // No clearState precedes this setState, so unlike the other handlers getState keeps
            // returning Disconnected throughout this method.
            context.setState(XMPPStreamMap.Disconnected);
            context.getState().entry(context);

            return;
        }

        /**
         * External transition to Connecting. The steps run in a fixed order: exit the old state,
         * clear it, run the owner action, then set and enter the new state. The last two steps sit
         * in finally, so if connectToStream throws, the machine still lands in Connecting and runs
         * its entry action before the exception reaches the caller.
         */
        protected void connect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.connect()");
            }
            // From here until setState the context has no current state, so an event fired on this
            // thread from inside connectToStream would throw StateUndefinedException.
            context.clearState();
            try
            {
                ctxt.connectToStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.connect()");
                }
                context.setState(XMPPStreamMap.Connecting);
                // Connecting's entry sets the owner's reconnect flag to false, after
                // connectToStream has already returned or thrown.
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Jumps straight to Authenticating without passing through Connecting, so Connecting's
         * entry action does not run on this path.
         */
        protected void connectedToStream(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.connectedToStream()");
            }
            context.clearState();
            try
            {
                ctxt.authenticateOnStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.connectedToStream()");
                }
                context.setState(XMPPStreamMap.Authenticating);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Internal transition: the current state is captured as endState before clearState and
         * restored afterwards, with no exit or entry call. The owner's disconnectFromStream still
         * runs even though the machine is already Disconnected.
         */
        protected void disconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            // This must be read before clearState, because afterwards getState would throw.
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.disconnect()");
            }
            context.clearState();
            try
            {
                ctxt.disconnectFromStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.disconnect()");
                }
                // This is in finally, so Disconnected is restored even when the owner action
                // throws.
                context.setState(endState);
            }

            return;
        }

        /**
         * Internal transition that calls resetJoinQueue before resetStream while the machine stays
         * in Disconnected.
         */
        protected void disconnectAndReset(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.disconnectAndReset()");
            }
            context.clearState();
            try
            {
                ctxt.resetJoinQueue();
                ctxt.resetStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.disconnectAndReset()");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Queues the room while disconnected. The queue is later drained by processJoinQueue when
         * Authenticating receives authenticatedToStream, unless disconnectAndReset calls
         * resetJoinQueue first.
         */
        protected void joinRoom(final XMPPStreamFSMContext context,
                                final GroupChatRoom room,
                                final boolean loadCachedHistory)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
            }
            context.clearState();
            try
            {
                ctxt.queueJoinRoom(room, loadCachedHistory);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Removes the room from the join queue; the state does not change and no room is left on
         * the server side by this handler.
         */
        protected void leaveRoom(final XMPPStreamFSMContext context,
                                 final GroupChatRoom room,
                                 final boolean force)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.leaveRoom(GroupChatRoom room, boolean force)");
            }
            context.clearState();
            try
            {
                ctxt.removeJoinFromQueue(room, true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.leaveRoom(GroupChatRoom room, boolean force)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Stays in Disconnected as an internal transition while the owner's
         * reinitializeStreamConnection(true) runs. Nothing here moves to Connecting, so a later
         * connect or connectedToStream event is needed to make progress.
         */
        protected void reconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Disconnected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Disconnected.reconnect()");
            }
            context.clearState();
            try
            {
                ctxt.reinitializeStreamConnection(true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Disconnected.reconnect()");
                }
                context.setState(endState);
            }

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Entered only from Disconnected's connect handler. It handles connectedToStream, the
     * disconnect events, room events and reconnect. connect, authenticationFailed and
     * loadOOBChatsHistory are no-ops inherited from XMPPStreamMap_Default, and
     * authenticatedToStream throws through Default.
     */
    private static final class XMPPStreamMap_Connecting extends XMPPStreamMap_Default
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        private XMPPStreamMap_Connecting(final String name,
                                 final int id)
        {
            super(name,
                  id);
        }

        /**
         * Runs each time Connecting is entered, after the owner's connectToStream call has
         * finished, and sets the owner's reconnect flag to false.
         */
        protected void entry(final XMPPStreamFSMContext context)
        {
            context.getOwner().setShouldReconnect(false);

            return;
        }

        /**
         * Same effect as the Disconnected version: authenticateOnStream, then Authenticating. The
         * exit call here uses the empty hook inherited from the base state.
         */
        protected void connectedToStream(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.connectedToStream()");
            }
            context.clearState();
            try
            {
                ctxt.authenticateOnStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.connectedToStream()");
                }
                context.setState(XMPPStreamMap.Authenticating);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Calls disconnectFromStream and then enters Disconnected. Disconnected's entry is empty,
         * so the state change is the only further effect.
         */
        protected void disconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.disconnect()");
            }
            context.clearState();
            try
            {
                ctxt.disconnectFromStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.disconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Calls resetJoinQueue and then resetStream, and enters Disconnected even if either call
         * throws.
         */
        protected void disconnectAndReset(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.disconnectAndReset()");
            }
            context.clearState();
            try
            {
                ctxt.resetJoinQueue();
                ctxt.resetStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.disconnectAndReset()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Handles a lost stream while connecting. The owner is asked to auto-reconnect, then the
         * client is told about error, in that order, and the machine ends in Disconnected. If
         * manuallyAutoReconnectStream throws, the client is not notified, but the state still
         * becomes Disconnected.
         */
        protected void disconnectedFromStream(final XMPPStreamFSMContext context,
                                              final java.lang.Exception error)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.disconnectedFromStream(Exception error)");
            }
            context.clearState();
            try
            {
                ctxt.manuallyAutoReconnectStream();
                ctxt.notifyClientAboutConnectFailure(error);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.disconnectedFromStream(Exception error)");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Queues the room like Disconnected does; the state stays Connecting and its entry action
         * does not rerun.
         */
        protected void joinRoom(final XMPPStreamFSMContext context,
                                final GroupChatRoom room,
                                final boolean loadCachedHistory)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
            }
            context.clearState();
            try
            {
                ctxt.queueJoinRoom(room, loadCachedHistory);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Removes the room from the join queue while staying in Connecting.
         */
        protected void leaveRoom(final XMPPStreamFSMContext context,
                                 final GroupChatRoom room,
                                 final boolean force)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.leaveRoom(GroupChatRoom room, boolean force)");
            }
            context.clearState();
            try
            {
                ctxt.removeJoinFromQueue(room, true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.leaveRoom(GroupChatRoom room, boolean force)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * External transition, unlike the Disconnected version: exit, then
         * reinitializeStreamConnection(true), then entry into Disconnected.
         */
        protected void reconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connecting");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connecting.reconnect()");
            }
            context.clearState();
            try
            {
                ctxt.reinitializeStreamConnection(true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connecting.reconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Reached from Disconnected or Connecting on connectedToStream. Every event is handled either
     * here or by XMPPStreamMap_Default, so no event in this state reaches Default and throws.
     * Success leads to Connected, and every failure, disconnect or reconnect event leads to
     * Disconnected.
     */
    private static final class XMPPStreamMap_Authenticating extends XMPPStreamMap_Default
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        private XMPPStreamMap_Authenticating(final String name,
                                     final int id)
        {
            super(name,
                  id);
        }

        /**
         * Success path. goOnline, resetConnectRetries and processJoinQueue are called in that
         * order while no state is current. Then Connected is entered, and its entry calls
         * processOOBHistoryQueue(true). Trace from a fresh context: connect, connectedToStream and
         * authenticatedToStream pass through Disconnected, Connecting and Authenticating and end
         * in Connected.
         */
        protected void authenticatedToStream(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.authenticatedToStream()");
            }
            context.clearState();
            try
            {
                ctxt.goOnline();
                ctxt.resetConnectRetries();
                ctxt.processJoinQueue();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.authenticatedToStream()");
                }
                // This is in finally, so a failure in goOnline or processJoinQueue still leaves
                // the machine in Connected, with the exception propagating afterwards.
                context.setState(XMPPStreamMap.Connected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Notifies the client with error before reinitializing the stream connection, then ends in
         * Disconnected. If notifyClientAboutConnectFailure throws, reinitializeStreamConnection is
         * skipped, but the state still changes.
         */
        protected void authenticationFailed(final XMPPStreamFSMContext context,
                                            final java.lang.Exception error)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.authenticationFailed(Exception error)");
            }
            context.clearState();
            try
            {
                ctxt.notifyClientAboutConnectFailure(error);
                ctxt.reinitializeStreamConnection(true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.authenticationFailed(Exception error)");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Same as in Connecting: disconnectFromStream, then Disconnected.
         */
        protected void disconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.disconnect()");
            }
            context.clearState();
            try
            {
                ctxt.disconnectFromStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.disconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Calls resetJoinQueue before resetStream and ends in Disconnected, matching Connecting.
         */
        protected void disconnectAndReset(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.disconnectAndReset()");
            }
            context.clearState();
            try
            {
                ctxt.resetJoinQueue();
                ctxt.resetStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.disconnectAndReset()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Same order as in Connecting: the auto-reconnect request first, then the client
         * notification, ending in Disconnected.
         */
        protected void disconnectedFromStream(final XMPPStreamFSMContext context,
                                              final java.lang.Exception error)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.disconnectedFromStream(Exception error)");
            }
            context.clearState();
            try
            {
                ctxt.manuallyAutoReconnectStream();
                ctxt.notifyClientAboutConnectFailure(error);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.disconnectedFromStream(Exception error)");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * The room is still queued here. The queue is processed by the authenticatedToStream
         * handler of this state once authentication succeeds.
         */
        protected void joinRoom(final XMPPStreamFSMContext context,
                                final GroupChatRoom room,
                                final boolean loadCachedHistory)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
            }
            context.clearState();
            try
            {
                ctxt.queueJoinRoom(room, loadCachedHistory);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Removes the room from the join queue while staying in Authenticating.
         */
        protected void leaveRoom(final XMPPStreamFSMContext context,
                                 final GroupChatRoom room,
                                 final boolean force)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.leaveRoom(GroupChatRoom room, boolean force)");
            }
            context.clearState();
            try
            {
                ctxt.removeJoinFromQueue(room, true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.leaveRoom(GroupChatRoom room, boolean force)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * External transition to Disconnected after reinitializeStreamConnection(true), the same
         * as from Connecting.
         */
        protected void reconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Authenticating");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Authenticating.reconnect()");
            }
            context.clearState();
            try
            {
                ctxt.reinitializeStreamConnection(true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Authenticating.reconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }

    /**
     * The only state in which rooms are joined and left directly and in which loadOOBChatsHistory
     * acts. Entering it calls processOOBHistoryQueue(true). connect, connectedToStream and
     * authenticationFailed are inherited no-ops, and authenticatedToStream throws through Default.
     */
    private static final class XMPPStreamMap_Connected extends XMPPStreamMap_Default
    {
    //-----------------------------------------------------------
    // Member methods.
    //

        private XMPPStreamMap_Connected(final String name,
                                final int id)
        {
            super(name,
                  id);
        }

        /**
         * In the shown transitions this runs only when authenticatedToStream arrives in
         * Authenticating, or through enterStartState. It passes true, whereas the
         * loadOOBChatsHistory event passes false.
         */
        protected void entry(final XMPPStreamFSMContext context)
        {
            context.getOwner().processOOBHistoryQueue(true);

            return;
        }

        /**
         * leaveAllRoomsAndMoveToJoinQueue runs first and disconnectFromStream only after it, so
         * room handling happens while the stream is still up. The machine then enters
         * Disconnected.
         */
        protected void disconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.disconnect()");
            }
            context.clearState();
            try
            {
                ctxt.leaveAllRoomsAndMoveToJoinQueue();
                ctxt.disconnectFromStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.disconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Unlike disconnect, the order is resetJoinQueue, then leaveAllRooms, then resetStream,
         * and this handler never calls the variant that moves rooms to the join queue.
         */
        protected void disconnectAndReset(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.disconnectAndReset()");
            }
            context.clearState();
            try
            {
                ctxt.resetJoinQueue();
                ctxt.leaveAllRooms();
                ctxt.resetStream();
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.disconnectAndReset()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Handles a lost stream while connected: rooms are moved to the join queue and the client
         * is notified with error, then the machine enters Disconnected. Unlike Connecting and
         * Authenticating, no manuallyAutoReconnectStream call is made here.
         */
        protected void disconnectedFromStream(final XMPPStreamFSMContext context,
                                              final java.lang.Exception error)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.disconnectedFromStream(Exception error)");
            }
            context.clearState();
            try
            {
                ctxt.leaveAllRoomsAndMoveToJoinQueue();
                ctxt.notifyClientAboutConnectFailure(error);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.disconnectedFromStream(Exception error)");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

        /**
         * Joins at once through loadCachedRoomHistoryAndJoin, passing loadCachedHistory along. The
         * state stays Connected and its entry does not rerun, so the OOB history queue is not
         * processed again.
         */
        protected void joinRoom(final XMPPStreamFSMContext context,
                                final GroupChatRoom room,
                                final boolean loadCachedHistory)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
            }
            context.clearState();
            try
            {
                ctxt.loadCachedRoomHistoryAndJoin(room, loadCachedHistory);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.joinRoom(GroupChatRoom room, boolean loadCachedHistory)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * This is the only state that passes the caller's force value to the owner; the other
         * states call removeJoinFromQueue with true.
         */
        protected void leaveRoom(final XMPPStreamFSMContext context,
                                 final GroupChatRoom room,
                                 final boolean force)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.leaveRoom(GroupChatRoom room, boolean force)");
            }
            context.clearState();
            try
            {
                ctxt.cancelLoadingCachedRoomHistoryAndLeave(room, force);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.leaveRoom(GroupChatRoom room, boolean force)");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Internal transition calling processOOBHistoryQueue(false). Connected stays current and
         * its entry is not rerun.
         */
        protected void loadOOBChatsHistory(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            final XMPPChatProxyState endState = context.getState();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.loadOOBChatsHistory()");
            }
            context.clearState();
            try
            {
                ctxt.processOOBHistoryQueue(false);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.loadOOBChatsHistory()");
                }
                context.setState(endState);
            }

            return;
        }

        /**
         * Moves rooms to the join queue, then reinitializes the stream connection, and ends in
         * Disconnected, like reconnect in every other state.
         */
        protected void reconnect(final XMPPStreamFSMContext context)
        {
            final XMPPChatProxy ctxt = context.getOwner();
            
            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("LEAVING STATE   : XMPPStreamMap.Connected");
            }
            
            context.getState().exit(context);

            if (context.getDebugFlag() == true)
            {
                context.getDebugStream().println("ENTER TRANSITION: XMPPStreamMap.Connected.reconnect()");
            }
            context.clearState();
            try
            {
                ctxt.leaveAllRoomsAndMoveToJoinQueue();
                ctxt.reinitializeStreamConnection(true);
            }
            finally
            {
                if (context.getDebugFlag() == true)
                {
                    context.getDebugStream().println("EXIT TRANSITION : XMPPStreamMap.Connected.reconnect()");
                }
                context.setState(XMPPStreamMap.Disconnected);
                context.getState().entry(context);
            }

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        //-------------------------------------------------------
        // Statics.
        //

        private static final long serialVersionUID = 1L;
    }
}
