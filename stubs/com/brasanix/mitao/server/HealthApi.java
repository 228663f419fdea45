package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Body-fat readings and weight-loss plans (api/bodyfat/*, api/healthTest/*, api/user/*Weight*):
 * a saved reading becomes a report whose levels, score and body type are worked out here from
 * the reading and the person's sex, age and height; the history chart and the plans read the
 * saved readings back.
 */
public class HealthApi extends Area {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** A saved reading: its owner, when, and the report worked out from it. */
    static class Reading {
        String id;
        String user;
        long time;
        Map<String, Object> content;

        double number(String key) {
            return parse(String.valueOf(content.get(key)));
        }
    }

    /** A weight-loss plan; one plan of a user is current, the others are history. */
    static class Plan {
        String id;
        String user;
        double originalWeight;
        double targetWeight;
        double standardWeight;
        int days;
        long startTime;
    }

    /** A real case: a user's weight-loss story with the plan's figures; liked by a set of users. */
    static class Case {
        JSONObject post;
        final java.util.Set<String> likes = new java.util.LinkedHashSet<>();
    }

    private final List<Reading> readings = new ArrayList<>();
    private final Map<String, Case> cases = new LinkedHashMap<>();
    private final List<Plan> plans = new ArrayList<>();
    private final Map<String, String> currentPlan = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextPlanId = 1;

    @Override
    protected void load() {
        JSONObject seed = server.seed("health.json");
        long now = System.currentTimeMillis();
        for (Object item : seed.getJSONArray("readings")) {
            JSONObject r = (JSONObject) item;
            Map<String, String> reading = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : r.getJSONObject("reading").entrySet()) {
                reading.put(e.getKey(), String.valueOf(e.getValue()));
            }
            store(r.getString("user"), now - r.getIntValue("daysAgo") * DAY, report(reading));
        }
        for (Object item : seed.getJSONArray("cases")) {
            Case c = new Case();
            c.post = (JSONObject) item;
            cases.put(c.post.getString("id"), c);
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/bodyfat/save", this::save);
        routes.on("api/bodyfat/query", this::query);
        routes.on("api/bodyfat/visitorDataCalculation", this::visitorCalculation);
        routes.on("api/healthTest/getHistoryTest.json", this::history);
        routes.on("api/user/addWeightLossPlan", this::addPlan);
        routes.on("api/user/AddNewWeightLossPlan", this::makePlanCurrent);
        routes.on("api/user/getWeightLossPlanDetail", this::planDetail);
        routes.on("api/user/weightLossPlanHistory", this::planHistory);
        routes.on("api/sys/common/meetao_case-byid-action.json", this::caseById);
        routes.on("api/sys/common/group/meetao_case_addlike.json", call -> like(call, true));
        routes.on("api/sys/common/group/meetao_case_dellike.json", call -> like(call, false));
        routes.on("api/bodyfat/queryByUser", this::readingsOfUser);
    }

    // ---- what tests and other areas read ----

    /** The user's saved readings' reports, oldest first. */
    public synchronized List<Map<String, Object>> reports(String user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Reading r : readings) {
            if (r.user.equals(user)) {
                list.add(r.content);
            }
        }
        return list;
    }

    /** The user's saved readings, oldest first (GroupApi lists them on the user's page). */
    synchronized List<Reading> readingsOf(String user) {
        List<Reading> list = new ArrayList<>();
        for (Reading r : readings) {
            if (r.user.equals(user)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The real cases of user (every case for null) as the viewer sees them, for GroupApi's lists. */
    synchronized List<JSONObject> caseRows(String user, String viewer) {
        List<JSONObject> rows = new ArrayList<>();
        for (Case c : cases.values()) {
            if (user == null || user.equals(c.post.getString("userId"))) {
                rows.add(caseRow(c, viewer));
            }
        }
        return rows;
    }

    /** The author of a real case, or null. */
    public synchronized String caseAuthor(String id) {
        Case c = cases.get(id);
        return c == null ? null : c.post.getString("userId");
    }

    // ---- endpoints ----

    private synchronized Object save(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Reading reading = store(user, System.currentTimeMillis(), report(readingOf(call)));
        return result(reading.id);
    }

    /** The report of id (of uid, the caller without it), or the latest one, as a one-row list. */
    private synchronized Object query(Call call) throws MitaoServer.Refusal {
        String self = requireUser(call);
        String owner = call.has("uid") ? call.param("uid") : self;
        Reading found = null;
        for (Reading r : readings) {
            if (r.user.equals(owner) && (!call.has("id") || r.id.equals(call.param("id")))) {
                found = r;
            }
        }
        if (found == null && call.has("id")) {
            throw new MitaoServer.Refusal("1", "报告不存在");
        }
        List<Object> rows = new ArrayList<>();
        if (found != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", found.id);
            row.put("content", JSON.toJSONString(found.content));
            row.put("isPlan", currentPlan.containsKey(owner));
            row.put("nowTime", day(found.time));
            row.put("fatWeight", found.content.get("fatWeight"));
            row.put("waterWeight", found.content.get("waterWeight"));
            rows.add(row);
        }
        return result(rows);
    }

    /** A visitor's report, worked out and handed back, not kept: the visitor is kept on the phone. */
    private synchronized Object visitorCalculation(Call call) throws MitaoServer.Refusal {
        requireUser(call);
        return result(JSON.toJSONString(report(readingOf(call))));
    }

    /**
     * The caller's readings over a week, month, quarter or year (type 1-4) ending today, or the
     * period before (operation 2) or after (operation 1) the one that ended on timeLast. The period
     * is cut into 7, 14, 21 or 28 parts; each part with readings gives its last one.
     */
    private synchronized Object history(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        int type = call.intParam("type", 1);
        if (type < 1 || type > 4) {
            throw new MitaoServer.Refusal("1", "type不正确");
        }
        int span = new int[]{7, 28, 91, 364}[type - 1];
        int parts = 7 * type;
        Calendar end = Calendar.getInstance();
        if (call.has("timeLast")) {
            try {
                end.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(call.param("timeLast")));
            } catch (java.text.ParseException e) {
                throw new MitaoServer.Refusal("1", "timeLast不正确");
            }
            if ("2".equals(call.param("operation"))) {
                end.add(Calendar.DAY_OF_YEAR, -span);
            } else if ("1".equals(call.param("operation"))) {
                end.add(Calendar.DAY_OF_YEAR, span);
            }
        }
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        long endTime = end.getTimeInMillis();
        long startTime = endTime - span * DAY + 1000;
        Reading[] last = new Reading[parts];
        double weightMax = 0;
        for (Reading r : readings) {
            if (r.user.equals(user) && r.time >= startTime && r.time <= endTime) {
                int part = (int) ((r.time - startTime) * parts / (endTime - startTime + 1));
                last[part] = r;
                weightMax = Math.max(weightMax, r.number("weight"));
            }
        }
        List<Object> points = new ArrayList<>();
        for (Reading r : last) {
            if (r != null) {
                double weight = r.number("weight");
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("weight", one(weight));
                point.put("fatWeight", r.content.get("fatWeight"));
                point.put("waterWeight", one(weight * r.number("waterWeight") / 100));
                point.put("muscleWeight", one(weight * r.number("muscleWeight") / 100));
                point.put("timeStr", day(r.time));
                point.put("timeStrMonth", new SimpleDateFormat("MM-dd", Locale.US).format(new Date(r.time)));
                points.add(point);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("startTime", day(startTime));
        data.put("endTime", day(endTime));
        data.put("weightMax", one(weightMax));
        data.put("result", points);
        return data;
    }

    private synchronized Object addPlan(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        double current = parse(call.need("currentWeight"));
        double target = parse(call.need("targetWeight"));
        int days = call.intParam("days", -1);
        if (!(current > 0) || !(target > 0) || target > current) {
            throw new MitaoServer.Refusal("1", "目标体重不正确");
        }
        if (days < 7 || days > 90) {
            throw new MitaoServer.Refusal("1", "计划天数为7到90天");
        }
        Plan plan = new Plan();
        plan.id = String.valueOf(nextPlanId++);
        plan.user = user;
        plan.originalWeight = current;
        plan.targetWeight = target;
        plan.standardWeight = parse(call.param("standardWeight"));
        plan.days = days;
        plan.startTime = System.currentTimeMillis();
        plans.add(plan);
        if (!currentPlan.containsKey(user)) {
            currentPlan.put(user, plan.id);
        }
        Map<String, Object> created = new LinkedHashMap<>();
        created.put("id", plan.id);
        return result(created);
    }

    /** Makes one of the caller's plans the current one; the one before goes to history. */
    private synchronized Object makePlanCurrent(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Plan plan = plan(user, call.need("id"));
        currentPlan.put(user, plan.id);
        return result(plan.id);
    }

    private synchronized Object planDetail(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String id = call.has("id") ? call.param("id") : currentPlan.get(user);
        if (id == null) {
            throw new MitaoServer.Refusal("1", "还没有减脂计划");
        }
        Plan plan = plan(user, id);
        double now = plan.originalWeight;
        for (Reading r : readings) {
            if (r.user.equals(user) && r.time >= plan.startTime) {
                now = r.number("weight");
            }
        }
        long passed = (System.currentTimeMillis() - plan.startTime) / DAY;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("id", plan.id);
        detail.put("originalWeight", one(plan.originalWeight));
        detail.put("currentWeight", one(now));
        detail.put("targetWeight", one(plan.targetWeight));
        detail.put("yijianWeight", one(plan.originalWeight - now));
        detail.put("juliWeight", one(now - plan.targetWeight));
        detail.put("days", String.valueOf(Math.max(0, plan.days - passed)));
        return result(detail);
    }

    /** The caller's plans other than the current one, newest first. */
    private synchronized Object planHistory(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<Object> rows = new ArrayList<>();
        for (int i = plans.size() - 1; i >= 0; i--) {
            Plan plan = plans.get(i);
            if (plan.user.equals(user) && !plan.id.equals(currentPlan.get(user))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", plan.id);
                row.put("startTime", day(plan.startTime));
                row.put("originalWeight", one(plan.originalWeight) + "kg");
                row.put("goalWeight", one(plan.targetWeight) + "kg");
                row.put("days", plan.days + "天");
                rows.add(row);
            }
        }
        return result(rows);
    }

    /** A real case as the viewer sees it: with its like count and whether the viewer likes it. */
    private synchronized Object caseById(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        Case c = cases.get(call.need("id"));
        List<Object> rows = new ArrayList<>();
        if (c != null) {
            rows.add(caseRow(c, viewer));
        }
        return result(rows);
    }

    /** A real case with its like count, whether the viewer likes it and the share of its goal reached (%). */
    private static JSONObject caseRow(Case c, String viewer) {
        JSONObject row = new JSONObject(new LinkedHashMap<>(c.post));
        row.put("likeCount", c.likes.size());
        row.put("islike", c.likes.contains(viewer) ? 1 : 0);
        double lost = parse(c.post.getString("originalWeight")) - parse(c.post.getString("currentWeight"));
        row.put("targetComplete", one(lost * 100 / (parse(c.post.getString("originalWeight")) - parse(c.post.getString("targetWeight")))));
        return row;
    }

    /** Adds or takes back the caller's like of a case; false when there was nothing to change. */
    private synchronized Object like(Call call, boolean add) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Case c = cases.get(call.need("caseId"));
        if (c == null) {
            throw new MitaoServer.Refusal("1", "案例不存在");
        }
        return result(add ? c.likes.add(user) : c.likes.remove(user));
    }

    /**
     * The weights of a user's plan period (startTime to endTime, yyyy-MM-dd): the first and the
     * last reading in it, as one row with originalWeight and currentWeight.
     */
    private synchronized Object readingsOfUser(Call call) throws MitaoServer.Refusal {
        requireUser(call);
        String user = call.need("userId");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long from;
        long to;
        try {
            from = format.parse(call.need("startTime")).getTime();
            to = format.parse(call.need("endTime")).getTime() + DAY - 1;
        } catch (java.text.ParseException e) {
            throw new MitaoServer.Refusal("1", "时间不正确");
        }
        Reading first = null;
        Reading last = null;
        for (Reading r : readings) {
            if (r.user.equals(user) && r.time >= from && r.time <= to) {
                first = first == null ? r : first;
                last = r;
            }
        }
        List<Object> rows = new ArrayList<>();
        if (first != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", user);
            row.put("originalWeight", one(first.number("weight")));
            row.put("currentWeight", one(last.number("weight")));
            rows.add(row);
        }
        return result(rows);
    }

    private Plan plan(String user, String id) throws MitaoServer.Refusal {
        for (Plan plan : plans) {
            if (plan.user.equals(user) && plan.id.equals(id)) {
                return plan;
            }
        }
        throw new MitaoServer.Refusal("1", "计划不存在");
    }

    private Reading store(String user, long time, Map<String, Object> content) {
        Reading reading = new Reading();
        reading.id = String.valueOf(nextId++);
        reading.user = user;
        reading.time = time;
        reading.content = content;
        readings.add(reading);
        return reading;
    }

    // ---- the report ----

    private static final String[] READING = {"weight", "fatPercentage", "waterWeight", "muscleWeight", "proteinWeight",
            "boneWeight", "fatWeight", "visceralFatPercentage", "bmi", "bmr", "bodyAge", "sex", "age", "height"};

    private static Map<String, String> readingOf(Call call) throws MitaoServer.Refusal {
        Map<String, String> reading = new LinkedHashMap<>();
        for (String key : READING) {
            reading.put(key, call.param(key));
        }
        if (!(parse(call.need("weight")) > 0)) {
            throw new MitaoServer.Refusal("1", "体重不正确");
        }
        if (!(parse(call.need("height")) > 0)) {
            throw new MitaoServer.Refusal("1", "请先填写身高");
        }
        return reading;
    }

    /**
     * The report of a reading (kg, %, index as the scale gives them) for a person of that sex
     * (1 man, else woman), age and height (cm). Level codes: 0 normal, 1 slightly high, 2 low,
     * 3 high (BMI and weight only).
     */
    static Map<String, Object> report(Map<String, String> reading) {
        double weight = parse(reading.get("weight"));
        double height = parse(reading.get("height"));
        boolean man = "1".equals(reading.get("sex"));
        int age = (int) parse(reading.get("age"));
        double fat = parse(reading.get("fatPercentage"));
        double water = parse(reading.get("waterWeight"));
        double muscle = parse(reading.get("muscleWeight"));
        double protein = parse(reading.get("proteinWeight"));
        double bone = parse(reading.get("boneWeight"));
        double visceral = parse(reading.get("visceralFatPercentage"));
        double bmi = parse(reading.get("bmi"));
        if (!(bmi > 0)) {
            bmi = weight / Math.pow(height / 100, 2);
        }
        double bodyAge = parse(reading.get("bodyAge"));

        double standard = (height - 100) * 0.9 - (man ? 0 : 2.5);
        double fatMass = weight * fat / 100;
        double boneMuscle = weight * muscle / 100 * 0.6;
        double standardBone = man ? (weight < 60 ? 2.5 : weight < 75 ? 2.9 : 3.2) : (weight < 45 ? 1.8 : weight < 60 ? 2.2 : 2.5);

        int bmiType = bmi < 18.5 ? 2 : bmi < 24 ? 0 : bmi < 28 ? 1 : 3;
        double ratio = weight / standard;
        int weightType = ratio < 0.9 ? 2 : ratio <= 1.1 ? 0 : ratio <= 1.2 ? 1 : 3;
        int fatType = range(fat, man ? 10 : 20, man ? 20 : 30);
        int waterType = range(water, man ? 55 : 45, man ? 65 : 60);
        int muscleType = range(muscle, man ? 40 : 30, man ? 60 : 50);
        int proteinType = range(protein, 16, 20);
        int boneType = range(bone, standardBone - 0.2, standardBone + 0.5);
        int visceralType = visceral <= 9 ? 0 : 1;

        int score = 100;
        for (int type : new int[]{bmiType, fatType, waterType, muscleType, proteinType, boneType, visceralType}) {
            score -= type == 0 ? 0 : type == 3 ? 10 : 5;
        }
        if (age > 0 && bodyAge > age) {
            score -= Math.min(10, (int) Math.round(bodyAge - age));
        }
        score = Math.max(40, score);

        // body type: fat level against BMI level, 1 5 9 healthy, 4 7 8 thin, 2 3 6 obese
        int fatLevel = fatType == 0 ? 1 : fatType == 2 ? 0 : 2;
        int bmiLevel = bmiType == 0 ? 1 : bmiType == 2 ? 0 : 2;
        int physique = new int[][]{{7, 8, 9}, {4, 1, 5}, {6, 2, 3}}[fatLevel][bmiLevel];

        Map<String, Object> c = new LinkedHashMap<>();
        c.put("weight", one(weight));
        c.put("weightType", String.valueOf(weightType));
        c.put("bmi", one(bmi));
        c.put("bmiType", String.valueOf(bmiType));
        c.put("fatPercentage", one(fat));
        c.put("fatPercentageType", String.valueOf(fatType));
        c.put("fatPercentageMax", man ? "20" : "30");
        c.put("fatWeight", one(fatMass));
        c.put("fatWeightType", String.valueOf(fatType));
        c.put("waterWeight", one(water));
        c.put("waterWeightType", String.valueOf(waterType));
        c.put("muscleWeight", one(muscle));
        c.put("muscleWeightType", String.valueOf(muscleType));
        c.put("boneMuscleWeight", one(boneMuscle));
        c.put("boneMuscleWeightType", String.valueOf(muscleType));
        c.put("proteinWeight", one(protein));
        c.put("proteinWeightType", String.valueOf(proteinType));
        c.put("boneWeight", one(bone));
        c.put("boneWeightType", String.valueOf(boneType));
        c.put("boneWeightMax", one(standardBone + 0.5));
        c.put("visceralFatPercentage", one(visceral));
        c.put("visceralFatPercentageType", String.valueOf(visceralType));
        c.put("bmr", String.valueOf(Math.round(parse(reading.get("bmr")))));
        c.put("bodyAge", String.valueOf(Math.round(bodyAge)));
        c.put("lbm", one(weight - fatMass));
        c.put("score", String.valueOf(score));
        c.put("physique", String.valueOf(physique));
        c.put("sex", man ? 1 : 2);
        c.put("age", String.valueOf(age));
        c.put("height", String.valueOf(Math.round(height)));
        return c;
    }

    private static int range(double value, double min, double max) {
        return value < min ? 2 : value > max ? 1 : 0;
    }

    static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static String one(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
