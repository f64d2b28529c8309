/*
 * Polls a VolumeMonitor's shared level fields and sends one light command for that monitor's
 * device each time the level changes. In colour mode the command carries a random colour plus a
 * 1–100 intensity; otherwise it carries only a 1–100 level. The monitor creates and starts this
 * thread and clears running to stop it, and the fields read here are written by the monitor's
 * recording loop.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;
import java.util.Map;

final class ColorCommandThread extends Thread {

    /**
     * Volatile so that false written by the monitor thread is seen by this loop.
     */
    volatile boolean running = true;
    final VolumeMonitor monitor;

    ColorCommandThread(VolumeMonitor volumeMonitor) {
        this.monitor = volumeMonitor;
    }

    @Override
    public void run() {
        try {
            // Waits half a second before the first poll.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (running) {
            if (monitor.lastLevel != monitor.currentLevel) {
                monitor.lastLevel = monitor.currentLevel;
                // Picks a new random gradient index from 0 to 1535 on every change.
                monitor.hue = monitor.random.nextInt(1280 + 256); // 1536
                // Level as a percentage of the peak, clamped to 1–100. For example, currentLevel
                // 520 with peakLevel 1040 gives 50, and a silent 0 becomes 1. The monitor keeps
                // peakLevel at 10 or more, so this division never sees zero.
                int randomize = (monitor.currentLevel * 100) / monitor.peakLevel;
                if (randomize <= 0) randomize = 1;
                if (randomize > 100) randomize = 100;
                // randomize between 1-100; monitor.hue random color
                int rgb[] = ColorGradient.rgbForIndex(monitor.hue);
                Map<String, String> params = new HashMap<String, String>();
                ActionType act;
                params.put("no_log", "no_log");
                if (monitor.mode == LightMode.COLOR_MODE) {
                    // Color.rgb sets full alpha, so the hex has eight digits, for example
                    // "#ff336699:50" for intensity 50.
                    params.put("color", "#" + Integer.toHexString(Color.rgb(rgb[0], rgb[1], rgb[2])) + ":" + String.valueOf(randomize));
                    params.put("randomize", "" + randomize);
                    AppLogger.debug("COLOR", params.get("color"));
                    act = ActionType.LIGHT_COLOR;
                } else {
                    params.put("level", "" + randomize);
                    act = ActionType.LEVEL;
                }

                // Remote mode treats the device ID as a group ID; otherwise the device repository
                // is called directly.
                if (monitor.remote)
                    monitor.session.getGroupRepository().setGroupAction(monitor.device.getID(), act,
                            params);
                else
                    monitor.session.getDeviceRepository().invokeAction(null, monitor.device.getID(), act,
                            params);
            }
            try {
                // Polls about once a millisecond, so a level that changes and changes back between
                // two polls sends nothing.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
