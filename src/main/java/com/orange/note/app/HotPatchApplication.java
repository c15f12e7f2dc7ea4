/*
 * Base application that builds a Tinker loader with every patch type enabled and hands the app
 * lifecycle to the application-like class that subclasses name.
 */
package com.orange.note.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public abstract class HotPatchApplication extends TinkerApplication {
  protected HotPatchApplication(String applicationLikeName) {
    super(ShareConstants.TINKER_ENABLE_ALL,applicationLikeName
            , "com.tencent.tinker.loader.TinkerLoader", false);
  }
}
