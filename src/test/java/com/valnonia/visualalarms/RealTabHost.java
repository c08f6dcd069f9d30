package com.valnonia.visualalarms;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep the tab indicators out of the TabWidget; these, named in
 * robolectric.properties, let the real TabHost run as on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
	/**
	 * It shadows no methods, so every TabSpec call runs the real framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
