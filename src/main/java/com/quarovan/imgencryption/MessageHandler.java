/*
 * Turns the integer messages posted to activity.handler into UI changes: the waiting popup,
 * ivMain's bitmap, toasts and exit. Messages 5 and 7 show popupWaiting, while 8, 10, 11, 13, 14
 * and 19 dismiss it. Message 18 is a hint toast; 8 and 10 remove any pending 18 so it is not shown
 * once the work is done. Message 16 leads to 17, which finishes and exits.
 */
package com.quarovan.imgencryption;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler {
    private MainActivity activity;

    MessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                this.activity.showWaitingPopup();
                return;
            // On versions below KITKAT (API 19) a media-mounted broadcast is sent; otherwise only
            // the file at savePath is scanned.
            case 10:
                this.activity.handler.removeMessages(18);
                this.activity.popupWaiting.dismiss();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    MainActivity.broadcastMediaMounted(this.activity);
                } else {
                    MainActivity.scanImageFile(this.activity, this.activity.savePath);
                }
                Toast.makeText(this.activity.getApplicationContext(), "已保存到/Pictures/encryption", Toast.LENGTH_LONG).show();
                return;
            // Duration 1 equals LENGTH_LONG. Message 17 is posted after 3200 ms so the toast is
            // shown before the process exits.
            case 16:
                Toast.makeText(this.activity.activity, "您可能用了假软件，请从酷安网下载正版，程序即将退出", 1).show();
                this.activity.handler.sendEmptyMessageDelayed(17, 3200);
                return;
            case 18:
                Toast.makeText(this.activity.activity, "如果长时间不能保存，试试设置里调低一档图片分辨率", Toast.LENGTH_LONG).show();
                return;
            case 7:
                this.activity.showWaitingPopup();
                return;
            case 8:
                this.activity.handler.removeMessages(18);
                this.activity.popupWaiting.dismiss();
                return;
            case 9:
                MainActivity.refreshPreview(this.activity);
                return;
            case 11:
                this.activity.popupWaiting.dismiss();
                Toast.makeText(this.activity.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_LONG).show();
                return;
            case 12:
                this.activity.showSdDialog();
                return;
            case 14:
                this.activity.popupWaiting.dismiss();
                this.activity.ivMain.setImageBitmap(this.activity.mainBitmap);
                // Elapsed seconds are the millisecond difference divided by 1000; with
                // whole-number times, a 3500 ms difference shows as 3.
                Toast.makeText(this.activity.activity, "当前处理图片的尺寸为" + this.activity.mainImgSizeWidth + "*" + this.activity.mainImgSizeHeight
                        + " 用了" + ((this.activity.scrambleEndTime - this.activity.scrambleStartTime) / 1000) + "秒", Toast.LENGTH_LONG).show();
                return;
            case 15:
                Toast.makeText(this.activity.getApplicationContext(), "哎呀小氢保存不了这张图片呢，试试小一点的分辨率或图片质量", Toast.LENGTH_LONG).show();
                return;
            case 17:
                this.activity.finish();
                System.exit(0);
                return;
            case 19:
                this.activity.popupWaiting.dismiss();
                Toast.makeText(this.activity.activity, "图片太小辣，返回重新选择", Toast.LENGTH_LONG).show();
                return;
            // Unlike 14, which shows mainBitmap with a size and time toast, 13 only shows
            // previewBitmap.
            case 13:
                this.activity.popupWaiting.dismiss();
                this.activity.ivMain.setImageBitmap(this.activity.previewBitmap);
                return;
            default:
                return;
        }
    }
}
