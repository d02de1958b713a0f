package com.evrovo.yyb.framework.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    public static Bitmap compress(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 （100表示不压缩，0表示压缩到最小）
        int quality = 90;
        // The check divides before comparing, so the loop runs only while the output is at least
        // 501 KB. From 90 the quality drops by 10 each pass; it stops once the quality would go
        // below 0.
        while (baos.toByteArray().length / 1024 > 500 && quality >= 0) {    //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;//每次都减少10
        }

        // This logs the quality after the last decrement, not the one that was used.
        Log.e("compressImage", ""+quality);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the final JPEG bytes, so the returned bitmap is a new object with any
        // transparency lost.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

}
