/*
 * Turns a device's state parameters into display text, a title and a color. buildStatus picks one
 * branch by which keys are present, in priority order: combined color string, separate color
 * channels, level, sensor readings, then emitter states, ON, or a raw dump. The private parsers
 * never throw: bad input becomes brightness or level 0, white or gray. Only the sensor branch
 * fills styledText, using spans added by the two append helpers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.EmitterInfo;

import java.util.Iterator;
import java.util.Map;

public final class DeviceStatusFormatter {
		    /**
		     * params and ctx must be non-null; device is read only when no earlier branch matches.
		     * Each call returns a new DeviceStatus.
		     */
		    public static DeviceStatus buildStatus(Map<String, String> params, Context ctx, Device device) {
		        DeviceStatus status = new DeviceStatus();
		        
		        if (params.containsKey("color")) {
		            
		            // A value such as ff8800:40% splits into color ff8800 and brightness 40;
		            // brightness 0, or a value with no part after a colon, shows the off text with
		            // no title or color.
		            if (parseBrightness(params.get("color")) == 0) {
		                status.text = ctx.getString(R.string.action_type_off);
		            } else {
		                
		                String color = params.get("color");
		                // a white color together with a warmth value is shown as warmth
		                boolean isWhite = parseColor(color).intValue() == 0xffffffff || parseColor(color).intValue() == 0x00ffffff;
		                if (isWhite && params.containsKey("warmth")) {
		                    status.color = warmthColor(params.get("warmth"));
		                    status.title = ctx.getString(R.string.notification_warmth);
		                    status.text = ctx.getString(R.string.notification_brightness) + " " + parseBrightness(params.get("color")) + "%";
		                } else {
		                    status.color = parseColor(params.get("color"));
		                    status.title = ctx.getString(R.string.notification_color);
		                    status.text = ctx.getString(R.string.notification_brightness) + " " + parseBrightness(params.get("color")) + "%";
		                }
		            }
		        } else if (params.containsKey("color_r")) {
		        	String r = params.get("color_r");
		        	String g = params.get("color_g");
		        	String b = params.get("color_b");
		        	String w = params.get("color_w");
		        	
		        	// All four channel keys must hold decimal integers; a missing key or any other
		        	// text throws NumberFormatException out of buildStatus, since nothing here
		        	// catches it.
		        	int ri = Integer.parseInt(r, 10);
		        	int gi = Integer.parseInt(g, 10);
		        	int bi = Integer.parseInt(b, 10);
		        	int wi = Integer.parseInt(w, 10);
		        	
		        	// the white channel is merged into each color channel
		        	ri = (byte)ri | (byte)wi;
		        	// The byte casts sign-extend, so masking with 0xFF brings the value back to 0
		        	// to 255; the result is a bitwise OR, not a sum: r 200 (0xC8) with w 16 (0x10)
		        	// gives 216 (0xD8).
		        	ri = ri & 0xFF;
		        	if (ri > 255) 
		        		ri = 255;
		        	
		        	gi = (byte)gi | (byte)wi;
		        	gi = gi & 0xFF;
		        	if (gi > 255) 
		        		gi = 255;
		        	
		        	bi = (byte)bi | (byte)wi;
		        	bi = bi & 0xFF;
		        	if (bi > 255) 
		        		bi = 255;
		        	
		        	String rs = Integer.toHexString(ri);
		        	String gs = Integer.toHexString(gi);
		        	String bs = Integer.toHexString(bi);
		        	
		        	// Each channel is padded to two hex digits, so r 10, g 255, b 0 becomes
		        	// #0aff00.
		        	rs = "#" + (ri < 16 ? "0" : "") + rs + (gi < 16 ? "0" : "") + gs + (bi < 16 ? "0" : "") + bs;
		        	status.color = Color.parseColor(rs);
		        	status.text = params.get("color_r") + "," + params.get("color_g") + "," + params.get("color_b") + "," + params.get("color_w");
		        	// A warmth of exactly 50 is left out of the text; any other value is appended,
		        	// including 50 with surrounding spaces.
		        	if (params.containsKey("warmth") && !params.get("warmth").equals("50")) {
		        		status.text += " " + ctx.getString(R.string.notification_warmth) + " "  + params.get("warmth") + "%";
		        	}
		        	status.title = ctx.getString(R.string.notification_color);
		        } else if (params.containsKey("level")) {
		            
		            if ((parseLevel(params.get("level"))) == 0) {
		                status.text = ctx.getString(R.string.action_type_off);
		            } else {
		                
		                // Without a warmth key, the level branch sets no title or color, only the
		                // brightness text.
		                if (params.containsKey("warmth")) {
		                    status.color = warmthColor(params.get("warmth"));
		                    status.title = ctx.getString(R.string.notification_warmth);
		                    
		                }
		                status.text = ctx.getString(R.string.notification_brightness) + " " + (parseLevel(params.get("level"))) + "%";
		            }
		        } else if (params.containsKey("temperature") || params.containsKey("humidity") || params.containsKey("pressure")) {
		            SpannableStringBuilder builder = new SpannableStringBuilder();
		            
		            if (params.containsKey("temperature")) {
		                // Fahrenheit is used only when the setting asks for it and temperature_f
		                // is present; otherwise Celsius is read from temperature, so 21 becomes
		                // 21°C.
		                String temperatureStr = AppSettings.temperatureUnit == TemperatureUnit.FARENGEIT && params.containsKey("temperature_f") ? params.get("temperature_f") + "\u00B0F" : params.get("temperature") + "\u00B0C";
		                
		                appendText(builder, temperatureStr);
		                if (params.containsKey("humidity") || params.containsKey("pressure")) {
		                    appendTimeText(builder, " / ", ctx);
		                }
		            }
		            
		            if (params.containsKey("humidity")) {
		                appendText(builder, params.get("humidity") + "%");
		                if (params.containsKey("pressure")) {
		                    appendTimeText(builder, " / ", ctx);
		                }
		            }
		            
		            if (params.containsKey("pressure")) {
		                // Pressure follows the same rule: mm Hg only when pressure_mmhg is
		                // present, otherwise hPa; both strings end with a space.
		                String pressureStr = AppSettings.pressureUnit == PressureUnit.MM_HG && params.containsKey("pressure_mmhg") ? params.get("pressure_mmhg") + "mm Hg " : params.get("pressure") + " hPa ";
		                appendText(builder, pressureStr);
		            }
		            
		            status.styledText = builder;
		        } else {
		        	boolean found = false;
		        	if (device.isEmmiter()) {
		        		// The first emitter entry whose state key holds its expected value wins;
		        		// its name key is looked up in StateTypeRegistry for a caption resource.
		        		for (EmitterInfo er : device.getEmmitInfo()) {
		        			if (params.containsKey(er.getStateName()) && params.get(er.getStateName()).equals(er.getStateValue())) {
		        				found = true;
		        				TypeDefinition i = StateTypeRegistry.getInstance().findStateType(er.getNameKey());
		        				status.text = ctx.getString(i.caption);
		        				break;
		        			}
		        		}
		        	}
		        	if (!found) {
			            if (params.containsKey("ON")) {
			                final String on = params.get("ON");
			                
			                if ("true".equalsIgnoreCase(on)) {
			                    status.text = ctx.getString(R.string.action_type_on);
			                } else {
			                    status.text = ctx.getString(R.string.action_type_off);
			                }
			            } else {
			                // The fallback writes every pair as key=value; in the map's iteration
			                // order, so empty params give an empty string.
			                StringBuilder builder = new StringBuilder();
			                for (String key : params.keySet()) {
			                    builder.append(key).append("=").append(params.get(key)).append(";");
			                }
			                status.text = builder.toString();
			            }
		        	}
		        }
		        
		        return status;
		    }
		
		    private static void appendText(SpannableStringBuilder builder, String text) {
		        SpannableString spannableText = new SpannableString(text);
		        spannableText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), 0);
		        builder.append(spannableText);
		    }
		
		    private static void appendTimeText(SpannableStringBuilder builder, String text, Context ctx) {
		        SpannableString spannableText = new SpannableString(text);
		        spannableText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.notify_time)), 0, text.length(), 0);
		        builder.append(spannableText);
		    }
		
		    /**
		     * Maps warmth 0 to 100 to a color whose red and green channels both take r and whose
		     * blue takes b; warmth 25 gives r 160 and b 224, so #a0a0e0. Unparseable input gives
		     * gray #808080.
		     */
		    private static Integer warmthColor(String warmth) {
		        try {
		        	int w = Integer.parseInt(warmth.trim(), 10);
		        	int r = (w * 128/100 + 128) & 0xFF;
		        	int b = ((100 - w) * 128/100 + 128) & 0xFF;
		        	String rs = Integer.toHexString(r);
		        	String bs = Integer.toHexString(b);
		        	return Color.parseColor("#" + (r < 16 ? "0" : "") + rs + (r < 16 ? "0" : "") + rs + (b < 16 ? "0" : "") + bs);
		        } catch (Exception e) {
		        	return Color.parseColor("#808080");
		        }
		    }
		
		    private static int parseLevel(String value) {
		        try {
		            return Integer.parseInt(value.trim(), 10);
		        } catch (Exception e) {
		            return 0;
		        }
		    }
		
		    private static Integer parseColor(String value) {
		        try {
		            // Only the part before the first colon is the color, with # added when it is
		            // missing, so ff8800:40% parses as #ff8800; a failure returns opaque white.
		            String col = value.split(":")[0].trim();
		            if (!col.startsWith("#")) {
		                col = "#" + col;
		            }
		            return Color.parseColor(col);
		        } catch (Exception e) {
		            return Color.parseColor("#ffffff");
		        }
		    }
		
		    private static int parseBrightness(String value) {
		        try {
		            // Takes the part after the first colon with percent signs removed, so
		            // ff8800:40% gives 40; no colon or a non-number gives 0.
		            return Integer.parseInt(value.split(":")[1].replace("%", "").trim(), 10);
		        } catch (Exception e) {
		            return 0;
		        }
		    }
}
