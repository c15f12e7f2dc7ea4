/*
 * Constants shared across the app: SDK keys passed to the SDK setup in HotPatchApplicationLike,
 * subject identifiers, and the display names for school stages and grades.
 */
package com.orange.note.app;

public final class AppKeys {

  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String XIMALAYA_APP_KEY = "YOUR_XIMALAYA_APP_KEY";
  public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
  public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

  /**
   * Lowercase subject identifiers; each is a distinct string, so callers can compare them with
   * equals.
   */
  public interface SubjectKeys {
    String SUBJECT_CHINESE = "chinese";
    String SUBJECT_MATH = "math";
    String SUBJECT_ENGLISH = "english";
    String SUBJECT_PHYSICS = "physics";
    String SUBJECT_CHEMISTRY = "chemistry";
    String SUBJECT_BIOLOGY = "biology";
    String SUBJECT_POLITICS = "politics";
    String SUBJECT_HISTORY = "history";
    String SUBJECT_HISTORY_MIND = "historymind";
    String SUBJECT_GEOGRAPHY = "geography";
    String SUBJECT_SCIENTIFIC = "scientific";
  }

  public interface GradeNames {
    /**
     * Four stage names, in the same order as the four stage groups inside GRADE_NAMES.
     */
    String[] STAGE_NAMES = {"小学", "初中", "高中", "成人"};
    /**
     * Indexed directly by the stored grade number, so valid indices are 0 to 29: 12 primary, 6
     * junior, 6 senior and 5 adult entries after the empty slot; MyApp.getGradeName(13) returns
     * "七年级上".
     */
    String[] GRADE_NAMES = {"",// 0未选
            // 小学
            "一年级上", // 1
            "一年级下", // 2
            "二年级上", // 3
            "二年级下", // 4
            "三年级上", // 5
            "三年级下", // 6
            "四年级上", // 7
            "四年级下", // 8
            "五年级上", // 9
            "五年级下", // 10
            "六年级上", // 11
            "六年级下", // 12
            // 初中
            "七年级上", // 13
            "七年级下", // 14
            "八年级上", // 15
            "八年级下", // 16
            "九年级上", // 17
            "九年级下", // 18
            // 高中
            "高一上", // 19
            "高一下", // 20
            "高二上", // 21
            "高二下", // 22
            "高三上", // 23
            "高三下", // 24
            // 成人
            "考研究生", // 25
            "考公务员", // 26
            "教师资格证", // 27
            "司法考", // 28
            "其他"  // 29
    };
  }
}
