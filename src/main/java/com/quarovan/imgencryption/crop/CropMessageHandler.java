/*
 * A handler on the main looper for the crop screen, so worker threads can send it messages.
 * Message 1001 shows the ll_crop panel and highlights the icon matching the current aspectX and
 * aspectY. Messages 1002 and 1003 each show a long toast; any other message is ignored.
 */
package com.quarovan.imgencryption.crop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quarovan.imgencryption.R;

class CropMessageHandler extends Handler {
    private final CropHActivity activity;

    CropMessageHandler(CropHActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1001) {
            activity.findViewById(R.id.ll_crop).setVisibility(View.VISIBLE);
            AspectClickListener.select(activity,
                    AspectClickListener.indexOf(activity.aspectX, activity.aspectY));
        } else if (msg.what == 1002) {
            toast("图片缩放失败，已保存原图");
        } else if (msg.what == 1003) {
            toast("保存失败，请检查存储卡");
        }
    }

    private void toast(String text) {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
