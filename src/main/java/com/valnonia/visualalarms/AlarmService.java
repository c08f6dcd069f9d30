package com.valnonia.visualalarms;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Checks the stored alarms at the start of each minute, on the main thread, and sets off those due
 * then: each plays its sound and does its action.
 */
public class AlarmService extends Service
{
	static VisualAlarm mainActivity;
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The check posts itself again, so checks go on until onDestroy removes it.
	 */
	Runnable check = new Runnable() {
		public void run() {
			CheckAlarms(Calendar.getInstance());
			// This waits for the next whole minute. At 45.300 s past the minute the remainder is
			// 45300, so the delay is 14700 ms, and each check starts just after the minute it
			// tests.
			handler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
		}
	};

	public static void setMainActivity(VisualAlarm activity)
	{
		mainActivity = activity;
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		Toast.makeText(this, getString(R.string.alarm_service_started), Toast.LENGTH_SHORT).show();
		// The first check runs at the next minute boundary, not straight away.
		handler.postDelayed(check, 60000 - System.currentTimeMillis() % 60000);
	}
	@Override
	public void onDestroy()
	{
		// Without this line the check that keeps posting itself would go on after the service is
		// gone.
		handler.removeCallbacks(check);
		Toast.makeText(this, getString(R.string.alarm_service_stopped), Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}
	/**
	 * Every stored alarm is looked at. Several alarms due in the same minute all go off, in _id
	 * order.
	 */
	void CheckAlarms(Calendar now)
	{
		AlarmStorage store = AlarmStorage.getInstance(this);
		store.open();
		store.ReadAlarms();
		AlarmData alarm;
		while ((alarm = store.GetNextAlarm()) != null)
		{
			if (IsDue(alarm, now))
			{
				GoOff(alarm);
			}
		}
	}
	/**
	 * Time is "h:m:AM|PM" as the clocks give it, where hour 12 is Calendar.HOUR's 0. Date is
	 * "yyyy-MM-dd", the same with "#" and a monthly or yearly repeat from that day on, or a
	 * RepeatArray item: every day, weekdays, weekends, then Sunday to Saturday.
	 */
	boolean IsDue(AlarmData alarm, Calendar now)
	{
		String[] time = alarm.Time.split(":");
		String AMPM = now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
		// Example: "7:30:PM" at 19:30 matches, because HOUR is 7, MINUTE is 30 and AM_PM is PM.
		// Both "12" and "0" give 0 under % 12.
		if (Integer.parseInt(time[0]) % 12 != now.get(Calendar.HOUR) || Integer.parseInt(time[1]) != now.get(Calendar.MINUTE)
				|| !time[2].contentEquals(AMPM))
		{
			return false;
		}
		// Only dated alarms contain "-". A repeat item must equal the RepeatArray text of the
		// current resources. Unknown text gives -1 and is never due.
		if (!alarm.Date.contains("-"))
		{
			int item = Arrays.asList(getResources().getStringArray(R.array.RepeatArray)).indexOf(alarm.Date);
			int day = now.get(Calendar.DAY_OF_WEEK);
			boolean weekend = (day == Calendar.SATURDAY) || (day == Calendar.SUNDAY);
			// Items 3 to 9 are Sunday to Saturday, so item - 2 is DAY_OF_WEEK. For example, 9 - 2
			// = 7 is SATURDAY. Items 0 to 2 and -1 give -2 to 0, which never equal a day.
			return (item == 0) || (item == 1 && !weekend) || (item == 2 && weekend) || (item - 2 == day);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		String[] date = alarm.Date.split("#");
		if (date.length == 1)
		{
			return date[0].contentEquals(today);
		}
		// the day of the month (from index 8) or of the year (from index 5) repeats
		int from = date[1].contentEquals(getString(R.string.RepeatMonthly)) ? 8 : 5;
		// yyyy-MM-dd sorts as text, so a repeat never fires before its first date. Monthly
		// compares "12" from "2026-01-12" against "12" from "2026-12-12". Any other repeat text is
		// treated as yearly and compares "MM-dd".
		return (date[0].compareTo(today) <= 0) && date[0].substring(from).contentEquals(today.substring(from));
	}
	/**
	 * If the sound fails, a toast is shown and the action still runs.
	 */
	void GoOff(AlarmData alarm)
	{
		try
		{
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(this, Uri.parse(alarm.AlarmAudio));
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// The player is released once the sound ends. Nothing else keeps a reference
					// to it.
					mp.release();
				}
			});
			player.prepare();
			player.start();
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Call and SMS contacts are "<name>tel:<number>"
		String number = alarm.Contact.replaceFirst(".*tel:", "");
		Intent intent;
		if (alarm.Action.contentEquals(getString(R.string.Call)))
		{
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		}
		else if (alarm.Action.contentEquals(getString(R.string.SMS)))
		{
			// Non-empty text is sent with no screen shown, and the return skips startActivity.
			// Empty text opens a draft instead.
			if (alarm.Data.length() > 0)
			{
				SmsManager.getDefault().sendTextMessage(number, null, alarm.Data, null, null);
				return;
			}
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		}
		else if (alarm.Action.contentEquals(getString(R.string.Mail)))
		{
			// Data is "<subject>0xABABBABA:<body>"
			String[] mail = alarm.Data.split("0xABABBABA:", -1);
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + alarm.Contact));
			intent.putExtra(Intent.EXTRA_SUBJECT, mail[0]);
			intent.putExtra(Intent.EXTRA_TEXT, mail[1]);
		}
		else
		{
			// Any other action, including an empty one, shows the picture screen.
			intent = new Intent(this, AlarmScreen.class);
			intent.putExtra("AlarmImage", alarm.AlarmImage);
			intent.putExtra("Data", alarm.Data);
		}
		// A service has no task of its own, so starting an activity from it needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
