/*
 * Holds, in one shared instance, the input file, output file and size limits for a compression
 * run; prepare and setSize fill it in before PreloadCompressUtil.compress reads it.
 */
package com.galravo.module_base.util.preload;

import java.io.File;

public class PreloadCompressBuilder {
    public static final PreloadCompressBuilder preloadCompressBuilder = new PreloadCompressBuilder();
    public File inputFile; //要进行压缩的文件
    public File resultFile; //压缩后的文件
    public PreloadCompressSize size = PreloadCompressSize.getInstance();

    private PreloadCompressBuilder() {
    }

    public static PreloadCompressBuilder getInstance() {
        return preloadCompressBuilder;
    }

    public void prepare(File inputFile, File resultFile) {
        this.inputFile = inputFile;
        this.resultFile = resultFile;
    }

    public PreloadCompressBuilder setSize(PreloadCompressSize size) {
        // A null size keeps the limits already set.
        if (null != size)
            this.size = size;
        return preloadCompressBuilder;
    }
}
