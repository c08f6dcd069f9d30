/*
 * Builds a simulated phone under Robolectric before every test, then starts VisualAlarm on it so
 * subclasses get a running screen in `activity` and the application in `app`. startApp resets the
 * alarm storage singleton, aligns the clock, sets a default ringtone, adds an accelerometer,
 * writes a small PNG to the cache and registers Provider for the contacts and media authorities,
 * in that order, before the activity starts. The static helpers then drive the screen: choosing
 * dialog items, answering started activities, sending touches, drawing views and reading back the
 * stored alarms.
 */
package com.valnonia.visualalarms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone for the tests: a default ringtone, an accelerometer, a contact (Ann, 5551234,
 * ann@example.com) and a media store whose rows point at one photo; then VisualAlarm as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host
{
	static final String RINGTONE = "content://media/internal/audio/media/7";
	static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/1");
	VisualAlarm activity;
	Context app;

	@Before
	public void startApp() throws Exception
	{
		// The storage singleton is static, so it outlives each test's application; closing and
		// clearing it keeps an earlier test's storage from carrying into this one.
		if (AlarmStorage.instance != null)
		{
			AlarmStorage.instance.close();
			AlarmStorage.instance = null;
		}
		app = RuntimeEnvironment.getApplication();
		// the phone's clock, which Robolectric starts in 1970, reads the real time
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// This is the ringtone the settings store reports as the phone's default.
		android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE, RINGTONE);
		// VisualAlarm registers as an accelerometer listener when it starts, and the shake test
		// reads this sensor back through getDefaultSensor, which would give null with no sensor
		// added.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Every row that Provider returns carries this path in its `_data` column, so gallery
		// picks and sound recordings both resolve to this 40x30 file.
		Provider.photo = new File(app.getCacheDir(), "photo.png").getPath();
		FileOutputStream out = new FileOutputStream(Provider.photo);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A single Provider class serves both authorities, and both are registered before start()
		// so that queries the activity makes from then on reach it.
		Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
		Robolectric.setupContentProvider(Provider.class, "media");
		activity = start();
	}
	static VisualAlarm start()
	{
		// setup drives the activity through creation to a resumed, visible state, so preferences
		// have to be written before this is called.
		return Robolectric.buildActivity(VisualAlarm.class).setup().get();
	}
	void setPreference(String key, boolean value)
	{
		// commit writes synchronously, so a start() on the next line already reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
	}
	static void choose(int item)
	{
		// Item indices follow the list order of the most recently shown AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
	/** Answers the last activity that the given one started for a result; returns what it started. */
	static Intent reply(Activity from, Intent data)
	{
		// Takes the next pending start-for-result, and receiveResult matches its request code, so
		// the activity's result handler runs with RESULT_OK and the given data, which may be null.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, data);
		return request.intent;
	}
	static void touch(View view, int action, float x, float y)
	{
		// Both the down time and the event time are 0 and the meta state is 0; only the action and
		// the position vary between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
	/** Draws the view as the screen would, which also sets the clocks' live time. */
	static void draw(View view)
	{
		view.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
	}
	static List<AlarmData> stored()
	{
		AlarmStorage storage = AlarmStorage.getInstance(RuntimeEnvironment.getApplication());
		// The alarms are read again on every call, and the loop keeps the order in which
		// GetNextAlarm returns them until it returns null.
		storage.ReadAlarms();
		List<AlarmData> alarms = new ArrayList<AlarmData>();
		for (AlarmData a = storage.GetNextAlarm(); a != null; a = storage.GetNextAlarm())
		{
			alarms.add(a);
		}
		return alarms;
	}

	/**
	 * Answers every query with the same single row, whatever the uri, projection or selection;
	 * inserts store nothing, and deletes and updates change no rows.
	 */
	public static class Provider extends ContentProvider
	{
		static String photo;

		public boolean onCreate()
		{
			return true;
		}
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor row = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number", "data1", "_data" });
			// data1 holds the email address when the uri path contains "emails" and the phone
			// number otherwise, so one row serves both phone and email lookups.
			row.addRow(new Object[] { 1, "Ann", "1", uri.getPath().contains("emails") ? "ann@example.com" : "5551234", photo });
			return row;
		}
		public Uri insert(Uri uri, ContentValues values)
		{
			return Uri.withAppendedPath(uri, "1");
		}
		public String getType(Uri uri)
		{
			return null;
		}
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
