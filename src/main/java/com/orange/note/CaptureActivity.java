/*
 * Runs one screen that switches from a live camera preview to a crop view once a picture exists,
 * then routes the confirmed crop by mode and settings. The camera callback, the bitmap held by
 * MyApp and the two CaptureVM observers all lead into showCrop or handleBitmap. The crop ratio
 * stored in scale on confirm is what later travels as "SCALE". Both observers are registered in
 * initView before any request to CaptureVM is made.
 */
package com.orange.note;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.cameraview.CameraView;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.util.OpenCvImageUtil;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.net.model.MatchProblemSuggestModel;
import com.orange.note.ui.camera.HandleBitmapActivity;
import com.orange.note.ui.camera.MatchProblemActivity;
import com.orange.note.util.PermissionUtil;
import com.orange.note.util.UiUtils;
import com.orange.note.view.MyCameraView;
import com.orange.note.view.MyCropImageView;
import com.orange.note.viewmodel.CaptureVM;
import com.orange.note.viewmodel.Resource;

import org.opencv.android.OpenCVLoader;

import java.util.List;

/**
 * Crops the picture handed over in MyApp.getOriginalBitmap(), or else one taken with the camera.
 * Confirming straightens the crop when skew correction is on and sets the output bitmaps, then the
 * crop goes on to HandleBitmapActivity for cleaning. Without a "MODE" extra it is a new problem:
 * with matching on, a crop found in the question bank opens MatchProblemActivity instead. With
 * MODE 1 to 5 from SubmitActivity the cleaned picture comes back as RESULT_OK, with "SCALE".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the round trip to HandleBitmapActivity; onActivityResult matches it to turn
     * that screen's RESULT_OK into this screen's own result.
     */
    private final int REQUEST_HANDLE_BITMAP = 0xf021;

    /**
     * 0 means a new problem. Any other value is passed on to HandleBitmapActivity and makes the
     * cleaned picture come back here.
     */
    private int mode;
    /**
     * The crop's width over the width of the whole picture, e.g. 0.5 for the left half.
     */
    private float scale;
    private MyCameraView cameraView;
    private MyCropImageView cropView;
    private CaptureVM captureVM;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        // A missing extra gives 0, the new-problem flow.
        mode = getIntent().getIntExtra("MODE", 0);
        // OpenCV is loaded before the deskew below and the filters HandleBitmapActivity applies as
        // it opens.
        OpenCVLoader.initDebug();
        cameraView = findViewById(R.id.camera_view);
        cropView = findViewById(R.id.crop_view);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_shutter).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // The decoded picture is scaled down to MyApp.getImgMaxSize() before cropping, and
                // showCrop stops the preview.
                showCrop(UiUtils.scaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), MyApp.getImgMaxSize()));
            }
        });
        // A bitmap already held by MyApp skips the camera entirely. The preview never starts,
        // because onResume sees the crop view visible.
        if (MyApp.getOriginalBitmap() != null) {
            showCrop(MyApp.getOriginalBitmap());
        } else if (!cameraAllowed()) {
            // onResume starts the camera once the permission is granted.
            PermissionUtil.requestPermissionWithRationale(this, getString(R.string.camera_permission_tip),
                    PermissionUtil.REQUEST_PERMISSION, Manifest.permission.CAMERA);
        }

        // The ViewModel is scoped to this activity, and the observers below follow this activity's
        // lifecycle.
        captureVM = ViewModelProviders.of(this).get(CaptureVM.class);
        captureVM.imageMatchResult.observe(this, new Observer<Resource<ImageMatchModel>>() {
            @Override
            public void onChanged(@Nullable Resource<ImageMatchModel> result) {
                // Called on every result, since showLoading is only called just before
                // uploadImage.
                dismissLoading();
                // A matched question is shown for review. No match, or a failed upload, goes on
                // to cleaning as with matching off.
                if (result.getError() == null && result.getData().content != null
                        && result.getData().content.matchedQuestion != null) {
                    // Finishing here means going back from MatchProblemActivity does not land on
                    // the crop again.
                    Intent intent = new Intent(CaptureActivity.this, MatchProblemActivity.class);
                    intent.putExtra(MatchProblemActivity.ProblemExtras.EXTRA_PROBLEM_KEY, result.getData());
                    startActivity(intent);
                    finish();
                } else {
                    handleBitmap();
                }
            }
        });
        captureVM.suggestResult.observe(this, new Observer<Resource<MatchProblemSuggestModel>>() {
            @Override
            public void onChanged(@Nullable Resource<MatchProblemSuggestModel> result) {
                // The suggestion is a dialog action; a failure shows nothing.
                if (result.getError() == null && result.getData().nextAction != null) {
                    // The server's nextAction is wrapped in an ActionEntity typed "dialog" and
                    // handed to ActionDispatcher with this activity as context.
                    ActionEntity action = new ActionEntity();
                    action.type = "dialog";
                    action.dialog = result.getData().nextAction;
                    ActionDispatcher.dispatch(CaptureActivity.this, action);
                }
            }
        });
        // With matching off, a new problem asks the server whether to suggest turning it on.
        if (mode == 0 && !SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemFlagKey)) {
            captureVM.loadMatchSuggest();
        }
    }

    /**
     * True when PermissionUtil reports no denied camera permission; a null list also counts as
     * granted.
     */
    private boolean cameraAllowed() {
        List<String> denied = PermissionUtil.getDeniedPermissions(this, Manifest.permission.CAMERA);
        return denied == null || denied.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts on every resume unless a crop is on screen or the permission is
        // still missing. This also covers returning from the permission prompt.
        if (cropView.getVisibility() != View.VISIBLE && cameraAllowed()) {
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on every pause so the camera does not keep running while the screen is hidden.
        cameraView.stop();
    }

    /**
     * Swaps the preview for the crop view and the shutter button for confirm; it can run either
     * from the camera callback or directly from initView.
     */
    private void showCrop(Bitmap bitmap) {
        cameraView.stop();
        cameraView.setVisibility(View.GONE);
        cropView.setVisibility(View.VISIBLE);
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.tv_shutter).setVisibility(View.GONE);
        findViewById(R.id.tv_confirm).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_shutter) {
            cameraView.takePicture();
        } else if (id == R.id.tv_confirm) {
            Bitmap cropped = cropView.getCroppedImage();
            // MyCropImageView has already shown a toast for a null crop.
            if (cropped == null) {
                return;
            }
            Bitmap original = cropView.getOriginalBitmap();
            // The ratio is taken from the crop before any deskew. E.g. a 600-pixel-wide crop of a
            // 1200-pixel-wide picture gives 0.5.
            scale = cropped.getWidth() * 1f / original.getWidth();
            if (SettingsStore.getBooleanOrFalse(SettingsStore.openAdjustKey)) {
                // The skew angle falls back to 0 when none is stored.
                cropped = OpenCvImageUtil.deskew(cropped, SettingsStore.getIntegerOrDefault(SettingsStore.skewAngleKey, 0));
            }
            // Both outputs are shared through MyApp: the original is the uncropped picture, and
            // the cropped one may have been deskewed.
            MyApp.setOutputBitmap(cropped);
            MyApp.setOutputOriginalBitmap(original);
            // Only the new-problem flow with matching on uploads first. The imageMatchResult
            // observer then picks MatchProblemActivity or handleBitmap.
            if (mode == 0 && SettingsStore.getBooleanOrFalse(SettingsStore.matchProblemFlagKey)) {
                showLoading();
                captureVM.uploadImage(cropped, this);
            } else {
                handleBitmap();
            }
        }
    }

    /**
     * HandleBitmapActivity reads the mode under its own key. With 0 it opens SubmitActivity
     * itself, so this screen closes; any other mode returns the cleaned picture here.
     */
    private void handleBitmap() {
        Intent intent = new Intent(this, HandleBitmapActivity.class);
        intent.putExtra(HandleBitmapActivity.ExtraKeys.modeExtraKey, mode);
        // Sent with the mode so the cleaning screen gets the same width ratio that is later
        // returned to the caller.
        intent.putExtra("SCALE", scale);
        if (mode == 0) {
            startActivity(intent);
            finish();
        } else {
            startActivityForResult(intent, REQUEST_HANDLE_BITMAP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from cleaning finishes this screen here; every other result goes to the
        // superclass.
        if (requestCode == REQUEST_HANDLE_BITMAP && resultCode == RESULT_OK) {
            Intent result = new Intent();
            // The intent from HandleBitmapActivity is not forwarded; only SCALE is put on this
            // result.
            result.putExtra("SCALE", scale);
            setResult(RESULT_OK, result);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
