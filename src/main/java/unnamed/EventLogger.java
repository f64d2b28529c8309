/*
 * Keeps two bounded in-memory queues of log events, one for ZWAVE events and one for every other
 * type. Each event is mirrored to a file only when file logging is on and the matching handler has
 * been assigned. After each event, weakly held listener callbacks run on the calling thread.
 * Because listeners are WeakReferences, registering code must keep its own strong reference or the
 * callback is dropped once collected.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class EventLogger {
	@SuppressLint("SimpleDateFormat")
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");
	static final LinkedBlockingQueue<LogEvent> eventQueue = new LinkedBlockingQueue<LogEvent>();
	static final LinkedBlockingQueue<LogEvent> zwaveQueue = new LinkedBlockingQueue<LogEvent>();

	static final CopyOnWriteArrayList<WeakReference<Runnable>> listeners = new CopyOnWriteArrayList<WeakReference<Runnable>>(); 
	static final CopyOnWriteArrayList<WeakReference<Runnable>> zwaveListeners = new CopyOnWriteArrayList<WeakReference<Runnable>>(); 
	
	private static FileHandler generalFileHandler;
	private static FileHandler zwaveFileHandler;
	private static boolean fileLoggingEnabled = true;
	
	public static void logEvent(LogEvent event) {
		if(event.type.equals(EventType.ZWAVE)) {
			zwaveQueue.add(event);
	
			// When a queue passes 1000 entries, the 500 oldest are drained into a throwaway list,
			// so the size drops from 1001 to 501.
			if (zwaveQueue.size() > 1000)
				zwaveQueue.drainTo(new LinkedList<LogEvent>(), 500);
			
			// log to file
			if(fileLoggingEnabled && zwaveFileHandler != null)
				zwaveFileHandler.publish(new LogRecord(Level.INFO, event.toText()));
			
			// notify listeners

			try {
				// Cleared references are gathered during the walk and removed in one removeAll
				// after the loop.
				List<WeakReference<Runnable>> deadListeners = new LinkedList<WeakReference<Runnable>>();
			
				// In this branch a listener that throws ends the loop, and the outer catch
				// swallows the exception. Later listeners and the dead-reference cleanup are then
				// skipped for this event.
				for(WeakReference<Runnable> listener: zwaveListeners) {
					Runnable runnable = listener.get();
					
					if(runnable == null)
						deadListeners.add(listener);
					else
						runnable.run();
				}
			
				zwaveListeners.removeAll(deadListeners);
			} catch(Exception e) {
				
			}
		} else {
			eventQueue.add(event);
	
			if (eventQueue.size() > 1000)
				eventQueue.drainTo(new LinkedList<LogEvent>(), 500);

			// log to file
			if(fileLoggingEnabled && generalFileHandler != null)
				generalFileHandler.publish(new LogRecord(Level.INFO, event.toText()));
			
			// notify listeners
			try {
				List<WeakReference<Runnable>> deadListeners = new LinkedList<WeakReference<Runnable>>();
			
				for(WeakReference<Runnable> listener: listeners) {
					Runnable runnable = listener.get();
					
					if(runnable == null)
						deadListeners.add(listener);
					else {
						// Each general listener runs inside its own try, so one failing callback
						// does not stop the rest or the cleanup.
						try {
							runnable.run();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			
				listeners.removeAll(deadListeners);
			} catch(Exception e) {
				
			}
		}
	}	
}
