/*
 * Wraps a payload with its expiry type and its creation time in milliseconds. defaultTimeout
 * starts at two minutes and is shared; setDefaultTimeout changes it for every entry.
 */
package unnamed;

import java.util.Date;

public final class TimedEntry {
	public ExpiryType type;
	public long timestamp;
	public Object payload;
	public static long defaultTimeout = 1000*60*2;
	
	public static void setDefaultTimeout(long i) {
		defaultTimeout = i;
	}
	
	public TimedEntry(ExpiryType type, Object payload) {
		super();
		this.type = type;
		this.timestamp = new Date().getTime();
		this.payload = payload;
	}
}
