/*
 * Binds a list of problems to review cards and collects the reviewer's marks. Each bind picks one
 * of two control sets from problem_type: similar problems get an add/cancel toggle that flips the
 * problem's master flag, others get wrong/right counts, a wrong-or-right choice stored as the
 * string master_390 and an edit button. The content area then shows HTML for scan and similar
 * problems, and images, HTML and a remark for the rest. Clicks write straight into the
 * ProblemEntity objects of the list passed in, and buildMasterJson later reads those same objects
 * back out.
 */
package com.orange.note.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.note.CorrectActivity;
import com.orange.note.R;
import com.orange.note.SubmitActivity;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.util.UiUtils;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.htmltextview.HtmlWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder> {

    private final Context context;
    /**
     * The caller's list itself is stored, so marks made in the cards change its entries.
     */
    private List<ProblemEntity> problems;
    private String courseType;

    public ProblemAdapter(Context context, List<ProblemEntity> problems) {
        this.context = context;
        this.problems = problems;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_correct, parent, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProblemViewHolder holder, int position) {
        bindProblem(holder, position);
    }

    public void bindProblem(final ProblemViewHolder holder, int position) {

        // The entity and the number both use the bind position, which is known on every bind.
        final ProblemEntity problem = problems.get(position);
        holder.tvNumber.setText(String.valueOf(position + 1));

        // Each branch sets the visibility of every view it uses, because holders are recycled
        // between problem types.
        if ("similar".equalsIgnoreCase(problem.problem_type)) {
            holder.llMaster.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            // The label shows the action a tap would take: cancel when the problem is already
            // added.
            holder.tvAdd.setText(problem.master ? R.string.cancel : R.string.add_similar);
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles master and updates just this label; no rebind is made.
                    if (problem.master) {
                        problem.master = false;
                        holder.tvAdd.setText(R.string.add_similar);
                    } else {
                        problem.master = true;
                        holder.tvAdd.setText(R.string.cancel);
                    }
                }
            });
        } else {
            holder.llMaster.setVisibility(View.VISIBLE);
            holder.tvAdd.setVisibility(View.GONE);
            // Each label is the string resource followed directly by the count.
            holder.tvWrongs.setText(context.getString(R.string.wrong) + problem.wrongTimes);
            holder.tvRights.setText(context.getString(R.string.right) + problem.rightTimes);
            // master_390 holds "false" for wrong and "true" for right; any other value, null
            // included, leaves both unselected.
            holder.tvCheckWrong.setSelected("false".equals(problem.master_390));
            holder.tvCheckWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the side already chosen does nothing; otherwise the two sides swap
                    // and the matching string is stored.
                    if (!v.isSelected()) {
                        holder.tvCheckWrong.setSelected(true);
                        holder.tvCheckRight.setSelected(false);
                        problem.master_390 = "false";
                    }
                }
            });
            holder.tvCheckRight.setSelected("true".equals(problem.master_390));
            holder.tvCheckRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        holder.tvCheckWrong.setSelected(false);
                        holder.tvCheckRight.setSelected(true);
                        problem.master_390 = "true";
                    }
                }
            });
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back to the hosting activity under
                    // CorrectActivity.REQUEST_PROBLEM_EDIT, and the cast below requires the
                    // context to be an Activity.
                    Intent intent = new Intent(context, SubmitActivity.class);
                    intent.putExtra("problemEntity", problem);
                    intent.putExtra("courseType", problem.courseType);
                    ((Activity) context).startActivityForResult(intent, CorrectActivity.REQUEST_PROBLEM_EDIT);
                }
            });
        }

        // Scan and similar problems use HTML for question and answer and hide the image views, the
        // original section and the remark section that other problems may have left visible.
        if ("scan".equalsIgnoreCase(problem.problem_type) || "similar".equalsIgnoreCase(problem.problem_type)) {
            holder.aivProblem.setVisibility(View.GONE);
            holder.htvProblem.setVisibility(View.VISIBLE);
            holder.htvProblem.setHTML(problem.question);

            holder.llOriginal.setVisibility(View.GONE);
            holder.llRemark.setVisibility(View.GONE);
            // An empty or null answer hides the answer section entirely.
            if (TextUtils.isEmpty(problem.answer)) {
                holder.llRight.setVisibility(View.GONE);
            } else {
                holder.llRight.setVisibility(View.VISIBLE);
                holder.aivRight.setVisibility(View.GONE);
                holder.htvRight.setVisibility(View.VISIBLE);
                holder.htvRight.setHTML(problem.answer);
            }
        } else {
            // Other problems show the question as HTML when useQuestionRepo is set, else as an
            // image.
            if (problem.useQuestionRepo) {
                holder.aivProblem.setVisibility(View.GONE);
                holder.htvProblem.setVisibility(View.VISIBLE);
                holder.htvProblem.setHTML(problem.question);
            } else {
                holder.htvProblem.setVisibility(View.GONE);
                holder.aivProblem.setVisibility(View.VISIBLE);
                // Height over width when both sizes are positive, else 0.5; an image 600 high and
                // 800 wide gives 0.75.
                float aspectRate = problem.imgHight > 0 && problem.imgWidth > 0 ? problem.imgHight * 1f / problem.imgWidth : 0.5f;
                holder.aivProblem.setAspectRate(aspectRate);
                ImageLoader.loadImage(context, problem.imgUrl, holder.aivProblem);
            }

            // Each optional section below is shown only when its URL or text is non-empty.
            if (TextUtils.isEmpty(problem.originalUrl)) {
                holder.llOriginal.setVisibility(View.GONE);
            } else {
                holder.llOriginal.setVisibility(View.VISIBLE);
                holder.htvRightOld.setVisibility(View.GONE);
                holder.aivOriginal.setVisibility(View.VISIBLE);
                holder.aivOriginal.setAspectRate(UiUtils.getSizeAspectRatio(problem.originalUrlSize));
                ImageLoader.loadImage(context, problem.originalUrl, holder.aivOriginal);
            }

            if (TextUtils.isEmpty(problem.rightUrl)) {
                holder.llRight.setVisibility(View.GONE);
            } else {
                holder.llRight.setVisibility(View.VISIBLE);
                holder.htvRight.setVisibility(View.GONE);
                holder.aivRight.setVisibility(View.VISIBLE);
                holder.aivRight.setAspectRate(UiUtils.getSizeAspectRatio(problem.rightUrlSize));
                ImageLoader.loadImage(context, problem.rightUrl, holder.aivRight);
            }

            if (TextUtils.isEmpty(problem.remark)) {
                holder.llRemark.setVisibility(View.GONE);
            } else {
                holder.llRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText(problem.remark);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One card per problem, none for an empty list.
        return problems.size();
    }

    /**
     * Keys are problemIds as strings, so a duplicate id keeps only the last value. Similar
     * problems appear only when master is true. Other problems carry master_390, and org.json's
     * put with a null value drops that key. Null when nothing is marked.
     */
    public JSONObject buildMasterJson() {
        JSONObject result = new JSONObject();
        for (ProblemEntity problem : problems) {
            // A JSONException for one problem is caught and the loop moves on to the next.
            try {
                if ("similar".equalsIgnoreCase(problem.problem_type)) {
                    // Only added similar problems are written, each as boolean true.
                    if (problem.master)
                        result.put(String.valueOf(problem.problemId), problem.master);
                } else {
                    // Written as the string itself: problemId 42 with "true" gives {"42":"true"}.
                    result.put(String.valueOf(problem.problemId), problem.master_390);
                }
            } catch (JSONException e) {

            }
        }
        // Callers get null, not an empty object, when no problem was written.
        return result.length() == 0 ? null : result;
    }

    /**
     * Finds every child view once per inflated row so each bind reuses them.
     */
    static class ProblemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvNumber;
        final TextView tvProblem;
        final LinearLayout llMaster;
        final TextView tvWrongs;
        final TextView tvRights;
        final TextView tvCheckWrong;
        final TextView tvCheckRight;
        final TextView tvEdit;
        final TextView tvAdd;
        final AspectRateImageView aivProblem;
        final HtmlWebView htvProblem;
        final LinearLayout llOriginal;
        final AspectRateImageView aivOriginal;
        final HtmlWebView htvRightOld;
        final LinearLayout llRight;
        final AspectRateImageView aivRight;
        final HtmlWebView htvRight;
        final LinearLayout llRemark;
        final TextView tvRemark;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvProblem = (TextView) itemView.findViewById(R.id.tv_problem);
            llMaster = (LinearLayout) itemView.findViewById(R.id.ll_master);
            tvWrongs = (TextView) itemView.findViewById(R.id.tv_wrongs);
            tvRights = (TextView) itemView.findViewById(R.id.tv_rights);
            tvCheckWrong = (TextView) itemView.findViewById(R.id.tv_check_wrong);
            tvCheckRight = (TextView) itemView.findViewById(R.id.tv_check_right);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            // The add label is marked selected once here; binding never changes that state.
            tvAdd.setSelected(true);
            aivProblem = (AspectRateImageView) itemView.findViewById(R.id.aiv_problem);
            htvProblem = (HtmlWebView) itemView.findViewById(R.id.htv_problem);
            llOriginal = (LinearLayout) itemView.findViewById(R.id.ll_original);
            aivOriginal = (AspectRateImageView) itemView.findViewById(R.id.aiv_original);
            htvRightOld = (HtmlWebView) itemView.findViewById(R.id.htv_right);
            llRight = (LinearLayout) itemView.findViewById(R.id.ll_right);
            aivRight = (AspectRateImageView) itemView.findViewById(R.id.aiv_right);
            htvRight = (HtmlWebView) itemView.findViewById(R.id.htv_right);
            llRemark = (LinearLayout) itemView.findViewById(R.id.ll_remark);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
        }
    }

}
