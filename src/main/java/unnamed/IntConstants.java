/*
 * Holds two int constants, FIRST and SECOND, valued one and two.
 */
package unnamed;

public final class IntConstants

{

    protected IntConstants()
    {
    }

    public static final int FIRST = 1;
    public static final int SECOND = 2;
    private static final int VALUES[] = {
        FIRST, SECOND
    };
}
