/*
 * Request builders for the note service. Each public method puts its arguments, usually with a
 * loginToken, into an org.json JSONObject and URL-encodes that object. It then joins the result
 * with a service name and MyApp.getBaseJson() into one string of the form
 * service=...&param=...&context=.... The private sendRequest hands that string to
 * NetClient.getInstance().request with the flag false. uploadImage and uploadImageAndMatch pass an
 * image path to NetClient with true flags instead. The caller's ResultCallback is only passed
 * along, so results arrive only through what NetClient calls. If building the JSON throws
 * JSONException, the stack trace is printed and no request is sent.
 */
package com.orange.note.net;

import com.google.gson.Gson;
import com.orange.note.BaseActivity;
import com.orange.note.app.MyApp;
import com.orange.note.net.model.FallibilityHeaderModel;
import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.model.PrintConfigEntity;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApi {

    private static final boolean enabled = true;

    /**
     * HTTPS addresses of the JSON-result, image and image-and-match endpoints. The three constants
     * that follow hold the same paths over plain HTTP.
     */
    public static final String httpsGetJsonResultUrl = "https://www.service.example/api/getJsonResult.do";
    public static final String httpsImgUrl = "https://www.service.example/api/img.do";
    public static final String httpsImgAndMatchUrl = "https://www.service.example/api/imgAndMatch.do";

    public static final String httpGetJsonResultUrl = "http://www.service.example/api/getJsonResult.do";
    public static final String httpImgUrl = "http://www.service.example/api/img.do";
    public static final String httpImgAndMatchUrl = "http://www.service.example/api/imgAndMatch.do";


    /**
     * Service names. Each one becomes the value after service= in the string that a helper below
     * builds. sendRawRequest takes such a name as its serviceName argument, so names without a
     * dedicated helper can still be sent through it.
     */
    public static final String mainPageService = "com.orange.note.mainPage";
    public static final String msgCodeService = "com.orange.note.msgCode";
    public static final String checkCodeService = "com.orange.note.checkCode";
    public static final String updateGradeService = "com.orange.note.update.grade";
    public static final String updateUserNameService = "com.orange.note.update.userName";
    public static final String updatePasswordService = "com.orange.note.update.password";
    public static final String submitProblemService = "com.orange.note.submit.problem";
    public static final String queryProblemService = "com.orange.note.query.problem";
    public static final String deleteProblemService = "com.orange.note.delete.problem";
    public static final String printProblemService = "com.orange.note.print.problem";
    public static final String authCodePriceService = "com.orange.note.authcode.price";
    public static final String buyAuthCodeService = "com.orange.note.buy.authCode";
    public static final String validAuthCodeService = "com.orange.note.valid.authCode";
    public static final String authCodeChannelService = "com.orange.note.authcode.channel";
    public static final String queryChapterService = "com.orange.note.query.chapter";
    public static final String bindChannelService = "com.orange.note.bind.channel";
    public static final String updateProblemService = "com.orange.note.update.problem";
    public static final String feedbackService = "com.orange.note.feedback";
    public static final String listTeacherService = "com.orange.note.listteacher";
    public static final String unbindTeacherService = "com.orange.note.unbindteacher";
    public static final String bindTeacherService = "com.orange.note.bindteacher";
    public static final String scanCoursewareService = "com.orange.note.scancourseware";
    public static final String submitProblemIdsService = "com.orange.note.submitproblemids";
    public static final String savePushIdService = "com.orange.note.save.pushid";
    public static final String updateProvService = "com.orange.note.update.prov";
    public static final String queryProvService = "com.orange.note.query.prov";
    public static final String locationProvService = "com.orange.note.location.prov";
    public static final String queryProblemTagsService = "com.orange.note.query.problemtags";
    public static final String addProblemTagsService = "com.orange.note.add.problemtags";
    public static final String deleteProblemTagsService = "com.orange.note.delete.problemtags";
    public static final String queryCorrectService = "com.orange.note.query.correct";
    public static final String submitCorrectService = "com.orange.note.submit.correct";
    public static final String querySimilarService = "com.orange.note.query.similar";
    public static final String changeSimilarService = "com.orange.note.change.similar";
    public static final String updateProblemTagsService = "com.orange.note.update.problemtags";
    public static final String queryFullChoseIdsService = "com.orange.note.query.fullChoseIds";
    public static final String printQueryConfigService = "com.orange.note.print.query.config";
    public static final String printSaveConfigService = "com.orange.note.print.save.config";
    public static final String printQueryFinishService = "com.orange.note.print.queryFinish";
    public static final String autoProblemService = "com.orange.note.auto.problem";
    public static final String courseTypeQueryService = "com.orange.note.coursetype.query";
    public static final String courseTypeAddService = "com.orange.note.coursetype.add";
    public static final String courseTypeUpdateService = "com.orange.note.coursetype.update";
    public static final String courseTypeDeleteService = "com.orange.note.coursetype.delete";
    public static final String courseTypeSaveConfigService = "com.orange.note.coursetype.saveconfig";
    public static final String queryAllProblemTagsService = "com.orange.note.query.all.problemtags";
    public static final String appConfigQueryService = "com.orange.note.appconfig.query";
    public static final String queryProblemByIdService = "com.orange.note.query.problemById";
    public static final String submitReportService = "com.orange.note.submit.report";

    /**
     * Review-plan services. Of these, only reviewPlanUpdateStateService has a dedicated helper in
     * this class, updateReviewPlanState.
     */
    public static final String reviewPlanPageListService = "com.orange.note.problem.reviewPlan.pageList";//复习计划列表
    public static final String reviewPlanSettingQueryService = "com.orange.note.problem.reviewPlan.setting.query";//查询复习计划设置
    public static final String reviewPlanSettingSaveService = "com.orange.note.problem.reviewPlan.setting.save";//保存复习设置

    public static final String userSigninQueryService = "com.orange.note.user.signin.query";// 查询签到
    public static final String problemCountByMasterService = "com.orange.note.problem.countByMaster";// 错题本数量统计
    public static final String reviewPlanDetailService = "com.orange.note.problem.reviewPlan.detail";
    public static final String reviewPlanUpdateStateService = "com.orange.note.problem.reviewPlan.updateState";
    public static final String reviewPlanDeleteService = "com.orange.note.problem.reviewPlan.delete";
    public static final String userSigninSubmitService = "com.orange.note.user.signin.submit";
    public static final String problemCountByGradeService = "com.orange.note.problem.countByGrade";

    /**
     * The header, settings-query and settings-submit names are used by the three helpers that take
     * a BaseActivity.SimpleCallback in place of a plain ResultCallback.
     */
    public static final String journalHeaderService = "com.orange.note.journal.header";
    public static final String settingsQueryService = "com.orange.note.settings.query";
    public static final String settingsSubmitService = "com.orange.note.settings.submit";


    //wechat login
    public static final String wechatLoginService = "com.orange.note.wechatlogin";
    public static final String loginAndBindMobileService = "com.orange.note.loginandbind.mobile";
    public static final String loginAndRegMobileService = "com.orange.note.loginandreg.mobile";
    public static final String suggestMatchProblemService = "com.orange.note.suggest.matchproblem";


    public static final String userBindWechatService = "com.orange.note.user.bind.wechat";

    /**
     * Asks for the main page with the login token and an ads id. lng and lat are written as null,
     * so the request never carries a location.
     */
    public static void getMainPage(String loginToken,String adsId,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("adsId",adsId);
            // With Android's org.json, putting a null value removes the key rather than storing
            // JSON null. These two lines therefore leave lng and lat out of the object entirely.
            // The same rule applies to any null String argument in the helpers below: a null
            // chapterId, for example, means no chapterId key is sent.
            jsonObject.put("lng",null);
            jsonObject.put("lat",null);
            // Only the param part is URL-encoded, so quotes, braces and commas in the JSON cannot
            // break the & separators. The one-argument URLEncoder.encode uses the platform default
            // charset. The context value is appended exactly as MyApp.getBaseJson() returns it.
            // For example, {"loginToken":"t","adsId":"a"} becomes
            // %7B%22loginToken%22%3A%22t%22%2C%22adsId%22%3A%22a%22%7D.
            String url = "service=" + mainPageService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();

            // The request is sent only after the whole string has been built. Any JSONException
            // above jumps straight to the catch, so a half-built request is never sent.
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the mobile number, with no login token, so it can run before the user is signed
     * in.
     */
    public static void sendMsgCode(String mobile,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile",mobile);
            String url = "service=" + msgCodeService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();

            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the mobile number together with the code the user typed. The two keys match the one
     * sendMsgCode sets, so the same number should be passed to both.
     */
    public static void checkMsgCode(String mobile,String msgCode,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile",mobile);
            jsonObject.put("msgCode",msgCode);
            String url = "service=" + checkCodeService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new display name under "userName" together with the session token.
     */
    public static void updateUserName(String loginToken,String userName,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("userName",userName);
            String url = "service=" + updateUserNameService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The password string is placed into the JSON exactly as passed in; no hashing or other change
     * happens in this method.
     */
    public static void updatePassword(String loginToken,String password,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("password",password);
            String url = "service=" + updatePasswordService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged problem query. The fixed filters are written first and the free-form options after
     * them, and the result is passed to sendRequest like every other helper.
     */
    public static void queryProblems(String loginToken,String courseType,String chapterId,String unitId,Map<String,?> options,int pageSize,int pageNum,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("courseType",courseType);
            jsonObject.put("chapterId",chapterId);
            jsonObject.put("unitId",unitId);
            // pageSize goes out as "size" and pageNum as "number". For example, pageSize 20 and
            // pageNum 3 give "size":20,"number":3. Whether numbering starts at 0 or 1 is not
            // decided in this method.
            jsonObject.put("size",pageSize);
            jsonObject.put("number",pageNum);
            // The options are copied after the fixed keys, so an option with the same name
            // replaces the earlier value. For example, an options entry "courseType" → "math" wins
            // over the courseType argument. A null option value removes that key. options must not
            // be null: keySet() would throw NullPointerException, and that exception is not caught
            // here.
            for (String key : options.keySet()) {
                Object value = options.get(key);
                jsonObject.put(key, value);
            }
            String url = "service=" + queryProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ids is sent as one string under "problemIds". Any list format inside it, such as comma
     * separation, is the caller's choice and is not checked here.
     */
    public static void deleteProblems(String loginToken,String ids,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemIds",ids);
            String url = "service=" + deleteProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument names differ from the wire keys: type is sent as "opType" and gradeType as
     * "source". A null email is left out of the request, following the null rule noted in
     * getMainPage.
     */
    public static void printProblems(String loginToken,String ids,String email,int type,int gradeType,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemIds",ids);
            jsonObject.put("email",email);
            jsonObject.put("opType",type);
            jsonObject.put("source",gradeType);
            String url = "service=" + printProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image URLs, remark, scale and classification of a new problem. The options map is
     * copied in last, so its keys can replace any of the named fields.
     */
    public static void submitProblem(String loginToken,String originalUrl,String imgUrl,String rightUrl,String remark,
                                     Map<String,?> options,float scaling,String courseType,String chapterId,String unitId,String matchQuestionId,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("originalUrl",originalUrl);
            jsonObject.put("imgUrl",imgUrl);
            jsonObject.put("rightUrl",rightUrl);
            jsonObject.put("remark",remark);
            // JSONObject.put takes a double, so the float is widened first. A NaN or infinite
            // scaling makes put throw JSONException. That ends in the catch below, with no request
            // sent and no callback made.
            jsonObject.put("scaling",scaling);
            jsonObject.put("courseType",courseType);
            jsonObject.put("chapterId",chapterId);
            jsonObject.put("unitId",unitId);
            // A null matchQuestionId leaves the key out rather than sending an empty value.
            jsonObject.put("matchQuestionId",matchQuestionId);//题目库的id
            // The same override rule as queryProblems applies: entries in options go in last and
            // win. options must not be null.
            for (String key : options.keySet()) {
                Object value = options.get(key);
                jsonObject.put(key, value);
            }
            String url = "service=" + submitProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The channel code goes with the token. Price data comes back only through the callback.
     */
    public static void queryAuthCodePrice(String loginToken,String channelCode,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("channelCode",channelCode);
            String url = "service=" + authCodePriceService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * money is sent as a JSON string, not a number, because it arrives as a String and put stores
     * it unchanged. For example, "9.90" goes out as "money":"9.90".
     */
    public static void buyAuthCode(String loginToken,String money,String product,String paymethod,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("money",money);
            jsonObject.put("product",product);
            jsonObject.put("paymethod",paymethod);
            String url = "service=" + buyAuthCodeService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the channel code and the code the user entered together, so the two stay paired in one
     * request.
     */
    public static void validAuthCode(String loginToken,String channelCode,String authCode,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("channelCode",channelCode);
            jsonObject.put("authCode",authCode);
            String url = "service=" + validAuthCodeService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as queryAuthCodePrice, loginToken plus channelCode. Only the service
     * name differs.
     */
    public static void queryAuthCodeChannel(String loginToken,String channelCode,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("channelCode",channelCode);
            String url = "service=" + authCodeChannelService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update counterpart of submitProblem. It adds problemId, useQuestionRepo and questionId and
     * leaves out matchQuestionId. The options map again goes in last.
     */
    public static void updateProblem(String loginToken, String problemId, String courseType, String chapterId, String unitId, String originalUrl,
                                     String imgUrl, String rightUrl, String remark, Map<String, ?> options, float scaling, boolean useQuestionRepo, Integer questionId, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemId",problemId);
            jsonObject.put("courseType",courseType);//科目
            jsonObject.put("chapterId",chapterId);
            jsonObject.put("unitId",unitId);
            jsonObject.put("originalUrl",originalUrl);
            jsonObject.put("imgUrl",imgUrl);
            jsonObject.put("rightUrl",rightUrl);
            jsonObject.put("remark",remark);
            // As in submitProblem, a NaN or infinite scaling makes put throw JSONException, so no
            // request is sent.
            jsonObject.put("scaling",scaling);
            // A primitive boolean, so this key is always present as true or false, unlike the
            // nullable questionId below.
            jsonObject.put("useQuestionRepo",useQuestionRepo);//是否使用题目库
            // questionId is an Integer. When it is null the key is dropped; otherwise it goes out
            // as a JSON number. For example, null gives no questionId key, and 57 gives
            // "questionId":57.
            jsonObject.put("questionId",questionId);
            // Runs after useQuestionRepo and questionId, so an options entry with either name
            // replaces them. A null options map throws NullPointerException, which is not caught
            // here.
            for (String key : options.keySet()) {
                Object value = options.get(key);
                jsonObject.put(key, value);
            }

            String url = "service=" + updateProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The msg argument is sent under the key "suggestion".
     */
    public static void submitFeedback(String loginToken, String msg, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("suggestion", msg);
            String url = "service=" + feedbackService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent; the teacher list comes back through the callback.
     */
    public static void listTeachers(String loginToken, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + listTeacherService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is sent as "teacherId".
     */
    public static void unbindTeacher(String loginToken, String id, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("teacherId", id);
            String url = "service=" + unbindTeacherService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The teacher is given by phone number, sent under "mobile" — the same key sendMsgCode uses
     * for the user's own number.
     */
    public static void bindTeacher(String loginToken, String phone, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("mobile", phone);
            String url = "service=" + bindTeacherService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The scanned code is sent as "coursewareId" exactly as read. Its format is not checked here.
     */
    public static void scanCourseware(String loginToken, String code, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("coursewareId", code);
            String url = "service=" + scanCoursewareService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key here is all lowercase, "problemids", while deleteProblems and printProblems use
     * "problemIds". JSON keys are case-sensitive, so the two spellings are different fields.
     */
    public static void submitProblemIds(String loginToken, String problemIds, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemids",problemIds);
            String url = "service=" + submitProblemIdsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the push client id for this login token. A null clientId leaves the key out, so the
     * body then carries only the token.
     */
    public static void savePushId(String loginToken,String clientId, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("clientId",clientId);
            String url = "service=" + savePushIdService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * provId is sent as a string under "provId".
     */
    public static void updateProv(String loginToken, String provId, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("provId", provId);
            String url = "service=" + updateProvService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same token-only body as listTeachers. Only the service name differs.
     */
    public static void queryProv(String loginToken, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            String url = "service=" + queryProvService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isQuery is a primitive boolean, so it is always sent as true or false. A null courseType
     * drops that key.
     */
    public static void queryProblemTags(String loginToken, boolean isQuery, String
            courseType, ResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("isQuery", isQuery);
            jsonObject.put("courseType",courseType);
            String url = "service=" + queryProblemTagsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tagName is sent as "name" and tagChineseName as "value". That value key differs from the
     * "tagValue" key that the delete and update helpers use.
     */
    public static void addProblemTags(String loginToken,String tagName,String tagChineseName,String courseType,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("name",tagName);
            jsonObject.put("value",tagChineseName);
            jsonObject.put("courseType", courseType);
            String url = "service=" + addProblemTagsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a tag by id, with its value sent alongside.
     */
    public static void deleteProblemTags(String loginToken,String tagId,String tagValue,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            // Keep this key pair in step with updateProblemTags.
            jsonObject.put("tagId",tagId);
            jsonObject.put("tagValue",tagValue);
            String url = "service=" + deleteProblemTagsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * operateType is sent under "source", the same key printProblems uses for gradeType.
     * cuotibenId is sent under its own name.
     */
    public static void queryCorrect(String loginToken,String cuotibenId,int operateType,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("cuotibenId",cuotibenId);
            jsonObject.put("source",operateType);
            String url = "service=" + queryCorrectService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a correction result built by the caller as a JSONObject. It is nested unchanged inside
     * the request body.
     */
    public static void submitCorrect(String loginToken,String cuotibenId,JSONObject correctionResult,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("cuotibenId",cuotibenId);
            // The object is nested as a JSON value, not as a quoted string. For example, {"a":1}
            // gives "correctResult_390":{"a":1} inside param, and the whole thing is URL-encoded
            // once at the next step.
            jsonObject.put("correctResult_390",correctionResult);
            String url = "service=" + submitCorrectService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the problem id and the token are sent.
     */
    public static void querySimilar(String loginToken,String problemId,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemId",problemId);
            String url = "service=" + querySimilarService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here questionId is a String and goes out as a JSON string. updateProblem sends the same key
     * as a number from an Integer.
     */
    public static void changeSimilar(String loginToken,String problemId,String questionId,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("problemId",problemId);
            jsonObject.put("questionId",questionId);
            String url = "service=" + changeSimilarService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is built the same way as in deleteProblemTags, so only the service= value tells the
     * two requests apart.
     */
    public static void updateProblemTags(String loginToken,String tagId,String tagValue,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            // The same two keys deleteProblemTags uses.
            jsonObject.put("tagId",tagId);
            jsonObject.put("tagValue",tagValue);
            String url = "service=" + updateProblemTagsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only a course type and the free-form options, with no paging keys. options is copied
     * in last and must not be null.
     */
    public static void queryFullChoseIds(String loginToken,String courseType,Map<String,?> options,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("courseType", courseType);
            for (String key : options.keySet()) {
                Object value = options.get(key);
                jsonObject.put(key, value);
            }
            String url = "service=" + queryFullChoseIdsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent.
     */
    public static void queryPrintConfig(String loginToken,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            String url = "service=" + printQueryConfigService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the print configuration as a JSON array under "printConfigList".
     */
    public static void savePrintConfig(String loginToken, List<PrintConfigEntity> list,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);

            Gson gson = new Gson();

            // The list is converted twice: Gson writes it as JSON text, and org.json parses that
            // text back into a JSONArray. The field names inside each element therefore come from
            // Gson's serialization of PrintConfigEntity. An empty list gives []. A null list makes
            // Gson write null, which JSONArray cannot parse, so JSONException is thrown and
            // nothing is sent.
            JSONArray jsonArr = new JSONArray(gson.toJson(list));

            jsonObject.put("printConfigList",jsonArr);
            String url = "service=" + printSaveConfigService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryPrintFinish(String loginToken, String fileKey,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);
            jsonObject.put("fileKey",fileKey);
            String url = "service=" + printQueryFinishService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for problems picked at random within a course, chapter and unit. The option rules are
     * the same as in queryProblems.
     */
    public static void autoProblem(String loginToken,String courseType, String chapterId,
                                   String unitId,Map<String,?> options,int randomSize,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("courseType", courseType);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("unitId", unitId);
            // randomSize has no range check here, so zero or negative values reach
            // the server unchanged.
            jsonObject.put("randomSize", randomSize);
            // An option named randomSize would override the argument. options must be non-null.
            for (String key : options.keySet()) {
                Object value = options.get(key);
                jsonObject.put(key, value);
            }
            String url = "service=" + autoProblemService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent.
     */
    public static void queryCourseTypes( String loginToken,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + courseTypeQueryService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the display text is sent, under "courseTypeChinese". No courseType id is sent, so any
     * id for the new entry is not chosen here.
     */
    public static void addCourseType(String loginToken,String courseTypeString,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("courseTypeChinese", courseTypeString);
            String url = "service=" + courseTypeAddService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * courseType picks the entry and courseTypeString is its new text, sent under
     * "courseTypeChinese" as in addCourseType.
     */
    public static void updateCourseType(String loginToken, String courseType, String courseTypeString,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("courseType", courseType);
            jsonObject.put("courseTypeChinese", courseTypeString);
            String url = "service=" + courseTypeUpdateService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Identifies the entry by courseType alone.
     */
    public static void deleteCourseType(String loginToken,String courseType,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            jsonObject.put("courseType", courseType);
            String url = "service=" + courseTypeDeleteService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full list of course types under "courseTypes".
     */
    public static void saveCourseTypeConfig( String loginToken,List<String> courseTypes,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken",loginToken);

            Gson gson = new Gson();

            // The same Gson-then-JSONArray step as savePrintConfig. Strings keep their order, so
            // ["a","b"] goes out as the array ["a","b"]. An empty list sends [], and a null list
            // ends in JSONException.
            JSONArray jsonArr = new JSONArray(gson.toJson(courseTypes));

            jsonObject.put("courseTypes",jsonArr);
            String url = "service=" + courseTypeSaveConfigService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends only the token. Compared with queryProblemTags, no isQuery or courseType filter is
     * added.
     */
    public static void queryAllProblemTags(String loginToken,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + queryAllProblemTagsService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent.
     */
    public static void queryAppConfig(String loginToken,ResultCallback callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + appConfigQueryService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param wordBookId 仅当 state == 2 时传入
     */
    public static void updateReviewPlanState(String loginToken,long planId,int state,int wordBookId,ResultCallback callback){
        // Builds a body with the plan id and the new state. The state value also decides whether
        // wordBookId is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            // planId is a long and goes out as a JSON number under "problemReviewPlanId".
            jsonObject.put("problemReviewPlanId", planId);
            jsonObject.put("state", state);
            // Only state 2 adds downloadWordId. For example, state 2 with wordBookId 7 sends
            // "downloadWordId":7. State 1 with the same 7 sends only loginToken,
            // problemReviewPlanId and state, and the 7 is dropped.
            if(state==2){
                jsonObject.put("downloadWordId",wordBookId);
            }
            String url = "service=" + reviewPlanUpdateStateService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a BaseActivity.SimpleCallback typed with FallibilityHeaderModel and passes it where
     * sendRequest expects a ResultCallback. The request body holds only the token.
     */
    public static void getJournalHeader(String loginToken, BaseActivity.SimpleCallback<FallibilityHeaderModel> callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + journalHeaderService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getJournalHeader, but the callback is typed with FunctionSettingModel.
     */
    public static void querySettings(String loginToken,BaseActivity.SimpleCallback<FunctionSettingModel> callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + settingsQueryService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given settings map as one nested object under "settings", next to the token.
     */
    public static void submitSettings(String loginToken, Map<String,Object> map, BaseActivity.SimpleCallback<FunctionSettingModel> callback){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginToken", loginToken);
            // new JSONObject(map) builds an object from the map's entries. For example,
            // {"autoPrint": true} becomes "settings":{"autoPrint":true}.
            jsonObject.put("settings", new JSONObject(map));
            String url = "service=" + settingsSubmitService +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic sender for any service name. The caller supplies the body as JSON text, and only
     * loginToken is added before the usual string is built.
     */
    public static void sendRawRequest(String loginToken,String paramString,String serviceName,ResultCallback<Object> callback){
        try {
            // paramString must hold a JSON object. Malformed text or a JSON array makes this
            // constructor throw JSONException, so nothing is sent.
            JSONObject jsonObject = new JSONObject(paramString);
            // Added after parsing, so it replaces any loginToken already in paramString. For
            // example, {"a":1} becomes {"a":1,"loginToken":...}.
            jsonObject.put("loginToken", loginToken);
            String url = "service=" + serviceName +
                    "&param=" + URLEncoder.encode(jsonObject.toString()) + "&context=" + MyApp.getBaseJson();
            sendRequest(url, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * uploadImage and uploadImageAndMatch take the path of the image file to upload. They
     * differ from sendRequest only in the flags passed to NetClient.request.
     */
    public static void uploadImage(String imagePath,ResultCallback callback){
        // No JSON, token or context is added. The path goes to NetClient unchanged, and with no
        // try/catch any exception from request reaches the caller.
        NetClient.getInstance().request(imagePath, true, callback);
    }

    /**
     * This passes one more true flag than uploadImage. Its meaning is defined by
     * NetClient.request.
     */
    public static void uploadImageAndMatch(String imagePath,ResultCallback callback){
        // Like uploadImage, nothing is wrapped or caught here, and the image path is passed to
        // NetClient unchanged.
        NetClient.getInstance().request(imagePath,true, true, callback);
    }

    /**
     * Every helper above goes through here with the flag false, unlike uploadImage, which passes
     * true.
     */
    private static void sendRequest(String url, ResultCallback callback) {
        // The string called url holds only the service, param and context pairs, with no scheme or
        // host. The shared NetClient instance gets it along with the caller's callback.
        NetClient.getInstance().request(url, false, callback);
    }


    /**
     * Handed to NetClient by every helper here; none of these methods calls it. onSuccess gets a
     * value of type T. onFailure and onAlert each get a message string.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
        void onAlert(String msg);

    }

}
