package unnamed;

import java.lang.reflect.Method;

public final class ReflectiveCondition {

    public Object target;
    private Method invokeMethod;
    private Method guardMethod;
    public Method method;

    /**
     * Returns the Boolean that invokeMethod gives on target. Any exception is printed and yields
     * false.
     */
    public final boolean evaluate() {
        boolean result;
        if (guardMethod != null) {
            // the target is only invoked when a guard method is set
            try {
                // A null or non-Boolean return throws inside the try, so it also yields false.
                result = (Boolean) invokeMethod.invoke(target);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            // without a guard method the result is false
            result = false;
        }

        return result;
    }
}
