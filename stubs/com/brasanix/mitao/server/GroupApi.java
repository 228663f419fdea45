/*
 * Serves groups, notes, comments, topics, questions and peach balances from in-memory lists that
 * load fills from a seed. Every route handler locks the instance around these shared lists.
 * Deleted notes stay in the list with a deleted flag; liveNotes drops them and sorts the rest
 * newest first, and most feeds are built from that list. A note id not found here is handed on to
 * HomeApi, real cases and readings come from HealthApi, and follows are written through LoginApi.
 * Likes are arrays of viewer ids that toggle adds to or removes from. Comments have two levels: a
 * reply's parentId points to its top-level comment, and commentInsert and commentPage walk up to
 * that comment before they use it.
 */
package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The groups area: groups and their members, notes (diaries) with likes, peach rewards, reports
 * and deletion, comments and replies with likes, topics, questions and answers, search, a user's
 * notes, and following (kept on LoginApi's user records as "following", with the counts
 * focusMeCount / myFocusCount). Seed: seed/groups.json.
 *
 * <p>Reads are open to everyone; the viewer's likes and follows show when a valid access_token
 * comes with the call. Every change needs the caller's access_token.
 */
public class GroupApi extends Area {


    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> topics = new ArrayList<>();
    private final List<JSONObject> questions = new ArrayList<>();
    private final List<JSONObject> goods = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    private final Map<String, Integer> peaches = new LinkedHashMap<>();
    private int nextId = 5000;

    @Override
    protected void load() {
        JSONObject seed = server.seed("groups.json");
        addAll(groups, seed.getJSONArray("groups"));
        addAll(notes, seed.getJSONArray("notes"));
        addAll(comments, seed.getJSONArray("comments"));
        addAll(topics, seed.getJSONArray("topics"));
        addAll(questions, seed.getJSONArray("questions"));
        addAll(goods, seed.getJSONArray("goods"));
        JSONObject seedProfiles = seed.getJSONObject("profiles");
        for (String id : seedProfiles.keySet()) {
            profiles.put(id, seedProfiles.getJSONObject(id));
        }
        JSONObject seedPeaches = seed.getJSONObject("peaches");
        for (String id : seedPeaches.keySet()) {
            peaches.put(id, seedPeaches.getIntValue(id));
        }
        for (JSONObject note : notes) {
            note.putIfAbsent("likes", new JSONArray());
            note.putIfAbsent("taoCount", 0);
            note.putIfAbsent("deleted", false);
        }
        for (JSONObject comment : comments) {
            comment.putIfAbsent("likes", new JSONArray());
        }
    }

    private static void addAll(List<JSONObject> into, JSONArray items) {
        if (items != null) {
            for (Object item : items) {
                into.add((JSONObject) item);
            }
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/group/getGroupAll", this::groupAll);
        routes.on("api/sys/common/getGroupByIdInfo.json", this::groupInfo);
        routes.on("api/sys/common/getGroupByIdUser.json", this::groupMembers);
        routes.on("api/sys/common/group/meetao_note-bygroupId-action.json", this::groupNotes);
        routes.on("api/sys/common/meetao_note-byuserdynamic-action.json", this::followedNotes);
        routes.on("api/sys/common/meetao_real_case-query-action.json", this::realCases);
        routes.on("api/group/getNoteById", this::noteById);
        routes.on("api/group/twoGetNoteById.json", this::diaryPage);
        routes.on("api/group/twoGetNoteByUpDown.json", this::diaryUpDown);
        routes.on("api/group/twoGetNoteOneDetail.json", this::diaryOne);
        routes.on("api/group/twoGetNewNoteByUser.json", this::userNotes);
        routes.on("api/group/twoGetLikeNoteByUser.json", this::likedNotes);
        routes.on("api/group/addLikePush", call -> likeNote(call, true));
        routes.on("api/sys/common/group/meetao_note-dellike-action.json", call -> likeNote(call, false));
        routes.on("api/sys/common/meetao_note-delnote-action.json", call -> deleteNote(call, false));
        routes.on("api/sys/common/meetao_note-delnote-action-two.json", call -> deleteNote(call, true));
        routes.on("api/group/report.json", this::report);
        routes.on("api/group/twoGetMeetaoCount.json", this::peachCount);
        routes.on("api/group/twoExceptionalMeetao.json", this::reward);
        routes.on("api/group/twoGetLikeGoods.json", this::likeGoods);
        routes.on("api/comment/commentSelect", call -> commentPage(call, false));
        routes.on("api/comment/commentSelectByCommentId", call -> commentPage(call, true));
        routes.on("api/comment/commentInsert", this::commentInsert);
        routes.on("api/comment/commentDelete", this::commentDelete);
        routes.on("api/comment/likeComment", this::likeComment);
        routes.on("api/sys/common/queryCommentByReferenceId.json", this::commentById);
        routes.on("api/sys/common/meetao_comment_twoLevel-select.json", this::replies);
        routes.on("api/sys/common/group/meetao_topic-search-action.json", this::topicList);
        routes.on("api/sys/common/group/meetao_question-search-action", this::hotQuestions);
        routes.on("api/sys/common/group/meetao_question-byuseridfocus-action.json", call -> myQuestions(call, "focus"));
        routes.on("api/sys/common/group/meetao_question-byuseridsearch-action.json", call -> myQuestions(call, "mine"));
        routes.on("api/sys/common/group/meetao_question-byuseridanswer-action.json", call -> myQuestions(call, "answered"));
        routes.on("api/group/seachGroupByType", this::search);
        routes.on("api/personal/addFocus", call -> follow(call, true));
        routes.on("api/personal/cancelFocus", call -> follow(call, false));
        routes.on("api/personal/isFocus", this::isFollowing);
    }

    // ---- what tests read (as a user sees the other side) ----

    /** The note with this id (deleted ones too; else the home area's), or null. */
    public synchronized JSONObject note(int id) {
        JSONObject note = find(notes, id);
        return note != null ? note : server.area(HomeApi.class).note(id);
    }

    /** How many notes the user has (deleted ones not counted). */
    public synchronized int noteCount(String userId) {
        int count = 0;
        for (JSONObject note : liveNotes()) {
            if (note.getString("userId").equals(userId)) {
                count++;
            }
        }
        return count;
    }

    /** Adds a note another area published (the posting screens) to its group's feeds. */
    public synchronized void addNote(JSONObject note) {
        note.put("likes", new JSONArray());
        note.put("taoCount", 0);
        note.put("deleted", false);
        notes.add(note);
    }

    /** Adds a question another area published (the posting screens) to its group's questions. */
    public synchronized void addQuestion(JSONObject question) {
        questions.add(question);
    }

    /** The reports received so far. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The comments on a note, topic or question (replies included). */
    public synchronized List<JSONObject> commentsOn(String themeType, int themeId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : comments) {
            if (comment.getString("themeType").equals(themeType) && comment.getIntValue("themeId") == themeId) {
                found.add(comment);
            }
        }
        return found;
    }

    /** The peaches a user owns. */
    public synchronized int peaches(String userId) {
        Integer count = peaches.get(userId);
        return count == null ? 0 : count;
    }

    // ---- helpers ----

    private JSONObject liveNote(int id) throws MitaoServer.Refusal {
        JSONObject note = note(id);
        if (note == null || note.getBooleanValue("deleted")) {
            throw new MitaoServer.Refusal("1", "日记不存在");
        }
        return note;
    }

    private String nickName(String id) {
        JSONObject user = account(id);
        String name = user == null ? null : user.getString("nickName");
        if (name == null || name.isEmpty()) {
            name = user == null || user.getString("phone") == null ? "蜜桃用户" : "用户" + user.getString("phone").substring(7);
        }
        return name;
    }

    private static String text(JSONObject item, String field) {
        String value = item.getString(field);
        return value == null ? "" : value;
    }

    private static int liked(JSONObject item, String viewer) {
        return viewer != null && item.getJSONArray("likes").contains(viewer) ? 1 : 0;
    }

    private int following(String viewer, String author) {
        return viewer != null && follows(viewer, author) ? 1 : 0;
    }

    private List<JSONObject> liveNotes() {
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject note : notes) {
            if (!note.getBooleanValue("deleted")) {
                live.add(note);
            }
        }
        live.sort(NEWEST_FIRST);
        return live;
    }

    private static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            return Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
        }
    };

    private int commentCount(String themeType, int themeId) {
        return commentsOn(themeType, themeId).size();
    }

    /** A note as the group feeds show it (RealInfo.result). */
    private Map<String, Object> feedRow(JSONObject note, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        String author = note.getString("userId");
        int id = note.getIntValue("id");
        row.put("id", id);
        row.put("userId", author);
        row.put("nickName", nickName(author));
        row.put("headImageUrl", head(author));
        row.put("title", note.getString("title"));
        row.put("content", note.getString("content"));
        row.put("media", note.getString("media"));
        row.put("mediaType", note.getString("mediaType"));
        row.put("city", text(note, "city"));
        row.put("position", text(note, "position"));
        row.put("comment", "");
        row.put("commentCount", commentCount("note", id));
        row.put("remarkCount", commentCount("note", id));
        row.put("likeCount", note.getJSONArray("likes").size());
        row.put("islike", liked(note, viewer));
        row.put("focus", following(viewer, author));
        row.put("createTime", minuteTime(note.getLongValue("createTime")));
        row.put("viewTime", minuteTime(note.getLongValue("createTime")));
        return row;
    }

    /** A note as the diary pages show it (DiaryDetailsData.ResultBean.NoteListBean). */
    private Map<String, Object> diaryRow(JSONObject note, String viewer) {
        Map<String, Object> row = feedRow(note, viewer);
        long created = note.getLongValue("createTime");
        row.put("createTime", created);
        row.put("widthImg", note.getString("widthImg") == null ? "750" : note.getString("widthImg"));
        row.put("heightImg", note.getString("heightImg") == null ? "750" : note.getString("heightImg"));
        row.put("goodsCode", note.getString("goodsCode") == null ? "" : note.getString("goodsCode"));
        row.put("tagStr", note.getString("tagStr") == null ? "" : note.getString("tagStr"));
        // The app shows its "deleted" header for isDel "0".
        row.put("isDel", note.getBooleanValue("deleted") ? "0" : "1");
        row.put("noteDay", new SimpleDateFormat("dd", Locale.CHINA).format(new Date(created)));
        row.put("noteMonth", new SimpleDateFormat("M月", Locale.CHINA).format(new Date(created)));
        row.put("taoCount", note.getIntValue("taoCount"));
        return row;
    }

    // ---- groups ----

    private synchronized Object groupAll(Call call) {
        boolean mine = "getGroupByUserId".equals(call.param("index"));
        String viewer = viewer(call);
        Map<String, List<JSONObject>> byKind = new LinkedHashMap<>();
        int total = 0;
        for (JSONObject group : groups) {
            if (mine && (viewer == null || !group.getJSONArray("members").contains(viewer))) {
                continue;
            }
            total++;
            byKind.computeIfAbsent(group.getString("belongTo"), k -> new ArrayList<>()).add(group);
        }
        List<Object> result = new ArrayList<>();
        int limit = call.intParam("limit", 50);
        int skip = (Math.max(1, call.intParam("page", 1)) - 1) * limit;
        int shown = 0;
        for (Map.Entry<String, List<JSONObject>> kind : byKind.entrySet()) {
            List<Object> arr = new ArrayList<>();
            for (JSONObject group : kind.getValue()) {
                if (skip > 0) {
                    skip--;
                    continue;
                }
                if (shown >= limit) {
                    break;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", group.getIntValue("id"));
                row.put("belongTo", group.getString("belongTo"));
                row.put("groupName", group.getString("groupName"));
                row.put("headImage", group.getString("headImage"));
                row.put("backgroundImage", group.getString("backgroundImage"));
                row.put("NAME", group.getString("NAME"));
                row.put("tagId", group.getString("tagId"));
                arr.add(row);
                shown++;
            }
            if (!arr.isEmpty()) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("belongTo", kind.getKey());
                section.put("groupArr", arr);
                result.add(section);
            }
        }
        Map<String, Object> data = result(result);
        data.put("totle", shown);
        data.put("page", call.intParam("page", 1));
        data.put("limit", limit);
        data.put("next", total > skip + shown ? 1 : 0);
        return data;
    }

    private JSONObject group(Call call) throws MitaoServer.Refusal {
        JSONObject group = find(groups, id(call, "groupId"));
        if (group == null) {
            throw new MitaoServer.Refusal("1", "小组不存在");
        }
        return group;
    }

    private synchronized Object groupInfo(Call call) throws MitaoServer.Refusal {
        JSONObject group = group(call);
        JSONArray members = group.getJSONArray("members");
        List<Object> heads = new ArrayList<>();
        Map<String, Integer> cities = new LinkedHashMap<>();
        for (Object member : members) {
            String id = member.toString();
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("headImageUrl", head(id));
            heads.add(head);
            cities.merge(city(id), 1, Integer::sum);
        }
        List<Object> cityInfo = new ArrayList<>();
        for (Map.Entry<String, Integer> city : cities.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("city", city.getKey());
            row.put("cityCount", String.valueOf(city.getValue()));
            cityInfo.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("groupName", group.getString("groupName"));
        info.put("groupDesc", group.getString("groupDesc"));
        info.put("userCount", members.size());
        info.put("userimage", heads);
        info.put("cityInfo", cityInfo);
        return result(Collections.singletonList(info));
    }

    private String city(String userId) {
        JSONObject profile = profiles.get(userId);
        return profile == null || profile.getString("city") == null ? "" : profile.getString("city");
    }

    private synchronized Object groupMembers(Call call) throws MitaoServer.Refusal {
        JSONObject group = group(call);
        List<Object> rows = new ArrayList<>();
        for (Object member : group.getJSONArray("members")) {
            String id = member.toString();
            JSONObject user = account(id);
            JSONObject profile = profiles.get(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("nickName", nickName(id));
            row.put("headImageUrl", head(id));
            row.put("city", city(id));
            row.put("motto", user == null || user.getString("motto") == null ? "" : user.getString("motto"));
            row.put("shouzimu", profile == null || profile.getString("shouzimu") == null ? "#" : profile.getString("shouzimu"));
            rows.add(row);
        }
        return result(call.page(rows, 1000));
    }

    // ---- note feeds ----

    private synchronized Object groupNotes(Call call) throws MitaoServer.Refusal {
        int groupId = id(call, "groupId");
        String viewer = viewer(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject note : liveNotes()) {
            if (note.getIntValue("groupId") == groupId) {
                rows.add(feedRow(note, viewer));
            }
        }
        return result(call.page(rows, 10));
    }

    private synchronized Object followedNotes(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject note : liveNotes()) {
            if (follows(viewer, note.getString("userId"))) {
                rows.add(feedRow(note, viewer));
            }
        }
        return result(call.page(rows, 10));
    }

    /** The real cases, which HealthApi keeps. */
    private synchronized Object realCases(Call call) {
        String viewer = viewer(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject row : server.area(HealthApi.class).caseRows(null, viewer)) {
            String author = row.getString("userId");
            row.put("nickName", nickName(author));
            row.put("headImageUrl", head(author));
            row.put("commentCount", commentCount("case", row.getIntValue("id")));
            rows.add(row);
        }
        return result(call.page(rows, 10));
    }

    private static boolean toggle(JSONArray likes, String viewer, boolean on) {
        if (on) {
            if (likes.contains(viewer)) {
                return false;
            }
            likes.add(viewer);
            return true;
        }
        return likes.remove(viewer);
    }

    // ---- one note ----

    private synchronized Object noteById(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        JSONObject note = note(id(call, "id"));
        if (note == null || note.getBooleanValue("deleted")) {
            return result(new ArrayList<>());
        }
        Map<String, Object> row = feedRow(note, viewer);
        row.put("titleHasSensitiveWords", 0);
        row.put("contentHasSensitiveWords", 0);
        return result(Collections.singletonList(row));
    }

    /** The author's diaries, newest first, that a diary page walks through. */
    private List<JSONObject> authorDiaries(String author, String goodsCode) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> all = liveNotes();
        for (JSONObject diary : server.area(HomeApi.class).diariesOf(author)) {
            if (find(notes, diary.getIntValue("id")) == null && !diary.getBooleanValue("deleted")) {
                all.add(diary);
            }
        }
        all.sort(NEWEST_FIRST);
        for (JSONObject note : all) {
            if (note.getString("userId").equals(author)
                    && (goodsCode.isEmpty() || goodsCode.equals(note.getString("goodsCode")))) {
                list.add(note);
            }
        }
        return list;
    }

    /**
     * A diary page: with an id, that diary and the author's older ones after it; without, the
     * author's diaries from createTime back (openType "0", paged) or from the next newer one
     * (openType "1"). queryCount is how many more the page leaves.
     */
    private synchronized Object diaryPage(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        String author = call.param("noteUserId");
        long from = Long.MAX_VALUE;
        if (call.has("id")) {
            JSONObject note = note(id(call, "id"));
            if (note == null) {
                throw new MitaoServer.Refusal("1", "日记不存在");
            }
            if (note.getBooleanValue("deleted")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("queryCount", 0);
                data.put("noteList", Collections.singletonList(diaryRow(note, viewer)));
                return result(data);
            }
            author = note.getString("userId");
            from = note.getLongValue("createTime");
        } else if (call.has("createTime")) {
            from = Long.parseLong(call.param("createTime").trim());
        }
        if (author.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请求参数[noteUserId]不能为空");
        }
        List<JSONObject> all = authorDiaries(author, call.param("goodsCode"));
        if ("1".equals(call.param("openType")) && !call.has("id")) {
            long newer = from;
            for (JSONObject note : all) {
                if (note.getLongValue("createTime") > from) {
                    newer = note.getLongValue("createTime");
                }
            }
            from = newer;
        }
        List<JSONObject> sequence = new ArrayList<>();
        for (JSONObject note : all) {
            if (note.getLongValue("createTime") <= from) {
                sequence.add(note);
            }
        }
        int limit = Math.max(1, call.intParam("limit", 10));
        int page = Math.max(1, call.intParam("page", 1));
        int start = Math.min(sequence.size(), (page - 1) * limit);
        int end = Math.min(sequence.size(), start + limit);
        List<Object> rows = new ArrayList<>();
        for (JSONObject note : sequence.subList(start, end)) {
            rows.add(diaryRow(note, viewer));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("queryCount", sequence.size() - end);
        data.put("noteList", rows);
        return result(data);
    }

    /** The author's diaries just older ("up") or newer ("down") than createTime, oldest first. */
    private synchronized Object diaryUpDown(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        String author = call.need("noteUserId");
        long at = Long.parseLong(call.need("createTime").trim());
        boolean older = "up".equals(call.param("openType"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject note : authorDiaries(author, call.param("goodsCode"))) {
            long time = note.getLongValue("createTime");
            if (older ? time < at : time > at) {
                found.add(note);
            }
        }
        Collections.reverse(found);
        if (older && found.size() > 5) {
            found = found.subList(found.size() - 5, found.size());
        } else if (!older && found.size() > 5) {
            found = found.subList(0, 5);
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject note : found) {
            rows.add(diaryRow(note, viewer));
        }
        return result(JSON.toJSONString(rows));
    }

    private synchronized Object diaryOne(Call call) throws MitaoServer.Refusal {
        JSONObject note = liveNote(id(call, "noteId"));
        return result(JSON.toJSONString(Collections.singletonList(diaryRow(note, viewer(call)))));
    }

    /**
     * A user's notes, newest first: each row carries the diary fields and the profile-feed fields
     * (relationType 2, titleNote, contentNote, ...). The user is uid, authorId or uId. With authorId
     * (the user's page) the user's saved readings (relationType 1) and real cases (3), which
     * HealthApi keeps, come in among them.
     */
    private synchronized Object userNotes(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        String author = call.has("uid") ? call.param("uid") : call.has("authorId") ? call.param("authorId") : call.param("uId");
        if (author.isEmpty()) {
            author = requireUser(call);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject note : liveNotes()) {
            if (!note.getString("userId").equals(author)) {
                continue;
            }
            Map<String, Object> row = diaryRow(note, viewer);
            row.put("relationType", 2);
            row.put("titleNote", note.getString("title"));
            row.put("contentNote", note.getString("content"));
            row.put("mediaTypeNote", note.getString("mediaType"));
            row.put("mediaNote", note.getString("media"));
            row.put("positionNote", note.getString("position") == null ? "" : note.getString("position"));
            row.put("likeCountNote", note.getJSONArray("likes").size());
            row.put("commentCountNote", commentCount("note", note.getIntValue("id")));
            row.put("day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(note.getLongValue("createTime"))));
            row.put("dateTimeStr", minuteTime(note.getLongValue("createTime")));
            rows.add(row);
        }
        if (call.has("authorId")) {
            HealthApi health = server.area(HealthApi.class);
            for (HealthApi.Reading reading : health.readingsOf(author)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("relationType", 1);
                row.put("relationId", reading.id);
                row.put("contentBody", JSON.toJSONString(reading.content));
                row.put("createTime", reading.time);
                row.put("day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(reading.time)));
                rows.add(row);
            }
            for (JSONObject row : health.caseRows(author, viewer)) {
                row.put("relationType", 3);
                row.put("relationId", row.getString("id"));
                row.put("titleCase", row.getString("title"));
                row.put("contentCase", row.getString("content"));
                row.put("mediaTypeCase", row.getString("mediaType"));
                row.put("mediaCase", row.getString("media"));
                row.put("positionCase", "");
                row.put("likeCountCase", row.get("likeCount"));
                row.put("commentCountCase", commentCount("case", row.getIntValue("id")));
                row.put("createTime", row.getDate("createTime").getTime());
                row.put("day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(row.getDate("createTime")));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        }
        return result(call.page(rows, 20));
    }

    /** The notes the caller has liked (the favourites page), newest first. */
    private synchronized Object likedNotes(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject note : liveNotes()) {
            if (liked(note, viewer) == 1) {
                rows.add(feedRow(note, viewer));
            }
        }
        return result(call.page(rows, 10));
    }

    private Object likeNote(Call call, boolean like) throws MitaoServer.Refusal {
        JSONObject found;
        synchronized (this) {
            found = find(notes, id(call, "noteId"));
        }
        if (found == null) {
            HomeApi home = server.area(HomeApi.class);
            return like ? home.like(call) : home.unlike(call);
        }
        return likeGroupNote(call, like);
    }

    private synchronized Object likeGroupNote(Call call, boolean like) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        JSONObject note = liveNote(id(call, "noteId"));
        toggle(note.getJSONArray("likes"), viewer, like);
        return result(true);
    }

    private synchronized Object deleteNote(Call call, boolean plainResult) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        JSONObject note = liveNote(id(call, "id"));
        if (!note.getString("userId").equals(viewer)) {
            throw new MitaoServer.Refusal("1", "只能删除自己的日记");
        }
        note.put("deleted", true);
        return plainResult ? result("true") : result(true);
    }

    private synchronized Object report(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        String reason = call.param("context").trim();
        if (reason.isEmpty() || "0".equals(reason)) {
            throw new MitaoServer.Refusal("1", "请选择举报原因");
        }
        JSONObject report = new JSONObject(new LinkedHashMap<String, Object>());
        report.put("from", viewer);
        report.put("focusOn", call.param("focusOn"));
        report.put("themeId", call.has("themeId") ? call.param("themeId") : call.param("commentId"));
        report.put("commentType", call.param("commentType"));
        report.put("context", reason);
        reports.add(report);
        return result(true);
    }

    // ---- peaches ----

    private synchronized Object peachCount(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("fruitTotal", String.valueOf(peaches(viewer)));
        return result(JSON.toJSONString(count));
    }

    /** Gives `integral` of the caller's peaches to the note's author; refused beyond the balance. */
    private synchronized Object reward(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        JSONObject note = liveNote(id(call, "noteId"));
        int amount = call.intParam("integral", 0);
        if (amount <= 0) {
            throw new MitaoServer.Refusal("1", "请选择打赏数量");
        }
        if (amount > peaches(viewer)) {
            throw new MitaoServer.Refusal("1", "蜜桃不足");
        }
        String author = note.getString("userId");
        peaches.put(viewer, peaches(viewer) - amount);
        peaches.put(author, peaches(author) + amount);
        note.put("taoCount", note.getIntValue("taoCount") + amount);
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("meetaoCount", String.valueOf(peaches(viewer)));
        return result(JSON.toJSONString(balance));
    }

    /** The goods a diary is tagged with first, then the others of its category. */
    private synchronized Object likeGoods(Call call) {
        String code = call.param("goodsCode");
        List<Object> rows = new ArrayList<>();
        for (JSONObject item : goods) {
            if (item.getString("virtualGoodsCode").equals(code)) {
                rows.add(0, item);
            } else {
                rows.add(item);
            }
        }
        return result(rows);
    }

    // ---- comments ----

    private JSONObject comment(int id) {
        return find(comments, id);
    }

    private List<JSONObject> repliesOf(int parentId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject comment : comments) {
            if (comment.getIntValue("parentId") == parentId) {
                found.add(comment);
            }
        }
        return found;
    }

    private Map<String, Object> commentRow(JSONObject comment, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        String author = comment.getString("authorId");
        row.put("id", comment.getIntValue("id"));
        row.put("authorId", author);
        row.put("nickName", nickName(author));
        row.put("headImageUrl", head(author));
        row.put("content", comment.getString("content"));
        row.put("viewTime", minuteTime(comment.getLongValue("createTime")));
        row.put("createTime", comment.getLongValue("createTime"));
        row.put("likeCount", comment.getJSONArray("likes").size());
        // 1: the viewer may still like it; 0: already liked.
        row.put("canLike", liked(comment, viewer) == 1 ? 0 : 1);
        row.put("themeId", comment.getIntValue("themeId"));
        row.put("themeType", comment.getString("themeType"));
        row.put("referenceId", comment.getIntValue("parentId") == 0 ? comment.getIntValue("themeId") : comment.getIntValue("parentId"));
        String addressed = comment.getString("referenceUserId");
        row.put("nickName1", addressed == null || addressed.isEmpty() ? "" : nickName(addressed));
        row.put("headImageUrl1", addressed == null || addressed.isEmpty() ? "" : head(addressed));
        return row;
    }

    private Map<String, Object> threadRow(JSONObject comment, String viewer) {
        Map<String, Object> row = commentRow(comment, viewer);
        List<Object> children = new ArrayList<>();
        for (JSONObject reply : repliesOf(comment.getIntValue("id"))) {
            children.add(commentRow(reply, viewer));
        }
        row.put("children", children);
        row.put("childrenSize", children.size());
        return row;
    }

    /** One page of a theme's top-level comments with their replies; or the thread of commentId. */
    private synchronized Object commentPage(Call call, boolean byComment) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        List<JSONObject> top = new ArrayList<>();
        if (byComment) {
            JSONObject comment = comment(id(call, "commentId"));
            while (comment != null && comment.getIntValue("parentId") != 0) {
                comment = comment(comment.getIntValue("parentId"));
            }
            if (comment != null) {
                top.add(comment);
            }
        } else {
            String themeType = call.param("themeType").isEmpty() ? "note" : call.param("themeType");
            int themeId = id(call, "id");
            for (JSONObject comment : commentsOn(themeType, themeId)) {
                if (comment.getIntValue("parentId") == 0) {
                    top.add(comment);
                }
            }
            top.sort(NEWEST_FIRST);
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject comment : top) {
            rows.add(threadRow(comment, viewer));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", top.size());
        result.put("pageData", call.page(rows, 10));
        return result(result);
    }

    /**
     * A comment (type 0, on the theme) or a reply (type 1, under comment referenceId). An empty
     * text is refused.
     */
    private synchronized Object commentInsert(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        String content = call.param("content");
        if (content.trim().isEmpty()) {
            throw new MitaoServer.Refusal("1", "评论内容不能为空");
        }
        String themeType = call.param("themeType").isEmpty() ? "note" : call.param("themeType");
        int themeId = id(call, "themeId");
        int parentId = 0;
        if (call.intParam("type", 0) == 1) {
            JSONObject parent = comment(id(call, "referenceId"));
            if (parent == null) {
                throw new MitaoServer.Refusal("1", "评论不存在");
            }
            while (parent.getIntValue("parentId") != 0) {
                parent = comment(parent.getIntValue("parentId"));
            }
            parentId = parent.getIntValue("id");
            themeType = parent.getString("themeType");
            themeId = parent.getIntValue("themeId");
        } else if ("note".equals(themeType)) {
            liveNote(themeId);
        } else if ("topic".equals(themeType) && find(topics, themeId) == null
                || "question".equals(themeType) && find(questions, themeId) == null) {
            throw new MitaoServer.Refusal("1", "内容不存在");
        }
        JSONObject comment = new JSONObject(new LinkedHashMap<String, Object>());
        comment.put("id", nextId++);
        comment.put("themeType", themeType);
        comment.put("themeId", themeId);
        comment.put("parentId", parentId);
        comment.put("authorId", viewer);
        comment.put("referenceUserId", call.param("referenceUserId"));
        comment.put("content", content);
        comment.put("createTime", System.currentTimeMillis());
        comment.put("likes", new JSONArray());
        comments.add(comment);
        String author = parentId != 0 ? null : "note".equals(themeType) ? note(themeId).getString("userId")
                : "case".equals(themeType) ? server.area(HealthApi.class).caseAuthor(String.valueOf(themeId)) : null;
        if (author != null && !author.equals(viewer)) {
            server.area(HomeApi.class).addMessage(author, "comment", viewer, themeType, themeId, content);
        }
        return result(true);
    }

    /** Deletes the caller's own comment with its replies. */
    private synchronized Object commentDelete(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        JSONObject comment = comment(id(call, "id"));
        if (comment == null) {
            throw new MitaoServer.Refusal("1", "评论不存在");
        }
        if (!comment.getString("authorId").equals(viewer)) {
            throw new MitaoServer.Refusal("1", "只能删除自己的评论");
        }
        comments.removeAll(repliesOf(comment.getIntValue("id")));
        comments.remove(comment);
        return result(true);
    }

    private synchronized Object likeComment(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        JSONObject comment = comment(id(call, "commentId"));
        if (comment == null) {
            throw new MitaoServer.Refusal("1", "评论不存在");
        }
        toggle(comment.getJSONArray("likes"), viewer, "yes".equals(call.param("isLike")));
        return result(true);
    }

    private synchronized Object commentById(Call call) throws MitaoServer.Refusal {
        JSONObject comment = comment(id(call, "id"));
        List<Object> rows = new ArrayList<>();
        if (comment != null) {
            Map<String, Object> row = commentRow(comment, viewer(call));
            row.put("id", String.valueOf(comment.getIntValue("id")));
            row.put("type", comment.getIntValue("parentId") == 0 ? 0 : 1);
            rows.add(row);
        }
        return result(rows);
    }

    private synchronized Object replies(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject reply : repliesOf(id(call, "referenceId"))) {
            rows.add(commentRow(reply, viewer));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", call.page(rows, 20));
        return data;
    }

    // ---- topics and questions ----

    private synchronized Object topicList(Call call) {
        int groupId = call.intParam("groupId", 0);
        List<Object> rows = new ArrayList<>();
        for (JSONObject topic : topics) {
            if (groupId != 0 && topic.getIntValue("groupId") != groupId) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", topic.getIntValue("id"));
            row.put("userId", topic.getString("userId"));
            row.put("title", topic.getString("title"));
            row.put("secondTitle", topic.getString("secondTitle"));
            row.put("mainImage", topic.getString("mainImage"));
            row.put("isHot", topic.getIntValue("isHot"));
            row.put("joinCount", commentCount("topic", topic.getIntValue("id")));
            rows.add(row);
        }
        return result(call.page(rows, 20));
    }

    private Map<String, Object> questionRow(JSONObject question, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        String author = question.getString("userId");
        int id = question.getIntValue("id");
        row.put("id", id);
        row.put("userId", author);
        row.put("nickName", nickName(author));
        row.put("headImageUrl", head(author));
        row.put("title", question.getString("title"));
        row.put("content", question.getString("content"));
        row.put("answer", commentCount("question", id));
        row.put("remarkCount", commentCount("question", id));
        row.put("createTime", minuteTime(question.getLongValue("createTime")));
        row.put("viewTime", minuteTime(question.getLongValue("createTime")));
        row.put("focus", following(viewer, author));
        row.put("mediaType", "");
        row.put("media", "");
        row.put("city", "");
        row.put("position", "");
        row.put("comment", "");
        row.put("commentCount", commentCount("question", id));
        row.put("likeCount", 0);
        row.put("islike", 0);
        return row;
    }

    private List<JSONObject> questionsOf(Call call) {
        int groupId = call.intParam("groupId", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject question : questions) {
            if (groupId == 0 || question.getIntValue("groupId") == groupId) {
                found.add(question);
            }
        }
        found.sort(NEWEST_FIRST);
        return found;
    }

    /** The group's questions, most answered first. */
    private synchronized Object hotQuestions(Call call) {
        String viewer = viewer(call);
        List<JSONObject> found = questionsOf(call);
        found.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return commentCount("question", b.getIntValue("id")) - commentCount("question", a.getIntValue("id"));
            }
        });
        List<Object> rows = new ArrayList<>();
        for (JSONObject question : found) {
            rows.add(questionRow(question, viewer));
        }
        return result(call.page(rows, 10));
    }

    /** Questions by the people the caller follows, the caller's own, or those the caller answered. */
    private synchronized Object myQuestions(Call call, String which) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        List<Object> rows = new ArrayList<>();
        for (JSONObject question : questionsOf(call)) {
            String author = question.getString("userId");
            boolean take;
            if ("focus".equals(which)) {
                take = follows(viewer, author);
            } else if ("mine".equals(which)) {
                take = author.equals(viewer);
            } else {
                take = false;
                for (JSONObject answer : commentsOn("question", question.getIntValue("id"))) {
                    take |= answer.getString("authorId").equals(viewer);
                }
            }
            if (take) {
                rows.add(questionRow(question, viewer));
            }
        }
        return result(call.page(rows, 10));
    }

    // ---- search ----

    /** type 1 members, 2 notes, 3 topics, 4 questions; searchCon is matched in titles and texts. */
    private synchronized Object search(Call call) throws MitaoServer.Refusal {
        String word = call.param("searchCon").trim();
        if (word.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请输入搜索内容");
        }
        int type = call.intParam("type", 2);
        List<Object> rows = new ArrayList<>();
        if (type == 2) {
            for (JSONObject note : liveNotes()) {
                if (contains(note, word)) {
                    rows.add(hit(note.getIntValue("id"), note.getString("userId"), note.getString("title"), note.getString("content"),
                            note.getString("media"), note.getString("mediaType"), commentCount("note", note.getIntValue("id"))));
                }
            }
        } else if (type == 3) {
            for (JSONObject topic : topics) {
                if (contains(topic, word)) {
                    String image = topic.getString("mainImage");
                    String media = JSON.toJSONString(image == null || image.isEmpty()
                            ? Collections.emptyList() : Collections.singletonList(Collections.singletonMap("url", image)));
                    rows.add(hit(topic.getIntValue("id"), topic.getString("userId"), topic.getString("title"), topic.getString("secondTitle"),
                            media, "image", commentCount("topic", topic.getIntValue("id"))));
                }
            }
        } else if (type == 4) {
            for (JSONObject question : questions) {
                if (contains(question, word)) {
                    rows.add(hit(question.getIntValue("id"), question.getString("userId"), question.getString("title"), question.getString("content"),
                            "", "", commentCount("question", question.getIntValue("id"))));
                }
            }
        } else {
            for (JSONObject group : groups) {
                for (Object member : group.getJSONArray("members")) {
                    String id = member.toString();
                    if (nickName(id).contains(word)) {
                        Map<String, Object> row = hit(0, id, nickName(id), "", head(id), "", 0);
                        row.put("id", id);
                        if (!rows.contains(row)) {
                            rows.add(row);
                        }
                    }
                }
            }
        }
        return result(call.page(rows, 50));
    }

    private static boolean contains(JSONObject item, String word) {
        for (String field : new String[]{"title", "content", "secondTitle"}) {
            String text = item.getString(field);
            if (text != null && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> hit(int id, String userId, String title, String content, String media, String mediaType, int remarks) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(id));
        row.put("userId", userId);
        row.put("title", title);
        row.put("content", content);
        row.put("mainImage", media != null && media.startsWith("http") ? media : firstPicture(media));
        row.put("media", media);
        row.put("mediaType", mediaType);
        row.put("remarkCount", remarks);
        return row;
    }

    private static String firstPicture(String media) {
        if (media == null || !media.startsWith("[")) {
            return "";
        }
        JSONArray pictures = JSON.parseArray(media);
        return pictures.isEmpty() ? "" : pictures.getJSONObject(0).getString("url");
    }

    // ---- following ----

    private Object follow(Call call, boolean on) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        String target = call.need("focusOn");
        if (target.equals(viewer)) {
            throw new MitaoServer.Refusal("1", "不能关注自己");
        }
        server.area(LoginApi.class).setFollowing(viewer, target, on);
        return result(true);
    }

    /** True while the viewer does not follow focusOn yet (as the user pages read it). */
    private Object isFollowing(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        return result(!follows(viewer, call.need("focusOn")));
    }
}
