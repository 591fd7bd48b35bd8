/*
 * Compresses a file or a whole directory tree into one zip archive on a pool thread and reports
 * each stage by posting numbered messages to the handler inherited from BaseHelper. The public
 * zippingFile measures the source size first, then the private overload opens a CRC32-checked zip
 * stream and calls zipFile, which recurses through zipDir for directories. Bytes copied build up
 * in the shared field current, and their share of fileSize is turned into a percentage for the
 * progress listener. The overridden callbacks pass events to the listener set through addListener,
 * when one is set.
 */
package com.galravo.module_base.helper;

import android.content.Context;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.base.listener.IStProgressListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * description：提供zippingFile方法进行文件压缩
 */
public class ZippingFileHelper extends BaseHelper {
    /**
     * Running count of bytes read across every file of the archive, not per file; it is divided by
     * fileSize to get the percentage.
     */
    private long current = 0L;
    private IZippingFileListener mZippingFileListener;
    /**
     * Total source size, filled in before compression starts; when it is zero, no progress is
     * reported.
     */
    private long fileSize;

    private ZippingFileHelper(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so each call builds a new helper with its own counters and
     * listener.
     */
    public static ZippingFileHelper config(Context context) {
        return new ZippingFileHelper(context);
    }

    /**
     * Writes an entry for the directory itself, with a trailing slash, so empty directories still
     * appear in the archive; each child is named baseDir/childName, and the loop stops at the
     * first child that returns false.
     */
    private boolean zipDir(ZipOutputStream out, String baseDir, File dir, IStProgressListener listener) throws IOException {
        File[] files = dir.listFiles();
        baseDir = baseDir + "/";
        out.putNextEntry(new ZipEntry(baseDir));
        for (File file : files) {
            if (!zipFile(out, baseDir + file.getName(), file, listener)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as isTaskInterrupted reports true, either before starting or between
     * buffers, and true once the whole file has been written.
     */
    private boolean zipFile(ZipOutputStream out, String fileName, File file, IStProgressListener listener) throws IOException {
        if (isTaskInterrupted()) {
            return false;
        }
        if (file.isDirectory()) {
            return zipDir(out, fileName, file, listener);
        }
        FileInputStream in = null;
        try {
            CLog.e("压缩文件  " + file.getName());
            out.putNextEntry(new ZipEntry(fileName));
            in = new FileInputStream(file);
            int c;
            // Highest percentage reported for this file, so the listener fires only when the whole
            // number rises, not on every 1 KB buffer.
            int last = 0;
            byte[] buffer = new byte[1024];
            while ((c = in.read(buffer)) != -1) {
                if (isTaskInterrupted()) {
                    return false;
                }
                current += c;
                if (fileSize != 0 && listener != null) {
                    // For example, with fileSize 4096 and current 1024 after the first buffer,
                    // progress is 1024*100/4096 = 25; a count above fileSize is capped at 100
                    // below.
                    int progress = (int) (current * 100 / fileSize);
                    if (progress > last) {
                        listener.update(progress <= 100 ? progress : 100);
                        last = progress;
                    }
                }
                out.write(buffer, 0, c);
            }
            CLog.e("fileSize = " + fileSize + ",current = " + current);
            out.flush();
            return true;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 设置压缩监听，
     * 在实现 onProgress(int progress) 回调中更新压缩进度
     */
    public ZippingFileHelper addListener(IZippingFileListener iZippingFileListener) {
        // Kept both in the base class and in this field, because the overridden callbacks read the
        // field.
        setListener(iZippingFileListener);
        mZippingFileListener = iZippingFileListener;
        return this;
    }

    /**
     * @see IStBaseListener#onFailure(long, String)
     */
    @Override
    protected void notifyNetworkFailure() {
        if (mZippingFileListener != null) {
            // Reports compression failure with code 9003.
            mZippingFileListener.onFailure(9003L, "文件压缩失败");
        }
    }

    @Override
    protected void onCancel() {
        if (mZippingFileListener != null) {
            mZippingFileListener.onCancel();
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (mZippingFileListener != null) {
            mZippingFileListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (mZippingFileListener != null) {
            mZippingFileListener.onSuccess();
        }
    }

    public void zippingFile(final File sourceFile, final File outFile) {
        StThreadPoolUtil.getInstance().execute(() -> {
            // Message 1 is posted before the size is measured, so it marks the start of the task.
            handler.obtainMessage(1).sendToTarget();
            CLog.e("开始压缩...");
            // Must run before zipping, because zipFile reads fileSize for every buffer.
            fileSize = StFileUtil.getInstance().getFileSize(sourceFile);
            // Each progress value is posted as message 2, with the percentage as its object.
            zippingFile(sourceFile.getAbsolutePath(), outFile.getAbsolutePath(), progress -> handler.obtainMessage(2, progress).sendToTarget());

        });
    }

    /**
     * 将文件或文件夹压缩
     *
     * @param srcFileString 要压缩的文件或文件夹
     * @param zipFileString 压缩后的zip路径
     */
    private void zippingFile(String srcFileString, String zipFileString, IStProgressListener listener) {
        //创建ZIP
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(
                    zipFileString), new CRC32()));
            //创建文件
            File file = new File(srcFileString);
            // The source's own name is the archive's top-level entry, so a directory becomes a
            // folder of that name inside the zip.
            if (zipFile(out, file.getName(), file, listener)) {
                CLog.e("压缩成功...");
                // Message 3 means every file was written.
                handler.obtainMessage(3).sendToTarget();
            } else {
                CLog.e("压缩已取消...");
                // Message 5 means the task was interrupted partway.
                handler.obtainMessage(5).sendToTarget();
            }
        } catch (Exception e) {
            // Any exception, including failure to open the output file, posts message 4.
            handler.obtainMessage(4).sendToTarget();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.finish();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Callbacks a caller implements to receive progress, success and cancellation from this
     * helper.
     */
    public interface IZippingFileListener extends IStBaseListener {
        void onProgress(int progress);

        void onSuccess();

        void onCancel();
    }
}
