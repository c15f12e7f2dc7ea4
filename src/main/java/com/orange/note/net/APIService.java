/*
 * Builds the form-encoded requests for every remote service the app calls and hands them to
 * NetworkService. Each public method packs its arguments into a JSONObject, URL-encodes that JSON
 * text, and joins it with a service identifier and the shared MyApp.getBaseJson() context into one
 * body of the form service=...&param=...&context=.... The private sendRequest then posts that body
 * to BASEURL; only uploadImg takes the other path, a multipart upload to UPLOAD_URL. A
 * JSONException while building parameters is printed and swallowed, and the callback then never
 * fires. Results and errors come back through Callback on the main thread.
 */
package com.orange.note.net;

import com.orange.note.app.MyApp;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every member is static, so calls from different screens share nothing here
 * except the NetworkService singleton.
 */
public class APIService {
    /**
     * Every JSON service call posts to this one address; the service field inside the body, not
     * the URL, tells the calls apart.
     */
    public static final String BASEURL = "https://api.notes.example/api/getJsonResult.do";
    /**
     * Target of uploadImg only; the body there is multipart with the image file, not the
     * service/param/context form.
     */
    public static final String UPLOAD_URL = "https://api.notes.example/api/img.do";

    private static final boolean WEB = true;

    /**
     * Service identifiers, each sent by exactly one method below as the service field. MockService
     * searches the request text for MAINPAGE to pick its canned reply, so changing that value
     * changes the mock too.
     */
    public static final String MAINPAGE = "com.orange.note.mainPage";
    public static final String MSGCODE = "com.orange.note.msgCode";
    public static final String CHECKCODE = "com.orange.note.checkCode";
    public static final String LOGIN = "com.orange.note.login";
    public static final String REGIST = "com.orange.note.regist";
    public static final String UPDATE_GRADE = "com.orange.note.update.grade";
    public static final String UPDATE_USERNAME = "com.orange.note.update.userName";
    public static final String UPDATE_PASSWORD = "com.orange.note.update.password";
    public static final String QUERY_PROBLEM = "com.orange.note.query.problem";
    public static final String DELETE_PROBLEM = "com.orange.note.delete.problem";
    public static final String PRINT_PROBLEM = "com.orange.note.print.problem";
    public static final String SUBMIT_PROBLEM = "com.orange.note.submit.problem";
    public static final String AUTH_PRICE = "com.orange.note.authcode.price";
    public static final String BUY_AUTH = "com.orange.note.buy.authCode";
    public static final String VALID_AUTHCODE = "com.orange.note.valid.authCode";
    public static final String AUTH_CHANNEL = "com.orange.note.authcode.channel";
    public static final String QUERY_CHAPTER = "com.orange.note.query.chapter";
    public static final String BIND_CHANNEL = "com.orange.note.bind.channel";
    public static final String UPDATE_PROBLEM = "com.orange.note.update.problem";
    public static final String FEEDBACK = "com.orange.note.feedback";
    public static final String LIST_TEACHER = "com.orange.note.listteacher";
    public static final String UNBIND_TEACHER = "com.orange.note.unbindteacher";
    public static final String BIND_TEACHER = "com.orange.note.bindteacher";
    public static final String SCAN_COURSEWARE = "com.orange.note.scancourseware";
    public static final String SUBMIT_PROBLEMIDS = "com.orange.note.submitproblemids";

    /**
     * T is the model the response JSON is parsed into. The methods below take the raw type, and
     * NetworkService finds the concrete T by reflecting on the implementation's own onSuccess, so
     * an implementation must declare onSuccess with a parameter type from
     * com.orange.note.net.model for parsing to find it.
     */
    public interface Callback<T> {
        public void onSuccess(T result);
        public void onFailure(String msg);
    }

    /**
     * Besides the token, sends the position that MyApp.getLng() and MyApp.getLat() report at the
     * moment of the call; nothing here caches it.
     */
    public static void mainPage(String loginToken, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("lng", MyApp.getLng());
            paramJson.put("lat", MyApp.getLat());
            // The context value is appended exactly as MyApp.getBaseJson() returns it, without the
            // URLEncoder step applied to param.
            sendRequest("service=" + MAINPAGE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the mobile number; checkCode and login later send the code the user received
     * along with the same number.
     */
    public static void msgCode(String mobile, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("mobile", mobile);
            // Example: mobile "123" gives param {"mobile":"123"}, encoded as
            // %7B%22mobile%22%3A%22123%22%7D, so the braces, quotes and colon in the JSON cannot
            // be confused with the & and = separators of the form body.
            sendRequest("service=" + MSGCODE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the number and the received code together, so both must refer to the same earlier
     * msgCode request.
     */
    public static void checkCode(String mobile, String msgCode, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("mobile", mobile);
            paramJson.put("msgCode", msgCode);
            sendRequest("service=" + CHECKCODE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This class keeps no token; whatever the caller takes from the login result must be passed
     * back as loginToken on every later call.
     */
    public static void login(String mobile, String loginCode, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("mobile", mobile);
            paramJson.put("loginCode", loginCode);
            sendRequest("service=" + LOGIN + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * grade goes through put(String, int), so it arrives as a JSON number, while the other four
     * fields are strings.
     */
    public static void regist(String mobile, String channelCode, String password, String userName, int grade, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("mobile", mobile);
            paramJson.put("channelCode", channelCode);
            paramJson.put("password", password);
            paramJson.put("userName", userName);
            paramJson.put("grade", grade);
            sendRequest("service=" + REGIST + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * grade is sent as a JSON number, as in regist.
     */
    public static void updateGrade(String loginToken, int grade, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("grade", grade);
            sendRequest("service=" + UPDATE_GRADE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the new name with the token; the result type is whatever the callback declares.
     */
    public static void updateUserName(String loginToken, String userName, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("userName", userName);
            sendRequest("service=" + UPDATE_USERNAME + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The password travels inside param in the same encoded form body as every other field.
     */
    public static void updatePassword(String loginToken, String password, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("password", password);
            sendRequest("service=" + UPDATE_PASSWORD + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * size and number are JSON numbers; the three ids are strings, and with org.json a null value
     * removes the key, so a null chapterId or unitId is simply absent from param.
     */
    public static void queryProblem(String loginToken, String courseType, String chapterId, String unitId, int size, int number, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("courseType", courseType);
            paramJson.put("chapterId", chapterId);
            paramJson.put("unitId", unitId);
            paramJson.put("size", size);
            paramJson.put("number", number);
            sendRequest("service=" + QUERY_PROBLEM + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * problemIds is a single string; combining several ids into it is left to the caller.
     */
    public static void deleteProblem(String loginToken, String problemIds, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("problemIds", problemIds);
            sendRequest("service=" + DELETE_PROBLEM + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * deliveryType is sent under the key opType, not under its own name.
     */
    public static void printProblem(String loginToken, String problemIds, String email, int deliveryType, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("problemIds", problemIds);
            paramJson.put("email", email);
            paramJson.put("opType", deliveryType);
            sendRequest("service=" + PRINT_PROBLEM + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * scaling is widened from float to double by JSONObject.put; a NaN or infinite value makes put
     * throw JSONException, which is caught below, so no request is sent and the callback is never
     * called.
     */
    public static void submitProblem(String loginToken, String imgUrl, float scaling, String courseType, String chapterId, String unitId, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("imgUrl", imgUrl);
            paramJson.put("scaling", scaling);
            paramJson.put("courseType", courseType);
            paramJson.put("chapterId", chapterId);
            paramJson.put("unitId", unitId);
            sendRequest("service=" + SUBMIT_PROBLEM + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and channel code; the price itself comes back in the parsed result.
     */
    public static void authPrice(String loginToken, String channelCode, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("channelCode", channelCode);
            sendRequest("service=" + AUTH_PRICE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent; no channel code accompanies this purchase call.
     */
    public static void buyAuth(String loginToken, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            sendRequest("service=" + BUY_AUTH + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three values are strings; the server answer is delivered through the callback like every
     * other call.
     */
    public static void validAuthCode(String loginToken, String channelCode, String authCode, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("channelCode", channelCode);
            paramJson.put("authCode", authCode);
            sendRequest("service=" + VALID_AUTHCODE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two fields as authPrice, but under the AUTH_CHANNEL identifier.
     */
    public static void authChannel(String loginToken, String channelCode, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("channelCode", channelCode);
            sendRequest("service=" + AUTH_CHANNEL + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the course type narrows the query; there is no paging here, unlike queryProblem.
     */
    public static void queryChapter(String loginToken, String courseType, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("courseType", courseType);
            sendRequest("service=" + QUERY_CHAPTER + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * param is an empty object, encoded as %7B%7D, and no token is sent. This method alone catches
     * Exception rather than JSONException, so any failure while building or enqueuing is printed
     * and the callback is skipped.
     */
    public static void bindChannel(Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            sendRequest("service=" + BIND_CHANNEL + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * problemId is an int here, sent as a JSON number, while deleteProblem and printProblem take
     * ids as a string.
     */
    public static void updateProblem(String loginToken, int problemId, String courseType, String chapterId, String unitId, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("problemId", problemId);
            paramJson.put("courseType", courseType);
            paramJson.put("chapterId", chapterId);
            paramJson.put("unitId", unitId);
            sendRequest("service=" + UPDATE_PROBLEM + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The suggestion text is carried inside param and URL-encoded with the rest of the JSON.
     */
    public static void feedback(String loginToken, String suggestion, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("suggestion", suggestion);
            sendRequest("service=" + FEEDBACK + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is needed; the list comes back as the callback's declared model.
     */
    public static void listTeacher(String loginToken, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            sendRequest("service=" + LIST_TEACHER + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * teacherId is sent as a string.
     */
    public static void unbindTeacher(String loginToken, String teacherId, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("teacherId", teacherId);
            sendRequest("service=" + UNBIND_TEACHER + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A teacher is identified by mobile number when binding, but by teacherId when unbinding.
     */
    public static void bindTeacher(String loginToken, String mobile, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("mobile", mobile);
            sendRequest("service=" + BIND_TEACHER + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under the SCAN_COURSEWARE identifier although the method name says query.
     */
    public static void queryCourseware(String loginToken, String coursewareId, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("coursewareId", coursewareId);
            sendRequest("service=" + SCAN_COURSEWARE + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is problemids in lower case, unlike problemIds in deleteProblem and printProblem;
     * the server sees these as different keys.
     */
    public static void submitProblemIds(String loginToken, String problemids, Callback callback) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("loginToken", loginToken);
            paramJson.put("problemids", problemids);
            sendRequest("service=" + SUBMIT_PROBLEMIDS + "&param=" + URLEncoder.encode(paramJson.toString()) + "&context=" + MyApp.getBaseJson(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is used as a local file path: NetworkService builds a File from it and posts it
     * as multipart, with no service or context field.
     */
    public static void uploadImg(String imgUrl, Callback callback) {
        NetworkService.getIns().sendRequest(imgUrl, true, callback);
    }

    /**
     * Every service call passes isImage false, so NetworkService treats parameters as the ready
     * form body for BASEURL.
     */
    private static void sendRequest(String parameters, Callback callback) {
        NetworkService.getIns().sendRequest(parameters, false, callback);
    }
}
