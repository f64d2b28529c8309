/*
 * Color and level command for LightDevice lights. The BleLightAction base computes the color bytes
 * and calls writeGatt, which logs them and sends an eight-byte frame to CHAR_PIN_UUID without a
 * write response. onStart then broadcasts a device update for the session's address.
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
public final class TintSetColorCommand extends BleLightAction {

    @Override
    protected int getMinLevel() {
        // Returns 0, where SetColorCommand returns 0x25, so the base class gets a different
        // minimum for this light type.
        return 0;
    }

    public TintSetColorCommand(ActionType action, Map<String, String> params) {
        this.params = params;
        this.action = action;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest req) {

    }

    @Override
    public void onStart(Context context) {
        AppLogger.debug("SCAN", "set color/level done for " + currentState.getKey());
        BleBroadcasts.sendDeviceUpdate(context, currentState.address);
    }

    @Override
    public boolean isEligible() {
        return false;
    }


    @Override
    protected void writeGatt(BluetoothGatt gatt, byte Rx, byte Bx, byte Gx, byte t12, byte t13, byte t14) {
        BluetoothGattService service = gatt.getService(LightDevice.SERVICE_UUID);
        BluetoothGattCharacteristic control = service.getCharacteristic(LightDevice.CHAR_PIN_UUID);
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Masking with 0xff logs each byte as 0 to 255, so (byte) 0xC8 prints as 200 rather than
        // -56.
        AppLogger.debug("SCAN", "set color values = " + (Rx & 0xff) + ":" + (Gx & 0xff) + ":" + (Bx & 0xff) + "::" + (t12 & 0xff) + ":" + (t13 & 0xff) + " for " + currentState.getKey());
        // Eight bytes: 0x14, Rx, Bx, Gx, t12 and t13, then two zeros. SetColorCommand sends nine
        // bytes carrying t14 instead.
        control.setValue(new byte[]{
                        (byte) 0x14,
                        Rx, Bx, Gx, t12, t13, 0, 0
                }
        );
        gatt.writeCharacteristic(control);
    }
}
