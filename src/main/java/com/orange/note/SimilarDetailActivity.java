/*
 * Shows one similar question, passed as the serializable problemEntity extra, in the shared
 * problem-detail layout. Sections that do not apply are hidden and the question HTML is rendered
 * in a web view. The answer section appears only when the entity has a non-empty answer.
 */
package com.orange.note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.orange.note.net.model.SimilarQuestionEntity;
import com.orange.note.view.htmltextview.HtmlWebView;

public class SimilarDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_similar_detail);
        tv_toolbar_text.setText(R.string.problem_detail);

        // The question and answer fields of this entity are the only data this screen displays.
        SimilarQuestionEntity entity = (SimilarQuestionEntity) getIntent().getSerializableExtra("problemEntity");

        // The original, remark, next and match sections of the shared layout are not used here, so
        // GONE removes them from the layout entirely.
        findViewById(R.id.ll_original).setVisibility(View.GONE);
        findViewById(R.id.ll_remark).setVisibility(View.GONE);
        findViewById(R.id.tv_next).setVisibility(View.GONE);
        findViewById(R.id.ll_match).setVisibility(View.GONE);

        // 显示题目
        findViewById(R.id.fl_problem1).setVisibility(View.GONE);
        // The editable problem frames and the edit label are hidden, and the read-only HTML view
        // is shown instead.
        findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
        findViewById(R.id.fl_problem2).setVisibility(View.GONE);
        HtmlWebView htmlWebView = (HtmlWebView) findViewById(R.id.htv_problem);
        htmlWebView.setVisibility(View.VISIBLE);
        htmlWebView.setHTML(entity.question);

        // 显示答案
        if (TextUtils.isEmpty(entity.answer)) {
            findViewById(R.id.ll_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
            findViewById(R.id.tv_right_edit).setVisibility(View.GONE);
            findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
            HtmlWebView rightWebView = (HtmlWebView) findViewById(R.id.htv_right_problem);
            rightWebView.setVisibility(View.VISIBLE);
            rightWebView.setHTML(entity.answer);
        }
    }
}
