/*
 * Serializable ad entry holding an adsId and an ActionEntity dialog definition.
 */
package com.orange.note.net.model;

import java.io.Serializable;

public class MainAdsEntity implements Serializable {
    public String adsId;
    public ActionEntity.Dialog dialog;
}
