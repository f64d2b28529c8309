/*
 * Acts as the driver for a Bluetooth weather sensor that reports temperature, humidity and
 * pressure. It plans no command steps. Result requests get a WeatherValueTask for current readings
 * or a WeatherHistoryTask for a time range. It attaches three weather controls and three graphs to
 * a Device, and recognises the sensor by a fixed name string or by its GATT service and data
 * characteristic. Its static byte converters are shared with both tasks, and onAttach turns the
 * raw values those tasks leave in the session into the user's chosen units.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIControlType;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;
import com.cytavex.android.smarthome.data.control.UIGraphType;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@TargetApi(18)
public final class WeatherDeviceType extends DeviceDriver {

   /**
    * These are package-private so that WeatherValueTask can locate the service and the readings
    * characteristic that isWeatherDevice checks for.
    */
   static final UUID WEATHER_SERVICE_UUID = UUID.fromString("0000fa04-0000-1000-8000-00805f9b34fb");
   static final UUID DATA_CHARACTERISTIC_UUID = UUID.fromString("0000fb43-0000-1000-8000-00805f9b34fb");
   static final UUID CONFIG_CHARACTERISTIC_UUID = UUID.fromString("0000fa03-0000-1000-8000-00805f9b34fb");
   static final UUID HISTORY_CHARACTERISTIC_UUID = UUID.fromString("0000fb30-0000-1000-8000-00805f9b34fb");

   /**
    * These static attribute maps are filled once below and handed to each UIControl as its type
    * and display colour; celsiusInfo gets only a type.
    */
   private final static HashMap<String, String> temperatureInfo = new HashMap<>();
   private final static HashMap<String, String> pressureInfo = new HashMap<>();
   private final static HashMap<String, String> humidityInfo = new HashMap<>();
   private final static HashMap<String, String> celsiusInfo = new HashMap<>();

   /**
    * A single shared set holding only REFRESH, returned by every getSupportedActions call.
    */
   private static final EnumSet<ActionType> refreshActions;

   static {
      temperatureInfo.put("type", "temperature");
      temperatureInfo.put("color", "#d70333");
      pressureInfo.put("type", "pressure");
      pressureInfo.put("color", "#a1b03c");
      humidityInfo.put("type", "humidity");
      humidityInfo.put("color", "#3287cb");
      celsiusInfo.put("type", "celsius");
      refreshActions = EnumSet.of(ActionType.REFRESH);
   }

   @Override
   public EnumSet<ActionType> getSupportedActions() {
      return refreshActions;
   }

   @Override
   public boolean supportsLevel(){
      return false;
   }

   @Override
   public boolean hasPin(){
      return false;
   }

   @Override
   public void onAttach(GattDeviceSession session) {
      // String.format uses the default locale and may write "21,5", so commas are turned back into
      // dots before parseFloat, which only accepts a dot.
      Map<String, String> statusMap = session.getStatusMap();

      float value = Float.parseFloat(statusMap.get("temperature_raw").replace(",","."));
      if(SettingsManager.getInstance().getTempMeasure().equals(TemperatureUnit.CELSIUS)){
         session.putExtra("temperature", String.format("%.1f", value));
         session.putExtra("INFO", String.format("%.1f", value) + " °C");
      }else{
         // Fahrenheit is Celsius × 1.8 + 32, so 21.5 °C is shown as 70.7 °F.
         session.putExtra("temperature", String.format("%.1f", value * 1.8f + 32));
         session.putExtra("INFO", String.format("%.1f", value * 1.8f + 32) + " °F");
      }

      value = Float.parseFloat(statusMap.get("pressure_raw").replace(",","."));
      if(SettingsManager.getInstance().getPressMeasure().equals(PressureUnit.PASCAL)){
         session.putExtra("pressure", String.format("%.1f", value));
      }else{
         // Outside the PASCAL setting the value is multiplied by 100 and divided by 133.322, so
         // 1013.0 is shown as 759.8.
         session.putExtra("pressure", String.format("%.1f", value * 100 / 133.322f));
      }


   }

   @Override
   public void onDetach(GattDeviceSession session) {
      session.putExtra("ON", "false");
   }

   @Override
   public List<GattStep> planSteps(DeviceRequest request){
      // Returns an empty list, because all reading for this sensor happens in the result steps.
      final List<GattStep> actions = new LinkedList<>();
      return actions;
   }
   @Override
   public boolean supportsPowerToggle(){return false;}
   @Override
   public List<GattStep> planResultSteps(DeviceRequest request){
      final List<GattStep> actions = new LinkedList<>();
      // INIT, GET_STATE, INVOKE and LOCK fall through to one current-value read. HISTORY passes
      // the requested range and the future that WeatherHistoryTask completes. Any other kind
      // yields an empty list.
      switch (request.kind){
         case INIT:
         case GET_STATE:
         case INVOKE:
         case LOCK: {
            actions.add(new WeatherValueTask());
            break;
         }
         case HISTORY:{
            actions.add(new WeatherHistoryTask(request.getTimeFrom(), request.getTimeTo(), request.getHistoryFuture()));
            break;
         }
      }
      return actions;

   }

   @Override
   public DeviceCategory getCategory(){
      return new DeviceCategory("weather");
   }

   @Override
   public void applyControls(Device device){
      // Control ids 1 to 3 pair each attribute map with the status key it displays, and all three
      // trigger REFRESH.
      List<UIControl> controls = Arrays.asList(new UIControl(1, UIControlType.WEATHER, temperatureInfo, "temperature", ActionType.REFRESH),
         new UIControl(2, UIControlType.WEATHER, humidityInfo, "humidity", ActionType.REFRESH),
         new UIControl(3, UIControlType.WEATHER, pressureInfo, "pressure", ActionType.REFRESH)
      );
      device.setControls(controls);
      device.setGraphInfo(Arrays.asList(new UIGraphInfo(UIGraphType.DOUBLE_VALUE, "pressure", "pressure"),
         new UIGraphInfo(UIGraphType.DOUBLE_VALUE, "temperature", "temperature"),
         new UIGraphInfo(UIGraphType.DOUBLE_VALUE, "humidity", "humidity")));
   }

   @Override
   public void dispatch(GattDeviceSession session, ActionType actionType, Map<String, String> map){
      // REFRESH is the only action that sets ON to true; onDetach and WeatherValueTask set it back
      // to false.
      if(actionType.equals(ActionType.REFRESH)) {
         session.putExtra("ON", "true");
      }
   }

   public static boolean isWeatherName(String s){
      // The match is exact and case-sensitive, and null gives false.
      boolean ret = (s != null && s.equals("Cytavex PTH01BT"));
      return ret;
   }

   public static boolean isWeatherDevice(BluetoothGatt device){
      // The sensor needs the weather service plus its data characteristic. If either is missing,
      // the UUIDs actually present are logged as a comma-separated list and the result is false.
      final BluetoothGattService service = device.getService(WEATHER_SERVICE_UUID);
      boolean ret = false;
      if(service != null){
         ret = (service.getCharacteristic(DATA_CHARACTERISTIC_UUID) != null);
         if(!ret){
            final StringBuilder sb = new StringBuilder();
            for(BluetoothGattCharacteristic ch : service.getCharacteristics()){
               sb.append(ch.getUuid() + ", ");
            }
            AppLogger.debug("SCAN", "no char for Northwind  =  found only " + sb.toString());
            ret = (service.getCharacteristic(DATA_CHARACTERISTIC_UUID) != null);
         }
      }else{
         final StringBuilder sb = new StringBuilder();
         for(BluetoothGattService s : device.getServices()){
            sb.append(s.getUuid() + ", ");
         }
         AppLogger.debug("SCAN", "no service for Northwind  =  found only " + sb.toString());
      }
      return ret;
   }


   public static float toTemperature(byte msb, byte lsb){
      // The shift sign-extends msb, making the 16-bit value signed, while lsb is masked to 0..255;
      // the value is then divided by 32 and offset by -50. For example, bytes 0x08,0x98 give
      // 2200/32 - 50 = 18.75.
      return (((msb << 8) | ((int)lsb & 0xff)) / 32.0f )  - 50.0f;
   }

   public static float toHumidity(byte msb, byte lsb, float t){
      // The raw value is divided by 16 and reduced by 24 to give a linear reading, and then a
      // quadratic correction is subtracted. For example, raw 1024 gives 40, the correction is
      // -6.288 + 16.032 - 4.7844 = 4.9596, and the result is 35.04.
      float humidityLinear = (((msb << 8) | ((int)lsb & 0xff)) / 16.0f) - 24.0f;
      float humidityFinal = (float) (humidityLinear - ((humidityLinear*humidityLinear) * -0.00393f + (humidityLinear) * 0.4008f + (-4.7844f)));
      // Temperature compensation applies only when t is between 15 and 50 inclusive, and its term
      // is zero at t = 30.
      if((t >= 15) && (t <= 50))
         humidityFinal = (float) (humidityFinal + ((t-30) * (humidityFinal*0.00237f + 0.1973f)));
      // The result is capped at 99, with no lower bound.
      if(humidityFinal >= 99)
         humidityFinal = 99;
      return humidityFinal;
   }

   public static float toPressure(byte msb, byte lsb){
      // Uses the same signed 16-bit assembly divided by 16, so bytes 0x3F,0x50 give 16208/16 =
      // 1013.0.
      return ((((msb << 8) | ((int)lsb & 0xff))) / 16.0f);
   }


}
