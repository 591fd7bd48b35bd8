/*
 * Single shared set of size thresholds in KB read by the compressor; build overwrites all four on
 * that instance and returns it, so every holder sees the change.
 */
package com.galravo.module_base.util.preload;

public class PreloadCompressSize {
    private static final PreloadCompressSize preloadCompressSize = new PreloadCompressSize();
    public long firstMaxSize = 350;
    public long secondMaxSize = 400;
    public long firstMinSize = 200;
    public long secondMinSize = 220;

    private PreloadCompressSize() {
    }

    public static PreloadCompressSize getInstance() {
        return preloadCompressSize;
    }

    public PreloadCompressSize build(long firstMaxSize, long secondMaxSize, long firstMinSize, long secondMinSize) {
        this.firstMaxSize = firstMaxSize;
        this.secondMaxSize = secondMaxSize;
        this.firstMinSize = firstMinSize;
        this.secondMinSize = secondMinSize;
        return preloadCompressSize;
    }
}
