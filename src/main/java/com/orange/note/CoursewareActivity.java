/*
 * Lists the questions of one courseware item, fetched by scanCourseware with the COURSEWARE_ID
 * extra, and lets the user tick questions and submit their ids. The adapter keeps the ticked ids
 * in a set, and the submit button reads them as a comma-joined string. It sends them only if
 * something is ticked, the courseware's school level equals the one in SettingsStore, and the user
 * confirms a dialog. A successful submit shows a success overlay and closes the screen a second
 * later; a failed load closes it at once.
 */
package com.orange.note;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.CoursewareModel;
import com.orange.note.net.model.QuestionEntity;
import com.orange.note.view.htmltextview.HtmlWebView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoursewareActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * Set from the load reply in the same step that installs the adapter, so they are filled
     * whenever the submit button gets past its adapter check.
     */
    String schoolLevel;
    String subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);

        recyclerView = (RecyclerView) findViewById(R.id.rv_courseware);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.iv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the load reply there is no adapter, so the tap is ignored.
                if (recyclerView.getAdapter() != null) {
                    final String ids = ((CoursewareAdapter) recyclerView.getAdapter()).getSelectedIds();
                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(CoursewareActivity.this, R.string.choose_question, Toast.LENGTH_LONG).show();
                    } else if (!schoolLevel.equals(SettingsStore.getString(SettingsStore.schoolLevelKey))) {
                        Toast.makeText(CoursewareActivity.this, R.string.school_level_tip, Toast.LENGTH_LONG).show();
                    } else {
                        // The confirm message names the subject, and only the positive button
                        // sends the ids.
                        new AlertDialog.Builder(CoursewareActivity.this)
                                .setMessage(String.format(getString(R.string.choose_tip), subjectName))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showLoading();
                                        ServiceApi.submitProblemIds(MyApp.getLoginToken(), ids, new SimpleCallback<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult result) {
                                                super.onSuccess(result);
                                                if (result.success) {
                                                    showSubmitSuccess();
                                                } else {
                                                    Toast.makeText(CoursewareActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        });
        showLoading();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ServiceApi.scanCourseware(MyApp.getLoginToken(), getIntent().getStringExtra("COURSEWARE_ID"), new SimpleCallback<CoursewareModel>() {
            @Override
            public void onSuccess(CoursewareModel result) {
                super.onSuccess(result);
                if (result.success) {
                    tv_toolbar_text.setText(result.content.coursewareName);
                    schoolLevel = result.content.schoolLevel;
                    subjectName = result.content.subjectName;
                    recyclerView.setAdapter(new CoursewareAdapter(CoursewareActivity.this, result.content.questionList));
                } else {
                    Toast.makeText(CoursewareActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                    // A failed load shows the server message and closes the screen, since there is
                    // nothing to choose from.
                    finish();
                }
            }
        });
    }

    /**
     * Keeps ticked question ids in selectedIds, keyed by questionId rather than by position, so
     * ticks survive scrolling and rebinding.
     */
    private class CoursewareAdapter extends RecyclerView.Adapter {

        private final Context context;
        private Set<Integer> selectedIds;
        private List<QuestionEntity> questions;

        public CoursewareAdapter(Context context, List<QuestionEntity> questionEntities) {
            this.context = context;
            this.questions = questionEntities;
            selectedIds = new HashSet<>();
        }

        public QuestionViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_question, parent, false);
            return new QuestionViewHolder(view);
        }

        /**
         * Draws the row at the holder's adapter position from HTML and sets its check icon from
         * the set, so a recycled view shows the right state.
         */
        public void bindQuestion(final QuestionViewHolder holder, int position) {
            final int pos = holder.getAdapterPosition();
            final QuestionEntity question = questions.get(pos);
            holder.questionView.setHTML(question.question);
            holder.checkIcon.setImageResource(selectedIds.contains(question.questionId) ?
                    R.drawable.cg_choose :
                    R.drawable.cg_choose_grey);

            // A tap toggles the id and changes only this row's icon, without notifying the
            // adapter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds.contains(question.questionId)) {
                        selectedIds.remove(question.questionId);
                        holder.checkIcon.setImageResource(R.drawable.cg_choose_grey);
                    } else {
                        selectedIds.add(question.questionId);
                        holder.checkIcon.setImageResource(R.drawable.cg_choose);
                    }
                }
            });

            // Taps on the question view are passed on to the row, so touching the text also
            // toggles the tick.
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemView.callOnClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null question list shows no rows.
            return questions == null ? 0 : questions.size();
        }

        /**
         * Joins the ids with commas and drops the last comma. For example, {7, 12} gives "7,12" or
         * "12,7", because HashSet order is not list order. An empty set gives "", which the submit
         * button treats as nothing chosen. Size times 4 is only the starting capacity.
         */
        public String getSelectedIds() {
            StringBuilder sb = new StringBuilder(selectedIds.size() * 4);
            for (Integer id : selectedIds) {
                sb.append(id).append(',');
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        class QuestionViewHolder extends RecyclerView.ViewHolder {

            final ImageView checkIcon;
            final HtmlWebView questionView;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_choose);
                questionView = (HtmlWebView) itemView.findViewById(R.id.htv_question);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindQuestion((QuestionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }

    /**
     * Shows the success overlay and calls finish after 1000 ms.
     */
    private void showSubmitSuccess() {
        findViewById(R.id.fl_success).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
