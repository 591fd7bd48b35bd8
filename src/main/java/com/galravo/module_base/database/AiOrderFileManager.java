/*
 * Maps one app user's order data onto a folder tree under the user directory from getUserDir. The
 * ai/orderId folder holds the order JSON (orderId.txt), one folder per videoId, and the mp3, file
 * and predownload folders; card, config/image and the external cache dir hold other files. Add
 * methods build their paths through chained ensure-directory helpers, each creating its parent
 * first and returning null as soon as a level cannot be made, then create the leaf file empty if
 * absent. Most query methods only resolve a path and check it, though the temp-video and card
 * listings create their folder first, and queryAiOrder and queryAiOrderList also prune what cannot
 * form a completed order. Order JSON written by write2AiOrderTxtFile and video JSON written by
 * write2AiOrderVideoTxtFile are what queryAiOrder later reads back.
 */
package com.galravo.module_base.database;

import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_launcher.app.MainApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AI订单文件管理器
 */
public final class AiOrderFileManager extends BaseFileManager {
    /**
     * Suffixes appended to a phase or mp3 name; getLittlePhaseAudioFilePath tries the mp3 form
     * first and falls back to the wav form.
     */
    private static final String MP3_FILE = ".mp3";
    private static final String WAV_FILE = ".wav";
    /**
     * Screen capture names that queryAiOrderScreenFile looks up directly inside the videoId
     * folder.
     */
    public static final String FILE_VIDEO_SCREEN = "screen.mp4";
    public static final String FILE_AAC_SCREEN = "screen.aac";
    public static final String FILE_AAC_1_SCREEN = "screen1.aac";
    public static final String FILE_AAC_2_SCREEN = "screen2.aac";
    /**
     * Also used with a numeric prefix for temp segments, e.g. index 3 gives "3main_video.mp4".
     */
    public static final String MAIN_VIDEO_FILE = "main_video.mp4";
    private static final String TEMP_VIDEO_FILE = "tempvideofile";
    public static final String FILE_VIDEO = "video.mp4";
    public static final String VIDEO_COMPOSITE_TXT = "video_composite.txt";
    public static final String FILE_SIGN = "sign.png";
    private static final String FILE_MP3_ZIP = "mp3.zip";
    /**
     * Name of the per-video JSON file; its ".txt" tail is also cut out in queryAiOrder to form the
     * order file name orderId + ".txt".
     */
    private static final String FILE_JSON_TEXT = "json.txt";
    /**
     * Folder names; mp3, file and predownload sit beside the video folders inside an order folder
     * and are skipped when queryAiOrder gathers videos.
     */
    private static final String DIR_AI = "ai";
    private static final String DIR_MP3 = "mp3";
    private static final String DIR_FILE = "file";
    private static final String DIR_CARD = "card";
    private static final String DIR_PIC = "picture";
    private static final String DIR_CONFIG = "config";
    private static final String DIR_IMAGE = "image";
    private static final String PRE_DOWNLOAD = "predownload";
    /**
     * Joins segments into one relative child path given to a single File constructor, so mkdirs
     * can create several levels at once.
     */
    private static final String SLASH = "/";

    /**
     * Holder idiom: the JVM initialises SingleHolder, and so the one instance, only on first
     * access from getInstance, and class initialisation is serialised by the JVM.
     */
    private static class SingleHolder {
        private static final AiOrderFileManager INSTANCE = new AiOrderFileManager();
    }

    /**
     * Private so that SingleHolder.INSTANCE is the only instance.
     */
    private AiOrderFileManager() {
        super();
    }

    public static synchronized AiOrderFileManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 创建/appname/userId/ai目录并返回
     */
    public File addAiDir(String userId) {
        // A null user dir from getUserDir passes straight up through the chained helpers, so every
        // caller sees null instead of a partial path.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_AI);
        // Ensure-directory pattern repeated by the helpers: a missing path is created with mkdirs,
        // and an existing directory is reused as is.
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        // When a plain file already holds this path, mkdirs returns false because the path exists,
        // so this branch ends in null and the file is not replaced.
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 创建/appname/userId/ai/orderId目录并返回
     */
    private File addAiOrderDir(String userId, String orderId) {
        // orderId is used as a raw path segment, so a value containing "/" creates nested folders,
        // which addMp3File relies on.
        File file = addAiDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, orderId);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 创建/appname/userId/ai/orderId/videoId目录并返回
     */
    private File addAiVideoDir(String userId, String orderId, long videoId) {
        // Resolves to the same ai/orderId/videoId folder as addAiOrderVideoDir; the long becomes
        // its decimal string, e.g. videoId 42 gives folder "42".
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.valueOf(videoId));
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 创建/appname/userId/ai/orderId/mp3目录并返回
     */
    public File addMp3Dir(String userId, String orderId) {
        // Gives ai/orderId/mp3, the folder that getLittlePhaseAudioFilePath and
        // querySuffixFileListInAiOrderMp3Dir read from.
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_MP3);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 添加/appname/userId/ai/orderId/orderId.txt文件并返回
     */
    public File addAiOrderTxtFile(String userId, String orderId) {
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        try {
            // For orderId "A1" this is ai/A1/A1.txt; queryAiOrder derives the same name from the
            // folder name, so the two must stay in step.
            file = new File(file, orderId + ".txt");
            // An existing file is returned untouched, not truncated; createNewFile runs only when
            // the file is absent, and a false result gives null.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 添加/appname/userId/ai/orderId/video/json.txt文件并返回
     */
    public File addAiOrderVideoTxtFile(String userId, String orderId, long videoId) {
        // The "video" in the path above is the videoId folder; this json.txt is what queryAiOrder
        // parses with Video.json2Video.
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, FILE_JSON_TEXT);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 添加/appname/userId/ai/orderId/videoId/fileName文件并返回
     */
    public File addFileInAiVideoDir(String userId, String orderId, long videoId, String fileName) {
        // fileName must be non-null: new File(parent, null) throws NullPointerException, which the
        // IOException catch does not handle.
        File file = addAiVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加/appname/userId/ai/orderId/video/main_video.mp4文件并返回
     */
    public File addAiOrderVideoFile(String userId, String orderId, long videoId) {
        // Creates an empty main_video.mp4 placeholder in the videoId folder if none exists and
        // returns the existing one otherwise; the caller writes the content.
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, MAIN_VIDEO_FILE);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 添加/appname/userId/ai/orderId/video/video.mp4文件并返回
     */
    public File addAiOrderTempMainVideoFile(String userId, String orderId, long videoId) {
        // Same as addAiOrderVideoFile but for video.mp4, the name queryAiOrderVideoFile later
        // looks up.
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, FILE_VIDEO);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 查询/appname/userId/ai/orderId/video/video.mp4文件并返回
     */
    public File queryAiOrderVideoFile(String userId, String orderId, long videoId) {
        // Lookup only: builds ai/orderId/videoId/video.mp4 under the user dir without creating any
        // folder, and gives null when it is absent or is a directory.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.format("%s/%s/%s/%s", DIR_AI, orderId, videoId, FILE_VIDEO));
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * 查询/appname/userId/ai/orderId/video/json.txt文件并返回
     */
    public File queryAiOrderVideoTxtFile(String userId, String orderId, long videoId) {
        // Lookup counterpart of addAiOrderVideoTxtFile; nothing is created.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.format("%s/%s/%s/%s", DIR_AI, orderId, videoId, FILE_JSON_TEXT));
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * 添加/appname/userId/ai/orderId/video/picture/fileName文件并返回
     */
    public File addPicFileInAiOrderPicDir(String userId, String orderId, long videoId, String fileName) {
        // The picture folder is created before the null fileName check, so a null name still
        // leaves the folder behind.
        File file = addAiOrderPicDir(userId, orderId, videoId);
        if (null == file || null == fileName) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 查询/appname/userId/ai/orderId/video/picture目录并返回
     */
    public File queryAiOrderPicDir(String userId, String orderId, long videoId) {
        // Returns the picture folder only when it already exists as a directory; nothing is
        // created.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.format("%s/%s/%s/%s", DIR_AI, orderId, videoId, DIR_PIC));
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        return null;
    }

    /**
     * 创建/appname/userId/ai/orderId/video/picture目录并返回
     */
    private File addAiOrderPicDir(String userId, String orderId, long videoId) {
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_PIC);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 查询/appname/userId/ai/orderId/video/aac文件
     *
     * @param fileName {@link AiOrderFileManager#FILE_AAC_SCREEN}
     *                 {@link AiOrderFileManager#FILE_AAC_1_SCREEN}
     *                 {@link AiOrderFileManager#FILE_AAC_2_SCREEN}
     *                 {@link AiOrderFileManager#FILE_VIDEO_SCREEN}
     */
    public File queryAiOrderScreenFile(String userId, String orderId, long videoId, String fileName) {
        // fileName is expected to be one of the four screen constants; the path is joined with
        // File.separator rather than the "/" format of the other lookups, which resolves the same
        // on Unix-like systems.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, "ai" + File.separator + orderId + File.separator + videoId + File.separator + fileName);
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * 添加/appname/userId/ai/orderId/video/tempvideofile/index+main_video.mp4文件并返回
     */
    public File addAiOrderTempVideoFile(String userId, String orderId, long videoId, int index) {
        // Numbered segments share one tempvideofile folder: index 0 gives "0main_video.mp4", index
        // 1 gives "1main_video.mp4", and so on.
        File file = addAiOrderTempVideoFileDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, index + MAIN_VIDEO_FILE);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 创建/appname/userId/ai/orderId/video目录并返回
     */
    private File addAiOrderVideoDir(String userId, String orderId, long videoId) {
        // The videoId folder that most per-video add methods build on.
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.valueOf(videoId));
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 创建/appname/userId/ai/orderId/video/tempvideofile目录并返回
     */
    private File addAiOrderTempVideoFileDir(String userId, String orderId, long videoId) {
        // tempvideofile inside the videoId folder; queryAiOrderTempVideoFileList lists it.
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        file = new File(file, TEMP_VIDEO_FILE);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 查询/appname/userId/ai/orderId/video/tempvideofile目录下的文件并返回
     */
    public ArrayList<File> queryAiOrderTempVideoFileList(String userId, String orderId, long videoId) {
        // Never returns null: an empty list covers both an unavailable user dir and an empty
        // folder.
        ArrayList<File> list = new ArrayList<>();
        // Goes through the add helper, so calling this query creates the folder chain when it is
        // missing.
        File file = addAiOrderTempVideoFileDir(userId, orderId, videoId);
        if (null == file) {
            return list;
        }
        if (file.isDirectory()) {
            // listFiles gives entries in no guaranteed order, so a caller that needs segment order
            // must sort them, e.g. by the index prefix.
            File[] files = file.listFiles();
            if (null != files) {
                for (File f : files) {
                    // Zero-length files, such as placeholders from addAiOrderTempVideoFile that
                    // were never written, are left out.
                    if (null == f || !f.isFile() || f.length() <= 0) {
                        continue;
                    }
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * 添加/appname/userId/ai/orderId/file/fileName文件并返回
     */
    public File addFileInAiOrderFileDir(String userId, String orderId, String fileName) {
        // Gives ai/orderId/file/fileName; the file folder is one that queryAiOrder skips when
        // gathering videos.
        File file = addAiOrderFileDir(userId, orderId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 添加/appname/userId/ai/orderId/mp3/mp3Name.mp3文件并返回
     */
    public File addMp3File(String userId, String orderId, String mp3Name) {
        // Passing orderId + "/mp3" as the order id makes addAiOrderDir create ai/orderId/mp3 in
        // one mkdirs call, e.g. orderId "A1" and mp3Name "p1" give ai/A1/mp3/p1.mp3.
        File file = addAiOrderDir(userId, orderId + SLASH + DIR_MP3);
        if (null == file) {
            return null;
        }
        try {
            // ".mp3" is appended, so mp3Name must be given without an extension.
            file = new File(file, mp3Name + MP3_FILE);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建/appname/userId/ai/orderId/file目录并返回
     */
    private File addAiOrderFileDir(String userId, String orderId) {
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_FILE);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 查询/appname/userId/ai/orderId/mp3目录后缀名为suffix的所有文件并返回
     */
    public List<File> querySuffixFileListInAiOrderMp3Dir(String userId, String orderId, String suffix) {
        // Gives null when the user dir is unavailable but an empty list when the mp3 folder is
        // missing, so callers must handle both.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.format("%s/%s/%s", DIR_AI, orderId, DIR_MP3));
        ArrayList<File> list = new ArrayList<>();
        // list() is null when the folder is absent or not a directory, which guards the listFiles
        // call below.
        if (file.list() != null) {
            for (File subDir : file.listFiles()) {
                // Keeps entries whose StFileUtil.getFileSize is above zero and whose name ends
                // with suffix, e.g. suffix ".wav" keeps "p1.wav" but not "p1.mp3"; the match is
                // case-sensitive.
                if (StFileUtil.getInstance().getFileSize(subDir) > 0 &&
                        subDir.getName().endsWith(suffix)) {
                    list.add(subDir);
                }
            }
        }
        return list;
    }

    /**
     * 查询AI订单并返回AI订单
     */
    public Order queryAiOrder(String userId, String orderId) {
        // Rebuilds an order from disk and deletes what it cannot use, so it has side effects
        // despite its query name.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        // A missing or empty order folder gives null here without being deleted.
        file = new File(file, String.format("%s/%s", DIR_AI, orderId));
        //查询/sdcard/userId/ai/orderId目录不存在，返回
        if (!file.exists() || !file.isDirectory() || null == file.list() || file.list().length <= 0) {
            return null;
        }
        //查询/sdcard/userId/ai/orderId/orderId.txt文件是否存在，不存在返回
        File file1 = new File(file, file.getName() + FILE_JSON_TEXT.substring(FILE_JSON_TEXT.indexOf(".")));
        if (!file1.exists() || !file1.isFile()) {
            // Without its order file, the whole order folder, videos included, is deleted before
            // null is returned.
            StFileUtil.getInstance().deleteDirectory(file);
            return null;
        }
        //读取/sdcard/userId/ai/orderId/orderId.txt文件
        String json = StFileUtil.getInstance().getJsonStringFromFile(file1);
        Order order = Order.json2Order(json);
        //解析异常，返回
        if (null == order) {
            // Same cleanup when Order.json2Order cannot turn the file's JSON into an Order.
            StFileUtil.getInstance().deleteDirectory(file);
            return null;
        }
        List<Video> videoList = new ArrayList<>();
        // Each child is sorted out here: folders other than mp3, file and predownload count as
        // videoId folders, and loose files other than orderId.txt are deleted unless they end in
        // ".zip", which keeps mp3.zip.
        for (File subFile : file.listFiles()) {
            if (subFile.isDirectory()) {
                //如果为file文件夹或mp3文件夹，则跳过
                if (DIR_MP3.equals(subFile.getName()) || DIR_FILE.equals(subFile.getName())
                        || PRE_DOWNLOAD.equals(subFile.getName())) {
                    continue;
                }
                File videoTxtFile = new File(subFile, FILE_JSON_TEXT);
                //如果没有json.txt或不存在，则删除
                if (!videoTxtFile.exists() || !videoTxtFile.isFile()) {
                    // A video folder without json.txt is removed, e.g. one whose video JSON was
                    // never written by write2AiOrderVideoTxtFile.
                    StFileUtil.getInstance().deleteDirectory(subFile);
                    continue;
                }
                //读取视频json数据
                Video video = Video.json2Video(StFileUtil.getInstance().getJsonStringFromFile(videoTxtFile));
                //如果视频没有录制完成，则删除
                if (null == video || !video.isVideoCompleted()) {
                    // Folders whose JSON does not parse, or whose Video says it is not completed,
                    // are deleted, so only completed videos are collected into the order.
                    StFileUtil.getInstance().deleteDirectory(subFile);
                    continue;
                }
                videoList.add(video);
            } else if (subFile.isFile()) {
                if (!(file.getName() + FILE_JSON_TEXT.substring(FILE_JSON_TEXT.indexOf("."))).equals(subFile.getName())) {
                    //zip文件不删除
                    if (!subFile.getName().endsWith(".zip")) {
                        StFileUtil.getInstance().deleteFile(subFile);
                    }
                }
            }
        }
        // An order that parses but has no completed video gives null; its folder stays here, but
        // queryAiOrderList then deletes it.
        if (!videoList.isEmpty()) {
            // The value returned by setVideoList is kept, so the result is whatever Order that
            // call returns.
            order = order.setVideoList(videoList);
        } else {
            order = null;
        }
        return order;
    }

    /**
     * 查询AI订单文件夹列表并返回AI订单列表
     */
    public List<Order> queryAiOrderList(String userId) {
        List<Order> list = new ArrayList<>();
        // addAiDir creates the ai folder if missing, so a first call for a user leaves an empty ai
        // folder and returns an empty list.
        File file = addAiDir(userId);
        if (null == file || null == file.list()) {
            return list;
        }
        // Every entry under ai, folder or file, is passed to queryAiOrder as an order id, and any
        // entry that gives null is deleted, which removes orders without completed videos as well
        // as broken ones.
        for (File subFile : file.listFiles()) {
            Order order = queryAiOrder(userId, subFile.getName());
            if (null != order) {
                list.add(order);
            } else {
                StFileUtil.getInstance().deleteDirectory(subFile);
            }
        }
        return list;
    }

    /**
     * 写入/appname/userId/ai/orderId/orderId.txt
     */
    public void write2AiOrderTxtFile(String userId, String orderId, Order order) {
        // Creates the order folder and an empty orderId.txt if needed before StFileUtil writes the
        // Order JSON; when the file cannot be made the write is skipped with no signal.
        File file = addAiOrderTxtFile(userId, orderId);
        if (null == file) {
            return;
        }
        StFileUtil.getInstance().writeJsonString2File(file, Order.order2Json(order));
    }

    /**
     * 写入/appname/userId/ai/orderId/videoId/json.txt
     */
    public void write2AiOrderVideoTxtFile(String userId, String orderId, long videoId, Video video) {
        // Per-video counterpart; the JSON must describe a completed video for queryAiOrder to keep
        // this folder.
        File file = addAiOrderVideoTxtFile(userId, orderId, videoId);
        if (null == file) {
            return;
        }
        StFileUtil.getInstance().writeJsonString2File(file, Video.video2Json(video));
    }

    /**
     * 删除/appname/userId/ai/orderId
     */
    public boolean deleteAiOrderDir(String userId, String orderId) {
        // With no user dir there is nothing to delete, so true is returned; otherwise the result
        // of StFileUtil.deleteDirectory on ai/orderId is passed on.
        File file = getUserDir(userId);
        if (null == file) {
            return true;
        }
        file = new File(file, DIR_AI + SLASH + orderId);
        return StFileUtil.getInstance().deleteDirectory(file);
    }

    /**
     * 获取/appname+userId+/card ,存在则直接返回，不存在则创建
     */
    private File addCardDir(String userId) {
        // The card folder sits directly under the user dir, beside ai and config, not inside an
        // order.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_CARD);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 获取/card+/orderId, 返回目录
     */
    private File addOrderDirInCardDir(String userId, String orderId) {
        // Gives card/orderId; orderId is a raw segment here as in addAiOrderDir.
        File file = addCardDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, orderId);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * 获取/card+/orderId+/+文件名, 返回文件
     */
    public File addFileInOrderCardDir(String userId, String orderId, String fileName) {
        // Returns card/orderId/fileName, creating an empty file when it is absent.
        File file = addOrderDirInCardDir(userId, orderId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取/card+/orderId+/+文件名, 返回文件
     */
    public File addFileInOrderRootDir(String userId, String orderId, String fileName) {
        // Resolves to the same card/orderId/fileName path as addFileInOrderCardDir, not to the ai
        // order folder.
        File file = addOrderDirInCardDir(userId, orderId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 查询/card/orderId文件夹下的文件
     */
    public List<File> queryCardListInOrderCardDir(String userId, String orderId) {
        // Creates card/orderId when it is missing, then keeps entries whose StFileUtil.getFileSize
        // is above zero; null comes back only when the folder cannot be made.
        File file = addOrderDirInCardDir(userId, orderId);
        if (null == file) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (File subFile : file.listFiles()) {
            if (StFileUtil.getInstance().getFileSize(subFile) > 0) {
                files.add(subFile);
            }
        }
        return files;
    }

    /**
     * 删除/appname + userId + /card + /orderId
     */
    public boolean deleteOrderDirInCardDir(String userId, String orderId) {
        // true when the user dir is unavailable, as in deleteAiOrderDir.
        File file = getUserDir(userId);
        if (null == file) {
            return true;
        }
        file = new File(file, DIR_CARD + SLASH + orderId);
        return StFileUtil.getInstance().deleteDirectory(file);
    }

    /**
     * 获取/card/fileName, 返回文件
     */
    public File addSalesmanFileInCardDir(String userId, String fileName) {
        // Files placed straight in card, outside any order folder.
        File file = addCardDir(userId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询/card, 返回
     */
    public List<File> querySalesmanCardListInCardDir(String userId) {
        // Lists direct entries of card, creating the folder if missing, filtered by getFileSize
        // above zero.
        File file = addCardDir(userId);
        if (null == file) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (File subFile : file.listFiles()) {
            if (StFileUtil.getInstance().getFileSize(subFile) > 0) {
                files.add(subFile);
            }
        }
        return files;
    }

    /**
     * 获取/sdcard/Android/data/appname/cache/sign.png
     * 返回文件
     */
    public File addSignFile() {
        // The signature image lives in the app's external cache dir, outside any user folder, so
        // it takes no userId and one file serves all users.
        File file = addCacheDir();
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, FILE_SIGN);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File addCacheDir() {
        // Gated on StFileUtil.isSdAvailable; getExternalCacheDir can itself give null when shared
        // storage is unavailable, which addSignFile treats the same way.
        if (!StFileUtil.getInstance().isSdAvailable()) {
            return null;
        }
        return MainApplication.getInstance().getExternalCacheDir();
    }

    /**
     * 以下查询获取mp3文件使用
     */
    public File addMp3ZipFile(String userId, String orderId) {
        // mp3.zip sits loose in ai/orderId; queryAiOrder keeps it because of its ".zip" ending,
        // but deleteAiOrderDirExceptAiOrderTxtFile removes it.
        File orderDir = addAiOrderDir(userId, orderId);
        if (orderDir == null) return null;
        try {
            File mp3ZipFile = new File(orderDir, FILE_MP3_ZIP);
            if (!mp3ZipFile.exists() && !mp3ZipFile.createNewFile()) {
                return null;
            }
            return mp3ZipFile;
        } catch (IOException ie) {
            return null;
        }
    }

    //----------图片---------------
    private File addConfigDir(String userId) {
        // The config folder under the user dir holds named subfolders such as image.
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, DIR_CONFIG);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    private File addDirInConfigDir(String userId, String dirName) {
        File file = addConfigDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, dirName);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    /**
     * Deletes config/dirName; true when the user dir is unavailable.
     */
    public boolean delDirFromConfigDir(String userId, String dirName) {
        File file = getUserDir(userId);
        if (file == null) return true;
        file = new File(file, String.format("%s/%s", DIR_CONFIG, dirName));
        return StFileUtil.getInstance().deleteDirectory(file);
    }

    /**
     * The image and its text share a base name in config/image, e.g. "logo" gives logo.png here
     * and logo.txt from addImageTxtFile.
     */
    public File addImageInConfigDir(String userId, String imageName) {
        File file = addDirInConfigDir(userId, DIR_IMAGE);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, String.format("%s.png", imageName));
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public File addImageTxtFile(String userId, String imageName) {
        File file = addDirInConfigDir(userId, DIR_IMAGE);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, String.format("%s.txt", imageName));
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes plain text through StFileUtil.writeContent2File, not the JSON writer used for orders
     * and videos.
     */
    public void write2ImageTxtFile(String userId, String imageName, String txt) {
        File file = addImageTxtFile(userId, imageName);
        if (null == file) {
            return;
        }
        StFileUtil.getInstance().writeContent2File(file, txt);
    }

    /**
     * 删除mp3文件夹
     */
    public boolean deleteMp3Dir(String userId, String orderId) {
        // Removes ai/orderId/mp3 only, leaving the order JSON and the video folders.
        File file = getUserDir(userId);
        if (file == null) return true;
        file = new File(file, DIR_AI + SLASH + orderId + SLASH + DIR_MP3);
        return StFileUtil.getInstance().deleteDirectory(file);
    }

    public void deleteAiOrderDirExceptAiOrderTxtFile(String userId, String orderId) {
        // Goes through addAiOrderDir, so a missing order folder is created and then found empty.
        File rootFile = addAiOrderDir(userId, orderId);
        if (null == rootFile || rootFile.list() == null) return;
        for (File subFile : rootFile.listFiles()) {
            // Only orderId.txt survives; video folders, mp3, file, predownload and mp3.zip are
            // each passed to deleteFolder by absolute path.
            if (!subFile.getName().equals(orderId + ".txt")) {
                StFileUtil.getInstance().deleteFolder(subFile.getAbsolutePath());
            }
        }
    }

    public File queryImageFromConfigDir(String userId, String imageName) {
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        // Lookup only, matching the name addImageInConfigDir produces.
        file = new File(file, String.format("%s/%s/%s.png", DIR_CONFIG, DIR_IMAGE, imageName));
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    public File queryImageTxtFile(String userId, String imageName) {
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        file = new File(file, String.format("%s/%s/%s.txt", DIR_CONFIG, DIR_IMAGE, imageName));
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    public String getLittlePhaseAudioFilePath(String userId, String orderId, String phaseName) {
        File rootFile = getUserDir(userId);
        if (null == rootFile) {
            return null;
        }
        File file = new File(rootFile, DIR_AI + SLASH + orderId + SLASH + DIR_MP3 + SLASH + phaseName + MP3_FILE);
        // For orderId "A1" and phaseName "p1", ai/A1/mp3/p1.mp3 is tried first; if it is missing,
        // not a file or empty, ai/A1/mp3/p1.wav is tried instead.
        if (!file.exists() || !file.isFile() || file.length() == 0) {
            //mp3不可用时使用wav文件
            file = new File(rootFile, DIR_AI + SLASH + orderId + SLASH + DIR_MP3 + SLASH + phaseName + WAV_FILE);
        }
        // The fallback is checked again, so null comes back only when neither form exists as a
        // non-empty file.
        if (file.exists() && file.isFile() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public String getWavFilePath(String userId, String orderId, String phaseName) {
        File file = getUserDir(userId);
        if (null == file) {
            return null;
        }
        // Unlike getLittlePhaseAudioFilePath, an empty wav file still gives its path here.
        file = new File(file, DIR_AI + SLASH + orderId + SLASH + DIR_MP3 + SLASH + phaseName + WAV_FILE);
        if (file.exists() && file.isFile()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public void deletePreDownloadFile(String userId, String orderId) {
        // Goes through the add helper, so the predownload folder is created if missing before
        // being emptied.
        File file = addAiOrderPreDownloadDir(userId, orderId);
        if (file == null || !file.isDirectory()) {
            return;
        }
        File[] subFiles = file.listFiles();
        if (subFiles == null || subFiles.length <= 0) {
            return;
        }
        // Only plain files are deleted; subfolders inside predownload stay, and a false result
        // from delete is ignored.
        for (File subFile : subFiles) {
            if (subFile != null && subFile.isFile()) {
                subFile.delete();
            }
        }
    }

    public File addFileInAiOrderPreDownloadDir(String userId, String orderId, String fileName) {
        // predownload is skipped by queryAiOrder when it gathers videos, so files placed here
        // never become videos.
        File file = addAiOrderPreDownloadDir(userId, orderId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, fileName);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * ai/orderId/predownload, built with the same ensure-directory pattern as the other helpers.
     */
    private File addAiOrderPreDownloadDir(String userId, String orderId) {
        File file = addAiOrderDir(userId, orderId);
        if (null == file) {
            return null;
        }
        file = new File(file, PRE_DOWNLOAD);
        if (!file.exists()) {
            return file.mkdirs() ? file : null;
        }
        if (file.isDirectory()) {
            return file;
        }
        if (file.mkdirs()) {
            return file;
        }
        return null;
    }

    public File addAiOrderVideoCompositeTxtFile(String userId, String orderId, long videoId) {
        // video_composite.txt inside the videoId folder, created empty if absent and returned as
        // is otherwise.
        File file = addAiOrderVideoDir(userId, orderId, videoId);
        if (null == file) {
            return null;
        }
        try {
            file = new File(file, VIDEO_COMPOSITE_TXT);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
