/*
 * Runs the main reminder screen: the user builds an alarm from a clock setting, a date, a sound,
 * and either a picture or a call, mail or SMS action, then saves it and manages saved alarms in a
 * list on a second tab. Form state lives in instance fields (AudioFile, ImageFile, Date, Time,
 * Contact, Action, Message, Subject, Reminder) that button handlers and onActivityResult fill in,
 * StoreAlarm reads and ResetAll clears. Pickers and sub-screens are started with
 * startActivityForResult and their answers come back through onActivityResult, dispatched by
 * request code. Editing goes through the context menu: it loads a stored alarm into the fields and
 * sets updateAlarm plus selectedAlarmID so the next save updates that row instead of inserting
 * one. An accelerometer listener clears the form when it detects a strong shake.
 */
package com.valnonia.visualalarms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity for the alarm and manage tabs, and also the accelerometer listener, so shake readings
 * arrive in onSensorChanged on this same object.
 */
public class VisualAlarm extends Activity implements SensorEventListener {
	
	Boolean recordingNotOver = false;

	/**
	 * Only one of the two clocks is constructed in onCreate, chosen by the "digital" preference;
	 * every later branch on that preference expects it to still match the clock that was built.
	 */
	AnalogClock myAnalogClock;
	DigitalClock myDigitalClock;
	
	// shake stuff
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Starting at -1 makes the first reading's time gap roughly the whole epoch time, so the first
	 * computed force is near zero and cannot trigger a reset.
	 */
	private long lastUpdate = -1;
	private long currentTime = -1;
	/**
	 * The previous reading starts at 0 on every axis and is replaced after each reading that is
	 * evaluated.
	 */
	private float last_x;
	private float last_y;
	private float last_z;
	private float current_x;
	private float current_y;
	private float current_z;
	private float currentForce;
	/**
	 * A shake is reported when the scaled change in the summed axes exceeds this value; see
	 * onSensorChanged for how the force is scaled.
	 */
	private static final int FORCE_THRESHOLD = 800;
	// shake stuff
	
	int SELECTED_IMAGE = 1;
	/**
	 * Request codes, together with SELECTED_IMAGE above and PICK_DATE_REQUEST below, tell
	 * onActivityResult which picker answered, so every value must differ from the others.
	 */
	int SELECTED_IMAGE_CAMERA = 12;
	int SELECTED_PHONEBOOK_CONTACT = 44;
	int SELECTED_PHONEBOOK_EMAIL =66;
	int SELECTED_PHONEBOOK_SMS =55;
	int SELECTED_EMAIL_DATA = 88;
	int SELECTED_SMS_DATA =99;
	int START_RECORDING =101;
	int SELECTED_RINGTONE = 33;
	private AlarmService myAlarmService;
	/**
	 * Holds a ringtone URI string or a recorded file path; it can stay null when neither the
	 * preference nor a default ringtone exists, which StoreAlarm checks for.
	 */
	String AudioFile = "" ;
	/**
	 * Either a file path for the picture or "<index>###<label>" for a built-in reminder image; the
	 * empty string means no picture was chosen.
	 */
	String ImageFile = "" ;
	/**
	 * Declaration order matters here: Date is formatted from cal and sdf, so both must be
	 * initialized before it, giving today's date as yyyy-MM-dd.
	 */
	Calendar cal = Calendar.getInstance();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String Date = sdf.format(cal.getTime());
	static final int PICK_DATE_REQUEST = 77;
	/**
	 * Filled from the clock at save time; empty means no alarm time was set.
	 */
	String Time = "";
	/**
	 * For calls and SMS this is "<name>tel:<number>", for mail it is the address; the edit path
	 * splits on "tel:" to show the name part.
	 */
	String Contact = "";
	/**
	 * Empty for a picture reminder, otherwise the localized Call, Mail or SMS string, which
	 * decides how StoreAlarm builds the stored data and how the edit path restores it.
	 */
	String Action = "";
	/**
	 * Message and Subject come back from the message screen and are joined into the stored data
	 * when the alarm is saved.
	 */
	String Message = "";
	String Subject = "";
	/**
	 * Label text chosen from the reminder list for entries that need a picture of a person; saved
	 * as the data of a picture-only alarm.
	 */
	String Reminder = "";
	/**
	 * Last tab id reported by the tab listener, read by the back key handler to decide between
	 * switching tabs and finishing.
	 */
	String TabId = "";
	/**
	 * Row created in the media store before the camera starts; the camera result branch reads the
	 * image path back from this row.
	 */
	Uri mCameraUri;
	/**
	 * When true, StoreAlarm updates the alarm with selectedAlarmID instead of inserting a new one,
	 * then clears this flag.
	 */
	boolean updateAlarm = false;
	/**
	 * These two flags mark that the stored list changed, so the next tab change refreshes the list
	 * adapter and then clears both.
	 */
	boolean AlarmRemoved = false;
	boolean AlarmAdded =false; 
	ImageAdapter  myImageAdapter= null;
	TabHost tabHost	= null;
	/**
	 * Device default ringtone, used as the fallback sound in onCreate and ResetAll when no
	 * "ReminderRingtone" preference is stored.
	 */
	Uri DefaultRingtone;
	/**
	 * Id of the alarm picked from the list's context menu; -1 means none, and it is reset to -1
	 * after an update is saved.
	 */
	long selectedAlarmID =-1;
	
	
	TabHost.TabSpec AlarmSpec;
	TabHost.TabSpec ManageSpec;

    /**
     * Sets the default sound first, then builds the layout, starts the alarm service, registers
     * for shake readings, builds the two tabs, places the clock and fills the alarm list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// The sound falls back in two steps: the stored "ReminderRingtone" preference, then the
    	// device default ringtone, and it stays null if both are missing.
    	DefaultRingtone =  RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
    	GlobalMethods.getInstance().SetMainActivity(this);
    	Toast.makeText(getApplicationContext(), getRString(R.string.ClockTips), Toast.LENGTH_SHORT).show();
    	AudioFile = PreferenceManager.getDefaultSharedPreferences(this).getString("ReminderRingtone", null);
    	 if(AudioFile == null)
    	 {
    		 if (DefaultRingtone!=null)
    		 {  
    			 AudioFile =  DefaultRingtone.toString();
    		 }
    	 }	
        
    	
    	super.onCreate(savedInstanceState);        
        setContentView(R.layout.main);
        // Started before the views are set up, so the service already holds a reference to this
        // activity.
        StartAlarmService();
        
        //Start shake stuff
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Listener registration here is repeated in onResume and removed in onPause, so readings
        // only arrive while the screen is in front.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //register this class as a listener for the accelerometer sensor
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL); 
        
        //End shake stuff
        
        tabHost = (TabHost) findViewById(R.id.tabHostMainScreen);
		// A TabHost found by id must have setup() called before any tab is added.
		tabHost.setup();
		
		
		ManageSpec = tabHost.newTabSpec("Manage");
		ManageSpec.setIndicator(getRString(R.string.StoredReminders), getResources().getDrawable(R.drawable.managealarm1));
		ManageSpec.setContent(R.id.ManageTab);
		
		AlarmSpec = tabHost.newTabSpec("Alarm");
		AlarmSpec.setIndicator(getRString(R.string.ReminderClock), getResources().getDrawable(R.drawable.clocks1));
		AlarmSpec.setContent(R.id.AlarmTab);
		
		// Adding Alarm first makes it tab index 0 and Manage index 1; the color code, the back key
		// handler and the edit path all rely on these indices.
		tabHost.addTab(AlarmSpec); // Adding alarm tab
		tabHost.addTab(ManageSpec); // Adding manage tab
		
		// The selected tab is shown white with black text and the other black with white text;
		// Alarm starts selected.
		tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.BLACK);
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.WHITE);
		
        
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#000000"));
        TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv1.setTextColor(Color.parseColor("#ffffff"));
        
        // Swaps background, text color and icon of both tab headers to mark the newly selected
        // tab, then refreshes the list if alarms were added or removed since the last change.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {			
			@Override
			public void onTabChanged(String tabId) {								
				 
				TabId  = tabId;
				 // Tab ids are the tag strings given to newTabSpec above, "Manage" or "Alarm".
				 if (TabId=="Manage") // Manage selected
				 {

		        	tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.BLACK);
		        	tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.WHITE);
		          TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		          tv.setTextColor(Color.parseColor("#ffffff"));
		          TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		          tv1.setTextColor(Color.parseColor("#000000"));		        
		    		
		    		ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
		    		iv.setImageDrawable(getResources().getDrawable(R.drawable.clocks3));		        

			    	ImageView iv1 = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			    	iv1.setImageDrawable(getResources().getDrawable(R.drawable.manageicon1));
			    	
		    	  
				 }
				 else
				 {
					 
					tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.BLACK);
					tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.WHITE);    	
					        
					ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(R.drawable.clocks1));
					
					ImageView iv1 = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(R.drawable.managealarm1));
					
					TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
					tv.setTextColor(Color.parseColor("#000000"));					
					TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
					tv1.setTextColor(Color.parseColor("#FFFFFF"));

				 }
				 // The list is rebuilt only after a save or delete, not on every tab switch; both
				 // flags are cleared together afterwards.
				 if (AlarmRemoved || AlarmAdded)
				 {
			    	myImageAdapter.notifyDataSetChanged();
			    	ImageAdapter.updateAlarmList(getApplicationContext());
			    	AlarmRemoved =false;
			    	AlarmAdded =false;			    		 
				 }

			}

		});		
		
		// Get the sizes for the clock image and the positions on the screen
		Display display = getWindowManager().getDefaultDisplay(); 
		// Clock geometry scales with the screen: for a 480 by 800 display the center is x = 240, y
		// = 800 / 4.25 = 188 and the radius is 480 / 3.75 = 128.
		int width = display.getWidth(); 
		int height = display.getHeight();
		int y = (int) (height/4.25);
		int x = (width /2);
		int radius = (int)(width / 3.75);

		// The analog clock takes a radius and the digital one does not; whichever is created is
		// added to the same layout.
		if (GetPreference("digital",false)==false )
		{
			myAnalogClock = new AnalogClock(this, x,y,radius); 				
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ClockViewLayout);
			relativeLayout.addView(myAnalogClock);
		}
		else
		{
			myDigitalClock = new DigitalClock(this, x,y);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ClockViewLayout);
			relativeLayout.addView(myDigitalClock);
		}
		
		// Set up the list display of created alarms
		myImageAdapter = new ImageAdapter(this);
		
        // The list shows stored alarms through ImageAdapter and gets a long-press context menu for
        // editing or removing them.
        ListView listview = (ListView)findViewById(R.id.gridview);
        listview.setAdapter(myImageAdapter);

        registerForContextMenu(listview);
        
		// Set up the buttons
        ResizeButtons(GlobalMethods.getInstance().GetButtonSize());

	}
	
	
	/**
	 * Records which alarm was long-pressed before the menu appears, so the later edit or remove
	 * acts on that row's id.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;      
		  menu.setHeaderTitle(getRString(R.string.AlarmMenu));
		  selectedAlarmID = myImageAdapter.getItemId(info.position);

		  // Both entries share the same item id, so onContextItemSelected tells them apart by
		  // their title text.
		  menu.add(0, v.getId(), 0, getRString(R.string.EditAlarm));	  
		  menu.add(0, v.getId(), 0, getRString(R.string.RemoveAlarm));

		}
	
	/**
	 * Removal goes through a confirmation dialog; editing copies the stored alarm back into the
	 * form fields and the clock so the next save overwrites it.
	 */
	public boolean onContextItemSelected(MenuItem item) 
	{

		  if(item.getTitle()==getRString(R.string.RemoveAlarm)){
			  
			  RemoveAlarm();

		  } else if(item.getTitle()==getRString(R.string.EditAlarm)){

			  Toast.makeText(getApplicationContext(), getRString(R.string.EditAlarmMesage), Toast.LENGTH_LONG).show(); 

			  // Switch to the first tab
			  TabHost tabHost = (TabHost) findViewById(R.id.tabHostMainScreen);
			  // Editing happens on the Alarm tab, index 0.
			  tabHost.setCurrentTab(0);
			  
			  //hide the reset button
			  ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
			  // The reset button stays hidden while an alarm is being edited or built, and is
			  // shown again after a save.
			  bt.setVisibility(View.INVISIBLE);
			  

			  
			  // Get the details of the selected alarm
			  AlarmData alarm;
			  	  
			  AlarmStorage alarmStore;  
			  // Looks up the alarm by the id captured when the context menu opened.
			  alarmStore = AlarmStorage.getInstance(getApplicationContext());

			  // Find the alarm by its ID
			  alarm = alarmStore.findAlarmbyID(selectedAlarmID);
		
				// Marks the form as editing, so StoreAlarm calls updateAlarm with selectedAlarmID
				// rather than inserting.
				updateAlarm = true;
				
				AudioFile = alarm.AlarmAudio;
				ImageView alarmImagePreview = (ImageView) findViewById(R.id.alarmImagePreview);
			
				// An empty Action means a picture alarm; the other branches restore the Call, Mail
				// or SMS state and show a fixed icon.
				if (alarm.Action.contentEquals("") )
				{
					ImageFile  = alarm.AlarmImage;
					// Built-in images are stored as "<index>###<label>", so for "2###<label>" the
					// preview uses thumbnail 2.
					if (alarm.AlarmImage.contains("###") )
					{
						String[] splitImageID  = alarm.AlarmImage.split("###");
						alarmImagePreview.setImageResource(GlobalMethods.mThumbnails[Integer.parseInt(splitImageID[0])]);
					}
					else
					{
						// A full-size decode can run out of memory on a large photo; the fallback
						// decodes through GlobalMethods.decodeFile, and if that fails too the
						// preview stays empty.
						try
						{
							Bitmap myBitmap = BitmapFactory.decodeFile(alarm.AlarmImage);			
							alarmImagePreview.setImageBitmap(myBitmap );							
						}
			            catch (OutOfMemoryError e)
			            {
			            	File imgFile = new File(alarm.AlarmImage);
			                  if(imgFile.exists()){
			                	  try {
									Bitmap myBitmap = GlobalMethods.getInstance().decodeFile(imgFile);
									alarmImagePreview.setImageBitmap(myBitmap );					
								} catch (IOException e1)
			                	{
									e1.printStackTrace();
								}

			                  } 
			            }						
					} 
				
				}
				else if (alarm.Action.contentEquals(getRString(R.string.SMS)))
				{
					alarmImagePreview.setImageResource(R.drawable.sms);		
					Action = alarm.Action;
					Contact = alarm.Contact;
		        	// Contact has the form "<name>tel:<number>", so for "Anntel:555" the toast
		        	// shows "Ann".
		        	String[] split = alarm.Contact.split("tel:");
		        	Toast.makeText(getApplicationContext(), split[0], Toast.LENGTH_LONG).show();
		        	if (!alarm.Data.contentEquals(""))
		        	{
		        		// An SMS with text reopens the message screen with the contact, text and
		        		// alarm id so the user can edit the message.
		        		LaunchMessageActivityWithInfo("No",SELECTED_SMS_DATA,Contact,alarm.Data);
		        	}
				}
				else if (alarm.Action.contentEquals(getRString(R.string.Mail)) )
				{
					
					Action = alarm.Action;
					Contact = alarm.Contact;
					alarmImagePreview.setImageResource(R.drawable.email);
					// Mail data is subject + marker + message, so data equal to the marker alone
					// means both subject and message were empty and the message screen is skipped.
					if (!alarm.Data.contentEquals("0xABABBABA:"))
					{
						LaunchMessageActivityWithInfo("Yes",SELECTED_EMAIL_DATA,Contact,alarm.Data);
					}
					Toast.makeText(getApplicationContext(), alarm.Contact , Toast.LENGTH_LONG).show();
				}
				else if (alarm.Action.contentEquals(getRString(R.string.Call)) )
				{

					Action = alarm.Action;
					Contact = alarm.Contact;
					alarmImagePreview.setImageResource(R.drawable.phone);
		        	String[] split = alarm.Contact.split("tel:");
		        	Toast.makeText(getApplicationContext(), split[0], Toast.LENGTH_LONG).show();
				}
					
			  
			  // Date and time go into the clock; Time is read back from the clock when the alarm
			  // is saved.
			  Date = alarm.Date;
			  SetTime(alarm.Time,alarm.Date);		  

		  }
		  return true;   
		}
	/**
	 * Sends both values to whichever clock onCreate built, selected by the "digital" preference.
	 */
	public void SetTime(String time,String date)
	{
		if (GetPreference("digital",false)==false)
		{
			  myAnalogClock.SetAlarmTime(time);
			  myAnalogClock.SetDate(date);
		}
		else
		{
			myDigitalClock.SetAlarmTime(time);
			myDigitalClock.SetDate(date);
		}			  
	}	
	/**
	 * Deletes only after the user confirms; the dialog cannot be dismissed without choosing a
	 * button.
	 */
	private void RemoveAlarm()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getRString(R.string.Doyouwanttodeletethisalarm))
		       .setCancelable(false)
		       .setPositiveButton(getRString(R.string.RemoveAlarm), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {

		        	   	// Setting AlarmRemoved makes the next tab change refresh the list again.
		        	   	AlarmRemoved = true;
		        	   	AlarmStorage.getInstance(VisualAlarm.this).deleteAlarm(selectedAlarmID);
		        	   	ImageAdapter.updateAlarmList(getApplicationContext());
		        	   	myImageAdapter.notifyDataSetChanged();
		           }
		       })
		       .setNegativeButton(getRString(R.string.Cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
					
	}
	
	/**
	 * Gives each of the six action buttons a square size taken from GlobalMethods; only the layout
	 * params change, not the images.
	 */
	void ResizeButtons(int size) 
	{
		// Set the size of the buttons 
		// Reminder button
	      ImageButton imgButton = (ImageButton)findViewById(R.id.ReminderButton);
	      android.view.ViewGroup.LayoutParams shareParams = imgButton.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton.setLayoutParams(shareParams);

	    // Mail button
	      ImageButton imgButton1 = (ImageButton)findViewById(R.id.MailButton);
	      shareParams = imgButton1.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton1.setLayoutParams(shareParams);
		
	    // Call button
	      ImageButton imgButton2 = (ImageButton)findViewById(R.id.CallButton);
	      shareParams = imgButton2.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton2.setLayoutParams(shareParams);
		
	    // Audio Select button
	      ImageButton imgButton3 = (ImageButton)findViewById(R.id.AudioButton);
	      shareParams = imgButton3.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton3.setLayoutParams(shareParams);
		
	    // SMS button
	      ImageButton imgButton4 = (ImageButton)findViewById(R.id.SMSButton);
	      shareParams = imgButton4.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton4.setLayoutParams(shareParams);		
		   
	    // Camera button
	      ImageButton imgButton5 = (ImageButton)findViewById(R.id.ImageButton);
	      shareParams = imgButton5.getLayoutParams();
	      shareParams.width = size;
	      shareParams.height = size;
	      imgButton5.setLayoutParams(shareParams);
	}


	/**
	 * Back always counts as handled: on the Manage tab it returns to the Alarm tab, and on any
	 * other tab it closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{			
			// TabId is empty until the first tab change, so back before any change closes the
			// activity.
			if (TabId == "Manage") // Manage selected
			 {
				TabHost tabHost = (TabHost) findViewById(R.id.tabHostMainScreen);
				tabHost.setCurrentTab(0);

			 }
			 else
			 {			
			    	finish();
				 	             	
			 }
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	/**
	 * Plays the fade-in animation on the whole alarm screen layout.
	 */
	public void Animate()
	{
		RelativeLayout alarmScreenLayout = (RelativeLayout) findViewById(R.id.AlarmScreenLayout);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		alarmScreenLayout.startAnimation(myFadeInAnimation);
	}
	/**
	 * Fades the screen in, then tries to save the current form as an alarm.
	 */
	public void SetAlarms(View v)
	{
		Animate();
		StoreAlarm();

	}
	/**
	 * Saves only when sound, date and time are all set and there is either a picture or an action;
	 * otherwise it shows a hint toast and leaves the form as it is.
	 */
	private void StoreAlarm()
	{

		// Time comes from whichever clock is active, so it reflects what the user set on the clock
		// face.
		if (GetPreference("digital",false)==false)
		{
			Time = myAnalogClock.GetAlarmTime();
		}
		else
		{
			Time = myDigitalClock.GetAlarmTime();
		}
		
		// Audio, date and time are all required; AudioFile is null when no sound was found.
		if ((AudioFile == null)||(AudioFile.contentEquals(""))||(Date.contentEquals(""))||(Time.contentEquals("")))
		{
			Toast.makeText(this, getRString(R.string.PleaseCreateAlarm), Toast.LENGTH_SHORT).show();
		}		
		else
		{
			String Data = "";
			// The Data stored with the alarm depends on Action: mail joins subject and message,
			// SMS uses the message, a picture alarm uses the reminder label and clears Contact,
			// and a call keeps Data empty.
			if (!(ImageFile.contentEquals("")) || !(Action.contentEquals("")))
			{

				// The marker between subject and message is the same one the edit path checks to
				// see whether mail data is empty.
				if (Action.contentEquals(getRString(R.string.Mail)))
				{
					Data = Subject + "0xABABBABA:" + Message;				
				}
				else if (Action.contentEquals(getRString(R.string.SMS))) 
				{
					Data = Message;
				}
				else if (Action.contentEquals(""))
				{
					Data = Reminder;
					Contact = "";
				}
				
				// In edit mode the existing row is overwritten and edit mode ends, so the next
				// save creates a new alarm again.
				if (updateAlarm)
				{
					AlarmStorage.getInstance(getApplicationContext()).updateAlarm(selectedAlarmID, ImageFile, AudioFile, Date, Time, Contact,Data,Action); 
					selectedAlarmID = -1;
					updateAlarm = false;
				}
				else
				{
					// The two storage calls take Action and Data in different positions:
					// updateAlarm receives (Contact, Data, Action) and insertAlarm receives
					// (Contact, Action, Data).
					AlarmStorage.getInstance(getApplicationContext()).insertAlarm(ImageFile, AudioFile, Date, Time, Contact,Action,Data); 
				}
				
				// Flag for the tab listener so the list is refreshed on the next tab change.
				AlarmAdded = true;
				
				String alarmToast = Action +" "+ getRString(R.string.AlarmCreated) + Time +" "+ Date;
				Toast.makeText(this, alarmToast,Toast.LENGTH_SHORT).show();
	     		ImageAdapter.updateAlarmList(getApplicationContext());
	     		myImageAdapter.notifyDataSetChanged();
	     		// The list is refreshed before the form is cleared, and ResetAll also resets the
	     		// clock and preview.
	     		ResetAll();
	     		
	     		
	    		// show the reset button
		    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
		    	bt.setVisibility(View.VISIBLE);
	     		
			}
			else
			{
				Toast.makeText(this, getRString(R.string.GrabPicforalarmandchoosecontact),Toast.LENGTH_LONG).show();		
			}			
		}
		
	
	}
	/**
	 * Returns every form field to its start state: default audio, today's date, no image, action
	 * or contact, and a reset clock.
	 */
	private void ResetAll()
	{
		
 		ImageFile = "" ;
 		Reminder = "";
      	// Same sound fallback as onCreate: preference first, then the default ringtone, otherwise
      	// null.
      	AudioFile = PreferenceManager.getDefaultSharedPreferences(this).getString("ReminderRingtone", null);
      	if ((AudioFile == null) && (DefaultRingtone != null))
      	{
      		AudioFile =  DefaultRingtone.toString();
      	}
		Contact = "";
		Action = "";
 		// A new Calendar is needed so the default date is the date at reset time, not the one from
 		// when the activity was created.
 		cal = Calendar.getInstance();
 		Date = sdf.format(cal.getTime());
 		Time = "";			
		Message = "";
		Subject = "";

 		// animate and clear the alarm preview
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.imgfadein);
		ImageView imgView = (ImageView) findViewById(R.id.alarmImagePreview);
		imgView.startAnimation(myFadeInAnimation);
		imgView.setImageDrawable(null);
 		
		
		// Set the clock again
		if (GetPreference("digital",false)==false)
		{		
           	// Resets the alarm time on whichever clock onCreate created.
           	myAnalogClock.ResetClock();
		}
		else
		{
         	myDigitalClock.ResetClock();
		}

	}
	/**
	 * Passes this activity to the service through a static setter before starting the service, so
	 * the reference is in place when the service begins.
	 */
	private void StartAlarmService()
	{
		AlarmService.setMainActivity(this);
		Intent svc = new Intent(this, AlarmService.class);
		startService(svc);
		
	}
	/**
	 * Offers voice recording or a ringtone; each choice starts a picker whose answer sets
	 * AudioFile in onActivityResult.
	 */
	public void OnAudioSelectionClick(View v)
	{
		final CharSequence[] items = {getRString(R.string.RecordVoice),getRString(R.string.Ringtone)};
		
		// This value is always null, so the ringtone picker always opens with no tone preselected.
		final String uri = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getRString(R.string.Select));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
                if (items[item] == getRString(R.string.Ringtone))
                {
                	

                	Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                	// The picker lists notification tones, including DRM-protected ones.
                	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
                	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                	if(uri != null)
                	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(uri));
                	else
                	    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);

                	// The result arrives as SELECTED_RINGTONE, and AudioFile is replaced only if a
                	// tone URI comes back.
                	startActivityForResult(intent, SELECTED_RINGTONE);
                }
                else if (items[item] ==getRString(R.string.RecordVoice))
                {              
                	// The recording app's result arrives as START_RECORDING, and its content URI
                	// is turned into a file path with getPath.
                	Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                	startActivityForResult(intent, START_RECORDING);                    
                	
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();		

	}
	/**
	 * Opens the calendar screen with the date currently shown in datePicker1; the chosen date
	 * comes back as PICK_DATE_REQUEST.
	 */
	public void OnCalendarLaunch()
	{
		try
	        {
			DatePicker dp = (DatePicker) findViewById(R.id.datePicker1);
			// Start another activity..
			Intent intent = new Intent(getApplicationContext(), CalendarView.class);
			// DatePicker months are zero-based, so March is sent as 2 in the "year-month-day"
			// string.
			intent.putExtra("date",(dp.getYear())+"-"+dp.getMonth()+"-"+dp.getDayOfMonth());
			startActivityForResult(intent, PICK_DATE_REQUEST);
	        }
	        catch (Exception e)
	        {
	        	String err =(e.getMessage());
	        	Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
	        }
	}	
	/**
	 * Lets the user take the alarm picture from the gallery or the camera; both results are
	 * handled in onActivityResult.
	 */
	public void OnGrabPicButtonClick(View V)
	{
        final CharSequence[] items = {getRString(R.string.Gallery), getRString(R.string.Camera)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getRString(R.string.Select));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
                if (items[item] ==getRString(R.string.Gallery))
                {
                	Intent intent = new Intent(); 
                	   intent.setType("image/*");
                	   intent.setAction(Intent.ACTION_GET_CONTENT);
                	   startActivityForResult(Intent.createChooser(intent, getRString(R.string.SelectPicture)),SELECTED_IMAGE);                     
                	
                }
                else if (items[item] ==getRString(R.string.Camera))
                {
	        		    // An empty media store row is created first and its URI given to the
	        		    // camera as the output target; mCameraUri is read back when the result
	        		    // arrives.
	        		    String fileName = "new-photo-name.jpg";
	        		    ContentValues values = new ContentValues();
	        		    values.put(MediaStore.Images.Media.TITLE, fileName);
	        		    values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
	        		    mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                	intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                	startActivityForResult(intent, SELECTED_IMAGE_CAMERA);                    
                	
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	/**
	 * Reads the picked contact's name and first phone number into Contact as "<name>tel:<number>";
	 * returns false only when the contact has no phone number, in which case Action is cleared.
	 */
	public boolean  GetContactFromPhoneBook(Intent data)
	{

        // The picker returns a contact URI; only its first row is read.
        Cursor c = managedQuery(data.getData(), null, null, null, null);
        if (c.moveToFirst())
        {
        String ID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID ));
        String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        String phoneNumber="";

        // HAS_PHONE_NUMBER is "1" or "0".
        if (hasPhone.equalsIgnoreCase("1")) 
        {
         Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                     + " = ?", new String[] { ID }, null);
         // Only the first phone number found for the contact is used; if none is returned the
         // number part stays empty.
         if (phones.moveToNext())
         {
           phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
         }
         phones.close();
        }
        else
        {
            Toast.makeText(this, getRString(R.string.NoContact), Toast.LENGTH_LONG).show();
            // Clearing Action keeps a call or SMS from being saved without a number.
            Action ="";
            return false;
        }
        // A missing display name becomes a single space, so the stored Contact still starts with a
        // name part before "tel:".
        if(name == null )
        {
        	name = " ";
        }
        Contact = name + "tel:" + phoneNumber;
        Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
        }  
        // Also returns true when the contact cursor is empty, in which case Contact keeps its
        // earlier value.
        return true;
	}
    /**
     * Handles answers from every picker started here; cancelled or failed results are ignored
     * entirely, and each request code updates its own form fields and the preview image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == RESULT_OK) {
    	  if (requestCode == SELECTED_IMAGE) 
    	  {
				try
				{
					// The gallery content URI is turned into a file path so the alarm can decode
					// the image later from disk.
					Uri selectedImageUri = data.getData();
			        String selectedImagePath = getPath(selectedImageUri);
			        // A picked picture makes this a picture alarm, so any earlier call, mail or
			        // SMS action is dropped.
			        Action = "";
			        try
			        {
			    		// hide the reset button
				    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
				    	bt.setVisibility(View.INVISIBLE);			    	
				    	
				        ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
						// A large photo can exhaust memory on a full decode; the OutOfMemoryError
						// branch below decodes it again through GlobalMethods.decodeFile.
						Bitmap myBitmap = BitmapFactory.decodeFile(selectedImagePath);
				        img.setImageBitmap(myBitmap );
				        img.invalidate();
			        }
		            catch (OutOfMemoryError e) 
		            {
			            // An exception thrown inside this fallback is not caught by the sibling
			            // catch below; it reaches the outer handler, which skips storing the path.
			            ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
		            	File imgFile = new File(selectedImagePath);
		                Bitmap myBitmap = GlobalMethods.getInstance().decodeFile(imgFile);
		                img.setImageBitmap(myBitmap );
		                		                 
		                img.invalidate();
		      				            
		            }
	           catch (Exception e)
	           {
					String err =(e.getMessage());
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         
	           }
			        // The path is stored even when only the preview failed, as long as getPath
			        // succeeded.
			        Toast.makeText(getApplicationContext(), selectedImagePath , Toast.LENGTH_SHORT).show();
			        ImageFile = selectedImagePath;
			        
				}
				catch (Exception e)
				{
					String err =(e.getMessage());
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         
				}
    	  }
    	  else if (requestCode == SELECTED_PHONEBOOK_CONTACT) 
    	  {
    		  try
    		
				{
					// The Call action is set only when a phone number was found for the contact.
					if (GetContactFromPhoneBook(data))
		    		{   
						Action = getRString(R.string.Call);
			    		// hide the reset button
				    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
				    	bt.setVisibility(View.INVISIBLE);		
				    	
				        ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
				        img.setImageResource(R.drawable.phone);
			        }
				}
				catch (Exception e)
				{
					String err =(e.getMessage());
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         
				}
    	  }  
    	  else if (requestCode == START_RECORDING)
    	  {
             // The recording comes back as a content URI and is stored as a file path; this also
             // clears Action.
             Uri SavedUri = data.getData(); 
              String SelectedAudioPath = getPath(SavedUri);
              Action = "";

             Toast.makeText(this, "Saved: " + SavedUri.getPath(), Toast.LENGTH_LONG).show();
             AudioFile = SelectedAudioPath;
    	  }
    	  else if (requestCode == SELECTED_PHONEBOOK_EMAIL) 
    	  {
    		  
   	         try {
   	            // Uses the first email address of the picked contact and switches the form to a
   	            // mail alarm; a contact with no address clears Action.
   	            Uri contactData = data.getData();
   	            Cursor c = managedQuery(contactData, null, null, null, null);
   			    if (c.moveToFirst())
   			    {
	        	 String ID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID ));
	        	 
	        	 // Emails are matched by the contact's _ID read from the picked row.
	        	 Cursor emails =  getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { ID }, null);
	        	 Contact = "";
	         	if (emails.moveToNext())
	         	{
	         		String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	         		Toast.makeText(this, emailAddress, Toast.LENGTH_SHORT).show();
	         		Contact = emailAddress;
	         		Action = getRString(R.string.Mail);
	         		
		    		// hide the reset button
			    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
			    	bt.setVisibility(View.INVISIBLE);		
			    	
			        ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
			        img.setImageResource(R.drawable.email);
	         	}
	         	// Contact is cleared before the lookup, so only this pick's address passes.
	         	if (Contact.contentEquals(""))
	         	{
	         		Toast.makeText(this, getRString(R.string.NoMailAddress), Toast.LENGTH_LONG).show();
	         		Action = "";
	         	}
	         	emails.close();
   			    }
   	      }
   	         catch (Exception e)
   	         {
					String err =(e.getMessage());
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         
   	         }
    	  		
    	  }
    	  else if (requestCode == SELECTED_PHONEBOOK_SMS) 
    	  {
    		  try
     		
				{
					if (GetContactFromPhoneBook(data))
		    		{
						Action = "SMS";
			    		// hide the reset button
				    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
				    	bt.setVisibility(View.INVISIBLE);		
				    	
				        ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
				        img.setImageResource(R.drawable.sms);
			        }
				}
				catch (Exception e)
				{
					String err =(e.getMessage());
					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();      	
				}    		
    	  }   
    	  else if (requestCode == SELECTED_IMAGE_CAMERA) 
    	  {
        	  		Toast.makeText(getApplicationContext(), getRString(R.string.AlarmPicTaken), Toast.LENGTH_SHORT).show();
          			// With EXTRA_OUTPUT set, the camera may return no intent; the path is then
          			// taken from the newest image in the media store, found by sorting _ID in
          			// descending order.
          			if (data == null)
        	  		{
        			 
                        String[] largeFileProjection = {
                                MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA
                        };
                        String largeFileSort = MediaStore.Images.ImageColumns._ID + " DESC";
                        Cursor myCursor =
                                managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, largeFileProjection, null, null,
                                        largeFileSort);
                        try 
                        {
                            // The first row of the descending sort is the most recently added
                            // image.
                            myCursor.moveToFirst();
                            ImageFile = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
						finally 
						{
	                        myCursor.close();	                            
						}
                           

                        try
                        {
                		    // hide the reset button
					    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
					    	bt.setVisibility(View.INVISIBLE);		
					    	
				            ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
							Bitmap myBitmap = BitmapFactory.decodeFile(ImageFile);
					        img.setImageBitmap(myBitmap );
					        img.invalidate();
                        }
			            catch (OutOfMemoryError e) 
			            {
				            ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);

			            	File imgFile = new File(ImageFile);
			                Bitmap myBitmap;
							try {
								myBitmap = GlobalMethods.getInstance().decodeFile(imgFile);
				                img.setImageBitmap(myBitmap );
				                		                 
				                img.invalidate();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
			      				            
			            }	                        
          
                        catch (Exception e)
                        {
                 			String err =(e.getMessage());
                			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();                        			
                        }        			
        	  		}
        	  		else  if (data.getAction()!= null)
        	  		{
                        // hide the reset button
				    	ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
				    	bt.setVisibility(View.INVISIBLE);				    	
                		
                		// With a returned intent, the path comes from the row created before the
                		// camera was started, and the small "data" bitmap extra, when present, is
                		// used for the preview.
                		String[] projection = { MediaStore.Images.Media.DATA };
            			Cursor cursor =managedQuery(mCameraUri, projection, null, null, null);
            			int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        		        cursor.moveToFirst();
        		        ImageFile = cursor.getString(column_index_data);
                		
                		
                        Action = "";
        	  			Bundle newBundle = data.getExtras();                   	  			
        	  			Bitmap newBitmap = (Bitmap) newBundle.get("data") ;
        	  			
                        if(newBitmap != null)
                        {
           			         try
        			         {
           			        	 
	            			        ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
		           			        img.setImageBitmap(newBitmap );
		           			        img.invalidate();
		           			        
					            }
		           			 catch (OutOfMemoryError e) 
						     {
	        	 				String err =(e.getMessage());
	        	 				Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         
					            
		                     }
		           			 catch (Exception e)
		           			 {
		      					String err =(e.getMessage());
		    					Toast.makeText(this, err, Toast.LENGTH_SHORT).show();         				
		           			 }                         
        
                        }
                        
        	  		}
    	  
    	  	  }   
    	  else if (requestCode == SELECTED_RINGTONE)
    	  {
	        // A null URI, such as when silence is chosen, keeps the current sound.
	        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
	        if(uri != null)
	        {
	            AudioFile = uri.toString();
	        }
    	  }
    	  else if (requestCode == PICK_DATE_REQUEST)
    	  {
    		  
    		  
    		  // The calendar screen returns the date under "date"; when that extra is missing the
    		  // value comes from the extra keyed by the Repeat string and the clock's date is left
    		  // unchanged.
    		  Date = data.getStringExtra("date");
    		  if (Date == null)
    		  {
        		  Date = data.getStringExtra(getRString(R.string.Repeat));
    		  }
    		  else
    		  {
	    		   // The clock gets the plain date before any repeat suffix is added.
	    		   if (GetPreference("digital",false)==false)
	  				{
	    			   myAnalogClock.SetDate(Date);
	  				}
	    			else
	    			{
	    					myDigitalClock.SetDate(Date);
	    			}    		
	    		  // A repeat rule is appended after "#", so the stored date becomes
	    		  // "yyyy-MM-dd#<DateRep>".
	    		  if (data.getStringExtra("DateRep") != null)
	    		  {
	    			  Date = Date + "#" + data.getStringExtra("DateRep");
	    		  }
    		  }
    		  Toast.makeText(getApplicationContext(), Date, Toast.LENGTH_SHORT).show();
    		 
    	  }
    	  
    	  
    	  else if (requestCode == SELECTED_EMAIL_DATA)
    	  {
    		  // These extras are keyed by string resources, so the keys follow the resource text
    		  // for Contact, Message and Subject.
    		  Contact = data.getStringExtra(getRString(R.string.Contact));
    		  Message = data.getStringExtra(getRString(R.string.Message));
    		  Subject = data.getStringExtra(getRString(R.string.Subject));
    		  Action = getRString(R.string.Mail);

    		  
              // When the message screen reports an edit, edit mode is switched on with the
              // returned alarm id, which defaults to -1.
              if (data.getBooleanExtra("EditMessage",false))
              {
        		  // ID of the selected alarm to update
        		  selectedAlarmID = data.getLongExtra("AlarmID", -1);
        		  updateAlarm = true;
              }
              // hide the reset button
              ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
              bt.setVisibility(View.INVISIBLE);		
    	      ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
    	      img.setImageResource(R.drawable.email);
    		  
    		  Toast.makeText(getApplicationContext(), Contact, Toast.LENGTH_SHORT).show();	
    		  Toast.makeText(getApplicationContext(), getRString(R.string.Subject) + " : "+ Subject, Toast.LENGTH_SHORT).show();
    		  Toast.makeText(getApplicationContext(), getRString(R.string.Message) + " : "+ Message, Toast.LENGTH_SHORT).show();
    	  }
       	  else if (requestCode == SELECTED_SMS_DATA)
    	  {
    		  // Same as the mail result without a subject; the SMS action and icon are set and
    		  // edit mode follows the EditMessage extra.
    		  Contact = data.getStringExtra(getRString(R.string.Contact));
    		  Message = data.getStringExtra(getRString(R.string.Message));
    		  Action = getRString(R.string.SMS);

    		  if (data.getBooleanExtra("EditMessage",false))
              {
        		  // ID of the selected alarm to update
        		  selectedAlarmID = data.getLongExtra("AlarmID", -1);
        		  updateAlarm = true;
              }
    		    		  
              // hide the reset button
              ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
              bt.setVisibility(View.INVISIBLE);		
    	      ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
    	      img.setImageResource(R.drawable.sms);

    		  Toast.makeText(getApplicationContext(), Contact, Toast.LENGTH_SHORT).show();	
    		  Toast.makeText(getApplicationContext(), getRString(R.string.SMS) + " : "+ Message, Toast.LENGTH_SHORT).show();
    	  }
      }
    }
	/**
	 * Resolves a content URI to a file path by reading the media DATA column of the first row.
	 */
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor =managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
	 }
	/**
	 * Shows the reminder list: most entries pick a built-in image, while entries 0 and 3 only set
	 * a label and ask for a person's picture, which must then be chosen separately.
	 */
	public void OnReminderButtonClick(View V)
	{
        final   CharSequence[] items = getApplicationContext().getResources().getStringArray(R.array.RemindersList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getRString(R.string.SelectReminderAs));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                              
	        	    // Entries other than 0 and 3 use their index into GlobalMethods.mThumbnails as
	        	    // the preview image.
	        	    if ((item !=0 ) && (item !=3) )
	        	    {

	        	         // hide the reset button
	        	    	  ImageButton bt = (ImageButton) findViewById(R.id.btClickReset);
	        	    	  bt.setVisibility(View.INVISIBLE);		
	        	          ImageView img = (ImageView) findViewById(R.id.alarmImagePreview);
	        	          img.setImageResource(GlobalMethods.mThumbnails[item]);   
	          	          // Built-in reminder images are stored as "<index>###<label>", e.g.
	          	          // "2###<label>". The edit path splits on "###" and uses the index into
	          	          // GlobalMethods.mThumbnails, so that index must stay aligned with
	          	          // R.array.RemindersList.
	          	          ImageFile = String.format("%d", item) + "###" +items[item];
     	        	    	Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
	        	    }
	        	       
	        	        else
	        	        {
	        	    		// Entries 0 and 3 leave ImageFile unchanged; their label becomes the
	        	    		// alarm data when it is saved as a picture alarm.
	        	    		Reminder = (String) items[item];
	        	        	Toast.makeText(getApplicationContext(),  getRString(R.string.SelectthePicofperson)+items[item]+getRString(R.string.Reminder), Toast.LENGTH_LONG).show();	        	            		  
	        	        }
	        	// Every reminder choice makes this a picture alarm, so any action is dropped.
	        	Action = "";      
	        	    	
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	/**
	 * Opens the contact picker; the answer arrives as SELECTED_PHONEBOOK_CONTACT and becomes a
	 * Call alarm.
	 */
	public void OnCallButtonClick(View V)
	{
		    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		    startActivityForResult(contactPickerIntent, SELECTED_PHONEBOOK_CONTACT);

	}
	/**
	 * Reads a boolean from the default shared preferences, returning defaultRes when the key is
	 * absent.
	 */
	public boolean GetPreference(String prefName,boolean defaultRes)
	{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return prefs.getBoolean(prefName, defaultRes);
	}
	/**
	 * With AutoSendEmail on (the default) the message screen collects address, subject and text;
	 * with it off only a contact's email address is picked.
	 */
	public void OnMailButtonClick(View V)
	{
		boolean autoSendMail =GetPreference("AutoSendEmail",true);

		if (autoSendMail == false)
		{
		     Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI );
		     startActivityForResult(contactPickerIntent, SELECTED_PHONEBOOK_EMAIL);

		}
		else
		{
			LaunchMessageActivity("Yes",SELECTED_EMAIL_DATA);
		}

	}
	/**
	 * Same choice as mail, controlled by AutoSendSMS: the message screen for number and text, or a
	 * plain contact pick.
	 */
	public void OnSMSButtonClick(View V)
	{
    	boolean autoSendSMS =GetPreference("AutoSendSMS",true);
    	if (autoSendSMS == false)
    	{ 
	    	Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    	startActivityForResult(contactPickerIntent, SELECTED_PHONEBOOK_SMS);
    	}
    	else
    	{ 
    		LaunchMessageActivity("No",SELECTED_SMS_DATA);

    	}        	
	}
	/**
	 * Starts the message screen for a new message; the "Yes" or "No" flag under the Mail string
	 * key selects mail or SMS, and intentCode selects how the result is handled.
	 */
	private void LaunchMessageActivity(String Email,int intentCode)
	{
		try
	        {
			
			Intent messageIntent = new Intent(getApplicationContext(), Message.class);
			messageIntent.putExtra(getRString(R.string.Mail), Email);
			startActivityForResult(messageIntent, intentCode);
	         
	        }
	        catch (Exception e)
	        {
	        	String err =(e.getMessage());
	        	Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
	     	
	        }		
	}
	/**
	 * Starts the message screen prefilled from a stored alarm, passing the alarm id so the result
	 * can switch this form into edit mode.
	 */
	private void LaunchMessageActivityWithInfo(String Email,int intentCode,String contact,String data)
	{
		try
	        {
			
			Intent messageIntent = new Intent(getApplicationContext(), Message.class);
			messageIntent.putExtra(getRString(R.string.Mail), Email);
			messageIntent.putExtra("Contact", contact);
			messageIntent.putExtra("Message", data);
			
			// The "Update" flag and AlarmID mark the screen as editing an existing alarm.
			messageIntent.putExtra("Update", true);
			messageIntent.putExtra("AlarmID", selectedAlarmID);
			
			startActivityForResult(messageIntent, intentCode);
	        }
	        catch (Exception e)
	        {
	        	String err =(e.getMessage());
	        	Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
	     	
	        }		
	}
	/**
	 * Looks up a string resource through the application context; used for labels and for
	 * comparing localized action names.
	 */
	public String getRString(int id)
	{
		return getApplicationContext().getResources().getString(id);
	}
    /**
     * Inflates the options menu whose About, Help, Feedback and Settings items are handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Each known item opens its screen and reports the item as handled; any other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		 switch (item.getItemId()) {
		 case R.id.About:
			 showAbout();
            retVal =  true;
            break;
         case R.id.Help:
            showHelp();
            retVal =  true;
            break;
         case R.id.Feedback:
            sendFeedback();
            retVal =  true;
            break;
         case R.id.Settings:
             showSettings();
             retVal =  true;
             break;             
         default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        return retVal;
    }
	/**
	 * Starts the About screen from the application context, which requires the new-task flag.
	 */
	public void showAbout() 
	{
		Intent aboutIntent = new Intent(getBaseContext(), About.class); 
	
		aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(aboutIntent); 
	}
	/**
	 * Same as showAbout, for the Help screen.
	 */
	public void showHelp() 
	{
		Intent helpIntent = new Intent(getBaseContext(), Help.class); 
	
		helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(helpIntent);
	}
	/**
	 * Opens the settings screen; a failure to start it is shown as a toast, not thrown.
	 */
	public void showSettings() 
	{
      try
      {
		Intent settingsActivity = new Intent(getBaseContext(),Settings.class); 
	
		settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(settingsActivity);
  	  }
      
      catch (Exception e)
      {
			String err =(e.getMessage());
			Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();         
 	 
      }
	}

	/**
	 * Opens a share chooser for a prefilled feedback message with a fixed recipient and subject.
	 */
	public void sendFeedback() 
	{
      try
      {
		  Intent emailIntent = new Intent(Intent.ACTION_SEND);
	      emailIntent.setType("plain/text");
	      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@company.example"});
	      emailIntent.putExtra(Intent.EXTRA_SUBJECT, getRString(R.string.Feedback));
	      emailIntent.putExtra(Intent.EXTRA_TEXT, "Text");
	      emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      startActivity(Intent.createChooser(emailIntent, "Send mail..."));  	  }
      
      catch (Exception e)
      {
			String err =(e.getMessage());
			Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();         
 	 
      }
	}
	
	// Shake Stuff
	
    @Override
    protected void onResume() {
      super.onResume();

     
      // Registers again on return to the foreground, since onPause removes the listener.
      mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
      super.onPause(); 

	      // Stops sensor readings while the activity is not in front.
	      mSensorManager.unregisterListener(this);
      
       
    }
    /**
     * Required by SensorEventListener; accuracy changes do not affect shake detection.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not needed
      }

      /**
       * Detects a shake from the change in the summed accelerometer axes over time and, when it is
       * strong enough, clears the whole form through ResetAll.
       */
      public void onSensorChanged(SensorEvent event) {
          if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;

          // Events with fewer than three values are ignored, since all three axes are read.
          if (event.values.length >=3) 
          {
            // only evaluate readings at least 100 ms apart
            currentTime = System.currentTimeMillis();
      		// Readings closer than 100 ms to the last evaluated one are dropped without updating
      		// the stored axes.
      		if ((currentTime - lastUpdate) > 100) {
    			long diffTime = (currentTime - lastUpdate);
    			lastUpdate = currentTime;

    			current_x = event.values[0];
    			current_y = event.values[1];
    			current_z = event.values[2];
    			// Force is the absolute change of the axis sum divided by the gap in milliseconds,
    			// times 10000; a change of 9 over 110 ms gives about 818, which is above the 800
    			// threshold.
    			currentForce = (float)Math.abs(current_x+current_y+current_z - last_x - last_y - last_z)/ (float)diffTime * 10000;
    		      if  (currentForce > FORCE_THRESHOLD)
    		      {
    		    	  // A shake clears every form field and the clock, not just the alarm time.
    		    	  ResetAll();
    		          Toast.makeText(this, "Phone Shaked - Clock Reset", Toast.LENGTH_SHORT).show();
    		      }
                // The stored axes are updated after every evaluated reading, whether or not it
                // counted as a shake.
                last_x = current_x;
                last_y = current_y;
                last_z = current_z;    		                          
      		}
          }
			                  
        }
      /**
       * Restarts the screen by launching a new instance with the single-top flag and closing this
       * one, so all fields are built again by onCreate.
       */
      void Refresh()
      {
    	  Intent i = new Intent(getBaseContext(), VisualAlarm.class);
    	    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	    // close this activity
    	    startActivity(i);
    	    finish(); 
      }
      
      /**
       * Resets only the clock, unlike ResetAll, which also clears the other form fields and the
       * preview.
       */
      public void onResetClock(View v) 
      {
			if (GetPreference("digital",false)==false)
			{		
	           	myAnalogClock.ResetClock();
			}
			else
			{
	         	myDigitalClock.ResetClock();
			}
      }
      

}
