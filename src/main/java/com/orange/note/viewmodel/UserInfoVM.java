/*
 * Loads per-grade data and submits a grade change. Each is a single request whose outcome goes
 * into its own LiveData as a success or error Resource.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.util.Pair;

import com.orange.note.net.api2.UpGradeApi;
import com.orange.note.net.model.UpGradeModel;

import rx.Subscriber;

import java.util.List;

public class UserInfoVM extends BaseVM {
    public MutableLiveData<Resource<List<UpGradeModel>>> gradesResult = new MutableLiveData<>();
    /**
     * Pair order is (result, grade), the same order as ReviewTaskVM.deleteResult.
     */
    public MutableLiveData<Resource<Pair<Boolean, Integer>>> upgradeResult = new MutableLiveData<>();

    public void queryGrades() {
        // The list is stored as received, so an empty list is still a success.
        addSubscription(new UpGradeApi().fetchUpgrades("com.orange.note.problem.countByGrade").subscribe(new Subscriber<List<UpGradeModel>>() {
            @Override
            public void onNext(List<UpGradeModel> models) {
                handleGrades(models);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                gradesResult.setValue(Resource.<List<UpGradeModel>>error(e));
            }

            private void handleGrades(List<UpGradeModel> models) {
                gradesResult.setValue(Resource.success(models));
            }
        }));
    }

    /**
     * grade is echoed back as the second item of the pair, so the caller knows which grade the
     * Boolean result refers to.
     */
    public void updateGrade(final int grade) {
        addSubscription(new UpGradeApi().submitUpgradeStatus(grade, "com.orange.note.update.grade").subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                handleUpdate(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the grade is not kept, so observers get only the error.
                upgradeResult.setValue(Resource.<Pair<Boolean, Integer>>error(e));
            }

            private void handleUpdate(Boolean result) {
                Pair<Boolean, Integer> pair = new Pair<>(result, grade);
                upgradeResult.setValue(Resource.success(pair));
            }
        }));
    }
}
