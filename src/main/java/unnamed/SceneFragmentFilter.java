package unnamed;

/**
 * Matches exactly SelectSceneTemplateFragment; equals excludes subclasses.
 */
final class SceneFragmentFilter implements ClassPredicate {
	final CreateSceneCallback parent;

	SceneFragmentFilter(CreateSceneCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean accepts(Class<? extends ScreenFragment> c) {
        return SelectSceneTemplateFragment.class.equals(c);
    }

}
