/*
 * Holds one permission name, a fixed prefix joined to the application id.
 */
package com.orange.note;

public final class GetuiConfig {
    public static final class GetuiPermission {
        public static final String servicePermission = "getui.permission.GetuiService."
                + BuildConfig.APPLICATION_ID;
    }
}
