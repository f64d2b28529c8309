/*
 * Checks the time rules of timed actions. The date and time pages refuse moments already past,
 * judged against the server's clock, by returning themselves from getNextPage and showing a toast.
 * ActionWithParams.getNextTrigger gives when a stored action runs next. Each test uses a fresh
 * ActionEditState whose server and sync times equal now, except where the server clock is moved
 * ahead, and reads the last toast through Robolectric's ShadowToast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * When timed actions run, and the editor refusing dates and times already past on the server's
 * clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionTimingTest {

    /**
     * Milliseconds in a minute and in a day, used to build times around now.
     */
    private static final long MINUTE = 60L * 1000;
    private static final long DAY = 24L * 60 * MINUTE;

    private final Context context = RuntimeEnvironment.getApplication();
    private ActionEditState state;

    @Before
    public void setUp() {
        state = new ActionEditState();
        // Equal server and sync times mean the server's clock and the device's agree.
        state.serverTime = new Date().getTime();
        state.syncTime = state.serverTime;
    }

    private <P extends ActionPage> P first(P page) {
        page.state = state;
        return page;
    }

    /** A date before today keeps the date page open with a notice; today moves on to the time. */
    @Test
    public void datePageRefusesPastDate() {
        state.action = new Action(ActionType.ON, TriggerType.ONCE_AT);
        DatePage date = first(new DatePage(null));
        // Two days back is past whatever the time of day; returning the date page itself keeps it
        // open.
        state.triggerParams.put("date", DateTime.dateFormat.format(new Date(new Date().getTime() - 2 * DAY)));
        assertSame(date, date.getNextPage(context));
        assertEquals(context.getString(R.string.cant_set_past_time_action), ShadowToast.getTextOfLatestToast());

        // Today's date is not refused; whether a moment today is past is left to the time page.
        state.triggerParams.put("date", DateTime.dateFormat.format(new Date()));
        assertTrue(date.getNextPage(context) instanceof TimePage);
    }

    /** A one-off time already past keeps the time page open; a later one ends the editor. */
    @Test
    public void timePageRefusesPastMoment() {
        state.action = new Action(ActionType.ON, TriggerType.ONCE_AT);
        TimePage time = first(new TimePage(null));
        // Both the date and the time are taken from five minutes ago, so the combined moment is
        // past.
        Date past = new Date(new Date().getTime() - 5 * MINUTE);
        state.triggerParams.put("date", DateTime.dateFormat.format(past));
        state.triggerParams.put("time", DateTime.timeFormat.format(past));
        assertSame(time, time.getNextPage(context));
        assertEquals(context.getString(R.string.cant_set_past_time_action), ShadowToast.getTextOfLatestToast());

        Date later = new Date(new Date().getTime() + DAY);
        state.triggerParams.put("date", DateTime.dateFormat.format(later));
        state.triggerParams.put("time", DateTime.timeFormat.format(later));
        // A null next page means the time page ends the editor.
        assertNull(time.getNextPage(context));
    }

    /** With the server's clock ahead, a time past on the server is refused with the server's time. */
    @Test
    public void timePageUsesServerClock() {
        state.action = new Action(ActionType.ON, TriggerType.ONCE_AT);
        // The server clock is set three hours ahead of the sync moment. One hour ahead locally is
        // then two hours before the server's now, so the page refuses it.
        state.serverTime = state.syncTime + 3 * 60 * MINUTE;
        TimePage time = first(new TimePage(null));
        Date localLater = new Date(new Date().getTime() + 60 * MINUTE);
        state.triggerParams.put("date", DateTime.dateFormat.format(localLater));
        state.triggerParams.put("time", DateTime.timeFormat.format(localLater));
        assertSame(time, time.getNextPage(context));
        String serverNotice = context.getString(R.string.cant_set_past_time_action_with_server, "");
        // The server notice embeds the server's time, so only its leading text, before that
        // inserted time, is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith(serverNotice.substring(0, serverNotice.length() - 1)));
    }

    /** A daily time is never refused: it runs next at that time, today or tomorrow. */
    @Test
    public void dailyTimeRunsTodayOrTomorrow() {
        state.action = new Action(ActionType.ON, TriggerType.REPEAT_AT);
        TimePage time = first(new TimePage(null));
        // Five minutes ago is accepted for REPEAT_AT, since a daily time is never in the past.
        state.triggerParams.put("time", DateTime.timeFormat.format(new Date(new Date().getTime() - 5 * MINUTE)));
        assertNull(time.getNextPage(context));

        long now = new Date().getTime();
        Map<String, String> earlier = new HashMap<String, String>();
        earlier.put("time", DateTime.timeFormat.format(new Date(now - 2 * 60 * MINUTE)));
        // A daily time two hours ago runs next tomorrow, so the result lies after now and within
        // one day.
        long next = new ActionWithParams(new Action(ActionType.ON, TriggerType.REPEAT_AT), new HashMap<String, String>(), earlier).getNextTrigger();
        assertTrue(next > now && next <= now + DAY);

        Map<String, String> immediate = new HashMap<String, String>();
        // An immediate action has no next run and yields 0; the same empty map serves as both
        // parameter maps.
        assertEquals(0, new ActionWithParams(new Action(ActionType.ON, TriggerType.IMMEDIATE), immediate, immediate).getNextTrigger());
    }

    /** A one-off action already past sorts far behind every upcoming one. */
    @Test
    public void pastOneOffSortsLast() {
        long now = new Date().getTime();
        Map<String, String> past = new HashMap<String, String>();
        past.put("date", DateTime.dateFormat.format(new Date(now - 12 * DAY)));
        past.put("time", DateTime.timeFormat.format(new Date(now - 12 * DAY)));
        // Twelve days in the past still yields a value more than a year ahead, so sorting by next
        // trigger puts past one-off actions after every upcoming one.
        long next = new ActionWithParams(new Action(ActionType.ON, TriggerType.ONCE_AT), new HashMap<String, String>(), past).getNextTrigger();
        assertTrue(next > now + 365 * DAY);
    }
}
