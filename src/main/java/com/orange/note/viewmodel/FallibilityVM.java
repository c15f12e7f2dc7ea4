/*
 * Loads header data with the current login token through ServiceApi and publishes it in
 * headerResult. The result is a success when the response has success true, and otherwise an error
 * that carries errMsg.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.BaseActivity;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.FallibilityHeaderModel;

public class FallibilityVM extends BaseVM {

    public MutableLiveData<Resource<FallibilityHeaderModel>> headerResult = new MutableLiveData<>();

    public void loadFallibility(BaseActivity activity) {
        // The request is made through a callback and is not added to BaseVM, so clearing the view
        // model does not cancel it.
        ServiceApi.getJournalHeader(MyApp.getLoginToken(),
                activity.new SimpleCallback< FallibilityHeaderModel>() {

            // Only onSuccess is overridden, so a failed request leaves headerResult unchanged.
            @Override
            public void onSuccess(FallibilityHeaderModel result) {
                super.onSuccess(result);
                if (result.success) {
                    headerResult.setValue(Resource.success(result));
                } else {
                    headerResult.setValue(Resource.error(new Exception(result.errMsg)));
                }
            }

        });
    }
}
