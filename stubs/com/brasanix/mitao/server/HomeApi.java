package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The home area (seed home.json): the home page (banners, hot topics, notes and videos by
 * category), the diary feeds (all, by category, recommended, of the people one follows), home
 * search, note likes, daily sign-in with its turntable, the peach ledger, watering the peach
 * tree, and the user's messages (comments, replies, likes, peach rewards, follows, system notices)
 * with their read marks.
 * <p>
 * GroupApi serves the follow and like paths; it hands the likes of notes it does not hold to
 * {@link #like} and {@link #unlike}.
 */
public class HomeApi extends Area {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private final Map<String, JSONObject> authors = new HashMap<>();
    private final Map<String, List<JSONObject>> banners = new HashMap<>();
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<String> homeCategories = new ArrayList<>();
    private final List<JSONObject> topics = new ArrayList<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final List<JSONObject> videos = new ArrayList<>();
    /** Likes and follows told as messages, by what they are ("like:note:user", "focus:user:target"). */
    private final Map<String, JSONObject> told = new LinkedHashMap<>();
    private final List<Integer> dailyRewards = new ArrayList<>();
    private final List<JSONObject> prizes = new ArrayList<>();
    private final Map<String, JSONObject> signs = new HashMap<>();
    private final Map<String, List<JSONObject>> peaches = new HashMap<>();
    private final Map<String, List<JSONObject>> awards = new HashMap<>();
    private final Map<String, Set<String>> water = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final Map<String, Set<Integer>> noticesRead = new HashMap<>();
    private final Random random = new Random();
    /** The seed's follows, put on the users' records once the login area has loaded them. */
    private JSONObject seedFollows;
    private long start;
    private int nextMessageId = 1;

    // ---- seed ----

    @Override
    protected void load() {
        start = System.currentTimeMillis();
        JSONObject seed = server.seed("home.json");
        JSONObject seedAuthors = seed.getJSONObject("authors");
        for (String id : seedAuthors.keySet()) {
            authors.put(id, seedAuthors.getJSONObject(id));
        }
        JSONObject seedBanners = seed.getJSONObject("banners");
        for (String code : seedBanners.keySet()) {
            banners.put(code, objects(seedBanners.getJSONArray(code)));
        }
        categories.addAll(objects(seed.getJSONArray("categories")));
        for (Object code : seed.getJSONArray("homeCategories")) {
            homeCategories.add(code.toString());
        }
        topics.addAll(objects(seed.getJSONArray("topics")));
        for (JSONObject note : objects(seed.getJSONArray("notes"))) {
            note.put("createTime", start - note.getLongValue("hoursAgo") * HOUR);
            note.put("media", mediaText(note));
            if (note.getJSONArray("likes") == null) {
                note.put("likes", new JSONArray());
            }
            notes.add(note);
        }
        videos.addAll(objects(seed.getJSONArray("videos")));
        seedFollows = seed.getJSONObject("follows");
        for (Object reward : seed.getJSONArray("dailyRewards")) {
            dailyRewards.add(((Number) reward).intValue());
        }
        prizes.addAll(objects(seed.getJSONArray("prizes")));
        JSONObject seedSigns = seed.getJSONObject("signs");
        for (String user : seedSigns.keySet()) {
            JSONObject sign = seedSigns.getJSONObject(user);
            sign.put("lastSign", LocalDate.now().minusDays(sign.getIntValue("lastSignDaysAgo")).toString());
            signs.put(user, sign);
        }
        JSONObject seedPeaches = seed.getJSONObject("peaches");
        for (String user : seedPeaches.keySet()) {
            for (JSONObject record : objects(seedPeaches.getJSONArray(user))) {
                record.put("createTime", start - record.getLongValue("daysAgo") * DAY);
                ledgerOf(user).add(0, record);
            }
        }
        for (JSONObject message : objects(seed.getJSONArray("messages"))) {
            message.put("id", nextMessageId++);
            message.put("createTime", start - message.getLongValue("hoursAgo") * HOUR);
            message.put("isRead", 0);
            messages.add(0, message);
        }
        messages.sort(newestFirst());
        int noticeId = 1;
        for (JSONObject notice : objects(seed.getJSONArray("notices"))) {
            notice.put("id", noticeId++);
            notice.put("createTime", start - notice.getLongValue("hoursAgo") * HOUR);
            notices.add(notice);
        }
        notices.sort(newestFirst());
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static Comparator<JSONObject> newestFirst() {
        return (a, b) -> a.getLongValue("createTime") != b.getLongValue("createTime")
                ? Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"))
                : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/banner/queryByCode", this::banners);
        routes.on("api/homePage/queryHomePage", this::homePage);
        routes.on("api/homePage/searchHomePage", this::search);
        routes.on("api/group/getNewNoteAll.json", this::allDiaries);
        routes.on("api/group/twoGetNewNoteAll.json", this::categoryDiaries);
        routes.on("api/group/twoRecommendNote.json", this::recommendedDiaries);
        routes.on("api/group/twoGetFocusNote.json", this::followedDiaries);
        routes.on("api/group/twoGetNoteCat.json", this::diaryCategories);
        routes.on("api/sign/querySignByUserId", this::signState);
        routes.on("api/sign/UserSign", this::signIn);
        routes.on("api/sign/turntableDraw", this::draw);
        routes.on("api/sign/queryAwardRecord", this::awardRecords);
        routes.on("api/personal/setSignPushMessage.json", this::signReminder);
        routes.on("api/tree/getTreeFruitsUseRecord.json", this::peachLedger);
        routes.on("api/sys/common/myMsgList.json", this::myMessages);
        routes.on("api/sys/common/meetao_msg_sys-queryByUserId.json", this::systemNotices);
        routes.on("api/personal/queryMyUnreadMsg", this::messagesOfType);
        routes.on("api/personal/readMyMsg", this::readMessages);
        routes.on("api/tree/addWater", this::addWater);
    }

    // ---- what other areas and tests read ----

    /**
     * The user's unread messages (system notices included; not the follows, which no screen marks
     * read), as the "me" page counts them.
     */
    public synchronized int unreadCount(String user) {
        int count = 0;
        for (JSONObject message : messagesTo(user)) {
            if (message.getIntValue("isRead") == 0 && !"focus".equals(message.getString("msgType"))) {
                count++;
            }
        }
        for (JSONObject notice : notices) {
            if (!noticesReadBy(user).contains(notice.getIntValue("id"))) {
                count++;
            }
        }
        return count;
    }

    /** Whether the user signed in today. */
    public synchronized boolean signedToday(String user) {
        JSONObject sign = signs.get(user);
        return sign != null && LocalDate.now().toString().equals(sign.getString("lastSign"));
    }

    /** The peaches the user holds: what the ledger gave minus what it took. */
    public synchronized int peachesOf(String user) {
        return gained(user) - spent(user);
    }

    /** A note's like count: the users who like it. */
    public synchronized int likeCountOf(int noteId) {
        JSONObject note = note(noteId);
        return note == null ? 0 : note.getJSONArray("likes").size();
    }

    /** The drops of water the user got (one per kind per day). */
    public synchronized int waterOf(String user) {
        return water.containsKey(user) ? water.get(user).size() : 0;
    }

    /** Whether the user may draw the turntable now (the seventh sign-in of a week, not yet drawn). */
    public synchronized boolean drawOpenFor(String user) {
        return drawOpen(signOf(user));
    }

    /** Whether the user watered the peach tree today. */
    public synchronized boolean wateredToday(String user) {
        Set<String> drops = water.get(user);
        if (drops != null) {
            for (String drop : drops) {
                if (drop.endsWith("@" + LocalDate.now())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a message for a user (another area's comment, reply or reward can tell it here). */
    public synchronized void addMessage(String to, String msgType, String from, String themeType, int themeId, String content) {
        JSONObject message = new JSONObject();
        message.put("id", nextMessageId++);
        message.put("to", to);
        message.put("msgType", msgType);
        message.put("sendFrom", from);
        message.put("themeType", themeType);
        message.put("themeId", themeId);
        message.put("content", content);
        message.put("createTime", System.currentTimeMillis());
        message.put("isRead", 0);
        messages.add(0, message);
    }

    /** Adds a diary another area published (the posting screens); it is the newest of all. */
    public synchronized void addNote(JSONObject note) {
        note.put("createTime", System.currentTimeMillis());
        note.put("media", mediaText(note));
        note.put("likes", new JSONArray());
        notes.add(note);
    }

    // ---- helpers ----

    /** The login area, with the seed's follows on its users (it loads after this area). */
    LoginApi accounts() {
        LoginApi accounts = server.area(LoginApi.class);
        synchronized (this) {
            if (seedFollows != null && accounts != null) {
                JSONObject pending = seedFollows;
                seedFollows = null;
                for (String user : pending.keySet()) {
                    for (Object target : pending.getJSONArray(user)) {
                        try {
                            accounts.setFollowing(user, target.toString(), true);
                        } catch (MitaoServer.Refusal refusal) {
                            throw new IllegalStateException("home.json follows " + target + ": " + refusal.getMessage());
                        }
                    }
                }
            }
        }
        return accounts;
    }

    private JSONObject author(String id) {
        JSONObject info = new JSONObject();
        JSONObject user = account(id);
        JSONObject seedAuthor = authors.get(id);
        String nick = user != null ? user.getString("nickName") : null;
        String head = user != null ? user.getString("headImageUrl") : null;
        if ((nick == null || nick.isEmpty()) && seedAuthor != null) {
            nick = seedAuthor.getString("nickName");
        }
        if ((head == null || head.isEmpty()) && seedAuthor != null) {
            head = seedAuthor.getString("headImageUrl");
        }
        if ((nick == null || nick.isEmpty()) && user != null) {
            nick = user.getString("phone");
        }
        info.put("nickName", nick == null ? "" : nick);
        info.put("headImageUrl", head == null ? "" : head);
        return info;
    }

    private static boolean likedBy(JSONObject note, String viewer) {
        return viewer != null && note.getJSONArray("likes").contains(viewer);
    }

    /** A note's media as the group screens read it: a JSON list of its pictures, or its video's object. */
    private static String mediaText(JSONObject note) {
        JSONArray media = new JSONArray();
        if ("video".equals(note.getString("mediaType"))) {
            JSONObject video = new JSONObject();
            video.put("playUrl", note.getString("videoUrl"));
            video.put("videoImage", note.getString("videoImage"));
            return video.toJSONString();
        } else if (note.getJSONArray("images") != null) {
            for (Object url : note.getJSONArray("images")) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                image.put("width", note.getString("width"));
                image.put("height", note.getString("height"));
                media.add(image);
            }
        }
        return media.toJSONString();
    }

    private List<JSONObject> ledgerOf(String user) {
        return peaches.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private Set<Integer> noticesReadBy(String user) {
        return noticesRead.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    /** The note with this id, or null (the groups area's note pages read it too). */
    synchronized JSONObject note(int id) {
        return find(notes, id);
    }

    /** The author's diaries (pictures or a video), for the groups area's diary pages. */
    synchronized List<JSONObject> diariesOf(String author) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject note : notes) {
            if (isDiary(note) && author.equals(note.getString("userId"))) {
                list.add(note);
            }
        }
        return list;
    }

    private JSONObject note(Call call, String param) throws MitaoServer.Refusal {
        JSONObject note = note(call.intParam(param, -1));
        if (note == null) {
            throw new MitaoServer.Refusal("1", "日记不存在");
        }
        return note;
    }

    private static String firstImage(JSONObject note) {
        if (note.containsKey("videoImage")) {
            return note.getString("videoImage");
        }
        JSONArray images = note.getJSONArray("images");
        return images == null || images.isEmpty() ? "" : images.getString(0);
    }

    private static boolean isDiary(JSONObject note) {
        String type = note.getString("mediaType");
        return "image".equals(type) || "video".equals(type);
    }

    /** A note as the diary lists (diaryListInfo) read it: media is its picture's address. */
    private Map<String, Object> diaryItem(JSONObject note, String viewer) {
        Map<String, Object> item = new LinkedHashMap<>();
        int id = note.getIntValue("id");
        String userId = note.getString("userId");
        JSONObject author = author(userId);
        item.put("id", id);
        item.put("userId", userId);
        item.put("nickName", author.getString("nickName"));
        item.put("headImageUrl", author.getString("headImageUrl"));
        item.put("title", note.getString("title"));
        item.put("content", note.getString("content"));
        item.put("mediaType", note.getString("mediaType"));
        item.put("media", firstImage(note));
        item.put("videoUrl", note.getString("videoUrl") == null ? "" : note.getString("videoUrl"));
        item.put("widthImg", note.containsKey("width") ? note.getString("width") : "");
        item.put("heightImg", note.containsKey("height") ? note.getString("height") : "");
        item.put("createTime", note.getLongValue("createTime"));
        item.put("viewTime", minuteTime(note.getLongValue("createTime")));
        item.put("dateTimeStr", minuteTime(note.getLongValue("createTime")));
        item.put("position", note.getString("position"));
        item.put("likeCount", note.getJSONArray("likes").size());
        item.put("islike", likedBy(note, viewer) ? 1 : 0);
        item.put("focus", viewer != null && follows(viewer, userId) ? 1 : 0);
        item.put("commentCount", note.getIntValue("commentCount"));
        item.put("goodsCategoryCode", note.getString("category"));
        item.put("tagStr", note.getString("tagStr"));
        item.put("goodsCode", note.getString("goodsCode"));
        item.put("taoCount", note.getIntValue("taoCount"));
        return item;
    }

    private Map<String, Object> diaryPage(List<JSONObject> chosen, Call call, String viewer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JSONObject note : call.page(chosen, 20)) {
            items.add(diaryItem(note, viewer));
        }
        return result(items);
    }

    private List<JSONObject> newest(List<JSONObject> list) {
        List<JSONObject> sorted = new ArrayList<>(list);
        sorted.sort(newestFirst());
        return sorted;
    }

    // ---- home page ----

    private synchronized Object banners(Call call) throws MitaoServer.Refusal {
        List<JSONObject> list = banners.get(call.need("bannerCode"));
        return result(list == null ? Collections.emptyList() : list);
    }

    private synchronized Object homePage(Call call) {
        String viewer = viewer(call);
        List<Object> result = new ArrayList<>();
        for (String code : homeCategories) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("categoryName", categoryName(code));
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject topic : topics) {
                if (code.equals(topic.getString("category"))) {
                    hot.add(topic);
                }
            }
            hot.sort((a, b) -> b.getIntValue("joinCount") - a.getIntValue("joinCount"));
            List<Object> topicItems = new ArrayList<>();
            for (JSONObject topic : hot.subList(0, Math.min(2, hot.size()))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", topic.getString("id"));
                item.put("userId", topic.getString("userId"));
                item.put("title", topic.getString("title"));
                item.put("secondTitle", topic.getString("secondTitle"));
                item.put("mainImage", topic.getString("mainImage"));
                item.put("joinCount", topic.getString("joinCount"));
                topicItems.add(item);
            }
            category.put("topic", topicItems);
            List<Object> noteItems = new ArrayList<>();
            for (JSONObject note : newest(notes)) {
                if (noteItems.size() == 2) {
                    break;
                }
                if (code.equals(note.getString("category")) && isDiary(note)) {
                    noteItems.add(homeNote(note, viewer));
                }
            }
            category.put("note", noteItems);
            List<JSONObject> hotVideos = new ArrayList<>();
            for (JSONObject video : videos) {
                if (code.equals(video.getString("category"))) {
                    hotVideos.add(video);
                }
            }
            hotVideos.sort((a, b) -> b.getIntValue("playCount") - a.getIntValue("playCount"));
            List<Object> videoItems = new ArrayList<>();
            for (JSONObject video : hotVideos.subList(0, Math.min(2, hotVideos.size()))) {
                videoItems.add(videoItem(video));
            }
            category.put("video", videoItems);
            result.add(category);
        }
        return result(result);
    }

    private String categoryName(String code) {
        for (JSONObject category : categories) {
            if (code.equals(category.getString("code"))) {
                return category.getString("name");
            }
        }
        return code;
    }

    /** A note as the home page reads it: media is the image list or the video's object. */
    private Map<String, Object> homeNote(JSONObject note, String viewer) {
        Map<String, Object> item = new LinkedHashMap<>();
        int id = note.getIntValue("id");
        String userId = note.getString("userId");
        JSONObject author = author(userId);
        item.put("id", String.valueOf(id));
        item.put("userId", userId);
        item.put("title", note.getString("title"));
        item.put("content", note.getString("content"));
        item.put("nickName", author.getString("nickName"));
        item.put("headImageUrl", author.getString("headImageUrl"));
        item.put("position", note.getString("position"));
        item.put("createTime", String.valueOf(note.getLongValue("createTime")));
        item.put("likeCount", String.valueOf(note.getJSONArray("likes").size()));
        item.put("mediaType", note.getString("mediaType"));
        if ("video".equals(note.getString("mediaType"))) {
            JSONObject media = new JSONObject();
            media.put("videoImage", note.getString("videoImage"));
            media.put("url", note.getString("videoUrl"));
            item.put("media", media);
        } else {
            JSONArray media = new JSONArray();
            for (Object url : note.getJSONArray("images")) {
                JSONObject image = new JSONObject();
                image.put("url", url);
                media.add(image);
            }
            item.put("media", media);
        }
        item.put("islike", likedBy(note, viewer) ? 1 : 0);
        item.put("focus", viewer != null && follows(viewer, userId) ? 1 : 0);
        return item;
    }

    private Map<String, Object> videoItem(JSONObject video) {
        Map<String, Object> item = new LinkedHashMap<>();
        JSONObject author = author(video.getString("userId"));
        item.put("id", video.getIntValue("id"));
        item.put("title", video.getString("title"));
        item.put("content", video.getString("content"));
        item.put("nickName", author.getString("nickName"));
        item.put("headImageUrl", author.getString("headImageUrl"));
        item.put("videoImage", video.getString("videoImage"));
        JSONObject media = new JSONObject();
        media.put("videoImage", video.getString("videoImage"));
        item.put("media", media.toJSONString());
        item.put("playCount", video.getIntValue("playCount"));
        return item;
    }

    /** type 0 notes, 1 topics, 2 columns (videos) whose text holds searchCon; paged by page/limit. */
    private synchronized Object search(Call call) throws MitaoServer.Refusal {
        String keyword = call.need("searchCon").trim();
        if (keyword.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请输入搜索内容");
        }
        int type = call.intParam("type", 0);
        Map<String, Object> found = new LinkedHashMap<>();
        List<Object> noteList = new ArrayList<>();
        List<Object> topicList = new ArrayList<>();
        List<Object> columnList = new ArrayList<>();
        if (type == 0) {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject note : newest(notes)) {
                if (isDiary(note) && (contains(note, "title", keyword) || contains(note, "content", keyword))) {
                    hits.add(note);
                }
            }
            for (JSONObject note : call.page(hits, 10)) {
                Map<String, Object> item = new LinkedHashMap<>();
                JSONObject author = author(note.getString("userId"));
                item.put("id", note.getIntValue("id"));
                item.put("title", note.getString("title"));
                item.put("content", note.getString("content"));
                item.put("nickName", author.getString("nickName"));
                item.put("viewTime", minuteTime(note.getLongValue("createTime")));
                JSONArray media = new JSONArray();
                JSONObject image = new JSONObject();
                image.put("url", firstImage(note));
                media.add(image);
                item.put("media", media.toJSONString());
                noteList.add(item);
            }
        } else if (type == 1) {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject topic : topics) {
                if (contains(topic, "title", keyword) || contains(topic, "secondTitle", keyword)) {
                    hits.add(topic);
                }
            }
            for (JSONObject topic : call.page(hits, 10)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", topic.getIntValue("id"));
                item.put("userId", topic.getString("userId"));
                item.put("title", topic.getString("title"));
                item.put("content", topic.getString("secondTitle"));
                item.put("mainImage", topic.getString("mainImage"));
                item.put("joinCount", topic.getIntValue("joinCount"));
                item.put("media", "[{\"url\":\"" + topic.getString("mainImage") + "\"}]");
                topicList.add(item);
            }
        } else {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject video : videos) {
                if (contains(video, "title", keyword) || contains(video, "content", keyword)) {
                    hits.add(video);
                }
            }
            for (JSONObject video : call.page(hits, 10)) {
                Map<String, Object> item = new LinkedHashMap<>();
                JSONObject author = author(video.getString("userId"));
                item.put("videoId", video.getIntValue("id"));
                item.put("title", video.getString("title"));
                item.put("content", video.getString("content"));
                item.put("videoImage", video.getString("videoImage"));
                item.put("nickName", author.getString("nickName"));
                item.put("headImageUrl", author.getString("headImageUrl"));
                item.put("playCount", video.getIntValue("playCount"));
                columnList.add(item);
            }
        }
        found.put("noteList", noteList);
        found.put("topicList", topicList);
        found.put("columnList", columnList);
        return result(found);
    }

    private static boolean contains(JSONObject item, String field, String keyword) {
        String text = item.getString(field);
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    // ---- diary feeds ----

    /** Every note, newest first (the health diary feed). */
    private synchronized Object allDiaries(Call call) {
        return diaryPage(newest(notes), call, viewer(call));
    }

    /** The notes of one category ("0": every category) made before refreshTime, newest first. */
    private synchronized Object categoryDiaries(Call call) {
        String code = call.param("goodsCategoryCode");
        long before = call.has("refreshTime") ? Long.parseLong(call.param("refreshTime").trim()) : Long.MAX_VALUE;
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject note : newest(notes)) {
            boolean inCategory = code.isEmpty() || "0".equals(code) || code.equals(note.getString("category"));
            if (inCategory && note.getLongValue("createTime") <= before) {
                chosen.add(note);
            }
        }
        return diaryPage(chosen, call, viewer(call));
    }

    /** The recommended notes of one category ("0": of every category). */
    private synchronized Object recommendedDiaries(Call call) {
        String code = call.param("goodsCategoryCode");
        String viewer = viewer(call);
        List<Map<String, Object>> items = new ArrayList<>();
        for (JSONObject note : newest(notes)) {
            boolean inCategory = code.isEmpty() || "0".equals(code) || code.equals(note.getString("category"));
            if (inCategory && note.getBooleanValue("recommended")) {
                items.add(diaryItem(note, viewer));
            }
        }
        return result(items);
    }

    /** The notes of the people the caller follows, newest first. */
    private synchronized Object followedDiaries(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject note : newest(notes)) {
            if (isDiary(note) && follows(viewer, note.getString("userId"))) {
                chosen.add(note);
            }
        }
        return diaryPage(chosen, call, viewer);
    }

    private synchronized Object diaryCategories(Call call) {
        List<Object> list = new ArrayList<>();
        for (JSONObject category : categories) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", category.getString("code"));
            item.put("name", category.getString("name"));
            list.add(item);
        }
        return result(list);
    }

    // ---- likes ----

    /** A user likes a note once: liking it again changes nothing. */
    synchronized Object like(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONArray likes = note(call, "noteId").getJSONArray("likes");
        if (!likes.contains(user)) {
            likes.add(user);
        }
        return result(true);
    }

    synchronized Object unlike(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        note(call, "noteId").getJSONArray("likes").remove(user);
        return result(true);
    }

    // ---- peach tree ----

    /** One drop of water per kind (type) and day. */
    private synchronized Object addWater(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String drop = call.need("type") + "@" + LocalDate.now();
        if (!water.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(drop)) {
            throw new MitaoServer.Refusal("1", "今天已经领过水滴了");
        }
        return result(String.valueOf(water.get(user).size()));
    }

    // ---- sign-in ----

    private JSONObject signOf(String user) {
        return signs.computeIfAbsent(user, k -> {
            JSONObject sign = new JSONObject();
            sign.put("dayNumber", 0);
            sign.put("lastSign", "");
            sign.put("isPushNotify", 0);
            return sign;
        });
    }

    /** The days signed in a row: kept while the last sign-in was today or yesterday. */
    private int streak(JSONObject sign) {
        String last = sign.getString("lastSign");
        LocalDate today = LocalDate.now();
        if (today.toString().equals(last) || today.minusDays(1).toString().equals(last)) {
            return sign.getIntValue("dayNumber");
        }
        return 0;
    }

    private boolean drawOpen(JSONObject sign) {
        int days = sign.getIntValue("dayNumber");
        return LocalDate.now().toString().equals(sign.getString("lastSign")) && days > 0 && days % 7 == 0
                && sign.getIntValue("drawnWeek") != days / 7;
    }

    private synchronized Object signState(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject sign = signOf(user);
        boolean today = LocalDate.now().toString().equals(sign.getString("lastSign"));
        int days = streak(sign);
        int doneThisWeek = days % 7;
        if (doneThisWeek == 0 && days > 0 && today) {
            doneThisWeek = 7;
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("sign", today ? "1" : "0");
        state.put("dayNumber", days);
        state.put("taoNum", peachesOf(user));
        state.put("isPushNotify", sign.getIntValue("isPushNotify"));
        state.put("turntable", drawOpen(sign));
        List<Object> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("code", i + 1);
            day.put("reward", dailyRewards.get(i));
            day.put("complete", i < doneThisWeek ? "1" : "0");
            week.add(day);
        }
        state.put("result", week);
        state.put("signBanner", banners.containsKey("SIGN_IN") ? banners.get("SIGN_IN") : Collections.emptyList());
        return state;
    }

    private synchronized Object signIn(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject sign = signOf(user);
        if (LocalDate.now().toString().equals(sign.getString("lastSign"))) {
            throw new MitaoServer.Refusal("1", "今天已经签到过了");
        }
        int days = streak(sign) + 1;
        int reward = dailyRewards.get((days - 1) % 7);
        sign.put("dayNumber", days);
        sign.put("lastSign", LocalDate.now().toString());
        addPeaches(user, "签到奖励", "0", reward);
        JSONObject answer = new JSONObject();
        answer.put("dayNumber", days);
        answer.put("reward", reward);
        return result(answer.toJSONString());
    }

    private void addPeaches(String user, String eventType, String action, int count) {
        JSONObject record = new JSONObject();
        record.put("eventType", eventType);
        record.put("eventAction", action);
        record.put("fruitNum", count);
        record.put("createTime", System.currentTimeMillis());
        ledgerOf(user).add(0, record);
    }

    /** The draw of the seventh day: once a week, on the day the seventh sign-in was made. */
    private synchronized Object draw(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject sign = signOf(user);
        if (!drawOpen(sign)) {
            throw new MitaoServer.Refusal("1", "连续签到7天才能抽奖");
        }
        sign.put("drawnWeek", sign.getIntValue("dayNumber") / 7);
        int index = random.nextInt(prizes.size());
        JSONObject prize = prizes.get(index);
        JSONObject record = new JSONObject();
        long now = System.currentTimeMillis();
        record.put("type", prize.getString("type"));
        record.put("imgUrl", prize.getString("imgUrl"));
        record.put("detail", prize.getString("name"));
        record.put("remark", String.valueOf(sign.getIntValue("dayNumber")));
        record.put("createTime", minuteTime(now));
        if ("goods".equals(prize.getString("type"))) {
            record.put("status", 2);
            record.put("cutTime", minuteTime(now + 7 * DAY) + "前领取");
        } else {
            record.put("status", 3);
            addPeaches(user, "转盘抽奖", "0", prize.getIntValue("amount"));
        }
        awards.computeIfAbsent(user, k -> new ArrayList<>()).add(0, record);
        List<Object> wheel = new ArrayList<>();
        for (JSONObject each : prizes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", each.getString("name"));
            item.put("imgUrl", each.getString("imgUrl"));
            item.put("type", each.getString("type"));
            wheel.add(item);
        }
        Map<String, Object> answer = result(wheel);
        answer.put("prizeIndex", index);
        return answer;
    }

    private synchronized Object awardRecords(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<JSONObject> records = awards.containsKey(user) ? awards.get(user) : new ArrayList<>();
        return result(call.page(records, 20));
    }

    /** The reminder switch: 0 on, 1 off. Answers as a draw (the screen reads it so). */
    private synchronized Object signReminder(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        int value = call.intParam("isPushNotify", -1);
        if (value != 0 && value != 1) {
            throw new MitaoServer.Refusal("1", "isPushNotify只能是0或1");
        }
        signOf(user).put("isPushNotify", value);
        Map<String, Object> answer = result(Collections.emptyList());
        answer.put("isPushNotify", value);
        return answer;
    }

    // ---- peaches ----

    private int gained(String user) {
        int total = 0;
        for (JSONObject record : ledgerOf(user)) {
            if ("0".equals(record.getString("eventAction"))) {
                total += record.getIntValue("fruitNum");
            }
        }
        return total;
    }

    private int spent(String user) {
        int total = 0;
        for (JSONObject record : ledgerOf(user)) {
            if (!"0".equals(record.getString("eventAction"))) {
                total += record.getIntValue("fruitNum");
            }
        }
        return total;
    }

    private synchronized Object peachLedger(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Map<String, Object> ledger = new LinkedHashMap<>();
        ledger.put("fruitTotal", String.valueOf(peachesOf(user)));
        ledger.put("addRecord", String.valueOf(gained(user)));
        ledger.put("outRecord", String.valueOf(spent(user)));
        List<Object> list = new ArrayList<>();
        for (JSONObject record : call.page(ledgerOf(user), 10)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("eventType", record.getString("eventType"));
            item.put("eventAction", record.getString("eventAction"));
            item.put("fruitNum", String.valueOf(record.getIntValue("fruitNum")));
            item.put("createTime", minuteTime(record.getLongValue("createTime")));
            item.put("relationId", record.containsKey("relationId") ? record.getString("relationId") : "");
            list.add(item);
        }
        ledger.put("list", list);
        return result(ledger);
    }

    // ---- messages ----

    /** A message as the lists read it, with its sender and what it is about. */
    private Map<String, Object> messageItem(JSONObject message) {
        Map<String, Object> item = new LinkedHashMap<>();
        String from = message.getString("sendFrom");
        JSONObject sender = author(from);
        item.put("id", message.getIntValue("id"));
        item.put("msgType", message.getString("msgType"));
        item.put("sendFrom", from);
        item.put("senderName", sender.getString("nickName"));
        item.put("senderHeadImgUrl", sender.getString("headImageUrl"));
        item.put("content", message.getString("content") == null ? "" : message.getString("content"));
        item.put("commentId", message.getIntValue("commentId"));
        item.put("isRead", message.getIntValue("isRead"));
        item.put("viewTime", minuteTime(message.getLongValue("createTime")));
        String themeType = message.getString("themeType") == null ? "" : message.getString("themeType");
        item.put("themeType", themeType);
        item.put("themeId", message.getIntValue("themeId"));
        JSONObject note = "note".equals(themeType) ? note(message.getIntValue("themeId")) : null;
        item.put("themeName", note == null ? "" : note.getString("title"));
        item.put("title", note == null ? "" : note.getString("title"));
        item.put("secondTitle", note == null ? "" : note.getString("content"));
        item.put("authorId", note == null ? "" : note.getString("userId"));
        item.put("goodsCode", note == null ? "" : note.getString("goodsCode"));
        item.put("mediaType", note == null ? "" : note.getString("mediaType"));
        item.put("media", note == null ? "" : firstImage(note));
        return item;
    }

    private Map<String, Object> noticeItem(JSONObject notice, String user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", notice.getIntValue("id"));
        item.put("msgType", "sysmsg");
        item.put("title", notice.getString("title"));
        item.put("content", notice.getString("content"));
        item.put("imageUrl", notice.getString("imageUrl"));
        item.put("createTime", minuteTime(notice.getLongValue("createTime")));
        item.put("viewTime", minuteTime(notice.getLongValue("createTime")));
        item.put("isRead", noticesReadBy(user).contains(notice.getIntValue("id")) ? 1 : 0);
        item.put("themeType", "");
        item.put("mediaType", "");
        return item;
    }

    /**
     * The messages to a user, newest first: those stored (comments, replies, rewards) and those told
     * from the likes on the user's notes and the users following them, whichever area took the like
     * or the follow. A like or follow taken back takes its message away.
     */
    private List<JSONObject> messagesTo(String user) {
        Set<String> now = new LinkedHashSet<>();
        for (JSONObject note : notes) {
            String author = note.getString("userId");
            for (Object liker : note.getJSONArray("likes")) {
                if (!liker.equals(author)) {
                    tell("like:" + note.getIntValue("id") + ":" + liker, author, "like", liker.toString(), note.getIntValue("id"), now);
                }
            }
        }
        for (String follower : accounts().userIds()) {
            JSONObject record = accounts().user(follower);
            JSONArray following = record == null ? null : record.getJSONArray("following");
            if (following != null) {
                for (Object target : following) {
                    tell("focus:" + follower + ":" + target, target.toString(), "focus", follower, 0, now);
                }
            }
        }
        told.keySet().retainAll(now);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject message : messages) {
            if (user.equals(message.getString("to"))) {
                mine.add(message);
            }
        }
        for (JSONObject message : told.values()) {
            if (user.equals(message.getString("to"))) {
                mine.add(message);
            }
        }
        mine.sort(newestFirst());
        return mine;
    }

    private void tell(String key, String to, String msgType, String from, int noteId, Set<String> now) {
        now.add(key);
        if (!told.containsKey(key)) {
            JSONObject message = new JSONObject();
            message.put("id", nextMessageId++);
            message.put("to", to);
            message.put("msgType", msgType);
            message.put("sendFrom", from);
            message.put("themeType", noteId == 0 ? "" : "note");
            message.put("themeId", noteId);
            message.put("content", "");
            message.put("createTime", System.currentTimeMillis());
            message.put("isRead", 0);
            told.put(key, message);
        }
    }

    /** Every message to the caller (not the system notices), newest first, read or not. */
    private synchronized Object myMessages(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<JSONObject> mine = messagesTo(user);
        List<Object> list = new ArrayList<>();
        for (JSONObject message : call.page(mine, 10)) {
            list.add(messageItem(message));
        }
        return result(list);
    }

    private synchronized Object systemNotices(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<Object> list = new ArrayList<>();
        for (JSONObject notice : call.page(notices, 10)) {
            list.add(noticeItem(notice, user));
        }
        return result(list);
    }

    /**
     * The caller's messages of one msgType, newest first, 10 a page, each with its read mark
     * ("comment" brings replies too; "sysmsg" the system notices).
     */
    private synchronized Object messagesOfType(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String type = call.need("msgType");
        List<Object> list = new ArrayList<>();
        if ("sysmsg".equals(type)) {
            for (JSONObject notice : call.page(notices, 10)) {
                list.add(noticeItem(notice, user));
            }
            return result(list);
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject message : messagesTo(user)) {
            if (ofType(message, type)) {
                chosen.add(message);
            }
        }
        for (JSONObject message : call.page(chosen, 10)) {
            list.add(messageItem(message));
        }
        return result(list);
    }

    private static boolean ofType(JSONObject message, String type) {
        String msgType = message.getString("msgType");
        return type.equals(msgType) || ("comment".equals(type) && "reply".equals(msgType));
    }

    /** Marks every message of the caller of one msgType read. */
    private synchronized Object readMessages(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String type = call.need("msgType");
        if ("sysmsg".equals(type)) {
            for (JSONObject notice : notices) {
                noticesReadBy(user).add(notice.getIntValue("id"));
            }
            return result(true);
        }
        for (JSONObject message : messagesTo(user)) {
            if (ofType(message, type)) {
                message.put("isRead", 1);
            }
        }
        return result(true);
    }
}
