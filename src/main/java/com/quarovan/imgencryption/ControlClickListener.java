/*
 * Routes clicks on the main screen's controls, keyed by view id, into changes to the shared
 * MainActivity fields and views. Popup buttons dismiss their popup and then commit or roll back a
 * value. Tab buttons swap which parameter panel is shown. Plus and minus buttons step a parameter
 * by one inside its range, move the matching seek bar and call the activity's update method. Ids
 * with no case are ignored.
 */
package com.quarovan.imgencryption;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ControlClickListener implements View.OnClickListener {
    /**
     * Package-visible so that PermissionSettingsListener and PermissionDeclineListener can reach
     * the activity through this listener.
     */
    MainActivity activity;

    ControlClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Confirming clears isFirst133 and then calls saveFirstRunFlag. Cancelling only
            // dismisses the popup and leaves isFirst133 unchanged.
            case R.id.btn_sd_sure:
                this.activity.popupSdDialog.dismiss();
                this.activity.isFirst133 = false;
                this.activity.saveFirstRunFlag();
                return;
            case R.id.btn_sd_cancel:
                this.activity.popupSdDialog.dismiss();
                return;
            case R.id.btn_color_sure_pik:
                // The typed text is read as six hex digits with an "ff" alpha prefixed, so
                // "e91e63" becomes "#ffe91e63". Malformed text, or eight digits (ten after the
                // prefix), makes parseColor throw. The catch then shows a toast and leaves
                // blurColor unchanged with the popup still open.
                String color = "#ff" + this.activity.etColor.getText().toString().trim();
                try {
                    this.activity.blurColor = Color.parseColor(color);
                    this.activity.colorPicker.setColor(this.activity.blurColor);
                    this.activity.colorPicker.setNewCenterColor(this.activity.blurColor);
                    // colorCache keeps the last accepted color so the cancel button of the color
                    // popup can restore it.
                    this.activity.colorCache = this.activity.blurColor;
                    this.activity.popupColorPick.dismiss();
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.activity.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
            case R.id.btn_color_cancel_pik:
                this.activity.popupColorPick.dismiss();
                return;
            case R.id.btn_color_pik:
                this.activity.showColorPickPopup();
                return;
            // Cancel restores blurColor from colorCache, undoing any color chosen since the last
            // commit. It brings the control bar back and passes the change on through
            // updateBlurColor.
            case R.id.btn_color_cancel:
                this.activity.blurColor = this.activity.colorCache;
                this.activity.popupColor.dismiss();
                this.activity.llControl.setVisibility(View.VISIBLE);
                MainActivity.updateBlurColor(this.activity, null);
                return;
            // Confirm keeps whatever blurColor the popup set and only closes it and shows
            // llControl again.
            case R.id.btn_color_sure:
                this.activity.popupColor.dismiss();
                this.activity.llControl.setVisibility(View.VISIBLE);
                return;
            // mySong is replaced by the trimmed text, which may be empty, and shown in tvMySong.
            case R.id.btn_song_sure_pik:
                this.activity.popupSong.dismiss();
                this.activity.mySong = this.activity.etSong.getText().toString().trim();
                this.activity.tvMySong.setText(this.activity.mySong);
                return;
            case R.id.btn_song_cancel_pik:
                this.activity.popupSong.dismiss();
                return;
            case R.id.tv_my_song:
                this.activity.showSongPopup();
                return;
            // Both the ti2 item and the iv_choose_j image start picking. While isFirstPem is set,
            // a non-cancelable dialog comes first. Each of its buttons clears isFirstPem, so later
            // taps go straight to pickImage.
            case R.id.ti2:
            case R.id.iv_choose_j:
                if (this.activity.isFirstPem) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
                    builder.setTitle("权限申请").setMessage("软件打开图片要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略").setPositiveButton("去设置", new PermissionSettingsListener(this)).setNegativeButton("忽略", new PermissionDeclineListener(this));
                    builder.setCancelable(false);
                    builder.show();
                    return;
                }
                this.activity.pickImage();
                return;
            // Each tab case follows the same steps. It resets all icons and sets this tab's "down"
            // icon. It colours its label 0xFFE91E63, hides the other panels and shows this one
            // with its current value.
            case R.id.iv_main_hight:
                this.activity.updateIcons();
                this.activity.ivMainHeight.setImageResource(R.drawable.main_hight_down);
                this.activity.tvTab4.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llMainHeight.setVisibility(View.VISIBLE);
                this.activity.tvMainHeightShow.setText("" + this.activity.mainImgShowHeight);
                return;
            case R.id.iv_main_width:
                this.activity.updateIcons();
                this.activity.ivMainWidth.setImageResource(R.drawable.main_width_down);
                this.activity.tvTab3.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llMainWidth.setVisibility(View.VISIBLE);
                this.activity.tvMainWidthShow.setText("" + this.activity.mainImgShowWidth);
                return;
            case R.id.iv_round:
                this.activity.updateIcons();
                this.activity.ivRound.setImageResource(R.drawable.round_down);
                this.activity.tvTab2.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llRound.setVisibility(View.VISIBLE);
                this.activity.tvRoundShow.setText("" + ((int) this.activity.roundPx));
                return;
            case R.id.iv_title_hight:
                this.activity.updateIcons();
                this.activity.ivTitleHeight.setImageResource(R.drawable.title_hight_down);
                this.activity.tvTab1.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llTitleHeight.setVisibility(View.VISIBLE);
                this.activity.tvTitleHeightShow.setText("" + this.activity.titleHeight);
                return;
            case R.id.iv_blur:
                this.activity.updateIcons();
                this.activity.ivBlur.setImageResource(R.drawable.blur_down);
                this.activity.tvTab5.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llBlur.setVisibility(View.VISIBLE);
                this.activity.tvBlurShow.setText("" + ((int) this.activity.radius));
                return;
            // Switches the bottom area to the image section: it hides the parameter panels and
            // llParam and shows llImage. It dims tvParam to translucent white 0x88FFFFFF and
            // highlights tvImage.
            case R.id.tv_image:
                this.activity.hideControlPanels();
                this.activity.llParam.setVisibility(View.GONE);
                this.activity.llImage.setVisibility(View.VISIBLE);
                this.activity.tvParam.setTextColor(0x88FFFFFF);
                this.activity.tvImage.setTextColor(0xFFE91E63);
                return;
            // tp1 to tp5 repeat the tab steps of the icon cases: tp1 is title height, tp2 round,
            // tp3 main width, tp4 main height and tp5 blur.
            case R.id.tp5:
                this.activity.updateIcons();
                this.activity.ivBlur.setImageResource(R.drawable.blur_down);
                this.activity.tvTab5.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llBlur.setVisibility(View.VISIBLE);
                this.activity.tvBlurShow.setText("" + ((int) this.activity.radius));
                return;
            case R.id.tp3:
                this.activity.updateIcons();
                this.activity.ivMainWidth.setImageResource(R.drawable.main_width_down);
                this.activity.tvTab3.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llMainWidth.setVisibility(View.VISIBLE);
                this.activity.tvMainWidthShow.setText("" + this.activity.mainImgShowWidth);
                return;
            case R.id.tp4:
                this.activity.updateIcons();
                this.activity.ivMainHeight.setImageResource(R.drawable.main_hight_down);
                this.activity.tvTab4.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llMainHeight.setVisibility(View.VISIBLE);
                this.activity.tvMainHeightShow.setText("" + this.activity.mainImgShowHeight);
                return;
            case R.id.tp1:
                this.activity.updateIcons();
                this.activity.ivTitleHeight.setImageResource(R.drawable.title_hight_down);
                this.activity.tvTab1.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llTitleHeight.setVisibility(View.VISIBLE);
                this.activity.tvTitleHeightShow.setText("" + this.activity.titleHeight);
                return;
            case R.id.tp2:
                this.activity.updateIcons();
                this.activity.ivRound.setImageResource(R.drawable.round_down);
                this.activity.tvTab2.setTextColor(0xFFE91E63);
                this.activity.hideControlPanels();
                this.activity.llRound.setVisibility(View.VISIBLE);
                this.activity.tvRoundShow.setText("" + ((int) this.activity.roundPx));
                return;
            // The reverse switch to the parameter section; it also hides colorScroll.
            case R.id.tv_param:
                this.activity.llImage.setVisibility(View.GONE);
                this.activity.llParam.setVisibility(View.VISIBLE);
                this.activity.colorScroll.setVisibility(View.GONE);
                this.activity.tvImage.setTextColor(0x88FFFFFF);
                this.activity.tvParam.setTextColor(0xFFE91E63);
                return;
            // titleHeight rises by one while it is at least 0 and below screenHeight -
            // mainImgShowHeight. For example, with 1920 and 1500 it stops at 420. Its seek bar
            // progress equals titleHeight with no offset.
            case R.id.tv_title_hight_plus:
                if (this.activity.titleHeight >= 0) {
                    if (this.activity.titleHeight < this.activity.screenHeight - this.activity.mainImgShowHeight) {
                        this.activity.titleHeight++;
                        this.activity.titleHeightSeek.setProgress(this.activity.titleHeight);
                        this.activity.updateTitleHeight(this.activity.titleHeight);
                        return;
                    }
                    return;
                }
                return;
            // titleHeight falls by one while it is above 0 and still within the same upper bound,
            // so it stops at 0.
            case R.id.tv_title_hight_less:
                if (this.activity.titleHeight > 0 && this.activity.titleHeight <= this.activity.screenHeight - this.activity.mainImgShowHeight) {
                    this.activity.titleHeight--;
                    this.activity.titleHeightSeek.setProgress(this.activity.titleHeight);
                    this.activity.updateTitleHeight(this.activity.titleHeight);
                    return;
                }
                return;
            // The main height seek bar is offset by 10: progress = mainImgShowHeight - 10, which
            // HeightSeekBarListener undoes by adding 10. Growth stops once the height reaches
            // screenHeight - titleHeight.
            case R.id.tv_main_hight_plus:
                if (this.activity.mainImgShowHeight > 0 && this.activity.mainImgShowHeight < this.activity.screenHeight - this.activity.titleHeight) {
                    this.activity.mainImgShowHeight++;
                    this.activity.mainHeightSeek.setProgress(this.activity.mainImgShowHeight - 10);
                    this.activity.updateMainHeight(this.activity.mainImgShowHeight);
                    return;
                }
                return;
            // Decrease stops at 10, the height for seek progress 0. For example, 11 becomes 10
            // with progress 0.
            case R.id.tv_main_hight_less:
                if (this.activity.mainImgShowHeight > 10 && this.activity.mainImgShowHeight <= this.activity.screenHeight - this.activity.titleHeight) {
                    this.activity.mainImgShowHeight--;
                    this.activity.mainHeightSeek.setProgress(this.activity.mainImgShowHeight - 10);
                    this.activity.updateMainHeight(this.activity.mainImgShowHeight);
                    return;
                }
                return;
            // Width is kept between 300 and screenWidth, and the seek bar progress is width - 300,
            // undone by WidthSeekBarListener. For example, width 1080 shows as progress 780.
            case R.id.tv_main_width_plus:
                if (this.activity.mainImgShowWidth >= 300 && this.activity.mainImgShowWidth < this.activity.screenWidth) {
                    this.activity.mainImgShowWidth++;
                    this.activity.mainWidthSeek.setProgress(this.activity.mainImgShowWidth - 300);
                    this.activity.updateMainWidth(this.activity.mainImgShowWidth);
                    return;
                }
                return;
            case R.id.tv_main_width_less:
                if (this.activity.mainImgShowWidth > 300 && this.activity.mainImgShowWidth <= this.activity.screenWidth) {
                    this.activity.mainImgShowWidth--;
                    this.activity.mainWidthSeek.setProgress(this.activity.mainImgShowWidth - 300);
                    this.activity.updateMainWidth(this.activity.mainImgShowWidth);
                    return;
                }
                return;
            // The corner radius steps by 1 between 0 and half of screenWidth, and only once
            // sourceBitmap exists. The seek progress is the radius truncated to int.
            case R.id.tv_round_plus:
                double border = this.activity.screenWidth / 2;
                if (this.activity.sourceBitmap != null && this.activity.roundPx >= 0.0f && this.activity.roundPx < border) {
                    this.activity.roundPx += 1.0f;
                    this.activity.roundSeek.setProgress((int) this.activity.roundPx);
                    this.activity.updateRoundPreview(this.activity.roundPx);
                    return;
                }
                return;
            // Same gate as the plus button, with 0 as the lower stop.
            case R.id.tv_round_less:
                double border2 = this.activity.screenWidth / 2;
                if (this.activity.sourceBitmap != null && this.activity.roundPx > 0.0f && this.activity.roundPx <= border2) {
                    this.activity.roundPx -= 1.0f;
                    this.activity.roundSeek.setProgress((int) this.activity.roundPx);
                    this.activity.updateRoundPreview(this.activity.roundPx);
                    return;
                }
                return;
            case R.id.tv_blur_plus:
                // lastClickTime holds the time of the last accepted step. Taps within 317 ms of it
                // are dropped because each step reruns the blur. The time is updated even when the
                // radius is already at its limit.
                if (System.currentTimeMillis() - this.activity.lastClickTime > 317) {
                    this.activity.lastClickTime = System.currentTimeMillis();
                    // The radius stays within 0 to 50, so 49 becomes 50 and further taps change
                    // nothing. The number and bar move even without a blur source. applyBlur and
                    // refreshPreview run only when a blur source exists and onlyColor is off.
                    if (this.activity.radius < 50.0f && 0.0f <= this.activity.radius) {
                        this.activity.radius += 1.0f;
                        this.activity.tvBlurShow.setText("" + ((int) this.activity.radius));
                        this.activity.blurSeek.setProgress((int) this.activity.radius);
                        if (MainActivity.getBlurSource(this.activity) != null && !this.activity.onlyColor) {
                            MainActivity.applyBlur(this.activity, MainActivity.getBlurSource(this.activity));
                            MainActivity.refreshPreview(this.activity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Same 317 ms gate and the same blur steps as the plus button, stopping at 0.
            case R.id.tv_blur_less:
                if (System.currentTimeMillis() - this.activity.lastClickTime > 317) {
                    this.activity.lastClickTime = System.currentTimeMillis();
                    if (this.activity.radius <= 50.0f && 0.0f < this.activity.radius) {
                        this.activity.radius -= 1.0f;
                        this.activity.blurSeek.setProgress((int) this.activity.radius);
                        this.activity.tvBlurShow.setText("" + ((int) this.activity.radius));
                        if (MainActivity.getBlurSource(this.activity) != null && !this.activity.onlyColor) {
                            MainActivity.applyBlur(this.activity, MainActivity.getBlurSource(this.activity));
                            MainActivity.refreshPreview(this.activity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Opens the color popup and hides colorScroll and llControl; llControl comes back
            // through either btn_color_sure or btn_color_cancel.
            case R.id.iv_colors:
                this.activity.showColorPopup();
                this.activity.colorScroll.setVisibility(View.GONE);
                this.activity.llControl.setVisibility(View.GONE);
                return;
            // Opens the drawer from its start edge.
            case R.id.iv_title:
                this.activity.drawerLayout.openDrawer(Gravity.START);
                return;
            default:
                return;
        }
    }
}
