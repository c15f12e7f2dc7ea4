/*
 * Shows the user's account screen: it reads share data and the display name from the launching
 * intent, sends every row's click to one onClick, and shows the about row only when the app has a
 * channel link. onClick routes each row to its screen. The rename screen is started for a result,
 * and onActivityResult writes the returned name back into tv_name, which later clicks read.
 * onResume refreshes the grade label each time the screen comes to the front, so a grade changed
 * elsewhere shows on return.
 */
package com.orange.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.ui.mine.AboutChengguoActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class MineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the rename screen; onActivityResult matches on it to tell the rename result
     * apart from any other result.
     */
    private static final int REQ_NAME = 1;
    /**
     * Share data is null when the launching intent lacks the extra; the share row only acts when
     * title, URL and image are all non-empty, while the description is never checked.
     */
    String mShareTitle;
    String mShareUrl;
    String mShareDescription;
    String mShareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        //获取分享所需的数据
        Intent intent = getIntent();
        mShareTitle = intent.getStringExtra("shareTitle");
        mShareUrl = intent.getStringExtra("shareUrl");

        mShareDescription = intent.getStringExtra("shareDescription");
        mShareImage = intent.getStringExtra("shareImage");
        //设置toolbar上的文字
        tv_toolbar_text.setText(R.string.mine);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        // Every clickable row uses this activity as its listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.tv_auth).setOnClickListener(this);
        findViewById(R.id.rl_modify_name).setOnClickListener(this);
        findViewById(R.id.rl_modify_password).setOnClickListener(this);
        findViewById(R.id.rl_grade).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_bind_teacher).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        // The link is kept as the about row's tag so onClick can read it from the view. With a
        // null or empty link the row is hidden and its tag is never set.
        String link = MyApp.getChannelLink();
        if (!TextUtils.isEmpty(link)) {
            findViewById(R.id.rl_about).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_about).setTag(link);
            ((TextView) findViewById(R.id.tv_about_text)).setText("关于" + MyApp.getChannelName());
        } else {
            findViewById(R.id.rl_about).setVisibility(View.GONE);
        }
        // Logout uses the same shared click handler as the rows above.
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    /**
     * Runs on every return to the foreground, not only after onCreate, so a grade chosen in
     * GradeActivity is shown when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_grade)).setText(MyApp.getGradeName(MyApp.getGrade()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful rename that carries a "name" extra updates the label; a cancelled
        // rename or any other result is passed to the superclass.
        if (requestCode == REQ_NAME && resultCode == RESULT_OK && data != null && data.hasExtra("name")) {
            ((TextView) findViewById(R.id.tv_name)).setText(data.getStringExtra("name"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth:
                Intent authintent = new Intent(this, BuyAuthActivity.class);
                // Passes the label's current text rather than the original intent extra, so a name
                // changed through the rename screen is what gets sent.
                authintent.putExtra("name",((TextView) findViewById(R.id.tv_name)).getText());
                startActivity(authintent);
                break;
            case R.id.rl_modify_name:
                Intent modifyintent = new Intent(this, ModifyNameActivity.class);
                modifyintent.putExtra("name", ((TextView) findViewById(R.id.tv_name)).getText());
                // Started for a result so the new name comes back through onActivityResult with
                // REQ_NAME.
                startActivityForResult(modifyintent, REQ_NAME);
                break;
            case R.id.rl_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.rl_grade:
                startActivity(new Intent(this, GradeActivity.class));
                break;
            case R.id.rl_bind_teacher:
                startActivity(new Intent(this, BindTeacherActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.rl_share:
                // If the image, URL or title is null or empty the tap does nothing, with no
                // message to the user.
                if (!(TextUtils.isEmpty(mShareImage) || TextUtils.isEmpty(mShareUrl) || TextUtils.isEmpty(mShareTitle))) {


                    // Share board with no cancel button, no item background shape and no
                    // indicator, titled with R.string.share.
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setCancelButtonVisibility(false);
                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                    config.setTitleText(getString(R.string.share));
                    config.setIndicatorVisibility(false);
                    UMWeb web = new UMWeb(mShareUrl);
                    web.setTitle(mShareTitle);//标题
                    web.setDescription(mShareDescription);//描述
                    UMImage thumb = new UMImage(this, mShareImage);
                    web.setThumb(thumb);  //缩略图
                    // The web link carries the title, description and thumbnail; the board offers
                    // only the four listed targets.
                    new ShareAction(this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .open(config);
                }
                break;
            case R.id.rl_about: {
                // The tag is set only when the link was non-empty. The check also covers a null
                // tag, so AboutChengguoActivity never starts without a link.
                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    Intent intent = new Intent(this, AboutChengguoActivity.class);
                    intent.putExtra("link", tag);
                    startActivity(intent);
                }
                break;
            }
            case R.id.tv_logout:
                // Clears the login flag, auth state, token and mobile held by MyApp, then closes
                // only this screen.
                MyApp.setIsLogin(false);
                MyApp.setAuthState(0);
                MyApp.setLoginToken("");
                MyApp.setMobile("");
                finish();
                break;
        }
    }
}
