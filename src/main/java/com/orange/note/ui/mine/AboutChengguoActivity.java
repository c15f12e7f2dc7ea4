/*
 * Shows the about screen: it sets the toolbar title and fills the bound version view with the
 * build's version name, using a TextView that ButterKnife attaches through the matching binding
 * class.
 */
package com.orange.note.ui.mine;

import android.widget.TextView;

import butterknife.BindView;

import com.orange.note.BaseActivity;
import com.orange.note.BuildConfig;
import com.orange.note.R;

public class AboutChengguoActivity extends BaseActivity {

  @BindView(R.id.tv_version) TextView versionText;

  @Override protected int getContentViewId() {
    return R.layout.activity_about_chengguo;
  }

  @Override protected void initView() {
    tv_toolbar_text.setText(R.string.about_chengguo_book);
    // The version shown is BuildConfig.VERSION_NAME, inserted into the version_code format string.
    versionText.setText(getString(R.string.version_code, BuildConfig.VERSION_NAME));
  }
}
