/*
 * Holds the views of one inflated device row so that getView looks each one up only once.
 * DeviceListAdapter stores a holder as the row's tag and reuses it whenever the row is recycled.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;

final class DeviceViewHolder {
    /**
     * Set on each bind. rowClickListener reads it to know which device was tapped.
     */
    String deviceId;
    ImageView icon;
    TextView nameView;
    TextView infoView;
    View favoriteView;
    /**
     * The three mode panels; getView shows only the one that matches the presenter's mode.
     */
    View editModeView;
    View normalModeView;
    View checkModeView;
    ToggleButton selectToggle;
    View onOffLayout;
    ToggleButton onOffToggle;
    View refreshLayout;
    View refreshButton;
    View refreshProgress;
    TextView refreshTimeView;
    ImageView deviceTypeIcon;
    View lockView;
    View iconLayout;
    View controlLayout;
    View textLayout;
    View bottomLine;
    View newBadge;
    View sensorLayout;
    ImageView sensorIcon;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    DeviceViewHolder(View view, byte unused) {
        this(view);
    }

    /**
     * Each field is filled by id from the inflated row layout.
     */
    private DeviceViewHolder(View view) {
        this.icon = view.findViewById(R.id.icon);
        this.nameView = view.findViewById(R.id.device_name);
        this.infoView = view.findViewById(R.id.device_info);
        this.favoriteView = view.findViewById(R.id.favorite);
        this.editModeView = view.findViewById(R.id.lyt_mode_edit);
        this.normalModeView = view.findViewById(R.id.lyt_mode_normal);
        this.checkModeView = view.findViewById(R.id.lyt_mode_check);
        this.selectToggle = view.findViewById(R.id.btn_check);
        this.onOffLayout = view.findViewById(R.id.lyt_type_on_off);
        this.onOffToggle = view.findViewById(R.id.btn_on_off);
        this.refreshLayout = view.findViewById(R.id.lyt_type_refresh);
        this.refreshButton = view.findViewById(R.id.btn_refresh);
        this.refreshProgress = view.findViewById(R.id.progress_refreshing);
        this.refreshTimeView = view.findViewById(R.id.txt_refresh_time);
        this.deviceTypeIcon = view.findViewById(R.id.device_type);
        this.lockView = view.findViewById(R.id.lock);
        this.iconLayout = view.findViewById(R.id.lyt_icon);
        this.controlLayout = view.findViewById(R.id.lyt_control);
        this.textLayout = view.findViewById(R.id.lyt_text);
        this.bottomLine = view.findViewById(R.id.bottom_line);
        this.newBadge = view.findViewById(R.id.device_new);
        this.sensorLayout = view.findViewById(R.id.lyt_type_sensor);
        this.sensorIcon = view.findViewById(R.id.sensor_icon);
    }
}
