/*
 * Unpacks a zip archive into a destination directory only when the archive's contents have
 * changed, and also gzips a byte array in memory. extract hashes the archive with MD5Checksum and
 * compares the result with a hash stored in a text file under the destination by an earlier run.
 * When the two match it returns false and writes nothing. Otherwise it removes the previously
 * extracted folder and walks the entries, rejecting any entry whose canonical path leaves the
 * destination. It then creates directories, writes each file and stores the new hash. Checked
 * exceptions are rethrown unchecked through sneakyThrow.
 */
package com.galreza.asr;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static final String TAG = "ZipUtils";
    /**
     * Size of the copy buffer in extractFile; each read from the zip stream returns at most this
     * many bytes.
     */
    private static final int BUFFER_SIZE = 4096;

    private static void deleteDir(String dir) {
        deleteDirWithFile(new File(dir));
    }

    /**
     * Deletes files first and recurses into subdirectories, so each directory is empty by the time
     * File.delete runs on it; a null, missing or non-directory argument is ignored.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        dir.delete();
    }

    /**
     * Returns everything before the last separator: "a/b/c.bin" gives "a/b" and "c.bin" gives
     * null. The null lets extract skip directory creation for top-level entries.
     */
    private static String dirpart(String name) {
        int s = name.lastIndexOf(File.separatorChar);
        return s == -1 ? null : name.substring(0, s);
    }

    /**
     * @param source: 待解压的zip文件
     * @param dest: 解压路径
     * @return 是否进行了解压
     */
    public static boolean extract(File source, String dest) {
        // Appending the separator lets plain string concatenation build paths under dest, so
        // "/data/x" becomes "/data/x/" before the hash file path is formed.
        if (!dest.endsWith(System.getProperty("file.separator"))) {
            dest += System.getProperty("file.separator");
        }

        // 与dest文件中的md5Path比较新的解压内容的md5值，
        // 如果不同覆写为相同，并且 return true，否则 return false
        String md5Path = dest + "mobvoi/md5sum.txt";
        FileInputStream input = null;
        try {
            // calculate zip file md5
            input = new FileInputStream(source);

            // This is null when no earlier hash file exists, so the equality check below fails and
            // extraction runs.
            String configMd5 = loadConfigMd5Sum(md5Path);
            // The checksum consumes this stream, so a fresh FileInputStream is opened later for
            // unzipping.
            String md5 = MD5Checksum.getMD5Checksum(input);
            input.close();
            Log.i(TAG, configMd5 + " " + md5);
            // A matching hash means an earlier call already extracted this archive into dest, so
            // nothing is rewritten.
            if (md5.equals(configMd5)) {
                return false;
            } else {
                // delete zip folder
                deleteDir(dest + "mobvoi");
                //解压路径
                File fileDest = new File(dest);
                if (fileDest.isFile()) {    //也可能路径本身是个文件
                    fileDest.delete();
                    fileDest.mkdirs();
                }

                input = new FileInputStream(source);
                ZipInputStream zipIn = new ZipInputStream(input);
                try {
                ZipEntry ze;
                while ((ze = zipIn.getNextEntry()) != null) {
                    String name = ze.getName();
                    // The check runs before anything is created. An entry such as "../x" throws
                    // IOException, which propagates through sneakyThrow and stops extraction
                    // before any hash is saved.
                    checkEntryInside(fileDest, name);
                    if (ze.isDirectory()) {
                        //空目录
                        mkdirs(fileDest, name);
                        continue;  //这里没有break哦
                    }
                    String fullFileName = name;     //此entry的全目录
                    // An entry can name a file without a separate directory entry for its parent,
                    // so parent directories are created from the entry name itself.
                    String fileDir = dirpart(fullFileName); //分离出目录
                    if (fileDir != null) {
                        //创建对应目录
                        mkdirs(fileDest, fileDir);
                    }
                    //创建文件
                    extractFile(zipIn, fileDest, name);
                }
                } finally {
                    // Closing the ZipInputStream also closes the FileInputStream it wraps.
                    zipIn.close();
                }
                // The hash is saved only after every entry has been written. A failed run leaves
                // no matching hash, so the next call extracts again.
                saveConfigMd5sum(md5Path, md5);
                return true;
            }
        } catch (Throwable e) {
            // The original exception object is rethrown unchanged, including a checked
            // IOException, even though extract declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * 以压缩包中相同的文件路径结构创建文件
     */
    private static void extractFile(ZipInputStream in, File fileDest, String name) {
        // The zip stream's read returns -1 at the end of the current entry, so each call copies
        // exactly one entry's bytes.
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedOutputStream boutput = null;
        try {
            File file = new File(fileDest, name);
            boutput = new BufferedOutputStream(new FileOutputStream(file));
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                boutput.write(buffer, 0, len);
            }
            boutput.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            // The finally block covers the case where write throws before the close inside the try
            // is reached.
            if (boutput != null) {
                try {
                    boutput.close();
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 使用GZip压缩字节数组
     */
    public static byte[] gzip(byte[] target) {
        OutputStream out = null;
        try {
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            out = new GZIPOutputStream(ba);
            out.write(target);
            out.flush();
            // Closing the GZIPOutputStream writes the gzip trailer, so the bytes must be taken
            // from ba only after this call.
            out.close();
            return ba.toByteArray();
        } catch (IOException e) {
            // Any IOException surfaces as an unchecked RuntimeException with a fixed message.
            throw new RuntimeException("Gzip Exception!");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.i(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Returns the first line of the hash file, or null if the file is missing or unreadable. Read
     * errors are swallowed, so extract then treats the archive as new.
     */
    private static String loadConfigMd5Sum(String path) {
        File file = new File(path);
        String strMd5 = null;
        BufferedReader reader = null;
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(new File(path).getAbsolutePath());
                reader = new BufferedReader(new InputStreamReader(stream));
                strMd5 = reader.readLine();
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return strMd5;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "sub/../a" passes while
     * "../a" fails. The prefix ends with a separator so that a sibling "/data/x2" does not match
     * the base "/data/x".
     */
    private static void checkEntryInside(File base, String name) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
    }

    /**
     * Creates every missing level under f in one call; for example, "a/b/c" under dest creates a,
     * b and c.
     */
    private static void mkdirs(File f, String s) {
        File subDir = new File(f, s);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
    }

    /**
     * Overwrites the file (append is false) with the bare hash and no newline, which
     * loadConfigMd5Sum reads back with readLine. Write errors are swallowed.
     */
    private static void saveConfigMd5sum(String path, final String md5) {
        BufferedWriter writer = null;
        try {
            FileOutputStream output = new FileOutputStream(new File(path).getAbsolutePath(), false);
            writer = new BufferedWriter(new OutputStreamWriter(output));
            writer.write(md5);
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String trimStringByString(String text, String trimBy) {
        int beginIndex = 0;
        int endIndex = text.length();
        if (trimBy.length() == 0) {
            return text;
        }
        while (!text.substring(beginIndex, endIndex).endsWith(trimBy)
                && endIndex > 0) {
            endIndex -= trimBy.length();
        }

        return text.substring(endIndex);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", which the
        // compiler accepts as the end of that path.
        throw (T) thrown;
    }
}
