/*
 * Date step: it shows a date picker set from triggerParams "date" or today, stores today right
 * away if no date is set, and blocks dates before server time. DateChangeListener records each
 * change. getNextPage stays on this page if the chosen day has already ended by the estimated
 * server time, and otherwise moves to TimePage.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public final class DatePage extends ActionPage {
    DatePicker.OnDateChangedListener dateChangedListener = new DateChangeListener(this);

    public DatePage(ActionPage parent) {
        super(parent);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector navigationContext) {
        container.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.local_page_date, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date);

        // Parse date
        Date selectedDate = new Date();
        if (state.triggerParams.containsKey("date")) {
            try {
                selectedDate = DateTime.dateFormat.parse(state.triggerParams.get("date"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar initialDate = Calendar.getInstance();
        initialDate.setTime(selectedDate);

        // Add change listener & init date picker
        datePicker.init(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH), dateChangedListener);

        // Set date if it is not already set
        if (!state.triggerParams.containsKey("date")) {
            // Storing the default makes hasValue's constant true hold; this path does not mark the
            // state changed.
            state.triggerParams.put("date", DateTime.dateFormat.format(initialDate.getTime()));
            navigator.onValueChanged(false);
        }

        // Prevent selection of past dates
        datePicker.setMinDate(state.serverTime);

        container.addView(view);
    }

    @Override
    public ActionPage getPreviousPage() {
        return new BrightnessPage(this);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public ActionPage getNextPage(Context context) {
        // Returning this same page means the date was rejected.
        ActionPage destination = DatePage.this;
        long serverTime = state.serverTime;
        // Estimates current server time from elapsed device time: serverTime 1000, syncTime 400
        // and device time 900 give 900 - 400 + 1000 = 1500.
        long now = new Date().getTime() - state.syncTime + serverTime;

        try {
            // Compares against the last minute of the chosen day, so today is still accepted.
            Date selectedDate = DateTime.fullDateFormat.parse(state.triggerParams.get("date") + " 23:59");
            long selectedTime = selectedDate.getTime();

            if (selectedTime < now) {
                Toast.makeText(context, context.getString(R.string.cant_set_past_time_action), Toast.LENGTH_SHORT).show();
                return destination;
            }
        } catch (ParseException e) {
            // On a parse failure the check is skipped and the flow goes on to TimePage.
            e.printStackTrace();
        }

        destination = new TimePage(this);
        return destination;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        // Always true because populate stores a default date.
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_date;
    }
}
