package com.orange.note.net.model;

import android.support.annotation.Keep;

/**
 * 签到接口
 */
@Keep
public class SignInModel extends BaseResult {


    /**
     * content : {"signinTimes":3,"success":true}
     * success : true
     * errCode : 0
     * errMsg : 操作成功
     */

    public Content content;

    /**
     * content.success is separate from the outer success, so both are needed to judge the sign-in
     * result.
     */
    @Keep
    public static class Content {
        /**
         * signinTimes : 3
         * success : true
         */

        public int signinTimes;
        public boolean success;
    }
}
