package unnamed;

/**
 * Each with method returns an ActionSpec carrying the given target, name or code.
 */
abstract public class ActionSpec {

    abstract public int getPriority();

    abstract public int getCode();

    public abstract ActionSpec withTarget(ActionTarget target);

    public abstract ActionSpec withTargetAndName(ActionTarget target, String name);


    public abstract ActionSpec withCodeAndTarget(int code, ActionTarget target);
}
