/*
 * A test on a fragment class that reports whether the class matches.
 */
package unnamed;

public interface ClassPredicate {
    boolean matches(Class<? extends TaskFragment> cls);
}
