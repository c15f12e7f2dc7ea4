/*
 * Model reporting a print job's finish flag and the wordUrl of its result.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class PrintFinishModel {

    public String wordUrl;
    public boolean finish;
}
