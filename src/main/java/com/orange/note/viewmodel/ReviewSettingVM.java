/*
 * Reads and saves review-reminder settings. Saving first removes every calendar event with the
 * reminder title and re-adds one when notifications are enabled; only then does it send the
 * settings to the server. Server outcomes land in settingResult and saveResult as success or error
 * Resources.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.common.BaseApp;
import com.orange.note.common.base.BaseActivity2;
import com.orange.note.net.api2.ReviewSettingApi;
import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.util.CalendarHelper;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ReviewSettingVM extends BaseVM {
    public MutableLiveData<Resource<QueryReviewSettingModel>> settingResult = new MutableLiveData<>();
    public MutableLiveData<Resource<Boolean>> saveResult = new MutableLiveData<>();

    /**
     * Fetches the stored settings once and wraps the model, or the error, into settingResult.
     */
    public void querySetting() {
        addSubscription(new ReviewSettingApi().fetchReviewSetting("com.orange.note.problem.reviewPlan.setting.query").subscribe(new Subscriber<QueryReviewSettingModel>() {
            @Override
            public void onNext(QueryReviewSettingModel model) {
                handleSetting(model);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                settingResult.setValue(Resource.<QueryReviewSettingModel>error(e));
            }

            private void handleSetting(QueryReviewSettingModel model) {
                settingResult.setValue(Resource.success(model));
            }
        }));
    }

    /**
     * 保存复习设置
     *
     * @param times    每天提醒时间
     * @param planTimeByWeek 开启时间
     * @param enabled  是否允许通知
     */
    public void saveSetting(Set<Integer> times, String planTimeByWeek, int problemSize, boolean enabled, BaseActivity2 activity) {
        //删除已有的闹钟
        String title = "橙果计划新任务";
        // Deleting by title before adding keeps repeated saves from stacking duplicate reminders,
        // and disabling leaves none behind.
        CalendarHelper.deleteEventsByTitle(BaseApp.get(), title);
        if (enabled) {
            //添加新的闹钟
            List<Integer> sortedTimes = sortIntegers(times);
            Calendar cal = Calendar.getInstance();
            // The event spans 19:30 to 20:30 today. set leaves the current seconds and
            // milliseconds, so both ends keep the same ones and the span stays exactly one hour.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 19, 30);
            long begin = cal.getTimeInMillis();
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 20, 30);
            long end = cal.getTimeInMillis();
            String text = "您有新的复习任务，快打开“橙果错题本”查看下吧";
            CalendarHelper.addEvent(BaseApp.get(), title, text,
                    begin, end, 30, sortedTimes);                //新增事件
        }
        // The calendar change above runs directly, before this request is sent, so it is applied
        // even when the server save later fails.
        addSubscription(new ReviewSettingApi().updateReviewSetting(planTimeByWeek, problemSize, enabled, "com.orange.note.problem.reviewPlan.setting.save").subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean saved) {
                handleSave(saved);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                saveResult.setValue(Resource.<Boolean>error(e));
            }

            private void handleSave(Boolean b) {
                saveResult.setValue(Resource.success(b));
            }
        }));
    }

    /**
     * Copies the set into a list and sorts it ascending; an empty set gives an empty list.
     * compareValues compares instead of subtracting, so far-apart values such as Integer.MIN_VALUE
     * and 1 cannot overflow into the wrong sign.
     */
    private List<Integer> sortIntegers(Set<Integer> times) {
        List<Integer> data = new ArrayList<>(times);
        Collections.sort(data, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return compareValues(o1.intValue(), o2.intValue());
            }

            private int compareValues(int a, int b) {
                if (a == b) {
                    return 0;
                }
                return a < b ? -1 : 1;
            }
        });
        return data;
    }
}
