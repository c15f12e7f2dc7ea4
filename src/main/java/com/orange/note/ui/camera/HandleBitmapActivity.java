/*
 * Edits the captured bitmap kept in MyApp. The image is shown either unfiltered (the switch's
 * second option) or through PhotoEditView filters, and the user can erase strokes at four widths
 * or toggle three discolor filters. The current filter choice is stored in this activity's
 * preferences under "wipe_filter", with -1 meaning the unfiltered mode. initView restores it, and
 * the switch and filter handlers update it. On confirm the edited bitmap is written back to MyApp,
 * then either SubmitActivity is opened (launchMode 0) or RESULT_OK is returned to the caller.
 */
package com.orange.note.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orange.note.BaseActivity;
import com.orange.note.R;
import com.orange.note.SubmitActivity;
import com.orange.note.app.MyApp;
import com.orange.note.util.DialogUtil;
import com.orange.note.util.ToastUtils;
import com.orange.note.view.CGSwitchView;
import com.orange.note.view.PhotoEditView;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * 处理图片的逻辑写在这个Activity里，判定是否展示。
 */
public class HandleBitmapActivity extends BaseActivity implements CGSwitchView.OnSwitchSelectListener {

    /**
     * Intent extra that selects the launch mode, read in initView.
     */
    public interface ExtraKeys {
        String modeExtraKey = "EXTRA_MODE";
    }

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mode)
    CGSwitchView modeSwitchView;
    @BindView(R.id.tv_eraser)
    TextView tvEraser;
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_edit_undo)
    ImageView tvEditUndo;
    @BindView(R.id.iv_edit_width1)
    TextView ivEditWidth1;
    @BindView(R.id.iv_edit_width2)
    TextView ivEditWidth2;
    @BindView(R.id.iv_edit_width3)
    TextView ivEditWidth3;
    @BindView(R.id.iv_edit_rect)
    TextView ivEditRect;
    @BindView(R.id.eraser_layout)
    LinearLayout eraserLayout;
    @BindView(R.id.tv_filter2)
    TextView tvFilter2;
    @BindView(R.id.tv_filter3)
    TextView tvFilter3;
    @BindView(R.id.tv_filter4)
    TextView tvFilter4;
    @BindView(R.id.discolor_layout)
    LinearLayout discolorLayout;
    @BindView(R.id.editor)
    PhotoEditView mEditor;

    /**
     * The bitmap read from MyApp at start, kept so the unfiltered image can be shown again when
     * the user switches back to that mode.
     */
    private Bitmap outputBitmap;

    /**
     * 0 (also the default when the extra is missing) means confirm continues to SubmitActivity,
     * and any other value means the result goes back to the calling activity.
     */
    private int launchMode;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_handle_bitmap;
    }

    @Override
    protected void initView() {
        launchMode = getIntent().getIntExtra(ExtraKeys.modeExtraKey, 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        outputBitmap = MyApp.getOutputBitmap();
        // finish() does not end this method, so the return is needed to skip the editor setup when
        // there is no bitmap.
        if (outputBitmap == null) {
            ToastUtils.showShort(this, R.string.image_error);
            finish();
            return;
        }

        // -1 is stored by onSwitchSelected for the unfiltered mode, and other values come from
        // mEditor.toFlags, so the saved choice decides which switch option starts selected.
        int flags = getPreferences(Context.MODE_PRIVATE).getInt("wipe_filter", 0);
        mEditor.setOriginalBitmap(outputBitmap);
        if (flags == -1) {
            modeSwitchView.selectSecond();
            mEditor.setBitmap(outputBitmap);
            //不用去灰阶原图
        } else if (flags == 0) {
            //原图去灰阶原图
            modeSwitchView.selectFirst();
            mEditor.applyFilter(0, true);
        } else {
            modeSwitchView.selectFirst();
            mEditor.applyFilter(flags, true);
            // The discolor tab is made visible only when a non-zero filter was saved; otherwise it
            // keeps the visibility set by the layout.
            tvColor.setVisibility(View.VISIBLE);
        }

        // Starting state: width 2 with its button selected, and swipe mode off until the eraser
        // tab is picked.
        mEditor.setPaintWidth(2);
        ivEditWidth2.setSelected(true);
        mEditor.setSwipeMode(false);
        // The listener is set after the initial selectFirst or selectSecond, so that first
        // selection is made with no listener attached.
        modeSwitchView.setOnSwitchSelectListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug tries the OpenCV libraries packaged with the app; if that fails, loading falls
        // back to initAsync, and if it succeeds the callback is told SUCCESS directly so both
        // paths end in the same handler.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.3.0", this, loaderCallback);
        } else {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    // 加载opencv的回调。
    private BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {
        // SUCCESS needs no action here; any other status is left to BaseLoaderCallback's default
        // handling.
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };


    @OnClick({R.id.tv_edit_back, R.id.iv_edit_confirm, R.id.iv_close_editor, R.id.tv_edit_undo})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit_undo:
                mEditor.undoLastStroke();
                break;
            case R.id.tv_edit_back:
            case R.id.iv_close_editor:

                // Leaving needs confirmation because unsaved edits would be lost.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.edit_tip1)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // In result mode RESULT_CANCELED is set before finishing, so the
                                // caller can tell a cancel from a confirm.
                                if (launchMode == 0) {
                                    finish();
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;

            case R.id.iv_edit_confirm:
                // The edited bitmap goes back through MyApp, not through the Intent, so
                // SubmitActivity or the caller has to read it from there.
                MyApp.setOutputBitmap(mEditor.getOutputBitmap());
                Intent intent = new Intent();
                if (launchMode == 0) {
                    intent.setClass(this, SubmitActivity.class);
                    // The crop's scale from CaptureActivity, 0 when opened from MatchProblemActivity.
                    intent.putExtra("SCALE", getIntent().getFloatExtra("SCALE", 0));
                    startActivity(intent);
                } else {
                    // The result Intent is empty because the bitmap itself travels through MyApp.
                    this.setResult(Activity.RESULT_OK, new Intent());
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same launch-mode split as the close dialog, but with no confirmation step.
        if (launchMode == 0) {
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @OnClick({R.id.iv_edit_width1, R.id.iv_edit_width2, R.id.iv_edit_width3, R.id.iv_edit_rect})
    void onEraserLayoutSelect(View view) {
        // All four buttons are reset first and then only the tapped one is highlighted, so exactly
        // one stays selected. Tapping the rect option, for example, passes 4 to setPaintWidth.
        int id = view.getId();
        //1,2,3,4 UI重置。
        ivEditWidth1.setSelected(false);
        ivEditWidth1.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditWidth2.setSelected(false);
        ivEditWidth2.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditWidth3.setSelected(false);
        ivEditWidth3.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditRect.setSelected(false);
        ivEditRect.setTextColor(ContextCompat.getColor(this, R.color.white));

        switch (id) {
            case R.id.iv_edit_width1:
                ivEditWidth1.setSelected(true);
                ivEditWidth1.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                mEditor.setPaintWidth(1);
                break;
            case R.id.iv_edit_width2:
                ivEditWidth2.setSelected(true);
                ivEditWidth2.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                mEditor.setPaintWidth(2);
                break;
            case R.id.iv_edit_width3:
                ivEditWidth3.setSelected(true);
                ivEditWidth3.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                mEditor.setPaintWidth(3);
                break;
            case R.id.iv_edit_rect:
                ivEditRect.setSelected(true);
                ivEditRect.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                mEditor.setPaintWidth(4);
                break;
        }
    }

    @OnClick({R.id.tv_filter2, R.id.tv_filter3, R.id.tv_filter4})
    void onDiscolorLayoutSelect(final View view) {
        boolean selected;
        int flags;
        // Each filter button toggles on its own. The flags are then built from all three states,
        // so turning on filters 2 and 4 gives toFlags(true, false, true).
        switch (view.getId()) {
            case R.id.tv_filter2:
                selected = tvFilter2.isSelected();
                tvFilter2.setSelected(!selected);
                tvFilter2.setTextColor(selected ? ContextCompat.getColor(this, R.color.white)
                        : ContextCompat.getColor(this, R.color.theme_color));
                break;
            case R.id.tv_filter3:
                selected = tvFilter3.isSelected();
                tvFilter3.setSelected(!selected);
                tvFilter3.setTextColor(selected ? ContextCompat.getColor(this, R.color.white)
                        : ContextCompat.getColor(this, R.color.theme_color));
                break;
            case R.id.tv_filter4:
                selected = tvFilter4.isSelected();
                tvFilter4.setSelected(!selected);
                tvFilter4.setTextColor(selected ? ContextCompat.getColor(this, R.color.white)
                        : ContextCompat.getColor(this, R.color.theme_color));
                break;
        }

        // flags is assigned once and is effectively final, which lets the dialog listeners below
        // use it.
        flags = mEditor.toFlags(tvFilter2.isSelected(), tvFilter3.isSelected(), tvFilter4.isSelected());
        // In filter mode the change is applied and saved at once. In the unfiltered mode the user
        // must first agree to switch to filter mode.
        if (modeSwitchView.isFirstSelected()) {
            mEditor.applyFilter(flags, false);
            getPreferences(Context.MODE_PRIVATE).edit().putInt("wipe_filter", flags).apply();
        } else {
            DialogUtil.showDialogTwoButtonsWithCancel(
                    this,
                    getString(R.string.origin_mode_cannot_discolor),
                    getString(R.string.toggle_now),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting the dialog selects filter mode, then applies and saves the
                            // combination computed above.
                            modeSwitchView.selectFirst();
                            mEditor.applyFilter(flags, false);
                            getPreferences(Context.MODE_PRIVATE).edit().putInt("wipe_filter", flags).apply();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The unfiltered mode keeps all toggles off, so undoing means clearing
                            // the one just switched on. Cancelling the dialog does the same below.
                            view.setSelected(false);
                            ((TextView) view).setTextColor(ContextCompat.getColor(HandleBitmapActivity.this, R.color.white));
                            dialog.dismiss();
                        }
                    },
                    true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            view.setSelected(false);
                            ((TextView) view).setTextColor(ContextCompat.getColor(HandleBitmapActivity.this, R.color.white));
                        }
                    });
        }
    }

    @OnClick({R.id.tv_eraser, R.id.tv_color})
    void onSelect(View view) {
        // Switches between the eraser and discolor panels. Both tabs are reset first so only the
        // tapped one ends up highlighted.
        int id = view.getId();
        tvEraser.setSelected(false);
        tvEraser.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvColor.setSelected(false);
        tvColor.setTextColor(ContextCompat.getColor(this, R.color.white));
        switch (id) {
            case R.id.tv_eraser:
                // Swipe mode is on only while the eraser tab is active; the discolor tab and a
                // mode switch both turn it off.
                mEditor.setSwipeMode(true);
                title.setText(getText(R.string.edit_tip));
                tvEraser.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                tvEraser.setSelected(true);
                eraserLayout.setVisibility(View.VISIBLE);
                discolorLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_color:
                mEditor.setSwipeMode(false);
                title.setText(getText(R.string.edit_tip_discolor));
                tvColor.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                tvColor.setSelected(true);
                eraserLayout.setVisibility(View.GONE);
                discolorLayout.setVisibility(View.VISIBLE);

                // In filter mode the toggles are rebuilt from the saved flags. getFlagStates
                // returns them in the same order as toFlags takes its arguments (index 0 for
                // filter 2, 1 for filter 3, 2 for filter 4).
                if (modeSwitchView.isFirstSelected()) {
                    int flags = getPreferences(Context.MODE_PRIVATE).getInt("wipe_filter", 0);
                    boolean[] flagStatus = mEditor.getFlagStates(flags);
                    tvFilter2.setSelected(flagStatus[0]);
                    tvFilter2.setTextColor(ContextCompat.getColor(this, flagStatus[0] ? R.color.theme_color : R.color.white));
                    tvFilter3.setSelected(flagStatus[1]);
                    tvFilter3.setTextColor(ContextCompat.getColor(this, flagStatus[1] ? R.color.theme_color : R.color.white));
                    tvFilter4.setSelected(flagStatus[2]);
                    tvFilter4.setTextColor(ContextCompat.getColor(this, flagStatus[2] ? R.color.theme_color : R.color.white));
                } else {
                    tvFilter2.setSelected(false);
                    tvFilter2.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvFilter3.setSelected(false);
                    tvFilter3.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvFilter4.setSelected(false);
                    tvFilter4.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                break;
        }
    }

    /**
     * Any mode change resets both panels, the tabs and the width choice (back to 2), so no state
     * from the previous mode carries over.
     */
    @Override
    public void onSwitchSelected(View view, boolean isCheck) {
        //重置消色调的选择
        tvFilter2.setSelected(false);
        tvFilter2.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvFilter3.setSelected(false);
        tvFilter3.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvFilter4.setSelected(false);
        tvFilter4.setTextColor(ContextCompat.getColor(this, R.color.white));
        //隐藏去颜色选择的部分。
        discolorLayout.setVisibility(View.GONE);
        //重置线条宽度的选择
        ivEditWidth1.setSelected(false);
        ivEditWidth1.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditWidth2.setSelected(false);
        ivEditWidth2.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditWidth3.setSelected(false);
        ivEditWidth3.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivEditRect.setSelected(false);
        ivEditRect.setTextColor(ContextCompat.getColor(this, R.color.white));
        //隐藏消除线条的选择。
        eraserLayout.setVisibility(View.GONE);

        //重置消除和去颜色的选择
        tvColor.setSelected(false);
        tvColor.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvEraser.setSelected(false);
        tvEraser.setTextColor(ContextCompat.getColor(this, R.color.white));
        title.setText(getText(R.string.edit_tip_eraser_or_discolor));

        mEditor.setPaintWidth(2);
        mEditor.setSwipeMode(false);
        ivEditWidth2.setSelected(true);

        // isCheck selects filter mode. That mode starts with all three toggles off, and this
        // combination is saved and applied. The unfiltered mode saves -1 and shows the stored
        // original bitmap.
        if (isCheck) {
            int flags = mEditor.toFlags(false, false, false);
            getPreferences(Context.MODE_PRIVATE).edit()
                    .putInt("wipe_filter", flags)
                    .apply();
            mEditor.applyFilter(flags, true);
        } else {
            getPreferences(Context.MODE_PRIVATE).edit()
                    .putInt("wipe_filter", -1).apply();
            mEditor.setBitmap(outputBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback was built with this activity as its context, and clearing it drops that
        // reference.
        loaderCallback = null;
    }
}
