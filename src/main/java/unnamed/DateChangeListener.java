/*
 * Writes each date picked on DatePage into triggerParams "date" through DateTime.dateFormat, marks
 * the change significant, and notifies the navigator.
 */
package unnamed;

import android.widget.DatePicker;

import com.cytavex.android.smarthome.data.entity.DateTime;

import java.util.Calendar;

final class DateChangeListener implements DatePicker.OnDateChangedListener {
    final DatePage outer;

    DateChangeListener(DatePage datePage) {
        outer = datePage;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar dateCalendar = Calendar.getInstance();
        // monthOfYear is zero-based, as Calendar's MONTH field expects.
        dateCalendar.set(year, monthOfYear, dayOfMonth);
        outer.state.triggerParams.put("date", DateTime.dateFormat.format(dateCalendar.getTime()));
        outer.state.changed = true;
        outer.state.significantChange = true;
        outer.navigator.onValueChanged(false);
    }
}
