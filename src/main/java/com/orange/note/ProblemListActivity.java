/*
 * Lists a course's problems page by page through ServiceApi, with optional chapter and unit
 * dropdowns and a tag filter that feed every list query. Toolbar and bottom-bar clicks move the
 * shared editState among normal browsing, delete selection and print selection, and switch the
 * ProblemAdapter2 selection mode to match. Printing sends either hand-picked ids or a count for
 * the server to pick from. pollHandler then checks the returned file key every two seconds until
 * the document is finished, and downloadAndShare saves it to the external cache and opens a
 * chooser of matching apps. Any reload first sets pageIndex back to 1, and onLoadData clears the
 * list only when it fetches page 1.
 */
package com.orange.note;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.adapter.ProblemAdapter2;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.AutoProblemModel;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.ChangeSimilarModel;
import com.orange.note.net.model.ChapterEntity;
import com.orange.note.net.model.FinishModel;
import com.orange.note.net.model.FullChoseIdsModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.ProblemModel;
import com.orange.note.net.model.SimilarModel;
import com.orange.note.net.model.SimilarQuestionEntity;
import com.orange.note.net.model.UnitEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own click listener and as the adapter's callback target for similar-question
 * requests, similar-question swaps and per-item selection changes.
 */
public class ProblemListActivity extends BaseActivity implements View.OnClickListener,
		ProblemAdapter2.OnSimilarClickListener, ProblemAdapter2.OnSelectChangeListener,
		ProblemAdapter2.OnSimilarRequestListener {
	private static final int PAGE_SIZE = 10;
	/**
	 * Values for editState: plain browsing, selecting items to delete, and selecting items to
	 * print.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_EDIT = 1;
	private static final int STATE_PRINT = 2;
	/**
	 * Values for mode inside print selection: hand-picked ids, or a count the server picks from.
	 */
	private static final int MODE_MANUAL = 3;
	private static final int MODE_AUTO = 4;
	public static final int REQUEST_EDIT_PROBLEM = 1;
	public static final int REQUEST_FILTER = 2;
	private String courseType;
	private boolean needClassify;
	private LinearLayout functionTabLayout;
	private RecyclerView problemListView;
	TextView toolbarEdit;
	LinearLayout printLayout;
	TextView chapterText;
	RecyclerView chapterList;
	TextView unitText;
	RecyclerView unitList;
	ProblemAdapter2 problemAdapter;
	/**
	 * Next page to request. Every reload sets it back to 1, and that is what makes onLoadData
	 * replace the list instead of appending to it.
	 */
	int pageIndex = 1;
	/**
	 * An empty string means no chapter or unit filter. The chapter dropdown is only rebuilt from a
	 * response while both are empty.
	 */
	String chapterId = "";
	String unitId = "";
	/**
	 * Filter tags returned by FilterActivity. They are sent with the list, auto-pick and full-id
	 * queries.
	 */
	Map<String, ?> tags = new HashMap<>();
	/**
	 * hasNext comes from the server response, and loading blocks the scroll listener from starting
	 * overlapping page requests.
	 */
	boolean hasNext = true;
	boolean loading = false;
	List<ProblemEntity> problems = new ArrayList<>();
	/**
	 * Ids collected from the full-selection query. They are read only while allSelected is true;
	 * otherwise the adapter's own selection is used.
	 */
	Set<String> selectedIds = new HashSet<>();
	boolean allSelected = false;
	int mode = MODE_MANUAL;
	/**
	 * Problem count for automatic printing. It is changed in steps of autoStep and kept within
	 * 0..total.
	 */
	int printCount = 10;
	int autoStep = 5;
	int total = 0;
	/**
	 * Count shown on the print button. onSelectChanged adds or subtracts one per tap, and exits
	 * from selection reset it to 0.
	 */
	int selectedCount = 0;
	int editState = STATE_NORMAL;
	/**
	 * Key of the newest print job. The poller only reschedules for a key equal to this one, so
	 * polls for older jobs stop.
	 */
	String fileKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_problem_list);
		// Extras are read once: the course key used in every query, whether chapter/unit
		// classification applies, and the toolbar title.
		courseType = getIntent().getStringExtra("courseType");
		needClassify = getIntent().getBooleanExtra("needClassify",false);
		tv_toolbar_text.setText(getIntent().getStringExtra("courseTypeChinese"));
		functionTabLayout = findViewById(R.id.function_tab);
		toolbarEdit = findViewById(R.id.tv_toolbar_edit);
		toolbarEdit.setOnClickListener(this);
		findViewById(R.id.tv_toolbar_filter).setOnClickListener(this);
		findViewById(R.id.iv_toolbar_setting).setOnClickListener(this);
		findViewById(R.id.iv_toolbar_choose).setOnClickListener(this);
		// Chapter and unit views are only looked up here. Their other uses sit behind needClassify
		// or inside click targets and adapters that exist only in this case.
		if(needClassify){
			chapterText = findViewById(R.id.tv_chapter);
			chapterText.setOnClickListener(this);
			chapterList = findViewById(R.id.rv_chapter);
			LinearLayoutManager chapterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			chapterList.setLayoutManager(chapterLayoutManager);
			unitText = findViewById(R.id.tv_unit);
			unitText.setOnClickListener(this);
			unitList = findViewById(R.id.rv_unit);
			LinearLayoutManager unitLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			unitList.setLayoutManager(unitLayoutManager);
		}else{
			// Without classification, the filter and classify bars are hidden and the problem list
			// is anchored directly under the app bar.
			findViewById(R.id.ll_filter).setVisibility(View.GONE);
			findViewById(R.id.ll_classify).setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) findViewById(R.id.rv_problem).getLayoutParams()).addRule(RelativeLayout.BELOW,R.id.appbar);
		}
		printLayout = findViewById(R.id.ll_print);
		findViewById(R.id.tv_manual).setOnClickListener(this);
		findViewById(R.id.tv_auto).setOnClickListener(this);
		findViewById(R.id.tv_minus).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_print).setOnClickListener(this);
		findViewById(R.id.tv_auth).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_auth_tip)).setText(MyApp.getNotVipPrintTip());
		findViewById(R.id.iv_print_qq).setOnClickListener(this);
		findViewById(R.id.iv_print_wechat).setOnClickListener(this);
		findViewById(R.id.iv_print_mail).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.iv_delete).setOnClickListener(this);

		problemListView = findViewById(R.id.rv_problem);
		// The adapter is given the same problems list instance, so appending to problems and
		// notifying is how new pages reach the screen.
		problemAdapter = new ProblemAdapter2(this, problems, courseType,problemListView);
		problemAdapter.setSimilarRequestListener(this);
		problemAdapter.setSimilarClickListener(this);
		problemAdapter.setSelectChangeListener(this);
		LinearLayoutManager problemLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		problemListView.setLayoutManager(problemLayoutManager);
		problemListView.setAdapter(problemAdapter);

		problemListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Any scroll of the problem list closes an open chapter or unit dropdown.
				if(needClassify){
					chapterList.setVisibility(View.INVISIBLE);
					unitList.setVisibility(View.INVISIBLE);
				}
				// Load the next page once the last item becomes visible
				if (hasNext && !loading) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					// Example: with 10 items loaded and the item at index 9 visible, 10 <= 9 + 1,
					// so the next page is requested.
					if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {
						onLoadData();
					}
				}
			}
		});
		showLoading();
		// First request for page 1, since pageIndex starts at 1.
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// loading is set before the request and cleared in both callbacks, so a failed request
		// does not block later scroll-triggered loads.
		loading = true;
		ServiceApi.queryProblems(MyApp.getLoginToken(), courseType, chapterId, unitId, tags,
				PAGE_SIZE, pageIndex, new SimpleCallback<ProblemModel>() {
					@Override
					public void onSuccess(ProblemModel model) {
						super.onSuccess(model);
						loading = false;
						if (model.success) {
							// A page-1 response replaces the whole list and returns the screen to
							// non-selection mode, with the delete button hidden and the print bar
							// showing.
							if (pageIndex == 1) {
								problems.clear();
								problemAdapter.setSelectionMode(false, false);
								toolbarEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cg_delete_small, 0, 0, 0);
								toolbarEdit.setText(getString(R.string.wrong_problem_delete));
								findViewById(R.id.iv_delete).setVisibility(View.GONE);
								printLayout.setVisibility(View.VISIBLE);
								if(needClassify) {
									// The chapter dropdown is filled only from an unfiltered
									// response with chapters. Picking a chapter or unit therefore
									// keeps the full chapter list instead of one narrowed by the
									// filter.
									if (TextUtils.isEmpty(ProblemListActivity.this.chapterId) && TextUtils.isEmpty(ProblemListActivity.this.unitId)
											&& model.content.chapters != null && model.content.chapters.size() > 0) {
										chapterList.setAdapter(new ChapterAdapter(ProblemListActivity.this, model.content.chapters));
										unitList.setAdapter(null);
									}
								}
								// autoStep and total are taken from page 1 only; they set the step
								// size and upper bound of the automatic print count.
								autoStep = model.content.autoStep;
								total = model.content.total;
							}
							// pageIndex only advances on a successful response, so an unsuccessful
							// page is requested again on the next qualifying scroll.
							pageIndex++;
							hasNext = model.content.hasNext;
							if (model.content.problemList != null) {
								problems.addAll(model.content.problemList);
								problemAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(String errMsg) {
						super.onFailure(errMsg);
						loading = false;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An edited problem is swapped in place when both the returned position and entity are
		// usable. Otherwise the whole list reloads from page 1.
		if (requestCode == REQUEST_EDIT_PROBLEM && resultCode == RESULT_OK) {
			showLoading();
			int position = data.getIntExtra("entityPosition", -1);
			if (position != -1 && position < problems.size()) {
				ProblemEntity problemEntity =
						(ProblemEntity) data.getSerializableExtra("problemEntity");
				ProblemEntity srcProblemEntity = problems.get(position);
				if (problemEntity != null && srcProblemEntity != null) {
					// countTime is carried over from the entity already in the list, not taken
					// from the returned one.
					problemEntity.countTime = srcProblemEntity.countTime;
					problems.set(position, problemEntity);
					problemAdapter.notifyItemChanged(position);
					dismissLoading();
				} else {
					pageIndex = 1;
					hasNext = true;
					onLoadData();
				}
			} else {
				pageIndex = 1;
				hasNext = true;
				onLoadData();
			}
		} else if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra("TAGS") != null) {
			// The returned tags replace the current filter, and the list restarts from page 1.
			tags = (Map<String, ?>) data.getSerializableExtra("TAGS");
			pageIndex = 1;
			hasNext = true;
			showLoading();
			onLoadData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Deletes the adapter's selected ids once the dialog is confirmed.
		if (id == R.id.iv_delete) {
			new AlertDialog.Builder(this).setMessage(R.string.delete_tips)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									showLoading();
									ServiceApi.deleteProblems(MyApp.getLoginToken(),
											problemAdapter.getSelectedIds(),
											new SimpleCallback<BaseResult>() {
												@Override
												public void onSuccess(BaseResult baseResult) {
													super.onSuccess(baseResult);
													// The selection UI is reset whether or not the
													// delete succeeded. Only a successful delete reloads
													// the list; an unsuccessful one just leaves
													// selection mode and shows the print bar again.
													selectedCount = 0;
													((TextView) findViewById(R.id.tv_print)).setText(R.string.print);
													tv_toolbar_text.setText(getIntent().getStringExtra("courseTypeChinese"));
													((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_toolbar_back);
													functionTabLayout.setVisibility(View.VISIBLE);
													editState = STATE_NORMAL;
													if (baseResult.success) {
														pageIndex = 1;
														hasNext = true;
														showLoading();
														onLoadData();
													} else {
														problemAdapter.setSelectionMode(false, false);
														toolbarEdit.setCompoundDrawablesWithIntrinsicBounds(
																R.drawable.cg_delete_small, 0, 0, 0);
														toolbarEdit.setText(getString(R.string.wrong_problem_delete));
														findViewById(R.id.iv_delete).setVisibility(View.GONE);

														printLayout.setVisibility(View.VISIBLE);
													}
												}
											});
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).create().show();
		} else if (id == R.id.iv_print_qq) {
			// This branch and the next differ only in the SHARE_MEDIA target. Both read the
			// adapter's selection, leave selection mode before requesting, and share the returned
			// download URL as a web page with its title and description.
			String selectedIds = problemAdapter.getSelectedIds();
			if (TextUtils.isEmpty(selectedIds)) {
				Toast.makeText(this, R.string.choose_problem, Toast.LENGTH_LONG).show();
			} else {
				problemAdapter.setSelectionMode(false, false);
				findViewById(R.id.rl_print_modes).setVisibility(View.GONE);
				printLayout.setVisibility(View.VISIBLE);
				editState = STATE_NORMAL;
				showLoading();
				ServiceApi.printProblems(MyApp.getLoginToken(), selectedIds, "", 2,
						1, new SimpleCallback<PrintModel>() {
							@Override
							public void onSuccess(PrintModel baseModel) {
								super.onSuccess(baseModel);
								if (baseModel.success) {
									UMWeb media = new UMWeb(baseModel.content.downloadUrl);
									media.setTitle(baseModel.content.showName);
									media.setDescription(baseModel.content.detailContent);
									new ShareAction(ProblemListActivity.this)
											.withMedia(media)
											.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QQ)
											.share();
								} else {
									Toast.makeText(ProblemListActivity.this, baseModel.errMsg,
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		} else if (id == R.id.iv_print_wechat) {
			String selectedIds = problemAdapter.getSelectedIds();
			if (TextUtils.isEmpty(selectedIds)) {
				Toast.makeText(this, R.string.choose_problem, Toast.LENGTH_LONG).show();
			} else {
				problemAdapter.setSelectionMode(false, false);
				findViewById(R.id.rl_print_modes).setVisibility(View.GONE);
				printLayout.setVisibility(View.VISIBLE);
				editState = STATE_NORMAL;
				showLoading();
				ServiceApi.printProblems(MyApp.getLoginToken(), selectedIds, "", 2,
						1, new SimpleCallback<PrintModel>() {
							@Override
							public void onSuccess(PrintModel baseModel) {
								super.onSuccess(baseModel);
								if (baseModel.success) {
									UMWeb media = new UMWeb(baseModel.content.downloadUrl);
									media.setTitle(baseModel.content.showName);
									media.setDescription(baseModel.content.detailContent);
									new ShareAction(ProblemListActivity.this)
											.withMedia(media)
											.setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN)
											.share();
								} else {
									Toast.makeText(ProblemListActivity.this, baseModel.errMsg,
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		} else if (id == R.id.iv_print_mail) {
			// Hands the selected ids to PrintActivity and finishes this screen.
			String selectedIds = problemAdapter.getSelectedIds();
			if (TextUtils.isEmpty(selectedIds)) {
				Toast.makeText(this, R.string.choose_problem, Toast.LENGTH_LONG).show();
			} else {
				problemAdapter.setSelectionMode(false, false);
				findViewById(R.id.rl_print_modes).setVisibility(View.GONE);
				printLayout.setVisibility(View.VISIBLE);
				editState = STATE_NORMAL;
				Intent intent = new Intent(this, PrintActivity.class);
				intent.putExtra("problemIds", selectedIds);
				startActivity(intent);
				finish();
			}
		} else if (id == R.id.tv_toolbar_edit) {
			// The edit toggle: EDIT returns to NORMAL and restores the toolbar, PRINT switches
			// straight into delete selection, and NORMAL enters delete selection with the function
			// tabs and print bar hidden.
			if (STATE_EDIT == editState) {
				problemAdapter.setSelectionMode(false, false);
				toolbarEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cg_delete_small, 0, 0, 0);
				toolbarEdit.setText(getString(R.string.wrong_problem_delete));
				findViewById(R.id.iv_delete).setVisibility(View.GONE);
				tv_toolbar_text.setText(getIntent().getStringExtra("courseTypeChinese"));
				((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_toolbar_back);
				functionTabLayout.setVisibility(View.VISIBLE);
				selectedCount = 0;
				((TextView) findViewById(R.id.tv_print)).setText(R.string.print);
				printLayout.setVisibility(View.VISIBLE);
				editState = STATE_NORMAL;
			} else if (STATE_PRINT == editState) {
				problemAdapter.setSelectionMode(true, false);
				toolbarEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				toolbarEdit.setText(R.string.cancel);
				findViewById(R.id.rl_print_modes).setVisibility(View.GONE);
				findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
				editState = STATE_EDIT;
			} else if (editState == STATE_NORMAL) {
				problemAdapter.setSelectionMode(true, true);
				((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_close);
				functionTabLayout.setVisibility(View.GONE);
				tv_toolbar_text.setText(R.string.wrong_problem_delete);
				findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
				printLayout.setVisibility(View.GONE);
				editState = STATE_EDIT;
			}
		} else if (id == R.id.tv_print) {
			// The print button's meaning is inferred from which controls are visible. The count
			// row means automatic mode, the manual tab means manual print mode, and otherwise the
			// press enters print mode.
			if (findViewById(R.id.ll_count).getVisibility() == View.VISIBLE) {
				if (printCount <= 0) {
					Toast.makeText(ProblemListActivity.this, R.string.choose_problem,
							Toast.LENGTH_LONG).show();
				} else {
					showLoading();
					// The server picks printCount problems under the current chapter, unit and
					// tags. resetToNormalMode runs right after the request is sent, not after its
					// answer arrives.
					ServiceApi.autoProblem(MyApp.getLoginToken(), courseType, chapterId, unitId, tags,
							printCount, new SimpleCallback<AutoProblemModel>() {
								@Override
								public void onSuccess(AutoProblemModel baseModel) {
									super.onSuccess(baseModel);
									if (baseModel.success) {
										// Recording the key marks this job as the newest, and the
										// first poll is posted two seconds later.
										fileKey = baseModel.content.fileKey;
										showLoading();
										pollHandler.sendMessageDelayed(
												Message.obtain(pollHandler, 0, baseModel.content.fileKey),
												2000);
									} else {
										Toast.makeText(ProblemListActivity.this,
												baseModel.errMsg, Toast.LENGTH_LONG).show();
									}
								}
							});
					resetToNormalMode();
				}
			} else if (findViewById(R.id.tv_manual).getVisibility() == View.VISIBLE) {
				// Uses the full-selection set when everything is chosen, otherwise the adapter's
				// selection.
				String selectedIds = getSelectedIds();
				if (TextUtils.isEmpty(selectedIds)) {
					Toast.makeText(this, R.string.choose_problem, Toast.LENGTH_LONG).show();
				} else {
					resetToNormalMode();
					showLoading();
					ServiceApi.printProblems(MyApp.getLoginToken(), selectedIds, "", 2,
							1, new SimpleCallback<PrintModel>() {
								@Override
								public void onSuccess(PrintModel baseModel) {
									super.onSuccess(baseModel);
									if (baseModel.success) {
										fileKey = baseModel.content.fileKey;
										showLoading();
										pollHandler.sendMessageDelayed(
												Message.obtain(pollHandler, 0, baseModel.content.fileKey),
												2000);
									} else {
										Toast.makeText(ProblemListActivity.this, baseModel.errMsg,
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			} else {
				problemAdapter.setSelectionMode(true, false);
				allSelected = false;
				selectedIds.clear();
				selectedCount = 0;
				// Entering print mode starts in manual mode with nothing selected and an auto
				// count of at most 10; for example, total 7 gives 7.
				printCount = Math.min(10, total);
				mode = MODE_MANUAL;

				findViewById(R.id.tv_toolbar_filter).setVisibility(View.GONE);
				findViewById(R.id.tv_toolbar_edit).setVisibility(View.GONE);
				findViewById(R.id.iv_toolbar_choose).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_toolbar_setting).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_manual).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_auto).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_print)).setText(
						getString(R.string.print) + "(" + selectedCount + ")");
				((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_close);
				editState = STATE_PRINT;

				// Open the print settings automatically the first time only
				SharedPreferences preferences = getPreferences(MODE_PRIVATE);
				if (!preferences.getBoolean("is_config_showed", false)) {
					// The flag is kept in this activity's own preferences and written with commit
					// before the settings screen opens.
					preferences.edit().putBoolean("is_config_showed", true).commit();
					startActivity(new Intent(this, PrintSettingActivity.class));
				}
			}
		} else if (id == R.id.tv_chapter) {
			// Tapping the chapter or unit label shows that dropdown and hides the other one.
			chapterList.setVisibility(View.VISIBLE);
			unitList.setVisibility(View.INVISIBLE);
		} else if (id == R.id.tv_unit) {
			chapterList.setVisibility(View.INVISIBLE);
			unitList.setVisibility(View.VISIBLE);
		} else if (id == R.id.iv_close) {
			// Leaves selection mode, hides the print-modes panel and shows the print bar again.
			problemAdapter.setSelectionMode(false, false);
			findViewById(R.id.rl_print_modes).setVisibility(View.GONE);
			printLayout.setVisibility(View.VISIBLE);
			editState = STATE_NORMAL;
		} else if (id == R.id.tv_auth) {
			// Opens the VIP page whose URL is stored in SettingsStore under pageVipKey.
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url",
					SettingsStore.getString(SettingsStore.pageVipKey));
			intent.putExtra("title", getString(R.string.vip));
			startActivity(intent);
		} else if (id == R.id.tv_toolbar_filter) {
			Intent intent = new Intent(this, FilterActivity.class);
			intent.putExtra("courseType", courseType);
			// The filter result comes back through onActivityResult with REQUEST_FILTER.
			startActivityForResult(intent, REQUEST_FILTER);
		} else if (id == R.id.iv_toolbar_setting) {
			startActivity(new Intent(this, PrintSettingActivity.class));
		} else if (id == R.id.iv_toolbar_choose) {
			// Toggles full selection. Clearing happens locally, while selecting fetches every
			// matching id from the server.
			if (allSelected) {
				allSelected = false;
				selectedIds.clear();
				selectedCount = 0;
				((TextView) findViewById(R.id.tv_print)).setText(
						getString(R.string.print) + "(" + selectedCount + ")");
				Drawable drawable = getResources().getDrawable(R.drawable.all_choose_undo);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				((TextView) findViewById(R.id.iv_toolbar_choose)).setCompoundDrawables(drawable, null, null, null);
				((TextView) findViewById(R.id.iv_toolbar_choose)).setText(R.string.all_choose_wrong_problem);
				problemAdapter.setInvertSelectIcon(false);
			} else {
				showLoading();
				// The full-id query is scoped by course and tags only. The button label and count
				// change only when the returned id string is non-empty.
				ServiceApi.queryFullChoseIds(MyApp.getLoginToken(), courseType, tags, new SimpleCallback<FullChoseIdsModel>() {
					@Override
					public void onSuccess(FullChoseIdsModel baseModel) {
						super.onSuccess(baseModel);
						if (baseModel.success) {
							if(!TextUtils.isEmpty(baseModel.content.ids)) {
								allSelected = true;

								Drawable drawable = getResources().getDrawable(R.drawable.all_choose_done);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								((TextView) findViewById(R.id.iv_toolbar_choose)).setCompoundDrawables(drawable, null, null, null);
								((TextView) findViewById(R.id.iv_toolbar_choose)).setText(R.string.cancel_all_choose_wrong_problem);

								// Ids arrive as one comma-separated string. The size of the
								// resulting set becomes both the shown count and selectedCount.
								selectedIds.addAll(Arrays.asList(baseModel.content.ids.split(",")));
								((TextView) findViewById(R.id.tv_print)).setText(getString(R.string.print) + "(" + selectedIds.size() + ")");
								selectedCount = selectedIds.size();
							}
						}else{
							Toast.makeText(ProblemListActivity.this,
									baseModel.errMsg, Toast.LENGTH_LONG).show();
						}
					}
				});

				// The adapter's select icons are inverted right away, before the server has
				// answered.
				problemAdapter.setInvertSelectIcon(true);
			}
		} else if (id == R.id.tv_manual) {
			// Switching to manual re-enables item selection, shows the select-all control and puts
			// the selection count back on the print button.
			if (mode != MODE_MANUAL) {
				findViewById(R.id.tv_manual).setBackgroundResource(R.drawable.cg_bg_color_green);
				findViewById(R.id.tv_auto).setBackgroundResource(R.drawable.cg_bg_color_white11);
				findViewById(R.id.ll_count).setVisibility(View.GONE);
				findViewById(R.id.iv_toolbar_choose).setVisibility(View.VISIBLE);
				problemAdapter.setSelectDisabled(false);
				((TextView) findViewById(R.id.tv_print))
						.setText(getString(R.string.print) + "(" + selectedCount + ")");
				mode = MODE_MANUAL;
			}
		} else if (id == R.id.tv_auto) {
			// Switching to automatic disables item selection, hides select-all, and shows the
			// count stepper with the current printCount.
			if (mode != MODE_AUTO) {
				findViewById(R.id.tv_manual).setBackgroundResource(R.drawable.cg_bg_color_white10);
				findViewById(R.id.tv_auto).setBackgroundResource(R.drawable.cg_bg_color_green1);
				findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_toolbar_choose).setVisibility(View.GONE);
				problemAdapter.setSelectDisabled(true);
				((TextView) findViewById(R.id.tv_print)).setText(R.string.print);
				((TextView) findViewById(R.id.tv_count)).setText(
						printCount + getString(R.string.problem));
				mode = MODE_AUTO;
			}
		} else if (id == R.id.tv_minus) {
			// Example: printCount 3 with autoStep 5 gives -2, which is clamped to 0.
			printCount -= autoStep;
			if (printCount < 0) {
				printCount = 0;
			}
			((TextView) findViewById(R.id.tv_count)).setText(
					printCount + getString(R.string.problem));
		} else if (id == R.id.tv_add) {
			// Example: printCount 10, autoStep 5 and total 12 gives 15, which is clamped to 12.
			printCount += autoStep;
			if (printCount > total) {
				printCount = total;
			}
			((TextView) findViewById(R.id.tv_count)).setText(
					printCount + getString(R.string.problem));
		}
	}

	@Override
	public void onSimilarRequest(final ProblemEntity problemEntity, final int position) {
		// Fetches similar questions for one problem. A non-empty result unfolds that problem and
		// scrolls its row to the top; an empty one asks the user to try later.
		showLoading();
		ServiceApi.querySimilar(MyApp.getLoginToken(), problemEntity.problemId,
				new SimpleCallback<SimilarModel>() {
					@Override
					public void onSuccess(SimilarModel model) {
						super.onSuccess(model);
						if (model.success) {
							if (model.content.questions == null || model.content.questions.size() == 0) {
								Toast.makeText(ProblemListActivity.this,
										R.string.please_do_similar_later,
										Toast.LENGTH_LONG).show();
							} else {
								problemEntity.isUnfold = true;
								problemEntity.similarList = model.content.questions;
								problemAdapter.notifyDataSetChanged();
								// Posting to the list lets the layout from notifyDataSetChanged
								// finish before scrolling to the position.
								problemListView.post(new Runnable() {
									@Override
									public void run() {
										final RecyclerView.LayoutManager layoutManager = problemListView.getLayoutManager();
										if (layoutManager instanceof LinearLayoutManager) {
											((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
										}
									}
								});
							}
						} else {
							Toast.makeText(ProblemListActivity.this,
									model.errMsg, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public void onSimilarClick(final SimilarQuestionEntity similarQuestionEntity) {
		showLoading();
		// Asks the server for a replacement similar question, then overwrites the entity's fields
		// in place so the adapter shows it after the notify.
		ServiceApi.changeSimilar(MyApp.getLoginToken(), similarQuestionEntity.questionId,
				similarQuestionEntity.similarId, new SimpleCallback<ChangeSimilarModel>() {
					@Override
					public void onSuccess(ChangeSimilarModel model) {
						super.onSuccess(model);
						if (model.success) {
							similarQuestionEntity.questionId = model.content.questionId;
							similarQuestionEntity.question = model.content.question;
							similarQuestionEntity.analyze = model.content.analyze;
							similarQuestionEntity.answer = model.content.answer;
							similarQuestionEntity.diff = model.content.diff;
							similarQuestionEntity.questionSource = model.content.questionSource;
							similarQuestionEntity.similarId = model.content.similarId;
							problemAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(ProblemListActivity.this, model.errMsg,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public void onSelectChanged(String problemId, boolean selected) {
		// While allSelected is true, the full-selection set follows each tap. Otherwise only the
		// counter changes and the adapter keeps the selection itself.
		if (selected) {
			if (allSelected) {
				selectedIds.add(problemId);
			}
			selectedCount++;
		} else {
			if (allSelected) {
				selectedIds.remove(problemId);
			}
			selectedCount--;
		}
		((TextView) findViewById(R.id.tv_print)).setText(
				getString(R.string.print) + "(" + selectedCount + ")");
	}

	@Override
	public void onBackClick(View view) {
		// Back first leaves print mode. Next it leaves delete selection, but only while the title
		// still shows the delete label. Otherwise it falls through to the normal back action.
		if (findViewById(R.id.tv_manual).getVisibility() == View.VISIBLE) {
			resetToNormalMode();
		} else if (findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE
				&& getString(R.string.wrong_problem_delete).equals(tv_toolbar_text.getText().toString())) {
			problemAdapter.setSelectionMode(false, false);
			tv_toolbar_text.setText(getIntent().getStringExtra("courseTypeChinese"));
			findViewById(R.id.iv_delete).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_toolbar_back);
			selectedCount = 0;
			((TextView) findViewById(R.id.tv_print)).setText(R.string.print);
			functionTabLayout.setVisibility(View.VISIBLE);
			printLayout.setVisibility(View.VISIBLE);
			editState = STATE_NORMAL;
		} else {
			super.onBackClick(view);
		}
	}

	/**
	 * Undoes what print mode changed: adapter flags, counters, toolbar controls, the manual/auto
	 * tabs, the stepper and the select-all control, leaving editState NORMAL. allSelected and
	 * selectedIds are left as they are; entering print mode clears them.
	 */
	private void resetToNormalMode() {
		problemAdapter.setSelectionMode(false, false);
		problemAdapter.setSelectDisabled(false);
		problemAdapter.setInvertSelectIcon(false);
		selectedCount = 0;
		printCount = Math.min(10, total);

		findViewById(R.id.tv_toolbar_filter).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_toolbar_edit).setVisibility(View.VISIBLE);

		Drawable drawable = getResources().getDrawable(R.drawable.all_choose_undo);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		((TextView) findViewById(R.id.iv_toolbar_choose)).setCompoundDrawables(drawable, null, null, null);
		((TextView) findViewById(R.id.iv_toolbar_choose)).setText(R.string.all_choose_wrong_problem);
		findViewById(R.id.iv_toolbar_choose).setVisibility(View.GONE);

		findViewById(R.id.iv_toolbar_setting).setVisibility(View.GONE);
		findViewById(R.id.tv_manual).setBackgroundResource(R.drawable.cg_bg_color_green);
		findViewById(R.id.tv_auto).setBackgroundResource(R.drawable.cg_bg_color_white11);
		findViewById(R.id.tv_manual).setVisibility(View.GONE);
		findViewById(R.id.tv_auto).setVisibility(View.GONE);
		findViewById(R.id.ll_count).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_print)).setText(R.string.print);
		((ImageView) findViewById(R.id.iv_toolbar_back)).setImageResource(R.drawable.cg_toolbar_back);
		editState = STATE_NORMAL;
	}

	/**
	 * With full selection, the set is joined through Arrays.toString and the brackets are
	 * stripped. For example, {a, b} gives "[a, b]" and then "a, b". An empty set gives "[]", whose
	 * length of 2 returns an empty string.
	 */
	private String getSelectedIds(){
		if(allSelected){
			String str = Arrays.toString(selectedIds.toArray());
			if(str.length() > 2)
				return str.substring(1, str.length() - 1);
			else
				return "";
		}else{
			return problemAdapter.getSelectedIds();
		}
	}

	// Polls every two seconds until the generated document is ready, then downloads it
	Handler pollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					// Each poll message carries the file key it checks.
					final String key = (String) msg.obj;
					ServiceApi.queryPrintFinish(MyApp.getLoginToken(), key, new SimpleCallback<FinishModel>(){
						@Override
						public void onSuccess(FinishModel finishModel) {
							super.onSuccess(finishModel);
							if(finishModel.success && finishModel.content.finish){
								// A finished job is downloaded and no further poll is posted,
								// which ends the chain for that key.
								downloadAndShare(finishModel.content.wordUrl);
							}else if(key.equals(fileKey) && !isFinishing()){
								showLoading();
								// Only the newest print job keeps polling; a closed screen stops.
								// A response with success false also schedules another poll.
								pollHandler.sendMessageDelayed(Message.obtain(pollHandler, 0, fileKey),
										2000);
							}
						}
					});
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending poll messages so no poll runs after the screen is destroyed.
		pollHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Downloads the finished document with a new OkHttpClient. Its callbacks run off the main
	 * thread, so toasts are posted through runOnUiThread.
	 */
	private void downloadAndShare(final String url){
		showLoading();
		Request request = new Request.Builder().url(url).build();
		new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						Toast.makeText(ProblemListActivity.this, "下载失败！", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				byte[] buf = new byte[2048];
				String rootPath = getExternalCacheDir().getAbsolutePath();
				InputStream in = null;
				FileOutputStream out = null;
				try {
					int length = -1;
					in = response.body().byteStream();
					// The file name is the URL's last path segment, URL-decoded; for example, a
					// segment "a%20b.doc" becomes "a b.doc".
					String path = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
					File file = new File(rootPath, path);
					// A name whose canonical path does not sit under the cache directory is
					// refused by throwing. That lands in the outer catch and is reported as a
					// download failure.
					String basePath = new File(rootPath).getCanonicalPath();
					if(!file.getCanonicalPath().startsWith(basePath + File.separator)){
						throw new IOException("Invalid file name: " + path);
					}
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					out = new FileOutputStream(file);
					// Copies the response body into the file in 2048-byte chunks.
					while  ((length = in.read(buf)) != -1) {
						out.write(buf, 0,  length);
					}
					out.flush();
					dismissLoading();

					// Offer the configured apps that can open or receive the document
					try{
						// One chooser is built from two queries: apps that can view the file with
						// the Word MIME type, and apps that accept it as a send.
						List<Intent> intents = new ArrayList<>();
						// Package-name fragments are configured in SettingsStore. Each fragment is
						// removed once it matches, so it yields at most one intent across both
						// passes.
						Set<String> packages = new HashSet<>(Arrays.asList(SettingsStore.getString(SettingsStore.printPackagesKey).split(",")));
						Uri contentUri = Uri.fromFile(file);
						Intent wordIntent = new Intent(Intent.ACTION_VIEW);
						wordIntent.addCategory(Intent.CATEGORY_DEFAULT);
						wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						wordIntent.setDataAndType(contentUri, "application/msword");
						List<ResolveInfo> list =
								getPackageManager().queryIntentActivities(wordIntent, 0);
						if(list != null && list.size() > 0){
							for(ResolveInfo resolveInfo : list){
								Intent subIntent = new Intent(Intent.ACTION_VIEW);
								subIntent.addCategory(Intent.CATEGORY_DEFAULT);
								subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								subIntent.setDataAndType(contentUri, "application/msword");
								ActivityInfo activityInfo = resolveInfo.activityInfo;
								for(String pack : packages){
									// The match is a substring test, so a fragment matches any
									// package name that contains it.
									if(activityInfo.packageName.contains(pack)){
										subIntent.setPackage(activityInfo.packageName);
										intents.add(subIntent);
										packages.remove(pack);
										break;
									}
								}
							}
						}
						Intent fileIntent = new Intent(Intent.ACTION_SEND);
						fileIntent.addCategory(Intent.CATEGORY_DEFAULT);
						fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						fileIntent.setType("*/*");
						fileIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
						list =
								getPackageManager().queryIntentActivities(fileIntent, 0);
						if(list != null && list.size() > 0){
							for(ResolveInfo resolveInfo : list){
								Intent subIntent = new Intent(Intent.ACTION_SEND);
								subIntent.addCategory(Intent.CATEGORY_DEFAULT);
								subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								subIntent.setType("*/*");
								subIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
								ActivityInfo activityInfo = resolveInfo.activityInfo;
								// Send targets in packages containing the fixed prefix, whose
								// activity names contain either marker, are added by exact
								// component. This happens before the configured fragments are
								// checked and does not use them up.
								if(activityInfo.packageName.contains("com.tencent") && (activityInfo.name.contains("qfile") || activityInfo.name.contains("ShareImgUI"))){
									subIntent.setComponent(new ComponentName(activityInfo.packageName,
											activityInfo.name));
									intents.add(subIntent);
									continue;
								}
								for(String pack : packages){
									if(activityInfo.packageName.contains(pack)){
										subIntent.setPackage(activityInfo.packageName);
										intents.add(subIntent);
										packages.remove(pack);
										break;
									}
								}
							}
						}
						if(intents.isEmpty()){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ProblemListActivity.this, "找不到相应的应用！", Toast.LENGTH_LONG).show();
								}
							});
						}else {
							// The last collected intent becomes the chooser's main target, and the
							// rest are offered as extra initial intents.
							Intent wrapIntent = Intent.createChooser(intents.remove(intents.size() - 1), getString(R.string.choose));
							if (wrapIntent == null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ProblemListActivity.this, "找不到相应的应用！", Toast.LENGTH_LONG).show();
									}
								});
							} else {
								wrapIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
								startActivity(wrapIntent);
							}
						}
					}catch(Exception e){
						// Errors while building or launching the chooser show their own toast,
						// separate from the download-failure toast.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ProblemListActivity.this, "打开失败！", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Any read, write or file-name error ends here, clearing the loading indicator
					// on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
							Toast.makeText(ProblemListActivity.this, "下载失败！", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// Both streams are closed whatever happened, and close errors are ignored.
					try {
						if (in != null)
							in.close();
					} catch (IOException e) {
					}
					try {
						if (out != null)
							out.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/**
	 * Chapter dropdown. Selecting a chapter clears the unit choice, fills the unit dropdown from
	 * that chapter's units and reloads from page 1.
	 */
	private class ChapterAdapter extends RecyclerView.Adapter{
		private final Context context;
		private final List<ChapterEntity> chapters;

		public ChapterAdapter(Context context, List<ChapterEntity> chapters){
			this.context = context;
			this.chapters = chapters;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_chapter_or_unit, parent, false);
			return new ChapterViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// The row's entity is looked up by the holder's adapter position, not by the position
			// argument.
			final int pos = holder.getAdapterPosition();
			final ChapterEntity chapter = chapters.get(pos);
			((ChapterViewHolder) holder).titleText.setText(chapter.chapterName);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chapterId = chapter.chapterId;
					chapterText.setText(chapter.chapterName);
					chapterList.setVisibility(View.INVISIBLE);
					unitId = "";
					unitText.setText(R.string.all_unit);
					unitList.setAdapter(new UnitAdapter(ProblemListActivity.this, chapter.units));
					pageIndex = 1;
					hasNext = true;
					showLoading();
					onLoadData();
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list shows no rows.
			return chapters == null ? 0 : chapters.size();
		}

		class ChapterViewHolder extends RecyclerView.ViewHolder {
			final TextView titleText;
			public ChapterViewHolder(View itemView) {
				super(itemView);
				// The root of the inflated item layout is itself used as the title TextView.
				titleText = (TextView) itemView;
			}
		}
	}

	/**
	 * Unit dropdown for the chosen chapter. Selecting a unit keeps chapterId, sets unitId and
	 * reloads from page 1.
	 */
	private class UnitAdapter extends RecyclerView.Adapter{
		private final Context context;
		private final List<UnitEntity> units;

		public UnitAdapter(Context context, List<UnitEntity> units){
			this.context = context;
			this.units = units;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_chapter_or_unit, parent, false);
			return new UnitViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			final int pos = holder.getAdapterPosition();
			final UnitEntity unit = units.get(pos);
			((UnitViewHolder) holder).titleText.setText(unit.unitName);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unitId = unit.unitId;
					unitText.setText(unit.unitName);
					unitList.setVisibility(View.INVISIBLE);
					pageIndex = 1;
					hasNext = true;
					showLoading();
					onLoadData();
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null unit list, such as a chapter with no units, shows no rows.
			return units == null ? 0 : units.size();
		}

		class UnitViewHolder extends RecyclerView.ViewHolder {
			final TextView titleText;
			public UnitViewHolder(View itemView) {
				super(itemView);
				titleText = (TextView) itemView;
			}
		}
	}
}
