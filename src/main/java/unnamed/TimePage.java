/*
 * Wizard page that shows a time picker and keeps the chosen time in state.triggerParams, writing
 * it on every change. It is always the last page. For a one-off trigger, getNextPage refuses a
 * date and time already in the past by showing a message and staying on the page; otherwise it
 * returns null. Going back leads to DatePage for a one-off trigger and to BrightnessPage
 * otherwise. The past-time check uses state.serverTime and state.syncTime to estimate the server's
 * current time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Page for the time of day, kept in triggerParams under "time" in DateTime.timeFormat.
 */
public final class TimePage extends ActionPage {
    /**
     * Set in populate and read by isTerminal on API 21, so populate must run before isTerminal.
     */
    private TimePicker timePicker;
    public TimePage(ActionPage page) {
        super(page);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector connector) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View timeView = inflater.inflate(R.layout.local_page_time, null);
        timePicker = (TimePicker) timeView.findViewById(R.id.time);
        // Starts at the device's current time. A saved time replaces it, and when the saved time
        // cannot be parsed the current time is kept.
        Calendar calendar = Calendar.getInstance();
        if (state.triggerParams.containsKey("time")) {
            try {
                calendar.setTime(DateTime.timeFormat.parse(state.triggerParams.get("time")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Integer hours = calendar.get(Calendar.HOUR_OF_DAY);
        Integer minutes = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(minutes);
        // The default is written at once, so hasValue holds even if the picker is never touched.
        if (!state.triggerParams.containsKey("time")) {
            String time =  String.valueOf(DateTime.timeFormat.format(calendar.getTime()));
            state.triggerParams.put("time", time);
        }
        // The listener is attached after the initial values are set, so showing the page does not
        // call saveTime or mark the rule changed.
        timePicker.setOnTimeChangedListener(timeChangedListener);
        container.addView(timeView);
    }

    @Override
    public boolean isTerminal() {
        // On API 21 the picker's current time is saved explicitly here
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            saveTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        // Always the last page; the time already has a value from populate.
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return state.triggerParams.containsKey("time");
    }

    @Override
    public ActionPage getPreviousPage() {
        return state.action.getTrigger() == TriggerType.ONCE_AT ? new DatePage(this)
                : new BrightnessPage(this);

    }

    @Override
    public ActionPage getNextPage(Context context) {
        // Only one-off triggers are checked against the clock; any other trigger ends the wizard
        // with null.
        if (state.action.getTrigger() == TriggerType.ONCE_AT) {
            final long serverTime = state.serverTime;
            // Estimates the server's current time by carrying over the offset between serverTime
            // and syncTime. For example, local 1000 and server 61000 with now 5000 give 65000.
            long time = new Date().getTime() - state.syncTime + serverTime;
            final String dateTime = state.triggerParams.get("date") + " "
                    + state.triggerParams.get("time");
            try {
                if (DateTime.fullDateFormat.parse(dateTime).getTime() < time) {
                    // The message names the estimated server time only when the two clocks differ
                    // by more than a minute. An offset of exactly 60000 ms still gives the plain
                    // message.
                    if (Math.abs(state.serverTime - state.syncTime) > 60000)
                        Toast.makeText(context, context.getString(R.string.cant_set_past_time_action_with_server,
                                DateTime.timeFormat.format(time)), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getString(R.string.cant_set_past_time_action),
                                Toast.LENGTH_SHORT).show();
                    // Returning this page keeps the user on it.
                    return this;
                }
            } catch (ParseException e) {
                // If the date or time cannot be parsed, the check is skipped and null is returned.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override public int getTitleResId() {
        return R.string.local_actions_page_time;
    }

    private void saveTime(int hours, int minutes) {
        // Year, month and day are placeholders; only the hour and minute come from the picker.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(0, 0, 0, hours, minutes);
        String time = String.valueOf(DateTime.timeFormat.format(gregorianCalendar.getTime()));
        state.triggerParams.put("time", time);
        // Every save marks the rule changed, whether the action is new or stored, and notifies the
        // navigator with false.
        state.changed = true;
        navigator.onValueChanged(false);
    }

    private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hours, int minutes) {
            saveTime(hours, minutes);
        }
    };
}
