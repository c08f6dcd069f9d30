/*
 * Tests AlarmService at three levels. The first is the full path from saving a reminder on the
 * main screen, through the minute timer, to the picture screen and its dismissal. The second calls
 * IsDue alone against fixed instants. The third runs CheckAlarms over alarms inserted straight
 * into storage and reads back what each one set off. The fixed instants fall in December 2026,
 * where the 12th is a Saturday and the 14th a Monday, so the weekday cases give the same answer on
 * whatever day the tests run.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmServiceTest extends Host
{
	/**
	 * Only Date and Time are set, because IsDue reads no other field.
	 */
	static AlarmData alarm(String date, String time)
	{
		AlarmData alarm = new AlarmData();
		alarm.Date = date;
		alarm.Time = time;
		return alarm;
	}
	/** Saturday 12 December 2026 at the given time of day. */
	static Calendar at(int day, int hourOfDay, int minute)
	{
		// Seconds are zeroed and milliseconds keep the current value; IsDue looks only at hour,
		// minute, AM/PM, weekday and date.
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.DECEMBER, day, hourOfDay, minute, 0);
		return time;
	}

	@Test
	public void alarmSavedForThisMinuteGoesOffWhenTheServiceChecks() throws Exception
	{
		// Waits out the last seconds of a minute so the reminder saved now and the service's
		// check, which reads Calendar.getInstance, fall in the same minute.
		while (Calendar.getInstance().get(Calendar.SECOND) > 50)
		{
			Thread.sleep(1000);
		}
		// Registers the ringtone so the shadow player accepts it: 120000 ms long with no
		// preparation delay, so playback is still running when the test checks it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(RINGTONE)), new ShadowMediaPlayer.MediaInfo(120000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of every player created, so the one GoOff makes can be checked
		// afterwards.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		draw(activity.myAnalogClock);
		// Picture 9 is the gym thumbnail; the save then stores it as a reminder for the clock's
		// current minute.
		activity.findViewById(R.id.ReminderButton).performClick();
		choose(9);
		activity.findViewById(R.id.btClick).performClick();

		// create runs onCreate, which shows the start toast and posts the first check for the next
		// whole minute.
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
		assertEquals(app.getString(R.string.alarm_service_started), ShadowToast.getTextOfLatestToast());
		// The delay to the next minute boundary is at most 60 s, so 61 s of looper time always
		// lets the check run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Intent screen = shadowOf(service.get()).getNextStartedActivity();
		assertEquals(AlarmScreen.class.getName(), screen.getComponent().getClassName());
		// Still STARTED because the 120 s clip has not reached its end, which would release the
		// player.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		AlarmScreen shown = Robolectric.buildActivity(AlarmScreen.class, screen).setup().get();
		assertEquals(R.drawable.gym, shadowOf(((ImageView) shown.findViewById(R.id.AlarmImageViewer)).getDrawable()).getCreatedFromResId());
		assertEquals("Gym", ((TextView) shown.findViewById(R.id.alarmText)).getText().toString());
		shown.findViewById(R.id.AlarmScreen).performClick();
		assertTrue(shown.isFinishing());

		// destroy removes the pending check before showing the stop toast.
		service.destroy();
		assertEquals(app.getString(R.string.alarm_service_stopped), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dueOnlyAtItsMinuteOnItsDay()
	{
		AlarmService service = Robolectric.setupService(AlarmService.class);
		// 12:05 PM on Saturday the 12th.
		Calendar noon = at(12, 12, 5);
		// hour 12 of the clocks is Calendar.HOUR's 0
		assertTrue(service.IsDue(alarm("2026-12-12", "12:5:PM"), noon));
		// Right time, wrong date; the next two fail only on the minute and only on AM/PM.
		assertFalse(service.IsDue(alarm("2026-12-13", "12:5:PM"), noon));
		assertFalse(service.IsDue(alarm("2026-12-12", "12:6:PM"), noon));
		assertFalse(service.IsDue(alarm("2026-12-12", "12:5:AM"), noon));
		// "0" also works for midnight, since 0 % 12 is 0, which is HOUR at 00:05.
		assertTrue(service.IsDue(alarm("2026-12-12", "0:5:AM"), at(12, 0, 5)));
	}

	@Test
	public void monthlyAndYearlyRepeatsGoOffFromTheirDateOn()
	{
		AlarmService service = Robolectric.setupService(AlarmService.class);
		Calendar evening = at(12, 19, 30);
		// Started in January: its day part "12" matches today's, and the start is not after today.
		assertTrue(service.IsDue(alarm("2026-01-12#Monthly", "7:30:PM"), evening));
		// Day 13 against 12 fails, even though the start date is past.
		assertFalse(service.IsDue(alarm("2026-11-13#Monthly", "7:30:PM"), evening));
		// The day matches, but the start in 2027 comes after today, so compareTo is positive.
		assertFalse(service.IsDue(alarm("2027-01-12#Monthly", "7:30:PM"), evening));
		// Yearly compares from index 5, "12-12" against "12-12", so a start two years back still
		// matches.
		assertTrue(service.IsDue(alarm("2024-12-12#Yearly", "7:30:PM"), evening));
		assertFalse(service.IsDue(alarm("2026-11-12#Yearly", "7:30:PM"), evening));
	}

	@Test
	public void repeatItemsGoOffOnTheirDays()
	{
		AlarmService service = Robolectric.setupService(AlarmService.class);
		Calendar saturday = at(12, 8, 0);
		Calendar monday = at(14, 8, 0);
		// Indexes 0, 2 and 9: for Every Saturday, 9 - 2 is 7, which is Calendar.SATURDAY.
		for (String day : new String[] { "Every day", "Weekends", "Every Saturday" })
		{
			assertTrue(day, service.IsDue(alarm(day, "8:0:AM"), saturday));
		}
		// Weekdays is index 1 on a weekend; Every Friday (8) and Every Sunday (3) give 6 and 1,
		// not 7.
		for (String day : new String[] { "Weekdays", "Every Friday", "Every Sunday" })
		{
			assertFalse(day, service.IsDue(alarm(day, "8:0:AM"), saturday));
		}
		assertTrue(service.IsDue(alarm("Weekdays", "8:0:AM"), monday));
		// Every Monday is index 4, and 4 - 2 is 2, Calendar.MONDAY.
		assertTrue(service.IsDue(alarm("Every Monday", "8:0:AM"), monday));
		assertFalse(service.IsDue(alarm("Weekends", "8:0:AM"), monday));
	}

	@Test
	public void dueAlarmsCallSendDraftOrShowTheirPicture()
	{
		AlarmStorage storage = AlarmStorage.getInstance(app);
		// replaceFirst(".*tel:") strips "Anntel:", leaving the number 5551234 for every call and
		// SMS alarm.
		storage.insertAlarm("", RINGTONE, "2026-12-12", "9:0:AM", "Anntel:5551234", "Call", "");
		// An SMS with text is sent straight through SmsManager and starts no activity.
		storage.insertAlarm("", RINGTONE, "2026-12-12", "9:0:AM", "Anntel:5551234", "SMS", "On my way");
		storage.insertAlarm("", RINGTONE, "2026-12-12", "9:0:AM", "Anntel:5551234", "SMS", "");
		storage.insertAlarm("", RINGTONE, "2026-12-12", "9:0:AM", "ann@example.com", "Mail", "Hi0xABABBABA:Body");
		// An empty action falls through to AlarmScreen; the photo path has no "###", so the bitmap
		// branch shows it with Data as its text.
		storage.insertAlarm(Provider.photo, RINGTONE, "2026-12-12", "9:0:AM", "", "", "Birthday");
		// Same day but one minute later, so it must not go off at 9:00.
		storage.insertAlarm("9###Gym", RINGTONE, "2026-12-12", "9:1:AM", "", "", "");
		AlarmService service = Robolectric.setupService(AlarmService.class);
		// The walk follows _id order, so the activities start as picture last, after mail, SMS
		// draft and dial.
		service.CheckAlarms(at(12, 9, 0));

		// the newest start comes first
		AlarmScreen shown = Robolectric.buildActivity(AlarmScreen.class, shadowOf(service).getNextStartedActivity()).setup().get();
		assertNotNull(((ImageView) shown.findViewById(R.id.AlarmImageViewer)).getDrawable());
		assertEquals("Birthday", ((TextView) shown.findViewById(R.id.alarmText)).getText().toString());
		Intent mail = shadowOf(service).getNextStartedActivity();
		// Mail uses the whole Contact; "Hi0xABABBABA:Body" splits into subject "Hi" and text
		// "Body".
		assertEquals("mailto:ann@example.com", mail.getDataString());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The SMS with text started nothing, so this start is the empty SMS's draft, and its text
		// is found in the SmsManager shadow instead.
		Intent sms = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5551234", sms.getDataString());
		assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
		// the alarm of the next minute has not gone off
		assertNull(shadowOf(service).getNextStartedActivity());
	}
}
