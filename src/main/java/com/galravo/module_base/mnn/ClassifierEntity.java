/*
 * Immutable pair of flags, fixed at construction; MnnHelperManager stores one for each card or
 * file type it checks, keyed by that type's value.
 */
package com.galravo.module_base.mnn;

/**
 * 单个证件/文件类型的识别明细：类型是否符合、画面是否清晰
 */
public class ClassifierEntity {
    private final boolean typeResult;
    private final boolean clearlyResult;

    public ClassifierEntity(boolean typeResult, boolean clearlyResult) {
        this.typeResult = typeResult;
        this.clearlyResult = clearlyResult;
    }

    public boolean isTypeResult() {
        return typeResult;
    }

    public boolean isClearlyResult() {
        return clearlyResult;
    }
}
