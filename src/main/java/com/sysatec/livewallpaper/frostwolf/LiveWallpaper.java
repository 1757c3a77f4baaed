/*
 * Gives each wallpaper engine its own painting thread, tied to its surface. The saved frame rate
 * is copied into the static LWPainting.fps before the thread starts, and the thread is stopped
 * before the surface goes.
 */
package com.sysatec.livewallpaper.frostwolf;

import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

// the wallpaper service that Android's wallpaper picker starts
public class LiveWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new PaintingEngine();
	}

	class PaintingEngine extends Engine {
		private LWPainting painting;

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The setting is stored as a string, so it is parsed here, with 55 when unset. Because
			// the rate is static, it is shared by every engine.
			LWPainting.fps = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this).getString("preference_fps", "55"));
			painting = new LWPainting(holder, LiveWallpaper.this);
			painting.start();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// stopPainting joins the thread, so no frame is posted after the surface is released.
			painting.stopPainting();
			super.onSurfaceDestroyed(holder);
		}
	}
}
