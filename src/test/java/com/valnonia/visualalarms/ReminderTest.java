/*
 * Exercises the reminder, call, mail, SMS, picture and sound buttons of the main screen, and the
 * Message screen they open. Each button shows a dialog, starts an activity for result, or both; a
 * test picks an item with choose, answers with reply, and then checks the activity's fields and
 * the resource id of the preview drawable. Because Provider answers every contact and media query
 * with its single row, contact picks give that row's name, number and address, and media picks
 * give the fixture photo's path.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReminderTest extends Host
{
	void click(int id)
	{
		activity.findViewById(id).performClick();
	}
	int preview()
	{
		// Gives the resource id the preview drawable was created from, so it only fits previews
		// built from app resources; the gallery case checks for a drawable instead.
		return shadowOf(((ImageView) activity.findViewById(R.id.alarmImagePreview)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void reminderListSetsThePreviewAndTheImageKey()
	{
		click(R.id.ReminderButton);
		choose(2);
		// The key joins the chosen list index and the reminder's label with "###", and choosing a
		// reminder hides the reset button.
		assertEquals("2###Pay the bills", activity.ImageFile);
		assertEquals(R.drawable.bills, preview());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btClickReset).getVisibility());
		// Birthday asks for the person's photo instead
		click(R.id.ReminderButton);
		// Item 0 sets Reminder to "Birthday" and clears Action.
		choose(0);
		assertEquals("Birthday", activity.Reminder);
		assertEquals("", activity.Action);
	}

	@Test
	public void callMailAndSmsResultsArrive()
	{
		click(R.id.CallButton);
		Intent pick = reply(activity, new Intent().setData(CONTACT));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("Call", activity.Action);
		// The contact is stored as the display name followed directly by "tel:" and the phone
		// number, all taken from Provider's row.
		assertEquals("Anntel:5551234", activity.Contact);
		assertEquals(R.drawable.phone, preview());

		click(R.id.MailButton);
		// The Mail button opens Message with Mail set to "Yes", and the reply's Contact, Subject
		// and Message extras are copied into the activity's fields.
		Intent message = reply(activity, new Intent().putExtra("Contact", "ann@example.com").putExtra("Message", "Body").putExtra("Subject", "Hi"));
		assertEquals(Message.class.getName(), message.getComponent().getClassName());
		assertEquals("Yes", message.getStringExtra("Mail"));
		assertEquals("Mail", activity.Action);
		assertEquals("ann@example.com", activity.Contact);
		assertEquals("Hi", activity.Subject);
		assertEquals("Body", activity.Message);
		assertEquals(R.drawable.email, preview());

		click(R.id.SMSButton);
		// The SMS button opens the same screen with Mail set to "No".
		message = reply(activity, new Intent().putExtra("Contact", "Anntel:5551234").putExtra("Message", "Hello"));
		assertEquals("No", message.getStringExtra("Mail"));
		assertEquals("SMS", activity.Action);
		assertEquals("Hello", activity.Message);
		assertEquals(R.drawable.sms, preview());
	}

	@Test
	public void pictureAndSoundResultsArrive()
	{
		click(R.id.ImageButton);
		choose(0);
		// The chosen uri resolves through Provider's `_data` column to the photo path.
		Intent gallery = reply(activity, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		assertEquals(Provider.photo, activity.ImageFile);
		assertNotNull(((ImageView) activity.findViewById(R.id.alarmImagePreview)).getDrawable());

		activity.ImageFile = "";
		click(R.id.ImageButton);
		choose(1);
		// The camera reply carries no data, yet ImageFile, cleared just above, still ends as the
		// photo path.
		Intent camera = reply(activity, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Provider.photo, activity.ImageFile);

		click(R.id.AudioButton);
		choose(0);
		// The recording's uri resolves through the same `_data` column, so AudioFile equals the
		// photo path as well.
		Intent record = reply(activity, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.getAction());
		assertEquals(Provider.photo, activity.AudioFile);

		click(R.id.AudioButton);
		choose(1);
		Uri tone = Uri.parse("content://media/internal/audio/media/9");
		// The picked tone comes from the EXTRA_RINGTONE_PICKED_URI extra, not from the intent's
		// data.
		Intent picker = reply(activity, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(tone.toString(), activity.AudioFile);
	}

	@Test
	public void messageScreenChecksItsFieldsAndReturnsTheSms()
	{
		Message screen = Robolectric.buildActivity(Message.class, new Intent(app, Message.class).putExtra("Mail", "No")).setup().get();
		// Mail set to "No" shows the SMS layout and removes the mail layout.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.SMSLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.MailLayout).getVisibility());
		// Saving with an empty number and message only shows a toast and keeps the screen open.
		screen.findViewById(R.id.Save).performClick();
		assertEquals(screen.getString(R.string.EnterPhoneAndMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		screen.OnPhoneNumberClick(null);
		// The contact pick puts the name in the phone field, while the result below carries the
		// name joined to "tel:" and the number.
		reply(screen, new Intent().setData(CONTACT));
		assertEquals("Ann", ((EditText) screen.findViewById(R.id.PhoneNo)).getText().toString());
		((EditText) screen.findViewById(R.id.Message)).setText("Hello");
		screen.findViewById(R.id.Save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("Anntel:5551234", result.getStringExtra("Contact"));
		assertEquals("Hello", result.getStringExtra("Message"));
		// The default of true makes this check pass only if EditMessage is explicitly set to
		// false.
		assertFalse(result.getBooleanExtra("EditMessage", true));
	}

	@Test
	public void messageScreenReturnsTheMailOrGoesBack()
	{
		// Mail set to "Yes" hides the SMS layout.
		Message screen = Robolectric.buildActivity(Message.class, new Intent(app, Message.class).putExtra("Mail", "Yes")).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.SMSLayout).getVisibility());
		// Saving with empty fields shows the address-and-message toast.
		screen.onEmailSave(null);
		assertEquals(screen.getString(R.string.EnterAddressAndMessage), ShadowToast.getTextOfLatestToast());

		screen.OnEmailAddressClick(null);
		reply(screen, new Intent().setData(CONTACT));
		assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.MailAddress)).getText().toString());
		((EditText) screen.findViewById(R.id.Subject)).setText("Hi");
		((EditText) screen.findViewById(R.id.EmailMessage)).setText("Body");
		screen.onEmailSave(null);
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("ann@example.com", result.getStringExtra("Contact"));
		assertEquals("Hi", result.getStringExtra("Subject"));
		assertEquals("Body", result.getStringExtra("Message"));

		Message back = Robolectric.buildActivity(Message.class, new Intent(app, Message.class).putExtra("Mail", "No")).setup().get();
		// The back button finishes the screen even though nothing was entered.
		back.onBackButton(null);
		assertTrue(back.isFinishing());
	}
}
