/*
 * A named task whose subclass execute reports success; its Boolean future is settable by others.
 */
package unnamed;

import com.google.common.util.concurrent.SettableFuture;

public abstract class PendingOperation

{

    public PendingOperation(String s)
    {
        name = s;
        future = SettableFuture.create();
    }

    public abstract boolean execute();

    public final String name;
    public final SettableFuture<Boolean> future;
}
