/*
 * Stores settings as text rows in the greenDAO Settings table and offers typed getters and setters
 * over them. Integers and longs are saved via String.valueOf and booleans as "1" or "0"; getters
 * parse the text back and turn missing or unparsable values into null or a default. Each key name
 * maps to a scope through KEYS_USER and KEYS_SYSTEM, and that scope narrows every query, so a name
 * is only looked up within its own scope. clearSettings deletes every row of one scope.
 */
package com.orange.note.common;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.orange.note.common.db.entity.Settings;
import com.orange.note.common.db.entity.SettingsDao;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 设置类
 *
 */
public class SettingsStore {

  /**
   * Scope values kept in the Scope column; names in neither key set get SCOPE_UNSET.
   */
  public static final int SCOPE_UNSET = -1;
  public static final int SCOPE_SYSTEM = 0;
  public static final int SCOPE_USER = 1;

  private static final int DEFAULT_SCOPE = SCOPE_USER;
  private static final int NO_SCOPE = 0;

  public static String configVersionKey = "config_version";
  public static String printPackagesKey = "print_packages";
  public static String hostWhiteListKey = "host_white_list";

  public static String pageVipKey = "page-vip";
  public static String httpsKey = "https";
  public static String httpsH5Key = "https_h5";

  public static String matchProblemKey = "settings.matchProblem";
  public static String adjustSkewKey = "settings.adjustSkew";
  public static String skewAngleKey = "settings.skew.angle";

  public static String problemTemplateKey = "problem.html.template";
  public static String guideShowedKey = "is_guide_showed";
  public static String loginTokenKey = "LOGIN_TOKEN";
  public static String channelNameKey = "CHANNEL_NAME";
  public static String channelCodeKey = "CHANNEL_CODE";
  public static String channelLinkKey = "CHANNEL_LINK";
  public static String openAdjustKey = "IS_OPEN_ADJUST";
  public static String homeAdIdsKey = "HOME_ADIDS";

  public static String matchProblemFlagKey = "IS_MATCH_PROBLEM";
  public static String isLoginKey = "IS_LOGIN";
  public static String wechatBindedKey = "WECHAT_BINDED";
  public static String authStateKey = "AUTH_STATE";
  public static String gradeKey = "GRADE";
  public static String provNameKey = "PROV_NAME";
  public static String schoolLevelKey = "SCHOOL_LEVEL";
  public static String leftDaysKey = "LEFT_DAYS";

  public static String cookieKey = "COOKIE_KEY";
  public static String nextActionKey = "NEXT_ACTION";

  private static final HashSet<String> KEYS_OTHER = new HashSet<>(10);
  private static final HashSet<String> KEYS_USER = new HashSet<>(10);
  private static final HashSet<String> KEYS_SYSTEM = new HashSet<>(10);

  static {
    KEYS_USER.add(loginTokenKey);
    KEYS_USER.add(channelCodeKey);
    KEYS_USER.add(openAdjustKey);
    KEYS_USER.add(homeAdIdsKey);
    KEYS_USER.add(matchProblemFlagKey);
    KEYS_USER.add(isLoginKey);
    KEYS_USER.add(authStateKey);
    KEYS_USER.add(gradeKey);
    KEYS_USER.add(provNameKey);
    KEYS_USER.add(schoolLevelKey);
    KEYS_USER.add(leftDaysKey);
    KEYS_USER.add(channelNameKey);
    KEYS_USER.add(channelLinkKey);
    KEYS_USER.add(cookieKey);
    KEYS_USER.add(nextActionKey);
    KEYS_USER.add(wechatBindedKey);

  }

  static {
    KEYS_SYSTEM.add(configVersionKey);
    KEYS_SYSTEM.add(pageVipKey);
    KEYS_SYSTEM.add(httpsKey);
    KEYS_SYSTEM.add(httpsH5Key);
    KEYS_SYSTEM.add(printPackagesKey);
    KEYS_SYSTEM.add(hostWhiteListKey);
    KEYS_SYSTEM.add(matchProblemKey);
    KEYS_SYSTEM.add(adjustSkewKey);
    KEYS_SYSTEM.add(skewAngleKey);
    KEYS_SYSTEM.add(guideShowedKey);
    KEYS_SYSTEM.add(problemTemplateKey);
  }

  public static Long getLong(String name) {
    String value = getValue(name);
    Long lvalue = null;
    try {
      // Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so a
      // missing key and a bad value both return null.
      lvalue = Long.parseLong(value);
    } catch (NumberFormatException ignored) {
    }
    return lvalue;
  }

  public static Integer getInteger(String name) {
    String value = getValue(name);
    Integer ivalue = null;
    try {
      ivalue = Integer.parseInt(value);
    } catch (NumberFormatException ignored) {
    }
    return ivalue;
  }

  public static Integer getIntegerOrDefault(String name, int defValue) {
    String value = getValue(name);
    Integer ivalue = null;
    try {
      ivalue = Integer.parseInt(value);
    } catch (NumberFormatException exp) {
      // Example: a stored "abc" or a missing key yields defValue, while a stored "7" yields 7.
      ivalue = defValue;
    }
    return ivalue;
  }

  public static String getString(String name) {
    return getValue(name);
  }

  @Nullable
  public static Boolean getBooleanOrNull(String name) {
    Integer ivalue = getInteger(name);
    // Only a stored 1 gives true and any other integer gives false, so a stored 2 reads false here
    // but true in getBooleanOrDefault.
    return (ivalue == null) ? null : (ivalue == 1);
  }

  public static boolean getBooleanOrFalse(String name) {
    return getBooleanOrDefault(name, false);
  }

  public static boolean getBooleanOrDefault(String name, boolean defValue) {
    Integer ivalue = getInteger(name);
    // Any non-zero integer counts as true; missing or non-numeric values give defValue.
    return (ivalue == null) ? defValue : (ivalue != 0);
  }

  public static boolean setString(String name, String value) {
    return saveValue(name, value);
  }

  public static boolean setInteger(String name, Integer value) {
    // A null value is saved as a null column value; the row itself is kept.
    return saveValue(name, (value == null) ? null : String.valueOf(value));
  }

  public static boolean setLong(String name, Long value) {
    return saveValue(name, (value == null) ? null : String.valueOf(value));
  }

  public static boolean setBoolean(String name, boolean value) {
    return setInteger(name, (value ? (1) : (0)));
  }

  /**
   * 获取key对应的value,如果没有key则返回null
   */
  private synchronized static String getValue(String name) {
    int scope = getScope(name);

    QueryBuilder<Settings> builder = queryBuilder(name, scope);
    List<Settings> list = builder.list();

    String value = null;
    // Takes the first matching row; no row yields null, which the typed getters treat as missing.
    if (list != null && !list.isEmpty()) {
      Settings one = list.get(0);
      value = one.getValue();
    }

    return value;
  }

  /**
   * Synchronized on the class together with getValue, so the lookup and the write happen as one
   * step within this class.
   */
  private synchronized static boolean saveValue(String name, String value) {

    int scope = getScope(name);

    QueryBuilder<Settings> builder = queryBuilder(name, scope);
    List<Settings> rows = builder.list();
    Settings one = null;
    // Reusing the existing row for this name and scope makes insertOrReplace update it instead of
    // adding a duplicate; a new row gets the name and, except for SCOPE_UNSET, the scope.
    if (rows != null && !rows.isEmpty()) {
      one = rows.get(0);
    } else {
      one = new Settings();
      one.setName(name);
      if (scope != SCOPE_UNSET) {
        one.setScope(scope);
      }
    }
    one.setValue(value);

    long rowId = getSettingsDao().insertOrReplace(one);
    // insertOrReplace returns the row id and -1 signals a failed insert, so true means the row was
    // written.
    return rowId != -1L;
  }

  private static SettingsDao getSettingsDao() {
    return BaseApp.get().getSession().getSettingsDao();
  }

  private static QueryBuilder<Settings> queryBuilder(String name, int scope) {
    QueryBuilder<Settings> builder = getSettingsDao().queryBuilder();
    // With a non-empty name the query matches that name and returns at most one row; clearSettings
    // passes null so every row of the scope matches.
    if (!TextUtils.isEmpty(name)) {
      builder.where(SettingsDao.Properties.Name.eq(name)).limit(1);
    }
    // The three known scopes are compared by equality; any other integer matches rows whose scope
    // is null.
    switch (scope) {
      case SCOPE_UNSET:
      case SCOPE_SYSTEM:
      case SCOPE_USER:
        builder.where(SettingsDao.Properties.Scope.eq(scope));
        break;
      default:
        builder.where(SettingsDao.Properties.Scope.isNull());
        break;
    }

    return builder;
  }

  private static int getScope(String name) {
    int scope = SCOPE_UNSET;
    // Checks user keys first, then system keys, then KEYS_OTHER; a name in none of them keeps
    // SCOPE_UNSET.
    if (KEYS_USER.contains(name)) {
      scope = SCOPE_USER;
    } else if (KEYS_SYSTEM.contains(name)) {
      scope = SCOPE_SYSTEM;
    } else if (KEYS_OTHER.contains(name)) {
      scope = SCOPE_UNSET;
    }
    return scope;
  }

  public static void clearSettings(int scope) {
    final SettingsDao settingsDao = BaseApp.get().getSession().getSettingsDao();

    QueryBuilder<Settings> query = queryBuilder(null, scope);
    // Loads all rows of the scope as an Rx list and deletes them in one transaction; success and
    // failure are only logged, and the caller gets no result.
    query.rx().list()
        .flatMap(new Func1<List<Settings>, Observable<?>>() {
          @Override
          public Observable<?> call(List<Settings> rows) {
            return settingsDao.rx().deleteInTx(rows);
          }
        })
        .subscribe(new Action1<Object>() {
          @Override
          public void call(Object o) {
            Log.i("RetailSettings", "clearSettings");
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable err) {
            logError(err);
          }

          protected void logError(Throwable error) {
            Log.i("RetailSettings", "clearSettings : error = " + error.getMessage());
          }
        });
  }
}
