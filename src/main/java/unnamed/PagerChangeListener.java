package unnamed;

final class PagerChangeListener implements PagerListener {
    final LocalDevicesFragment3 outerFragment;

    PagerChangeListener(LocalDevicesFragment3 outerFragment) {
        this.outerFragment = outerFragment;
    }

    /**
     * Every page selection rebuilds the menu for the new page; scroll and state callbacks are
     * ignored.
     */
    @Override
    public final void a(int position) {
        outerFragment.updateActionBar();
    }

    @Override
    public final void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void b(int state) {
    }
}
