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
 * Page for the time of day, kept in dateTimeParams under "time" in DateTime.timeFormat.
 */
public final class TimePage extends ActionPage {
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
        // Defaults to the current local time. A saved time that fails to parse is logged, and the
        // current time is used instead.
        Calendar calendar = Calendar.getInstance();
        if (state.dateTimeParams.containsKey("time")) {
            try {
                calendar.setTime(DateTime.timeFormat.parse(state.dateTimeParams.get("time")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Integer hours = calendar.get(Calendar.HOUR_OF_DAY);
        Integer minutes = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(minutes);
        // The default is written at once, so isComplete holds even if the picker is never touched.
        if (!state.dateTimeParams.containsKey("time")) {
            String time =  String.valueOf(DateTime.timeFormat.format(calendar.getTime()));
            state.dateTimeParams.put("time", time);
        }
        timePicker.setOnTimeChangedListener(timeChangedListener);
        container.addView(timeView);
    }

    @Override
    public boolean canSkip() {
        // On API 21 the picker's current time is saved explicitly here
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            saveTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        // Always skippable; the time already has a value from populate.
        return true;
    }

    @Override
    public boolean requiresInput() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return state.dateTimeParams.containsKey("time");
    }

    @Override
    public ActionPage nextPage() {
        // One-off rules need a date next.
        return state.rule.getTrigger() == TriggerType.ONCE_AT ? new DatePage(this)
                : new BrightnessPage(this);

    }

    @Override
    public ActionPage prevPage(Context context) {
        if (state.rule.getTrigger() == TriggerType.ONCE_AT) {
            final long serverTime = state.serverTime;
            // Estimates the server's current time by carrying over the offset between serverTime
            // and localTime. For example, local 1000 and server 61000 with now 5000 give 65000.
            long time = new Date().getTime() - state.localTime + serverTime;
            final String dateTime = state.dateTimeParams.get("date") + " "
                    + state.dateTimeParams.get("time");
            try {
                if (DateTime.fullDateFormat.parse(dateTime).getTime() < time) {
                    // The server-time message appears only when the clocks differ by more than
                    // 60000 ms (one minute). It shows the estimated server time.
                    if (Math.abs(state.serverTime - state.localTime) > 60000)
                        Toast.makeText(context, context.getString(R.string.cant_set_past_time_action_with_server,
                                DateTime.timeFormat.format(time)), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getString(R.string.cant_set_past_time_action),
                                Toast.LENGTH_SHORT).show();
                    // Returning this keeps the user on the page when date plus time lies in the
                    // past. A parse failure is only logged and lets navigation continue.
                    return this;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override public int getTitleRes() {
        return R.string.local_actions_page_time;
    }

    private void saveTime(int hours, int minutes) {
        // Only hours and minutes come from the picker; the date fields are placeholders.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(0, 0, 0, hours, minutes);
        String time = String.valueOf(DateTime.timeFormat.format(gregorianCalendar.getTime()));
        state.dateTimeParams.put("time", time);
        state.modified = true;
        // Passes false, as the other pages do for values that change in place. List picks pass
        // true.
        navigation.navigate(false);
    }

    private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hours, int minutes) {
            saveTime(hours, minutes);
        }
    };
}
