/*
 * Exercises the effects of the Settings screen on the main screen: checking the digital box
 * finishes the running screen and hands back an intent that rebuilds it with the digital clock,
 * and alarms saved there are stored. With automatic sending switched off, the SMS and Mail buttons
 * pick a contact directly. The ringtone preference becomes the sound of a newly started screen.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends Host
{
	@Test
	public void switchingToTheDigitalClockRebuildsTheMainScreenWhereAlarmsSave()
	{
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((CheckBoxPreference) settings.findPreference("digital")).setChecked(true);
		// Checking the box finishes the screen Host started and starts a new one.
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		VisualAlarm rebuilt = Robolectric.buildActivity(VisualAlarm.class, restart).setup().get();
		assertNotNull(rebuilt.myDigitalClock);

		rebuilt.myDigitalClock.SetAlarmTime("6:45:AM");
		rebuilt.findViewById(R.id.ReminderButton).performClick();
		// Item 24 gives the key "24###Yoga", and the save button stores the alarm that stored()
		// reads back.
		choose(24);
		rebuilt.findViewById(R.id.btClick).performClick();
		assertEquals("6:45:AM", stored().get(0).Time);
		assertEquals("24###Yoga", stored().get(0).AlarmImage);
	}

	@Test
	public void messagesWrittenOutsideTheAppPickTheContactInstead()
	{
		setPreference("AutoSendSMS", false);
		activity.findViewById(R.id.SMSButton).performClick();
		Intent pick = reply(activity, new Intent().setData(CONTACT));
		// The direct pick asks the contacts list, and the reply fills Contact as the name joined
		// to "tel:" and the number.
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		assertEquals("SMS", activity.Action);
		assertEquals("Anntel:5551234", activity.Contact);

		setPreference("AutoSendEmail", false);
		activity.findViewById(R.id.MailButton).performClick();
		reply(activity, new Intent().setData(CONTACT));
		assertEquals("Mail", activity.Action);
		assertEquals("ann@example.com", activity.Contact);
	}

	@Test
	public void reminderRingtoneIsTheSoundOfNewAlarms()
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ReminderRingtone", "content://media/internal/audio/media/3").commit();
		// The preference is only read when a screen is created, so start() builds a fresh one.
		assertEquals("content://media/internal/audio/media/3", start().AudioFile);
	}
}
