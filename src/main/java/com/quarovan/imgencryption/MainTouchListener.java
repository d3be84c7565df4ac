/*
 * Handles touches on the main screen's buttons and image. On press it swaps in the "down" artwork,
 * and on release or cancel it restores the normal artwork. Save, share and wallpaper share one
 * lastClickTime throttle and start their own worker threads only when mainBitmap exists. A
 * press-and-release on the main image is timed through lastActionTime. The choose button shows a
 * permission dialog only while isFirstPem is true.
 */
package com.quarovan.imgencryption;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class MainTouchListener implements View.OnTouchListener {
	MainActivity activity;
	
	MainTouchListener(MainActivity activity) {
		this.activity=activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		//按下动画
		case MotionEvent.ACTION_DOWN:
			switch(v.getId()){
			case R.id.btn_save:
				activity.btnSave.setImageResource(R.drawable.save_down);
				break;
			case R.id.btn_share:
				activity.btnShare.setImageResource(R.drawable.share_down);
				break;
			case R.id.btn_wallpaper:
				activity.btnWallpaper.setImageResource(R.drawable.wallpaper_down);
				break;
			case R.id.iv_main:
				// Records the press time; the release of the main image compares against it to
				// decide how long it was held.
				activity.lastActionTime=System.currentTimeMillis();
				break;
			}
			break;
		//松开动画&执行保存
		case MotionEvent.ACTION_UP:
			switch(v.getId()){
			case R.id.btn_save:
				// The normal artwork is restored before the throttle check, so the button visually
				// releases even when the tap is refused.
				activity.btnSave.setImageResource(R.drawable.save);
				// lastClickTime is the shared timestamp for save, share and wallpaper. Any tap within
				// 2017 ms of the previous one is refused.
				if(System.currentTimeMillis()-activity.lastClickTime>2017){
					activity.lastClickTime=System.currentTimeMillis();
					// With no image yet there is nothing to save. The tap still counts toward the
					// throttle, because lastClickTime was already updated.
					if(activity.mainBitmap!=null){
						new SaveThread(this).start();
					}
					else{
						Toast.makeText(activity.getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息下吧~", Toast.LENGTH_SHORT).show();
					// A refused tap also moves lastClickTime, so repeated taps keep being refused
					// until 2017 ms pass with no tap.
					activity.lastClickTime=System.currentTimeMillis();
				}
				break;
			case R.id.btn_share:
				activity.btnShare.setImageResource(R.drawable.share);
				if(System.currentTimeMillis()-activity.lastClickTime>2017){
					activity.lastClickTime=System.currentTimeMillis();
					if(activity.mainBitmap!=null){
						new ShareThread(this).start();
					}
					else{
						Toast.makeText(activity.getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息下吧~", Toast.LENGTH_SHORT).show();
					activity.lastClickTime=System.currentTimeMillis();
				}
				break;
			case R.id.btn_wallpaper:
				activity.btnWallpaper.setImageResource(R.drawable.wallpaper);
				if(System.currentTimeMillis()-activity.lastClickTime>2017){
					activity.lastClickTime=System.currentTimeMillis();
					if(activity.mainBitmap!=null){
						new WallpaperThread(this).start();
					}
					else{
						Toast.makeText(activity.getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息下吧~", Toast.LENGTH_SHORT).show();
					activity.lastClickTime=System.currentTimeMillis();
				}
				break;
			case R.id.iv_main:
				// 按住10680毫秒以上松开时打开History
				if(System.currentTimeMillis()-activity.lastActionTime<10680){
					activity.pickImage();
				}
				else{
					Intent intent=new Intent(activity, History.class);
					activity.startActivity(intent);
				}
				break;
			case R.id.iv_choose_main:
				// Both dialog buttons clear isFirstPem, so the dialog appears at most once before
				// it is answered. Only the negative button goes straight on to pickImageForCrop.
				if(activity.isFirstPem==true){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
					builder.setTitle("权限申请")
					.setMessage("软件打开图片需要手机里的存储卡权限，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略")
					.setPositiveButton("去设置", new PermissionPositiveListener(this))
					.setNegativeButton("忽略",new PermissionNegativeListener(this));
					builder.setCancelable(false);
					builder.show();
				}
				else{
					activity.pickImageForCrop();
				}
				break;
			}
			break;
			//以防松手滑动到其他位置导致动画不回弹
		case MotionEvent.ACTION_CANCEL:
			switch(v.getId()){
			case R.id.btn_save:
				activity.btnSave.setImageResource(R.drawable.save);
				break;
			case R.id.btn_share:
				activity.btnShare.setImageResource(R.drawable.share);
				break;
			case R.id.btn_wallpaper:
				activity.btnWallpaper.setImageResource(R.drawable.wallpaper);
				break;
			}
			break;
		default:
			break;
		}
		// Returning true claims the gesture, so this listener also receives the UP or CANCEL that
		// follows each DOWN it handled.
		return true;
	}
}
