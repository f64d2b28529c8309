/*
 * Turns a light action into one GATT write of red, green, blue, cold-white, warm-white and level
 * bytes, then records the resulting state on the session. execute points currentState at the
 * session and runs ActionRewriter. It then picks a branch by action type and hands the work to a
 * shared worker thread, so it returns before anything is written. Each task turns params into
 * channel bytes using the subclass's getMinLevel, calls writeGatt, stores extras when the PIN is
 * accepted, and may log. applyState updates only the session extras.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BleLightAction extends GattStep {
	
	public ActionType action;
	public Map<String, String> params;
	
	public GattDeviceSession currentState;
	
	protected abstract int getMinLevel();
	
	protected abstract void writeGatt(final BluetoothGatt gatt, final byte r, final byte g, final byte b, final byte cold, final byte warm, final byte level) ;
	
	/**
	 * One thread for every subclass, so writes to all lights run one at a time in submission
	 * order, and the 10 ms sleep ending each task spaces them out.
	 */
	protected static final ExecutorService executor = Executors.newFixedThreadPool(1);
	
	
	/**
	 * Returns true once a task is queued for LEVEL, LEVEL_WITH_WARM_COLD, LIGHT_COLOR or
	 * LIGHT_RAW_COLOR, and false otherwise; it says nothing about whether the write later
	 * succeeds.
	 */
	@Override
	public final boolean execute(final GattDeviceSession session)
	{
		boolean actionExists = true;
		this.currentState = session;
		// Runs before action and params are read, so the branch taken follows whatever they hold
		// after it returns.
		ActionRewriter.rewriteAction(this, session);
		final BluetoothGatt gatt = session.gatt;
		
		if(action.equals(ActionType.LEVEL) || action.equals(ActionType.LEVEL_WITH_WARM_COLD))
		{//level
			executor.execute(new Runnable() {				
				@Override
				public void run() {
					try {
						int level = Integer.parseInt(params.get("level"));
						int warmth = 50;
						if(params.containsKey("warmth"))
						{
							warmth = Integer.parseInt(params.get("warmth"), 10);//warmth param is pct 0-100
						}
						boolean makeNoLog = (level == 0);
						short cold = 0, warm = 0;
						// Maps a 0-100 percent onto getMinLevel..255; with a floor of 10 and level
						// 50, 245*50/100 is 122, giving 132.
						final int lev = (255 - getMinLevel()) * level/100 + getMinLevel();
						// Below warmth 50 cold is full and warm scales with warmth, otherwise the
						// reverse: level 50, warmth 50 gives cold and warm 127; warmth 25 gives
						// cold 127, warm 63. Byte casts keep the low 8 bits, so 255 sits in the
						// short as -1 but is written as 0xFF.
						if(warmth < 50)
						{
							cold = (byte) (level * 255 / 100);
							warm = (byte) (level * 255 * warmth / 5000);
						}else{
							cold = (byte) (level * 255 * (100 - warmth) / 5000);
							warm = (byte) (level * 255 / 100);
						}
						
						writeGatt(gatt, (byte) 0, (byte) 0, (byte) 0, (byte) cold, (byte) warm, (byte)lev);
						AppLogger.debug("SCAN", "Tint level = "+lev+"("+cold+":"+warm+") for "+session.getKey());

						// Extras and the log change only when the PIN check passed; the write
						// above happens either way.
						if(session.isPinOk())
						{
							session.putExtra("level", params.get("level"));
							session.putExtra("color", "#ffffff:"+params.get("level"));
							session.putExtra("ON", makeNoLog?"false":"true");
							session.putExtra("warmth", String.valueOf(warmth));

							session.putExtra("color_r", "0");
							session.putExtra("color_g", "0");
							session.putExtra("color_b", "0");
							session.putExtra("color_w", (level)*255/100+"");

							// Level 0 counts as off, so the last_* extras keep the most recent
							// nonzero setting.
							if(!makeNoLog)
							{
								session.putExtra("last_color_action", ActionType.LEVEL.name());
								session.putExtra("last_level", params.get("level"));
								session.putExtra("last_warmth", String.valueOf(warmth));
							}						
							// Logging needs the step enabled and no no_log key; an ADMIN database
							// writes through LogDao directly, any other kind through the action
							// repository.
							if(enabled && !params.containsKey("no_log"))
							{
								LogEntry le = new LogEntry(LogEntry.LogItemType.DEVICE_STATUS_CHANGED, new Date(), Device.getFakeDevice(session.address, ""), params);
								if(DatabaseHolder.databaseKind.equals(DatabaseKind.ADMIN))
								{
									LogDao dao = new LogDao(DatabaseHelper.getInstance());							
									dao.insert(le);
								}else{
									DatabaseHolder.getInstance().getActionRepository().addLog(le);
								}	
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});			
		}else if(action.equals(ActionType.LIGHT_COLOR))
		{//light color 
			executor.execute(new Runnable() {				
				@Override
				public void run() {					
					// color is a hex colour, a colon, then a level percent with an optional %,
					// such as #ff8000:50%.
					final String[] args = params.get("color").split(":");

					int warmth = 50;
					if(params.containsKey("warmth"))
					{
						warmth = Integer.parseInt(params.get("warmth"), 10);//warmth param is pct 0-100
					}

					final int intColor = Color.parseColor(args[0]);
					short cold = 0, warm = 0, white = 0;						
					int r = Color.red(intColor);
					int g = Color.green(intColor);
					int blu = Color.blue(intColor);
					int level = Integer.parseInt(args[1].endsWith("%")?args[1].replace("%", ""):args[1]);//level param is pct 0-100 

					boolean makeNoLog = (level == 0);
					if(session.isPinOk())
					{
						session.putExtra("ON", makeNoLog?"false":"true");
					}

					// Pure white drives only the level byte, scaled as in the LEVEL branch, and
					// turns the colour channels off.
					if(r == 255 && blu == 255 && g == 255)
					{				
						white = (short) ((255 - getMinLevel())*level/100+getMinLevel());
						blu = g = r = 0;
					}else{

						// Each channel is scaled within getMinLevel..255: with a floor of 10, red
						// 200 at level 50 becomes (200-10)*0.5+10 = 105, then clamped to 0..255.
						r-=getMinLevel();
						if(r < 0) r = 0;
						g-=getMinLevel();
						if(g < 0) g = 0;
						blu-=getMinLevel();
						if(blu < 0) blu = 0;

						r=(int)(r * (level*1f/100f));
						g=(int)(g * (level*1f/100f));
						blu=(int)(blu * (level*1f/100f));
						// a colour keeps the white channels off
						level = 0;

						r+=getMinLevel();							
						g+=getMinLevel();
						blu+=getMinLevel();

						if(r > 255) r = 255;
						if(g > 255) g = 255;
						if(blu > 255) blu = 255;						
					}

					// With level zeroed for colours both results are 0; only the white case gives
					// nonzero cold and warm.
					if(warmth < 50)
					{
						cold = (byte) (level * 255 / 100);
						warm = (byte) (level * 255 * warmth / 5000);
					}else{
						cold = (byte) (level * 255 * (100 - warmth) / 5000);
						warm = (byte) (level * 255 / 100);
					}					
					
					writeGatt(gatt, (byte) r, (byte) g, (byte) blu, (byte) cold, (byte) warm, (byte)white);

					session.putExtra("color_r", ""+r);
					session.putExtra("color_g", ""+g);
					session.putExtra("color_b", ""+blu);
					session.putExtra("color_w", level*255/100+"");

					if(session.isPinOk())
					{
						session.putExtra("color", params.get("color"));
						session.putExtra("warmth", String.valueOf(warmth));
						
						if(!makeNoLog)
						{
							session.putExtra("last_color_action", ActionType.LIGHT_COLOR.name());
							session.putExtra("last_color", params.get("color"));
							session.putExtra("last_warmth", String.valueOf(warmth));

						}
						
						if(enabled && !params.containsKey("no_log"))
						{
							LogEntry le = new LogEntry(LogEntry.LogItemType.DEVICE_STATUS_CHANGED, new Date(), Device.getFakeDevice(session.address, ""), params);
							if(DatabaseHolder.databaseKind.equals(DatabaseKind.ADMIN))
							{
								LogDao dao = new LogDao(DatabaseHelper.getInstance());
								dao.insert(le);
							}else{
								DatabaseHolder.getInstance().getActionRepository().addLog(le);
							}	
						}
					}
					
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}else if(action.equals(ActionType.LIGHT_RAW_COLOR))
		{//light raw color 
			executor.execute(new Runnable() {				
				@Override
				public void run() {
					int warmth = 50;
					if(params.containsKey("warmth"))
					{
						warmth = Integer.parseInt(params.get("warmth"), 10);//warmth param is pct 0-100
					}
					int r = Integer.parseInt(params.get("color_r"), 10);
					int g = Integer.parseInt(params.get("color_g"), 10);
					int b = Integer.parseInt(params.get("color_b"), 10);
					int w = Integer.parseInt(params.get("color_w"), 10);
					
					// Channels at or below the floor are zeroed locally and in params, so the
					// stored extras and the log entry match what was sent.
					if(r <= getMinLevel())
					{
						r = 0;
						params.put("color_r", "0");
					}
					if(g <= getMinLevel())
					{
						g = 0;
						params.put("color_g", "0");
					}
					if(b <= getMinLevel())
					{
						b = 0;
						params.put("color_b", "0");
					}
					if(w <= getMinLevel())
					{
						w = 0;
						params.put("color_w", "0");
					}					
					
					byte cold;
					byte warm;
					// w is already a raw 0-255 value: w 200 with warmth 25 gives cold 200, warm
					// 100; warmth 75 gives cold 25*200/50 = 100, warm 200.
					if(warmth < 50)
					{
						cold = (byte) (w);
						warm = (byte) (w * warmth / 50);
					}else{
						cold = (byte) ((100 - warmth) * w / 50);
						warm = (byte) (w);						
					}
					
					boolean makeNoLog = (r <= 0 && g <= 0 && b <= 0 && w <= 0);					
					
					writeGatt(gatt, (byte)r, (byte)g, (byte)b, cold, warm, (byte)w);

					if(session.isPinOk())
					{
						session.putExtra("color_r", params.get("color_r"));
						session.putExtra("color_g", params.get("color_g"));
						session.putExtra("color_b", params.get("color_b"));
						session.putExtra("color_w", params.get("color_w"));
						session.putExtra("warmth", String.valueOf(warmth));
						
						// Rebuilds a #rrggbb:level string whose level is the brightest channel
						// less the floor, as a percent of 255: red 200, green 100, blue 50, floor
						// 10 gives 190*100/255 = 74 and #c86432:74, with lower-case hex padded to
						// two digits.
						int max = Math.max(r, Math.max(g, b));
						max-=getMinLevel();
						if(max < 0) max = 0;
						max = (int) (max*100f/255f);						
						String hex = "#";
						hex+=(r < 16?"0":"");
						hex+=Integer.toHexString(r);
						hex+=(g < 16?"0":"");
						hex+=Integer.toHexString(g);
						hex+=(b < 16?"0":"");
						hex+=Integer.toHexString(b);
						hex+=":"+max;
						session.putExtra("color", hex);
						session.putExtra("level", ""+max);
						session.putExtra("ON", makeNoLog?"false":"true");
						if(!makeNoLog)
						{
							session.putExtra("last_color_action", ActionType.LIGHT_RAW_COLOR.name());
							session.putExtra("last_color_r", params.get("color_r"));
							session.putExtra("last_color_g", params.get("color_g"));
							session.putExtra("last_color_b", params.get("color_b"));
							session.putExtra("last_color_w", params.get("color_w"));
							session.putExtra("last_warmth", String.valueOf(warmth));
						}
						
						if(enabled && !params.containsKey("no_log"))
						{
							LogEntry le = new LogEntry(LogEntry.LogItemType.DEVICE_STATUS_CHANGED, new Date(), Device.getFakeDevice(session.address, ""), params);
							if(DatabaseHolder.databaseKind.equals(DatabaseKind.ADMIN))
							{
								LogDao dao = new LogDao(DatabaseHelper.getInstance());
								dao.insert(le);
							}else{
								DatabaseHolder.getInstance().getActionRepository().addLog(le);
							}	
						}
					}
					
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}else
		{
			actionExists = false;
		}
		return actionExists;
	}

	
	/**
	 * Writes the state the params describe into session extras after the same rewrite, with no
	 * device write or log; nothing changes unless the PIN check passed.
	 */
	public final void applyState(final GattDeviceSession session) {
		ActionRewriter.rewriteAction(this, session);
		if(session.isPinOk())
		{								
			if(action.equals(ActionType.LEVEL))
			{
				session.putExtra("level", params.get("level"));
				session.putExtra("ON", (Integer.parseInt(params.get("level")) == 0)?"false":"true");
				session.putExtra("warmth", String.valueOf(params.containsKey("warmth")?Integer.parseInt(params.get("warmth"), 10):50));
			}				
			if(action.equals(ActionType.LIGHT_COLOR))
			{
				session.putExtra("color", params.get("color"));
				final String[] args = params.get("color").split(":");
				// The level after the colon decides ON, with any trailing % stripped first.
				session.putExtra("ON", (Integer.parseInt(args[1].endsWith("%")?args[1].replace("%", ""):args[1]) == 0)?"false":"true");
				session.putExtra("warmth", String.valueOf(params.containsKey("warmth")?Integer.parseInt(params.get("warmth"), 10):50));
			}				
			if(action.equals(ActionType.LIGHT_RAW_COLOR))
			{
				session.putExtra("color_r", params.get("color_r"));
				session.putExtra("color_g", params.get("color_g"));
				session.putExtra("color_b", params.get("color_b"));
				session.putExtra("color_w", params.get("color_w"));	
				int rR = Integer.parseInt(params.get("color_r"), 10);
				int rG = Integer.parseInt(params.get("color_g"), 10);
				int rB = Integer.parseInt(params.get("color_b"), 10);
				int rW = Integer.parseInt(params.get("color_w"), 10);
				boolean makeNoLog = (rR <= 0 && rG <= 0 && rB <= 0 && rW <= 0);
				session.putExtra("ON", makeNoLog?"false":"true");
				session.putExtra("warmth", String.valueOf(params.containsKey("warmth")?Integer.parseInt(params.get("warmth"), 10):50));
			}
		}	
	}
}
