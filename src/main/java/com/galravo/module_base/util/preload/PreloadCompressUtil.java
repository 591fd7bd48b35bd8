/*
 * Compresses an image file into another file, using the files and size limits held by a builder.
 * compress reads the builder and calls compressFile. compressFile reads the EXIF orientation and
 * the pixel size, then picks a target width, height and size in KB from the aspect ratio and the
 * file size. It then either decodes a downsampled bitmap, rotates it and writes it recompressed,
 * or copies the file unchanged. Any exception makes compress return false. The builder must be
 * prepared before compress is called, and prepareBuilder changes which builder is read.
 */
package com.galravo.module_base.util.preload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreloadCompressUtil {
    public static final PreloadCompressUtil preloadCompressUtil = new PreloadCompressUtil();
    /**
     * Starts as the shared builder instance; prepareBuilder can replace it.
     */
    private PreloadCompressBuilder preloadCompressBuilder;

    private PreloadCompressUtil() {
        preloadCompressBuilder = PreloadCompressBuilder.getInstance();
    }

    /**
     * 压缩文件<br />
     *
     * @param input       目标文件<br />
     * @param output      压缩后的文件<br />
     * @param compressSize 压缩的目标文件大小，单位kb<br />
     * @return 压缩完成返回true
     */
    private boolean compressFile(File input, File output, PreloadCompressSize compressSize) throws Exception {
        boolean flag = true;
        long fileLength;
        Bitmap bitmap;
        int imageWidth, imageHeight;
        double compressRate;
        int[] imgWH;
        boolean ifCompress;
        int orientation;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(input);
            fos = new FileOutputStream(output);
            double targetSize = compressSize.firstMinSize;
            orientation = getImageOrientation(input.getAbsolutePath());
            imgWH = StImageUtil.getImageWH(input.getAbsolutePath());
            ifCompress = false;
            imageWidth = imgWH[0];
            imageHeight = imgWH[1];
            // 保证宽高为偶数
            imageWidth = imageWidth % 2 == 1 ? ++imageWidth : imageWidth;
            imageHeight = imageHeight % 2 == 1 ? ++imageHeight : imageHeight;

            fileLength = input.length();
            // Size in KB; a file under firstMinSize (200 by default) is copied without being
            // decoded.
            float fileSize = fileLength / 1024F;
            if (fileSize < compressSize.firstMinSize) {
                //直接拷贝
            } else {
                int minSide = Math.min(imageWidth, imageHeight);//获取最小的边长
                int maxSide = Math.max(imageWidth, imageHeight);//获取最大的边长
                // Short-to-long side ratio, the same for either orientation: 3000x4000 gives 0.75
                // and 1080x1920 gives 0.5625 exactly. It selects one of the four bands below.
                double compressSideRate = minSide / (double) maxSide;
                // In the branches that rescale, the new width comes from the short side and the
                // height from the long side, so the target size is in portrait order whatever the
                // source orientation.
                if (compressSideRate <= 1 && compressSideRate > 0.5625) {//如果宽高比在1到0.5625之间
                    if (maxSide >= 1664) {//如果最大边不小于1664即需要进行压缩
                        if (maxSide < 4990) {//最大边小于4990，宽高减半
                            compressRate = 2;
                            imageWidth = (int) (minSide / compressRate);
                            imageHeight = (int) (maxSide / compressRate);
                            //目标大小按300KB折算
                            targetSize = imageWidth * imageHeight / Math.pow(2495, 2) * 300;
                            targetSize = targetSize < compressSize.firstMinSize ? compressSize.firstMinSize : targetSize;
                        } else if (maxSide < 10240) {//最大边小于10240，宽高缩小为1/4
                            compressRate = 4;
                            imageWidth = (int) (minSide / compressRate);
                            imageHeight = (int) (maxSide / compressRate);
                            //目标大小按300KB折算
                            targetSize = imageWidth * imageHeight / Math.pow(2560, 2) * 300;
                            targetSize = targetSize < compressSize.secondMinSize ? compressSize.secondMinSize : targetSize;
                        } else {//最大边不小于10240，最大边缩放到1280
                            // The rate brings the long side to 1280, e.g. a long side of 12800
                            // gives a rate of 10.
                            compressRate = maxSide / 1280F;
                            imageWidth = (int) (minSide / (float) compressRate);
                            imageHeight = (int) (maxSide / (float) compressRate);
                            //目标大小按300KB折算
                            targetSize = imageWidth * imageHeight / Math.pow(2560, 2) * 300;
                            targetSize = targetSize < compressSize.secondMinSize ? compressSize.secondMinSize : targetSize;
                        }
                        ifCompress = true;
                    } else {
                        if (fileSize < compressSize.firstMaxSize) {
                            ifCompress = false;
                        } else {
                            //最大边小于1664时，文件不小于firstMaxSize才进行压缩
                            //目标尺寸大小
                            targetSize = (double) (imageWidth * imageHeight) / Math.pow(1664, 2) * compressSize.firstMaxSize;
                            targetSize = targetSize < compressSize.firstMinSize ? compressSize.firstMinSize : targetSize;
                            ifCompress = true;
                        }
                    }
                } else if (compressSideRate <= 0.5625 && compressSideRate > 0.5) {
                    //文件小于secondMaxSize且最大边小于1280的不压缩
                    if (maxSide < 1280 && fileSize < compressSize.secondMaxSize) {
                        ifCompress = false;
                    } else {
                        // The integer division is 0 only when the long side is under 1280, and
                        // then the rate of 1 keeps the size. Otherwise the long side is brought to
                        // 1280, e.g. 1440x2560 gives a rate of 2 and 720x1280.
                        compressRate = maxSide / 1280 == 0 ? 1 : maxSide / 1280F;
                        imageWidth = (int) (minSide / (float) compressRate);
                        imageHeight = (int) (maxSide / (float) compressRate);
                        //目标大小按400KB折算
                        targetSize = imageWidth * imageHeight / (1280 * 2880.0) * 400;
                        targetSize = targetSize < compressSize.secondMinSize ? compressSize.secondMinSize : targetSize;
                        ifCompress = true;
                    }
                } else if (compressSideRate >= 0.3125) {
                    //其它分辨率的，不管其大小，直接压缩，目标大小按500KB折算
                    double longSide = 1280 / compressSideRate;
                    compressRate = (float) (maxSide / longSide);
                    imageWidth = (int) (minSide / (float) compressRate);
                    imageHeight = (int) (maxSide / (float) compressRate);
                    targetSize = imageWidth * imageHeight / (longSide * 1280) * 500;
                    targetSize = targetSize < compressSize.secondMinSize ? compressSize.secondMinSize : targetSize;
                    ifCompress = true;
                } else {
                    // Ratio under 0.3125: the short side is brought to 400 and the target grows by
                    // the same rate. E.g. 800x4000 at 900 KB gives rate 2, 400x2000 and a target
                    // of 1800 KB. A short side of 400 or less is copied.
                    if (minSide > 400) {
                        compressRate = minSide / 400F;
                        imageWidth = (int) (minSide / (float) compressRate);
                        imageHeight = (int) (maxSide / (float) compressRate);
                        targetSize = fileLength / 1024.0 * compressRate;
                        targetSize = targetSize < compressSize.secondMinSize ? compressSize.secondMinSize : targetSize;
                        ifCompress = true;
                    } else { //不做处理
                        ifCompress = false;
                    }
                }
            }
            if (ifCompress) {
                //先按压缩尺寸的比例进行整体压缩，并根据原始图片的方向进行翻转复原
                bitmap = getBitmap(input, imageWidth, imageHeight);
                // Matrix.postRotate uses the orientation value as an angle in degrees.
                bitmap = rotatingImage(orientation, bitmap);
                writeBitmap(bitmap, targetSize, fos);
            } else {
                StFileUtil.copyFile(fis, fos);
            }
            fos.flush();
            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
                CLog.e("compress error:" + e.getMessage());
            }
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                CLog.e("compress error:" + e.getMessage());
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                CLog.e("compress error:" + e.getMessage());
            }
        }
        return flag;
    }

    /**
     * Decodes the file scaled down toward a box given short side first. When both rounded side
     * ratios exceed 1, an even larger ratio becomes inSampleSize directly. An odd one is halved
     * (rounded down) for sampling, and the result is then scaled to the box in the source
     * orientation. In all other cases the full image is decoded.
     */
    private Bitmap getBitmap(File image, int boxW, int boxH) {
        Bitmap orgBmp;

        int inSampleSize = 1;
        boolean needResize = false;
        int resizeImageW = 0;
        int resizeImageH = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, with no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        int oriImageW = options.outWidth;
        int oriImageH = options.outHeight;
        // Put the short side first so it matches boxW.
        if (oriImageW > oriImageH) {
            int t;
            t = oriImageW;
            oriImageW = oriImageH;
            oriImageH = t;
        }

        // E.g. a 3000x4000 source with a 1500x2000 box gives ratios 2 and 2, which decodes with
        // sample size 2 and no extra scaling.
        int ratioW = Math.round((float) oriImageW / (float) boxW);
        int ratioH = Math.round((float) oriImageH / (float) boxH);

        if (ratioW > 1 && ratioH > 1) {
            needResize = true;
            if (ratioW > ratioH) {
                // For an odd ratio, decoding samples by ratio/2 and then scales to the box; a
                // ratio of 3 gives sample 1 and the full box.
                if (ratioW % 2 != 0) {
                    inSampleSize = ratioW / 2;
                    // The box is portrait, so it is flipped for a landscape source; the scaled
                    // bitmap then keeps the source orientation until rotatingImage runs.
                    if (options.outHeight > options.outWidth) {
                        resizeImageW = boxW;
                        resizeImageH = boxH;
                    } else {
                        resizeImageW = boxH;
                        resizeImageH = boxW;
                    }
                } else {
                    // An even ratio is used directly as the sample size, and no extra scaling is
                    // done.
                    inSampleSize = ratioW;
                    needResize = false;
                }
            } else {
                if (ratioH % 2 != 0) {
                    inSampleSize = ratioH / 2;
                    if (options.outHeight > options.outWidth) {
                        resizeImageW = boxW;
                        resizeImageH = boxH;
                    } else {
                        resizeImageW = boxH;
                        resizeImageH = boxW;
                    }
                } else {
                    inSampleSize = ratioH;
                    needResize = false;
                }
            }
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        orgBmp = BitmapFactory.decodeFile(image.getPath(), options);
        if (needResize) {
            orgBmp = Bitmap.createScaledBitmap(orgBmp, resizeImageW, resizeImageH, false);
        }
        return orgBmp;
    }

    private int getImageOrientation(String filePath) {
        // Stays 0 when the EXIF data can't be read, so the image is then not rotated.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = StImageUtil.getImageOrientation(exif);
        } catch (IOException e) {
            CLog.e("getImageOrientation error:" + e.getMessage());
        }
        return orientation;
    }

    public static PreloadCompressUtil getInstance() {
        return preloadCompressUtil;
    }

    /**
     * 图片旋转
     */
    private Bitmap rotatingImage(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // Filtering is on because the rotated bitmap is built with the filter flag set.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Encodes through StImageUtil.compressBitmap into memory with the target in KB, copies those
     * bytes to the output stream, then recycles the bitmap, so the caller must not use it
     * afterwards.
     */
    private void writeBitmap(Bitmap bitmap, double targetMaxSize, FileOutputStream fos) throws Exception {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StImageUtil.compressBitmap(bitmap, targetMaxSize, baos);
            baos.writeTo(fos);
            baos.close();
            baos.flush();
            bitmap.recycle();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Uses the builder's current files and limits; any exception gives false, and otherwise the
     * result is true whether the image was recompressed or copied.
     */
    public boolean compress() {
        try {
            return compressFile(preloadCompressBuilder.inputFile, preloadCompressBuilder.resultFile, preloadCompressBuilder.size);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 预加载压缩参数
     */
    public void prepareBuilder(PreloadCompressBuilder preloadCompressBuilder) {
        // Later compress calls read this builder instead of the shared one.
        this.preloadCompressBuilder = preloadCompressBuilder;
    }
}
