/*
 * Shows a list of provinces and returns the one the user picks to the caller. onLoadData replaces
 * the provs field with the server's list, which the inner ProvAdapter reads directly. Tapping a
 * row records the name and id. When the "needUpdate" extra is true or absent, the choice is first
 * saved to the server and to SettingsStore; otherwise it is returned at once. In both cases the
 * result intent carries "provId" and "prov" with RESULT_OK.
 */
package com.orange.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.ProvEntity;
import com.orange.note.net.model.ProvModel;

import java.util.ArrayList;
import java.util.List;

public class ProvActivity extends BaseActivity {

    /**
     * Read by ProvAdapter; a load reassigns it instead of filling it in place.
     */
    List<ProvEntity> provs = new ArrayList<>();

    ProvAdapter adapter;

    /**
     * Holds the last tapped province so the asynchronous update callback can use it.
     */
    String provName;

    String provId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prov);
        tv_toolbar_text.setText(R.string.prov);
        RecyclerView mRv = findViewById(R.id.rv_prov);
        adapter = new ProvAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);

        onLoadData();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ServiceApi.queryProv(MyApp.getLoginToken(), new SimpleCallback<ProvModel>() {
            @Override
            public void onSuccess(ProvModel data) {
                super.onSuccess(data);
                if (data.success) {
                    // Replaces the list reference, and getItemCount treats a null list as empty.
                    provs = data.content.provs;
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ProvActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the outer provs field instead of keeping its own copy, so reassigning provs and
     * calling notifyDataSetChanged is enough to refresh the list.
     */
    private class ProvAdapter extends RecyclerView.Adapter<ProvAdapter.ProvViewHolder> {

        private final Context context;

        public ProvAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ProvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the grade list item layout, whose root is a TextView.
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_grade, parent, false);
            return new ProvViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProvViewHolder holder, int position) {
            final int pos = holder.getAdapterPosition();
            final ProvEntity prov = provs.get(pos);
            // Clears any compound drawables, because the layout is shared with the grade list.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.nameView.setText(prov.provName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provName = prov.provName;
                    provId = prov.provId;
                    // Defaults to true, so a caller must pass needUpdate=false to skip the server
                    // update.
                    if (getIntent().getBooleanExtra("needUpdate", true)) {
                        showLoading();
                        ServiceApi.updateProv(MyApp.getLoginToken(), provId, new SimpleCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                super.onSuccess(data);
                                if (data.success) {
                                    // The local name is stored only after the server accepts the
                                    // change.
                                    SettingsStore.setString(SettingsStore.provNameKey, provName);
                                    Intent result = new Intent();
                                    result.putExtra("provId", provId);
                                    result.putExtra("prov", provName);
                                    setResult(Activity.RESULT_OK, result);
                                    finish();
                                } else {
                                    Toast.makeText(ProvActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        Intent result = new Intent();
                        result.putExtra("provId", provId);
                        result.putExtra("prov", provName);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-safe because provs is replaced by whatever the response carries.
            return provs == null ? 0 : provs.size();
        }

        class ProvViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            public ProvViewHolder(View itemView) {
                super(itemView);
                // The inflated root is cast directly, so the item layout's root must be a
                // TextView.
                nameView = (TextView) itemView;
            }
        }
    }
}
