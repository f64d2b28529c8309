/*
 * Interface that adds nothing to the ViewPager page-change listener contract.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface ServiceBridge extends ViewPager.OnPageChangeListener {
}
