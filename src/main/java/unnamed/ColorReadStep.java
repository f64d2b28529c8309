/*
 * Decodes a color characteristic value into the session's status entries: channel values, a
 * "#rrggbb:level" string, level, an on flag and optionally warmth. Subclasses start the read and
 * supply getMinLevel, the raw value treated as zero brightness. When the level is above zero, the
 * readings are also stored under "last_*" keys, which ActionRewriter uses to restore the light on
 * ON.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

abstract public class ColorReadStep extends GattStep {

	/**
	 * Must be set before the reply arrives, because onCharacteristic dereferences it.
	 */
	public GattDeviceSession device;
	
	abstract protected int getMinLevel();
	
	@Override
	public final void onCharacteristic(Context ctx,
			BluetoothGattCharacteristic c, DeviceRequest req) {

		byte[] val = c.getValue();
		AppLogger.debug("SCAN", "color value  = " + ByteUtils.toHex(val) 
				+ " of " + device.getKey());

		// Values shorter than four bytes are ignored, and no update broadcast is sent for them.
		if (val == null || val.length < 4) return;

		int iRed = val[0] & 0x000000ff;
		int iGreen = val[1] & 0x000000ff;
		int iBlue = val[2] & 0x000000ff;
		int iWhite1 = val[3] & 0x000000ff;
		
		boolean warm = false;
		int warmth = 50;

		device.putExtra("color_r", iRed + "");
		device.putExtra("color_g", iGreen + "");
		device.putExtra("color_b", iBlue + "");
		device.putExtra("color_w", iWhite1 + "");
		
		// A fifth byte is a second white channel; the larger one becomes the stored white. Warmth
		// comes from their ratio: 200 and 100 give 100*50/200 = 25, 100 and 200 give
		// 100-100*50/200 = 75, and equal values keep 50.
		if(val.length > 4){
			warm = true;
			
			int iWhite2 = val[4] & 0x000000ff;
			int iWhiteFirst = iWhite1;
			
			iWhite1 = Math.max(iWhite1, iWhite2);
			device.putExtra("color_w", iWhite1 + ""); 

			if(iWhiteFirst > iWhite2){
				warmth = iWhite2 * 50 / iWhiteFirst;
			}else if(iWhite2 > iWhiteFirst){
				warmth = 100 - iWhiteFirst * 50 / iWhite2;
			}
		}

		// This is the white-based level: with a minimum of 0, white 255 gives 100 and white 128
		// gives 12800/255 = 50.
		int level = iWhite1 - getMinLevel(); 
		level = level < 0?0:level;
		level = 100 * level / (255 - getMinLevel());


		// Pure white (RGB all zero with white lit) is shown as #ffffff with the white level.
		// Otherwise the level is recomputed from the brightest RGB channel, so a maximum of 128
		// gives 50.
		if(iRed == 0 && iBlue == 0 && iGreen == 0 && level > 0){
			iRed = iBlue = iGreen = 255;
		}else{
			level = Math.max(iRed, Math.max(iGreen, iBlue)) - getMinLevel();
			level = level < 0?0:level;
			level = (int) ((100f * (float)(level)) / 255f);
		}

		// Each channel becomes two lowercase hex digits, so red 10, green 255 and blue 0 give
		// "#0aff00".
		String colorString = "#";
		colorString += iRed < 16 ? "0" : "";
		colorString += Integer.toHexString(iRed);
		colorString += iGreen < 16 ? "0" : "";
		colorString += Integer.toHexString(iGreen);
		colorString += iBlue < 16 ? "0" : "";
		colorString += Integer.toHexString(iBlue);

		colorString += ":" + level;

		device.putExtra("color", colorString);
		device.putExtra("level", level + "");
		device.putExtra("ON", level == 0 ? "false" : "true");
		if (level > 0) {
			// remember for next "ON" commands
			device.putExtra("last_color", colorString);
			device.putExtra("last_level", level + "");
			device.putExtra("last_warmth", warmth + "");
			// These copy the channel values stored just above, read back through a fresh status
			// map copy.
			device.putExtra("last_color_r", device.getStatusMap().get("color_r"));
			device.putExtra("last_color_g", device.getStatusMap().get("color_g"));
			device.putExtra("last_color_b", device.getStatusMap().get("color_b"));
			device.putExtra("last_color_w", device.getStatusMap().get("color_w"));
		}
		if(warm){
			device.putExtra("warmth", warmth + "");
		}
		BleBroadcasts.sendDevicesUpdate(ctx);
		BleBroadcasts.sendDeviceUpdate(ctx, device.address);

	}

}
