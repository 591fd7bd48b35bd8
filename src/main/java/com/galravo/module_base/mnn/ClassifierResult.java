/*
 * Carries one frame's input (identifier, bitmap, time) together with what the classifier found in
 * it. The setters for the code and box are package-private, so only code in this package, such as
 * MnnHelperManager, fills them. The two maps are final and are filled through their getters.
 * resultCode stays 0 until a type or gesture is found, matching the meaning of 0 in
 * ClassifierCode.
 */
package com.galravo.module_base.mnn;

import android.graphics.Bitmap;

import com.galravo.cv.classifier.ClassifierBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 一帧的分类结果
 */
public class ClassifierResult {
    private final int uniqueIdentifier;
    private final Bitmap bitmap;
    private final int startTime;
    /**
     * Stays 0 until classify records a matching type or gesture.
     */
    private int resultCode;
    private ClassifierBox classifierBox;
    /**
     * 人脸框，key 为序号
     */
    private final Map<Integer, ClassifierBox> classifierBoxHashMap = new HashMap<>();
    /**
     * 证件/文件识别明细，key 为 ClassifierType 的值
     */
    private final Map<Integer, ClassifierEntity> classifierEntityMap = new HashMap<>();
    /**
     * classify never sets this flag, so it stays false unless a caller sets it.
     */
    private boolean doubleFaceInScreen;

    public ClassifierResult(int uniqueIdentifier, Bitmap bitmap, int startTime) {
        this.uniqueIdentifier = uniqueIdentifier;
        this.bitmap = bitmap;
        this.startTime = startTime;
    }

    public int getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ClassifierBox getClassifierBox() {
        return classifierBox;
    }

    void setClassifierBox(ClassifierBox classifierBox) {
        this.classifierBox = classifierBox;
    }

    /**
     * Returns the live map, not a copy: findFaces adds boxes through it with the key equal to the
     * current size, giving keys 0 and 1.
     */
    public Map<Integer, ClassifierBox> getClassifierBoxHashMap() {
        return classifierBoxHashMap;
    }

    public Map<Integer, ClassifierEntity> getClassifierEntityMap() {
        return classifierEntityMap;
    }

    /**
     * 画面中的人头数，即人脸框数量
     */
    public int getHeadNumInScreen() {
        // findFaces runs only when a face type was requested, so this is 0 otherwise and at most
        // 2, one per half of the frame.
        return classifierBoxHashMap.size();
    }

    public boolean isDoubleFaceInScreen() {
        return doubleFaceInScreen;
    }

    public void setDoubleFaceInScreen(boolean doubleFaceInScreen) {
        this.doubleFaceInScreen = doubleFaceInScreen;
    }
}
