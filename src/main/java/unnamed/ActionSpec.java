/*
 * Abstract action description whose subclasses report a priority and a code and return copies
 * bound to a fragment target, optionally with a name or a different code.
 */
package unnamed;

import android.support.v4.app.Fragment;

abstract public class ActionSpec {

    abstract public int getPriority();

    abstract public int getCode();

    public abstract ActionSpec withTarget(Fragment target);

    public abstract ActionSpec withTargetAndName(Fragment target, String name);


    public abstract ActionSpec withCodeAndTarget(int code, Fragment target);
}
