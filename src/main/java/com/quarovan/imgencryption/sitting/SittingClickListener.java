/*
 * Dispatches clicks on Sitting's back icon, four resolution buttons and two quality buttons by
 * view id, writing directly into Sitting's package-private fields and images. Resolution clicks
 * clear all four images, mark the chosen one and set picHd to 1, 2, 3 or 4, but save nothing until
 * the screen is left. Quality clicks swap the pair of images, set isHighQuality and save at once
 * through saveSettings. That save also stores the current picHd.
 */
package com.quarovan.imgencryption.sitting;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarovan.imgencryption.R;

final class SittingClickListener implements OnClickListener {
	private Sitting sitting;

	SittingClickListener(Sitting sitting) {
		this.sitting = sitting;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sitting_back:
			// Saves, opens MainActivity and finishes Sitting, just like the back key.
			sitting.returnToMain();
			break;
		// 非高清
		case R.id.iv_720:
			sitting.resetQualitySelection();
			sitting.image720.setImageResource(R.drawable.m720_down);
			sitting.picHd = 1;
			break;
		case R.id.iv_1080:
			sitting.resetQualitySelection();
			sitting.image1080.setImageResource(R.drawable.m1080_down);
			sitting.picHd = 2;
			break;
		// 高清
		case R.id.iv_1440:
			sitting.resetQualitySelection();
			sitting.image1440.setImageResource(R.drawable.m1440_down);
			sitting.picHd = 3;
			break;
		case R.id.iv_2160:
			sitting.resetQualitySelection();
			sitting.image2160.setImageResource(R.drawable.m2160_down);
			sitting.picHd = 4;
			break;

		// 是否保持原图质量
		case R.id.iv_high_quality:
			sitting.lowQualityImage.setImageResource(R.drawable.low_quality);
			sitting.highQualityImage.setImageResource(R.drawable.high_quality_down);
			sitting.isHighQuality = true;
			// Saving here writes every field, not just isHighQuality.
			sitting.saveSettings();
			break;
		case R.id.iv_low_qualityed:
			sitting.lowQualityImage.setImageResource(R.drawable.low_quality_down);
			sitting.highQualityImage.setImageResource(R.drawable.high_quality);
			sitting.isHighQuality = false;
			sitting.saveSettings();
			break;
		}
	}

}
