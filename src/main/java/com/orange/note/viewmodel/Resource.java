/*
 * Wraps either a loaded value or the error that replaced it, so one LiveData can carry both
 * outcomes; the static factories set exactly one of the two.
 */
package com.orange.note.viewmodel;

import android.support.annotation.NonNull;

public class Resource<T> {
    private final Throwable error;
    private final T data;
    /**
     * Neither the constructor nor the factories set this, so it stays 0 until setFlag is called.
     */
    private int flag;

    public Resource(Throwable error, T data) {
        this.error = error;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(null, data);
    }

    public static <T> Resource<T> error(@NonNull Throwable e) {
        return new Resource<>(e, null);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

}
