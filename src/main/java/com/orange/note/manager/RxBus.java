/*
 * Provides one process-wide event bus. post pushes any object into a subject, and toObservable
 * hands each subscriber only the events of a chosen class, delivered on the Android main thread. A
 * subscriber sees only events posted after it subscribes.
 */
package com.orange.note.manager;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * RxJava implementation of event bus.
 */
public class RxBus {
  private final SerializedSubject<Object, Object> subject;

  private RxBus() {
    // SerializedSubject wraps the PublishSubject so onNext calls made from several threads are
    // delivered one at a time.
    subject = new SerializedSubject<>(PublishSubject.create());
    SerializedSubject.interval(200L, TimeUnit.MICROSECONDS).onBackpressureDrop().doOnError(new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        logError(throwable);
      }

      public void logError(final Throwable throwable) {
        Log.e("RxBus", throwable.getMessage());
      }
    });
  }

  // Singleton pattern
  private static final class InstanceHolder {
    private static final RxBus INSTANCE = new RxBus();
  }

  /**
   * The holder class is loaded on first access, so the bus is created at the first getInstance
   * call.
   */
  public static synchronized RxBus getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void post(Object o) {
    subject.onNext(o);
  }

  /**
   * ofType also matches subclasses, so toObservable(Object.class) receives every event.
   * Subscribing and unsubscribing run on the io scheduler.
   */
  public <T> Observable<T> toObservable(Class<T> eventType) {
    return subject
      .ofType(eventType)
      .subscribeOn(Schedulers.io())
      .unsubscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Event names.
   */
  public interface EventNames {
    /**
     * These are plain strings, so a subscriber to String.class receives every string posted and
     * has to compare it with these names.
     */
    String AUTH_CODE_SUCCESS = "AUTH_CODE_SUCCESS";

    String REVIEW_DOWNLOAD_SUCCESS = "REVIEW_DOWNLOAD_SUCCESS";

    String REVIEW_CORRECT_SUCCESS = "REVIEW_CORRECT_SUCCESS";

    String GET_WECHAT_LOGIN_CODE = "GET_WECHAT_LOGIN_CODE";

    String GET_WECHAT_BIND_CODE = "GET_WECHAT_BIND_CODE";
  }
}
