/*
 * Ends an observable when a lifecycle owner is destroyed: takeUntil completes the upstream and
 * disposes its subscription once the signal observable emits ON_DESTROY. The signal registers its
 * lifecycle observer on the main thread and removes it there when disposed.
 */
package com.galreza.http.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * 绑定生命周期：ON_DESTROY 时结束并释放订阅
 */
public final class RxLifecycleUtils {
    private RxLifecycleUtils() {
    }

    /**
     * 用法：observable.to(RxLifecycleUtils.bindLifecycle(owner)).subscribe(...)
     */
    public static <T> ObservableConverter<T, Observable<T>> bindLifecycle(LifecycleOwner owner) {
        return upstream -> upstream.takeUntil(destroyed(owner));
    }

    private static Observable<Lifecycle.Event> destroyed(LifecycleOwner owner) {
        return Observable.<Lifecycle.Event>create(emitter -> {
            Lifecycle lifecycle = owner.getLifecycle();
            // An owner that is already destroyed emits at once, so the stream ends immediately
            // instead of waiting for an event that has already passed.
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onNext(Lifecycle.Event.ON_DESTROY);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            // Removal is scheduled onto the main thread because disposal can happen on any thread,
            // while the observer was added on the main thread.
            emitter.setCancellable(() -> AndroidSchedulers.mainThread()
                    .scheduleDirect(() -> lifecycle.removeObserver(observer)));
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
