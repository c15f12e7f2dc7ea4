package com.orange.note;

public final class GetuiConfig {
    public static final class GetuiPermission {
        /**
         * The suffix matches BuildConfig.APPLICATION_ID but is a literal, so it does not follow
         * changes to it.
         */
        public static final String servicePermission = "getui.permission.GetuiService."
                + "com.orange.note";
    }
}
