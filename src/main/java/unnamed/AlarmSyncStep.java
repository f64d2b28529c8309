/*
 * Syncs a light's five on-device alarm slots with the stored alarms for its address that fire
 * within the next day. The step is a small state machine held in state: execute issues one GATT
 * read or write per pass, and onCharacteristic and onStart look at the outcome and requeue the
 * same step until state reaches DONE. Reads first collect the stored slots. buildAlarmQueue then
 * compares them with the pending alarms. Each stale slot is removed one write at a time, and after
 * that each remaining alarm is written into a free slot.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.graphics.Color;

import com.google.common.collect.Collections2;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class AlarmSyncStep extends GattStep {
private DeviceRequest callback = null;
private GattDeviceSession session = null;
/**
 * Raw read responses keyed by their slot id byte; a repeated id overwrites the earlier entry while
 * receivedCount still grows.
 */
@SuppressLint("UseSparseArrays") Map<Integer, byte[]> responses;
private final long dayMillis = 86400000L;
private final int initialValue;
/**
 * Slot numbers still open for new alarms; ADDING takes them from the front.
 */
private List<Integer> freeSlots;
/**
 * Stored slots whose time matches no pending alarm; REMOVING clears them front first.
 */
private List<Integer> slotsToRemove;
List<ActionWithParams> alarms;
/**
 * Current phase, one of the StepState values, which decides what execute does on its next pass.
 */
int state;
/**
 * Alarm count taken from the first read response; zero skips collection entirely.
 */
int expectedCount;
int receivedCount;
int countIndex;
int idIndex;
int hourIndex;
int minuteIndex;
int secondIndex;
int paramIndexA;
int paramIndexB;
int paramIndexC;
int paramIndexD;
int paramIndexE;


public AlarmSyncStep() {
    this.initialValue = 0;
    this.state = StepState.START;
    this.expectedCount = 0;
    this.receivedCount = 0;
    this.countIndex = 0;
    // The offsets run consecutively within one read response: count 0, id 1, hour 2, minute 3,
    // second 4, then the five parameter offsets 5 to 9. Only count, id, hour and minute are read
    // in this step.
    this.idIndex = (this.countIndex + 1);
    this.hourIndex = (this.idIndex + 1);
    this.minuteIndex = (this.hourIndex + 1);
    this.secondIndex = (this.minuteIndex + 1);
    this.paramIndexA = (this.secondIndex + 1);
    this.paramIndexB = (this.paramIndexA + 1);
    this.paramIndexC = (this.paramIndexB + 1);
    this.paramIndexD = (this.paramIndexC + 1);
    this.paramIndexE = (this.paramIndexD + 1);
    this.responses = new HashMap<Integer, byte[]>();
    this.freeSlots = new LinkedList<>();
    this.slotsToRemove = new LinkedList<>();
    this.alarms = new LinkedList<>();
}

@Override
public final boolean execute(GattDeviceSession session) {
    BluetoothGatt gatt = session.gatt;
    this.session = session;
    // START and COLLECTING issue the same read; onCharacteristic tells the first response apart
    // from later ones by state.
    if(this.state == StepState.START || this.state == StepState.COLLECTING) {
        AppLogger.debug("SCAN", "Get device triggers for " + session.getKey());
        gatt.readCharacteristic(gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.CHAR_ALARM_READ_UUID));
        return true;
    }
    else if(this.state == StepState.REMOVING) {
        // remove(0) consumes the slot, so each pass removes the next one; onStart leaves REMOVING
        // once this queue is empty.
        int slot = slotsToRemove.remove(0);
        AppLogger.debug("SCAN", "Remove trigger #" + slot + " for " + session.getKey());
        BluetoothGattCharacteristic removeCharacteristic = gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.CHAR_ALARM_REMOVE_UUID);
        removeCharacteristic.setValue(new byte[]{(byte) slot});
        gatt.writeCharacteristic(removeCharacteristic);
        return true;
    }
    else if(this.state == StepState.ADDING) {
        // Pairs the first free slot with the next alarm in sorted order; both are consumed, so the
        // next pass writes the following pair.
        int slot = freeSlots.remove(0);
        ActionWithParams alarm = alarms.remove(0);
        AppLogger.debug("SCAN", "Add trigger #" + slot + " for " + session.getKey());
        // The trigger time is split on ":", so "07:30" gives hour 7 and minute 30; only hour and
        // minute reach the device.
        String[] time = alarm.getTriggerParams().get("time").split(":");
        int alarmHour = Integer.parseInt(time[0], 10);
        int alarmMinute = Integer.parseInt(time[1], 10);
        // The phone's current local hour, minute and second are sent along with the alarm.
        Date now = new Date();
        int hours = now.getHours();
        int minutes = now.getMinutes();
        int seconds = now.getSeconds();
        BluetoothGattCharacteristic alarmCharacteristic = gatt.getService(LightDevice.SERVICE_UUID).getCharacteristic(LightDevice.CHAR_ALARM_UUID);
        // "<color>:<level>%" of the light state the alarm switches to
        String[] colorAndLevel = "#ffffff:100%".split(":");
        // A color parameter wins over a level parameter, which wins over the action type; e.g.
        // level "40" yields "#ffffff" and "40%", and an action without either stays at full white.
        if(alarm.getActionParams().containsKey("color")) {
            colorAndLevel = alarm.getActionParams().get("color").split(":");
        }
        else if(alarm.getActionParams().containsKey("level")) {
            colorAndLevel = ("#ffffff:" + alarm.getActionParams().get("level") + "%").split(":");
        }
        else {
            if(alarm.getAction().getType() == ActionType.ON) {
                colorAndLevel = "#ffffff:100%".split(":");
            }
            else if(alarm.getAction().getType() == ActionType.OFF) {
                colorAndLevel = "#ffffff:0%".split(":");
            }
        }

        int warmth;
        // Without a warmth parameter, 50 is used, which drives both white channels equally.
        if(alarm.getActionParams().containsKey("warmth")) {
            warmth = Integer.parseInt(alarm.getActionParams().get("warmth"), 10);
        }
        else {
            warmth = 50;
        }

        int color = Color.parseColor(colorAndLevel[0]);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A trailing percent sign is stripped, so "100%" and "100" both give 100.
        int level = Integer.parseInt(colorAndLevel[1].endsWith("%") ? colorAndLevel[1].replace("%", "") : colorAndLevel[1]);
        if((red == 255) && (blue == 255) && (green == 255)) {
            // plain white: only the white channels are driven
            red = 0;
            green = 0;
            blue = 0;
        }
        else {
            // color scaled by the level, white channels switched off
            int scaledRed = red+ 0;
            int scaledGreen = green+ 0;
            int scaledBlue = blue+ 0;
            if(scaledRed < 0) {
                scaledRed = 0;
            } 
            // Worked example: "#ff8000:50%" gives red 255, green 128, blue 0, scaled to
            // (int)(50/100*255)=127, 64 and 0.
            scaledRed = ((int)((((float)level) * 1f / 100f * ((float)scaledRed)))+ 0);
            if(scaledGreen < 0) {
                scaledGreen = 0;
            }
            scaledGreen = ((int)((((float)level) * 1f / 100f * ((float)scaledGreen)))+ 0);
            if(scaledBlue < 0) {
                scaledBlue = 0;
            }
            scaledBlue = ((int)((((float)level) * 1f / 100f * ((float)scaledBlue)))+ 0);
            if(scaledRed > 255) {
                scaledRed = 255;
            }
            if(scaledGreen > 255) {
                scaledGreen = 255;
            }
            // Setting level to 0 makes both white bytes computed below come out as 0.
            level = 0;
            red = scaledRed;
            green = scaledGreen;
            blue = scaledBlue > 255 ? 255 : scaledBlue;
        }

        byte coldWhite;
        byte warmWhite;
        // Worked example for white at level 80: warmth 50 gives cold (50*20400)/5000=204 and warm
        // 80*255/100=204, while warmth 20 gives cold 204 and warm 408000/5000=81.
        if(warmth < 50) {
            coldWhite = (byte)(level * 255 / 100);
            warmWhite = (byte)(warmth * (level * 255) / 5000);
        }
        else {
            coldWhite = (byte)((100 - warmth) * (level * 255) / 5000);
            warmWhite = (byte)(level * 255 / 100);
        }

        // Values from 128 to 255 turn into negative Java bytes but keep the same bit pattern when
        // written.
        byte[] channels = new byte[]{(byte)red, (byte)green, (byte)blue, coldWhite, warmWhite};
        // slot, current time, alarm time, two zero bytes, channel values
        alarmCharacteristic.setValue(new byte[]{((byte)slot), ((byte)hours), ((byte)minutes), ((byte)seconds), ((byte)alarmHour), ((byte)alarmMinute), 0, 0, channels[0], channels[1], channels[2], channels[3], channels[4]});
        gatt.writeCharacteristic(alarmCharacteristic);
        return true;
    }

    // Reached only in DONE, so no GATT operation is issued.
    return false;
}

@Override
public final void onCharacteristic(Context context, BluetoothGattCharacteristic characteristic, DeviceRequest request) {
    // Kept so that onStart can requeue this step; onStart relies on this having been set first.
    this.callback = request;
    if(this.state == StepState.START) {
        // A zero count means there is nothing to collect, so the queue is built at once.
        this.expectedCount = characteristic.getValue()[this.countIndex];
        if(this.expectedCount == 0) {
            this.buildAlarmQueue();
        }
        else {
            this.state = StepState.COLLECTING;
        }
    }

    // This is not an else: once START switches to COLLECTING, the same first response is stored
    // here too and counts toward expectedCount. For example, a count of 3 needs this read plus two
    // more.
    if(this.state == StepState.COLLECTING) {
        ++this.receivedCount;
        // The slot id byte is the key, and a copy of the response bytes is what gets stored.
        this.responses.put(((int)characteristic.getValue()[this.idIndex]), Arrays.copyOf(characteristic.getValue(), characteristic.getValue().length));
        if(this.receivedCount >= this.expectedCount) {
            this.buildAlarmQueue();
        }
    }

    // Requeuing the same step makes execute run again for the next read or write.
    if(this.state != StepState.DONE) {
        request.addResults(Arrays.<GattStep>asList(new GattStep[]{this}));
    }
}

private void buildAlarmQueue() {
    // Device slots are numbered 1 to 5, and all of them start out free.
    this.freeSlots.add(1);
      this.freeSlots.add(2);  this.freeSlots.add(3);  this.freeSlots.add(4);  this.freeSlots.add(5);
    List<ActionWithParams> locationAlarms = DatabaseHolder.getInstance().getDeviceRepository().listActions("location", this.session.address);
    Date now = new Date();
    this.alarms = new LinkedList(Collections2.filter(locationAlarms, new ActiveTriggerFilter(this,now)));
    // The order comes from the comparison defined by ActionWithParams; after sorting, only the
    // first five are kept, one per slot.
    Collections.sort(this.alarms);
    if(this.alarms.size() > 5) {
        List<ActionWithParams> firstAlarms = new LinkedList();
        for(int i = 0; i < 5; ++i) {
            firstAlarms.add(this.alarms.get(i));
        }
        this.alarms = firstAlarms;
    }

    // a stored slot whose time matches a pending alarm is kept, the others are cleared
    if(this.expectedCount > 0) {
        for(Integer slot: this.responses.keySet()) {
            byte[] response = this.responses.get(slot);
            ActionWithParams match = null;
            // match ends as the last alarm whose hour and minute equal the slot's stored bytes. A
            // mismatch reassigns the loop variable to the current match, which leaves match
            // unchanged. For example, alarms 06:00 and 07:30 against a slot holding 7 and 30 leave
            // match at 07:30. The & 0xFF reads each stored byte as 0 to 255.
            for(ActionWithParams alarm: this.alarms) {

                String[] time = alarm.getTriggerParams().get("time").split(":");
                int hour = Integer.parseInt(time[0], 10);
                int minute = Integer.parseInt(time[1], 10);
                if((((response[this.hourIndex]) & 0xFF) != hour) || (((response[this.minuteIndex]) & 0xFF) != minute)) {
                    alarm = match;
                }
                match = alarm;
            }

            if(match != null) {
                // slot is an Integer, so this calls remove(Object) and drops that slot number
                // rather than the element at that index.
                this.freeSlots.remove(slot);
                this.alarms.remove(match);
            }
            else {
                this.slotsToRemove.add(slot);
            }
        }
    }

    // Stale slots stay in freeSlots, so they are cleared first and may then be reused during
    // ADDING.
    if(this.slotsToRemove.size() > 0) {
        this.state = StepState.REMOVING;
    }
    else if(this.alarms.size() > 0) {
        this.state = StepState.ADDING;
    }
    else {
        this.state = StepState.DONE;
    }
}

@Override
public final void onStart(Context context) {

    // REMOVING lasts until its queue is empty and then moves to ADDING or DONE; in any other
    // state, an empty alarm list ends the step.
    if(this.state == StepState.REMOVING) {
        if(this.slotsToRemove.size() == 0) {
            if(this.alarms.size() > 0) {
                this.state = StepState.ADDING;
            }
            else {
                this.state = StepState.DONE;
            }
        }
    }
    else if(this.alarms.size() == 0) {
        this.state = StepState.DONE;
    }

    if(this.state != StepState.DONE) {
        this.callback.addResults(Arrays.<GattStep>asList(new GattStep[]{this}));
    }
}
}
