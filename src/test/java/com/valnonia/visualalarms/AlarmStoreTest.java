/*
 * Drives the main activity as a user would: choosing a picture, saving, long-pressing a list row,
 * editing, and confirming a removal. Each test then checks what reached AlarmStorage and what the
 * form and its list adapter show. Some alarms are saved through the form. Others are inserted
 * straight into storage and followed by a fresh start(), so the list is built from them. The list
 * test also fixes the clock, so its over marks depend on the alarm dates and not on the day of the
 * run.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlarmStoreTest extends Host
{
	static String today()
	{
		// The same yyyy-MM-dd form that IsDue compares against and that the save stores.
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}
	void save()
	{
		// btClick is the save button.
		activity.findViewById(R.id.btClick).performClick();
	}
	/** Long-presses the list's first row and picks the context menu's item. */
	void contextMenu(int item)
	{
		((TabHost) activity.findViewById(R.id.tabHostMainScreen)).setCurrentTab(1);
		// Running the looper lets the tab switch lay out the list, so its first row exists as a
		// child view.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.gridview);
		list.showContextMenuForChild(list.getChildAt(0));
		// In these tests item 0 of the row's context menu edits and item 1 removes.
		choose(item);
	}

	@Test
	public void saveStoresTheReminderWithTheClockTimeAndResetsTheForm()
	{
		// the activity was created the day before
		activity.cal.add(Calendar.DATE, -1);
		activity.myAnalogClock.SetAlarmTime("7:30:PM");
		activity.findViewById(R.id.ReminderButton).performClick();
		choose(9);
		save();
		List<AlarmData> alarms = stored();
		assertEquals(1, alarms.size());
		AlarmData alarm = alarms.get(0);
		assertEquals("9###Gym", alarm.AlarmImage);
		assertEquals(RINGTONE, alarm.AlarmAudio);
		// Stored under today, not the day before that the activity's calendar now holds.
		assertEquals(today(), alarm.Date);
		assertEquals("7:30:PM", alarm.Time);
		// An empty action marks a picture reminder, which goes off as AlarmScreen.
		assertEquals("", alarm.Action);
		// The toast is " alarm set for <time> <date>", with a leading space.
		assertEquals(" alarm set for 7:30:PM " + today(), ShadowToast.getTextOfLatestToast());
		// After saving, the form is reset: no picture, today's date, and the clock hands no longer
		// moved.
		assertEquals("", activity.ImageFile);
		assertEquals(today(), activity.Date);
		assertEquals(false, activity.myAnalogClock.hoursUpdated);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btClickReset).getVisibility());
		// The list adapter gains the new row without a restart.
		assertEquals(1, activity.myImageAdapter.getCount());
	}

	@Test
	public void saveWithNothingChosenOnlyShowsTheHint()
	{
		draw(activity.myAnalogClock);
		save();
		// With no picture or contact chosen, the hint is shown and nothing is saved.
		assertEquals(activity.getString(R.string.GrabPicforalarmandchoosecontact), ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored().size());
	}

	@Test
	public void withoutAnySoundTheSaveAsksForOne()
	{
		// With no default ringtone, the restarted activity has no sound to fall back on.
		android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.RINGTONE, null);
		activity = start();
		draw(activity.myAnalogClock);
		activity.findViewById(R.id.ReminderButton).performClick();
		choose(9);
		save();
		assertEquals(activity.getString(R.string.PleaseCreateAlarm), ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored().size());
		activity.findViewById(R.id.AudioButton).performClick();
		// Option 0 of the sound button, answered with a media uri; the stored audio is then
		// Provider.photo and AudioFile is cleared.
		choose(0);
		reply(activity, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
		save();
		assertEquals(Provider.photo, stored().get(0).AlarmAudio);
		assertNull(activity.AudioFile);
	}

	@Test
	public void listShowsARowPerAlarmWithItsPictureOrIconAndTheOverMark()
	{
		// the list's "now" is taken again, not kept from an earlier day
		ImageAdapter.cal.set(2019, 0, 1);
		AlarmStorage storage = AlarmStorage.getInstance(app);
		// The ids are kept because each row's text and item id start with them.
		long call = storage.insertAlarm("", RINGTONE, "2020-01-01", "7:30:PM", "Anntel:5551234", "Call", "");
		long gym = storage.insertAlarm("9###Gym", RINGTONE, "2999-01-01", "7:30:PM", "", "", "");
		// 12 is the clock's hour for midnight: at 9:37 AM, 12:05 AM of that day is over
		storage.insertAlarm("9###Gym", RINGTONE, "2026-12-12", "12:5:AM", "", "", "");
		// a date that does not parse still gets its row's mark
		storage.insertAlarm("9###Gym", RINGTONE, "2026-12", "7:30:PM", "", "", "");
		// Fixes now at 9:37 AM on Saturday 12 December 2026 before start, so each row's over mark
		// is judged against that moment.
		SystemClock.setCurrentTimeMillis(AlarmServiceTest.at(12, 9, 37).getTimeInMillis());
		activity = start();
		ListView list = (ListView) activity.findViewById(R.id.gridview);
		View row = activity.myImageAdapter.getView(0, null, list);
		// A row reads "<id># <action> <name> (<number>) <date> <time>", with the name and number
		// split from "Anntel:5551234".
		assertEquals(call + "# Call Ann (5551234) 2020-01-01 7:30:PM", ((TextView) row.findViewById(R.id.alarmData)).getText().toString());
		assertEquals(R.drawable.phone, shadowOf(((ImageView) row.findViewById(R.id.alarmImage)).getDrawable()).getCreatedFromResId());
		// The 2020 date is past, so the over mark shows; the 2999 row below hides it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarmOverImageViewer).getVisibility());
		row = activity.myImageAdapter.getView(1, null, list);
		// With an empty action and contact, three spaces stand between "#" and the date.
		assertEquals(gym + "#   2999-01-01 7:30:PM", ((TextView) row.findViewById(R.id.alarmData)).getText().toString());
		assertEquals(R.drawable.gym, shadowOf(((ImageView) row.findViewById(R.id.alarmImage)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, row.findViewById(R.id.alarmOverImageViewer).getVisibility());
		assertEquals(gym, activity.myImageAdapter.getItemId(1));
		row = activity.myImageAdapter.getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarmOverImageViewer).getVisibility());
		row = activity.myImageAdapter.getView(3, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.alarmOverImageViewer).getVisibility());

		// a row removed by its position takes its picture, id and mark with it
		activity.myImageAdapter.removeSelectedFromArray(0);
		assertEquals(3, activity.myImageAdapter.getCount());
		assertEquals(gym, activity.myImageAdapter.getItemId(0));
		row = activity.myImageAdapter.getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.alarmOverImageViewer).getVisibility());
	}

	@Test
	public void editBringsTheAlarmBackAndTheNextSaveUpdatesIt()
	{
		long id = AlarmStorage.getInstance(app).insertAlarm("", RINGTONE, "2030-05-06", "8:15:AM", "Anntel:5551234", "SMS", "Hello");
		activity = start();
		contextMenu(0);
		// Edit switches back to the form tab, tab 0, and loads the action, time and date.
		assertEquals(0, ((TabHost) activity.findViewById(R.id.tabHostMainScreen)).getCurrentTab());
		assertEquals("SMS", activity.Action);
		assertEquals("8:15:AM", activity.myAnalogClock.GetAlarmTime());
		// The clock's date label shows the stored 2030-05-06 as "May 06".
		assertEquals("May 06", activity.myAnalogClock.datenow);
		// the stored text reopens the message screen in edit mode
		Intent message = reply(activity, new Intent().putExtra("Contact", "Anntel:5551234").putExtra("Message", "Bye")
				.putExtra("EditMessage", true).putExtra("AlarmID", id));
		// The message screen is started with the stored text, not the reply's, and with Update set
		// and the alarm's id.
		assertEquals("Hello", message.getStringExtra("Message"));
		assertTrue(message.getBooleanExtra("Update", false));
		assertEquals(id, message.getLongExtra("AlarmID", -1));
		// This save updates the same row: the count stays 1, the text becomes the reply's "Bye",
		// and time and date are unchanged.
		save();
		List<AlarmData> alarms = stored();
		assertEquals(1, alarms.size());
		assertEquals("Bye", alarms.get(0).Data);
		assertEquals("8:15:AM", alarms.get(0).Time);
		assertEquals("2030-05-06", alarms.get(0).Date);
	}

	@Test
	public void removeDeletesTheAlarmOnceConfirmed()
	{
		AlarmStorage.getInstance(app).insertAlarm("9###Gym", RINGTONE, "2030-05-06", "8:15:AM", "", "", "");
		activity = start();
		contextMenu(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling leaves the row in storage.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stored().size());
		contextMenu(1);
		// Confirming deletes the row both from storage and from the list adapter.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, stored().size());
		assertEquals(0, activity.myImageAdapter.getCount());
	}
}
