// Stand-in for the RxBus of MediaTek's IoT SDK (com.mediatek.iot.utils.RxBus): an RxJava 1.x
// event bus. post() reaches the current subscribers; postAndRemember() also keeps the event so
// that later subscribers of its type get it first. Written from the app's callers.
package com.mediatek.iot.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static RxBus sInstance;

    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());
    private final Map<Class<?>, Object> mRemembered = new ConcurrentHashMap<>();

    public static synchronized RxBus getInstance() {
        if (sInstance == null) {
            sInstance = new RxBus();
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /** Posts the event and keeps it as the last one of its class. */
    public void postAndRemember(Object event) {
        mRemembered.put(event.getClass(), event);
        post(event);
    }

    /** Events of this type: the remembered ones first, then each one posted. */
    public <T> Observable<T> toObservable(final Class<T> eventType) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.from(mRemembered.values()).ofType(eventType)
                        .concatWith(mBus.ofType(eventType));
            }
        });
    }
}
