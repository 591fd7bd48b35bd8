// Stand-in for the app's native FFmpeg wrapper (libmyffmpeg: FfmpegCmdUtil.exec runs an ffmpeg command
// line). Carries out the concat it is given ("-f concat -i list.txt -c copy out.mp4") with the MP4 muxer
// of org.mp4parser: the tracks of the listed segments are appended per kind (video, sound) into the output.
package com.galreza.ffmpeg.cmd;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FfmpegCmdUtil {

    /**
     * Runs the command given argv style ("ffmpeg" first); 0 on success, 1 on failure or a command
     * other than a concat of a list file.
     */
    public int exec(int argc, String[] argv) {
        List<String> args = Arrays.asList(argv).subList(0, argc);
        int f = args.indexOf("-f");
        int i = args.indexOf("-i");
        if (f < 0 || i < 0 || !"concat".equals(args.get(f + 1)) || argc < 3) {
            return 1;
        }
        try {
            List<String> inputs = readList(new File(args.get(i + 1)));
            if (inputs.isEmpty()) {
                return 1;
            }
            // tracks of the same handler (vide/soun) are joined in list order
            Map<String, List<Track>> byHandler = new LinkedHashMap<>();
            for (String input : inputs) {
                for (Track track : MovieCreator.build(input).getTracks()) {
                    byHandler.computeIfAbsent(track.getHandler(), k -> new ArrayList<>()).add(track);
                }
            }
            Movie out = new Movie();
            for (List<Track> tracks : byHandler.values()) {
                out.addTrack(tracks.size() == 1 ? tracks.get(0) : new AppendTrack(tracks.toArray(new Track[0])));
            }
            Container container = new DefaultMp4Builder().build(out);
            try (FileOutputStream fos = new FileOutputStream(args.get(argc - 1))) {
                container.writeContainer(fos.getChannel());
            }
            for (List<Track> tracks : byHandler.values()) {
                for (Track track : tracks) {
                    track.close();
                }
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /** Lines "file 'path'" of the concat list, with '\'' unescaped. */
    private static List<String> readList(File listFile) throws Exception {
        List<String> paths = new ArrayList<>();
        for (String line : Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("file '") && line.endsWith("'")) {
                paths.add(line.substring(6, line.length() - 1).replace("'\\''", "'"));
            }
        }
        return paths;
    }
}
