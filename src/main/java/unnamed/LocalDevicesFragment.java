/*
 * A devices screen fixed in SELECT mode, where the user ticks devices and the list action passes
 * their ids back to the host. Devices named in the JSON "filter" parameter are hidden. Periodic
 * refresh and menu handling are turned off, and the first selection shows a one-time notice
 * dialog.
 */
package unnamed;

import android.view.View;

import com.google.gson.Gson;

import java.util.Map;

public class LocalDevicesFragment extends ZoneDevicesFragment {

    /**
     * The list action hands the selected device ids to the host under the result key.
     */
    public LocalDevicesFragment() {
        mode = ServerMode.SELECT;
        listActionClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getHostCallbacks().putExtra("com.cytavex.android.smarthome.localserver.fragments.devices.SelectDevicesFragment.RESULT_DEVICES", selectedDeviceIds);
            }
        };
    }

    /**
     * Static, so the notice is shown once per process and not once per fragment instance.
     */
    static boolean dialogShown = true;

    @Override
    public final boolean isCancellable() {
        // Clears the host's back stack as a side effect before allowing cancellation.
        getHostCallbacks().clearBackStack();
        return true;
    }

    @Override
    public final boolean keepOnConfigChange() {
        return false;
    }

    @Override
    public final void onParamsReady(Map<String, String> params) {
        super.onParamsReady(params);
        if (params.containsKey("filter")) {
            // The filter is a JSON array of device id strings, and each id is added to the hidden
            // set.
            String[] filterIds = new Gson().fromJson(params.get("filter"), String[].class);
            for (String s : filterIds)
                hiddenDeviceIds.add(s);
        }
    }

    @Override
    public final void selectDevice(String deviceId) {
        super.selectDevice(deviceId);
        // The flag is cleared before the dialog is shown, so repeated selections do not show it
        // again.
        if (dialogShown) {
            dialogShown = false;
            SelectDeviceNotifDialog dialog = new SelectDeviceNotifDialog();
            dialog.show(getHostCallbacks().getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public final int getMode() {
        return ServerMode.SELECT;
    }

    /**
     * No periodic refresh runs in select mode.
     */
    @Override
    public final void startRefreshTimer() {
    }

    @Override
    public final void stopRefreshTimer() {
    }

    @Override
    public final void onMenuOption(MenuOption menuOption) {
    }

    @Override
    final void updateActionBar() {
        updateTitle();
    }

    @Override
    public final void init(Connector session, HostCallbacks host) {
        super.init(session, host);
        // Limits the host's menu to a back action.
        host.setMenuOptions(MenuOption.backOnly);
    }
}
