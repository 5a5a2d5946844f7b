// Stand-in for the SMC 6.x runtime library (statemap); not the library itself.
package statemap;

import java.io.Serializable;

/** A named state with the id the generated contexts serialize. */
public abstract class State implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected final String _name;
    protected final int _id;

    protected State(String name, int id)
    {
        _name = name;
        _id = id;
    }

    public String getName()
    {
        return (_name);
    }

    public int getId()
    {
        return (_id);
    }

    @Override
    public String toString()
    {
        return (_name);
    }
}
