/*
 * Exercises the main screen: its tabs, the analog and digital clocks, resetting by button and by
 * shake, the options menu and the back key. Each test starts from the screen Host built, which
 * shows the analog clock; the digital clock needs the "digital" preference set and a new activity
 * built. Touch positions are computed from the clock centres fixed in the constants, and the toast
 * and stored-time strings are checked exactly.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends Host
{
	// the analog clock's centre and radius on the 320x470 mdpi screen, as VisualAlarm places it
	static final float X = 160, Y = 102, RADIUS = 85;
	// the digital clock's origin
	static final float DX = 160, DY = 70;

	@Test
	public void startShowsBothTabsTheClockAndTheListAndStartsTheService()
	{
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabHostMainScreen);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals("Alarm", tabs.getCurrentTabTag());
		// With the "digital" preference unset, only the analog clock exists, and it is the first
		// child of the clock layout.
		assertSame(activity.myAnalogClock, ((ViewGroup) activity.findViewById(R.id.ClockViewLayout)).getChildAt(0));
		assertNull(activity.myDigitalClock);
		assertSame(activity.myImageAdapter, ((ListView) activity.findViewById(R.id.gridview)).getAdapter());
		// Starting the screen also starts AlarmService, which is checked through the next started
		// service.
		assertEquals(AlarmService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity));
		tabs.setCurrentTab(1);
		// Changing tabs records the tag of the new tab in TabId.
		assertEquals("Manage", activity.TabId);

		setPreference("digital", true);
		// The clock type is only picked up when an activity is created, so a second screen is
		// built after the preference is changed.
		VisualAlarm digital = start();
		assertSame(digital.myDigitalClock, ((ViewGroup) digital.findViewById(R.id.ClockViewLayout)).getChildAt(0));
		assertNull(digital.myAnalogClock);
	}

	@Test
	public void analogClockTakesAmPmTapsAndHandDrags()
	{
		AnalogClock clock = activity.myAnalogClock;
		// Times read hour:minute:AM-or-PM with the minute unpadded; here that is 1:00 AM.
		clock.SetAlarmTime("1:0:AM");
		draw(clock);
		// The press and release land at (110, 102), 35 px inside the left edge of the dial on its
		// horizontal centre line, which switches AM to PM.
		touch(clock, MotionEvent.ACTION_DOWN, X - RADIUS + 35, Y);
		touch(clock, MotionEvent.ACTION_UP, X - RADIUS + 35, Y);
		assertEquals("1:0:PM", clock.GetAlarmTime());

		// the hour hand from I to the 4:30 position rounds up to V
		drag(clock, clock.hourHandX, clock.hourHandY, X + 40, Y + 40);
		assertEquals("5:0:PM", clock.GetAlarmTime());
		// The toast pads the minute to two digits, "5:00", whereas GetAlarmTime gives "5:0", and
		// it ends with the clock's datenow.
		assertEquals("Alarm Time 5:00:PM & Date: " + clock.datenow, ShadowToast.getTextOfLatestToast());
		// the minute hand from XII to 45 degrees is 7 minutes
		drag(clock, clock.minuteHandX, clock.minuteHandY, X + 40, Y - 40);
		assertEquals("5:7:PM", clock.GetAlarmTime());
		assertEquals("Alarm Time 5:07:PM & Date: " + clock.datenow, ShadowToast.getTextOfLatestToast());
		// a tap on a hand with no drag keeps the time
		draw(clock);
		touch(clock, MotionEvent.ACTION_DOWN, clock.hourHandX, clock.hourHandY);
		touch(clock, MotionEvent.ACTION_UP, clock.hourHandX, clock.hourHandY);
		assertEquals("5:7:PM", clock.GetAlarmTime());
	}

	/**
	 * The caller evaluates fromX and fromY before the first draw here, so they are the hand
	 * positions from the previous draw; the steps run draw, press, move, draw, release.
	 */
	static void drag(AnalogClock clock, float fromX, float fromY, float toX, float toY)
	{
		draw(clock);
		touch(clock, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(clock, MotionEvent.ACTION_MOVE, toX, toY);
		draw(clock);
		touch(clock, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void digitalClockTakesDragsAndAmPmTaps() throws Exception
	{
		setPreference("digital", true);
		// The preference is set before the build because the clock type is fixed when the screen
		// is created.
		ActivityController<VisualAlarm> screen = Robolectric.buildActivity(VisualAlarm.class).setup();
		DigitalClock clock = screen.get().myDigitalClock;
		clock.SetAlarmTime("3:10:AM");
		// a drag of more than 120 px down moves the hours five steps up
		touch(clock, MotionEvent.ACTION_DOWN, DX - 100, DY);
		touch(clock, MotionEvent.ACTION_UP, DX - 100, DY + 150);
		// The sleeps give the steps time to apply before the next gesture, as the later check on
		// the destroyed screen's timer shows.
		Thread.sleep(1000);
		// a drag of 60 px up moves the minutes six steps down
		touch(clock, MotionEvent.ACTION_DOWN, DX - 20, DY);
		touch(clock, MotionEvent.ACTION_UP, DX - 20, DY - 60);
		Thread.sleep(1000);
		touch(clock, MotionEvent.ACTION_DOWN, DX + 50, DY);
		// The check runs after the press at (210, 70) and before its release, so AM already turns
		// to PM when the press lands.
		assertEquals("8:4:PM", clock.GetAlarmTime());
		// after the AM/PM tap, a press on the hours alone moves nothing
		touch(clock, MotionEvent.ACTION_UP, DX + 50, DY);
		touch(clock, MotionEvent.ACTION_DOWN, DX - 100, DY);
		Thread.sleep(500);
		// The press was never released, and half a second later the hours are still 8.
		assertEquals("8:4:PM", clock.GetAlarmTime());

		// once the screen is gone, its clock's timer steps nothing
		screen.destroy();
		// This release repeats the earlier drag of 150 px down on the hours, yet the time stays
		// 8:4:PM.
		touch(clock, MotionEvent.ACTION_UP, DX - 100, DY + 150);
		Thread.sleep(1000);
		assertEquals("8:4:PM", clock.GetAlarmTime());
	}

	@Test
	public void resetButtonAndShakeResetTheClock() throws Exception
	{
		AnalogClock clock = activity.myAnalogClock;
		clock.SetAlarmTime("1:0:AM");
		// The reset button clears all four update flags.
		activity.findViewById(R.id.btClickReset).performClick();
		assertFalse(clock.hoursUpdated || clock.minutesUpdated || clock.AMPMUpdated || clock.dateUpdated);

		clock.SetAlarmTime("1:0:AM");
		// A reminder-style key is put into ImageFile so that the shake's clearing of it can be
		// seen.
		activity.ImageFile = "9###Gym";
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// This first reading, gravity alone on z, resets nothing, so hoursUpdated is still true
		// afterwards.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9 }).build());
		assertTrue(clock.hoursUpdated);
		Thread.sleep(150);
		// Arriving at least 150 ms later, the jump to 12 on x and 10 on y counts as a shake: the
		// clock's flags clear, ImageFile becomes empty and the toast appears.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 12, 10, 9 }).build());
		assertFalse(clock.hoursUpdated);
		assertEquals("", activity.ImageFile);
		assertEquals("Phone Shaked - Clock Reset", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionsMenuOpensAboutHelpSettingsAndFeedback()
	{
		shadowOf(activity).clickMenuItem(R.id.About);
		// Each menu item starts an activity; feeding the started intent into buildActivity runs
		// that screen so its content can be checked.
		About about = Robolectric.buildActivity(About.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Visual Alarms", ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

		shadowOf(activity).clickMenuItem(R.id.Help);
		Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup tips = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.ClockTips), ((TextView) tips.getChildAt(0)).getText().toString());
		assertEquals(activity.getString(R.string.ImageTip), ((TextView) tips.getChildAt(1)).getText().toString());

		shadowOf(activity).clickMenuItem(R.id.Settings);
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The Settings screen has to offer all four preference keys the app reads.
		for (String key : new String[] { "digital", "AutoSendEmail", "AutoSendSMS", "ReminderRingtone" })
		{
			assertNotNull(key, settings.findPreference(key));
		}

		shadowOf(activity).clickMenuItem(R.id.Feedback);
		// Feedback wraps an ACTION_SEND mail with the subject "Feedback" in a chooser intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void backGoesFromManageToTheAlarmTabThenCloses()
	{
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabHostMainScreen);
		tabs.setCurrentTab(1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// On the Manage tab, the first back press is consumed: it returns true and switches to tab
		// 0 without finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, tabs.getCurrentTab());
		assertFalse(activity.isFinishing());
		// On the Alarm tab, back finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
