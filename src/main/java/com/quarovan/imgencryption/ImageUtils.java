/*
 * Holds static bitmap and path helpers for the main screen: status bar height, MD5 hex, a
 * separable box blur, corner rounding, decoding from a file or a Uri, scaling, overlaying and
 * temp-file paths. Blurring works on one int array of packed ARGB pixels, filtered along rows and
 * then columns. An instance holds the MainActivity so that colour wheel changes can be written
 * into it and the preview redrawn.
 */
package com.quarovan.imgencryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 图片与文件的工具方法；实例是调色盘的监听器，转动调色盘时按新颜色重画预览卡片。
 */
public final class ImageUtils implements ColorPicker.OnColorChangedListener {
    private MainActivity activity;

    ImageUtils(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
        // The colour is stored on the activity before the redraw call, which receives only the
        // activity and null.
        activity.blurColor = color;
        MainActivity.updateBlurColor(activity, null);
    }

    // 状态栏高度，取系统的 status_bar_height，没有时为 0
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    // 小写十六进制的 MD5
    public static String md5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always prints two
                // digits; byte -1 becomes 255 and prints "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Box blur of the given radius, run twice over rows and columns. With reuse the result is
     * written back into a mutable bitmap, otherwise into a copy.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, boolean reuse) {
        // The bitmap is reused only when the caller asks for it and it is mutable; otherwise a
        // mutable ARGB_8888 copy is made and the input is left untouched.
        Bitmap result = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the result unblurred, which is still a copy unless it was
        // reused.
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each direction gets two box passes, and two boxes convolved give a triangle-shaped
        // kernel that is smoother than a single box.
        for (int pass = 0; pass < 2; pass++) {
            // For rows, each of the h lines holds w pixels 1 apart, and lines start w apart. For
            // columns the roles swap: each of the w lines holds h pixels w apart, and lines start
            // 1 apart.
            boxBlur(pixels, w, h, 1, w, radius);
            boxBlur(pixels, h, w, w, 1, radius);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // 沿一个方向做盒式模糊：lines 条线，每条 length 个像素，step 为线内步长，lineStep 为线间步长
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        // Each line is copied first, so every average reads the line's original values rather than
        // neighbours already overwritten earlier in the same line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends, so n shrinks near the edges. With radius 2
                // and length 10, i=0 averages k=0..2 (n=3) and i=5 averages k=3..7 (n=5). Each
                // pixel costs up to 2*radius+1 reads.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift reads alpha as 0..255; a signed shift would make an
                    // opaque alpha negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel, and every average stays within 0..255,
                // so the four channels never spill into each other when packed.
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    // 圆角：返回新图，四角透明
    public static Bitmap roundBitmapCorners(Bitmap bitmap, float roundPx, Boolean highQuality) {
        // Both configs keep alpha, which the transparent corners need. highQuality is a Boolean,
        // so it is unboxed here.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source under the rounded rectangle. The rectangle matches the
        // source size, so CLAMP never has to extend past the source edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                roundPx, roundPx, paint);
        return output;
    }

    private static BitmapFactory.Options decodeOptions(Boolean highQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha and uses half the bytes per pixel of ARGB_8888.
        options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return options;
    }

    public static Bitmap decodeFile(String path, Boolean highQuality) {
        // BitmapFactory.decodeFile returns null when the file can't be read or decoded, whereas
        // decodeUri throws in that case.
        return BitmapFactory.decodeFile(path, decodeOptions(highQuality));
    }

    // 打不开或不是图片时抛出异常
    public static Bitmap decodeUri(Context context, Uri uri, Boolean highQuality) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions(highQuality));
        in.close();
        if (bitmap == null) {
            throw new IOException("无法读取这张图片：" + uri);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        // The double sizes are truncated toward zero (359.9 becomes 359), and filtering is on for
        // a smoother result.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    // 把 overlay 画在 base 的 (x, y) 处并返回 base
    public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay, int x, int y, boolean antiAlias, Boolean highQuality) {
        // This draws into base itself, so base must be mutable; the return value is that same
        // object.
        new Canvas(base).drawBitmap(overlay, x, y, new Paint(antiAlias ? Paint.ANTI_ALIAS_FLAG : 0));
        return base;
    }

    // 临时文件夹，分享图与裁剪结果都在这里
    public static String getTempDir() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.quarovan.imgencryption/.temp";
    }

    // 裁剪界面输出的文件
    public static String getHandleBackPath() {
        return getTempDir() + "/.imagehandlebackh";
    }
}
