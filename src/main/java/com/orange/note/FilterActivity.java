/*
 * Lets the user pick tag values to filter problems of one course, passed in as the "courseType"
 * extra. It loads the tags and the extra tags from the server into one list that the adapter
 * shows, and marks the first value of each tag as selected. Confirming returns the adapter's
 * selected parameters as a HashMap under "TAGS" with RESULT_OK.
 */
package com.orange.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.orange.note.adapter.TagFilterAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.TagEntity;
import com.orange.note.net.model.TagModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterActivity extends BaseActivity {

    TagFilterAdapter tagAdapter;
    List<TagEntity> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        tv_toolbar_text.setText(R.string.filter);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = tagAdapter.getSelectedParams();
                // A null map from the adapter keeps the screen open and returns nothing.
                if (params != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TAGS", params);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        RecyclerView rvTag = (RecyclerView) findViewById(R.id.rv_tag);
        tagAdapter = new TagFilterAdapter(FilterActivity.this, tags);
        rvTag.setLayoutManager(new LinearLayoutManager(FilterActivity.this, LinearLayoutManager.VERTICAL, false));
        rvTag.setAdapter(tagAdapter);

        showLoading();
        onLoadData();
    }

    @Override
    public void onLoadData() {
        ServiceApi.queryProblemTags(MyApp.getLoginToken(), true, getIntent().getStringExtra("courseType"), new SimpleCallback<TagModel>() {
            @Override
            public void onSuccess(TagModel responseObj) {
                super.onSuccess(responseObj);
                if (responseObj.success && responseObj.content.tags != null) {
                    tags.addAll(responseObj.content.tags);
                    // moreTags is optional; when present, it is shown after the regular tags in
                    // the same list.
                    if (responseObj.content.moreTags != null) {
                        tags.addAll(responseObj.content.moreTags);
                    }
                    for (TagEntity tagEntity: tags) {
                        // Every tag starts with its first value selected, so each tag's valueList
                        // must hold at least one entry or this throws.
                        tagEntity.valueList.get(0).isSelected = true;
                    }
                    tagAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(FilterActivity.this, responseObj.errMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
