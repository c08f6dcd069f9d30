/*
 * Collects a contact and a message for an SMS or e-mail alarm and hands them back to the calling
 * activity as a result. The intent extras choose the mode: the value stored under the Mail string
 * decides which layout is shown ("No" gives SMS), and "Update" prefills the fields from an
 * existing alarm. Picking from the contacts provider sets the Contact field. Either save path, the
 * Save button listener or onEmailSave, then returns the contact, message, subject, edit flag and
 * alarm id through setResult.
 */
package com.valnonia.visualalarms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Message extends Activity {
	
	EditText PhoneNo;
	EditText Message;
	Button Save;
	EditText subject;
	/**
	 * Stays -1 unless an existing alarm is being edited.
	 */
	long alarmID = -1;
	String Contact =""; // <name>tel:<number> or e-mail address
	/**
	 * Request codes that tell the two contact-picker results apart in onActivityResult.
	 */
	int SELECTED_PHONEBOOK_SMS = 55;
	int SELECTED_PHONEBOOK_EMAIL = 66;
	String subjectEnabled ="No";//"Yes" means email message.
	boolean editMessage = false;
	
	/**
	 * Sets the view and displays the ads.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        GlobalMethods.getInstance().DisplayAd(this,R.id.ParentLayout);
        
        Bundle b = this.getIntent().getExtras();
    	LinearLayout smsLayout = null;
    	LinearLayout mailLayout = null;
        if(b!=null)
        {
        	subjectEnabled = b.getString(getRString(R.string.Mail));
        	editMessage = b.getBoolean("Update");
        	//Configure layout based on whether a subject is enabled.
        	smsLayout = (LinearLayout)findViewById(R.id.SMSLayout);
        	mailLayout = (LinearLayout)findViewById(R.id.MailLayout);
        	if(subjectEnabled.contentEquals("No"))
        	{
        		if(editMessage)
        		{
        			alarmID =  b.getLong("AlarmID");
        			Contact = b.getString("Contact");
        			String message = b.getString("Message");
        			// Only the name part goes into the field, but Contact keeps the whole name and
        			// "tel:" number string, so saving works without picking again.
        			String [] array = Contact.split("tel:");
        			EditText phoneNo = (EditText) findViewById(R.id.PhoneNo);
        			phoneNo.setText(array[0]);
        			Message = (EditText) findViewById(R.id.Message);
        			Message.setText(message);
        		}
				smsLayout.setVisibility(LinearLayout.VISIBLE);
				mailLayout.setVisibility(LinearLayout.GONE);
        	}
        	else
        	{
        		if(editMessage)
    			{
        			alarmID =  b.getLong("AlarmID");
        			Contact = b.getString("Contact");
        			String message = b.getString("Message");
        			// A stored mail message holds the subject before this separator and the body
        			// after it.
        			String [] array = message.split("0xABABBABA:");
        			EditText email = (EditText) findViewById(R.id.MailAddress);
        			email.setText(Contact);
        			Message = (EditText) findViewById(R.id.EmailMessage);
        			subject = (EditText) findViewById(R.id.Subject);
        			Message.setText(array[1]);
        			subject.setText(array[0]);
    			}
        		smsLayout.setVisibility(LinearLayout.GONE);
				mailLayout.setVisibility(LinearLayout.VISIBLE);
        	}
        }
        Save = (Button)findViewById(R.id.Save);
        // Set after the branch, so the Save listener reads the SMS message field; the e-mail body
        // is read separately in onEmailSave.
        Message = (EditText) findViewById(R.id.Message);
        subject = (EditText) findViewById(R.id.Subject);
        
        //On Save button Pressed.
        Save.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View v) {
				
				String message = Message.getText().toString();
				String Subject = "";
				// The subject field is read only in e-mail mode; in SMS mode an empty subject is
				// returned.
				if(subjectEnabled.contentEquals("Yes"))
				{
					Subject = subject.getText().toString();
				}
				// Contact is set only by the picker or by the edit extras; text typed into the
				// phone field is not read.
				if(Contact.length()>0 && message.length()>0)
				{
					Save(Contact, message,Subject);
				}
				else
				{
					Toast.makeText(getBaseContext(),getRString(R.string.EnterPhoneAndMessage), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
	
	public String getRString(int id)
	{
		return getApplicationContext().getResources().getString(id);
	}
	
	//Puts contact and message in the extras.
	protected void Save(String contact, String message, String Subject) {
		
		// onEmailSave calls this without checking first, so this check is what rejects an empty
		// address or message on the e-mail path.
		if(Contact.length()>0 && message.length()>0)
		{
			Intent data = new Intent();
			data.putExtra(getRString(R.string.Contact),contact);
			data.putExtra(getRString(R.string.Message), message);
			data.putExtra(getRString(R.string.Subject), Subject);
			// EditMessage and AlarmID let the caller tell an update of alarm alarmID apart from a
			// new alarm, which has the id -1.
			data.putExtra("EditMessage", editMessage);
			data.putExtra("AlarmID", alarmID);
			setResult(RESULT_OK,data);
			finish();
		}
		else
		{
			Toast.makeText(getBaseContext(),getRString(R.string.EnterAddressAndMessage), Toast.LENGTH_SHORT).show();
		}
	}

	//On Phone book button clicked. (sms part)
	public void OnPhoneNumberClick(View view)
	{
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
	                 ContactsContract.Contacts.CONTENT_URI);
		       startActivityForResult(contactPickerIntent, SELECTED_PHONEBOOK_SMS);
	}
	
	//On Phone book button clicked (email part), opens phone book for contacts.
	public void OnEmailAddressClick(View view)
	{
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, SELECTED_PHONEBOOK_EMAIL);
	}

	/**
	 * On contact selected from PhoneBook
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (reqCode == SELECTED_PHONEBOOK_EMAIL) {
				try {
					Uri contactData = data.getData();
					// The picked contact's _ID is used below to look up its e-mail rows.
					Cursor c = managedQuery(contactData, null, null, null, null);
					if (c.moveToFirst()) {
						String ID = c.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						String email = "";
						Cursor emailCur = getContentResolver().query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + ID, null,						null);
						// Only the first e-mail address of the contact is taken.
						if (emailCur.moveToNext()) {
							email = emailCur
									.getString(emailCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							Toast.makeText(this, email, Toast.LENGTH_SHORT).show();
							Contact = email;
							EditText emailText = (EditText) findViewById(R.id.MailAddress);
							emailText.setText(email);
						}
						// If Contact is still empty, neither this pick nor an earlier one found an
						// address.
						if(Contact.contentEquals(""))
						{
							Toast.makeText(this, getRString(R.string.NoMailAddress), Toast.LENGTH_LONG).show();
						}
						// c comes from managedQuery, so the activity looks after it; only emailCur
						// is closed here.
						emailCur.close();
					}
				} catch (Exception e) {
					String err = e.getMessage();
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
				}
			} else if (reqCode == SELECTED_PHONEBOOK_SMS) {
				try {
					GetContactFromPhoneBook(data);
				} catch (Exception e) {
					String err = e.getMessage();
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	public void GetContactFromPhoneBook(Intent data) {
		Uri contactData = data.getData();
		Cursor c = managedQuery(contactData, null, null, null, null);
		if (c.moveToFirst()) {
			String ID = c.getString(c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			String name = c
					.getString(c
							.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = "";
			String hasNumber = c
					.getString(c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
			// HAS_PHONE_NUMBER is "1" when the contact has a number.
			if (hasNumber.equalsIgnoreCase("1")) {
				Cursor phones = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + ID, null, null);
				// Only the first number is taken; phoneNumber stays empty if there is none.
				if (phones.moveToNext()) {
					phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				}
				phones.close();
				// This is the name + "tel:" + number format that onCreate and ImageAdapter split
				// on. A contact with no number row gives an empty number after "tel:".
				Contact = name + "tel:" + phoneNumber;
				EditText phoneNo = (EditText) findViewById(R.id.PhoneNo);
				// Only the name is shown, though Contact holds the number too.
				phoneNo.setText(name);
				Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getRString(R.string.NoContact),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//On Save button pressed for Email Address
	public void onEmailSave(View view)
	{
		// E-mail mode reads its body from its own field, not from the Message field that the Save
		// listener uses.
		EditText EMessage = (EditText) findViewById(R.id.EmailMessage);
		String message = EMessage.getText().toString();
		String Subject = "";
		if(subjectEnabled.contentEquals("Yes"))
		{
			Subject = subject.getText().toString();
		}
		Save(Contact, message, Subject);
	}
	
	// On back button pressed
	public void onBackButton(View view) {
		// Finishing without setResult returns RESULT_CANCELED, so the caller gets no contact or
		// message.
		finish();
	}
}
