/*
 * Samples the microphone on its own thread, turns each buffer into a loudness value in
 * currentLevel, and periodically recomputes peakLevel from a history of recent values. A
 * ColorCommandThread, created in the constructor and started at the top of run, reads these
 * volatile fields and sends light commands. The constructor acquires a wake lock that
 * stopMonitoring releases. stopMonitoring clears both loop flags, and run then stops and releases
 * the recorder.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.PowerManager;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class VolumeMonitor extends Thread {

    private AudioRecord recorder;

    /**
     * Starts at 1040, the largest value the peak calculation can produce (800 × 1.3), so early
     * percentages are measured against the full range.
     */
    volatile int peakLevel = 1040;
    volatile int currentLevel = peakLevel;

    private volatile boolean recording = true;
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int sampleRate = 8000;
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Samples read per pass; this is separate from the recorder's internal buffer size, which run
     * computes locally.
     */
    private int bufferSize = 256;

    List<Integer> levelHistory = new LinkedList<Integer>();

    volatile int lastLevel = currentLevel;
    /**
     * Written only by ColorCommandThread, which picks a new value on each level change.
     */
    int hue = -1;
    Random random = new Random();

    Connector session;
    Device device;
    final int mode;
    boolean remote;

    private PowerManager.WakeLock wakeLock;

    private ColorCommandThread sender;

    public void stopMonitoring() {
        recording = false;
        // The held check keeps a second stop from releasing the wake lock again.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        sender.running = false;
        interrupt();
    }

    public VolumeMonitor(Connector session, Device device, boolean remote, Context context, int mode) {
        this.session = session;
        this.mode = mode;
        this.remote = remote;
        this.device = device;
        sender = new ColorCommandThread(this);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        int field = 0x2000000A;
        wakeLock = powerManager.newWakeLock(field, "VolumeAlgorithm");
        wakeLock.acquire();
    }

    @Override
    public void run() {
        sender.start();
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);

        short[] sData = new short[this.bufferSize];

        // If recording cannot start, the recorder is released and the sender is told to stop
        // before returning, so neither loop keeps running.
        try {
            recorder.startRecording();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            recorder.release();
            recorder = null;
            sender.running = false;
            return;
        }
        while (recording) {
            // A read of zero or a negative error code skips the loop below, leaving amplitude at
            // 0.
            int bufferReadResult = recorder.read(sData, 0, this.bufferSize);
            int amplitude = 0;
            long acc = 0;
            // amplitude keeps the value from the final pass: the mean square of all samples read,
            // divided by 10000 and halved. With every sample at ±1000, that is 1,000,000 / 10000 =
            // 100, and 100 >> 1 = 50. Each square fits in an int because a short's magnitude is at
            // most 32768.
            for (int i = 0; i < bufferReadResult; i++) {
                acc += sData[i]*sData[i];
                double avg = (float) acc / bufferReadResult;
                amplitude =  Math.abs( ((int)avg) / 10000) >> 1;
            }

            levelHistory.add(amplitude);
            // At 1000 entries the sum covers all of them: the 500 oldest are added as they are
            // removed, then the remaining 500. Dividing by the count taken before removal gives
            // the mean of 1000 values, and 500 entries stay. The mean is capped at 800, multiplied
            // by 1.3 with truncation and floored at 10, so a mean of 900 gives 1040 and a mean of
            // 5 gives 6, which becomes 10.
            if (levelHistory.size() >= 1000) {
                int averageVolume = 0;
                int index = levelHistory.size();
                for (int i = 0; i < 500; i ++) {
                    averageVolume += levelHistory.get(0);
                    levelHistory.remove(0);
                }
                for (Integer integer : levelHistory) {
                    averageVolume += integer;
                }

                averageVolume = averageVolume / index;

                if (averageVolume > 800) averageVolume = 800;

                averageVolume *= 1.3;

                if (averageVolume < 10) averageVolume = 10;

                peakLevel = averageVolume;
            }

            currentLevel = amplitude;

        }

        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            recorder = null;
        }
        sender.running = false;
    }
}
