// Stands in for the backend's reference tables: courses, tag seeds, provinces, print options,
// products, channels, the question bank, teachers and coursewares. Plain data, read by NoteBackend.
package com.orange.note.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoteData {

    private NoteData() {}

    /** System courses, id then name; the ids are the ones the app draws icons for. */
    static final String[][] COURSES = {
            {"chinese", "语文"}, {"math", "数学"}, {"english", "英语"}, {"physics", "物理"},
            {"chemistry", "化学"}, {"biology", "生物"}, {"politics", "政治"}, {"history", "历史"},
            {"historymind", "历史与社会"}, {"geography", "地理"}, {"scientific", "科学"}};

    /** Courses a new user starts with, in order. */
    static final List<String> DEFAULT_CHOSEN = Arrays.asList("chinese", "math", "english");

    /** Tag groups every course starts with: name, paramName, colour, system values. */
    static final String[][] TAG_GROUPS = {
            {"题目来源", "problemSource", "#4A90E2", "课本,练习册,试卷,其他"},
            {"错误原因", "errorReason", "#F5A623", "概念不清,计算错误,审题不清,不会做"}};

    /** The custom-tag group (moreTags[0]); the app sends its picks under this paramName. */
    static final String[] CUSTOM_GROUP = {"更多标签", "customerTagIds", "#7ED321"};

    /** Provinces: id (GB code), name. */
    static final String[][] PROVINCES = {
            {"11", "北京"}, {"12", "天津"}, {"13", "河北"}, {"14", "山西"}, {"15", "内蒙古"}, {"21", "辽宁"},
            {"22", "吉林"}, {"23", "黑龙江"}, {"31", "上海"}, {"32", "江苏"}, {"33", "浙江"}, {"34", "安徽"},
            {"35", "福建"}, {"36", "江西"}, {"37", "山东"}, {"41", "河南"}, {"42", "湖北"}, {"43", "湖南"},
            {"44", "广东"}, {"45", "广西"}, {"46", "海南"}, {"50", "重庆"}, {"51", "四川"}, {"52", "贵州"},
            {"53", "云南"}, {"54", "西藏"}, {"61", "陕西"}, {"62", "甘肃"}, {"63", "青海"}, {"64", "宁夏"},
            {"65", "新疆"}, {"71", "台湾"}, {"81", "香港"}, {"82", "澳门"}};

    /**
     * Print options: latitudeId, name, multipleChoices, then detailId:value:chosen-by-default.
     * Latitude 1 picks what each problem shows, 2 the answer space, 3 the correction QR code.
     */
    static final String[][] PRINT_OPTIONS = {
            {"1", "打印内容", "1", "11:题目:1", "12:答案:0", "13:备注:1", "14:原图:0"},
            {"2", "答题空间", "0", "21:不留空:0", "22:少量留空:1", "23:大量留空:0"},
            {"3", "批改二维码", "0", "31:打印:1", "32:不打印:0"}};

    /** Products: id, name, price, days of VIP. */
    static final String[][] PRODUCTS = {
            {"vip30", "月度会员", "30", "30"}, {"vip90", "季度会员", "80", "90"}, {"vip365", "年度会员", "298", "365"}};

    /** Channels: code, name, link, contact person, contact channel. The first is the default. */
    static final String[][] CHANNELS = {{"official", "官方渠道", "", "客服", "service@notes.example"}};

    /**
     * Question bank: id, courseType, knowledgeId, knowledge, difficulty, question, answer,
     * analysis, unitId (see CHAPTERS). Questions sharing a course and knowledge point are each
     * other's similar questions.
     * Each question also has a picture (Pictures.bankImage, served at /files/bank/&lt;id&gt;.png);
     * a photo of it uploaded to /api/imgAndMatch.do matches the question.
     */
    static final String[][] BANK = {
            {"101", "math", "1", "一元一次方程", "易", "解方程：3x + 5 = 20", "x = 5", "移项得 3x = 15，两边除以 3。", "U12"},
            {"102", "math", "1", "一元一次方程", "易", "解方程：2x - 7 = 9", "x = 8", "移项得 2x = 16。", "U12"},
            {"103", "math", "1", "一元一次方程", "中", "解方程：5(x - 2) = 3x + 4", "x = 7", "去括号得 5x - 10 = 3x + 4。", "U12"},
            {"104", "math", "1", "一元一次方程", "中", "某数的 3 倍比它的一半多 10，求这个数。", "4", "设这个数为 x，3x - x/2 = 10。", "U11"},
            {"105", "math", "1", "一元一次方程", "难", "解方程：(x + 1)/2 - (x - 2)/3 = 1", "x = -1", "两边乘 6 去分母。", "U12"},
            {"106", "math", "2", "勾股定理", "易", "直角三角形两直角边为 3 和 4，求斜边。", "5", "斜边² = 3² + 4²。", "U21"},
            {"107", "math", "2", "勾股定理", "中", "直角三角形斜边为 13，一条直角边为 5，求另一条直角边。", "12", "13² - 5² = 144。", "U21"},
            {"108", "math", "2", "勾股定理", "难", "等腰直角三角形斜边为 2，求面积。", "1", "直角边为 √2。", "U22"},
            {"201", "physics", "3", "牛顿第二定律", "易", "质量 2 kg 的物体受 10 N 合力，求加速度。", "5 m/s²", "a = F / m。", "U31"},
            {"202", "physics", "3", "牛顿第二定律", "中", "物体以 3 m/s² 加速，合力 12 N，求质量。", "4 kg", "m = F / a。", "U31"},
            {"203", "physics", "3", "牛顿第二定律", "难", "质量 1 kg 的物体在 5 N 拉力和 1 N 摩擦力下运动，求加速度。", "4 m/s²", "合力为 4 N。", "U31"},
            {"301", "english", "4", "一般过去时", "易", "Yesterday I ____ (go) to the park.", "went", "yesterday 提示用一般过去时。", "U41"},
            {"302", "english", "4", "一般过去时", "中", "She ____ (not watch) TV last night.", "didn't watch", "否定句用 didn't + 动词原形。", "U42"}};

    /**
     * Textbook chapters: chapterId, name, then unitId:name, in textbook order. A
     * problem linked to a bank question is filed under that question's unit and its chapter.
     */
    static final String[][] CHAPTERS = {
            {"C1", "第三章 一元一次方程", "U11:3.1 从算式到方程", "U12:3.3 解一元一次方程"},
            {"C2", "第十七章 勾股定理", "U21:17.1 勾股定理", "U22:17.2 勾股定理的逆定理"},
            {"C3", "第四章 牛顿运动定律", "U31:4.3 牛顿第二定律"},
            {"C4", "Unit 1 一般过去时", "U41:Section A", "U42:Section B"}};

    /** Teachers: id, subject, nick. QR payload to bind one: teacher://&lt;id&gt;, e.g. teacher://T1001. */
    static final String[][] TEACHERS = {{"T1001", "数学", "王老师"}, {"T1002", "物理", "李老师"}, {"T1003", "英语", "张老师"}};

    /**
     * Coursewares: id, name, schoolLevel, subject, bank question ids. QR payload: problem://&lt;id&gt;,
     * e.g. problem://CW1. The app submits only if schoolLevel equals the user's (see schoolLevel).
     */
    static final String[][] COURSEWARES = {
            {"CW1", "七年级数学 一元一次方程 课后练习", "JUNIOR", "数学", "101,102,103"},
            {"CW2", "八年级数学 勾股定理 课堂练习", "JUNIOR", "数学", "106,107,108"},
            {"CW3", "高一物理 牛顿第二定律", "HIGH", "物理", "201,202,203"},
            {"CW4", "高一英语 一般过去时", "HIGH", "英语", "301,302"}};

    /** School level of a grade code (the GRADE_NAMES index; 100 is "其他"). */
    static String schoolLevel(int grade) {
        if (grade >= 1 && grade <= 12) return "PRIMARY";
        if (grade >= 13 && grade <= 18) return "JUNIOR";
        if (grade >= 19 && grade <= 24) return "HIGH";
        return grade == 0 ? "" : "ADULT";
    }

    static String[] row(String[][] table, String id) {
        for (String[] r : table) {
            if (r[0].equals(id)) return r;
        }
        return null;
    }

    static Map<String, String> courseNames() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String[] c : COURSES) m.put(c[0], c[1]);
        return m;
    }
}
