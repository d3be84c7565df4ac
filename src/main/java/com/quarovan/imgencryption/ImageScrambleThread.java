/*
 * Scrambles the cropped image on a worker thread in four passes: eight vertical strips, eight
 * horizontal bands, then defaultSize strips and defaultSize bands. Each pass cuts pieces from the
 * current bitmap in a fixed order table and pastes them back in reverse onto a fresh bitmap. The
 * thread reads cropPath, highQuality and defaultSize from the activity and writes sourceBitmap,
 * mainBitmap, the sizes and both timestamps back to it. It reports progress only through handler
 * messages 7, 19 and 14.
 */
package com.quarovan.imgencryption;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

final class ImageScrambleThread extends Thread {
	private MainActivity activity;

	ImageScrambleThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(7);
		// scrambleStartTime marks the start of this run, and scrambleEndTime marks its end.
		activity.scrambleStartTime = System.currentTimeMillis();
		try {
			// If decoding throws, createPreview is called and sourceBitmap keeps whatever value it
			// held before, which the next lines then measure.
			activity.sourceBitmap = ImageUtils.decodeFile(activity.cropPath,
					activity.highQuality);
		} catch (Exception e) {
			activity.createPreview(activity.mainImgShowWidth,
					activity.mainImgShowHeight);
			e.printStackTrace();
		}
		activity.mainImgSizeWidth = activity.sourceBitmap.getWidth();
		activity.mainImgSizeHeight = activity.sourceBitmap.getHeight();

		// Both sides must be at least defaultSize, so that each defaultSize strip below is at
		// least 1 px wide. Message 19 tells the user on the UI thread.
		if (activity.mainImgSizeWidth < activity.defaultSize) {
			activity.handler.sendEmptyMessage(19);
		} else {
			// Only the height check returns here. The width failure falls through to super.run.
			if (activity.mainImgSizeHeight < activity.defaultSize) {
				activity.handler.sendEmptyMessage(19);
				return;
			} else {
				// Integer division: a width of 805 gives strips 100 px wide. Columns 800–804 are
				// never copied from any strip.
				int targetXOffset = activity.mainImgSizeWidth / 8;
				Bitmap[] bitmaps = new Bitmap[8];
				int[] order = new int[8];
				// order[4] keeps Java's default 0. The table is therefore a permutation of 0–7,
				// and every strip is used exactly once.
				order[0] = 2;
				order[1] = 5;
				order[2] = 1;
				order[3] = 3;
				order[5] = 7;
				order[6] = 4;
				order[7] = 6;
				// 初始交换，并生成bitmap
				for (int i = 0; i < 8; i++) {
					int nowXPosition = order[i];
					Bitmap bitmap = Bitmap.createBitmap(
							targetXOffset, activity.mainImgSizeHeight,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					// For width 800, i = 0 reads strip order[0] = 2, which is source columns
					// 200–300.
					Rect src = new Rect(targetXOffset * nowXPosition, 0, targetXOffset * (nowXPosition + 1),
							activity.mainImgSizeHeight);
					Rect dst = new Rect(0, 0, targetXOffset,
							activity.mainImgSizeHeight);
					canvas.drawBitmap(activity.sourceBitmap, src,
							dst, null);
					bitmaps[i] = bitmap;
				}
				activity.mainBitmap = Bitmap.createBitmap(
						activity.mainImgSizeWidth, activity.mainImgSizeHeight,
						Bitmap.Config.ARGB_8888);
				// Slot i receives piece 7 − i. For width 800, x = 0 gets bitmaps[7], which is
				// source strip order[7] = 6.
				for (int i = 0; i < 8; i++) {
					activity.mainBitmap = ImageUtils.overlayBitmap(
							activity.mainBitmap, bitmaps[7 - i],
							targetXOffset * i, 0, false, activity.highQuality);
				}
				// 处理竖方向
				bitmaps = new Bitmap[8];
				// This pass cuts rows from the column-shuffled mainBitmap, not from sourceBitmap,
				// so the two shuffles compound.
				int targetYOffset = activity.mainImgSizeHeight / 8;
				order = new int[8];
				// order[6] keeps the default 0, which completes the permutation of 0–7.
				order[0] = 5;
				order[1] = 1;
				order[2] = 4;
				order[3] = 2;
				order[4] = 6;
				order[5] = 3;
				order[7] = 7;
				// 初始交换，并生成bitmap
				for (int i = 0; i < 8; i++) {
					int nowYPosition = order[i];
					Bitmap bitmap = Bitmap.createBitmap(
							activity.mainImgSizeWidth,
							targetYOffset, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);

					Rect src = new Rect(0, targetYOffset * nowYPosition,
							activity.mainImgSizeWidth, targetYOffset * (nowYPosition + 1));
					Rect dst = new Rect(0, 0, activity.mainImgSizeWidth,
							targetYOffset);
					canvas.drawBitmap(activity.mainBitmap, src,
							dst, null);
					bitmaps[i] = bitmap;
				}
				activity.mainBitmap = Bitmap.createBitmap(
						activity.mainImgSizeWidth, activity.mainImgSizeHeight,
						Bitmap.Config.ARGB_8888);
				for (int i = 0; i < 8; i++) {
					activity.mainBitmap = ImageUtils.overlayBitmap(
							activity.mainBitmap, bitmaps[7 - i], 0,
							targetYOffset * i, false, activity.highQuality);
				}
				// 按defaultSize等分，再重排一次横、竖方向
				int roundWidth = activity.mainImgSizeWidth
						/ activity.defaultSize;
				// The order tables below have 30 entries, and the loops read order[i] for every i
				// < defaultSize. A defaultSize above 30 would index past them.
				bitmaps = new Bitmap[activity.defaultSize];
				order = new int[30];
				// order[26] keeps the default 0, so the table is a permutation of 0–29.
				order[0] = 6;
				order[1] = 18;
				order[2] = 29;
				order[3] = 7;
				order[4] = 17;
				order[5] = 23;
				order[6] = 10;
				order[7] = 27;
				order[8] = 14;
				order[9] = 22;
				order[10] = 1;
				order[11] = 3;
				order[12] = 19;
				order[13] = 28;
				order[14] = 25;
				order[15] = 9;
				order[16] = 21;
				order[17] = 15;
				order[18] = 11;
				order[19] = 2;
				order[20] = 8;
				order[21] = 16;
				order[22] = 24;
				order[23] = 12;
				order[24] = 20;
				order[25] = 4;
				order[27] = 26;
				order[28] = 13;
				order[29] = 5;
				// 初始交换，并生成bitmap
				for (int i = 0; i < activity.defaultSize; i++) {
					int nowXPosition = order[i];
					Bitmap bitmap = Bitmap.createBitmap(
							roundWidth, activity.mainImgSizeHeight,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					Rect src = new Rect(roundWidth * nowXPosition, 0, roundWidth * (nowXPosition + 1),
							activity.mainImgSizeHeight);
					Rect dst = new Rect(0, 0, roundWidth,
							activity.mainImgSizeHeight);
					canvas.drawBitmap(activity.mainBitmap, src,
							dst, null);
					bitmaps[i] = bitmap;
				}
				activity.mainBitmap = Bitmap.createBitmap(
						activity.mainImgSizeWidth, activity.mainImgSizeHeight,
						Bitmap.Config.ARGB_8888);
				// Reversed again: for a width of 900 with 30 strips, roundWidth is 30 and x = 0
				// gets bitmaps[defaultSize − 1].
				for (int i = 0; i < activity.defaultSize; i++) {
					activity.mainBitmap = ImageUtils.overlayBitmap(
							activity.mainBitmap, bitmaps[activity.defaultSize-1-i],
							roundWidth * i, 0, false, activity.highQuality);
				}
				// 处理竖方向
				bitmaps = new Bitmap[activity.defaultSize];
				// For a height of 600 with defaultSize 30, each band is 20 px tall.
				targetYOffset = activity.mainImgSizeHeight
						/ activity.defaultSize;
				order = new int[30];
				// order[11] keeps the default 0, completing the permutation of 0–29.
				order[0] = 4;
				order[1] = 16;
				order[2] = 8;
				order[3] = 20;
				order[4] = 27;
				order[5] = 11;
				order[6] = 23;
				order[7] = 28;
				order[8] = 17;
				order[9] = 9;
				order[10] = 13;
				order[12] = 12;
				order[13] = 24;
				order[14] = 3;
				order[15] = 29;
				order[16] = 19;
				order[17] = 21;
				order[18] = 7;
				order[19] = 25;
				order[20] = 14;
				order[21] = 1;
				order[22] = 15;
				order[23] = 26;
				order[24] = 22;
				order[25] = 5;
				order[26] = 10;
				order[27] = 18;
				order[28] = 2;
				order[29] = 6;
				// 初始交换，并生成bitmap
				for (int i = 0; i < activity.defaultSize; i++) {
					int nowYPosition = order[i];
					Bitmap bitmap = Bitmap.createBitmap(
							activity.mainImgSizeWidth,
							targetYOffset, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);

					Rect src = new Rect(0, targetYOffset * nowYPosition,
							activity.mainImgSizeWidth, targetYOffset * (nowYPosition + 1));
					Rect dst = new Rect(0, 0, activity.mainImgSizeWidth,
							targetYOffset);
					canvas.drawBitmap(activity.mainBitmap, src,
							dst, null);
					bitmaps[i] = bitmap;
				}
				activity.mainBitmap = Bitmap.createBitmap(
						activity.mainImgSizeWidth, activity.mainImgSizeHeight,
						Bitmap.Config.ARGB_8888);
				for (int i = 0; i < activity.defaultSize; i++) {
					activity.mainBitmap = ImageUtils.overlayBitmap(
							activity.mainBitmap, bitmaps[activity.defaultSize-1-i], 0,
							targetYOffset * i, false, activity.highQuality);
				}
				// The end time is set only when all four passes finish. The early-return and
				// undersized paths leave it unchanged.
				activity.scrambleEndTime = System.currentTimeMillis();
				activity.handler.sendEmptyMessage(14);
			}
		}
		// This thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
	}
}
