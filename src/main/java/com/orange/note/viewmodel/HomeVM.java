/*
 * Loads three kinds of data for the home screen, each from a HomeApi observable into its own
 * LiveData as a Resource: home content for the current location, a sign-in result, and a single
 * problem by id. loadHome chains a location lookup in front of the home request. Every
 * subscription is registered with BaseVM, so clearing the view model cancels it. Each subscriber
 * publishes a value in onNext and an error in onError, and does nothing on completion.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.util.Pair;

import com.baidu.location.service.LocationService;
import com.orange.note.common.BaseApp;
import com.orange.note.net.api2.HomeApi;
import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SignInModel;

import rx.Observable;
import rx.Subscriber;

public class HomeVM extends BaseVM {

    /**
     * Set by loadHome. It receives an error when either the location lookup or the home request
     * fails.
     */
    public MutableLiveData<Resource<HomeModel>> homeResult = new MutableLiveData<>();
    public MutableLiveData<Resource<SignInModel>> signInResult = new MutableLiveData<>();
    public MutableLiveData<Resource<ProblemEntity>> problemResult = new MutableLiveData<>();

    /**
     * Reads the last known location first, then fetches the home data for that place. A failure in
     * either step reaches onError and becomes an error on homeResult.
     */
    public void loadHome(final String adsId, final String service) {
        // The location lookup and the home request form one subscription, so disposing it stops
        // whichever step is running.
        addSubscription(LocationService.getInstance(BaseApp.get())
                .getLastKnownLocation()
                .flatMap(new rx.functions.Func1<Pair<String, String>, Observable<HomeModel>>() {
                    @Override
                    public Observable<HomeModel> call(Pair<String, String> p) {
                        // first is passed to fetchHome as the longitude and second as the latitude.
                        String lng = p.first;
                        String lat = p.second;
                        HomeApi api = new HomeApi();
                        return api.fetchHome(adsId, lng, lat, service);
                    }
                })
                .subscribe(new Subscriber<HomeModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        homeResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(HomeModel model) {
                        postResult(model);
                    }

                    public void postResult(HomeModel result) {
                        homeResult.setValue(Resource.success(result));
                    }
                }));
    }


    /**
     * Sign-in through the given service. Success and error both land in signInResult.
     */
    public void signIn(String service) {
        HomeApi api = new HomeApi();
        // The sign-in observable is subscribed at once. Each emission overwrites signInResult.
        addSubscription(api.fetchSignIn(service)
                .subscribe(new Subscriber<SignInModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        signInResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(SignInModel signInModel) {
                        postResult(signInModel);
                    }

                    public void postResult(SignInModel result) {
                        signInResult.setValue(Resource.success(result));
                    }

                }));
    }

    public void loadProblem(final String problemId, final String service) {
        HomeApi api = new HomeApi();
        // problemId and service are passed through unchanged. This method does no checks on them.
        addSubscription(api.fetchProblem(problemId, service)
                .subscribe(new Subscriber<ProblemEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed problem request replaces any earlier problem in problemResult
                        // with an error.
                        problemResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(ProblemEntity model) {
                        postResult(model);
                    }

                    // Each ProblemEntity emitted is published as a success. A later emission
                    // overwrites an earlier one.
                    public void postResult(ProblemEntity result) {
                        problemResult.setValue(Resource.success(result));
                    }
                }));
    }



}
