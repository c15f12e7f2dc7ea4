/*
 * Scans a code with the camera and acts on its text according to the TYPE extra. Depending on the
 * text it binds a teacher through the server, or opens a courseware, a cuotiben entry or a web
 * page. onCreate sets the title and registers one completion listener. That listener first unwraps
 * web links that carry a params query, then checks the text against the scheme prefixes the scan
 * type allows. onResume and onPause forward the activity lifecycle to the ScannerView. After a
 * rejected or unhandled code, the preview restarts half a second later so the user can scan again.
 */
package com.orange.note;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.BaseResult;

public class ScanCodeActivity extends BaseActivity {

    /**
     * Values of the TYPE extra. Any other value, including the -1 default when the extra is
     * absent, selects the general mode, which accepts every known scheme.
     */
    private final static int TYPE_PROBLEM = 0;
    private final static int TYPE_TEACHER = 1;

    ScannerView scannerView;

    /**
     * Set once in onCreate from the TYPE extra and read by the completion listener to decide which
     * prefixes are accepted.
     */
    private int scanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);

        scanType = getIntent().getIntExtra("TYPE", -1);
        scannerView = (ScannerView) findViewById(R.id.scanner_view);

        if (scanType == TYPE_TEACHER) {
            tv_toolbar_text.setText(R.string.scan_teacher);
        } else if (scanType == TYPE_PROBLEM) {
            tv_toolbar_text.setText(R.string.scan_problem);
        } else {
            tv_toolbar_text.setText(R.string.scan);
        }

        scannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap barcode) {
                // A null result or empty text skips all handling and falls through to the preview
                // restart at the end.
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    String code = result.getText();
                    if (code.startsWith("http") || code.startsWith("www")) {

                        if (code.startsWith("www")) {
                            code = "http://" + code;
                        }

                        if (code.contains("qrcode.html") && Uri.parse(code).getQueryParameter("params") != null) {
                            code = Uri.parse(code).getQueryParameter("params");
                        }
                    }
                    if (scanType == TYPE_TEACHER) {
                        if (code.startsWith("teacher://")) {
                            String teacherId = code.substring(10);
                            // The bind call is asynchronous. On success the screen closes; on
                            // failure the server message is shown and the preview restarts from
                            // inside the callback.
                            ServiceApi.bindTeacher(MyApp.getLoginToken(), teacherId, new SimpleCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    super.onSuccess(result);
                                    if (result.success) {
                                        Toast.makeText(ScanCodeActivity.this, R.string.bind_teacher_success, Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ScanCodeActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                        scannerView.restartPreviewAfterDelay(500L);
                                    }
                                }
                            });
                            // Returning skips the restart at the end of the listener, so while a
                            // bind is pending the preview is restarted only by the failure branch
                            // of the callback.
                            return;
                        } else {
                            // A code of the wrong kind only shows an error, and the restart at the
                            // end of the listener lets the user try again.
                            Toast.makeText(ScanCodeActivity.this, R.string.scan_teacher_error, Toast.LENGTH_LONG).show();
                        }
                    } else if (scanType == TYPE_PROBLEM) {
                        if (code.startsWith("problem://")) {
                            Intent intent = new Intent(ScanCodeActivity.this, CoursewareActivity.class);
                            intent.putExtra("COURSEWARE_ID", code.substring(10));
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ScanCodeActivity.this, R.string.scan_problem_error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                       // General mode tries the prefixes in order: teacher, problem, cuotiben,
                       // then any http link. A teacher bind here also opens BindTeacherActivity on
                       // success.
                       if (code.startsWith("teacher://")) {
                            String teacherId = code.substring(10);
                            ServiceApi.bindTeacher(MyApp.getLoginToken(), teacherId, new SimpleCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    super.onSuccess(result);
                                    if (result.success) {
                                        Toast.makeText(ScanCodeActivity.this, R.string.bind_teacher_success, Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(ScanCodeActivity.this, BindTeacherActivity.class));
                                        finish();
                                    } else {
                                        Toast.makeText(ScanCodeActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                        scannerView.restartPreviewAfterDelay(500L);
                                    }
                                }
                            });
                            return;
                        }
                        if (code.startsWith("problem://")) {
                            Intent intent = new Intent(ScanCodeActivity.this, CoursewareActivity.class);
                            intent.putExtra("COURSEWARE_ID", code.substring(10));
                            startActivity(intent);
                            finish();
                        } else if (code.startsWith("cuotiben://")) {
                            Intent intent = new Intent(ScanCodeActivity.this, CorrectActivity.class);
                            intent.putExtra("CUOTIBEN_ID", code.substring(11));
                            startActivity(intent);
                            finish();
                        } else if (code.startsWith("http")) {
                            Intent intent = new Intent(ScanCodeActivity.this, WebActivity.class);
                            intent.putExtra("url", code);
                            startActivity(intent);
                            finish();
                        }  else {
                            Toast.makeText(ScanCodeActivity.this, R.string.scan_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Restarts scanning 500 ms later on every path that did not return above, so a
                // rejected code leads to another attempt.
                scannerView.restartPreviewAfterDelay(500L);
            }
        });
    }

    @Override
    protected void onResume() {
        // The scanner view is resumed here and paused in onPause, each time before the superclass
        // call, so it follows the activity's foreground state.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }
}
