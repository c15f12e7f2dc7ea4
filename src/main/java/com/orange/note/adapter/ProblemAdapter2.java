/*
 * Binds a list of problem entities to RecyclerView rows. Each row gets an optional date header,
 * tags, the problem shown as HTML or as an image, and up to three similar questions in a foldable
 * section. In selection mode, click listeners add and remove problem ids and similar-question ids
 * in one shared set, and getSelectedIds reads that set back as a comma-joined string in list
 * order. Outside selection mode, clicks open SubmitActivity for a result, or SimilarDetailActivity
 * when the stored auth state is 1; otherwise a dialog offers a web page. The mode setters reset
 * state and call notifyDataSetChanged, so every visible row rebinds with the new flags.
 */
package com.orange.note.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.note.ProblemListActivity;
import com.orange.note.R;
import com.orange.note.SimilarDetailActivity;
import com.orange.note.SubmitActivity;
import com.orange.note.WebActivity;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SimilarQuestionEntity;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.TagCloudView;
import com.orange.note.view.htmltextview.HtmlWebView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fold state is kept on each entity's isUnfold field rather than in the holder, so it survives
 * view recycling and rebinding.
 */
public class ProblemAdapter2 extends RecyclerView.Adapter<ProblemAdapter2.ProblemViewHolder> {
    private final Context context;
    /**
     * Held by reference. getItemCount and binding read it directly, so the owner must call a
     * notify method after changing it.
     */
    private List<ProblemEntity> problems;
    private String sourceTag;
    /**
     * Selection mode, set only through setSelectionMode. While it is true, clicks toggle ids in
     * selectedIds instead of opening other screens.
     */
    private boolean selectable;
    /**
     * When true, the similar toggle and section are hidden on every row, whatever the entity's
     * hasSimilar value.
     */
    private boolean hideSimilar;
    /**
     * Hides the choose icons while selectable stays true. The click handlers test only selectable,
     * so taps still toggle ids while the icons are hidden.
     */
    private boolean selectDisabled;
    /**
     * Flips the icon meaning for the main problem only. An id in the set is drawn grey, and
     * removing it reports true, so the set then holds the problems left out. Similar-question
     * icons ignore this flag.
     */
    private boolean invertSelectIcon;
    /**
     * Problem ids and similar ids share this one set. It is cleared whenever the selection mode or
     * the icon inversion changes.
     */
    private Set<String> selectedIds;
    /**
     * Used only to scroll an unfolded row to the top. It may be null, in which case no scrolling
     * happens.
     */
    private RecyclerView recyclerView;
    /**
     * Called by the change labels of the three similar slots.
     */
    private OnSimilarClickListener similarClickListener;
    /**
     * Optional. It is asked to load similar questions when the toggle is tapped on an entity whose
     * list is still null or empty.
     */
    private OnSimilarRequestListener similarRequestListener;
    /**
     * Optional. It is told of every selection toggle, receiving the id and the reported state.
     */
    private OnSelectChangeListener selectChangeListener;

    /**
     * The adapter starts outside selection mode with an empty selection. Listeners are attached
     * afterwards through the setters.
     */
    public ProblemAdapter2(Context context, List<ProblemEntity> problems, String sourceTag, RecyclerView recyclerView) {
        this.context = context;
        this.problems = problems;
        this.sourceTag = sourceTag;
        this.selectedIds = new HashSet<>();
        this.recyclerView = recyclerView;
    }

    public void setSimilarRequestListener(OnSimilarRequestListener similarRequestListener) {
        this.similarRequestListener = similarRequestListener;
    }

    public void setSimilarClickListener(OnSimilarClickListener similarClickListener) {
        this.similarClickListener = similarClickListener;
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @Override
    public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. Passing parent
        // still lets the layout params from the XML apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_problem, parent, false);
        return new ProblemViewHolder(itemView);
    }

    /**
     * Every visibility, image, text and listener is set on each bind, both the shown case and the
     * hidden case. This is needed because holders are recycled, and a value left unset would keep
     * the previous row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder holder, int i) {
        int position = holder.getAdapterPosition();
        final int finalPosition = i;
        // The entity is read at the holder's adapter position. The date comparison and the extras
        // passed to other screens use the bind index i.
        final ProblemEntity entity = problems.get(position);

        // Set unconditionally, and set again below when the header is shown.
        holder.dateText.setText(entity.createDate);

        String date = entity.createDate;
        // A header appears on the first row and on every row whose date differs from the previous
        // row's. For dates A, A, B, headers show on rows 0 and 2. Each header's count comes from
        // the countTime of the first row in its group.
        if (i == 0) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText(date);
            holder.countText.setText(entity.countTime + context.getString(R.string.problem));
        } else {
            // equals is called on this row's createDate, so rows after the first are expected to
            // carry a non-null date.
            String previousDate = problems.get(i - 1).createDate;
            if (date.equals(previousDate)) {
                holder.dateLayout.setVisibility(View.GONE);
            } else {
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.dateText.setText(date);
                holder.countText.setText(entity.countTime + context.getString(R.string.problem));
            }
        }

        holder.tagCloud.setTags(entity.tagList);

        //题目
        if (selectable && !selectDisabled) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
            if (invertSelectIcon) {
                holder.chooseIcon.setImageResource(selectedIds.contains(entity.problemId) ?
                        R.drawable.cg_choose_grey : R.drawable.cg_choose);
            } else {
                holder.chooseIcon.setImageResource(selectedIds.contains(entity.problemId) ?
                        R.drawable.cg_choose : R.drawable.cg_choose_grey);
            }
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind. Its closure captures this row's
        // entity, so a recycled holder acts on its current entity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is updated in place, not through a rebind, and the listener is notified
                // after the set changes.
                if (selectable) {
                    //选择模式
                    if (invertSelectIcon) {
                        if (selectedIds.contains(entity.problemId)) {
                            selectedIds.remove(entity.problemId);
                            holder.chooseIcon.setImageResource(R.drawable.cg_choose);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectChanged(entity.problemId, true);
                            }
                        } else {
                            selectedIds.add(entity.problemId);
                            holder.chooseIcon.setImageResource(R.drawable.cg_choose_grey);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectChanged(entity.problemId, false);
                            }
                        }
                    } else {
                        if (selectedIds.contains(entity.problemId)) {
                            selectedIds.remove(entity.problemId);
                            holder.chooseIcon.setImageResource(R.drawable.cg_choose_grey);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectChanged(entity.problemId, false);
                            }
                        } else {
                            selectedIds.add(entity.problemId);
                            holder.chooseIcon.setImageResource(R.drawable.cg_choose);
                            if (selectChangeListener != null) {
                                selectChangeListener.onSelectChanged(entity.problemId, true);
                            }
                        }
                    }
                } else {
                    //非选择模式
                    Intent intent = new Intent(context, SubmitActivity.class);
                    // Passes the entity, its bound index and its course type. The result returns
                    // under REQUEST_EDIT_PROBLEM to the hosting activity, so context must be an
                    // Activity or the cast below throws ClassCastException.
                    intent.putExtra("problemEntity", entity);
                    intent.putExtra("entityPosition", finalPosition);
                    intent.putExtra("courseType", entity.courseType);
                    ((Activity) context).startActivityForResult(intent, ProblemListActivity.REQUEST_EDIT_PROBLEM);
                }
            }
        });
        // Clicks on the HTML question view are routed to the row listener, so tapping the question
        // behaves like tapping the row.
        holder.questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.callOnClick();
            }
        });

        // A problem_type of "scan", matched case-insensitively, or an entity flagged
        // useQuestionRepo is shown as HTML text. Every other entity is shown as its image.
        if ("scan".equalsIgnoreCase(entity.problem_type) || entity.useQuestionRepo) {
            holder.problemImage.setVisibility(View.GONE);
            holder.questionView.setVisibility(View.VISIBLE);
            holder.questionView.setHTML(entity.question);
        } else {
            holder.questionView.setVisibility(View.GONE);
            holder.problemImage.setVisibility(View.VISIBLE);
            // The ratio is height divided by width: 600 high by 400 wide gives 1.5. If either
            // dimension is zero or negative, 0.5 is used instead.
            holder.problemImage.setAspectRate(entity.imgHight > 0 && entity.imgWidth > 0 ? entity.imgHight * 1f / entity.imgWidth : 0.5f);
            ImageLoader.loadImage(context, entity.imgUrl, holder.problemImage);
        }

        //相似题
        if (entity.hasSimilar && !hideSimilar) {
            // The toggle is shown even when similarList is still empty, so that tapping it can
            // trigger a fetch through the request listener.
            holder.similarToggle.setVisibility(View.VISIBLE);
            // The labeled block lets break skip the remaining slot set-up. With two items, the q3
            // code is skipped, and the hard slot was already hidden above.
            similar:
            if (entity.similarList != null && entity.similarList.size() > 0) {
                // Fewer than three similar questions hide the sections left empty.
                int similarCount = entity.similarList.size();
                ((View) holder.mediumDiffText.getParent()).setVisibility(similarCount > 1 ? View.VISIBLE : View.GONE);
                holder.mediumQuestionView.setVisibility(similarCount > 1 ? View.VISIBLE : View.GONE);
                ((View) holder.hardDiffText.getParent()).setVisibility(similarCount > 2 ? View.VISIBLE : View.GONE);
                holder.hardQuestionView.setVisibility(similarCount > 2 ? View.VISIBLE : View.GONE);
                // Inside this block the list is non-empty, so the first slot is always filled.
                final SimilarQuestionEntity q1 = entity.similarList.get(0);

                // Unlike the main icon, similar icons ignore invertSelectIcon: a selected id
                // always shows cg_choose.
                if (selectable && !selectDisabled) {
                    holder.easyChooseIcon.setVisibility(View.VISIBLE);
                    holder.easyChooseIcon.setImageResource(selectedIds.contains(q1.similarId) ?
                            R.drawable.cg_choose : R.drawable.cg_choose_grey);
                } else {
                    holder.easyChooseIcon.setVisibility(View.GONE);
                }
                // The label is the similar-problem string followed by the slot number, here 1.
                holder.easyDiffText.setText(context.getString(R.string.similar_problem) + "1");
                holder.easyChangeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The change label asks the listener to swap this similar question.
                        similarClickListener.onSimilarClick(q1);
                    }
                });
                holder.easyQuestionView.setHTML(q1.question);
                // One listener is shared by the question view and the choose icon, so tapping
                // either one toggles the same id.
                View.OnClickListener easyClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles q1's similarId in the same set that holds problem ids, then
                        // reports the new state.
                        if (selectable) {
                            if (selectedIds.contains(q1.similarId)) {
                                selectedIds.remove(q1.similarId);
                                holder.easyChooseIcon.setImageResource(R.drawable.cg_choose_grey);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q1.similarId, false);
                                }
                            } else {
                                selectedIds.add(q1.similarId);
                                holder.easyChooseIcon.setImageResource(R.drawable.cg_choose);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q1.similarId, true);
                                }
                            }
                        } else {
                            // Outside selection mode, an auth state of 1 opens the detail screen.
                            // Any other value, including the default -1 when the key is missing,
                            // shows the limit dialog instead.
                            if (SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, -1) == 1) {
                                Intent intent = new Intent(context, SimilarDetailActivity.class);
                                intent.putExtra("problemEntity", q1);
                                context.startActivity(intent);
                            } else {
                                new AlertDialog.Builder(context)
                                        .setMessage(MyApp.getReachLimitTip())
                                        .setPositiveButton(R.string.auth, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // The positive button opens WebActivity with the URL
                                                // stored under pageVipKey and the vip string as its
                                                // title.
                                                Intent intent = new Intent(context, WebActivity.class);
                                                intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
                                                intent.putExtra("title", context.getString(R.string.vip));
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                };
                holder.easyQuestionView.setOnClickListener(easyClickListener);
                holder.easyChooseIcon.setOnClickListener(easyClickListener);

                // Only one similar question exists, so the medium and hard slots stay hidden and
                // unbound.
                if (similarCount < 2) {
                    break similar;
                }
                // The second slot repeats the first slot's set-up with the medium views and q2.
                final SimilarQuestionEntity q2 = entity.similarList.get(1);
                if (selectable && !selectDisabled) {
                    holder.mediumChooseIcon.setVisibility(View.VISIBLE);
                    holder.mediumChooseIcon.setImageResource(selectedIds.contains(q2.similarId) ?
                            R.drawable.cg_choose : R.drawable.cg_choose_grey);
                } else {
                    holder.mediumChooseIcon.setVisibility(View.GONE);
                }
                holder.mediumDiffText.setText(context.getString(R.string.similar_problem) + "2");
                holder.mediumChangeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        similarClickListener.onSimilarClick(q2);
                    }
                });
                holder.mediumQuestionView.setHTML(q2.question);
                View.OnClickListener mediumClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same toggle as the first slot, applied to q2's id and the medium icon.
                        if (selectable) {
                            if (selectedIds.contains(q2.similarId)) {
                                selectedIds.remove(q2.similarId);
                                holder.mediumChooseIcon.setImageResource(R.drawable.cg_choose_grey);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q2.similarId, false);
                                }
                            } else {
                                selectedIds.add(q2.similarId);
                                holder.mediumChooseIcon.setImageResource(R.drawable.cg_choose);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q2.similarId, true);
                                }
                            }
                        } else {
                            // Same auth gate as the first slot, opening detail for q2 or showing
                            // the limit dialog.
                            if (SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, -1) == 1) {
                                Intent intent = new Intent(context, SimilarDetailActivity.class);
                                intent.putExtra("problemEntity", q2);
                                context.startActivity(intent);
                            } else {
                                new AlertDialog.Builder(context)
                                        .setMessage(MyApp.getReachLimitTip())
                                        .setPositiveButton(R.string.auth, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                Intent intent = new Intent(context, WebActivity.class);
                                                intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
                                                intent.putExtra("title", context.getString(R.string.vip));
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                };
                holder.mediumQuestionView.setOnClickListener(mediumClickListener);
                holder.mediumChooseIcon.setOnClickListener(mediumClickListener);

                // The third slot is set up only when at least three similar questions exist. Items
                // beyond the third are never shown.
                if (similarCount < 3) {
                    break similar;
                }
                // The third slot repeats the same set-up with the hard views and q3.
                final SimilarQuestionEntity q3 = entity.similarList.get(2);
                if (selectable && !selectDisabled) {
                    holder.hardChooseIcon.setVisibility(View.VISIBLE);
                    holder.hardChooseIcon.setImageResource(selectedIds.contains(q3.similarId) ?
                            R.drawable.cg_choose : R.drawable.cg_choose_grey);
                } else {
                    holder.hardChooseIcon.setVisibility(View.GONE);
                }
                holder.hardDiffText.setText(context.getString(R.string.similar_problem) + "3");
                holder.hardChangeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        similarClickListener.onSimilarClick(q3);
                    }
                });
                holder.hardQuestionView.setHTML(q3.question);
                View.OnClickListener hardClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same toggle as the other slots, applied to q3's id and the hard icon.
                        if (selectable) {
                            if (selectedIds.contains(q3.similarId)) {
                                selectedIds.remove(q3.similarId);
                                holder.hardChooseIcon.setImageResource(R.drawable.cg_choose_grey);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q3.similarId, false);
                                }
                            } else {
                                selectedIds.add(q3.similarId);
                                holder.hardChooseIcon.setImageResource(R.drawable.cg_choose);
                                if (selectChangeListener != null) {
                                    selectChangeListener.onSelectChanged(q3.similarId, true);
                                }
                            }
                        } else {
                            // Same auth gate, opening detail for q3 or showing the limit dialog.
                            if (SettingsStore.getIntegerOrDefault(SettingsStore.authStateKey, -1) == 1) {
                                Intent intent = new Intent(context, SimilarDetailActivity.class);
                                intent.putExtra("problemEntity", q3);
                                context.startActivity(intent);
                            } else {
                                new AlertDialog.Builder(context)
                                        .setMessage(MyApp.getReachLimitTip())
                                        .setPositiveButton(R.string.auth, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                Intent intent = new Intent(context, WebActivity.class);
                                                intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
                                                intent.putExtra("title", context.getString(R.string.vip));
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    }
                };
                holder.hardQuestionView.setOnClickListener(hardClickListener);
                holder.hardChooseIcon.setOnClickListener(hardClickListener);
            }

            // The fold state is restored from the entity, so a recycled holder shows the state of
            // the row it now binds.
            if (entity.isUnfold) {
                holder.similarToggle.setText(R.string.fold);
                holder.similarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.similarToggle.setText(R.string.similar_problem);
                holder.similarLayout.setVisibility(View.GONE);
            }
            // Folding and unfolding flip entity.isUnfold and change the views directly, without a
            // notify call.
            holder.similarToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No similar questions loaded yet: ask the listener to fetch them
                    if (entity.similarList == null || entity.similarList.size() == 0) {
                        if (similarRequestListener != null) {
                            similarRequestListener.onSimilarRequest(entity, finalPosition);
                        }
                        return;
                    }

                    // Already unfolded, so collapse the section and record the folded state on the
                    // entity.
                    if (entity.isUnfold) {
                        holder.similarToggle.setText(R.string.similar_problem);
                        holder.similarLayout.setVisibility(View.GONE);
                        entity.isUnfold = false;
                    } else {
                        holder.similarToggle.setText(R.string.fold);
                        holder.similarLayout.setVisibility(View.VISIBLE);
                        entity.isUnfold = true;
                        // Unfolding scrolls the row to the top with zero offset, which brings the
                        // expanded section into view. This works with LinearLayoutManager and its
                        // subclasses; any other layout manager skips the scroll.
                        if (recyclerView != null) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(finalPosition, 0);
                            }
                        }
                    }
                }
            });
        } else {
            // Both views are hidden so a recycled holder does not keep a section from its previous
            // row.
            holder.similarToggle.setVisibility(View.GONE);
            holder.similarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the count changes as soon as the list does.
        return problems.size();
    }

    /**
     * Any change of mode clears the selection. When hideSimilar is true, every entity is folded,
     * so sections start closed when they are shown again. notifyDataSetChanged rebinds all rows
     * with the new flags.
     */
    public void setSelectionMode(boolean selectionMode, boolean hideSimilar) {
        this.selectable = selectionMode;
        if (selectedIds.size() > 0) {
            selectedIds.clear();
        }
        this.hideSimilar = hideSimilar;
        if (hideSimilar) {
            for (ProblemEntity entity : problems) {
                entity.isUnfold = false;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Rebinds only when the value actually changes, which avoids needless full refreshes.
     */
    public void setSelectDisabled(boolean selectDisabled) {
        if (this.selectDisabled != selectDisabled) {
            this.selectDisabled = selectDisabled;
            notifyDataSetChanged();
        }
    }

    /**
     * The selection is cleared because under inversion the set's members take the opposite
     * meaning.
     */
    public void setInvertSelectIcon(boolean invertSelectIcon) {
        if (this.invertSelectIcon != invertSelectIcon) {
            this.invertSelectIcon = invertSelectIcon;
            this.selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the problems in list order, checking each problem id before its similar ids, and joins
     * the matches with commas. Example: the set {p2, s5}, with problem p1 holding similar s5
     * followed by problem p2, gives "s5,p2". Ids in the set that match nothing in the list are
     * left out, and an empty set returns "".
     */
    public String getSelectedIds() {
        int size = selectedIds.size();
        // The initial capacity assumes about four characters per id. The builder grows as needed.
        StringBuilder builder = new StringBuilder(size * 4);
        if (size > 0) {
            for (ProblemEntity entity : problems) {
                if (selectedIds.contains(entity.problemId)) {
                    builder.append(entity.problemId).append(',');
                    // size counts the selected ids not yet found, so the walk can stop once all of
                    // them are matched.
                    size--;
                }
                // Every selected id has been found, so the remaining problems are skipped.
                if (size == 0) break;
                if (entity.similarList != null) {
                    for (SimilarQuestionEntity q : entity.similarList) {
                        if (selectedIds.contains(q.similarId)) {
                            builder.append(q.similarId).append(',');
                            size--;
                        }
                        if (size == 0) break;
                    }
                    // Passes the inner loop's early exit on to the outer loop.
                    if (size == 0) break;
                }
            }
            // Removes the trailing comma left by the last appended id.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Receives the similar question whose change label was tapped.
     */
    public interface OnSimilarClickListener {
        void onSimilarClick(SimilarQuestionEntity questionEntity);
    }

    /**
     * Receives the entity whose similar questions are missing, along with its bound index.
     */
    public interface OnSimilarRequestListener {
        void onSimilarRequest(ProblemEntity entity, int position);
    }

    /**
     * Receives an id from either kind of question and the state the icon now shows.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(String questionId, boolean selected);
    }

    /**
     * Looks up every view once when the holder is created, so binding does no view lookups. The
     * easy, medium and hard groups hold the three similar-question slots in list order.
     */
    static class ProblemViewHolder extends RecyclerView.ViewHolder {
        final ImageView chooseIcon;
        final AspectRateImageView problemImage;
        final HtmlWebView questionView;
        final LinearLayout dateLayout;
        final TextView dateText;
        final TextView countText;
        final TagCloudView tagCloud;
        final TextView similarToggle;
        final LinearLayout similarLayout;
        final TextView easyDiffText;
        final TextView easyChangeText;
        final ImageView easyChooseIcon;
        final HtmlWebView easyQuestionView;
        final TextView mediumDiffText;
        final TextView mediumChangeText;
        final ImageView mediumChooseIcon;
        final HtmlWebView mediumQuestionView;
        final TextView hardDiffText;
        final TextView hardChangeText;
        final ImageView hardChooseIcon;
        final HtmlWebView hardQuestionView;

        public ProblemViewHolder(View itemView) {
            super(itemView);

            chooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose);
            problemImage = (AspectRateImageView) itemView.findViewById(R.id.aiv_problem);
            questionView = (HtmlWebView) itemView.findViewById(R.id.htv_question);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.ll_date);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            tagCloud = (TagCloudView) itemView.findViewById(R.id.tcv_label);
            similarToggle = (TextView) itemView.findViewById(R.id.tv_similar);
            similarLayout = (LinearLayout) itemView.findViewById(R.id.ll_similar);
            easyDiffText = (TextView) itemView.findViewById(R.id.tv_diff_easy);
            easyChangeText = (TextView) itemView.findViewById(R.id.tv_change_easy);
            easyChooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose_easy);
            easyQuestionView = (HtmlWebView) itemView.findViewById(R.id.htv_question_easy);
            mediumDiffText = (TextView) itemView.findViewById(R.id.tv_diff_medium);
            mediumChangeText = (TextView) itemView.findViewById(R.id.tv_change_medium);
            mediumChooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose_medium);
            mediumQuestionView = (HtmlWebView) itemView.findViewById(R.id.htv_question_medium);
            hardDiffText = (TextView) itemView.findViewById(R.id.tv_diff_hard);
            hardChangeText = (TextView) itemView.findViewById(R.id.tv_change_hard);
            hardChooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose_hard);
            hardQuestionView = (HtmlWebView) itemView.findViewById(R.id.htv_question_hard);
        }
    }
}
