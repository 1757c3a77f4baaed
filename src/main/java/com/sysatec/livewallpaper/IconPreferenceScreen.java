package com.sysatec.livewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

// a preference row with an icon: Preference's own setIcon sets it
public class IconPreferenceScreen extends Preference {

	/**
	 * Preferences inflated from XML need this (Context, AttributeSet) constructor.
	 */
	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
