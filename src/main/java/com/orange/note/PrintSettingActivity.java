/*
 * Lets the user view and save print settings. onCreate binds a PrintConfigAdapter to the configs
 * list and loads that list from the server. Save sends the adapter's current configs and closes on
 * success; otherwise it shows the server's message.
 */
package com.orange.note;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.orange.note.adapter.PrintConfigAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.PrintConfigEntity;
import com.orange.note.net.model.PrintConfigModel;

import java.util.ArrayList;
import java.util.List;

public class PrintSettingActivity extends BaseActivity {

    /**
     * Shared with the adapter and filled in place, so the adapter's reference to it stays valid.
     */
    List<PrintConfigEntity> configs = new ArrayList<>();

    PrintConfigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        tv_toolbar_text.setText(R.string.print_setting);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Sends adapter.getConfigs(), so whatever the list holds at that moment is what
                // gets saved.
                ServiceApi.savePrintConfig(MyApp.getLoginToken(), adapter.getConfigs(), new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        super.onSuccess(data);
                        if (data.success) {
                            PrintSettingActivity.this.finish();
                        } else {
                            Toast.makeText(PrintSettingActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        RecyclerView mRv = findViewById(R.id.rv_setting);
        adapter = new PrintConfigAdapter(this, configs);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(adapter);
        // The loading indicator is shown here, and onLoadData does not call super.onLoadData.
        showLoading();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        ServiceApi.queryPrintConfig(MyApp.getLoginToken(), new SimpleCallback<PrintConfigModel>() {
            @Override
            public void onSuccess(PrintConfigModel data) {
                super.onSuccess(data);
                // A successful response whose printConfigs is null falls into the else branch and
                // shows errMsg.
                if (data.success && data.content.printConfigs != null) {
                    // Items are appended to the shared list, nothing clears it first, and the
                    // adapter is then redrawn.
                    configs.addAll(data.content.printConfigs);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PrintSettingActivity.this, data.errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
