package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.UpGradeModel;
import com.orange.note.net.transform.ResponseTransformer;

import d.g_2;

import java.util.List;

public class UpGradeApi {
    /**
     * The transformer is typed to List<UpGradeModel>, so the payload is a list rather than a
     * single model.
     */
    public g_2<List<UpGradeModel>> fetchUpgrades(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.UpgradeApi.class)
                .getUpgrades(thirdToken)
                .a(new ResponseTransformer<List<UpGradeModel>>());
    }

    /**
     * problemAdd, an int, is passed ahead of thirdToken, as checkGrade expects.
     */
    public g_2<Boolean> submitUpgradeStatus(int problemAdd, String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.UpgradeApi.class)
                .checkGrade(problemAdd, thirdToken)
                .a(new ResponseTransformer<Boolean>());
    }
}
