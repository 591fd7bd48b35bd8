/*
 * Provides one shared, stateless helper for computing MD5 digests of a whole file or of its first
 * part, copying files, and splitting a file into temporary pieces of at most SEPARATE_FILE_SIZE
 * bytes. getTemporarySeparateFileList chooses between a single copy and separateFile. separateFile
 * cuts each piece with writeToFile and feeds the returned read position into the next call. Both
 * digest methods format their output through bytesToHexString. The public copyFile prepares the
 * destination before the private overload streams the bytes. Failures are printed and reported as
 * null, an empty list or a silent return, not thrown.
 */
package com.galravo.module_base.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：文件快速操作工具类
 */
public class FileQuickUtils  {

    /**
     * Created on the first getInstance call and then shared by all callers; it holds no per-call
     * state.
     */
    private static FileQuickUtils fileQuickUtils;
    /**
     * SEPARATE_FILE_SIZE is exactly 640 of these 8 KiB buffers, so each 5 MiB piece ends on a
     * buffer boundary in writeToFile.
     */
    public static final int BUFFER_LENGTH = 8 * 1024;
    // 文件分割大小，5M
    public static final long SEPARATE_FILE_SIZE = 5 * 1024 * 1024;

    private FileQuickUtils() {
    }

    /**
     * synchronized ensures that concurrent first calls still create only one instance.
     */
    public static synchronized FileQuickUtils getInstance() {
        if (fileQuickUtils == null) {
            fileQuickUtils = new FileQuickUtils();
        }
        return fileQuickUtils;
    }

    /**
     * 获取文件的md5值
     *
     * @param file 源文件
     * @return 对应的md5  null表示异常
     */
    public String getFileMd5(File file) {
        // A null path, a missing path or a directory yields null, the same result as a read or
        // digest failure.
        if (null == file || !file.isFile()) {
            return null;
        }

        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Provider lookup matches algorithm names case-insensitively, so "Md5" resolves to
            // MD5; an unknown name would go to the catch and return null.
            MessageDigest digest = MessageDigest.getInstance("Md5");
            in = new FileInputStream(file);
            // Reads 1 KiB at a time, so memory use stays fixed whatever the file size.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // An MD5 digest is 16 bytes, which bytesToHexString turns into 32 lowercase hex
            // characters.
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件的md5值，不超过500K的文件直接交给getFileMd5计算
     * @param file 要获取md5的文件
     * @return 返回md5
     */
    public String getFileMd5Short(File file) {
        if (null == file || !file.isFile()) {
            return null;
        }

        long fileSize = file.length();
        // Files of up to 512000 bytes get a full digest, so for them this method returns the same
        // value as getFileMd5.
        if (fileSize <= 500 * 1024) {
            return getFileMd5(file);
        }
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        long read = 0;
        try {
            MessageDigest digest = MessageDigest.getInstance("Md5");
            in = new FileInputStream(file);
            // The counter includes the chunk just read before the check, so a chunk is hashed only
            // if it ends at or before byte 512000. With full 1024-byte reads, that means exactly
            // the first 500 chunks.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // Only the first 500K are hashed.
                if ((read += len) > 500 * 1024) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            // For larger files this value differs from the whole-file digest, and two files that
            // share their first 512000 bytes get the same result.
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件大小
     */
    public long getFileSize(File file) {
        // A null file gives 0; File.length also returns 0 for a path that does not exist.
        if (file == null) {
            return 0;
        }
        return file.length();
    }

    /**
     * 通过文件分割为临时文件
     *
     * @param file 源文件
     * @return 临时文件路径集
     */
    public List<File> getTemporarySeparateFileList(File file) {
        List<File> tempFiles = new ArrayList<>();
        if (file != null && file.exists() && file.isFile()) {
            //如果不足指定大小，只需要拷贝一份临时文件即可
            if (getFileSize(file) <= SEPARATE_FILE_SIZE) {
                // The single copy goes into a "separate" folder next to the source and keeps the
                // source's name.
                File tempFile = new File(file.getParent() + "/separate/" + file.getName());
                boolean result = true;
                if (!tempFile.exists()){
                    // mkdirs makes tempFile's own path a directory. copyFile then deletes that
                    // empty directory and creates a regular file in its place.
                    result = tempFile.mkdirs();
                }

                if (result){
                    copyFile(file.getAbsolutePath(), tempFile.getAbsolutePath());
                    // A copy is returned only if its length matches the source, so a failed or
                    // partial copy results in an empty list.
                    if (tempFile.isFile() && tempFile.length() == getFileSize(file)) {
                        tempFiles.add(tempFile);
                    }
                }
            } else {
                //按大小进行切割临时文件
                tempFiles = separateFile(file);
            }
        }
        return tempFiles;
    }

    /**
     * 指定文件大小，将文件切割
     *
     * @param file 要切割的文件
     * @return 临时文件列表
     */
    public List<File> separateFile(File file) {
        List<File> tempFiles = new ArrayList<>();
        // A readable parent directory is required because the pieces are written under
        // parent/temp.
        if (file == null || !file.isFile() || file.getParentFile() == null || !file.getParentFile().isDirectory()) {
            return tempFiles;
        }
        RandomAccessFile rf = null;
        String parentFilePath = file.getParentFile().getAbsolutePath();
        try {
            rf = new RandomAccessFile(file, "rw");
            // This handle is used only to read the length; writeToFile opens its own handles for
            // each piece.
            long fileLen = rf.length();

            // Example: for 12 MiB, count is 2, so 0.tmp and 1.tmp hold 5 MiB each and the
            // remainder step writes 2.tmp with 2 MiB. For exactly 10 MiB, readIndex reaches the
            // length and no third piece is written.
            int count = (int) (fileLen / SEPARATE_FILE_SIZE);
            long readIndex = 0;
            for (int i = 0; i < count; i++) {
                String filePath = parentFilePath + "/temp/" + i + ".tmp";
                // Each call resumes where the previous one stopped. The end bound is computed as a
                // long because SEPARATE_FILE_SIZE is long.
                readIndex = writeToFile(file, filePath, readIndex, (i + 1) * SEPARATE_FILE_SIZE);
                tempFiles.add(new File(filePath));
            }
            if (readIndex < fileLen) {
                String filePath = parentFilePath + "/temp/" + count + ".tmp";
                writeToFile(file, filePath, readIndex, fileLen);
                tempFiles.add(new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the RuntimeException from writeToFile, empties the list, so
            // callers never receive a partial set. Pieces already written stay on disk.
            tempFiles.clear();
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return tempFiles;
    }

    /**
     * 针对文件从起始位置到结束位置写入到另一个文件中
     *
     * @param file      要读的文件
     * @param filePath  要写入到的文件的绝对路径
     * @param readIndex 起始位置
     * @param endIndex  结束位置
     * @return 当前读的位置
     */
    private long writeToFile(File file, String filePath, long readIndex, long endIndex) {
        // Stays 0 and is returned as-is when the piece file cannot be created.
        long curIndex = 0;
        RandomAccessFile rf = null;
        RandomAccessFile rw = null;
        try {
            rf = new RandomAccessFile(file, "rw");

            File writeFile = new File(filePath);
            if (writeFile.getParentFile() != null && !writeFile.getParentFile().exists()) {
                // mkdir creates only one level; that is enough here because "temp" sits inside the
                // source's existing parent folder.
                writeFile.getParentFile().mkdir();
            }

            if (!writeFile.exists() && !writeFile.createNewFile()) {
                return curIndex;
            }

            rw = new RandomAccessFile(writeFile, "rw");
            // Truncates any earlier content, so a reused piece file holds only this range.
            rw.setLength(0);
            byte[] bytes = new byte[BUFFER_LENGTH];
            rf.seek(readIndex);
            int len;
            // The position is checked before each 8 KiB read, so the copy can run past endIndex by
            // up to one buffer unless the range is a multiple of BUFFER_LENGTH, as separateFile's
            // bounds are. The final range ends at end of file, where read returns -1.
            while (rf.getFilePointer() < endIndex) {
                len = rf.read(bytes);
                if (len == -1) {
                    break;
                }
                rw.write(bytes, 0, len);
            }
            // This position becomes the readIndex of the next piece in separateFile.
            curIndex = rf.getFilePointer();
            // These handles are closed again in finally; closing an already closed
            // RandomAccessFile has no effect.
            rf.close();
            rw.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown unchecked so that separateFile's catch clears the whole
            // piece list.
            throw new RuntimeException(e);
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (rw != null) {
                try {
                    rw.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return curIndex;
    }

    /**
     * 将源文件拷贝到目标文件
     *
     * @param sourcePath 源文件路径
     * @param destPath   目标文件路径
     */
    public void copyFile(String sourcePath, String destPath) {
        // Every failed precondition below returns without copying and without telling the caller.
        // Callers check the outcome themselves, as getTemporarySeparateFileList does by comparing
        // lengths.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath)) {
            return;
        }
        File sourceFile = new File(sourcePath);
        File destFile = new File(destPath);

        File destFileParentFile = destFile.getParentFile();
        if (destFileParentFile == null) {
            return;
        }
        if (!destFileParentFile.exists()) {
            boolean result = destFileParentFile.mkdirs();
            if (!result) {
                return;
            }
        }
        if (!sourceFile.exists()) {
            return;
        }

        try {
            boolean result = false;
            // An existing destination is deleted and recreated so the copy starts empty. If the
            // delete fails, for example on a non-empty directory, nothing is copied.
            if (destFile.exists()) {
                if (destFile.delete()) {
                    if (destFile.createNewFile()) {
                        result = true;
                    }
                }
            } else {
                if (destFile.createNewFile()) {
                    result = true;
                }
            }

            if (result) {
                copyFile(sourceFile, destFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将源文件拷贝到目标文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件
     */
    private void copyFile(File sourceFile, File destFile) {
        // try-with-resources closes the output stream first, then the input stream, even when the
        // copy fails.
        try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
                final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {

            int len;
            byte[] buffer = new byte[BUFFER_LENGTH];
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // 冲刷流
            bos.flush();
        } catch (Exception e) {
            // Errors are only printed, so the destination may be left partly written.
            e.printStackTrace();
        }
    }

    /**
     * 二进制转换成16进制String
     *
     * @param bytes 二进制
     * @return 字符串 Md5值
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        if (bytes != null && bytes.length > 0) {
            for (byte aByte : bytes) {
                // Masking with 0xFF maps a signed byte into 0..255. For example, -1 becomes 255
                // and prints "ff", while 10 prints "a" and is padded to "0a".
                digital = aByte & 0xFF;
                if (digital < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(digital));
            }
        } else {
            // A null or empty array gives null, not an empty string.
            return null;
        }
        return md5str.toString();
    }

}
