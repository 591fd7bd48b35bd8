/*
 * Shrinks an image, given either as a file or as an in-memory Bitmap, into a result file. A
 * Builder holds the source, the destination and a CompressSize of KB thresholds. build() wraps the
 * Builder, and compress() sends the work to compressFile or compressBitmap. Both paths use one
 * decision table. From the short:long side ratio, the long side and the source size in KB, they
 * pick new dimensions and a KB target maxSize, or decide to keep the image as it is. The file path
 * decodes through getBitmap and applies the EXIF rotation before writeBitmap encodes; the Bitmap
 * path scales the bitmap directly.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.galravo.base.log.CLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressUtil {

    /**
     * 图片压缩体积参数，单位k
     */
    public static class CompressSize{
        /**
         * All four values are in KB. firstMinSize is the size below which nothing is compressed,
         * and the floor for maxSize in the two near-square branches that use it. A near-square
         * image with a long side under 1664 is kept as it is while it is smaller than
         * firstMaxSize; otherwise firstMaxSize scales its target.
         */
        public long firstMaxSize = 350;
        /**
         * Applies only to ratios in (0.5, 0.5625] with a long side under 1280: such images smaller
         * than this are kept unchanged.
         */
        public long secondMaxSize = 400;
        public long firstMinSize = 200;
        /**
         * Floor for maxSize in every branch that does not floor at firstMinSize.
         */
        public long secondMinSize = 220;

        /**
         * Arguments are positional in the order firstMax, secondMax, firstMin, secondMin, all long
         * KB values.
         */
        public static CompressSize build(long firstMaxSize,long secondMaxSize,long firstMinSize,long secondMinSize)
        {
           CompressSize size = new CompressSize();
           size.firstMaxSize = firstMaxSize;
           size.secondMaxSize = secondMaxSize;
           size.firstMinSize = firstMinSize;
           size.secondMinSize = secondMinSize;
           return size;
        }
        /**
         * Default shared by every Builder that is not given its own size. It is a mutable public
         * static, so changing its fields changes the defaults for all later compressions.
         */
        public static CompressSize cSize = new CompressSize();
    }

    /**
     * 构建压缩类
     */
    public static class Builder {
        private File inputFile;
        private Bitmap inputBitmap;
        /**
         * Set by whichever constructor ran; compress() reads it to choose the path, and the input
         * field of the other path stays null.
         */
        private final boolean isBitmap;
        private final File resultFile;
        private CompressSize size = CompressSize.cSize;

        /**
         * 构造方法
         * @param file 要压缩的原始图片
         * @param resultFile 压缩结果存放文件
         */
        public Builder(File file,File resultFile)
        {
            this.inputFile = file;
            this.resultFile = resultFile;
            isBitmap = false;
        }

        /**
         * 构造方法
         * @param bitmap 要压缩的图片
         * @param resultFile 压缩结果存放文件
         */
        public Builder(Bitmap bitmap,File resultFile)
        {
            this.inputBitmap = bitmap;
            this.resultFile = resultFile;
            isBitmap = true;
        }

        /**
         * 设置压缩目标大小，为null时使用默认值
         * @param size CompressSize
         * @return Builder
         */
        public Builder setSize(CompressSize size)
        {
            // A null argument keeps the current size, which is the shared default unless an
            // earlier call replaced it.
            if(size != null)
            {
                this.size = size;
            }
            return this;
        }

        /**
         * 构建压缩类
         * @return CompressUtil
         */
        public CompressUtil build()
        {
            // The new object keeps this Builder by reference, so a setSize call made after build()
            // still affects compress().
            return new CompressUtil(this);
        }

    }

    private final Builder builder;

    private CompressUtil(Builder builder)
    {
        this.builder = builder;
    }

    /**
     * 开始压缩
     *
     * @return 压缩成功返回true
     */
    public boolean compress()
    {
        // Any exception from either path, including runtime ones such as a null input, ends as
        // false instead of propagating.
        try {
            if(builder.isBitmap){
                return compressBitmap(builder.inputBitmap,builder.resultFile,builder.size);
            }else {
                return compressFile(builder.inputFile,builder.resultFile,builder.size);
            }
        }catch (Exception e)
        {
            return false;
        }

    }

    /**
     * 压缩文件
     *
     * @param oriFile  原图文件
     * @param comFile  压缩后图片文件
     * @return 压缩成功返回true
     */
    private boolean compressFile(File oriFile, File comFile,CompressSize size) {
        boolean isSuccess;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Opening the output creates or truncates comFile before any size decision, so the
            // unchanged path can copy into the same stream.
            inputStream = new FileInputStream(oriFile);
            outputStream = new FileOutputStream(comFile);

            //单位为k
            double maxSize = size.firstMinSize;
            //照片被旋转的角度
            int orientation = getImageOrientation(oriFile.getAbsolutePath());
            // Width and height come from StImageUtil.getImageWH; the EXIF angle read above is
            // applied only later, to the decoded bitmap.
            int[]wh = StImageUtil.getImageWH(oriFile.getAbsolutePath());
            int w = wh[0];
            int h = wh[1];
            // Odd dimensions are rounded up by one, so 1079×1921 is treated as 1080×1922 in all
            // the ratio, halving and area arithmetic below.
            if(w%2==1)
                w+=1;
            if(h%2==1)
                h+=1;
            //压缩后的宽高
            int newW = w;
            int newH = h;
            //不小于firstMinSize的文件考虑压缩
            float fileSize = oriFile.length()/1024f;
            boolean needCompress = fileSize >= size.firstMinSize;

            if (needCompress) {
                // 缩放比,由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
                int minWH = Math.min(w,h);
                int maxWH = Math.max(w,h);

                double standardL = Math.pow(1664D, 2);

                //短边:长边大于0.5625小于等于1
                if (minWH / (double) maxWH <= 1 && minWH / (double) maxWH > 0.5625) {
                    if (maxWH < 1664) {
                        if(fileSize < size.firstMaxSize) // 小于firstMaxSize不压缩
                        {
                            needCompress = false;
                        }else{
                            // For example 1200×1600 at 500 KB with the defaults: 1,920,000 /
                            // 2,768,896 × 350 ≈ 242.7 KB, above the 200 floor, at full resolution.
                            maxSize = w*h/standardL * size.firstMaxSize;//新图的长宽乘压缩系数，得到本次的压缩结果
                            if(maxSize < size.firstMinSize )//最小不能小于firstMinSize
                                maxSize = size.firstMinSize ;
                        }
                    } else if (maxWH >= 1664 && maxWH < 4990) {
                        // Both sides are halved: 3000×4000 becomes 1500×2000, and 3,000,000 /
                        // 6,225,025 × 300 ≈ 144.6 KB is raised to the 200 KB floor.
                        newW = minWH / 2;
                        newH = maxWH / 2;
                        maxSize = newW * newH / Math.pow(2495D, 2) * 300;
                        if(maxSize < size.firstMinSize) //最小不能小于firstMinSize
                            maxSize = size.firstMinSize ;
                    } else if (maxWH >= 4990 && maxWH < 10240) {
                        // Both sides are quartered: 6000×8000 becomes 1500×2000, and 3,000,000 /
                        // 6,553,600 × 300 ≈ 137.3 KB is raised to 220.
                        newW = minWH / 4;
                        newH = maxWH / 4;
                        maxSize = newW * newH / Math.pow(2560D, 2) * 300;
                        if(maxSize < size.secondMinSize) //最小不能小于secondMinSize
                            maxSize = size.secondMinSize;
                    } else {
                        // A long side of 10240 or more is scaled to 1280: 8000×12000 gives scale
                        // 9.375 and 853×1280, whose target of about 50 KB is raised to 220.
                        float scale = maxWH / 1280f;
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        maxSize = newW * newH / Math.pow(2560D, 2) * 300;
                        if(maxSize < size.secondMinSize)//最小不能小于secondMinSize
                            maxSize = size.secondMinSize;
                    }
                }
                //短边:长边大于0.5小于等于0.5625的图压缩
                else if (minWH / (double) maxWH <= 0.5625 && minWH / (double) maxWH > 0.5) {
                    // Both conditions are needed to skip; a long side under 1280 at secondMaxSize
                    // KB or more is still re-encoded, at scale 1.
                    if(maxWH < 1280 && fileSize < size.secondMaxSize)//maxWH小于1280且小于secondMaxSize的不压缩
                    {
                        needCompress = false;
                    }else{
                        float scale;
                        // The integer division is 0 exactly when maxWH < 1280, and scale 1 then
                        // keeps the image from being enlarged.
                        if (maxWH / 1280 == 0) {
                            scale = 1;
                        } else {
                            scale = maxWH / 1280f;
                        }
                        // 1080×1920 gives scale 1.5, then 720×1280, and 921,600 / 3,686,400 × 400
                        // = 100 KB, raised to 220.
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        maxSize = newW * newH / 3686400D * 400;
                        if(maxSize < size.secondMinSize)
                            maxSize = size.secondMinSize;
                    }
                }
                //短边:长边不小于0.3125的图压缩，短边缩放到1280
                else if (!(minWH / (double) maxWH < 0.3125)) {
                    // The scale works out to minWH / 1280, so the short-side target is about 1280
                    // and maxSize stays near 500 KB. For example 1000×2500 (ratio 0.4) gives
                    // longSide 3200, scale 0.78125, a 1280×3200 target and maxSize 500.
                    double longSide = 1280D / (minWH / (double) maxWH);
                    float scale = (float) (maxWH / longSide);
                    newW = (int) (minWH / scale);
                    newH = (int) (maxWH / scale);
                    maxSize = newW * newH / (longSide * 1280D) * 500;
                    if(maxSize < size.secondMinSize)
                        maxSize = size.secondMinSize;
                }
                //短边:长边小于0.3125的图压缩
                else if (minWH / (double) maxWH < 0.3125) {
                    // A short side over 400 is scaled to 400, and the target grows with the scale:
                    // 800×4000 at 600 KB gives scale 2, 400×2000 and maxSize 1200 KB. Short sides
                    // of 400 or less are kept unchanged.
                    if(minWH > 400)
                    {
                        float scale = minWH / 400f;
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        maxSize = oriFile.length() / 1024D * (scale);
                        if(maxSize < size.secondMinSize)
                            maxSize = size.secondMinSize;
                    }else{
                        needCompress = false;
                    }

                }
            }

            if(needCompress)
            {
                // getBitmap decodes toward newW as the short side and newH as the long side. The
                // result is rotated by the EXIF angle and then encoded against maxSize;
                // writeBitmap recycles the rotated bitmap.
                writeBitmap(rotatingImage(orientation, getBitmap(oriFile, newW, newH)), maxSize,outputStream);
            }else {
                // Images below the thresholds go through StFileUtil.copyFile from the still-unread
                // input stream, so no rotation, scaling or re-encoding happens.
                StFileUtil.copyFile(inputStream,outputStream);
            }

            outputStream.flush();
            // Success is set before closing, so a failure while closing is only logged and the
            // result stays true.
            isSuccess = true;
            try {
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                CLog.e("compress error:" + e.getMessage());
            }
        } catch (Exception e) {
            // A failure while opening, measuring, decoding or writing lands here; each stream that
            // was opened is closed and false is returned.
            isSuccess = false;
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return isSuccess;
    }

    /**
     * Runs the same decision table as compressFile, but on the Bitmap's own width and height and
     * on the size from StImageUtil.bitmapSize; no EXIF rotation is applied. Every path ends in
     * writeBitmap, which recycles the bitmap it encodes, including the caller's oriBitmap when it
     * is written unchanged.
     */
    private boolean compressBitmap(Bitmap oriBitmap, File comFile,CompressSize size) {
        boolean isSuccess;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(comFile);

            //单位为k
            double maxSize = size.firstMinSize;
            int w = oriBitmap.getWidth();
            int h = oriBitmap.getHeight();
            if(w%2==1)
                w+=1;
            if(h%2==1)
                h+=1;
            //压缩后的宽高
            int newW = w;
            int newH = h;
            //不小于firstMinSize的图片考虑压缩
            float fileSize = StImageUtil.bitmapSize(oriBitmap)/1024f;
            boolean needCompress = fileSize >= size.firstMinSize;

            if (needCompress) {
                // 缩放比,由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
                int minWH = Math.min(w,h);
                int maxWH = Math.max(w,h);

                final double standardL = Math.pow(1664D, 2);

                //短边:长边大于0.5625小于等于1
                if (minWH / (double) maxWH <= 1 && minWH / (double) maxWH > 0.5625) {
                    if (maxWH < 1664) {
                        if(fileSize < size.firstMaxSize) // 小于firstMaxSize不压缩
                        {
                            needCompress = false;
                        }else{
                            // Here newW and newH are set from min and max, not w and h, because
                            // the write step below swaps them for landscape bitmaps; the
                            // even-rounded size is kept.
                            newW = minWH;
                            newH = maxWH;
                            maxSize = w*h/standardL * size.firstMaxSize;//新图的长宽乘压缩系数，得到本次的压缩结果
                            if(maxSize < size.firstMinSize )//最小不能小于firstMinSize
                                maxSize = size.firstMinSize ;
                        }
                    } else if (maxWH >= 1664 && maxWH < 4990) {
                        newW = minWH / 2;
                        newH = maxWH / 2;
                        maxSize = newW * newH / Math.pow(2495D, 2) * 300;
                        if(maxSize < size.firstMinSize) //最小不能小于firstMinSize
                            maxSize = size.firstMinSize ;
                    } else if (maxWH >= 4990 && maxWH < 10240) {
                        newW = minWH / 4;
                        newH = maxWH / 4;
                        maxSize = newW * newH / Math.pow(2560D, 2) * 300;
                        if(maxSize < size.secondMinSize) //最小不能小于secondMinSize
                            maxSize = size.secondMinSize;
                    } else {
                        float scale = maxWH / 1280f;
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        maxSize = newW * newH / Math.pow(2560D, 2) * 300;
                        if(maxSize < size.secondMinSize)//最小不能小于secondMinSize
                            maxSize = size.secondMinSize;
                    }
                }
                //短边:长边大于0.5小于等于0.5625的图压缩
                else if (minWH / (double) maxWH <= 0.5625 && minWH / (double) maxWH > 0.5 ) {
                    if(maxWH < 1280 && fileSize < size.secondMaxSize)//maxWH小于1280且小于secondMaxSize的不压缩
                    {
                        needCompress = false;
                    }else{
                        float scale;
                        if (maxWH / 1280 == 0) {
                            scale = 1;
                        } else {
                            scale = maxWH / 1280f;
                        }
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        maxSize = newW * newH / 3686400D * 400;
                        if(maxSize < size.secondMinSize)
                            maxSize = size.secondMinSize;
                    }
                }
                //短边:长边不小于0.3125的图压缩，短边缩放到1280
                else if (!(minWH / (double) maxWH < 0.3125)) {
                    // createScaledBitmap follows these targets, so a short side under 1280 is
                    // enlarged: 1000×2500 becomes 1280×3200 with maxSize 500 KB.
                    double longSide = 1280D / (minWH / (double) maxWH);
                    float scale = (float) (maxWH / longSide);
                    newW = (int) (minWH / scale);
                    newH = (int) (maxWH / scale);
                    maxSize = newW * newH / (longSide * 1280D) * 500;
                    if(maxSize < size.secondMinSize)
                        maxSize = size.secondMinSize;
                }
                //短边:长边小于0.3125的图压缩
                else if (minWH / (double) maxWH < 0.3125) {
                    if(minWH > 400)
                    {
                        float scale = minWH / 400f;
                        newW = (int) (minWH / scale);
                        newH = (int) (maxWH / scale);
                        // The Bitmap size in KB takes the place that the file length has in
                        // compressFile.
                        maxSize = fileSize * scale;
                        if(maxSize < size.secondMinSize)
                            maxSize = size.secondMinSize;
                    }else{
                        needCompress = false;
                    }
                }
            }

            if(needCompress)
            {
                // newW is the short side and newH the long side, so a landscape source gets them
                // swapped to keep its orientation: 3000×2000 becomes 1500×1000. Scaling runs
                // without filtering.
                writeBitmap(oriBitmap.getWidth() > oriBitmap.getHeight() ? Bitmap.createScaledBitmap(oriBitmap, newH, newW, false) : Bitmap.createScaledBitmap(oriBitmap, newW, newH, false),maxSize,outputStream);
            }else {
                // An unchanged bitmap is encoded as JPEG at quality 100, with no size target, and
                // oriBitmap is recycled.
                writeBitmap(oriBitmap,outputStream);
            }

            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            // Runs on every path, so the output stream is closed whether or not encoding
            // succeeded.
            closeQuietly(outputStream);
        }
        return isSuccess;
    }

    /**
     * 缩放图片
     * @param size 要缩放的大小
     * @return Bitmap
     */
    private Bitmap getBitmap(File file,int size, int landSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int height = options.outHeight;
        int width = options.outWidth;

        //使height为短边，width为长边
        if(height > width){
            int temp = width;
            width = height;
            height = temp;
        }
        int heightRatio = Math.round((float) height / (float) size);
        int widthRatio = Math.round((float) width / (float) landSize);
        boolean canResize = true;
        int reHeight = 0;
        int reWidth = 0;

        // Ratios are rounded. If either ratio is 1 or less, the image is decoded at full size with
        // no rescale. An even ratio becomes inSampleSize with no rescale: 6000×4500 with targets
        // 1125/1500 gives ratio 4 and decodes 1500×1125. An odd ratio is halved by integer
        // division, used as inSampleSize, and the result is rescaled to size and landSize.
        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                if (heightRatio % 2 != 0) {
                    heightRatio = heightRatio / 2;
                    if (options.outHeight <= options.outWidth) {
                        reHeight = size;
                        reWidth = landSize;
                    } else {
                        reHeight = landSize;
                        reWidth = size;
                    }
                } else {
                    canResize = false;
                }
            } else {
                if (widthRatio % 2 != 0) {
                    widthRatio = widthRatio / 2;
                    heightRatio = widthRatio;
                    if (options.outHeight <= options.outWidth) {
                        reHeight = size;
                        reWidth = landSize;
                    } else {
                        reHeight = landSize;
                        reWidth = size;
                    }
                } else {
                    canResize = false;
                    heightRatio = widthRatio;
                }
            }
        } else {
            canResize = false;
            heightRatio = 1;
        }

        // inJustDecodeBounds must be cleared here, or the second decode would return no pixels.
        options.inSampleSize = heightRatio;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (canResize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reWidth, reHeight, false);
        }

        return bitmap;
    }

    /**
     * 获取图片被旋转的角度
     *
     * @param filepath 照片文件路径
     * @return 图片被旋转的角度
     */
    private int getImageOrientation(String filepath) {
        int degree;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            degree = StImageUtil.getImageOrientation(exifInterface);
        } catch (IOException e) {
            // A file without readable EXIF gets angle 0, so its image is written without rotation.
            degree = 0;
            CLog.e("getImageOrientation error:" + e.getMessage());
        }
        return degree;
    }

    /**
     * 旋转照片
     *
     * @param angle  角度
     * @param bitmap 要旋转的照片
     * @return 旋转后的bitmap
     */
    private Bitmap rotatingImage(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With angle 0 the matrix is identity. With filter on, a 90 or 270 degree angle swaps the
        // width and height of the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //保存压缩数据到文件
    private void writeBitmap(Bitmap bitmap, double maxSize, FileOutputStream outputStream) throws IOException {
        // The whole encoded image is buffered in memory and written in one go; maxSize is passed
        // to StImageUtil.compressBitmap as the KB target.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StImageUtil.compressBitmap(bitmap,maxSize,baos);
        baos.writeTo(outputStream);
        baos.close();
        baos.flush();
        // Recycling leaves bitmap unusable, so callers must pass one they no longer need.
        bitmap.recycle();
    }

    //保存压缩数据到文件
    private void writeBitmap(Bitmap bitmap,FileOutputStream outputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        baos.writeTo(outputStream);
        baos.close();
        baos.flush();
        bitmap.recycle();
    }

    private static void closeQuietly(Closeable closeable) {
        // Accepts null so the catch block in compressFile can call it for streams that were never
        // opened; an IOException on close is logged, not thrown.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            CLog.e("close error:" + e.getMessage());
        }
    }
}
