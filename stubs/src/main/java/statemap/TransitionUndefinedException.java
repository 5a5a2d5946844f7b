// Stand-in for the SMC 6.x runtime library (statemap); not the library itself.
package statemap;

/** Thrown by a state's Default handler when no level defines the event. */
public final class TransitionUndefinedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TransitionUndefinedException(String reason)
    {
        super(reason);
    }
}
