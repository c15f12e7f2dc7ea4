/*
 * Response whose content holds tabs, grades and editions lists, all built from the same name,
 * value and checked entry. @Keep on each class guards them from shrinking.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class FallibilityHeaderModel extends BaseResult {


    public ContentBean content;

    @Keep
    public static class ContentBean {
        public List<HeaderBean> tabs;
        public List<HeaderBean> grades;
        public List<HeaderBean> editions;

        @Keep
        public static class HeaderBean {
            public String name;
            public String value;
			public boolean checked;
        }
    }
}
