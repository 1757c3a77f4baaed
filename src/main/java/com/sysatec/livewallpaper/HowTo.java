package com.sysatec.livewallpaper;

import android.os.Bundle;

import com.BaseAdActivity;
import com.sysatec.livewallpaper.frostwolf.R;

// the launcher activity: the how-to screen, its app wall and the ads
public class HowTo extends BaseAdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tests look up howto_apps in this layout and expect one row per listed app.
		setContentView(R.layout.howto);
		initAds();
	}
}
