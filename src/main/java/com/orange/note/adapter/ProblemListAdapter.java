/*
 * Binds a list of problem entries to a RecyclerView, grouping rows under date headers and offering
 * an edit mode in which taps toggle a selection instead of opening the entry. A row shows its
 * header only when its createDate differs from the previous entry's, so entries must arrive sorted
 * by date for groups to stay together. The selection lives in mCheckedSet, keyed by problemId;
 * setEditMode clears it and rebinds every row, and getCheckedIds turns it into a comma-separated
 * string. Entries of type "scan" show HTML text and cannot be opened; other entries show a sized
 * image and open SubmitActivity.
 */
package com.orange.note.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.note.R;
import com.orange.note.SubmitActivity;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.htmltextview.HtmlTextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProblemListAdapter extends RecyclerView.Adapter<ProblemListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference, not copied; a caller that changes the list must notify the adapter
     * itself.
     */
    private List<ProblemEntity> mDatas;
    private boolean mIsEdit;
    /**
     * Selected problem ids. A HashSet keeps no order and collapses duplicates, so two entries
     * sharing a problemId are selected together.
     */
    private Set<Integer> mCheckedSet;

    public ProblemListAdapter(Context context, List<ProblemEntity> datas) {
        mContext = context;
        mDatas = datas;
        mCheckedSet = new HashSet<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_problem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final ProblemEntity entity = mDatas.get(adapterPosition);
        holder.tvDate.setText(entity.createDate);
        String dateGroup = entity.createDate;
        // Header rule, for example with dates A, A, B: rows 0 and 2 show a header and row 1 hides
        // it. The header count text comes from the entry's countTime, not from counting rows.
        if (position == 0) {
            holder.llDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(dateGroup);
            holder.tvCount.setText(entity.countTime + mContext.getString(R.string.problem));
        } else {
            String predateGroup = mDatas.get(position - 1).createDate;
            if (dateGroup.equals(predateGroup)) {
                holder.llDate.setVisibility(View.GONE);
            } else {
                holder.llDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(dateGroup);
                holder.tvCount.setText(entity.countTime + mContext.getString(R.string.problem));
            }
        }
        holder.tvPrintCount.setText(entity.printCount + mContext.getString(R.string.times));
        if (mIsEdit) {
            holder.ivChoose.setVisibility(View.VISIBLE);
            // The icon is reset on every bind because recycled holders keep the previous row's
            // image.
            holder.ivChoose.setImageResource(mCheckedSet.contains(entity.problemId) ? R.drawable.cg_choose : R.drawable.cg_choose_grey);
        } else {
            holder.ivChoose.setVisibility(View.GONE);
        }
        // In edit mode a tap flips membership and updates only this row's icon, without notifying
        // the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsEdit) {
                    if (mCheckedSet.contains(entity.problemId)) {
                        mCheckedSet.remove(entity.problemId);
                        holder.ivChoose.setImageResource(R.drawable.cg_choose_grey);
                    } else {
                        mCheckedSet.add(entity.problemId);
                        holder.ivChoose.setImageResource(R.drawable.cg_choose);
                    }
                } else {
                    // Scan entries ignore taps outside edit mode. The context is cast to Activity,
                    // so the adapter must be built with an Activity context.
                    if (!"scan".equalsIgnoreCase(entity.problem_type)) {
                        Intent intent = new Intent(mContext, SubmitActivity.class);
                        intent.putExtra("problemEntity", entity);
                        ((Activity) mContext).startActivityForResult(intent, 1);
                    }
                }
            }
        });
        if ("scan".equalsIgnoreCase(entity.problem_type)) {
            holder.aivProblem.setVisibility(View.GONE);
            holder.htvQuestion.setVisibility(View.VISIBLE);
            holder.htvQuestion.setHtmlFromString(entity.question, false);
        }else{
            holder.htvQuestion.setVisibility(View.GONE);
            holder.aivProblem.setVisibility(View.VISIBLE);
            // The rate is height divided by width, so 600 high by 800 wide gives 0.75; a zero or
            // negative dimension falls back to 0.5.
            holder.aivProblem.setAspectRate(entity.imgHight > 0 && entity.imgWidth > 0 ? entity.imgHight * 1.0f / entity.imgWidth : 0.5f);
            ImageLoader.load(mContext, entity.imgUrl, holder.aivProblem);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setEditMode(boolean isEdit) {
        mIsEdit = isEdit;
        // Switching mode either way drops every selection; notifyDataSetChanged rebinds all rows
        // so the choose icons show or hide.
        if (mCheckedSet.size() > 0) {
            mCheckedSet.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return mIsEdit;
    }


    /**
     * For the set {3, 7}, Arrays.toString gives "[3, 7]" and the brackets are cut off, leaving "3,
     * 7" with a comma and space between ids. An empty set gives "[]", length 2, so the result is
     * "". Id order follows HashSet iteration.
     */
    public String getCheckedIds() {
        String ids = Arrays.toString(mCheckedSet.toArray());
        if (ids.length() > 2) {
            ids = ids.substring(1, ids.length() - 1);
        } else {
            ids = "";
        }
        return ids;
    }

    /**
     * Looks up the row's views once so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivChoose;
        final AspectRateImageView aivProblem;
        final HtmlTextView htvQuestion;
        final LinearLayout llDate;
        final TextView tvDate;
        final TextView tvCount;
        final TextView tvPrintCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivChoose = (ImageView) itemView.findViewById(R.id.iv_choose);
            aivProblem = (AspectRateImageView) itemView.findViewById(R.id.aiv_problem);
            htvQuestion = (HtmlTextView) itemView.findViewById(R.id.htv_question);
            llDate = (LinearLayout) itemView.findViewById(R.id.ll_date);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvPrintCount = (TextView) itemView.findViewById(R.id.tv_print_count);
        }
    }
}
