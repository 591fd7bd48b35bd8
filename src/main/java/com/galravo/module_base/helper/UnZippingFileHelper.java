/*
 * Extracts every file entry of a zip archive into a folder on a pool thread. Start, percentage
 * progress, success or failure go through the main-thread handler to an IUnZippingFileListener.
 * Entries are streamed one at a time through a shared 1 MiB buffer. Each target path must stay
 * inside the save folder, and any exception ends the whole extraction with FAILURE.
 */
package com.galravo.module_base.helper;

import android.content.Context;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压文件助手
 */
public class UnZippingFileHelper extends BaseHelper {
    /**
     * current counts uncompressed bytes written across all entries; it starts at 0 per instance
     * and unZipFile never resets it. fileSize is the archive's size on disk.
     */
    private long current = 0, fileSize;
    private IUnZippingFileListener mUnZippingFileListener;

    /**
     * 配置
     *
     * @param context 上下文
     * @return 解压文件助手
     */
    public static UnZippingFileHelper config(Context context) {
        return new UnZippingFileHelper(context);
    }

    private UnZippingFileHelper(Context context) {
        super(context);
    }

    /**
     * 添加监听
     *
     * @param IUnZippingFileListener 解压文件助手监听
     * @return 解压文件助手
     */
    public UnZippingFileHelper addListener(IUnZippingFileListener IUnZippingFileListener) {
        super.setListener(IUnZippingFileListener);
        this.mUnZippingFileListener = IUnZippingFileListener;
        return this;
    }

    /**
     * 通知解压失败
     */
    @Override
    protected void notifyNetworkFailure() {
        // Here FAILURE means extraction failed, so the base network logic is replaced by a fixed
        // 9003.
        if (mUnZippingFileListener != null) {
            mUnZippingFileListener.onFailure(9003L, "文件解压缩失败");
        }
    }

    @Override
    protected void onCancel() {
        if (mUnZippingFileListener != null) {
            mUnZippingFileListener.onCancel();
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (mUnZippingFileListener != null) {
            mUnZippingFileListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (mUnZippingFileListener != null) {
            mUnZippingFileListener.onSuccess();
        }
    }

    /**
     * 解压文件
     *
     * @param zipPath 压缩文件路径
     * @param saveDir 保存文件夹
     */
    public void unZipFile(String zipPath, String saveDir) {
        StThreadPoolUtil.getInstance().execute(() -> {
            handler.obtainMessage(BaseHandler.START).sendToTarget();

            InputStream is = null;
            OutputStream os = null;
            ZipFile zipFile = null;
            try {
                fileSize = StFileUtil.getInstance().getFileSize(new File(zipPath));
                zipFile = new ZipFile(zipPath);
                Enumeration<?> entries = zipFile.entries();
                // The joined path is turned into ISO-8859-1 bytes and read back as UTF-8; entry
                // paths get the same treatment, so the containment check compares like with like.
                File baseDir = new File(new String((saveDir + File.separator).getBytes("8859_1"), StandardCharsets.UTF_8));
                byte[] buffer = new byte[1024 * 1024];
                int buff, progress, progressTemp;
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    // Folders come from each file's parent instead of from directory entries.
                    if (entry.isDirectory()) {
                        continue;
                    }

                    is = zipFile.getInputStream(entry);

                    String fileName = new String((saveDir + File.separator + entry.getName()).getBytes("8859_1"), StandardCharsets.UTF_8);
                    File file = new File(fileName);
                    // Canonical paths resolve "..", so an entry such as ../x.txt lands outside
                    // baseDir and fails the whole extraction.
                    if (!isInsideDir(file, baseDir)) {
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    }
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        file.createNewFile();
                    }

                    os = new FileOutputStream(file);
                    progressTemp = 0;
                    while ((buff = is.read(buffer)) > 0) {
                        os.write(buffer, 0, buff);
                        current += buff;
                        // A fileSize of 0 would divide by zero, and with no listener no progress
                        // is posted.
                        if (fileSize != 0 && mUnZippingFileListener != null) {
                            //计算百分比
                            progress = (int) (current * 100 / fileSize);
                            if (progress > progressTemp) {
                                handler.obtainMessage(BaseHandler.PROGRESS, progress > 100 ? 100 : progress).sendToTarget();
                                progressTemp = progress;
                            }
                        }
                    }
                    os.flush();
                    os.close();
                    // Nulling after close keeps the finally block from closing the same stream
                    // twice.
                    os = null;
                    is.close();
                    is = null;
                }
                handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
            } catch (Exception ignored) {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }


    private static boolean isInsideDir(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/out2 from matching /data/out.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Adds cancel, progress and success callbacks; failures still arrive through the base
     * listener.
     */
    public interface IUnZippingFileListener extends IStBaseListener {
        void onCancel();

        void onProgress(int progress);

        void onSuccess();
    }

}
