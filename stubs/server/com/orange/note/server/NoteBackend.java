// Stands in for the backend's business logic behind /api/getJsonResult.do and the two upload
// paths: accounts, SMS codes, WeChat sign-in, courses, tags, problems, printing, corrections,
// review plans, teachers, coursewares, settings, orders. All state is in memory.
package com.orange.note.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class NoteBackend {

    static final String PREFIX = "com.orange.note.";
    /** The version of appconfig.query's answer; every JSON answer carries it as header configVersion. */
    static final String CONFIG_VERSION = "1";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** An error answer: success false with this errCode and errMsg. Never "11" except as a paywall. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String NOT_LOGGED_IN = "1001", BAD_PARAM = "1002", BAD_CODE = "1003", NOT_FOUND = "1004",
            REFUSED = "1005", UNKNOWN = "1000", PAYWALL = "11";

    static final class Tag {
        String id, value, time;
        boolean system;
    }

    static final class Group {
        String name, param, color;
        boolean custom;
        List<Tag> tags = new ArrayList<>();

        Tag find(String id) {
            for (Tag t : tags) if (t.id.equals(id)) return t;
            return null;
        }
    }

    static final class User {
        int id, grade;
        String mobile, openid, userName = "", passwordHash, provId, channel = NoteData.CHANNELS[0][0], pushId, thirdToken;
        LocalDate vipUntil;
        long verifiedAt;
        boolean matchProblem = true, adjustSkew, remind;
        List<Integer> weekdays = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        int planSize = 10, authCodeTries;
        Set<LocalDate> signins = new TreeSet<>();
        List<String> chosen = new ArrayList<>(NoteData.DEFAULT_CHOSEN);
        Map<String, String> customCourses = new LinkedHashMap<>();
        Map<String, List<Group>> groups = new HashMap<>();
        Map<Integer, Integer> printChoice = new HashMap<>();
        List<String> teachers = new ArrayList<>(), feedback = new ArrayList<>();
        Set<String> seenAds = new HashSet<>();
    }

    static final class Problem {
        int id, grade, rightTimes, wrongTimes;
        User owner;
        String courseType, type = "photo", remark, question, answer;
        LocalDate created;
        double scaling;
        List<String> img = new ArrayList<>(), orig = new ArrayList<>(), right = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        Integer questionId;
        boolean useRepo, matchRepo;
        List<Integer> shownSimilar = new ArrayList<>();
    }

    static final class Image {
        User owner;
        byte[] bytes;
        int width, height;
    }

    static final class Job {
        int wordId, opType, source;
        String fileKey, email, showName, html;
        User owner;
        List<String> items;
        Map<String, String> marks = new HashMap<>();
    }

    static final class Plan {
        long id, lastWordId;
        int state = 1;
        User owner;
        LocalDate date;
        List<String> items;
    }

    static final class Order {
        String tradeNo, method;
        String[] product;
        User owner;
        boolean paid;
    }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final String base;
    final Map<String, User> tokens = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>(), pendingWechat = new HashMap<>(), mails = new HashMap<>();
    final Map<Integer, Problem> problems = new LinkedHashMap<>();
    final Map<Integer, Image> images = new HashMap<>();
    final Map<Integer, Job> jobs = new LinkedHashMap<>();
    final Map<Long, Plan> plans = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, double[]> bankSignatures = new HashMap<>();
    private int userSeq, problemSeq, imageSeq, tagSeq, wordSeq = 1000, orderSeq = 10000, courseSeq;
    private long planSeq;

    interface Op {
        Object run(Call c);
    }

    private final Map<String, Op> ops = new HashMap<>();

    NoteBackend(String base) {
        this.base = base;
        for (String[] q : NoteData.BANK) {
            bankSignatures.put(Integer.valueOf(q[0]), Pictures.signature(Pictures.bankImage(Integer.parseInt(q[0]))));
        }
        register();
    }

    /** One request: its param object and the helpers that read it. */
    final class Call {
        final JsonObject p;

        Call(JsonObject p) {
            this.p = p;
        }

        String s(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(BAD_PARAM, "缺少参数：" + key);
            return v.trim();
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "参数格式不正确：" + key);
            }
        }

        boolean b(String key) {
            String v = s(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        User userOrNull() {
            String t = s("loginToken");
            return t == null ? null : tokens.get(t);
        }

        User user() {
            User u = userOrNull();
            if (u == null) throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            return u;
        }
    }

    // ---------------------------------------------------------------- entry points

    JsonObject handle(String service, JsonObject param) {
        Op op = service == null ? null : ops.get(service);
        if (op == null) return failure(UNKNOWN, "服务未定义[" + service + "]");
        try {
            Object content = op.run(new Call(param));
            JsonElement tree = content == null ? null : content instanceof JsonElement ? (JsonElement) content : gson.toJsonTree(content);
            JsonObject env = success(tree);
            if (service.endsWith(".mainPage")) {
                // Stack A reads HomeModel from the top level, Stack B from content: send both.
                for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) env.add(e.getKey(), e.getValue());
            }
            return env;
        } catch (Fail f) {
            return failure(f.code, f.getMessage());
        }
    }

    static JsonObject failure(String code, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("success", false);
        env.addProperty("errCode", code);
        env.addProperty("errMsg", msg);
        return env;
    }

    /** /api/img.do and /api/imgAndMatch.do. */
    JsonObject upload(String token, byte[] bytes, boolean match) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) return failure(NOT_LOGGED_IN, "登录已失效，请重新登录");
        BufferedImage pic = bytes == null ? null : Pictures.read(bytes);
        if (pic == null) return failure(BAD_PARAM, "图片格式不正确");
        Image img = new Image();
        img.owner = u;
        img.bytes = bytes;
        img.width = pic.getWidth();
        img.height = pic.getHeight();
        int id = ++imageSeq;
        images.put(id, img);
        JsonObject content = o("imgUrl", base + "/files/img/" + id + ".jpg");
        double[] sig = match ? Pictures.signature(pic) : null;
        if (sig != null) {
            // The bank question whose picture correlates best with the photo, if at least 0.8.
            int best = -1;
            double bestScore = 0.8;
            for (Map.Entry<Integer, double[]> e : bankSignatures.entrySet()) {
                double score = Pictures.correlation(sig, e.getValue());
                if (score > bestScore) {
                    bestScore = score;
                    best = e.getKey();
                }
            }
            if (best > 0) {
                String[] q = bank(best);
                content.add("matchedQuestion", o("questionId", best, "question", q[5], "answer", q[6], "analyze", q[7],
                        "courseType", q[1], "diff", q[4],
                        "knowledges", list(o("knowledgeId", Integer.valueOf(q[2]), "knowledgeValue", q[3]))));
            }
        }
        return success(content);
    }

    private static JsonObject success(JsonElement content) {
        JsonObject env = new JsonObject();
        env.addProperty("success", true);
        env.addProperty("errCode", "0");
        env.addProperty("errMsg", "操作成功");
        if (content != null) env.add("content", content);
        return env;
    }

    // ---------------------------------------------------------------- operations

    private void op(String name, Op op) {
        ops.put(PREFIX + name, op);
    }

    private void register() {
        // ---- bootstrap and config
        op("bind.channel", c -> {
            User u = c.userOrNull();
            return o("channelCode", u == null ? NoteData.CHANNELS[0][0] : u.channel);
        });
        op("appconfig.query", c -> o("configVersion", CONFIG_VERSION, "page-vip", base + "/h5/vip.html", "https", false,
                "https_h5", false, "print_packages", "cn.wps,com.microsoft", "host_white_list", "127.0.0.1,localhost",
                "settings.matchProblem", true, "settings.adjustSkew", true, "settings.skew.angle", 15,
                "problem.html.template", "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width\"></head><body>$content</body></html>"));
        op("mainPage", this::home);

        // ---- sign-in and account
        op("msgCode", c -> {
            String mobile = c.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Fail(BAD_PARAM, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000), "0"});
            lastSms.put(mobile, code);
            // The code is only printed and kept in sms and lastSms. No text message is sent, where
            // a live sign-in service texts it to the mobile number.
            System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
            return null;
        });
        op("checkCode", c -> {
            String mobile = c.need("mobile");
            checkSms(mobile, c.need("msgCode"));
            User u = byMobile(mobile);
            if (u != null) u.verifiedAt = System.currentTimeMillis();
            return null;
        });
        op("loginandreg.mobile", c -> {
            String mobile = c.need("mobile");
            checkSms(mobile, c.need("msgCode"));
            User u = byMobile(mobile);
            boolean newReg = u == null;
            if (newReg) u = newUser(mobile);
            return o("newReg", newReg, "loginToken", issueToken(u));
        });
        op("wechatlogin", c -> {
            // Each distinct code is one WeChat account. A known account signs in; a new one must
            // give a mobile number through loginandbind.mobile with the cookieKey answered here.
            String openid = c.need("code");
            for (User u : users) {
                if (openid.equals(u.openid)) return o("needMobile", false, "loginToken", issueToken(u), "cookieKey", "");
            }
            String cookieKey = hex(16);
            pendingWechat.put(cookieKey, openid);
            return o("needMobile", true, "cookieKey", cookieKey);
        });
        op("loginandbind.mobile", c -> {
            String mobile = c.need("mobile"), code = c.need("msgCode"), cookieKey = c.need("cookieKey");
            String openid = pendingWechat.get(cookieKey);
            if (openid == null) throw new Fail(NOT_FOUND, "微信登录已失效，请重新登录");
            User u = byMobile(mobile);
            if (u != null && u.openid != null && !u.openid.equals(openid)) throw new Fail(REFUSED, "该手机号已绑定其他微信");
            checkSms(mobile, code);
            boolean newReg = u == null;
            if (newReg) u = newUser(mobile);
            u.openid = openid;
            pendingWechat.remove(cookieKey);
            return o("newReg", newReg, "loginToken", issueToken(u));
        });
        op("user.bind.wechat", c -> {
            User u = c.user();
            // As in wechatlogin, the code is taken as the openid without an exchange with WeChat.
            String openid = c.need("code");
            if (u.openid != null) throw new Fail(REFUSED, "已绑定微信");
            for (User other : users) {
                if (openid.equals(other.openid)) throw new Fail(REFUSED, "该微信已绑定其他账号");
            }
            u.openid = openid;
            return o("wechatBinded", true);
        });
        op("update.password", c -> {
            User u = c.user();
            String password = c.need("password");
            if (System.currentTimeMillis() - u.verifiedAt > 10 * 60_000) throw new Fail(BAD_CODE, "请先验证手机号");
            u.passwordHash = sha256(u.mobile + ":" + password);
            u.verifiedAt = 0;
            return null;
        });
        op("update.userName", c -> {
            c.user().userName = c.need("userName");
            return null;
        });

        // ---- profile
        op("update.grade", c -> {
            User u = c.user();
            int grade = c.i("grade", -1);
            if (!(grade >= 1 && grade <= 29 || grade == 100)) throw new Fail(BAD_PARAM, "年级不正确");
            u.grade = grade;
            return true;
        });
        op("problem.countByGrade", c -> {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (Problem p : mine(c.user())) counts.merge(p.grade, 1, Integer::sum);
            JsonArray a = new JsonArray();
            counts.forEach((g, n) -> a.add(o("grade", g, "problemSize", n)));
            return a;
        });
        op("query.prov", c -> {
            c.user();
            JsonArray a = new JsonArray();
            for (String[] p : NoteData.PROVINCES) a.add(o("provId", p[0], "provName", p[1]));
            return o("provs", a);
        });
        op("update.prov", c -> {
            User u = c.user();
            String id = c.need("provId");
            if (NoteData.row(NoteData.PROVINCES, id) == null) throw new Fail(NOT_FOUND, "省份不存在");
            u.provId = id;
            return null;
        });
        op("save.pushid", c -> {
            c.user().pushId = c.need("clientId");
            return null;
        });
        op("feedback", c -> {
            c.user().feedback.add(c.need("suggestion"));
            return null;
        });
        op("settings.query", c -> settings(c.user()));
        op("settings.submit", c -> {
            User u = c.user();
            JsonElement e = c.p.get("settings");
            JsonObject s = e != null && e.isJsonObject() ? e.getAsJsonObject() : new Call(parse(c.s("settings"))).p;
            Call sc = new Call(s);
            if (s.has("matchProblem")) u.matchProblem = sc.b("matchProblem");
            if (s.has("adjustSkew")) u.adjustSkew = sc.b("adjustSkew");
            return settings(u);
        });

        // ---- courses
        op("coursetype.query", c -> courses(c.user()));
        op("coursetype.add", c -> {
            User u = c.user();
            String name = c.need("courseTypeChinese");
            if (allCourses(u).containsValue(name)) throw new Fail(REFUSED, "科目已存在");
            String id = "custom" + (++courseSeq);
            u.customCourses.put(id, name);
            u.chosen.add(id);
            return courses(u);
        });
        op("coursetype.update", c -> {
            User u = c.user();
            String id = c.need("courseType"), name = c.need("courseTypeChinese");
            if (!u.customCourses.containsKey(id)) throw new Fail(REFUSED, allCourses(u).containsKey(id) ? "系统科目不可编辑" : "科目不存在");
            if (allCourses(u).containsValue(name) && !name.equals(u.customCourses.get(id))) throw new Fail(REFUSED, "科目已存在");
            u.customCourses.put(id, name);
            return courses(u);
        });
        op("coursetype.delete", c -> {
            User u = c.user();
            String id = c.need("courseType");
            if (!allCourses(u).containsKey(id)) throw new Fail(NOT_FOUND, "科目不存在");
            if (!u.customCourses.containsKey(id)) throw new Fail(REFUSED, "系统科目不可删除");
            final String course = id;
            if (mine(u).stream().anyMatch(p -> p.courseType.equals(course))) throw new Fail(REFUSED, "该科目下还有错题，不能删除");
            u.customCourses.remove(id);
            u.chosen.remove(id);
            u.groups.remove(id);
            return courses(u);
        });
        op("coursetype.saveconfig", c -> {
            User u = c.user();
            JsonElement e = c.p.get("courseTypes");
            List<String> list = new ArrayList<>();
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
            } else if (e != null && !e.isJsonNull()) {
                list.addAll(split(e.getAsString()));
            }
            Map<String, String> all = allCourses(u);
            List<String> chosen = new ArrayList<>();
            for (String id : list) {
                if (!all.containsKey(id)) throw new Fail(NOT_FOUND, "科目不存在：" + id);
                if (!chosen.contains(id)) chosen.add(id);
            }
            u.chosen = chosen;
            return courses(u);
        });

        // ---- tags
        op("query.all.problemtags", c -> {
            User u = c.user();
            Set<String> ids = new LinkedHashSet<>(u.chosen);
            for (Problem p : mine(u)) ids.add(p.courseType);
            Map<String, String> all = allCourses(u);
            JsonArray a = new JsonArray();
            for (String id : ids) {
                if (all.containsKey(id)) a.add(o("courseType", id, "courseTypeChinese", all.get(id), "problemTagsVo", tagModel(u, id, false)));
            }
            return o("tagList", a);
        });
        op("query.problemtags", c -> {
            User u = c.user();
            return tagModel(u, course(u, c.need("courseType")), c.b("isQuery"));
        });
        op("add.problemtags", c -> {
            User u = c.user();
            String course = course(u, c.need("courseType")), name = c.need("name"), value = c.need("value");
            List<Group> groups = groups(u, course);
            Group g = groups.get(groups.size() - 1);
            for (Group x : groups) {
                if (!x.custom && x.name.equals(name)) g = x;
            }
            for (Tag t : g.tags) {
                if (t.value.equals(value)) throw new Fail(REFUSED, "标签已存在");
            }
            g.tags.add(tag(value, false));
            return tagModel(u, course, false);
        });
        op("update.problemtags", c -> {
            User u = c.user();
            Object[] found = findTag(u, c.need("tagId"));
            Tag t = (Tag) found[2];
            String value = c.need("tagValue");
            if (t.system) throw new Fail(REFUSED, "系统标签不可修改");
            for (Tag x : ((Group) found[1]).tags) {
                if (x != t && x.value.equals(value)) throw new Fail(REFUSED, "标签已存在");
            }
            t.value = value;
            return tagModel(u, (String) found[0], false);
        });
        op("delete.problemtags", c -> {
            User u = c.user();
            Object[] found = findTag(u, c.need("tagId"));
            Group g = (Group) found[1];
            Tag t = (Tag) found[2];
            if (t.system) throw new Fail(REFUSED, "系统标签不可删除");
            if (!g.custom && g.tags.size() == 1) throw new Fail(REFUSED, "至少保留一个标签");
            g.tags.remove(t);
            for (Problem p : mine(u)) p.tags.remove(t.id);
            return tagModel(u, (String) found[0], false);
        });

        // ---- problems
        op("submit.problem", c -> {
            User u = c.user();
            Problem p = new Problem();
            p.owner = u;
            p.courseType = course(u, c.need("courseType"));
            applyFields(u, p, c);
            if (p.img.isEmpty() && p.orig.isEmpty()) throw new Fail(BAD_PARAM, "请先添加题目图片");
            String match = c.s("matchQuestionId");
            if (match != null && bank(parseInt(match)) != null) {
                linkBank(p, parseInt(match));
                p.matchRepo = true;
            }
            p.id = ++problemSeq;
            p.created = LocalDate.now();
            p.grade = u.grade;
            problems.put(p.id, p);
            return null;
        });
        op("update.problem", c -> {
            User u = c.user();
            Problem p = ownProblem(u, c.need("problemId"));
            if (c.s("courseType") != null) p.courseType = course(u, c.s("courseType"));
            applyFields(u, p, c);
            Integer qid = c.s("questionId") == null ? null : c.i("questionId", 0);
            if (c.b("useQuestionRepo") && qid != null && bank(qid) != null) {
                linkBank(p, qid);
                p.matchRepo = true;
            } else if ("photo".equals(p.type) && c.p.has("useQuestionRepo")) {
                p.useRepo = false;
                p.question = p.answer = null;
            }
            return problemJson(p, null);
        });
        op("query.problem", c -> {
            User u = c.user();
            String course = c.need("courseType");
            List<Problem> list = filter(u, course, c);
            int size = Math.max(1, c.i("size", 10)), number = Math.max(1, c.i("number", 1));
            Map<LocalDate, Long> perDay = list.stream().collect(Collectors.groupingBy(p -> p.created, Collectors.counting()));
            JsonArray page = new JsonArray();
            for (int i = (number - 1) * size; i < Math.min(list.size(), number * size); i++) page.add(problemJson(list.get(i), perDay));
            return o("problemList", page, "hasNext", number * size < list.size(), "total", list.size(), "autoStep", 5,
                    "number", String.valueOf(number), "courseType", course, "chapters", chapters(u, course));
        });
        op("query.problemById", c -> problemJson(ownProblem(c.user(), c.need("problemId")), null));
        op("delete.problem", c -> {
            User u = c.user();
            for (String id : split(c.need("problemIds"))) {
                Problem p = problems.get(parseInt(id));
                if (p != null && p.owner == u) problems.remove(p.id);
            }
            return null;
        });
        op("query.fullChoseIds", c -> {
            User u = c.user();
            return o("ids", filter(u, c.need("courseType"), c).stream().map(p -> String.valueOf(p.id)).collect(Collectors.joining(",")));
        });

        // ---- similar questions (question bank)
        op("query.similar", c -> {
            Problem p = ownProblem(c.user(), c.need("problemId"));
            List<Integer> pool = similarPool(p);
            p.shownSimilar = new ArrayList<>(pool.subList(0, Math.min(3, pool.size())));
            JsonArray a = new JsonArray();
            for (int bid : p.shownSimilar) a.add(similarJson(p, bid));
            return o("questions", a);
        });
        op("change.similar", c -> {
            // The app sends the source problem under problemId and the similar id under questionId.
            Problem p = ownProblem(c.user(), c.need("problemId"));
            int[] sid = parseSimilar(c.need("questionId"));
            int at = sid == null ? -1 : p.shownSimilar.indexOf(sid[1]);
            if (at < 0) throw new Fail(NOT_FOUND, "类题不存在");
            for (int bid : similarPool(p)) {
                if (!p.shownSimilar.contains(bid)) {
                    p.shownSimilar.set(at, bid);
                    return similarJson(p, bid);
                }
            }
            throw new Fail(NOT_FOUND, "没有更多类题了");
        });

        // ---- printing and correction
        op("print.query.config", c -> {
            User u = c.user();
            JsonArray a = new JsonArray();
            for (String[] opt : NoteData.PRINT_OPTIONS) {
                JsonArray values = new JsonArray();
                for (int i = 3; i < opt.length; i++) {
                    String[] v = opt[i].split(":");
                    values.add(o("value", v[1], "detailId", Integer.valueOf(v[0]), "chosen", chosen(u.printChoice, v)));
                }
                a.add(o("name", opt[1], "multipleChoices", Integer.valueOf(opt[2]), "latitudeId", Integer.valueOf(opt[0]),
                        "printConfigValues", values));
            }
            return o("printConfigs", a);
        });
        op("print.save.config", c -> {
            User u = c.user();
            JsonElement e = c.p.get("printConfigList");
            JsonArray list = e != null && e.isJsonArray() ? e.getAsJsonArray() : parseArray(c.need("printConfigList"));
            Map<Integer, Integer> choice = new HashMap<>(u.printChoice);
            for (JsonElement x : list) {
                JsonArray values = x.getAsJsonObject().getAsJsonArray("printConfigValues");
                for (JsonElement v : values == null ? new JsonArray() : values) {
                    Call vc = new Call(v.getAsJsonObject());
                    int id = vc.i("detailId", 0);
                    for (String[] opt : NoteData.PRINT_OPTIONS) {
                        for (int i = 3; i < opt.length; i++) {
                            if (opt[i].startsWith(id + ":")) choice.put(id, vc.i("chosen", 0) == 1 ? 1 : 0);
                        }
                    }
                }
            }
            for (String[] opt : NoteData.PRINT_OPTIONS) {
                int n = 0;
                for (int i = 3; i < opt.length; i++) n += chosen(choice, opt[i].split(":"));
                if ("0".equals(opt[2]) && n != 1) throw new Fail(BAD_PARAM, opt[1] + "只能选择一项");
            }
            u.printChoice = choice;
            return null;
        });
        op("print.problem", c -> {
            User u = c.user();
            int opType = c.i("opType", 2);
            String email = c.s("email");
            if (opType == 1) {
                if (!vip(u)) throw new Fail(PAYWALL, "开通会员后可将错题发送到邮箱");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(BAD_PARAM, "邮箱格式不正确");
            }
            Job j = print(u, printable(u, c.need("problemIds")), opType, c.i("source", 1), email);
            return printJson(j);
        });
        op("auto.problem", c -> {
            User u = c.user();
            int n = c.i("randomSize", 0);
            if (n <= 0) throw new Fail(BAD_PARAM, "请选择题目数量");
            List<Problem> list = new ArrayList<>(filter(u, c.need("courseType"), c));
            if (list.isEmpty()) throw new Fail(NOT_FOUND, "没有符合条件的错题");
            Collections.shuffle(list, random);
            List<String> items = list.subList(0, Math.min(n, list.size())).stream().map(p -> String.valueOf(p.id)).collect(Collectors.toList());
            return printJson(print(u, items, 2, 1, null));
        });
        op("print.queryFinish", c -> {
            Job j = ownJob(c.user(), c.need("fileKey"));
            return o("finish", true, "wordUrl", docUrl(j));
        });
        op("query.correct", c -> {
            User u = c.user();
            Job j = ownJob(u, c.need("cuotibenId"));
            JsonArray a = new JsonArray();
            String course = null;
            for (String item : j.items) {
                JsonObject e = itemJson(u, item);
                if (e == null) continue;
                if (course == null) course = e.get("courseType").getAsString();
                if (item.startsWith("similar")) {
                    e.addProperty("master", j.marks.containsKey(item));
                } else if (j.marks.containsKey(item)) {
                    e.addProperty("master_390", j.marks.get(item));
                }
                a.add(e);
            }
            return o("problemList", a, "courseType", course);
        });
        op("submit.correct", c -> {
            User u = c.user();
            Job j = ownJob(u, c.need("cuotibenId"));
            JsonElement e = c.p.get("correctResult_390");
            JsonObject result = e != null && e.isJsonObject() ? e.getAsJsonObject() : parse(c.need("correctResult_390"));
            for (Map.Entry<String, JsonElement> r : result.entrySet()) {
                String id = r.getKey().trim(), mark = r.getValue().isJsonNull() ? null : r.getValue().getAsString();
                if (!j.items.contains(id) || mark == null) continue;
                int[] sid = parseSimilar(id);
                if (sid != null) {
                    if ("true".equals(mark) && !j.marks.containsKey(id)) addBankProblem(u, sid[1]);
                    j.marks.put(id, mark);
                    continue;
                }
                Problem p = problems.get(parseInt(id));
                if (p == null || p.owner != u || !("true".equals(mark) || "false".equals(mark))) continue;
                // Each problem of a paper counts once, at its first mark; later submissions only
                // change the stored mark.
                if (!j.marks.containsKey(id)) {
                    if ("true".equals(mark)) {
                        p.rightTimes++;
                        p.wrongTimes = 0;
                    } else {
                        p.wrongTimes++;
                        p.rightTimes = 0;
                    }
                }
                j.marks.put(id, mark);
            }
            return null;
        });

        // ---- review plans, sign-in, statistics
        op("problem.reviewPlan.setting.query", c -> {
            User u = c.user();
            JsonArray options = new JsonArray();
            for (int d = 1; d <= 7; d++) options.add(o("value", d, "displayName", WEEKDAYS[d - 1], "checked", u.weekdays.contains(d)));
            return o("footerCardTitle", "复习任务说明", "footerCardBody", "在选定的日子里，按掌握程度从你的错题中挑选题目生成复习任务。",
                    "inputs", list(
                            o("name", "planTimeByWeek", "label", "复习时间", "type", "BUTTON_CHECKBOX", "selectLimit", 7, "options", options),
                            o("name", "problemSize", "label", "每次题量", "value", u.planSize),
                            o("name", "enableRemind", "label", "任务提醒", "type", "OPEN_CLOSE_SWITCH",
                                    "openOption", o("displayName", "开启", "value", true, "checked", u.remind),
                                    "closeOption", o("displayName", "关闭", "value", false, "checked", !u.remind))));
        });
        op("problem.reviewPlan.setting.save", c -> {
            User u = c.user();
            List<Integer> days = new ArrayList<>();
            for (String d : split(c.need("planTimeByWeek"))) {
                int day = parseInt(d);
                if (day < 1 || day > 7) throw new Fail(BAD_PARAM, "复习时间不正确");
                if (!days.contains(day)) days.add(day);
            }
            int size = c.i("problemSize", 0);
            if (size < 1) throw new Fail(BAD_PARAM, "每次题量至少为 1");
            Collections.sort(days);
            u.weekdays = days;
            u.planSize = size;
            u.remind = c.b("enableRemind");
            return true;
        });
        op("problem.reviewPlan.pageList", c -> {
            User u = c.user();
            planToday(u);
            List<Plan> list = plans.values().stream().filter(p -> p.owner == u)
                    .sorted(Comparator.comparing((Plan p) -> p.date).thenComparing(p -> p.id).reversed()).collect(Collectors.toList());
            int size = Math.max(1, c.i("pageSize", 10)), number = Math.max(1, c.i("pageNo", 1));
            JsonArray a = new JsonArray();
            for (int i = (number - 1) * size; i < Math.min(list.size(), number * size); i++) {
                Plan p = list.get(i);
                List<String> items = alive(u, p.items);
                long similar = items.stream().filter(s -> s.startsWith("similar")).count();
                a.add(o("id", p.id, "planDate", p.date.toString(), "totalSize", items.size(), "problemSize", items.size() - similar,
                        "similarQuestionSize", similar, "state", p.state, "lastProblemWordId", p.lastWordId));
            }
            return o("number", number, "size", size, "hasNext", number * size < list.size(), "problemReviewPlans", a);
        });
        op("problem.reviewPlan.detail", c -> {
            User u = c.user();
            Plan p = ownPlan(u, c.need("problemReviewPlanId"));
            JsonArray a = new JsonArray();
            for (String item : alive(u, p.items)) a.add(itemJson(u, item));
            return o("problemList", a, "size", a.size(), "number", 1, "hasNext", false, "autoStep", 5, "total", a.size());
        });
        op("problem.reviewPlan.updateState", c -> {
            User u = c.user();
            Plan p = ownPlan(u, c.need("problemReviewPlanId"));
            int state = c.i("state", 0);
            if (state == 2 && p.state <= 2) {
                p.lastWordId = ownJob(u, c.need("downloadWordId")).wordId;
            } else if (!(state == 3 && p.state >= 2)) {
                throw new Fail(REFUSED, "复习任务状态不正确");
            }
            p.state = state;
            return true;
        });
        op("problem.reviewPlan.delete", c -> {
            User u = c.user();
            Plan p = ownPlan(u, c.need("problemReviewPlanId"));
            if (p.state != 3) throw new Fail(REFUSED, "批改完成后才能删除");
            plans.remove(p.id);
            return true;
        });
        op("problem.countByMaster", c -> {
            int[] n = new int[5];
            // QueryProblemsCountModel: master1 fully mastered .. master4 not reviewed.
            for (Problem p : mine(c.user())) n[5 - level(p)]++;
            return o("master1Size", n[1], "master2Size", n[2], "master3Size", n[3], "master4Size", n[4]);
        });
        op("user.signin.submit", c -> {
            User u = c.user();
            u.signins.add(LocalDate.now());
            return o("signinTimes", u.signins.size(), "success", true);
        });
        op("user.signin.query", c -> c.user().signins.size());

        // ---- teachers and coursewares
        op("listteacher", c -> {
            JsonArray a = new JsonArray();
            for (String id : c.user().teachers) {
                String[] t = NoteData.row(NoteData.TEACHERS, id);
                a.add(o("teacherId", t[0], "subjectNick", t[1], "teacherNick", t[2]));
            }
            return o("teachers", a);
        });
        op("bindteacher", c -> {
            User u = c.user();
            String id = c.need("mobile");
            if (NoteData.row(NoteData.TEACHERS, id) == null) throw new Fail(NOT_FOUND, "教师不存在");
            if (u.teachers.contains(id)) throw new Fail(REFUSED, "已绑定该老师");
            u.teachers.add(id);
            return null;
        });
        op("unbindteacher", c -> {
            if (!c.user().teachers.remove(c.need("teacherId"))) throw new Fail(NOT_FOUND, "未绑定该老师");
            return null;
        });
        op("scancourseware", c -> {
            c.user();
            String[] cw = NoteData.row(NoteData.COURSEWARES, c.need("coursewareId"));
            if (cw == null) throw new Fail(NOT_FOUND, "课件不存在");
            JsonArray a = new JsonArray();
            for (String id : split(cw[4])) a.add(o("questionId", parseInt(id), "question", bank(parseInt(id))[5]));
            return o("coursewareName", cw[1], "schoolLevel", cw[2], "subjectName", cw[3], "questionList", a);
        });
        op("submitproblemids", c -> {
            User u = c.user();
            int added = 0;
            for (String id : split(c.need("problemids"))) {
                if (bank(parseInt(id)) != null) {
                    addBankProblem(u, parseInt(id));
                    added++;
                }
            }
            if (added == 0) throw new Fail(NOT_FOUND, "题目不存在");
            return null;
        });

        // ---- licence, channel and orders: activation always refused, orders stay unpaid
        op("authcode.channel", c -> {
            User u = c.user();
            String[] ch = channel(c.s("channelCode") != null ? c.s("channelCode") : u.channel);
            return o("link", ch[2], "contactPeople", ch[3], "contactChannel", ch[4]);
        });
        op("valid.authCode", c -> {
            User u = c.user();
            c.need("authCode");
            u.authCodeTries++;
            throw new Fail(REFUSED, "激活码无效");
        });
        op("authcode.price", c -> {
            User u = c.user();
            String[] ch = channel(c.s("channelCode") != null ? c.s("channelCode") : u.channel);
            JsonArray pairs = new JsonArray();
            for (String[] p : NoteData.PRODUCTS) pairs.add(o("product", p[1], "price", p[2]));
            String[] year = NoteData.PRODUCTS[NoteData.PRODUCTS.length - 1];
            return o("leftDays", leftDays(u), "pricePairs", pairs, "channelName", ch[1], "channelCode", ch[0],
                    "contactChannel", ch[4], "contactPeople", ch[3], "authCodeTime", Integer.valueOf(year[3]),
                    "authCodePrice", Float.valueOf(year[2]));
        });
        op("buy.authCode", c -> {
            // Native screen: money = price, product = name, paymethod = alipay|wxpay. The H5 bridge
            // sends goodId and salesPlanId as money and product, so both are looked up.
            User u = c.user();
            List<String> given = Arrays.asList(c.s("money"), c.s("product"), c.s("paymethod"));
            String[] product = null;
            for (String[] p : NoteData.PRODUCTS) {
                if (given.contains(p[0]) || given.contains(p[1])) product = p;
            }
            if (product == null) throw new Fail(NOT_FOUND, "商品不存在");
            Order order = new Order();
            order.tradeNo = "T" + (++orderSeq);
            order.owner = u;
            order.product = product;
            order.method = "wxpay".equals(c.s("paymethod")) ? "wxpay" : "alipay";
            orders.put(order.tradeNo, order);
            System.out.println("[stand-in server] order " + order.tradeNo + " (" + product[1] + ", " + product[2]
                    + ") for " + u.mobile + " created, unpaid");
            // payinfo carries no app id or signature, and wxpayPrepayId is only the trade number,
            // not a prepay id issued by WeChat Pay. So neither the Alipay nor the WeChat Pay app
            // SDK can complete a payment with these fields.
            return o("tradeNo", order.tradeNo, "paymethod", order.method,
                    "payinfo", "out_trade_no=" + order.tradeNo + "&total_amount=" + product[2] + "&subject=" + enc(product[1]),
                    "wxpayPrepayId", order.tradeNo, "wxpayPackageValue", "Sign=WXPay", "wxpayNonceStr", hex(8),
                    "wxpayTimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        });

        // ---- screens the live app does not open (kept for their callers)
        op("journal.header", c -> {
            User u = c.user();
            JsonArray tabs = new JsonArray(), grades = new JsonArray(), editions = new JsonArray();
            tabs.add(o("name", "推荐", "value", "recommend", "checked", false));
            Map<String, String> all = allCourses(u);
            for (String id : u.chosen) tabs.add(o("name", all.get(id), "value", id, "checked", tabs.size() == 1));
            String[][] levels = {{"小学", "PRIMARY"}, {"初中", "JUNIOR"}, {"高中", "HIGH"}};
            for (String[] l : levels) grades.add(o("name", l[0], "value", l[1], "checked", l[1].equals(NoteData.schoolLevel(u.grade))));
            editions.add(o("name", "通用版", "value", "common", "checked", true));
            return o("tabs", tabs, "grades", grades, "editions", editions);
        });
        op("suggest.matchproblem", c -> {
            User u = c.user();
            if (u.matchProblem) return o();
            return o("nextAction", o("title", "拍题匹配", "content", "开启拍题匹配后，拍照时会在题库中查找原题。", "style", 0,
                    "buttons", list(o("title", "知道了"))));
        });
    }

    // ---------------------------------------------------------------- home page

    private Object home(Call c) {
        User u = c.userOrNull();
        JsonObject h = o("isLogin", u != null, "authState", u != null && vip(u) ? 1 : 0, "leftDays", u == null ? 0 : leftDays(u),
                "showPayEntrance", false, "imgMaxSize", 1024, "problemMatchPre", u != null && u.matchProblem,
                "vipTip", "开通会员可查看类题详情", "notVipPrintTip", "开通会员后可将错题发送到邮箱", "reachLimitTip", "开通会员后可查看类题的题目和答案",
                "suggestionTip", "你的意见会帮助我们改进错题本，我们会认真阅读每一条。", "qqAndroidKey", "note-users-group",
                "qunTip", "加入错题本用户QQ群",
                "shareTitle", "我的错题本", "shareDescription", "拍照整理错题，打印复习",
                "shareUrl", base + "/h5/share.html", "shareImage", base + "/files/ui/share.png");
        JsonArray courses = new JsonArray();
        if (u != null) {
            String[] ch = channel(u.channel);
            String[] prov = u.provId == null ? null : NoteData.row(NoteData.PROVINCES, u.provId);
            h.addProperty("userName", u.userName);
            h.addProperty("grade", u.grade);
            h.addProperty("schoolLevel", NoteData.schoolLevel(u.grade));
            h.addProperty("provName", prov == null ? "" : prov[1]);
            h.addProperty("wechatBinded", u.openid != null);
            h.addProperty("channelCode", ch[0]);
            h.addProperty("channelName", ch[1]);
            h.addProperty("channelLink", ch[2]);
            if (u.thirdToken == null) u.thirdToken = hex(16);
            h.addProperty("thirdUid", "note" + u.id);
            h.addProperty("thirdToken", u.thirdToken);
        }
        // A guest sees the default courses, none with problems; the app sends a tap on one to login.
        User cu = u == null ? new User() : u;
        Map<String, String> all = allCourses(cu);
        for (String id : cu.chosen) {
            long n = mine(cu).stream().filter(p -> p.courseType.equals(id)).count();
            courses.add(o("courseType", id, "courseTypeChinese", all.get(id), "problemSum", n, "needClassify", classified(cu, id),
                    "system", !cu.customCourses.containsKey(id)));
        }
        h.add("courseDefList", courses);
        JsonArray banners = list(button("复习任务", "banner-review", "reviewtask"), button("扫一扫", "banner-scan", "scanner"));
        if (u != null && !vip(u)) banners.add(button("开通会员", "banner-vip", "vip"));
        h.add("banners", banners);
        h.add("bottomLeftBtn", button("我的", "btn-mine", "mine"));
        long open = u == null ? 0 : plans.values().stream().filter(p -> p.owner == u && p.state < 3).count();
        h.add("bottomRightBtn", button(open > 0 ? "复习任务(" + open + ")" : "复习任务", "btn-review", "reviewtask"));
        // Ads come from the user's state; each is shown once: the app echoes the last shown adsId.
        if (u != null) {
            if (c.s("adsId") != null) u.seenAds.addAll(split(c.s("adsId")));
            List<String[]> ads = new ArrayList<>();
            if (u.teachers.isEmpty()) ads.add(new String[]{"ad-teacher", "binding", "绑定老师"});
            if (u.printChoice.isEmpty()) ads.add(new String[]{"ad-print", "printsettings", "打印设置"});
            if (!vip(u)) ads.add(new String[]{"ad-vip", "vip", "开通会员"});
            for (String[] ad : ads) {
                if (u.seenAds.contains(ad[0])) continue;
                JsonObject close = o("image", base + "/files/ui/btn-close.png");
                h.add("mainAds", o("adsId", ad[0], "dialog", o("buttons", list(button(ad[2], ad[0], ad[1]), close))));
                break;
            }
        }
        return h;
    }

    private JsonObject button(String title, String image, String page) {
        return o("title", title, "image", base + "/files/ui/" + image + ".png",
                "action", o("type", "page", "needLogin", true, "page", o("type", page, "title", title)));
    }

    private JsonObject settings(User u) {
        return o("matchProblem", u.matchProblem, "adjustSkew", u.adjustSkew);
    }

    // ---------------------------------------------------------------- users

    private User byMobile(String mobile) {
        for (User u : users) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = ++userSeq;
        u.mobile = mobile;
        users.add(u);
        return u;
    }

    String issueToken(User u) {
        String t = hex(16);
        tokens.put(t, u);
        return t;
    }

    /** Signs a test user in without SMS (test hook). */
    String signIn(String mobile) {
        User u = byMobile(mobile);
        return issueToken(u == null ? newUser(mobile) : u);
    }

    private void checkSms(String mobile, String code) {
        String[] s = sms.get(mobile);
        if (s == null || Long.parseLong(s[1]) < System.currentTimeMillis()) throw new Fail(BAD_CODE, "验证码已失效，请重新获取");
        if (!s[0].equals(code.trim())) {
            s[2] = String.valueOf(Integer.parseInt(s[2]) + 1);
            if (Integer.parseInt(s[2]) >= 5) sms.remove(mobile);
            throw new Fail(BAD_CODE, "验证码错误");
        }
        sms.remove(mobile);
    }

    boolean vip(User u) {
        return u.vipUntil != null && !LocalDate.now().isAfter(u.vipUntil);
    }

    private int leftDays(User u) {
        return vip(u) ? (int) ChronoUnit.DAYS.between(LocalDate.now(), u.vipUntil) + 1 : 0;
    }

    /** Marks an order paid and extends the buyer's VIP (test hook; nothing else pays). */
    boolean markPaid(String tradeNo) {
        Order order = orders.get(tradeNo);
        if (order == null || order.paid) return false;
        order.paid = true;
        User u = order.owner;
        LocalDate from = vip(u) ? u.vipUntil : LocalDate.now().minusDays(1);
        u.vipUntil = from.plusDays(Integer.parseInt(order.product[3]));
        System.out.println("[stand-in server] order " + tradeNo + " marked paid by the test");
        return true;
    }

    String lastOrderNo(String mobile) {
        String last = null;
        for (Order o : orders.values()) if (o.owner.mobile.equals(mobile)) last = o.tradeNo;
        return last;
    }

    private static String[] channel(String code) {
        String[] ch = NoteData.row(NoteData.CHANNELS, code);
        return ch == null ? NoteData.CHANNELS[0] : ch;
    }

    // ---------------------------------------------------------------- courses and tags

    private Map<String, String> allCourses(User u) {
        Map<String, String> m = NoteData.courseNames();
        m.putAll(u.customCourses);
        return m;
    }

    private String course(User u, String id) {
        if (!allCourses(u).containsKey(id)) throw new Fail(NOT_FOUND, "科目不存在");
        return id;
    }

    private JsonObject courses(User u) {
        Map<String, String> all = allCourses(u);
        JsonArray allA = new JsonArray(), chosenA = new JsonArray();
        for (Map.Entry<String, String> e : all.entrySet()) allA.add(courseJson(u, e.getKey(), e.getValue()));
        for (String id : u.chosen) chosenA.add(courseJson(u, id, all.get(id)));
        return o("allCourse", allA, "chosenCourse", chosenA);
    }

    private JsonObject courseJson(User u, String id, String name) {
        return o("courseType", id, "courseTypeChinese", name, "system", !u.customCourses.containsKey(id), "needClassify", classified(u, id),
                "problemSum", mine(u).stream().filter(p -> p.courseType.equals(id)).count());
    }

    private Tag tag(String value, boolean system) {
        Tag t = new Tag();
        t.id = String.valueOf(++tagSeq);
        t.value = value;
        t.system = system;
        t.time = LocalDateTime.now().format(TIME);
        return t;
    }

    /** The tag groups of a course, seeded on first use; the last group is the custom one. */
    private List<Group> groups(User u, String course) {
        return u.groups.computeIfAbsent(course, k -> {
            List<Group> list = new ArrayList<>();
            for (String[] g : NoteData.TAG_GROUPS) {
                Group group = new Group();
                group.name = g[0];
                group.param = g[1];
                group.color = g[2];
                for (String v : g[3].split(",")) group.tags.add(tag(v, true));
                list.add(group);
            }
            Group custom = new Group();
            custom.name = NoteData.CUSTOM_GROUP[0];
            custom.param = NoteData.CUSTOM_GROUP[1];
            custom.color = NoteData.CUSTOM_GROUP[2];
            custom.custom = true;
            list.add(custom);
            return list;
        });
    }

    /** {courseType, group, tag} of a user's tag id. */
    private Object[] findTag(User u, String id) {
        for (Map.Entry<String, List<Group>> e : u.groups.entrySet()) {
            for (Group g : e.getValue()) {
                Tag t = g.find(id);
                if (t != null) return new Object[]{e.getKey(), g, t};
            }
        }
        throw new Fail(NOT_FOUND, "标签不存在");
    }

    /**
     * Edit mode: the groups as stored. Filter mode: each group starts with an exclusive "全部"
     * (tagId "0"), and two more groups filter by mastery and by date; the date group ends with a
     * custom range (tagId "-99", sent back as "start,end").
     */
    private JsonObject tagModel(User u, String course, boolean filter) {
        JsonArray tags = new JsonArray(), more = new JsonArray();
        for (Group g : groups(u, course)) {
            JsonArray values = new JsonArray();
            if (filter) values.add(value("0", "全部", null));
            for (Tag t : g.tags) values.add(value(t.id, t.value, t.time));
            (g.custom ? more : tags).add(o("name", g.name, "paramName", g.param, "systemTag", !g.custom, "isMoreTag", g.custom,
                    "valueList", values));
        }
        if (filter) {
            tags.add(o("name", "掌握程度", "paramName", "master", "systemTag", true, "valueList", list(value("0", "全部", null),
                    value("m1", "不会", null), value("m2", "较差", null), value("m3", "基本掌握", null), value("m4", "完全掌握", null))));
            tags.add(o("name", "录入时间", "paramName", "createDate", "systemTag", true, "valueList", list(value("0", "全部", null),
                    value("d7", "最近一周", null), value("d30", "最近一个月", null), value("-99", "自定义", null))));
        }
        return o("tags", tags, "moreTags", more);
    }

    private JsonObject value(String id, String value, String time) {
        return o("tagId", id, "value", value, "createTime", time);
    }

    // ---------------------------------------------------------------- problems

    private List<Problem> mine(User u) {
        return problems.values().stream().filter(p -> p.owner == u).collect(Collectors.toList());
    }

    private Problem ownProblem(User u, String id) {
        Problem p = problems.get(parseInt(id));
        if (p == null || p.owner != u) throw new Fail(NOT_FOUND, "题目不存在");
        return p;
    }

    /** Images, remark, scaling and tags of submit.problem and update.problem. */
    private void applyFields(User u, Problem p, Call c) {
        if (c.s("imgUrl") != null) p.img = split(c.s("imgUrl"));
        if (c.s("originalUrl") != null) p.orig = split(c.s("originalUrl"));
        if (c.s("rightUrl") != null) p.right = split(c.s("rightUrl"));
        if (c.s("remark") != null) p.remark = c.s("remark");
        if (c.s("scaling") != null) p.scaling = Double.parseDouble(c.s("scaling"));
        Set<String> tags = new LinkedHashSet<>();
        boolean any = false;
        for (Group g : groups(u, p.courseType)) {
            String v = c.s(g.param);
            if (v == null) continue;
            any = true;
            for (String id : split(v)) if (g.find(id) != null) tags.add(id);
        }
        if (any) p.tags = tags;
    }

    private void linkBank(Problem p, int qid) {
        String[] q = bank(qid);
        p.questionId = qid;
        p.useRepo = true;
        p.question = q[5];
        p.answer = q[6];
    }

    private void addBankProblem(User u, int qid) {
        for (Problem p : mine(u)) if (Integer.valueOf(qid).equals(p.questionId) && "scan".equals(p.type)) return;
        Problem p = new Problem();
        p.owner = u;
        p.type = "scan";
        p.courseType = bank(qid)[1];
        linkBank(p, qid);
        p.useRepo = false;
        p.id = ++problemSeq;
        p.created = LocalDate.now();
        p.grade = u.grade;
        problems.put(p.id, p);
        if (!u.chosen.contains(p.courseType)) u.chosen.add(p.courseType);
    }

    /** Mastery: 1 not understood .. 4 fully understood. */
    private static int level(Problem p) {
        return Math.min(p.rightTimes, 3) + 1;
    }

    /** The user's problems of a course that pass the filter keys, newest first. */
    private List<Problem> filter(User u, String course, Call c) {
        List<Problem> list = new ArrayList<>();
        List<Group> groups = groups(u, course(u, course));
        LocalDate today = LocalDate.now();
        outer:
        for (Problem p : mine(u)) {
            if (!p.courseType.equals(course)) continue;
            String[] at = chapterOf(p);
            String chapter = c.s("chapterId"), unit = c.s("unitId");
            if (chapter != null && !chapter.isEmpty() && (at == null || !at[0].equals(chapter))) continue;
            if (unit != null && !unit.isEmpty() && (at == null || !at[1].equals(unit))) continue;
            for (Group g : groups) {
                List<String> ids = split(c.s(g.param) == null ? "" : c.s(g.param));
                if (!ids.isEmpty() && !ids.contains("0") && Collections.disjoint(ids, p.tags)) continue outer;
            }
            List<String> master = split(c.s("master") == null ? "" : c.s("master"));
            if (!master.isEmpty() && !master.contains("0") && !master.contains("m" + level(p))) continue;
            List<String> date = split(c.s("createDate") == null ? "" : c.s("createDate"));
            if (!date.isEmpty() && !date.contains("0")) {
                boolean ok = false;
                List<LocalDate> range = new ArrayList<>();
                for (String d : date) {
                    if (d.equals("d7") || d.equals("d30")) {
                        ok |= !p.created.isBefore(today.minusDays(d.equals("d7") ? 6 : 29));
                    } else {
                        Matcher m = DATE.matcher(d);
                        if (!m.find()) throw new Fail(BAD_PARAM, "日期格式不正确");
                        range.add(LocalDate.of(parseInt(m.group(1)), parseInt(m.group(2)), parseInt(m.group(3))));
                    }
                }
                if (!range.isEmpty()) {
                    ok |= !p.created.isBefore(Collections.min(range)) && !p.created.isAfter(Collections.max(range));
                }
                if (!ok) continue;
            }
            list.add(p);
        }
        list.sort(Comparator.comparing((Problem p) -> p.created).thenComparing(p -> p.id).reversed());
        return list;
    }

    private JsonObject problemJson(Problem p, Map<LocalDate, Long> perDay) {
        JsonArray tagList = new JsonArray(), moreTagList = new JsonArray();
        for (Group g : groups(p.owner, p.courseType)) {
            for (Tag t : g.tags) {
                if (p.tags.contains(t.id)) (g.custom ? moreTagList : tagList).add(o("tagId", t.id, "name", t.value, "color", g.color));
            }
        }
        JsonObject e = o("problemId", String.valueOf(p.id), "createDate", p.created.toString(),
                "countTime", String.valueOf(perDay == null ? 1 : perDay.get(p.created)), "problem_type", p.type,
                "courseType", p.courseType, "remark", p.remark, "question", p.question, "answer", p.answer,
                "useQuestionRepo", p.useRepo, "matchQuestionRepo", p.matchRepo, "questionId", p.questionId,
                "hasSimilar", !similarPool(p).isEmpty(), "rightTimes", p.rightTimes, "wrongTimes", p.wrongTimes,
                "tagList", tagList, "moreTagList", moreTagList);
        String[] keys = {"imgUrl", "originalUrl", "rightUrl"};
        List<List<String>> urls = Arrays.asList(p.img, p.orig, p.right);
        for (int k = 0; k < 3; k++) {
            String key = keys[k];
            JsonArray sizes = new JsonArray();
            for (String url : urls.get(k)) sizes.add(size(url));
            e.add(key + "List", gson.toJsonTree(urls.get(k)));
            e.add(key + "ListSize", sizes);
            if (!urls.get(k).isEmpty()) {
                e.addProperty(key, urls.get(k).get(0));
                if (k == 0) {
                    e.add("imgWidth", sizes.get(0).getAsJsonObject().get("width"));
                    e.add("imgHight", sizes.get(0).getAsJsonObject().get("height"));
                } else {
                    e.add(key + "Size", sizes.get(0));
                }
            }
        }
        return e;
    }

    private JsonObject size(String url) {
        Image img = image(url);
        return o("width", img == null ? 0 : img.width, "height", img == null ? 0 : img.height);
    }

    Image image(String url) {
        int at = url.lastIndexOf("/files/img/");
        if (at < 0) return null;
        String id = url.substring(at + 11).replace(".jpg", "");
        return id.matches("\\d+") ? images.get(Integer.valueOf(id)) : null;
    }

    // ---------------------------------------------------------------- question bank

    static String[] bank(int id) {
        return NoteData.row(NoteData.BANK, String.valueOf(id));
    }

    /** The chapterId and unitId of the bank question a problem is linked to, or null. */
    private static String[] chapterOf(Problem p) {
        String[] q = p.questionId == null ? null : bank(p.questionId);
        if (q == null) return null;
        for (String[] ch : NoteData.CHAPTERS) {
            for (int i = 2; i < ch.length; i++) {
                if (ch[i].startsWith(q[8] + ":")) return new String[]{ch[0], q[8]};
            }
        }
        return null;
    }

    /** A course needs its chapter filter once one of the user's problems in it has a chapter. */
    private boolean classified(User u, String course) {
        return mine(u).stream().anyMatch(p -> p.courseType.equals(course) && chapterOf(p) != null);
    }

    /** The chapters of the user's problems in a course, each with only its units that hold one. */
    private JsonArray chapters(User u, String course) {
        Set<String> units = new HashSet<>();
        for (Problem p : mine(u)) {
            String[] at = chapterOf(p);
            if (at != null && p.courseType.equals(course)) units.add(at[1]);
        }
        JsonArray a = new JsonArray();
        for (String[] ch : NoteData.CHAPTERS) {
            JsonArray us = new JsonArray();
            for (int i = 2; i < ch.length; i++) {
                String[] unit = ch[i].split(":", 2);
                if (units.contains(unit[0])) us.add(o("unitId", unit[0], "unitOrder", String.valueOf(i - 1), "unitName", unit[1]));
            }
            if (us.size() > 0) a.add(o("chapterId", ch[0], "chapterName", ch[1], "chapterOrder", String.valueOf(a.size() + 1), "units", us));
        }
        return a;
    }

    /** Bank questions of the same course and knowledge point as the problem's own question. */
    private static List<Integer> similarPool(Problem p) {
        List<Integer> pool = new ArrayList<>();
        String[] q = p.questionId == null ? null : bank(p.questionId);
        if (q == null) return pool;
        for (String[] x : NoteData.BANK) {
            if (x[1].equals(q[1]) && x[2].equals(q[2]) && !x[0].equals(q[0])) pool.add(Integer.valueOf(x[0]));
        }
        return pool;
    }

    /** Similar ids are "similar&lt;problemId&gt;_&lt;bankId&gt;", unique per source problem. */
    private static int[] parseSimilar(String id) {
        if (!id.matches("similar\\d+_\\d+")) return null;
        String[] parts = id.substring(7).split("_");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private JsonObject similarJson(Problem p, int bid) {
        String[] q = bank(bid);
        return o("similarId", "similar" + p.id + "_" + bid, "questionId", String.valueOf(p.id), "diff", q[4], "question", q[5],
                "answer", q[6], "analyze", q[7], "questionSource", "题库");
    }

    /** A problem or a similar question of a paper or plan, as a ProblemEntity; null if gone. */
    private JsonObject itemJson(User u, String item) {
        int[] sid = parseSimilar(item);
        if (sid == null) {
            Problem p = problems.get(parseInt(item));
            return p == null || p.owner != u ? null : problemJson(p, null);
        }
        Problem src = problems.get(sid[0]);
        String[] q = bank(sid[1]);
        if (src == null || src.owner != u || q == null) return null;
        return o("problemId", item, "problem_type", "similar", "createDate", src.created.toString(), "countTime", "1",
                "courseType", q[1], "question", q[5], "answer", q[6], "questionId", sid[1], "tagList", new JsonArray());
    }

    private List<String> alive(User u, List<String> items) {
        return items.stream().filter(i -> itemJson(u, i) != null).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- printing

    private List<String> printable(User u, String ids) {
        List<String> items = new ArrayList<>();
        for (String id : split(ids)) {
            if (itemJson(u, id) != null && !items.contains(id)) items.add(id);
        }
        if (items.isEmpty()) throw new Fail(BAD_PARAM, "请选择要打印的错题");
        return items;
    }

    private Job print(User u, List<String> items, int opType, int source, String email) {
        Job j = new Job();
        j.wordId = ++wordSeq;
        j.fileKey = hex(12);
        j.owner = u;
        j.items = items;
        j.opType = opType;
        j.source = source;
        j.email = email;
        j.showName = "错题本_" + LocalDate.now() + "_" + items.size() + "题";
        j.html = document(u, j);
        jobs.put(j.wordId, j);
        if (opType == 1) {
            mails.put(email, docUrl(j));
            // No mail is sent: the link is printed and kept in mails under the address, and a
            // later job to the same address replaces it.
            System.out.println("[stand-in server] mail to " + email + ": " + docUrl(j));
        }
        return j;
    }

    private JsonObject printJson(Job j) {
        return o("wordId", j.wordId, "fileKey", j.fileKey, "downloadUrl", docUrl(j), "showName", j.showName,
                "detailContent", "共 " + j.items.size() + " 道错题", "printResult", true);
    }

    String docUrl(Job j) {
        return base + "/files/doc/" + j.fileKey + ".doc";
    }

    /** A job by wordId or fileKey, the user's own only. */
    private Job ownJob(User u, String key) {
        for (Job j : jobs.values()) {
            if ((j.fileKey.equals(key) || String.valueOf(j.wordId).equals(key)) && j.owner == u) return j;
        }
        throw new Fail(NOT_FOUND, "打印记录不存在");
    }

    Job jobByFileKey(String fileKey) {
        for (Job j : jobs.values()) if (j.fileKey.equals(fileKey)) return j;
        return null;
    }

    /** The Word document (HTML saved as .doc), laid out by the user's print options. */
    private String document(User u, Job j) {
        Set<Integer> on = new HashSet<>();
        for (String[] opt : NoteData.PRINT_OPTIONS) {
            for (int i = 3; i < opt.length; i++) {
                String[] v = opt[i].split(":");
                if (chosen(u.printChoice, v) == 1) on.add(Integer.valueOf(v[0]));
            }
        }
        int space = on.contains(23) ? 8 : on.contains(22) ? 3 : 0;
        StringBuilder b = new StringBuilder("<html xmlns:o=\"urn:schemas-microsoft-com:office:office\" "
                + "xmlns:w=\"urn:schemas-microsoft-com:office:word\"><head><meta charset=\"utf-8\"><title>")
                .append(esc(j.showName)).append("</title></head><body><h2>").append(esc(j.showName)).append("</h2>");
        int n = 0;
        for (String item : j.items) {
            JsonObject e = itemJson(u, item);
            if (e == null) continue;
            Problem p = item.startsWith("similar") ? null : problems.get(parseInt(item));
            b.append("<h3>第 ").append(++n).append(" 题").append(p == null ? "（类题）" : "").append("</h3>");
            if (on.contains(11)) {
                if (p != null && !p.useRepo && !"scan".equals(p.type)) images(b, p.img.isEmpty() ? p.orig : p.img);
                else b.append("<div>").append(e.get("question").getAsString()).append("</div>");
            }
            if (on.contains(13) && p != null && p.remark != null && !p.remark.isEmpty()) b.append("<p>备注：").append(esc(p.remark)).append("</p>");
            if (on.contains(14) && p != null) images(b, p.orig);
            for (int i = 0; i < space; i++) b.append("<p>&nbsp;</p>");
            if (on.contains(12)) {
                b.append("<p>答案：</p>");
                if (p != null) images(b, p.right);
                if (e.has("answer")) b.append("<div>").append(e.get("answer").getAsString()).append("</div>");
            }
        }
        if (on.contains(31)) {
            String code = "cuotiben://" + j.wordId;
            b.append("<p><img src=\"").append(base).append("/files/qr.png?text=").append(enc(code))
                    .append("\" width=\"120\" height=\"120\"></p><p>扫码批改：").append(code).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** 1 if the print option {detailId, value, default} is chosen, else 0. */
    private static int chosen(Map<Integer, Integer> choice, String[] v) {
        return choice.getOrDefault(Integer.valueOf(v[0]), Integer.valueOf(v[2]));
    }

    private void images(StringBuilder b, List<String> urls) {
        for (String url : urls) {
            Image img = image(url);
            int w = img == null ? 400 : Math.min(img.width, 500);
            b.append("<p><img src=\"").append(esc(url)).append("\" width=\"").append(w).append("\"></p>");
        }
    }

    // ---------------------------------------------------------------- review plans

    private Plan ownPlan(User u, String id) {
        Plan p = plans.get((long) parseInt(id));
        if (p == null || p.owner != u) throw new Fail(NOT_FOUND, "复习任务不存在");
        return p;
    }

    /**
     * On a review day (planTimeByWeek, 1 = Monday) with no plan yet, picks up to problemSize
     * problems, least mastered first, then most wrong in a row, then oldest; each problem linked to
     * the question bank brings one similar question.
     */
    private void planToday(User u) {
        LocalDate today = LocalDate.now();
        if (!u.weekdays.contains(today.getDayOfWeek().getValue())) return;
        if (plans.values().stream().anyMatch(p -> p.owner == u && p.date.equals(today))) return;
        List<Problem> list = mine(u);
        if (list.isEmpty()) return;
        list.sort(Comparator.comparing(NoteBackend::level).thenComparing(p -> -p.wrongTimes)
                .thenComparing(p -> p.created).thenComparing(p -> p.id));
        List<String> items = new ArrayList<>(), similar = new ArrayList<>();
        for (Problem p : list.subList(0, Math.min(u.planSize, list.size()))) {
            items.add(String.valueOf(p.id));
            List<Integer> pool = similarPool(p);
            if (!pool.isEmpty()) similar.add("similar" + p.id + "_" + pool.get(0));
        }
        items.addAll(similar);
        Plan plan = new Plan();
        plan.id = ++planSeq;
        plan.owner = u;
        plan.date = today;
        plan.items = items;
        plans.put(plan.id, plan);
    }

    // ---------------------------------------------------------------- pages

    /** The VIP page (page-vip): the user's status and the products, bought through the H5 pay bridge. */
    String vipPage(String token) {
        User u = token == null ? null : tokens.get(token);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>会员</title></head><body><h2>会员</h2><p>");
        b.append(u == null ? "请先登录" : vip(u) ? "会员有效期至 " + u.vipUntil : "尚未开通会员").append("</p><ul>");
        for (String[] p : NoteData.PRODUCTS) {
            for (String way : new String[]{"alipay", "wxpay"}) {
                String d = "{\"goodId\":\"" + p[0] + "\",\"payWay\":\"" + way + "\",\"salesPlanId\":\"" + p[0] + "\"}";
                b.append("<li><a href=\"native-server://api/pay?d=").append(enc(d)).append("&cb=pay\">").append(p[1]).append(" ")
                        .append(p[2]).append(" 元（").append("alipay".equals(way) ? "支付宝" : "微信").append("）</a></li>");
            }
        }
        return b.append("</ul></body></html>").toString();
    }

    String sharePage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的错题本</title></head>"
                + "<body><h2>我的错题本</h2><p>拍照整理错题，打印复习。</p></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s == null ? "{}" : s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonArray parseArray(String s) {
        try {
            return JsonParser.parseString(s).getAsJsonArray();
        } catch (Exception e) {
            throw new Fail(BAD_PARAM, "参数格式不正确");
        }
    }

    /** A JSON object from key/value pairs; null values are left out. */
    JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return j;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
