/*
 * Predicate CreateSceneCallback passes to showFragment; it matches only the exact class
 * SelectSceneTemplateFragment.
 */
package unnamed;

final class SceneFragmentFilter implements ClassPredicate {
	final CreateSceneCallback parent;

	SceneFragmentFilter(CreateSceneCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean matches(Class<? extends TaskFragment> c) {
        return SelectSceneTemplateFragment.class.equals(c);
    }

}
