/*
 * Reads the sensor's current data characteristic and spreads the decoded values over the session,
 * the log and broadcasts. execute finds the weather service and requests a read. onCharacteristic
 * decodes the 6-byte result and writes raw and unit-converted strings into session extras. When
 * enabled is set it stores a log entry, then it broadcasts device updates and marks the PIN
 * verified. WeatherDeviceType.onAttach and WeatherHistoryTask later read the keys it writes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
Запрос текущих показаний устройства
 */
@TargetApi(18)
public final class WeatherValueTask extends GattStep {
    /**
     * Stored by execute and used by onCharacteristic, so execute must come first.
     */
    GattDeviceSession session;

    @Override
    public void onStart(Context context){
    }

    @Override
    public boolean execute(GattDeviceSession session) {
        this.session = session;
        final BluetoothGatt gatt = session.gatt;
        // If the device lacks the weather service, service is null and the next line throws
        // NullPointerException.
        final BluetoothGattService service = gatt.getService(WeatherDeviceType.WEATHER_SERVICE_UUID);
        AppLogger.debug("SCAN", "Get weather value for " + session.getKey());
        gatt.readCharacteristic(service.getCharacteristic(WeatherDeviceType.DATA_CHARACTERISTIC_UUID));
        return true;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest deviceRequest){
        final Map<String, String> vals = new HashMap<>();
        final byte[] data = ch.getValue();
        // A short result is dropped without touching the session; bytes 0-1 hold temperature, 2-3
        // humidity and 4-5 pressure.
        if(data == null || data.length < 6){
            return;
        }
        AppLogger.debug("SCAN", "Got weather value for " + session.getKey() + " : " + ByteUtils.toHex(data));
        final float temp = WeatherDeviceType.toTemperature(data[0], data[1]);
        final float press = WeatherDeviceType.toPressure(data[4], data[5]);
        // Humidity compensation needs the decoded temperature, so temperature is decoded first.
        final float humi = WeatherDeviceType.toHumidity(data[2], data[3], temp);
        // The log keeps both unit forms, so WeatherHistoryTask can choose temperature_f or
        // pressure_mmhg later without converting.
        vals.put("pressure", String.format("%.1f", press));
        vals.put("temperature", String.format("%.1f", temp));
        vals.put("pressure_mmhg", String.format("%.1f", press * 100 / 133.322f));
        vals.put("temperature_f", String.format("%.1f", temp * 1.8f + 32));
        vals.put("humidity", String.format("%.1f", humi));

        // The raw keys keep Celsius and unconverted pressure so that onAttach can re-render them
        // after a unit change.
        session.putExtra("temperature_raw", String.format("%.1f", temp));
        if(SettingsManager.getInstance().getTempMeasure().equals(TemperatureUnit.CELSIUS)){
            session.putExtra("temperature", String.format("%.1f", temp));
        }else{
            session.putExtra("temperature", String.format("%.1f", temp * 1.8f + 32));
        }
        // Humidity is rounded to a whole number in the session but keeps one decimal in the log.
        session.putExtra("humidity", String.format("%.0f", humi));

        session.putExtra("pressure_raw", String.format("%.1f", press));
        if(SettingsManager.getInstance().getPressMeasure().equals(PressureUnit.PASCAL)){
            session.putExtra("pressure", String.format("%.1f", press));
        }else{
            session.putExtra("pressure", String.format("%.1f", press * 100 / 133.322f));
        }


        //устройства выкл.
        session.putExtra("ON", "false");


        if(SettingsManager.getInstance().getTempMeasure().equals(TemperatureUnit.CELSIUS)){
            session.putExtra("INFO", String.format("%.1f", temp) + " °C");
        }else{
            session.putExtra("INFO", String.format("%.1f", temp * 1.8f + 32) + " °F");
        }
        session.putExtra("lastUpdate", String.valueOf(new Date().getTime()));

        // enabled comes from GattStep. When it is set, the reading goes through LogDao for the
        // ADMIN database kind and through the action repository otherwise.
        if(enabled) {
            /**
             * store value to database
             */
            LogEntry entry = new LogEntry(LogEntry.LogItemType.DEVICE_STATUS_CHANGED, new Date(), Device.getFakeDevice(session.address, ""), vals);
            if (DatabaseHolder.databaseKind.equals(DatabaseKind.ADMIN)) {
                new LogDao(DatabaseHelper.getInstance()).insert(entry);
            } else {
                DatabaseHolder.getInstance().getActionRepository().addLog(entry);
            }
        }

        // Both the device list and this single device are notified after the session extras have
        // been updated.
        BleBroadcasts.sendDevicesUpdate(context);
        BleBroadcasts.sendDeviceUpdate(context, session.address);


        // A completed read marks the PIN verified and broadcasts that state, and
        // WeatherDeviceType.hasPin returns false for this sensor.
        session.setPinVerified(true);
        BleBroadcasts.sendPinState(context, session.address, true);
    }

}
