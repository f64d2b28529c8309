/*
 * Fetches a weather sensor's logged readings for a time range and completes a SettableFuture with
 * them. execute records the session and at once fills the future from stored log entries between
 * fromTime and toTime, adjusting their units and decimal separators. Device history arrives
 * through onCharacteristic as numbered pages. The task re-adds itself to the request until the
 * byte total is reached, then saves the pages in session extras and runs the same processing again
 * with the raw pressure samples included.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.SparseArray;

import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 Запрос истории показаний устройства
 */
@TargetApi(18)
public final class WeatherHistoryTask extends GattStep {
    /**
     * Set in execute and used for its key and address in onCharacteristic and processHistory, so
     * execute has to run first.
     */
    private GattDeviceSession session;

    /**
     * Payload bytes counted across every page received so far; it is compared with the total the
     * device announces.
     */
    private int bytesRead = 0;
    /**
     * Payload chunks keyed by their page index and read back in index order.
     */
    private SparseArray<byte []> pages = new SparseArray<>();
    private Long fromTime, toTime;
    private SettableFuture<List<LogEntry>> future;
    /**
     * Taken from the most recent packet, and used to walk the pages once the data is complete.
     */
    private int pageCount;

    public WeatherHistoryTask(Long fromTime, Long toTime, SettableFuture<List<LogEntry>> future){
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.future = future;
    }

    @Override
    public boolean shouldSkip(){
        return true;
    }

    @Override
    public boolean execute(GattDeviceSession session) {
        this.session = session;
        processHistory(0);
        return false;
    }

    @Override
    public void onCharacteristic(Context context, BluetoothGattCharacteristic ch, DeviceRequest request){
        // Packet layout, with every byte read unsigned: byte 1 is the page index, byte 2 the page
        // count, byte 3 the total payload bytes (so at most 255), and the payload starts at byte
        // 4. A packet shorter than four bytes throws NegativeArraySizeException.
        final byte[] data = ch.getValue();
        AppLogger.debug("SCAN", "Got weather history for " + session.getKey() + " array size = " + data.length);
        final int page = data[1] & 0xff;
        final int pageCount = this.pageCount = data[2] & 0xff;
        final int totalBytes = data[3] & 0xff;
        final byte[] realData = new byte[data.length - 4];
        for(int i=0;i<realData.length;i++){
            realData[i] = data[i+4];
        }
        bytesRead += realData.length;
        pages.append(page, realData);
        AppLogger.debug("SCAN", "weather history for " + session.getKey() + " page " + page + " of " + pageCount + " total bytes:" + totalBytes);
        AppLogger.debug("SCAN", "weather history for " + session.getKey() + " data: " + ByteUtils.toHex(data));
        AppLogger.debug("WDATA", ByteUtils.toHex(data));
        AppLogger.debug("SCAN", "weather history for " + session.getKey() + " readed  " + bytesRead);
        // If more data is due, this same instance is queued again so that it keeps its pages; for
        // example, with a total of 40 and 16-byte payloads it re-queues at 16 and 32 and finishes
        // at 48.
        if(bytesRead < totalBytes){
            request.addResults(Arrays.asList((GattStep)this));
        }else{
            session.putExtra("LOG_UPDATE_TIME", String.valueOf(new Date().getTime()));
            // Each page from 0 to pageCount-1 is stored as JSON; an index that never arrived
            // yields null, which Gson writes as "null".
            for(int i=0;i<pageCount;i++){
                session.putExtra("LOG_PAGES_" + i, new Gson().toJson(pages.get(i)));
            }
            session.putExtra("LOG_TOTAL_BYTES", String.valueOf(totalBytes));
            session.putExtra("LOG_PAGES_COUNT", String.valueOf(pageCount));


            processHistory(totalBytes);
        }
    }

    private void processHistory(int totalBytes){
        List<LogEntry> entries = new LinkedList<>();

        // A total of 0, as passed by execute, skips the device samples, leaving only the stored
        // logs.
        if(totalBytes > 0){

            final Long timeStart = new Date().getTime();
            AppLogger.debug("SCAN", "start time = " + timeStart + " = " + new Date(timeStart));
            AppLogger.debug("SCAN", "time from  = " + fromTime + " = " + new Date(fromTime));
            AppLogger.debug("SCAN", "time to    = " + toTime + " = " + new Date(toTime));

            int n=0;
            for(int i=0;i<pageCount;i++){
                final byte [] pageData = pages.get(i);
                // Each page holds big-endian 2-byte pressure samples, and an odd trailing byte is
                // ignored.
                for(int k=0;k<pageData.length / 2;k++){
                    final int msb = pageData[2*k];
                    final int lsb = pageData[2*k + 1];
                    float press = WeatherDeviceType.toPressure((byte) msb, (byte) lsb);
                    if(SettingsManager.getInstance().getPressMeasure().equals(PressureUnit.MM_HG)){
                        press = press * 100 / 133.322f;
                    }
                    Map<String, String> vals = new HashMap<>();
                    vals.put("pressure", String.valueOf(press));
                    // Sample n is dated n half-hours before now, so n = 3 lands 90 minutes back.
                    LogEntry logEntry = new LogEntry(LogEntry.LogItemType.DEVICE_STATUS_CHANGED, new Date(timeStart - 30 * 60 * 1000 * n), null, vals);

                    AppLogger.debug("SCAN", "time curr  = " + (timeStart - 30 * 60 * 1000 * n) + " = " + new Date((timeStart - 30 * 60 * 1000 * n)));
                    // This only logs whether the sample lies between fromTime and toTime inclusive
                    // and is nonzero.
                    if(fromTime <= timeStart - 30 * 60 * 1000 * n && toTime >= timeStart - 30 * 60 * 1000 * n && press != 0){
                        AppLogger.debug("SCAN", "item " + n + " added value = " + press);
                    }else{
                        AppLogger.debug("SCAN", "item " + n + " skipped");
                    }
                    n++;
                }
            }

        }

        // Stored logs for this address within the range make up the list given to the future.
        // Outside Celsius or pascal, the temperature_f or pressure_mmhg values saved by
        // WeatherValueTask replace the base keys.
        for(LogEntry logEntry : DatabaseHolder.getInstance().getActionRepository().getLogsByRange(fromTime, toTime, session.address)) {
            if(!SettingsManager.getInstance().getTempMeasure().equals(TemperatureUnit.CELSIUS)){
                logEntry.getState().put("temperature", logEntry.getState().get("temperature_f"));
            }
            if(!SettingsManager.getInstance().getPressMeasure().equals(PressureUnit.PASCAL)){
                logEntry.getState().put("pressure", logEntry.getState().get("pressure_mmhg"));
            }
            logEntry.getState().put("pressure", normalizeDecimal(logEntry.getState().get("pressure")));
            logEntry.getState().put("temperature", normalizeDecimal(logEntry.getState().get("temperature")));
            logEntry.getState().put("humidity", normalizeDecimal(logEntry.getState().get("humidity")));
            entries.add(logEntry);
        }

        // The order comes from LogEntry's natural ordering.
        Collections.sort(entries);

        AppLogger.debug("SCAN", "future - set. size = " + entries.size());
        future.set(entries);
    }

    /**
     * Text that parses is returned unchanged; otherwise its separator is swapped, so "21,5"
     * becomes "21.5". A null value passes the caught parse failure and then throws
     * NullPointerException from contains.
     */
    private static String normalizeDecimal(String s){
        try{
            Double.parseDouble(s);
        }catch(Exception e){
            if(s.contains(".")){
                s = s.replace(".", ",");
            }else if(s.contains(",")){
                s = s.replace(",", ".");
            }
        }
        return s;
    }

    @Override
    public void onStart(Context context){}
}
