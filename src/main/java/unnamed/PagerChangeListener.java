/*
 * Rebuilds the action bar menu and subtitle whenever a page is selected, because zone pages and
 * the outer pages carry different menus. Scroll events are ignored, and ZoneLoadCallback also
 * calls this listener directly.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final ZoneDevicesFragment outerFragment;

    PagerChangeListener(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onPageSelected(int position) {
        outerFragment.updateActionBar();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
