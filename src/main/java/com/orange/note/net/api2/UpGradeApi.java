/*
 * Wraps the net.api UpgradeApi service: fetchUpgrades returns the upgrade entries and
 * submitUpgradeStatus sends an int grade to checkGrade for a Boolean. Each call builds a fresh
 * proxy and composes a new ResponseTransformer.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.UpGradeModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

import java.util.List;

public class UpGradeApi {
    /**
     * The result is a List of UpGradeModel rather than a single model.
     */
    public Observable<List<UpGradeModel>> fetchUpgrades(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.UpgradeApi.class)
                .getUpgrades(service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * grade, an int, is passed ahead of service, as checkGrade expects.
     */
    public Observable<Boolean> submitUpgradeStatus(int grade, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.UpgradeApi.class)
                .checkGrade(grade, service)
                .compose(new ResponseTransformer<>());
    }
}
