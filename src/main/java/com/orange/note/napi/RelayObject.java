/*
 * Describes a call to be made by reflection: reflect turns className into a new instance and
 * apiName into a command string. Both getters return null until reflect has run with non-empty
 * values.
 */
package com.orange.note.napi;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 类的反射实体对象
 */
public class RelayObject {

    public String apiName;

    public String apiPrototype;

    public ArrayList<Object> args;

    public ArrayList<String> inputKeys;

    public ArrayList<String> outputKeys;

    /**
     * callback id
     */
    public String cbId;

    /**
     * field for instance
     */
    private Object mSender;

    public String className;

    private String mCmd;

    public Object getSender() {
        return mSender;
    }

    public String getCmd() {
        return mCmd;
    }

    public void reflect() throws Exception {
        if (!TextUtils.isEmpty(className)) {
            Class<?> aClass = Class.forName(className);
            mSender = aClass.newInstance();
        }

        if (!TextUtils.isEmpty(apiName)) {
            // For apiName "share" this yields "NativE_share_context".
            mCmd = "NativE_" + apiName + "_context";
        }


    }

}
