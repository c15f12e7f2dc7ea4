/*
 * Shows a purchase-success page whose only button closes it, and closing reports success to the
 * native buy callback.
 */
package com.orange.note;

import android.os.Bundle;
import android.view.View;

import com.orange.note.napi.NativeAbility;

/**
 * 喜马拉雅购买成功页，关闭时通知网页购买成功
 */
public class XmlySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmly_success);
        tv_toolbar_text.setText("购买成功");
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // isFinishing guards against a second callback when finish is called again while the
        // activity is already closing.
        if (!isFinishing()) {
            NativeAbility.NativE_xmlyBuy_callback("0", null);
        }
        super.finish();
    }
}
