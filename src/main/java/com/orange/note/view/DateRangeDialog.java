/*
 * Builds its layout in code: two labelled date pickers above a row of cancel and confirm buttons.
 * Neither button closes the dialog itself; both only call the listener with this dialog, and
 * confirm also passes the two picked dates as strings.
 */
package com.orange.note.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 选择日期范围的对话框，日期格式为 yyyy-MM-dd
 */
public class DateRangeDialog extends Dialog {

    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private DateRangeListener dateRangeListener;

    public DateRangeDialog(Context context) {
        super(context);
        setTitle("选择时间段");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(root, "开始日期");
        endPicker = addPicker(root, "结束日期");

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener both buttons do nothing.
                if (dateRangeListener != null) {
                    dateRangeListener.onCancel(DateRangeDialog.this);
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateRangeListener != null) {
                    dateRangeListener.onConfirm(DateRangeDialog.this, format(startPicker), format(endPicker));
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private DatePicker addPicker(LinearLayout root, String label) {
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        root.addView(labelView);
        DatePicker picker = new DatePicker(getContext());
        // Only the spinners are shown, without the calendar.
        picker.setCalendarViewShown(false);
        root.addView(picker);
        return picker;
    }

    private static String format(DatePicker picker) {
        // getMonth is 0-based, hence the +1, e.g. index 0 becomes "01". Locale.US keeps the digits
        // ASCII whatever the device locale.
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    public void setDateRangeListener(DateRangeListener dateRangeListener) {
        this.dateRangeListener = dateRangeListener;
    }

    public interface DateRangeListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog, String startDate, String endDate);
    }
}
