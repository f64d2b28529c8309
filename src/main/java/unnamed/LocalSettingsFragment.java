/*
 * Settings screen that reuses a shared settings layout. It hides the notification-time,
 * notification-setup and password rows, and shows a history-clearing row and a colour-control
 * toggle. When TaskFragment.onResume calls refresh2, units and refresh interval are copied from
 * SettingsManager into AppSettings and the toggle is synced. refreshData runs SaveSettingsTask,
 * which writes AppSettings back. Both the toggle and its surrounding row change SettingsManager's
 * controlEnabled flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class LocalSettingsFragment extends SettingsFragment {

    /**
     * Reacts only to user changes, because code that sets the toggle detaches this listener first.
     */
    CompoundButton.OnCheckedChangeListener colorCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean onoff) {
            SettingsManager.getInstance().setControlEnabled(onoff);
        }
    };

    /**
     * Assigned in onCreateView; refresh2 and applyColorControl need the view to exist before they
     * use it.
     */
    ToggleButton colorToggle2;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; the result
        // is returned as the fragment's root view.
        View header = inflater.inflate(com.cytavex.android.smarthome.R.layout.local_fragment_settings, null);
        header.findViewById(com.cytavex.android.smarthome.R.id.set_notification_update_time_lyt).setVisibility(View.GONE);
        header.findViewById(com.cytavex.android.smarthome.R.id.set_notification_setup_lyt).setVisibility(View.GONE);
        header.findViewById(com.cytavex.android.smarthome.R.id.set_change_pass_lyt).setVisibility(View.GONE);
        header.findViewById(com.cytavex.android.smarthome.R.id.clear_notifications_lyt).setVisibility(View.VISIBLE);
        // Deletes the stored history (the LOG table), then hides the row so it cannot be tapped
        // again until the view is recreated.
        header.findViewById(com.cytavex.android.smarthome.R.id.clear_notifications_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHolder.getInstance().getZoneRepository().clearLog();
                v.setVisibility(View.GONE);
            }
        });
        ((TextView) header.findViewById(com.cytavex.android.smarthome.R.id.update_time_title)).setText(com.cytavex.android.smarthome.R.string.update_time);
        header.findViewById(com.cytavex.android.smarthome.R.id.set_color_control_lyt).setVisibility(View.VISIBLE);
        colorToggle2 = (ToggleButton) header.findViewById(com.cytavex.android.smarthome.R.id.btn_color_check);
        colorToggle2.setOnCheckedChangeListener(colorCheckListener);
        // Tapping anywhere on the row flips the setting through applyColorControl rather than
        // through the toggle's own listener.
        header.findViewById(com.cytavex.android.smarthome.R.id.lyt_color_check).setOnClickListener(rowClickListener2);
        return header;
    }

    @Override
    public void refresh2() {

        AppSettings.pressureUnit = SettingsManager.getInstance().getPressMeasure();
        AppSettings.temperatureUnit = SettingsManager.getInstance().getTempMeasure();

        AppSettings.refreshInterval = SettingsManager.getInstance().refreshInterval;

        // Detaching the listener stops setChecked from writing the same value back through
        // setControlEnabled.
        colorToggle2.setOnCheckedChangeListener(null);
        colorToggle2.setChecked(SettingsManager.getInstance().controlEnabled);
        colorToggle2.setOnCheckedChangeListener(colorCheckListener);
    }

    @Override
    public Screen getScreen() {
        return Screen.SETTINGS;
    }

    @Override
    public void refreshData() {
        // Passes the fragment's Connector and the host's account. The task reads AppSettings when
        // it runs, so it saves whatever values are set at that moment.
        runTask(new SaveSettingsTask(getSession(), getHostCallbacks().getSession(), getHostCallbacks().getActivity()));
    }

    private void applyColorControl() {
        // Flips the stored flag first, then shows it on the toggle with the listener detached so
        // the flag is written once. For example, false becomes true, setControlEnabled(true) runs,
        // and the toggle turns on without firing colorCheckListener.
        boolean on = !SettingsManager.getInstance().controlEnabled;
        SettingsManager.getInstance().setControlEnabled(on);
        colorToggle2.setOnCheckedChangeListener(null);
        colorToggle2.setChecked(on);
        colorToggle2.setOnCheckedChangeListener(colorCheckListener);
    }

    /**
     * Initialized when the fragment object is constructed, before onCreateView attaches it to the
     * row.
     */
    private View.OnClickListener rowClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyColorControl();
        }
    };

    @Override
    public void init(Connector session, HostCallbacks host) {
        super.init(session, host);
        // menuOnly holds only LEFT_MENU, so the host is given no refresh or progress button on
        // this screen.
        host.setMenuOptionsAt(MenuOption.menuOnly, com.cytavex.android.smarthome.R.string.local_server_settings_fragment_title);
    }
}
