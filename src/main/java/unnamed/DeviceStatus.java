/*
 * Holds the display output of DeviceStatusFormatter; any field that a branch does not set stays
 * null.
 */
package unnamed;

import android.text.SpannableStringBuilder;

public final class DeviceStatus {
		    public String text;
		    public SpannableStringBuilder styledText;
		    public String title = null;
		    public Integer color = null;
}
