/*
 * Runs the real wallpaper engine on a surface holder backed by an in-memory bitmap, with the saved
 * rate set to 15. It checks that the rate reaches LWPainting.fps and that the frames posted in
 * half a second fit that rate. It also checks that no frame is posted once the surface is
 * destroyed.
 */
package com.sysatec.livewallpaper.frostwolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	// Robolectric has no real surface: this one gives a Canvas over a Bitmap and counts the frames posted
	static class BitmapSurfaceHolder implements SurfaceHolder {
		/**
		 * Every lockCanvas call returns this same 320 by 480 canvas, matching getSurfaceFrame.
		 * posted is atomic because the painting thread increments it while the test thread reads
		 * it.
		 */
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		final AtomicInteger posted = new AtomicInteger();

		public Canvas lockCanvas() {
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return canvas;
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			posted.incrementAndGet();
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 320, 480);
		}

		public Surface getSurface() {
			// LWPainting only locks and posts the canvas, so no Surface is needed.
			return null;
		}
	}

	@Test
	public void paintsAtTheSavedRateWhileTheSurfaceLives() throws Exception {
		// commit writes synchronously, so the engine reads 15 when the surface is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("preference_fps", "15").commit();
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

		engine.onSurfaceCreated(holder);
		assertEquals(15, LWPainting.fps);
		Thread.sleep(500);
		engine.onSurfaceDestroyed(holder);

		// 15 frames a second for half a second: about 8, far fewer than the default 55 would give
		int frames = holder.posted.get();
		// Each loop sleeps 1000/15 = 66 ms plus drawing time. The range of 2 to 12 tolerates
		// scheduling delay while excluding the roughly 27 frames that 1000/55 = 18 ms sleeps would
		// give.
		assertTrue("frames: " + frames, frames >= 2 && frames <= 12);
		// stopPainting joined the thread, so 200 ms later the count must be unchanged.
		Thread.sleep(200);
		assertEquals(frames, holder.posted.get());
	}
}
