/*
 * Lets the user review, edit and save one note entry made of up to six images (two problem photos,
 * two originals, two answer photos), plus a remark and tags, either as a new submission or as an
 * update of an existing ProblemEntity. applyIntent picks one of four layouts from the launching
 * intent. Click handlers open CaptureActivity and other editors, and onActivityResult writes their
 * results back into the views and the imageStates array. Bitmaps pass to and from CaptureActivity
 * through static holders on MyApp rather than intent extras. Saving calls uploadImagesAndSave
 * repeatedly until every image slot holds an uploaded address, then calls updateProblem or
 * submitProblem.
 */
package com.orange.note;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.orange.note.adapter.TagAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.AllTagModel;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.CourseTagEntity;
import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SizeEntity;
import com.orange.note.net.model.TagEntity;
import com.orange.note.net.model.TagModel;
import com.orange.note.net.model.TagValueEntity;
import com.orange.note.net.model.UpdateProblemModel;
import com.orange.note.net.model.UploadModel;
import com.orange.note.util.ToastUtils;
import com.orange.note.util.UiUtils;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.CGSwitchView;
import com.orange.note.view.htmltextview.HtmlWebView;
import com.orange.note.viewmodel.CaptureVM;
import com.orange.note.viewmodel.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the image slots, delete buttons, remark and add-problem
 * button, and as the TagAdapter listener for adding and editing tags, tag selection and course
 * editing. All of these callbacks share the fields below, so changing how one flow uses a field
 * affects the others.
 */
public class SubmitActivity extends BaseActivity implements View.OnClickListener, TagAdapter.OnTagActionListener {

    /**
     * Holds the problem page and the tag page. Before the adapter is set, both pages are added to
     * it directly so that activity-level findViewById can reach their child views.
     */
    private ViewPager viewPager;
    View problemPage, tagPage;

    /**
     * The view with id tv_add_problem. Its visibility shows whether a second problem photo may
     * still be added: it is hidden whenever slot 1 is filled and shown again after a problem photo
     * is deleted.
     */
    private LinearLayout addProblemButton;

    /**
     * Uploads slot 0's bitmap for question matching when the match switch asks for it, and
     * publishes the outcome in imageMatchResult, which is observed in onCreate.
     */
    private CaptureVM captureViewModel;

    /**
     * The first option means the user's own photos (useQuestionRepo false). The second means the
     * matched question-bank entry, shown as HTML.
     */
    private CGSwitchView matchSwitch;

    //source
    ProblemEntity problem;
    /**
     * Set true by every click routed through onClick and by the add-answer and remark buttons, and
     * reset by applyIntent. onBackClick reads it to decide whether to ask before leaving an
     * existing problem.
     */
    boolean problemEdited;

    //collection data
    String imageUrl,//url - string splice by ","
            originalUrl,//url - string splice by ","
            rightUrl,//url - string splice by ","
            remark,//string
            courseType, courseTypeChinese;
    /**
     * Forwarded to ProblemListActivity by the finish button on the success overlay.
     */
    boolean needClassify;
    /**
     * Scale reported by CaptureActivity for the first problem photo, read from the SCALE extra of
     * its result or of the launching intent. It is reset to 0 when an existing problem is opened
     * and is sent with every save.
     */
    float imageScale;

    /**
     * Every screen opened for a result gets its own code so onActivityResult can tell them apart.
     * The capture codes map one-to-one onto image slots: PROBLEM1 to 0, PROBLEM2 to 1, ORIGINAL1
     * to 2, ORIGINAL2 to 3, RIGHT1 to 4 and RIGHT2 to 5. The ADD codes choose the slot from what
     * is on screen. Results with any other code go to the superclass.
     */
    private final int REQUEST_CAPTURE_PROBLEM1 = 0xf011, REQUEST_CAPTURE_PROBLEM2 = 0xf012, REQUEST_ADD_PROBLEM = 0xf013,
            REQUEST_CAPTURE_ORIGINAL1 = 0xf014, REQUEST_CAPTURE_ORIGINAL2 = 0xf015,
            REQUEST_CAPTURE_RIGHT1 = 0xf016, REQUEST_CAPTURE_RIGHT2 = 0xf017, REQUEST_ADD_RIGHT = 0xf018,
            REQUEST_REMARK = 0xf019, REQUEST_EDIT_TAG = 0xf01a, REQUEST_ADD_TAG = 0xf01b,
            REQUEST_EDIT_COURSE = 0xf01c, REQUEST_EDIT_RIGHT = 0xf01d;

    //extra
    Map<String, ?> tagParams = new HashMap<>();
    /**
     * Sent unchanged to both updateProblem and submitProblem together with extraInfo; this class
     * never assigns either of them after declaration.
     */
    String level = null;
    String extraInfo = null;
    /**
     * Set when the activity is launched with an imageMatchModel, cleared by the continue button,
     * and sent only with submitProblem.
     */
    String matchedQuestionId = null;
    /**
     * One entry per image slot, in getImageBitmap's index order. Values: "" for an empty slot, a
     * server address starting with http for a stored image, "ready" for a local bitmap awaiting
     * upload, "upload" while the upload is in flight, and "fail". Example: an existing photo
     * problem with one answer photo starts as [imgUrl, "", originalUrl, "", first rightUrl, ""].
     */
    String[] imageStates = new String[]{"", "", "", "", "", ""};

    /**
     * Builds both pages, wires every handler, applies the launching intent, and only then moves
     * the pages under TabPagerAdapter. That order lets findViewById on the activity find views
     * inside the pages while they are attached directly to the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        // The ViewModel survives configuration changes, so an upload started before a rotation
        // still reports to this observer.
        captureViewModel = ViewModelProviders.of(this).get(CaptureVM.class);
        captureViewModel.imageMatchResult.observe(this, new Observer<Resource<ImageMatchModel>>() {
            @Override
            public void onChanged(@Nullable Resource<ImageMatchModel> value) {
                handleImageMatch(value);
            }

            // Every outcome dismisses the loading indicator shown before the upload. A null value,
            // an error, or a response without matchedQuestion shows a toast (except for null) and
            // flips the switch back to the first option. A match copies questionId, question and
            // answer into problem, sets useQuestionRepo, and replaces the problem photos with the
            // question HTML. Nothing on screen changes for a match when problem is null.
            public void handleImageMatch(@Nullable Resource<ImageMatchModel> value) {
                dismissLoading();
                if (value == null) {
                    matchSwitch.selectFirst();
                } else if (null != value.getError()) {
                    ToastUtils.showShortText(SubmitActivity.this, value.getError().getMessage());
                    matchSwitch.selectFirst();
                } else {
                    // Without an error the Resource is expected to carry data; content itself may
                    // be null, which leads to the no-match branch.
                    ImageMatchModel.ContentBean content = value.getData().content;
                    if (content != null && content.matchedQuestion != null) {
                        //展示识别内容
                        if (problem != null) {
                            problem.useQuestionRepo = true;
                            problem.questionId = content.matchedQuestion.questionId;
                            problem.question = content.matchedQuestion.question;
                            problem.answer = content.matchedQuestion.answer;
                            ImageMatchModel.MatchedQuestionBean matchedQuestion = content.matchedQuestion;
                            problemPage.findViewById(R.id.fl_problem1).setVisibility(View.GONE);
                            problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                            problemPage.findViewById(R.id.htv_problem).setVisibility(View.VISIBLE);
                            ((HtmlWebView) problemPage.findViewById(R.id.htv_problem)).setHTML(matchedQuestion.question);
                            problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                            problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                            // Answer photo frames stay visible only if they hold a bitmap, so the
                            // matched answer HTML appears alongside any answer photos the user
                            // already added.
                            if(getImageBitmap(4)==null){
                                problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                            }
                            if(getImageBitmap(5)==null){
                                problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                            }
                            problemPage.findViewById(R.id.htv_right_problem).setVisibility(View.VISIBLE);
                            ((HtmlWebView) problemPage.findViewById(R.id.htv_right_problem)).setHTML(matchedQuestion.answer);
                            // Adding and editing problem photos are hidden because the question
                            // now comes from the match, while adding answer photos stays possible.
                            problemPage.findViewById(R.id.tv_add_problem).setVisibility(View.GONE);
                            problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                            problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
                            problemPage.findViewById(R.id.tv_right_edit).setVisibility(View.GONE);
                        }

                    } else {
                        ToastUtils.showShortText(SubmitActivity.this, "未匹配到原题");
                        matchSwitch.selectFirst();
                    }
                }
            }
        });
        tv_toolbar_text.setText(R.string.problem_detail);

        viewPager = (ViewPager) findViewById(R.id.vp_submit);
        // Each page is inflated against the pager for its layout params and then attached with
        // addView, which puts its children into the activity's view tree. The activity-level
        // findViewById calls below and in applyIntent rely on this until the pages are detached at
        // the end of onCreate.
        problemPage = LayoutInflater.from(this).inflate(R.layout.vp_item_photo, viewPager, false);
        viewPager.addView(problemPage);
        tagPage = LayoutInflater.from(this).inflate(R.layout.vp_item_tags, viewPager, false);
        viewPager.addView(tagPage);
        addProblemButton = (LinearLayout) findViewById(R.id.tv_add_problem);
        addProblemButton.setOnClickListener(this);
        // At most two answer photos are allowed. If the second answer frame is visible, only a tip
        // is shown. Otherwise the original holder is cleared so CaptureActivity starts without a
        // bitmap in MODE 2, and the result fills the first free answer slot.
        findViewById(R.id.tv_add_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            problemEdited=true;
            if(findViewById(R.id.fl_right_problem2).getVisibility()==View.VISIBLE){
                Toast.makeText(SubmitActivity.this, R.string.add_right_tip, Toast.LENGTH_LONG).show();
            } else {
                // Clearing the shared holder keeps a bitmap left over from an earlier slot edit
                // from reaching this fresh capture.
                MyApp.setOriginalBitmap(null);
                Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                intent.putExtra("MODE", 2);
                startActivityForResult(intent, REQUEST_ADD_RIGHT);
            }

            }
        });
        // Opens the remark editor with the current text; the reply is handled under
        // REQUEST_REMARK.
        findViewById(R.id.ll_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                problemEdited=true;
                Intent intent = new Intent(SubmitActivity.this, RemarkActivity.class);
                intent.putExtra("REMARK", remark);
                startActivityForResult(intent, REQUEST_REMARK);
            }
        });
        // Shown on the success overlay after a new submission. It resets the problem page views,
        // the remark, matchedQuestionId and the MyApp bitmap holders, then starts CaptureActivity
        // for the next entry. imageStates is not touched here; applyIntent clears it when a new
        // intent arrives.
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.fl_success).setVisibility(View.GONE);

                // Returning to the first page and scrolling to the top makes the next entry start
                // at the problem photo.
                viewPager.setCurrentItem(0);
                MyApp.setOutputBitmap(null);
                MyApp.setOutputOriginalBitmap(null);
                MyApp.setOriginalBitmap(null);

                ((ScrollView) problemPage.findViewById(R.id.sv_container)).scrollTo(0, 0);

                problemPage.findViewById(R.id.tv_add_problem).setVisibility(View.VISIBLE);

                AspectRateImageView firstProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
                firstProblemImage.setImageBitmap(null);
                firstProblemImage.setVisibility(View.VISIBLE);
                AspectRateImageView secondProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
                secondProblemImage.setImageBitmap(null);
                problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);

                ((TextView) problemPage.findViewById(R.id.tv_remark)).setText("");
                remark = null;
                matchedQuestionId = null;

                HtmlWebView problemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_problem);
                problemWeb.clearContent();
                problemWeb.setVisibility(View.GONE);
                findViewById(R.id.tv_problem_edit).setVisibility(View.VISIBLE);

                HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                rightProblemWeb.clearContent();
                rightProblemWeb.setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_right_edit).setVisibility(View.VISIBLE);

                //重拍录入时，显示原题的部分
                problemPage.findViewById(R.id.ll_original).setVisibility(View.VISIBLE);

                // Started without a result code. For a launch without a problemEntity extra,
                // onResume will close this activity on return unless the output bitmap holder has
                // been filled again.
                Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        // Opens the problem list for the course chosen in the tag list and closes this screen.
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubmitActivity.this, ProblemListActivity.class);
                intent.putExtra("courseType", courseType);
                intent.putExtra("courseTypeChinese", courseTypeChinese);
                intent.putExtra("needClassify", needClassify);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        // A null selection from getSelectedTags stops the save before any loading is shown.
        // Otherwise the selection replaces tagParams and the upload-then-save chain starts.
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> tags = tagAdapter.getSelectedTags();
                if (tags != null) {
                    tagParams = tags;
                    showLoading();
                    uploadImagesAndSave();
                }
            }
        });

        // The first option restores the user's own photos and answer photos. The second shows the
        // stored question HTML when problem already has a questionId; otherwise it uploads slot
        // 0's bitmap for matching and waits for imageMatchResult, which may flip the switch back.
        matchSwitch = (CGSwitchView) findViewById(R.id.ll_match);
        matchSwitch.setOnSwitchSelectListener(new CGSwitchView.OnSwitchSelectListener() {
            @Override
            public void onSwitchSelected(View v, boolean isFirstSelected) {
                if (isFirstSelected) {
                    if (problem != null) {
                        problem.useQuestionRepo = false;
                        problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.VISIBLE);
                        problemPage.findViewById(R.id.fl_problem1).setVisibility(View.VISIBLE);
                        AspectRateImageView firstProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
                        firstProblemImage.setVisibility(View.VISIBLE);
                        // Prefers the cropped image with its stored imgWidth and imgHight, and
                        // falls back to originalUrl with originalUrlSize when there is no cropped
                        // image.
                        if (!TextUtils.isEmpty(problem.imgUrl)) {
                            SizeEntity sizeEntity = new SizeEntity();
                            sizeEntity.width = problem.imgWidth;
                            sizeEntity.height = problem.imgHight;
                            firstProblemImage.setAspectRate(UiUtils.getSizeAspectRatio(sizeEntity));

                            ImageLoader.loadAspectImage(SubmitActivity.this, problem.imgUrl, firstProblemImage);

                            problemPage.findViewById(R.id.htv_problem).setVisibility(View.GONE);
                        } else {
                            firstProblemImage.setAspectRate(UiUtils.getSizeAspectRatio(problem.originalUrlSize));
                            ImageLoader.loadAspectImage(SubmitActivity.this, problem.originalUrl, firstProblemImage);
                            problemPage.findViewById(R.id.htv_problem).setVisibility(View.GONE);
                        }
                        // The add button is shown by default and then hidden below if a second
                        // problem photo exists.
                        problemPage.findViewById(R.id.tv_add_problem).setVisibility(View.VISIBLE);
                        // A second problem image shows again and takes the add button's place.
                        if (getImageBitmap(1) != null) {
                            problemPage.findViewById(R.id.fl_problem2).setVisibility(View.VISIBLE);
                            problemPage.findViewById(R.id.tv_add_problem).setVisibility(View.GONE);
                        }
                        problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                        problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.VISIBLE);
                        problemPage.findViewById(R.id.tv_right_edit).setVisibility(View.VISIBLE);

                        problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);

                        // The answer block stays visible only when at least one answer photo
                        // bitmap exists, because the answer HTML is hidden in this mode.
                        if(getImageBitmap(4)!=null || getImageBitmap(5)!=null){
                            problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                        }else{
                            problemPage.findViewById(R.id.ll_answer).setVisibility(View.GONE);
                        }
                        if(getImageBitmap(4)!=null){
                            problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.VISIBLE);
                        }
                        if(getImageBitmap(5)!=null){
                            problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.VISIBLE);
                        }

                        // Hiding the HTML answer means the matched answer is not shown while the
                        // user's own photos are in use.
                        problemPage.findViewById(R.id.htv_right_problem).setVisibility(View.GONE);
                    }
                } else {
                    // A questionId is present after an earlier match or for a stored question, so
                    // no upload is needed to show it.
                    if (problem != null && problem.questionId != null) {
                        problem.useQuestionRepo = true;
                        problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
                        problemPage.findViewById(R.id.fl_problem1).setVisibility(View.GONE);
                        problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                        HtmlWebView problemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_problem);
                        problemWeb.setVisibility(View.VISIBLE);
                        problemWeb.setHTML(problem.question);

                        problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                        if(getImageBitmap(4)==null){
                            problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                        }
                        if(getImageBitmap(5)==null){
                            problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                        }
                        HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                        rightProblemWeb.setVisibility(View.VISIBLE);
                        rightProblemWeb.setHTML(problem.answer);
                    } else {
                        //上传图片
                        Bitmap bitmap = getImageBitmap(0);
                        // When the first problem view holds no bitmap, nothing is uploaded and the
                        // switch stays on the second option with no loading shown.
                        if (bitmap != null) {
                            showLoading();
                            captureViewModel.uploadImage(bitmap, SubmitActivity.this);
                        }
                    }
                }
            }
        });
        // Image taps, delete buttons, the answer HTML and the remark text all go to onClick, which
        // dispatches on the view id.
        findViewById(R.id.aiv_problem1).setOnClickListener(this);
        findViewById(R.id.v_problem_delete1).setOnClickListener(this);
        findViewById(R.id.aiv_problem2).setOnClickListener(this);
        findViewById(R.id.v_problem_delete2).setOnClickListener(this);
        findViewById(R.id.aiv_original_problem1).setOnClickListener(this);
        findViewById(R.id.aiv_original_problem2).setOnClickListener(this);
        findViewById(R.id.aiv_right_problem1).setOnClickListener(this);
        findViewById(R.id.v_right_problem_delete1).setOnClickListener(this);
        findViewById(R.id.aiv_right_problem2).setOnClickListener(this);
        findViewById(R.id.v_right_problem_delete2).setOnClickListener(this);
        findViewById(R.id.htv_right_problem).setOnClickListener(this);
        findViewById(R.id.tv_remark).setOnClickListener(this);

        // Must run after matchSwitch is assigned, because applyIntent uses it, and before the
        // TagAdapter is built, so the adapter receives the intent's courseType.
        applyIntent(getIntent());

        // 设置标签列表
        RecyclerView rv_tags = (RecyclerView) findViewById(R.id.rv_tag);
        // The adapter reports selection, adding, long press, more and course editing back to this
        // activity through the listener methods below.
        tagAdapter = new TagAdapter(this, false, courseType, selectedTags, this);
        rv_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_tags.setAdapter(tagAdapter);
        // Fetches the tag groups; allTagsCallback fills the adapter when they arrive.
        onLoadData();

        // The pages are detached before the adapter's instantiateItem re-adds them, because adding
        // a view that already has a parent throws.
        viewPager.removeView(problemPage);
        viewPager.removeView(tagPage);
        List<View> pages = new ArrayList<>();
        pages.add(problemPage);
        pages.add(tagPage);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.problem_content));
        titles.add(getString(R.string.problem_tag));
        // Titles are matched to pages by index, so both lists must keep the same order.
        viewPager.setAdapter(new TabPagerAdapter(this, pages, titles));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onLoadData() {
        ServiceApi.queryAllProblemTags(MyApp.getLoginToken(), allTagsCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().hasExtra("problemEntity")) {
            if (MyApp.getOutputBitmap() == null) {
                finish();
                return;
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        if (problem != null) {
            if (problemEdited) {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.modify_problem_tip)
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                HashMap<String, String> tags = tagAdapter.getSelectedTags();
                                if (tags != null) {
                                    tagParams = tags;
                                    showLoading();
                                    uploadImagesAndSave();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
                dialog.show();
            } else {
                super.onBackClick(v);
            }
        } else {
            super.onBackClick(v);
        }
    }

    @Override
    public void onClick(View view) {
        problemEdited = true;
        int i = view.getId();
        if (i == R.id.aiv_problem1) {
            if (imageStates[0]!=null && imageStates[0].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[0], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        MyApp.setOriginalBitmap(bitmap);
                        Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                        intent.putExtra("MODE", 3);
                        startActivityForResult(intent, REQUEST_CAPTURE_PROBLEM1);
                    }
                });
            } else {
                // For a slot filled locally or left empty, the bitmap is read straight from the
                // view; it is null when the view shows no bitmap.
                MyApp.setOriginalBitmap(getImageBitmap(0));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 3);
                startActivityForResult(intent, REQUEST_CAPTURE_PROBLEM1);
            }
        } else if (i == R.id.v_problem_delete1) {
            // Deleting the first problem photo moves the second into its place, together with its
            // original: view, aspect ratio and state move from slot 1 to 0 and from slot 3 to 2.
            // Example: states [A, ready, B, ready] become [ready, "", ready, ""], with the old
            // second bitmaps now in the first views. If slot 1 was empty, slot 0 ends up empty as
            // well.
            addProblemButton.setVisibility(View.VISIBLE);
            AspectRateImageView firstProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
            AspectRateImageView secondProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
            firstProblem.setAspectRate(secondProblem.getAspectRate());
            firstProblem.setImageBitmap(getImageBitmap(1));
            problemPage.findViewById(R.id.v_problem_delete1).setVisibility(View.GONE);
            problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
            secondProblem.setImageBitmap(null);

            AspectRateImageView firstOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem1);
            AspectRateImageView secondOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
            firstOriginal.setAspectRate(secondOriginal.getAspectRate());
            firstOriginal.setImageBitmap(getImageBitmap(3));
            secondOriginal.setImageBitmap(null);
            secondOriginal.setVisibility(View.GONE);

            imageStates[0] = imageStates[1];
            imageStates[1] = "";
            imageStates[2] = imageStates[3];
            imageStates[3] = "";
        } else if (i == R.id.aiv_problem2) {
            if (imageStates[1]!=null && imageStates[1].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[1], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        if(null==bitmap){
                            ToastUtils.showShortText(SubmitActivity.this, "图片加载失败");
                        }else{
                            MyApp.setOriginalBitmap(bitmap);
                            Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                            intent.putExtra("MODE", 3);
                            startActivityForResult(intent, REQUEST_CAPTURE_PROBLEM2);
                        }
                    }
                });
            } else {
                MyApp.setOriginalBitmap(getImageBitmap(1));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 3);
                startActivityForResult(intent, REQUEST_CAPTURE_PROBLEM2);
            }
        } else if (i == R.id.v_problem_delete2) {
            // Deleting the second problem photo also clears its original in slot 3. The delete
            // button of the first photo is hidden because a single photo remains.
            addProblemButton.setVisibility(View.VISIBLE);
            AspectRateImageView secondProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
            secondProblem.setImageBitmap(null);
            problemPage.findViewById(R.id.v_problem_delete1).setVisibility(View.GONE);
            problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);

            AspectRateImageView secondOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
            secondOriginal.setImageBitmap(null);
            secondOriginal.setVisibility(View.GONE);

            imageStates[1] = "";
            imageStates[3] = "";
        } else if (i == R.id.aiv_original_problem1) {
            // Original slots are recaptured in MODE 4 with their own request codes, so the result
            // updates only the original view.
            if (imageStates[2]!=null && imageStates[2].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[2], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        if(null==bitmap){
                            ToastUtils.showShortText(SubmitActivity.this, "图片加载失败");
                        }else{
                            MyApp.setOriginalBitmap(bitmap);
                            Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                            intent.putExtra("MODE", 4);
                            startActivityForResult(intent, REQUEST_CAPTURE_ORIGINAL1);
                        }
                    }
                });
            } else {
                MyApp.setOriginalBitmap(getImageBitmap(2));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 4);
                startActivityForResult(intent, REQUEST_CAPTURE_ORIGINAL1);
            }
        } else if (i == R.id.aiv_original_problem2) {
            if ( imageStates[3]!=null && imageStates[3].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[3], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        if(null==bitmap){
                            ToastUtils.showShortText(SubmitActivity.this, "图片加载失败");
                        }else{
                            MyApp.setOriginalBitmap(bitmap);
                            Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                            intent.putExtra("MODE", 4);
                            startActivityForResult(intent, REQUEST_CAPTURE_ORIGINAL2);
                        }
                    }
                });
            } else {
                MyApp.setOriginalBitmap(getImageBitmap(3));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 4);
                startActivityForResult(intent, REQUEST_CAPTURE_ORIGINAL2);
            }
        } else if (i == R.id.aiv_right_problem1) {
            if (imageStates[4]!=null && imageStates[4].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[4], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        if(null==bitmap){
                            ToastUtils.showShortText(SubmitActivity.this, "图片加载失败");
                        }else{
                            MyApp.setOriginalBitmap(bitmap);
                            Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                            intent.putExtra("MODE", 5);
                            startActivityForResult(intent, REQUEST_CAPTURE_RIGHT1);
                        }
                    }
                });
            } else {
                MyApp.setOriginalBitmap(getImageBitmap(4));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 5);
                startActivityForResult(intent, REQUEST_CAPTURE_RIGHT1);
            }
        } else if (i == R.id.v_right_problem_delete1) {
            // With two answer photos, the second moves into the first slot in both view and state.
            // With one, the first frame is cleared and hidden, and the answer block hides only
            // when no answer HTML is showing, so a matched answer stays visible.
            problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
            if(problemPage.findViewById(R.id.fl_right_problem2).getVisibility()==View.VISIBLE){
                AspectRateImageView rightProblem1 = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1);
                AspectRateImageView rightProblem2 = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
                rightProblem1.setAspectRate(rightProblem2.getAspectRate());
                rightProblem1.setImageBitmap(getImageBitmap(5));
                rightProblem2.setImageBitmap(null);
                problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                imageStates[4] = imageStates[5];
                imageStates[5] = "";
            }else{
                ((AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1)).setImageBitmap(null);
                problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);

                HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                if(rightProblemWeb.getVisibility()==View.GONE){
                    problemPage.findViewById(R.id.ll_answer).setVisibility(View.GONE);
                }
                imageStates[4] = "";
            }
        } else if (i == R.id.aiv_right_problem2) {
            if (imageStates[5]!=null && imageStates[5].startsWith("http")) {
                showLoading();
                ImageLoader.loadBitmap(this, imageStates[5], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        dismissLoading();
                        if(null==bitmap){
                            ToastUtils.showShortText(SubmitActivity.this, "图片加载失败");
                        }else{
                            MyApp.setOriginalBitmap(bitmap);
                            Intent intent = new Intent(SubmitActivity.this, CaptureActivity.class);
                            intent.putExtra("MODE", 5);
                            startActivityForResult(intent, REQUEST_CAPTURE_RIGHT2);
                        }
                    }
                });
            } else {
                MyApp.setOriginalBitmap(getImageBitmap(5));
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 5);
                startActivityForResult(intent, REQUEST_CAPTURE_RIGHT2);
            }
        } else if (i == R.id.v_right_problem_delete2) {
            // Removing the second answer photo always leaves room for another, so the add button
            // returns.
            problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
            problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
            AspectRateImageView rightProblem2 = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
            rightProblem2.setImageBitmap(null);
            imageStates[5] = "";
        } else if (i == R.id.htv_right_problem) {
            // Opens the answer editor with the HTML currently shown; the edited HTML comes back
            // under REQUEST_EDIT_RIGHT.
            Intent intent = new Intent(this, AnswerEditActivity.class);
            intent.putExtra("RIGHT_EDIT", ((HtmlWebView) view).getHTML());
            startActivityForResult(intent, REQUEST_EDIT_RIGHT);
        } else if (i == R.id.tv_remark) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("REMARK", remark);
            startActivityForResult(intent, REQUEST_REMARK);
        } else if (i == R.id.tv_add_problem) {
            // isShown also requires every ancestor to be visible. A visible second problem frame
            // means both problem slots are used, so only a tip appears. Otherwise the original
            // holder is cleared and a MODE 1 capture starts, which fills slots 1 and 3.
            problemEdited=true;
            if (findViewById(R.id.fl_problem2).isShown()) {
                Toast.makeText(this, R.string.add_problem_tip, Toast.LENGTH_LONG).show();
            } else {
                MyApp.setOriginalBitmap(null);
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("MODE", 1);
                startActivityForResult(intent, REQUEST_ADD_PROBLEM);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CAPTURE_PROBLEM1) {
            if (resultCode == RESULT_OK && data != null) {
                // Only a recapture of the first problem photo carries a scale. A missing extra
                // gives 0.
                imageScale = data.getFloatExtra("SCALE", 0);
                AspectRateImageView firstProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
                Bitmap bitmap = MyApp.getOutputBitmap();
                firstProblem.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                firstProblem.setImageBitmap(bitmap);
                imageStates[0] = "ready";
            }
        } else if (requestCode == REQUEST_CAPTURE_PROBLEM2) {
            if (resultCode == RESULT_OK && data != null) {
                AspectRateImageView secondProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
                Bitmap bitmap = MyApp.getOutputBitmap();
                secondProblem.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                secondProblem.setImageBitmap(bitmap);
                imageStates[1] = "ready";
            }
        } else if (requestCode == REQUEST_ADD_PROBLEM) {
            // An added problem photo brings its original with it: slot 1 comes from the output
            // holder and slot 3 from the output-original holder. The add button hides because two
            // problem photos is the limit.
            if (resultCode == RESULT_OK && data != null) {
                problemPage.findViewById(R.id.fl_problem2).setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.v_problem_delete1).setVisibility(View.VISIBLE);
                addProblemButton.setVisibility(View.GONE);
                AspectRateImageView secondProblem = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
                secondProblem.setVisibility(View.VISIBLE);
                Bitmap bitmap = MyApp.getOutputBitmap();
                secondProblem.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                secondProblem.setImageBitmap(bitmap);
                imageStates[1] = "ready";

                AspectRateImageView secondOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
                secondOriginal.setVisibility(View.VISIBLE);
                Bitmap originalBitmap = MyApp.getOutputOriginalBitmap();
                secondOriginal.setAspectRate(UiUtils.getBitmapAspectRatio(originalBitmap));
                secondOriginal.setImageBitmap(originalBitmap);
                imageStates[3] = "ready";
            }
        } else if (requestCode == REQUEST_CAPTURE_ORIGINAL1) {
            if (resultCode == RESULT_OK && data != null) {
                AspectRateImageView aiv_original = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem1);
                Bitmap bitmap = MyApp.getOutputBitmap();
                aiv_original.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                aiv_original.setImageBitmap(bitmap);
                imageStates[2] = "ready";
            }
        } else if (requestCode == REQUEST_CAPTURE_ORIGINAL2) {
            if (resultCode == RESULT_OK && data != null) {
                AspectRateImageView aiv_original = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
                Bitmap bitmap = MyApp.getOutputBitmap();
                aiv_original.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                aiv_original.setImageBitmap(bitmap);
                imageStates[3] = "ready";
            }
        } else if (requestCode == REQUEST_CAPTURE_RIGHT1) {
            if (resultCode == RESULT_OK && data != null) {
                AspectRateImageView answer1 = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1);
                Bitmap bitmap = MyApp.getOutputBitmap();
                answer1.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                answer1.setImageBitmap(bitmap);
                imageStates[4] = "ready";
            }
        } else if (requestCode == REQUEST_CAPTURE_RIGHT2) {
            if (resultCode == RESULT_OK && data != null) {
                AspectRateImageView answer2 = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
                Bitmap bitmap = MyApp.getOutputBitmap();
                answer2.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                answer2.setImageBitmap(bitmap);
                imageStates[5] = "ready";
            }
        } else if (requestCode == REQUEST_ADD_RIGHT) {
            if (resultCode == RESULT_OK && data != null) {
                // A GONE first answer frame means there is no answer photo yet, so the new one
                // goes there; otherwise it becomes the second. The scroll view is then asked to
                // bring the filled frame into view.
                boolean firstSlotFree = problemPage.findViewById(R.id.fl_right_problem1).getVisibility() == View.GONE;
                problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                if (firstSlotFree) {
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);

                    problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.VISIBLE);
                    AspectRateImageView firstRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1);
                    firstRight.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MyApp.getOutputBitmap();
                    firstRight.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                    firstRight.setImageBitmap(bitmap);
                    imageStates[4] = "ready";

                    ((ScrollView) problemPage.findViewById(R.id.sv_container)).requestChildFocus(problemPage.findViewById(R.id.fl_right_problem1), firstRight);
                } else {
                    problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.VISIBLE);
                    AspectRateImageView secondRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
                    secondRight.setVisibility(View.VISIBLE);
                    Bitmap bitmap = MyApp.getOutputBitmap();
                    secondRight.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                    secondRight.setImageBitmap(bitmap);
                    imageStates[5] = "ready";

                    ((ScrollView) problemPage.findViewById(R.id.sv_container)).requestChildFocus(problemPage.findViewById(R.id.fl_right_problem2), secondRight);
                }
            }
        } else if (requestCode == REQUEST_REMARK) {
            // An OK result without data clears the remark to null, which also empties the text
            // view.
            if (resultCode == RESULT_OK) {
                remark = null;
                if (data != null) {
                    remark = data.getStringExtra("REMARK");
                }
                TextView textView = (TextView) problemPage.findViewById(R.id.tv_remark);
                textView.setText(remark);
                ((ScrollView) problemPage.findViewById(R.id.sv_container)).requestChildFocus(problemPage.findViewById(R.id.ll_remark), textView);
            }
        } else if (requestCode == REQUEST_EDIT_TAG) {
            // An empty returned value deletes the long-pressed tag value, sent with its old text;
            // a non-empty value updates it to the new text. editingTagValue is cleared for every
            // result, including a cancel, so it is valid only between onTagLongClick and this
            // branch.
            String itemValue = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    itemValue = data.getStringExtra("TAG");
                }
                if (TextUtils.isEmpty(itemValue)) {
                    showLoading();
                    ServiceApi.deleteProblemTags(MyApp.getLoginToken(), editingTagValue.tagId, editingTagValue.value, tagSaveCallback);
                } else {
                    showLoading();
                    ServiceApi.updateProblemTags(MyApp.getLoginToken(), editingTagValue.tagId, itemValue, tagSaveCallback);
                }
            }
            editingTagValue = null;
        } else if (requestCode == REQUEST_ADD_TAG) {
            // Refreshes the tag list whatever the result code.
            tagAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_EDIT_COURSE) {
            // Reloads every tag group after course editing, whatever the result code.
            showLoading();
            onLoadData();
        } else if(requestCode == REQUEST_EDIT_RIGHT){
            // The scroll to the answer runs on any OK result, even one without data that leaves
            // the HTML unchanged.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ((HtmlWebView) problemPage.findViewById(R.id.htv_right_problem)).setHTML(data.getStringExtra("RIGHT_EDIT"));
                }
                ((ScrollView) problemPage.findViewById(R.id.sv_container)).requestChildFocus( problemPage.findViewById(R.id.ll_right), problemPage.findViewById(R.id.htv_right_problem));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.setOutputBitmap(null);
        MyApp.setOutputOriginalBitmap(null);
        MyApp.setOriginalBitmap(null);
        MyApp.setMoreTag(null);
        MyApp.setMoreSelectedTag(null);
        File cacheDir = getCacheDir();
        File[] cacheFiles = cacheDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("temp");
            }
        });
        if (cacheFiles != null) {
            for (File cacheFile : cacheFiles) {
                cacheFile.delete();
            }
        }
    }

    @Override
    public void onAddTag(TagEntity tagEntity) {
        final EditText et_item = new EditText(this);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.add_tag_title).setView(et_item)
                .setPositiveButton(R.string.add_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = et_item.getText().toString();
                        if (item.equals("")) {
                            Toast.makeText(SubmitActivity.this, "标签不能为空！" + item, Toast.LENGTH_LONG).show();
                        } else {
                            showLoading();
                            ServiceApi.addProblemTags(MyApp.getLoginToken(), tagEntity.name, item, courseType, tagSaveCallback);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The tag value being edited in EditTagActivity; onActivityResult needs its tagId and old
     * value.
     */
    private TagValueEntity editingTagValue;

    @Override
    public void onTagLongClick(TagValueEntity valueEntity) {
        this.editingTagValue = valueEntity;
        Intent intent = new Intent(this, EditTagActivity.class);
        intent.putExtra("TAG", valueEntity.value);
        startActivityForResult(intent, REQUEST_EDIT_TAG);
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(this, AddTagActivity.class);
        intent.putExtra("courseType", courseType);
        startActivityForResult(intent, REQUEST_ADD_TAG);
    }

    @Override
    public void onTagSelected(String courseType, String courseTypeChinese) {
        this.courseType = courseType;
        this.courseTypeChinese = courseTypeChinese;
    }

    @Override
    public void onEditCourse() {
        Intent intent = new Intent(this, EditCourseActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_COURSE);
    }

    /**
     * Passed to TagAdapter when it is created; this class never adds to it.
     */
    private List<TagEntity> selectedTags = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Shared by add, update and delete tag requests. On success with non-null tags it replaces the
     * adapter's tag content; otherwise it shows the server's errMsg.
     */
    private BaseActivity.SimpleCallback<TagModel> tagSaveCallback = new SimpleCallback<TagModel>() {
        @Override
        public void onSuccess(TagModel tagModel) {
            super.onSuccess(tagModel);
            if (tagModel.success && tagModel.content.tags != null) {
                tagAdapter.setTagContent(tagModel.content);
            } else {
                Toast.makeText(SubmitActivity.this, tagModel.errMsg, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Fills in the course's display name, then hands the whole model to the adapter.
     */
    private BaseActivity.SimpleCallback<AllTagModel> allTagsCallback = new SimpleCallback<AllTagModel>() {

        @Override
        public void onSuccess(AllTagModel allTagModel) {
            super.onSuccess(allTagModel);
            if (allTagModel.success && allTagModel.content.tagList != null) {
                //补全courseTypeChinese
                List<CourseTagEntity> tags = allTagModel.content.tagList;
                for (CourseTagEntity courseTagEntity : tags) {
                    // The name is filled only when courseType is set. The first entry with an
                    // equal courseType wins. Example: with courseType math and a list containing
                    // math, courseTypeChinese is taken from that entry; with no match the previous
                    // value stays.
                    if (!TextUtils.isEmpty(courseType) && courseTagEntity.courseType.equals(courseType)) {
                        SubmitActivity.this.courseTypeChinese = courseTagEntity.courseTypeChinese;
                        break;
                    }
                }

                tagAdapter.setAllTags(allTagModel);
            } else {
                Toast.makeText(SubmitActivity.this, allTagModel.errMsg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Rebuilds the problem page in one of four layouts: an existing photo problem, an existing
     * problem of another type, a fresh capture with a matched question, or a plain fresh capture.
     * Each call first clears imageStates and problemEdited, then seeds the slots its layout shows,
     * with server addresses for stored images and ready for bitmaps taken from MyApp. courseType
     * is replaced only when the intent carries one.
     */
    private void applyIntent(Intent intent) {
        Arrays.fill(imageStates,"");
        problemEdited = false;
        if (intent.hasExtra("courseType")) {
            courseType = intent.getStringExtra("courseType");
        }
        // The problemEntity extra is what separates editing from a new entry: a null result takes
        // the capture branches below.
        problem = (ProblemEntity) intent.getSerializableExtra("problemEntity");
        if (problem != null) {
            // An existing problem starts from its server images, so leftover captured bitmaps are
            // dropped, and no scale is sent unless slot 0 is recaptured.
            MyApp.setOutputBitmap(null);
            MyApp.setOriginalBitmap(null);
            imageScale = 0;

            // Scan problems cannot switch between photos and question-bank content.
            if ("scan".equals(problem.problem_type)) {
                matchSwitch.setVisibility(View.GONE);
            }

            if ("photo".equals(problem.problem_type)) {
                imageUrl = problem.imgUrl;
                originalUrl = problem.originalUrl;
                rightUrl = problem.rightUrl;
                remark = problem.remark;
                // The problem photo can be edited only when originalUrlList has entries.
                problemPage.findViewById(R.id.tv_problem_edit).setVisibility(problem.originalUrlList != null && problem.originalUrlList.size() != 0 ? View.VISIBLE : View.GONE);
                problemPage.findViewById(R.id.fl_problem1).setVisibility(View.VISIBLE);
                AspectRateImageView firstProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
                firstProblemImage.setVisibility(View.VISIBLE);
                // A problem without a cropped imgUrl shows originalUrl in the problem slot and
                // also uses it as imageUrl, so a save without changes sends the original address
                // as the problem image.
                if (TextUtils.isEmpty(problem.imgUrl)) {
                    imageUrl = problem.originalUrl;
                    firstProblemImage.setAspectRate(UiUtils.getSizeAspectRatio(problem.originalUrlSize));
                    ImageLoader.loadAspectImage(SubmitActivity.this, problem.originalUrl, firstProblemImage);

                    imageStates[0] = problem.originalUrl;
                } else {
                    SizeEntity sizeEntity = new SizeEntity();
                    sizeEntity.width = problem.imgWidth;
                    sizeEntity.height = problem.imgHight;
                    firstProblemImage.setAspectRate(UiUtils.getSizeAspectRatio(sizeEntity));
                    ImageLoader.loadAspectImage(SubmitActivity.this, problem.imgUrl, firstProblemImage);

                    imageStates[0] = problem.imgUrl;
                }
                addProblemButton.setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                problemPage.findViewById(R.id.htv_problem).setVisibility(View.GONE);
                // Both flags must be true for the screen to open in question-bank mode, where the
                // photos are hidden and the stored question HTML is shown.
                if (problem.useQuestionRepo && problem.matchQuestionRepo) {
                    matchSwitch.selectSecond();
                    problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_problem1).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                    addProblemButton.setVisibility(View.GONE);
                    HtmlWebView problemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_problem);
                    problemWeb.setVisibility(View.VISIBLE);
                    problemWeb.setHTML(problem.question);
                } else {
                    matchSwitch.selectFirst();
                }

                if (TextUtils.isEmpty(problem.originalUrl)) {
                    problemPage.findViewById(R.id.ll_original).setVisibility(View.GONE);
                } else {
                    problemPage.findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                    AspectRateImageView firstOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem1);
                    firstOriginal.setVisibility(View.VISIBLE);
                    ImageLoader.loadAspectImage(SubmitActivity.this, problem.originalUrl, firstOriginal);

                    // Seeding the address means an unchanged original is not uploaded again;
                    // uploadImagesAndSave copies it into originalUrl as it is.
                    imageStates[2] = problem.originalUrl;

                    AspectRateImageView secondOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
                    secondOriginal.setVisibility(View.GONE);
                    problemPage.findViewById(R.id.htv_origin_problem).setVisibility(View.GONE);
                }

                problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                // rightUrlListSize is read at the same indexes as rightUrlList, so it must be at
                // least as long. Only the first two answers are shown, and a second one hides the
                // add button.
                if (problem.rightUrlList == null || problem.rightUrlList.size() == 0) {
                    //未填写答案时，只有选择答案按钮，没有显示的地方
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.ll_answer).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                } else {
                    //已填写答案时，显示答案，也可以进行编辑
                    problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.tv_right_edit).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.VISIBLE);
                    AspectRateImageView firstRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1);
                    firstRight.setVisibility(View.VISIBLE);
                    firstRight.setAspectRate(UiUtils.getSizeAspectRatio(problem.rightUrlListSize.get(0)));
                    ImageLoader.loadAspectImage(SubmitActivity.this, problem.rightUrlList.get(0), firstRight);

                    imageStates[4] = problem.rightUrlList.get(0);

                    if (problem.rightUrlList.size() > 1) {
                        problemPage.findViewById(R.id.tv_add_right).setVisibility(View.GONE);
                        problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.VISIBLE);
                        AspectRateImageView secondRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
                        secondRight.setVisibility(View.VISIBLE);
                        secondRight.setAspectRate(UiUtils.getSizeAspectRatio(problem.rightUrlListSize.get(1)));
                        ImageLoader.loadAspectImage(SubmitActivity.this, problem.rightUrlList.get(1), secondRight);

                        imageStates[5] = problem.rightUrlList.get(1);
                    } else {
                        problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                    }

                    problemPage.findViewById(R.id.htv_right_problem).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(problem.remark)) {
                    TextView remarkText = (TextView) problemPage.findViewById(R.id.tv_remark);
                    remarkText.setText(problem.remark);
                }

                // A matched answer is shown as HTML on top of any answer photos, with its edit
                // control hidden. The photo frames are hidden only when there are no answer
                // photos.
                if (!TextUtils.isEmpty(problem.answer) && problem.matchQuestionRepo && problem.useQuestionRepo) {
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.ll_answer).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.tv_right_edit).setVisibility(View.GONE);
                    if(problem.rightUrlList==null || problem.rightUrlList.size() ==0 ){
                        problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                        problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                    }

                    HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                    rightProblemWeb.setVisibility(View.VISIBLE);
                    rightProblemWeb.setHTML(problem.answer);
                }
            } else {
                // Problems of other types show only question and answer HTML. No image slot is
                // seeded, so imageStates stays all empty. The original section, the remark row and
                // the add-problem button are hidden, and the answer row appears only when there is
                // an answer.
                imageUrl = "";
                originalUrl = "";
                rightUrl = "";
                remark = "";
                matchSwitch.selectSecond();
                problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_problem1).setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                HtmlWebView problemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_problem);
                problemWeb.setVisibility(View.VISIBLE);
                problemWeb.setHTML(problem.question);

                problemPage.findViewById(R.id.ll_original).setVisibility(View.GONE);

                if (TextUtils.isEmpty(problem.answer)) {
                    //没有答案，也没有按钮
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.tv_add_right).setVisibility(View.GONE);
                } else {
                    problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                    problemPage.findViewById(R.id.tv_right_edit).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                    problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);

                    HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                    rightProblemWeb.setVisibility(View.VISIBLE);
                    rightProblemWeb.setHTML(problem.answer);
                }

                problemPage.findViewById(R.id.ll_remark).setVisibility(View.GONE);
                addProblemButton.setVisibility(View.GONE);
            }
        } else {
            // A fresh capture that was already matched. Slot 0 takes the server imgUrl from the
            // match while the problem photo view is hidden. matchedQuestionId records the question
            // for submitProblem, and slot 2 takes the captured original from MyApp as ready.
            ImageMatchModel imageMatchModel = (ImageMatchModel) intent.getParcelableExtra("imageMatchModel");
            if (imageMatchModel != null) {
                imageStates[0] = imageMatchModel.content.imgUrl;
                matchSwitch.setVisibility(View.GONE);
                ImageMatchModel.MatchedQuestionBean matchedQuestion = imageMatchModel.content.matchedQuestion;
                // String.valueOf turns the numeric id into the form submitProblem takes.
                matchedQuestionId = String.valueOf(matchedQuestion.questionId);
                problemPage.findViewById(R.id.aiv_problem1).setVisibility(View.GONE);
                HtmlWebView problemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_problem);
                problemWeb.setVisibility(View.VISIBLE);
                problemWeb.setHTML(matchedQuestion.question);
                findViewById(R.id.tv_add_problem).setVisibility(View.GONE);
                findViewById(R.id.tv_problem_edit).setVisibility(View.GONE);
                HtmlWebView rightProblemWeb = (HtmlWebView) problemPage.findViewById(R.id.htv_right_problem);
                problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                rightProblemWeb.setVisibility(View.VISIBLE);
                rightProblemWeb.setHTML(matchedQuestion.answer);
                findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_right_edit).setVisibility(View.GONE);

                problemPage.findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                AspectRateImageView firstOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem1);
                firstOriginal.setVisibility(View.VISIBLE);
                Bitmap originalBitmap = MyApp.getOutputOriginalBitmap();
                firstOriginal.setAspectRate(UiUtils.getBitmapAspectRatio(originalBitmap));
                firstOriginal.setImageBitmap(originalBitmap);

                imageStates[2] = "ready";
            } else {
                // A plain fresh capture. Slots 0 and 2 are rebuilt from the MyApp output and
                // output-original holders and marked ready. The other image views are emptied and
                // hidden, and the answer block starts with only its add button.
                imageUrl = "";
                originalUrl = "";
                rightUrl = "";
                remark = "";
                // The scale comes with the launching intent here, whereas a recapture reads it
                // from the capture result.
                imageScale = intent.getFloatExtra("SCALE", 0);
                problemPage.findViewById(R.id.tv_problem_edit).setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.ll_match).setVisibility(View.GONE);
                addProblemButton.setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.tv_add_right).setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.fl_problem1).setVisibility(View.VISIBLE);
                AspectRateImageView firstProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem1);
                firstProblemImage.setVisibility(View.VISIBLE);
                Bitmap bitmap = MyApp.getOutputBitmap();
                firstProblemImage.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                firstProblemImage.setImageBitmap(bitmap);

                imageStates[0] = "ready";

                problemPage.findViewById(R.id.v_problem_delete1).setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_problem2).setVisibility(View.GONE);
                AspectRateImageView secondProblemImage = (AspectRateImageView) problemPage.findViewById(R.id.aiv_problem2);
                secondProblemImage.setImageBitmap(null);
                secondProblemImage.setVisibility(View.GONE);

                problemPage.findViewById(R.id.htv_problem).setVisibility(View.GONE);

                problemPage.findViewById(R.id.ll_original).setVisibility(View.VISIBLE);
                AspectRateImageView firstOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem1);
                firstOriginal.setVisibility(View.VISIBLE);
                Bitmap originalBitmap = MyApp.getOutputOriginalBitmap();
                firstOriginal.setAspectRate(UiUtils.getBitmapAspectRatio(originalBitmap));
                firstOriginal.setImageBitmap(originalBitmap);

                imageStates[2] = "ready";
                AspectRateImageView secondOriginal = (AspectRateImageView) problemPage.findViewById(R.id.aiv_original_problem2);
                secondOriginal.setImageBitmap(null);
                secondOriginal.setVisibility(View.GONE);
                problemPage.findViewById(R.id.htv_origin_problem).setVisibility(View.GONE);

                problemPage.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
                problemPage.findViewById(R.id.ll_answer).setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_right_problem1).setVisibility(View.GONE);
                problemPage.findViewById(R.id.fl_right_problem2).setVisibility(View.GONE);
                AspectRateImageView firstRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem1);
                firstRight.setImageBitmap(null);
                firstRight.setVisibility(View.GONE);
                AspectRateImageView secondRight = (AspectRateImageView) problemPage.findViewById(R.id.aiv_right_problem2);
                secondRight.setImageBitmap(null);
                secondRight.setVisibility(View.GONE);
                problemPage.findViewById(R.id.htv_right_problem).setVisibility(View.GONE);

                problemPage.findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A re-entrant pass over the six slots that drives the whole save. Each ready slot is written
     * as a JPEG to the cache and uploaded, which turns it into upload. Each upload callback stores
     * the returned address or fail and calls this method again. Saving happens only on a pass that
     * starts no upload and finds none in flight. Example with slots 0 and 4 ready: pass one starts
     * both; slot 0's callback sees slot 4 still in upload and waits; slot 4's callback finds two
     * addresses and saves.
     */
    private void uploadImagesAndSave() {
        // Each flag starts true and is cleared when the scan finds a slot that, on this pass,
        // blocks saving (a new or pending upload) or marks it as failed.
        boolean notNewUpload = true;
        boolean notUpload = true;
        boolean notFail = true;
        for (int i = 0; i < 6; i++) {
            // Slots holding "" or a server address match none of the states below and pass through
            // untouched into the joined strings.
            String imgState = imageStates[i];
            if (imgState != null) {
                if (imgState.equals("ready")) {
                    Bitmap bitmap = getImageBitmap(i);
                    // A ready slot whose view shows no bitmap stops this pass with a toast.
                    if (bitmap == null) {
                        dismissLoading();
                        ToastUtils.showShortText(this, getString(R.string.img_get_error));
                        return;
                    }
                    // The slot index and the current time keep file names distinct. The files stay
                    // in the cache until onDestroy removes names starting with temp.
                    String fileName = getCacheDir() + "/temp" + i + "_" + System.currentTimeMillis() + ".jpg";
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        // JPEG at quality 85 keeps uploads smaller than the displayed bitmap.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        final int slot=i;//inner class can only access final value
                        ServiceApi.uploadImage(fileName, new BaseActivity.SimpleCallback<UploadModel>() {
                            @Override
                            public void onFailure(String errMsg) {
                                imageStates[slot] = "fail";
                                // Re-entering lets the pass decide whether the other slots are
                                // done; a failure only reaches the user once nothing is left in
                                // flight.
                                uploadImagesAndSave();
                            }

                            @Override
                            public void onSuccess(UploadModel uploadModel) {
                                if (uploadModel.success && uploadModel.content != null && !TextUtils.isEmpty(uploadModel.content.imgUrl)) {
                                    // A success without an imgUrl is treated like a failure, so an
                                    // empty address can never be joined into a save.
                                    imageStates[slot] = uploadModel.content.imgUrl;
                                } else {
                                    imageStates[slot] = "fail";
                                }
                                uploadImagesAndSave();
                            }
                        });

                        // The slot counts as in flight until its callback replaces this value with
                        // an address or fail.
                        imageStates[i] = "upload";
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageStates[i] = "fail";
                        // Nothing was sent for this slot, so nothing re-enters: it counts as failed.
                        notFail = false;
                        continue;
                    }

                    // A slot whose upload started on this pass keeps this call from submitting.
                    notNewUpload = false;
                } else if (imgState.equals("upload")) {
                    // An upload from an earlier pass is still pending, so this pass must not save.
                    notUpload = false;
                } else if (imgState.equals("fail")) {
                    notFail = false;
                }
            }
        }
        // Runs only when this pass started nothing and nothing is in flight: on the callback of
        // the last upload, or at once when no slot was ready.
        if (notNewUpload && notUpload) {
            if (notFail) {
                // Each pair is joined with a comma only if its second slot holds an address
                // starting with http; the first slot is taken as it is. Example: answer slots
                // holding addresses P and Q give rightUrl "P,Q"; with the second slot empty it is
                // just "P".
                imageUrl = imageStates[0];
                if (!TextUtils.isEmpty(imageStates[1]) && imageStates[1].startsWith("http")) {
                    imageUrl = imageUrl + "," + imageStates[1];
                }
                originalUrl = imageStates[2];
                if (!TextUtils.isEmpty(imageStates[3]) && imageStates[3].startsWith("http")) {
                    originalUrl = originalUrl + "," + imageStates[3];
                }
                rightUrl = imageStates[4];
                if (!TextUtils.isEmpty(imageStates[5]) && imageStates[5].startsWith("http")) {
                    rightUrl = rightUrl + "," + imageStates[5];
                }

                // An existing problem is updated together with its questionId and useQuestionRepo.
                // On success the updated entity and the caller's entityPosition (-1 when absent)
                // are returned as the result and the screen closes. A new entry is submitted with
                // matchedQuestionId and shows the success overlay instead.
                if (problem != null) {
                    ServiceApi.updateProblem(MyApp.getLoginToken(), problem.problemId, courseType, level, extraInfo,
                            originalUrl, imageUrl, rightUrl, remark, tagParams, imageScale,
                            problem.useQuestionRepo, problem.questionId,
                            new BaseActivity.SimpleCallback<UpdateProblemModel>() {
                                @Override
                                public void onSuccess(UpdateProblemModel problemModel) {
                                    super.onSuccess(problemModel);
                                    Intent intent = new Intent();
                                    int entityPosition = getIntent().getIntExtra("entityPosition", -1);
                                    intent.putExtra("problemEntity", problemModel.content);
                                    intent.putExtra("entityPosition", entityPosition);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                } else {
                    ServiceApi.submitProblem(MyApp.getLoginToken(), originalUrl, imageUrl, rightUrl, remark, tagParams, imageScale, courseType, level, extraInfo, matchedQuestionId,
                            new BaseActivity.SimpleCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult baseResult) {
                                    super.onSuccess(baseResult);
                                    showSuccessPage();
                                }
                            });
                }
            } else {
                // At least one upload failed, so the loading is dismissed and the user is asked to
                // retry. Images already uploaded keep their addresses and are not sent again.
                dismissLoading();
                Toast.makeText(this, "图片上传失败，请重试！", Toast.LENGTH_LONG).show();
                // A retry uploads the failed images again.
                for (int i = 0; i < 6; i++) {
                    if ("fail".equals(imageStates[i])) {
                        imageStates[i] = "ready";
                    }
                }
            }
        }
    }

    /**
     * Maps a slot index to its image view in imageStates order; any index other than 0 to 4 maps
     * to the second answer view. It returns a bitmap only for a plain BitmapDrawable or Glide's
     * GlideBitmapDrawable. An empty view or any other drawable type gives null, which callers
     * treat as no image.
     */
    private Bitmap getImageBitmap(int index) {
        int id = index == 0 ? R.id.aiv_problem1 :
                index == 1 ? R.id.aiv_problem2 :
                        index == 2 ? R.id.aiv_original_problem1 :
                                index == 3 ? R.id.aiv_original_problem2 :
                                        index == 4 ? R.id.aiv_right_problem1 : R.id.aiv_right_problem2;
        AspectRateImageView imageView = (AspectRateImageView) problemPage.findViewById(id);
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        } else {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) drawable).getBitmap();
            } else {
                return null;
            }
        }
    }

    /**
     * The overlay covers the pages until the continue button hides it again.
     */
    private void showSuccessPage() {
        findViewById(R.id.fl_success).setVisibility(View.VISIBLE);
    }

    /**
     * A pager adapter over a fixed list of page views inflated in advance. instantiateItem
     * attaches a view and returns it as its own key, destroyItem detaches nothing, and no state is
     * saved or restored, so the adapter never drops a page's view or its contents.
     */
    public class TabPagerAdapter extends PagerAdapter {

        List<View> pageViews;
        List<String> pageTitles;

        public TabPagerAdapter(Context context, List<View> pageViews,
                               List<String> pageTitles) {
            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

    }

}
