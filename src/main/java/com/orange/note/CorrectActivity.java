/*
 * Shows the problems of one record for the user to mark, loaded by queryCorrect, and submits the
 * adapter's marks as JSON through submitCorrect. When the screen was opened from a review plan, a
 * successful submit also reports the plan's new state. If a list position was passed, it posts
 * that position on RxBus before closing. Problems edited in another screen come back through
 * onActivityResult and update the matching entry in place.
 */
package com.orange.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.orange.note.adapter.ProblemAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.manager.RxBus;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.BooleanContentModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.ProblemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CorrectActivity extends BaseActivity {

    ProblemAdapter adapter;
    public static final int REQUEST_PROBLEM_EDIT = 1;
    /**
     * The same list object passed to the adapter's constructor; it is cleared and refilled, never
     * reassigned.
     */
    List<ProblemEntity> problems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct);
        tv_toolbar_text.setText(R.string.correct);

        // A plan id of 0 means there is no review plan, and a position of -1 means there is no
        // list position to report.
        final long reviewPlanId = getIntent().getLongExtra(ExtraKeys.EXTRA_REVIEW_PLAN_ID, 0);
        final int position = getIntent().getIntExtra(ExtraKeys.EXTRA_POSITION, -1);

        findViewById(R.id.tv_correct).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject jsonObject = adapter.buildMasterJson();
                // A null JSON from the adapter means the marks are not complete, so a tip is shown
                // and nothing is sent.
                if (jsonObject == null) {
                    Toast.makeText(CorrectActivity.this, R.string.correct_tip, Toast.LENGTH_LONG).show();
                } else {
                    showLoading();
                    ServiceApi.submitCorrect(MyApp.getLoginToken(), getIntent().getStringExtra(ExtraKeys.EXTRA_CUOTIBEN_ID), jsonObject,
                            new SimpleCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    super.onSuccess(result);
                                    if (result.success) {
                                        Toast.makeText(CorrectActivity.this, R.string.upload_success, Toast.LENGTH_LONG).show();
                                        if (reviewPlanId != 0) {
                                            // Reports state 3 with picture id 0 for the plan.
                                            // reportReview then closes the screen, so finish is
                                            // not called on this path.
                                            reportReview(reviewPlanId, 3, 0, position, CorrectActivity.this);
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(CorrectActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_problem);
        adapter = new ProblemAdapter(this, problems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        showLoading();
        onLoadData();
    }

    /**
     * Updates the review plan and, on success, posts an Intent with action REVIEW_CORRECT_SUCCESS
     * and the POSITION extra on RxBus, then finishes. The callback is built on the given activity,
     * so its SimpleCallback base handling belongs to that activity, while finish still closes this
     * one.
     */
    public void reportReview(long id, int state, int pictureId, final int position, BaseActivity activity) {
        ServiceApi.updateReviewPlanState(MyApp.getLoginToken(), id, state, pictureId,
                activity.new SimpleCallback<BooleanContentModel>() {
                    @Override
                    public void onSuccess(BooleanContentModel result) {
                        super.onSuccess(result);
                        if (position != -1) {
                            Intent intent = new Intent("REVIEW_CORRECT_SUCCESS");
                            intent.putExtra("POSITION", position);
                            RxBus.getInstance().post(intent);
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PROBLEM_EDIT && resultCode == RESULT_OK) {
            // The edited problem comes back as a serializable extra and is matched by problemId.
            // The existing entry is updated through clone and the adapter refreshes; if no id
            // matches, nothing changes.
            ProblemEntity problem = data != null ? (ProblemEntity) data.getSerializableExtra("problemEntity") : null;
            if (problem != null) {
                for (ProblemEntity problemEntity : problems) {
                    if (problemEntity.problemId.equals(problem.problemId)) {
                        problemEntity.clone(problem);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadData() {
        // The source defaults to 1 when the caller passes none.
        int source = getIntent().getIntExtra(ExtraKeys.EXTRA_SOURCE, 1);
        ServiceApi.queryCorrect(MyApp.getLoginToken(), getIntent().getStringExtra(ExtraKeys.EXTRA_CUOTIBEN_ID),
                source, new SimpleCallback<ProblemModel>() {
                    @Override
                    public void onSuccess(ProblemModel result) {
                        super.onSuccess(result);
                        if (result.success && result.content.problemList != null) {
                            // The course type is set on the adapter before the refresh, so the
                            // rows bind with it.
                            adapter.setCourseType(result.content.courseType);
                            problems.clear();
                            problems.addAll(result.content.problemList);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CorrectActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Intent extra keys that callers use to open this screen.
     */
    public interface ExtraKeys{
        String EXTRA_CUOTIBEN_ID = "CUOTIBEN_ID";
        String EXTRA_REVIEW_PLAN_ID = "REVIEW_PLAN_ID";
        String EXTRA_SOURCE = "SOURCE";
        String EXTRA_POSITION = "POSITION";
    }
}
