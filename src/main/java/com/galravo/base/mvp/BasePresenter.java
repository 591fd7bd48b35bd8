/*
 * Base presenter holding a view and, when the two-argument constructor is used, a model;
 * onDetachedView nulls both, so code running after detach sees null references.
 */
package com.galravo.base.mvp;

public abstract class BasePresenter<M extends IBaseModel, V extends IBaseView> implements IBasePresenter {
    protected final String className = getClass().getSimpleName();

    protected V view;

    protected M model;

    /**
     * 绑定model和view
     */
    public BasePresenter(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void onDetachedView() {
        model = null;
        view = null;
    }
}
