package com.belvitec.library.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 处理Bitmap 需要放在非UI线程
 */
public final class BitmapUtils {

    /**
     * Returns 1 when both sizes are 0 or the image already fits. Example: a 2000x1000 image with a
     * 400x200 request gives halves of 1000x500. At 1, 1000>400 and 500>200, so it becomes 2. At 2,
     * 500>400 and 250>200, so it becomes 4. At 4, 250 is not above 400, so it stops at 4 and
     * decodes 500x250.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth != 0 || reqHeight != 0) {
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * 根据目标宽高计算最优采样率的方式解码大图
     * 将解码的Bitmap缩小到合适的大小
     *
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return decoded bitmap that is scaled down if above the requested sizes
     */
    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        /**
         * 设置为true，会立即返回null，但是可以把Bitmap的宽高和defaultDensity等参数讲options.outWidth,
         * options.outHeight和options.outDensity
         * 获取到上层对象中，供后续操作。
         * 此时并没有将图片读取到内存中，可以有效减少内存开销。
         * 当设为false时，则反之
         */
        options.inJustDecodeBounds = true;

        //BitmapFactory用于解码Bitmap时，默认的Density为当前AppContext的Density,如mdpi的为160
        BitmapFactory.decodeResource(resources, resId, options);

        //此时的options中，已经将宽高等信息写入其中，此时便可以根据宽高来进行缩放。
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be cleared, or the second decode again returns null with only the bounds filled.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
