package com.sysatec.livewallpaper.frostwolf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

// paints the wallpaper on its surface, fps frames a second, until stopPainting()
public class LWPainting extends Thread {
	// frames a second, set from the preference_fps setting
	public static int fps = 55;

	private final SurfaceHolder surfaceHolder;
	private final Bitmap wolf;
	private volatile boolean painting = true;

	public LWPainting(SurfaceHolder surfaceHolder, Context context) {
		this.surfaceHolder = surfaceHolder;
		wolf = BitmapFactory.decodeResource(context.getResources(), R.drawable.wolf);
	}

	@Override
	public void run() {
		while (painting) {
			Canvas canvas = surfaceHolder.lockCanvas();
			// lockCanvas gives null while the surface is unavailable; the frame is skipped, but
			// the sleep below still runs.
			if (canvas != null) {
				try {
					canvas.drawColor(Color.rgb(16, 32, 64));
					canvas.drawBitmap(wolf, (canvas.getWidth() - wolf.getWidth()) / 2f, (canvas.getHeight() - wolf.getHeight()) / 2f, null);
				} finally {
					// Posting in finally releases the canvas even when drawing throws, so the
					// surface never stays locked.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				// Integer division: 55 gives 18 ms, 0 throws ArithmeticException, and above 1000
				// gives no pause.
				Thread.sleep(1000 / fps);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// returns once the last frame is posted
	public void stopPainting() {
		painting = false;
		// Interrupting wakes the sleep, so join waits for at most one frame.
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
