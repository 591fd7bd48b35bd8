/*
 * Joins several video files into one by building ffmpeg command lines as string arrays and running
 * them through FfmpegCmdUtil.exec. getFullVideo writes a concat list file that names each input
 * and hands it to combineVideoCopy, which copies the streams without re-encoding. combineVideo
 * instead passes each file as a separate input to the concat filter, which re-encodes. Both paths
 * return exec's exit code, where 0 means success. The native library loads once, when the class is
 * first initialised, before any exec call can run.
 */
package com.galreza.ffmpeg.cmd;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoCompositeUtil {
    private FfmpegCmdUtil ffmpegCmdUtil = new FfmpegCmdUtil();

    static {
        // The library must be loaded before ffmpegCmdUtil.exec is called; if it cannot be found,
        // class initialisation throws UnsatisfiedLinkError.
        System.loadLibrary("myffmpeg");
    }



    /**
     * 拷贝合并模式-合并视频快，效果好
     * @param txtPath txt文件的路径（保存在内部的就好）
     * @param outputPath 视频保存的路径
     * @return ffmpeg执行结果，0为成功
     */
    private int combineVideoCopy(String txtPath, String outputPath) {
        // The default is a nonzero code, so null arguments read as a failure to the caller.
        int result = 1;
        if (txtPath != null && outputPath != null) {
            List<String> cmds = new ArrayList<>();
            cmds.add("ffmpeg");
            cmds.add("-f");
            cmds.add("concat");
            // "-safe 0" lets the list file contain absolute paths, which getFullVideo writes. "-c
            // copy" copies the streams as they are, so all inputs need matching codecs and
            // parameters.
            cmds.add("-safe");
            cmds.add("0");
            cmds.add("-i");
            cmds.add(txtPath);
            cmds.add("-c");
            cmds.add("copy");
            cmds.add(outputPath);

            String[] cmdArr = new String[cmds.size()];
            cmdArr = cmds.toArray(cmdArr);//将list转换为String数组
            for (int i = 0; i < cmdArr.length; i++) {
                Log.d("result", cmdArr[i]);
            }
            // The count passed always equals the array length, and the array's first element is
            // the program name "ffmpeg".
            result = ffmpegCmdUtil.exec(cmds.size(), cmdArr);
            Log.e("combineVideoCopy", "combineVideoCopy");
        }

        return result;
    }

    /**
     * 视频合并
     */
    public int combineVideo( List<String> videoList, String outputPath) {

        List<String> cmds = new ArrayList<>();
        cmds.add("ffmpeg");
        for (int i = 0; i < videoList.size(); i++) {
            String videoPath = videoList.get(i);
            cmds.add("-i");
            cmds.add(videoPath);
        }
        //-filter_complex
        cmds.add("-filter_complex");

        // 每个视频依次加入 [i:0][i:1]
        StringBuilder verifyVideoBuilder = new StringBuilder();
        // For three inputs the filter becomes
        // "[0:0][0:1][1:0][1:1][2:0][2:1]concat=n=3:v=1:a=1[v][a]". It takes stream 0 as video and
        // stream 1 as audio from each file, so every input needs both streams in that order.
        for (int i = 0; i < videoList.size(); i++) {
            verifyVideoBuilder.append("[");
            verifyVideoBuilder.append(i);
            verifyVideoBuilder.append(":0]");
            verifyVideoBuilder.append("[");
            verifyVideoBuilder.append(i);
            verifyVideoBuilder.append(":1]");
        }
        verifyVideoBuilder.append("concat");
        verifyVideoBuilder.append("=n=");
        verifyVideoBuilder.append(videoList.size());
        verifyVideoBuilder.append(":v=1:a=1[v][a]");

        Log.d("dynamicBitRate", "final cmd = " + verifyVideoBuilder.toString());
        cmds.add(verifyVideoBuilder.toString());
        // The two -map options choose the filter's labelled outputs [v] and [a] as the only
        // streams written to outputPath.
        cmds.add("-map");
        cmds.add("[v]");
        cmds.add("-map");
        cmds.add("[a]");
        cmds.add(outputPath);
        String[] cmdArr = new String[0];
        cmdArr = cmds.toArray(cmdArr);//将list转换为String数组
        for (int i = 0; i < cmdArr.length; i++) {
            Log.d("dynamicBitRate", cmdArr[i]);
        }
        String[] command = new String[cmds.size()];
        command = cmds.toArray(command);

        int result = ffmpegCmdUtil.exec(cmds.size(),command);
        Log.d("dynamicBitRate", "result code =" + result);
        return result;
    }


    /**
     * 视频合并
     * @param listFile 保存视频路径列表的txt文件
     * @param videos 视频路径
     * @param outFilePath 保存后的路径
     * @return 是否合并成功
     */
    public boolean getFullVideo(File listFile, ArrayList<String> videos, String outFilePath) {
        Log.e("combineVideoCopy", "getFullVideo" + listFile + "&&&&&" +outFilePath);
        boolean isSuccess = false;
        if (listFile != null && videos != null && !videos.isEmpty() && outFilePath != null) {
            BufferedWriter bw = null;
            boolean listWritten = true;
            try {
                FileWriter fw = new FileWriter(listFile);
                bw = new BufferedWriter(fw);
                for (int i = 0; i < videos.size(); i++) {
                    // 单引号按concat格式转义
                    bw.write("file '" + videos.get(i).replace("'", "'\\''") + "'");
                    if (i != videos.size() - 1) {
                        bw.newLine();
                    }

                }
            } catch (Exception e) {
                // A failure while writing or closing clears listWritten, so ffmpeg is never run on
                // a partial list.
                listWritten = false;
            } finally {
                try {
                    if (bw != null) {
                        bw.flush();
                        bw.close();
                    }
                } catch (Exception e) {
                    listWritten = false;
                }
            }
            // Runs only when the list was written in full; only exit
            // code 0 counts as success.
            if (!listWritten) return false;
            int s = combineVideoCopy(listFile.getAbsolutePath(), outFilePath);
            Log.e("combineVideoCopy", "getFullVideo" + s);
            if (s == 0) isSuccess = true;
            else isSuccess = false;
        }
        return isSuccess;
    }

}
