// Stand-in for the SMC 6.x runtime library (statemap); not the library itself.
package statemap;

/** Thrown when a context is asked for its state while it has none (inside a transition). */
public final class StateUndefinedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public StateUndefinedException()
    {
        super();
    }
}
