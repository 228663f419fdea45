package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plans and assessments (seed/plans.json): the assessments a user can take (api/user/queryPlanListInfo,
 * with how many have taken each), the user's assessment results (api/user/queryHistoryList, newest
 * first, paged by page/limit) and personal schemes (api/user/queryPlanListAll). Their H5 pages are
 * served on h5.app.example under html/custom/: an assessment page (depth, shallow, loseWeight.html)
 * whose form posts the answers to html/custom/submit, which stores a result (and, for the depth
 * assessment, a scheme) and answers with a result page linking back into the app
 * (jg://app.shop.example?type=p5, "my schemes"); planDetails.html shows one of the user's schemes.
 * Pages take the user from their userId and token parameters.
 */
public class PlansApi extends Area {

    static final String H5_HOST = "h5.app.example";
    static final String MY_SCHEMES_LINK = "jg://app.shop.example?type=p5";
    private static final String[] PAGES = {"", "depth.html", "shallow.html", "loseWeight.html"};

    private final List<JSONObject> quizzes = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private final List<JSONObject> schemes = new ArrayList<>();
    private int nextId = 9000;

    @Override
    protected void load() {
        JSONObject seed = server.seed("plans.json");
        for (Object quiz : seed.getJSONArray("quizzes")) {
            quizzes.add((JSONObject) quiz);
        }
        for (Object result : seed.getJSONArray("results")) {
            results.add((JSONObject) result);
        }
        for (Object scheme : seed.getJSONArray("schemes")) {
            schemes.add((JSONObject) scheme);
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/user/queryPlanListInfo", this::quizList);
        routes.on("api/user/queryHistoryList", this::history);
        routes.on("api/user/queryPlanListAll", this::schemeList);
        routes.under(H5_HOST, "html/custom/", this::page);
    }

    /** The assessments, each with the number of results taken of it ("times"). */
    private synchronized Object quizList(Call call) throws MitaoServer.Refusal {
        requireUser(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JSONObject quiz : quizzes) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "status", "quizName", "quizDesc", "quizPic"}) {
                row.put(key, quiz.get(key));
            }
            int times = 0;
            for (JSONObject result : results) {
                times += result.getIntValue("quizId") == quiz.getIntValue("id") ? 1 : 0;
            }
            row.put("times", times);
            list.add(row);
        }
        return result(list);
    }

    /** The caller's results, newest first, a page of limit rows. */
    private synchronized Object history(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = results.size() - 1; i >= 0; i--) {
            JSONObject result = results.get(i);
            if (user.equals(result.getString("userId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("testResultId", result.get("testResultId"));
                row.put("quizId", result.get("quizId"));
                row.put("quizName", quiz(result.getIntValue("quizId")).getString("quizName"));
                row.put("result", result.get("result"));
                row.put("createTime", result.get("createTime"));
                mine.add(row);
            }
        }
        return result(call.page(mine));
    }

    /** The caller's schemes, newest first. */
    private synchronized Object schemeList(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = schemes.size() - 1; i >= 0; i--) {
            JSONObject scheme = schemes.get(i);
            if (user.equals(scheme.getString("userId"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"schemeId", "schemeName", "categoryName", "imgUrl", "createTime"}) {
                    row.put(key, scheme.get(key));
                }
                mine.add(row);
            }
        }
        return result(mine);
    }

    private synchronized Object page(Call call) {
        String name = call.path().substring("html/custom/".length());
        String user = pageUser(call);
        if (user == null) {
            return html(401, "登录已失效", "<p>登录已失效，请在蜜桃中重新登录。</p>");
        }
        if (name.equals("submit")) {
            return submit(call, user);
        }
        if (name.equals("planDetails.html")) {
            JSONObject scheme = null;
            for (JSONObject candidate : schemes) {
                if (candidate.getIntValue("schemeId") == call.intParam("schemeId", -1) && user.equals(candidate.getString("userId"))) {
                    scheme = candidate;
                }
            }
            return scheme == null
                    ? html(404, "方案不存在", "<p>没有这个方案。</p>")
                    : html(200, scheme.getString("schemeName"), "<p class=\"category\">" + scheme.getString("categoryName") + "</p><p>"
                    + scheme.getString("content") + "</p>");
        }
        JSONObject quiz = quiz(call.intParam("quizId", -1));
        if (quiz == null || !name.equals(PAGES[quiz.getIntValue("status")])) {
            return html(404, "评测不存在", "<p>没有这个评测。</p>");
        }
        StringBuilder form = new StringBuilder("<p>" + quiz.getString("quizDesc") + "</p><form method=\"post\" action=\"submit\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + user + "\"><input type=\"hidden\" name=\"token\" value=\""
                + call.param("token") + "\"><input type=\"hidden\" name=\"quizId\" value=\"" + quiz.get("id") + "\">");
        JSONArray questions = quiz.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject question = questions.getJSONObject(i);
            form.append("<fieldset><legend>").append(question.getString("text")).append("</legend>");
            JSONArray options = question.getJSONArray("options");
            for (int j = 0; j < options.size(); j++) {
                form.append("<label><input type=\"radio\" name=\"a").append(i).append("\" value=\"").append(j).append("\">")
                        .append(options.getString(j)).append("</label>");
            }
            form.append("</fieldset>");
        }
        return html(200, quiz.getString("quizName"), form.append("<button type=\"submit\">提交</button></form>").toString());
    }

    /**
     * The answers of an assessment: each answer scores its option's index (0 = best); the total
     * picks the result. Every question must be answered. The depth assessment also makes a scheme.
     */
    private Object submit(Call call, String user) {
        JSONObject quiz = quiz(call.intParam("quizId", -1));
        if (quiz == null) {
            return html(404, "评测不存在", "<p>没有这个评测。</p>");
        }
        JSONArray questions = quiz.getJSONArray("questions");
        int score = 0;
        int maxScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            int options = questions.getJSONObject(i).getJSONArray("options").size();
            int answer = call.intParam("a" + i, -1);
            if (answer < 0 || answer >= options) {
                return html(400, quiz.getString("quizName"), "<p>请回答第" + (i + 1) + "题。</p>");
            }
            score += answer;
            maxScore += options - 1;
        }
        JSONArray levels = quiz.getJSONArray("levels");
        String level = levels.getString(score * levels.size() / (maxScore + 1));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JSONObject result = new JSONObject();
        result.put("testResultId", nextId++);
        result.put("userId", user);
        result.put("quizId", quiz.get("id"));
        result.put("result", level);
        result.put("createTime", now);
        results.add(result);
        String body = "<p>" + level + "</p>";
        if (quiz.getIntValue("status") == 1) {
            JSONObject scheme = new JSONObject();
            scheme.put("schemeId", nextId++);
            scheme.put("userId", user);
            scheme.put("schemeName", level + "减重方案");
            scheme.put("categoryName", "减肥");
            scheme.put("imgUrl", quiz.get("quizPic"));
            scheme.put("content", quiz.getString("schemeAdvice"));
            scheme.put("createTime", now);
            schemes.add(scheme);
            body += "<a href=\"" + MY_SCHEMES_LINK + "\">查看我的方案</a>";
        }
        return html(200, "评测结果", body);
    }

    /** The user the page's userId and token name, or null when they don't go together. */
    private String pageUser(Call call) {
        try {
            String user = server.area(LoginApi.class).userOfToken(call.param("token"));
            return user.equals(call.param("userId")) ? user : null;
        } catch (MitaoServer.Refusal refusal) {
            return null;
        }
    }

    private JSONObject quiz(int id) {
        return find(quizzes, id);
    }

    private static MitaoServer.Raw html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new MitaoServer.Raw(status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
