// Stand-in for the SMC 6.x runtime library (statemap); not the library itself.
package statemap;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Stack;

/**
 * Base of the generated *FSMContext classes. They read and write _state, _stateStack and
 * _transition directly, and write state ids themselves on serialization, so the states are
 * transient here.
 */
public abstract class FSMContext implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Volatile: other threads poll isInTransition while a transition runs.
    protected transient volatile State _state;
    private transient State _previousState;
    protected transient Stack<State> _stateStack;
    protected String _transition = "";
    private boolean _debugFlag = false;
    private transient PrintStream _debugStream = System.err;

    protected FSMContext(State initState)
    {
        _state = initState;
    }

    public abstract void enterStartState();

    public boolean getDebugFlag()
    {
        return (_debugFlag && _debugStream != null);
    }

    public void setDebugFlag(boolean flag)
    {
        _debugFlag = flag;
    }

    public PrintStream getDebugStream()
    {
        return (_debugStream);
    }

    public void setDebugStream(PrintStream stream)
    {
        _debugStream = stream;
    }

    public void setState(State state)
    {
        if (getDebugFlag())
        {
            _debugStream.println("ENTER STATE     : " + state.getName());
        }
        _state = state;
    }

    /** Leaves the context without a state while a transition's actions run. */
    public void clearState()
    {
        _previousState = _state;
        _state = null;
    }

    /** The state that the last transition left; null before any transition. */
    public State getPreviousState()
    {
        return (_previousState);
    }

    public boolean isInTransition()
    {
        return (_state == null);
    }

    public String getTransition()
    {
        return (_transition);
    }
}
