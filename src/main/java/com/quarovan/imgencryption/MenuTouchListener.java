/*
 * Gives drawer items pressed feedback and actions on touch. Down paints the item with
 * item_pressed_color, and up or cancel paints it white; only up runs the item's action. Returning
 * true consumes every event, so the gesture after down keeps arriving here rather than becoming a
 * click.
 */
package com.quarovan.imgencryption;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.quarovan.imgencryption.sitting.About;
import com.quarovan.imgencryption.sitting.Sitting;

final class MenuTouchListener implements View.OnTouchListener {
    private MainActivity activity;

    MenuTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:// 手指离开屏幕
                // The settings item starts Sitting, resets btnSetting's background, saves settings
                // and finishes the main activity. The about item starts About and keeps the main
                // screen. The finish item ends the activity and the process. Release on any other
                // view only resets the color.
                switch (v.getId()) {
                    case R.id.btn_sittinged:
                        Intent i = new Intent(activity, Sitting.class);
                        activity.startActivity(i);
                        activity.btnSetting.setBackgroundResource(R.drawable.sitting);
                        activity.saveSettings();
                        activity.finish();
                        break;
                    case R.id.drag_about:
                        Intent j = new Intent(activity, About.class);
                        activity.startActivity(j);
                        break;
                    case R.id.drag_finish:
                        activity.finish();
                        System.exit(0);
                        break;
                }
                v.setBackgroundColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_DOWN:// 手指压下屏幕
                v.setBackgroundColor(activity.getResources().getColor(R.color.item_pressed_color));
                break;
            case MotionEvent.ACTION_CANCEL:// 触摸被取消
                v.setBackgroundColor(Color.WHITE);
                break;
        }
        return true;
    }
}
