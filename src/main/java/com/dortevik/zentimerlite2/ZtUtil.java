/*
 * Static helpers for the timer screens, with no instance state. They read and write the
 * "ZenTimerPrefs" preferences for the signed-in email, the login flag and the push token, and keep
 * the chosen start page and last preset in process-wide static fields. They also format dates,
 * clock times and durations in several fixed styles, and map between seconds and the timer
 * picker's slot index in both directions. Other helpers show dialogs and toasts, toggle airplane
 * mode, and decode a picked picture in two passes: first its bounds, then a downsampled image.
 */
package com.dortevik.zentimerlite2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class ZtUtil extends Activity {

	public static final String SK_ACTIVITY = "sk_activity";
	public static final String SK_PROMPT_JOURNAL = "journal";
	public static final String SK_VIBRATE = "sk_vibrate";
	public static final String SK_AIRPLANE_MODE = "sk_airplane";
	public static final String SK_ALWAYS_LOG = "sk_always_log";
	public static final String SK_START_PAGE = "sk_start_page";
	public static final String SK_HIDE_WEB = "sk_hide_web";
	public static final String DUMMY = "dummy";
	public static final String SK_ACTIVITY_DEFAULT_VALUE = "Meditation";
	public static final String SK_CONNECT_TOKEN = "sk_token";
	
	public static final String TIMER_DONE_DEFAULT = "Timer Done";
	
	public static final int START_PAGE_HOME = 0;
	public static final int START_PAGE_TIMER = 1;
	public static final int START_PAGE_PRESETS = 2;
	
	/**
	 * Kept only in static memory for the life of the process and shared by every caller; this code
	 * does not persist it.
	 */
	private static int startPageValue = START_PAGE_HOME;
	private static String lastPresetValue = "";
	
	// The signed-in account of the old native app, as its sign-in keeps it ("sk_email").
	/** The id a purchase is made for (its developer payload): the signed-in email, null when none. */
	public static String getBuyerId(Context context) {
		return getEmail(context);
	}

	/**
	 * Returns null when the key was never written; getBuyerId and getAccount both answer through
	 * this lookup.
	 */
	public static String getEmail(Context context) {
		return context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).getString("sk_email", null);
	}

	/** A date and time as the journal export writes it, e.g. "Mar 5, 2011 14:30". */
	public static String formatDateTime(java.util.Date date) {
		// A fresh formatter on each call, so callers on different threads never share formatter
		// state; month names follow the device locale.
		return new java.text.SimpleDateFormat("MMM d, yyyy HH:mm", java.util.Locale.getDefault()).format(date);
	}

	/** A date as the log's CSV writes it, e.g. "2011-03-05 14:30:00". */
	public static String formatCsvDate(java.util.Date date) {
		// English locale keeps the CSV text the same on every device, whatever the user's
		// language.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(date);
	}

	/** A number of seconds as the journal export writes it, e.g. "1:05:00". */
	public static String formatDuration(int seconds) {
		return unnamed.AppUtils.formatDuration(seconds, true, true);
	}

	public static void showToast(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** The account the timer's log syncs for: the signed-in email, or null. */
	public static String getAccount(Context context) {
		return getEmail(context);
	}

	public static void setLastPreset(String val) {
		lastPresetValue = val;
	}
	
	public static String getLastPreset() {
		return lastPresetValue;
	}
	
	public static int getStartPage() {
		return startPageValue;
	}
	
	public static void setStartPage(int value) {
		startPageValue = value;
	}
	
	public static String getOffsetString(int val) {
		int dispH = 0;
		int dispM = 0;
		int dispS = 0;
		int dur = val;
		int remaining = 0;
		
		// Splits the total into h/m/s, e.g. 3725 gives 1 h, remaining 125, then 2 min and 5 s.
		dispH = dur/3600;
		remaining = dur - (dispH*3600);
		dispM = (remaining)/60;
		dispS = (remaining) - (dispM*60);
		
		boolean hasH = false;
		boolean hasM = false;
		boolean hasS = false;
		
		String strH = "";
		String shortStrH = "";
		if (dispH > 0) {
			hasH = true;
			// hasH is already true here, so the singular is chosen only when the count is exactly
			// 1, e.g. "1 Hour" but "2 Hours".
			strH = "" + dispH +
					" " + (dispH==(hasH?1:0) ? "Hour" : "Hours");
			shortStrH = "" + dispH + " Hr";
			hasH = true;
		}
		
		String strM = "";
		String shortStrM = "";
		if (dispM > 0) {
			hasM = true;
			strM = "" + dispM + 
					" " + (dispM==(hasM?1:0) ? "Minute" : "Minutes");
			shortStrM = "" + dispM + " Min";
			hasM = true;
		} 
		
		String strS = "";
		String shortStrS = "";
		if (dispS > 0) {
			hasS =  true;
			strS = "" + dispS + 
					" " + (dispS==(hasS?1:0) ? "Second" : "Seconds");
			shortStrS = "" + dispS + " Sec";
			hasS = true;
		}
		
		String durLabel = "";			
		// All three parts use short forms, e.g. 3725 gives "1 Hr 2 Min 5 Sec"; hours with minutes
		// keeps the long hour, e.g. 3660 gives "1 Hour 1 Min"; zero gives "0 Seconds".
		if (hasH && hasM && hasS) {
			durLabel = shortStrH + " " + shortStrM + " " + shortStrS;
		} else if (hasH && hasM) {
			durLabel = strH + " " + shortStrM;
		} else if (hasM && hasS) {
			durLabel = shortStrM + " " + shortStrS;
		} else if (hasH && hasS) {
			durLabel = strH + " " + shortStrS;
		} else if (hasH) {
			durLabel = strH;	
		} else if (hasM) {			
			durLabel = strM;
		} else if (hasS) {
			durLabel = strS;
		} else {
			durLabel = "0 Seconds";
		}
		
		return durLabel;
	}
	
	public static String getTimeDateString(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return getTimeDateString(c);
	}
	
	/**
	 * Month and day are not padded, the hour comes from the 12-hour field and seconds are not
	 * shown, e.g. "3/5/2011 02:30 PM".
	 */
	public static String getTimeDateString(Calendar cal) {
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.MONTH)+1);
		sb.append("/");
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		sb.append("/");
		sb.append(cal.get(Calendar.YEAR));
		sb.append(" ");
		
		int h = cal.get(Calendar.HOUR);
		int m = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int ampm = cal.get(Calendar.AM_PM);
		
		if (h < 10) {
			sb.append("0");
		}
		sb.append(h);
		sb.append(":");
		if (m < 10) {
			sb.append("0");
		}
		sb.append(m);
		
		if (ampm == Calendar.PM) {
			sb.append(" PM");
		} else {
			sb.append(" AM");
		}
		
		return sb.toString();
	}
	
	public static String getExportTimeDateString(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return getExportTimeDateString(c);
	}
	
	/*
	 * 0 = 1 minute
	 * 59 = 60 minutes
	 * 60 = 1 hrs 15 mins, 15 mins slots
	 */
	public static int secondsForTimeIndex(int index) {
		int seconds = 0;
		// Indices 0 to 59 are whole minutes, e.g. 0 gives 60 s and 59 gives 3600 s.
		if (index < 60) { // minutes less than an hour
			// index is minute
			seconds = (index+1)*60;
		} else {
			// Past the hour, each index adds a 15-minute slot counted from 1 hour, e.g. index 60:
			// offset 1, hour 1, r 1, so 75 min = 4500 s; index 63: offset 4, so 2 h = 7200 s.
			int offset = (index-59);
			int hour = (offset / 4) + 1;
			int r = (offset % 4);
			int min = r*15;
			seconds = ((hour*60)+min)*60;
		}
		
		return seconds;
	}
	
	/**
	 * Inverse of secondsForTimeIndex, e.g. 4500 s is 75 min, so hours 1, rem 15, rval 59 and the
	 * index is 60.
	 */
	public static int timeIndexForSeconds(int sec) {
		int min = sec/60;
		int i = 0;
		if (min < 60) {
			i = min-1;
		} else {
			// time is more than an hr
			int hours = min/60;
			int rem = (min % 60);
			
			int rval = (4*(hours-1))+59;
			
			if (rem == 0) {
				i = rval;
			} else if (rem == 15) {
				i = rval + 1;
			} else if (rem == 30) {
				i = rval + 2;
			} else {
				// A remainder other than 0, 15 or 30 lands on the last slot of that hour.
				i = rval + 3;
			}
		}
		
		return i;
	}
	
	/**
	 * Uses the 24-hour field and pads hour, minute and second to two digits, e.g. "3/5/2011
	 * 14:30:00"; month and day stay unpadded.
	 */
	public static String getExportTimeDateString(Calendar cal) {
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.MONTH)+1);
		sb.append("/");
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		sb.append("/");
		sb.append(cal.get(Calendar.YEAR));
		sb.append(" ");
		
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		
		if (h < 10) {
			sb.append("0");
		}
		sb.append(h);
		sb.append(":");
		if (m < 10) {
			sb.append("0");
		}
		sb.append(m);
		
		sb.append(":");
		if (sec < 10) {
			sb.append("0");
		}
		sb.append(sec);
		
		return sb.toString();
	}
	
	public static String getTimeStringFromSeconds(int seconds) {
		// The hour is dropped when zero and never padded, e.g. 3725 gives "1:02:05" and 65 gives
		// "01:05".
		long hours = seconds / 3600;
		int rest = (int) (seconds - hours * 3600L);
		long minutes = rest / 60;
		int secs = rest % 60;
		
		StringBuffer outStr = new StringBuffer();
		NumberFormat formatter = new DecimalFormat("00");
		if (hours > 0) {
			outStr.append(hours + "");
			outStr.append(":");
		}
		outStr.append(formatter.format(minutes));
		outStr.append(":");
		outStr.append(formatter.format(secs));

		return outStr.toString();
	}
	

	public static void showMessage(Context c, String message) {
		new AlertDialog.Builder(c)
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) { 
				dialog.dismiss();
			}
			})
			.show();
	}

	
	public static void denyAccess(Context c, String message) {
		// A null message falls back to the built-in text; both are copied into finals so the click
		// listeners can use them.
		final String s = message == null ? "This functionality is only available in the full version of Insight Timer." : message;
		
		final Context ctx = c;
		new AlertDialog.Builder(c)
		.setMessage(s)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) { 
				dialog.dismiss();
			}
			
			})
			.setNegativeButton("Upgrade Info", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int id) { 
					dialog.dismiss();
					// The "Upgrade Info" button closes the dialog and then opens ZtUpgrade from
					// the caller's context.
					Intent i = new Intent(ctx, ZtUpgrade.class);
					ctx.startActivity(i);
				}
			})
			.show();
	}

	
	public static boolean isAirplaneModeOn(Context context) {
		// A setting that is absent reads as 0, which counts as off.
		int val = Settings.System.getInt(context.getContentResolver(), 
				Settings.System.AIRPLANE_MODE_ON, 0);

		return val != 0;
	}

	@SuppressWarnings("deprecation")
	public static void setAirplaneMode(Context context, boolean status) {
		// read the current state
		boolean isAirplaneModeOn = isAirplaneModeOn(context);
		
		// check if the current state is different than the given status
		if (isAirplaneModeOn != status) {
		
			// set airplane mode status
			int state = status? 1 : 0;
			try {
				// From API 17 on the setting lives in Settings.Global; older releases keep it in
				// Settings.System.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, state);
				} else {
					Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, state);
				}
				
				// broadcast the changed state
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", state);
				context.sendBroadcast(intent);
			} catch (SecurityException e) {
				Log.w("ZtUtil", "Airplane mode could not be changed", e);
			}
		}
	} 

	/** Keeps whether the user has signed in to the web service (ItcLogin), in ZenTimerPrefs. */
	public static void setLoggedIn(Context context, boolean loggedIn) {
		context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putBoolean("sk_logged_in", loggedIn).apply();
	}

	/** Obtains the push token again (after the platform refreshed it) and keeps it under "gcm_token". */
	public static void refreshGcmToken(Context context) {
		try {
			// getToken makes a blocking network request, and the stored "gcm_token" is replaced
			// only when it succeeds.
			String token = com.google.android.gms.iid.InstanceID.getInstance(context).getToken("YOUR_GCM_SENDER_ID", "GCM");
			context.getSharedPreferences("ZenTimerPrefs", Context.MODE_PRIVATE).edit().putString("gcm_token", token).apply();
		} catch (java.io.IOException e) {
			// On failure the token stored earlier stays in the preferences unchanged.
			Log.w("ZtUtil", "Could not refresh the GCM token", e);
		}
	}

	/** Largest side of a picked picture once decoded; the upload scales it further. */
	static final int MAX_DECODED_SIDE = 1024;

	/**
	 * The picture at uri, decoded at the largest power-of-two reduction that keeps both sides at
	 * least MAX_DECODED_SIDE (or whole, if smaller); null when it cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		decode(uri, context, options);
		int sample = 1;
		// Doubles while the next halving still keeps both sides at or above 1024, e.g. 4000x3000
		// stops at sample 2, giving 2000x1500; a 1500x900 picture stays at 1.
		while (options.outWidth / (sample * 2) >= MAX_DECODED_SIDE && options.outHeight / (sample * 2) >= MAX_DECODED_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Opens the picture a second time, because the bounds pass already used up its stream.
		return decode(uri, context, options);
	}

	private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws FileNotFoundException {
		// openInputStream may return null for some providers, and that case is turned into
		// FileNotFoundException.
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new FileNotFoundException(String.valueOf(uri));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
