package com.valnonia.visualalarms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences VisualAlarm reads. VisualAlarm builds only the clock chosen when it starts, so a
 * change of "digital" rebuilds the running main screen.
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		// The listener is registered here and removed in onDestroy, so it only lives as long as
		// this screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	protected void onDestroy()
	{
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		VisualAlarm main = GlobalMethods.getInstance().GetMainActivity();
		// Only the clock style needs a rebuild. With no main screen open there is nothing to
		// refresh.
		if (key.equals("digital") && main != null)
		{
			main.Refresh();
		}
	}
}
