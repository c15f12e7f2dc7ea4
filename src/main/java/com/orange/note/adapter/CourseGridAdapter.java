/*
 * Shows each course as a grid cell with a subject icon and a name/count label. Cell heights are
 * derived from the height of the container passed in so that three rows fill it, and the icon is
 * picked from the course type string.
 */
package com.orange.note.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.R;
import com.orange.note.net.model.CourseEntity;

public class CourseGridAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    private LinearLayout container;

    public CourseGridAdapter(LinearLayout container) {
        super(R.layout.grid_item_course);
        this.container = container;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View itemView = super.getItemView(layoutResId, parent);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Reads the container height when each cell is created, so the container must be laid out
        // first. It subtracts six 1dp gaps and splits the rest in three: a 600px container with
        // 3px per dp gives (600 - 18) / 3 = 194px.
        layoutParams.height = (int) ((container.getHeight() - mContext.getResources().getDimension(R.dimen.dp_1) * 6) / 3f);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        bindCourse(helper, item);
    }

    protected void bindCourse(BaseViewHolder vh, CourseEntity course) {

        TextView tvCourse = vh.getView(R.id.tv_course);
        String type = course.courseType;
        String name = course.courseTypeChinese;
        // A type not listed below keeps this default icon.
        int draw = R.drawable.cg_chinese;
        switch (type) {
            case "chinese":
                draw = R.drawable.cg_chinese;
                break;
            case "math":
                draw = R.drawable.cg_math;
                break;
            case "english":
                draw = R.drawable.cg_english;
                break;
            case "physics":
                draw = R.drawable.cg_physics;
                break;
            case "chemistry":
                draw = R.drawable.cg_chemistry;
                break;
            case "biology":
                draw = R.drawable.cg_biology;
                break;
            case "politics":
                draw = R.drawable.cg_politics;
                break;
            case "history":
            // Both history types share one icon.
            case "historymind":
                draw = R.drawable.cg_history;
                break;
            case "geography":
                draw = R.drawable.cg_geography;
                break;
            case "scientific":
                draw = R.drawable.cg_scientific;
                break;
        }
        // The count is appended after a slash, e.g. name "Math" with 12 problems gives "Math/12".
        name += "/" + course.problemSum;

        tvCourse.setCompoundDrawablesWithIntrinsicBounds(0, draw, 0, 0);
        // A course with no problems is shown in grey, any other in black.
        tvCourse.setTextColor(ContextCompat.getColor(mContext, course.problemSum == 0 ? R.color.grey : R.color.black));
        tvCourse.setText(name);
    }

}
