/*
 * Lists the teachers bound to the logged-in user, with an empty view when there are none. The list
 * is reloaded through ServiceApi.listTeachers on every onResume. The bind button opens
 * ScanCodeActivity, so a teacher bound there appears on return. Tapping a row asks for
 * confirmation and then calls unbindTeacher; on success the row is removed from the adapter's list
 * and the list is refreshed.
 */
package com.orange.note;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.TeacherEntity;
import com.orange.note.net.model.TeacherModel;

import java.util.List;

public class BindTeacherActivity extends BaseActivity {
    RecyclerView teacherList;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_teacher);
        tv_toolbar_text.setText(R.string.bind_teacher);
        emptyView = findViewById(R.id.tv_empty);
        teacherList = findViewById(R.id.rv_teacher);
        teacherList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.iv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindTeacherActivity.this, ScanCodeActivity.class);
                // ScanCodeActivity receives the TYPE extra with value 1. No result is awaited; the
                // next onResume reload picks up any change.
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog opened here is closed by SimpleCallback when the request ends,
        // whether it succeeds or fails.
        showLoading();
        onLoadData();

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // On a network failure SimpleCallback only closes the loading dialog, and the views keep
        // whatever state they had before.
        ServiceApi.listTeachers(MyApp.getLoginToken(), new SimpleCallback<TeacherModel>() {
            @Override
            public void onSuccess(TeacherModel result) {
                super.onSuccess(result);
                // An unsuccessful result, a null teacher list and an empty teacher list all show
                // the empty view. A fresh adapter is built on every successful load.
                if (result.success && result.content.teachers != null && result.content.teachers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    teacherList.setVisibility(View.VISIBLE);
                    TeacherAdapter teacherAdapter = new TeacherAdapter(BindTeacherActivity.this, result.content.teachers);
                    teacherList.setAdapter(teacherAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    teacherList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Holds the list from the latest result and removes teachers from it directly when an unbind
     * succeeds.
     */
    private class TeacherAdapter extends RecyclerView.Adapter {
        private final Context context;
        private List<TeacherEntity> teachers;

        public TeacherAdapter(Context context, List<TeacherEntity> teachers) {
            this.context = context;
            this.teachers = teachers;
        }

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_teacher, parent, false);
            return new TeacherViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindViewHolder((TeacherViewHolder) holder, position);
        }

        public void bindViewHolder(TeacherViewHolder viewHolder, int pos) {
            // The row is chosen by the holder's adapter position, not by the pos argument.
            int position = viewHolder.getAdapterPosition();
            final TeacherEntity teacher = teachers.get(position);
            // The label is the subject nickname, two spaces, then the teacher nickname.
            viewHolder.subjectText.setText(teacher.subjectNick + "  " + teacher.teacherNick);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage(R.string.unbind_tips)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showLoading();
                                    // The confirm button closes the dialog and starts the unbind
                                    // request by teacherId, and SimpleCallback closes the loading
                                    // dialog when the request ends.
                                    ServiceApi.unbindTeacher(MyApp.getLoginToken(), teacher.teacherId, new SimpleCallback<BaseResult>() {

                                        @Override
                                        public void onSuccess(BaseResult result) {
                                            super.onSuccess(result);
                                            if (result.success) {
                                                // The teacher is removed by object equality, and
                                                // then the whole list is redrawn.
                                                teachers.remove(teacher);
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(BindTeacherActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return teachers == null ? 0 : teachers.size();
        }

        class TeacherViewHolder extends RecyclerView.ViewHolder {
            final TextView subjectText;
            final TextView unbindText;

            public TeacherViewHolder(View itemView) {
                super(itemView);
                subjectText = itemView.findViewById(R.id.tv_text);
                unbindText = itemView.findViewById(R.id.tv_unbind);
            }
        }

    }
}
