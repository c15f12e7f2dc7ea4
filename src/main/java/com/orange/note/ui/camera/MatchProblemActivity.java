/*
 * Shows a matched question's HTML next to the captured photo in full screen and lets the user
 * accept or reject the match. initView takes an ImageMatchModel from the launching intent and
 * finishes at once unless it and its content.matchedQuestion are present. A loading indicator
 * stays up until the HTML view reports completion through onHtmlComplete. Accepting opens
 * SubmitActivity with the model and its course type. Rejecting reopens HandleBitmapActivity. Every
 * exit path finishes this screen.
 */
package com.orange.note.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orange.note.BaseActivity;
import com.orange.note.R;
import com.orange.note.SubmitActivity;
import com.orange.note.app.MyApp;
import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.htmltextview.ProblemMatchView;

public class MatchProblemActivity extends BaseActivity implements ProblemMatchView.OnHtmlCompleteListener {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.match_fail)
    LinearLayout matchFail;
    @BindView(R.id.match_success)
    LinearLayout matchSuccess;
    @BindView(R.id.problem_match_view)
    ProblemMatchView problemMatchView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_match_problem;
    }

    @Override
    protected void initView() {
        // Full-screen flags are set before the content is filled in, so the status bar is hidden
        // while the question renders.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        matchModel = intent.getParcelableExtra(ProblemExtras.EXTRA_PROBLEM_KEY);
        if (matchModel == null || matchModel.content == null || matchModel.content.matchedQuestion == null) {
            finish();
            return;
        }
        // This indicator is dismissed only by onHtmlComplete, so the listener is registered before
        // setHTML is called.
        showLoading();
        problemMatchView.setOnHTMLCompleteListener(this);
        problemMatchView.getHtmlWebView().setHTML(matchModel.content.matchedQuestion.question);
        // The photo comes from app-wide state. When it is null the image view is left empty and
        // only the question is shown.
        Bitmap bitmap = MyApp.getOutputBitmap();
        if (bitmap != null) {
            AspectRateImageView aspectRateImageView = problemMatchView.getAspectRateImageView();
            // The ratio is height over width, e.g. 600x800 gives 800/600 ≈ 1.33. If either side is
            // 0, 0.5 is used so the division never runs on a zero width.
            float aspectRate = bitmap.getWidth() > 0 && bitmap.getHeight() > 0 ? bitmap.getHeight() * 1.0f / bitmap.getWidth() : 0.5f;
            aspectRateImageView.setAspectRate(aspectRate);
            aspectRateImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Set once in initView and read by the accept branch, which relies on initView's null checks
     * for content.matchedQuestion.
     */
    private ImageMatchModel matchModel;

    @Override
    public void onHtmlComplete() {
        dismissLoading();
    }

    @OnClick({R.id.tv_back, R.id.match_fail, R.id.match_success})
    void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.match_fail:
                intent = new Intent();
                intent.setClass(this, HandleBitmapActivity.class);
                startActivity(intent);
                // Finishing keeps this screen out of the back stack, so Back from the next screen
                // skips it.
                finish();
                break;
            case R.id.match_success:
                intent = new Intent();
                intent.setClass(this, SubmitActivity.class);
                intent.putExtra("imageMatchModel", matchModel);
                intent.putExtra("courseType", matchModel.content.matchedQuestion.courseType);
                startActivity(intent);
                finish();
                break;
        }
    }

    public interface ProblemExtras {
        String EXTRA_PROBLEM_KEY = "EXTRA_PROBLEM_ENTITY";
    }

}
