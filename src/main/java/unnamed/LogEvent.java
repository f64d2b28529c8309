/*
 * Immutable record of one event: its type, creation time, tag and message. toText renders "tag -
 * TYPE - message" for file output.
 */
package unnamed;

import java.util.Date;

public final class LogEvent {
	final EventType type;
	private final Date timestamp = new Date();
	private final String tag;
	private final String message;
	
	public LogEvent(EventType type,	String tag, String message) {
		this.type = type;
		this.tag = tag;
		this.message = message;
	}
	
	public final String toText() {
		return tag + " - " + type.toString() + " - " + message;
	}
}
