/*
 * Color and level command for lights of the BulbDriver type. The BleLightAction base turns the
 * action and params into color bytes and calls the writeGatt override here, which sends them to
 * the control characteristic without waiting for a response. The command is planned for INVOKE
 * requests and also built directly by BulbDriver.dispatch.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SetColorCommand extends BleLightAction {

    /**
     * Always 0x25, returned to the base class through getMinLevel. ReadColorTask uses the same
     * value.
     */
    private final int commandCode;

    @Override
    protected int getMinLevel() {
        return commandCode;
    }

    public SetColorCommand(ActionType action, Map<String, String> params) {
        commandCode = 0x25;
        this.params = params;
        this.action = action;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }

    @Override
    public void onStart(Context context) {
        // Broadcasts an update for the session's address once the write step has started, so
        // receivers know the device state changed.
        AppLogger.debug("SCAN", "set color/level done for " + currentState.getKey());
        BleBroadcasts.sendDeviceUpdate(context, currentState.address);
    }

    @Override
    public boolean isEligible() {
        return false;
    }


    @Override
    protected void writeGatt(BluetoothGatt gatt, byte Rx, byte Bx, byte Gx, byte t12, byte t13, byte t14) {
        BluetoothGattService service = gatt.getService(BulbDriver.serviceUuid);
        BluetoothGattCharacteristic control = service.getCharacteristic(BulbDriver.controlCharUuid);
        // No-response write, unlike the pin and setup steps, which use the default write type.
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Nine bytes: 0x14, then Rx, Bx, Gx and t14 in that order, padded with four zeros.
        control.setValue(new byte[]{
                        (byte) 0x14,
                        Rx, Bx, Gx, t14, 0, 0, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
    }
}
