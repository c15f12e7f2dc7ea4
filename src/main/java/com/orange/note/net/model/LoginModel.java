/*
 * Login result with a newReg flag and a loginToken; unlike most models it does not extend
 * BaseResult.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class LoginModel{
    public boolean newReg;
    public String loginToken;
}
