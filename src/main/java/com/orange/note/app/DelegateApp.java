/*
 * An application class that passes attachBaseContext straight to BaseApp and adds no behaviour of
 * its own.
 */
package com.orange.note.app;

import android.content.Context;

import com.orange.note.common.BaseApp;

/**
 * HotPatchApplicationLike forwards the application's lifecycle here; BaseApp does the set-up.
 */
public class DelegateApp extends BaseApp {

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }
}
