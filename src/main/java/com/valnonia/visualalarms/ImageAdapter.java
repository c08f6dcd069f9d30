/*
 * Builds the grid rows that show each stored alarm with its picture or action icon, its label text
 * and a mark when its time has passed. updateAlarmList reads every alarm from AlarmStorage into
 * five static lists that share one index per alarm, and FillListView reads a row back from them by
 * position. Because the lists are static, every adapter instance sees the same data, and the
 * constructor fills them before any getView call. removeSelectedFromArray removes from all five
 * lists at once so that positions stay aligned.
 */
package com.valnonia.visualalarms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to look up strings and to show toasts.
	 */
	private Context mContext;
	/**
	 * "Now" for the over mark, taken again at each updateAlarmList.
	 */
	static Calendar cal = Calendar.getInstance();
	/**
	 * Formatting and then parsing with this date-only pattern drops the time of day, so date
	 * differences come out in whole days.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public ImageAdapter(Context c) {
		mContext = c;
		updateAlarmList(c);
	}

	public int getCount() {
		// All five lists have the same length after updateAlarmList, so any of them could give the
		// count.
		return imagePathArray.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The id is the stored RowID of the alarm, not its position in the grid.
		return AlarmID.get(position);
	}

	/**
	 * Removes the row at this position from all five lists; the long is cast to int so that
	 * ArrayList.remove(int) removes by position.
	 */
	public void removeSelectedFromArray(long index) {
		AlarmDateAndTime.remove((int) index);
		AlarmID.remove((int) index);
		imagePathArray.remove((int) index);
		Action.remove((int) index);
		isAlarmOver.remove((int) index);
	}

	// inflate or reuse the row view and fill it with the alarm at this position
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gridayout, parent, false);
			try {
				FillListView(v, position);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A recycled row is filled again in full, so every field it shows is set for the new
			// position.
			v = convertView;
			try {
				FillListView(convertView, position);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	public String getRString(int id) {
		return mContext.getResources().getString(id);
	}

	public void FillListView(View v, int position) throws IOException {
		ImageView mImageView = (ImageView) v.findViewById(R.id.alarmImage);
		String image = imagePathArray.get(position);
		// An empty path means the alarm has no picture, so the icon is chosen from the action
		// below.
		if (!image.contentEquals("")) {
			try {
				// built-in thumbnail: the part before "###" is its index
				if (image.contains("###")) {
					String[] split = image.split("###");
					int imageId = 0;
					if (split.length > 0) {
						// The text before "###" indexes GlobalMethods.mThumbnails. A non-number or
						// an out-of-range value is caught below and shown as a toast.
						imageId = Integer.parseInt(split[0]);
						mImageView.setImageResource(GlobalMethods.mThumbnails[imageId]);
					}
				}
				else
				{
					Bitmap myBitmap = BitmapFactory.decodeFile(image);
					// Every picture is stretched to a fixed 300x250 whatever its own proportions.
					Bitmap scaled = Bitmap.createScaledBitmap(myBitmap, 300, 250, true);
					mImageView.setImageBitmap(scaled);
					// createScaledBitmap hands back the same bitmap when it is already 300x250;
					// only a bitmap that is not shown is recycled.
					if (scaled != myBitmap) {
						myBitmap.recycle();
					}
				}
			} catch (Exception e) {
				String err= e.getMessage();
				Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
			} catch (OutOfMemoryError e) {
				// On running out of memory, the same file is decoded again through
				// GlobalMethods.decodeFile and given the same 300x250 scaling.
				File imgFile = new File(image);
				Bitmap myBitmap = GlobalMethods.getInstance().decodeFile(
						imgFile);
				Bitmap scaled = Bitmap.createScaledBitmap(myBitmap, 300, 250, true);
				mImageView.setImageBitmap(scaled);
				if (scaled != myBitmap) {
					myBitmap.recycle();
				}
			}
		} else {
			mImageView.setMaxHeight(60);
			mImageView.setMaxWidth(60);
			if (Action.get(position).contains(getRString(R.string.Mail))) {
				mImageView.setImageResource(R.drawable.email);
			} else if (Action.get(position).contains(getRString(R.string.SMS))) {
				mImageView.setImageResource(R.drawable.sms);
			}
			// Call is checked after Mail and SMS, so an action whose text contains both Call and
			// another name shows the phone icon.
			if (Action.get(position).contains(getRString(R.string.Call))) {
				mImageView.setImageResource(R.drawable.phone);
			}
		}
		TextView txtView = (TextView) v.findViewById(R.id.alarmData);
		txtView.setText(AlarmDateAndTime.get(position));
		ImageView alarmOverImageMark = (ImageView) v
				.findViewById(R.id.alarmOverImageViewer);
		if (isAlarmOver.get(position)) {
			alarmOverImageMark.setVisibility(ImageView.VISIBLE);
		} else {
			alarmOverImageMark.setVisibility(ImageView.GONE);
		}
	}

	/**
	 * Parallel lists filled in the same order by updateAlarmList: index i of each list holds the
	 * same alarm.
	 */
	private static ArrayList<String> imagePathArray = new ArrayList<String>();
	private static ArrayList<String> AlarmDateAndTime = new ArrayList<String>();
	private static ArrayList<String> Action = new ArrayList<String>();
	private static ArrayList<Integer> AlarmID = new ArrayList<Integer>();
	private static ArrayList<Boolean> isAlarmOver = new ArrayList<Boolean>();

	static void updateAlarmList(Context c) {
		// Refreshing cal makes the over mark compare against the time of this call.
		cal = Calendar.getInstance();
		AlarmStorage mAlarm = AlarmStorage.getInstance(c);
		mAlarm.open();
		mAlarm.ReadAlarms();
		AlarmData a = null;
		// All lists are cleared first, so a repeated call rebuilds them instead of appending
		// duplicates.
		AlarmID.clear();
		AlarmDateAndTime.clear();
		Action.clear();
		imagePathArray.clear();
		isAlarmOver.clear();
		while ((a = mAlarm.GetNextAlarm()) != null) {
			if (a.Action.contentEquals(GlobalMethods.getInstance().getRString(
					R.string.Call))
					|| a.Action.contentEquals(GlobalMethods.getInstance()
							.getRString(R.string.SMS))) {
				// Call and SMS contacts are stored as name + "tel:" + number, so a RowID of 3
				// gives a label like "3# Call <name> (<number>) <date> <time>".
				String[] arr = a.Contact.split("tel:");
				AlarmDateAndTime.add(String.format("%d# ", a.RowID)
						+ a.Action + " " + arr[0] + " (" + arr[1] + ") "
						+ a.Date + " " + a.Time);
			} else {
				AlarmDateAndTime.add(String.format("%d# ", a.RowID)
						+ a.Action + " " + a.Contact + " " + a.Date + " "
						+ a.Time);
			}
			imagePathArray.add(a.AlarmImage);
			Action.add(a.Action);
			AlarmID.add(a.RowID);
			// Each path below adds exactly one flag and then moves on, so isAlarmOver stays as
			// long as the other lists.
			try {
				// no calendar date to compare against
				if (a.Date.contains("#"))
				{
					isAlarmOver.add(false);
					continue;
				} else if (!a.Date.contains("-"))
				{
					isAlarmOver.add(false);
					continue;
				}
				String CurrentDate = sdf.format(cal.getTime());
				// Parsing today's formatted date gives midnight today, the same base that d1 has.
				Date d2 = sdf.parse(CurrentDate);
				Date d1 = sdf.parse(a.Date);
				long diff = d2.getTime() - d1.getTime();
				// An alarm dated yesterday gives a difference of one day, so datediff is 1 and it
				// is over; a future date gives a negative value and reaches the false flag at the
				// end.
				int datediff = (int) (diff / (24 * 60 * 60 * 1000));
				if (datediff > 0) {
					isAlarmOver.add(true);

					continue;
				} else if (datediff == 0) {
					// HOUR is 12-hour, 0–11, so noon and midnight read as 0; a stored 12 is read
					// as 0 too.
					int hour = cal.get(Calendar.HOUR);
					int minute = cal.get(Calendar.MINUTE);
					String AMPM = null;
					if (cal.get(Calendar.AM_PM) == Calendar.AM) {
						AMPM = "AM";
					} else {
						AMPM = "PM";
					}
					// Times are stored as hour:minutes:AM or PM. For example, "7:30:PM" checked at
					// 8:15 PM is in the same half of the day, and 7 < 8 marks it as over.
					String[] splitTime = a.Time.split(":");
					int alarmHour = Integer.parseInt(splitTime[0]) % 12;
					int alarmMinutes = Integer.parseInt(splitTime[1]);
					if (AMPM.contentEquals(splitTime[2])) {
						if (alarmHour < hour) {
							isAlarmOver.add(true);

							continue;
						}
						if (alarmHour == hour) {
							if (alarmMinutes < minute) {
								isAlarmOver.add(true);

								continue;
							} else {
								isAlarmOver.add(false);

								continue;
							}
						}
					} else if (AMPM.contains("PM")
							&& splitTime[2].contentEquals("AM")) {
						isAlarmOver.add(true);

						continue;
					}
					isAlarmOver.add(false);
					continue;

				}
				isAlarmOver.add(false);

			} catch (ParseException e) {
				// The alarm was already added to the other lists, so it gets a flag here too and
				// later positions stay aligned.
				isAlarmOver.add(false);
				e.printStackTrace();
			}
		}

	}
}
