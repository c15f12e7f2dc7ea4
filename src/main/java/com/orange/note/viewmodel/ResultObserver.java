/*
 * Observes a LiveData of Resource values. Each emission first hides the loading indicator when the
 * context is a BaseActivity, then becomes either a short toast of the error message or a call to
 * onSuccess with the data.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.orange.note.BaseActivity;
import com.orange.note.net.model.BaseResult;
import com.orange.note.util.ToastUtils;

public abstract class ResultObserver<T extends Resource<E>, E extends BaseResult> implements Observer<T> {
    private final Context context;

    public ResultObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onChanged(@Nullable T result) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
        // A null emission, or one with neither error nor data, is dropped after the indicator is
        // hidden. An error is checked first, so it wins over any data.
        if (result != null) {
            Throwable e = result.getError();
            if (e != null) {
                ToastUtils.showShortText(context, e.getMessage());
            } else {
                E data = result.getData();
                if (data != null) {
                    onSuccess(data);
                }
            }
        }
    }

    protected abstract void onSuccess(E model);
}
