/*
 * Holds the matchProblem and adjustSkew flags twice, at top level and inside content; all are
 * primitives, so unset ones read false.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class FunctionSettingModel extends BaseResult {
    public boolean matchProblem;
    public boolean adjustSkew;

    public ContentBean content;

    @Keep
    public static class ContentBean {
        public boolean matchProblem;
        public boolean adjustSkew;
    }
}
