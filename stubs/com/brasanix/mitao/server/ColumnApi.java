package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The column (video) area (seed column.json): the column's index (live shows, then videos, and the
 * live shows announced ahead, which a user books), a video with the other parts of its column and
 * "guess you like", its play and share counts, the column search (hosts or videos), and an
 * expert's page with the expert's videos and live shows.
 *
 * <p>Experts are users of LoginApi; whether the caller follows one is read from the caller's
 * "following" list on LoginApi's record, which api/personal/addFocus and cancelFocus keep (the
 * groups area). A video's comments are the groups area's comments on theme "video".
 */
public class ColumnApi extends Area {

    /** The tag of the column's recommended page: every item. */
    private static final String ALL_TAGS = "999999";

    private final Map<String, JSONObject> experts = new LinkedHashMap<>();
    private final List<JSONObject> lives = new ArrayList<>();
    private final List<JSONObject> foreshows = new ArrayList<>();
    private final List<JSONObject> videos = new ArrayList<>();
    private final Map<Integer, Set<String>> bookings = new LinkedHashMap<>();
    private long startedAt;

    @Override
    protected void load() {
        startedAt = System.currentTimeMillis();
        JSONObject seed = server.seed("column.json");
        JSONObject seedExperts = seed.getJSONObject("experts");
        for (String id : seedExperts.keySet()) {
            experts.put(id, seedExperts.getJSONObject(id));
        }
        for (Object live : seed.getJSONArray("lives")) {
            lives.add((JSONObject) live);
        }
        for (Object foreshow : seed.getJSONArray("foreshows")) {
            foreshows.add((JSONObject) foreshow);
            bookings.put(((JSONObject) foreshow).getIntValue("id"), new LinkedHashSet<String>());
        }
        for (Object video : seed.getJSONArray("videos")) {
            videos.add((JSONObject) video);
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/videoColumn/queryVideoIndex", this::index);
        routes.on("api/videoColumn/focusLiveForeshow", this::book);
        routes.on("api/videoColumn/queryVideoById", this::video);
        routes.on("api/videoColumn/gussYouLike", this::guessYouLike);
        routes.on("api/sys/common/changePlayCount.json", call -> count(call, "playCount"));
        routes.on("api/sys/common/changeShareCount.json", call -> count(call, "shareCount"));
        routes.on("api/videoColumn/queryVideoByTag", this::search);
        routes.on("api/expert/queryByExpertId", this::expert);
    }

    // ---- what tests read (as a user sees the other side) ----

    /** The video with this id, or null. */
    public synchronized JSONObject video(int id) {
        return find(videos, id);
    }

    /** Whether the user booked the announced live show. */
    public synchronized boolean booked(int foreshowId, String userId) {
        Set<String> users = bookings.get(foreshowId);
        return users != null && users.contains(userId);
    }

    // ---- the column's index ----

    /**
     * One page of the index: page pagelive of the live shows while haveLive is "yes"; once those
     * ran out (an empty page), page pagevideo of the videos and haveLive "no". The pages used come
     * back, so the app goes on from them. The first page also carries the announced live shows.
     */
    private synchronized Object index(Call call) {
        String viewer = viewer(call);
        String tag = call.has("tagId") ? call.param("tagId") : ALL_TAGS;
        int limit = Math.max(1, call.intParam("limit", 10));
        int livePage = Math.max(1, call.intParam("pagelive", 1));
        int videoPage = Math.max(1, call.intParam("pagevideo", 1));
        boolean haveLive = !"no".equals(call.param("haveLive"));
        List<Object> rows = new ArrayList<>();
        if (haveLive) {
            for (JSONObject live : Call.slice(tagged(lives, tag), livePage, limit)) {
                rows.add(liveRow(live, viewer));
            }
            haveLive = !rows.isEmpty();
        }
        if (!haveLive) {
            for (JSONObject video : Call.slice(tagged(newestFirst(videos), tag), videoPage, limit)) {
                rows.add(videoRow(video, viewer));
            }
        }
        List<Object> announced = new ArrayList<>();
        if (livePage == 1 && videoPage == 1) {
            for (JSONObject foreshow : foreshows) {
                Map<String, Object> row = new LinkedHashMap<>();
                int id = foreshow.getIntValue("id");
                row.put("id", id);
                row.put("liveTitle", foreshow.getString("liveTitle"));
                row.put("mainImage", foreshow.getString("mainImage"));
                row.put("startTime", time(startedAt + foreshow.getLongValue("hoursAhead") * HOUR));
                row.put("canFocus", viewer != null && bookings.get(id).contains(viewer) ? 0 : 1);
                announced.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("haveLive", haveLive ? "yes" : "no");
        result.put("pagelive", livePage);
        result.put("pagevideo", videoPage);
        result.put("videoList", rows);
        result.put("foreShowList", announced);
        return result(result);
    }

    /** Books (isFocus yes) or unbooks (no) an announced live show for the caller. */
    private synchronized Object book(Call call) throws MitaoServer.Refusal {
        String viewer = requireUser(call);
        int id = id(call, "foreshowId");
        Set<String> users = bookings.get(id);
        if (users == null) {
            throw new MitaoServer.Refusal("1", "直播预告不存在");
        }
        if ("yes".equals(call.param("isFocus"))) {
            users.add(viewer);
        } else {
            users.remove(viewer);
        }
        return result(true);
    }

    private Map<String, Object> liveRow(JSONObject live, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        String host = live.getString("userId");
        row.put("type", 0);
        row.put("userid", host);
        row.put("nickname", nickName(host));
        row.put("headpic", head(host));
        row.put("title", live.getString("title"));
        row.put("frontcover", live.getString("frontcover"));
        row.put("playurl", live.getString("playUrl"));
        row.put("hls_play_url", live.getString("hlsUrl"));
        row.put("groupid", live.getString("groupId"));
        row.put("timestamp", startedAt - live.getLongValue("hoursAgo") * HOUR);
        row.put("likecount", live.getIntValue("likeCount"));
        row.put("viewercount", live.getIntValue("viewerCount"));
        row.put("playCount", live.getIntValue("viewerCount"));
        row.put("canFocus", follows(viewer, host) ? 0 : 1);
        return row;
    }

    private Map<String, Object> videoRow(JSONObject video, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        String author = video.getString("userId");
        row.put("type", 1);
        row.put("userid", author);
        row.put("nickname", nickName(author));
        row.put("headImageUrl", head(author));
        row.put("videoId", video.getIntValue("id"));
        row.put("videoName", video.getString("videoName"));
        row.put("videoImage", video.getString("videoImage"));
        row.put("viewTime", video.getString("duration"));
        row.put("playCount", video.getIntValue("playCount"));
        row.put("canFocus", follows(viewer, author) ? 0 : 1);
        return row;
    }

    // ---- a video ----

    /** The video and the other parts of its column; an unknown id has no videoDetail. */
    private synchronized Object video(Call call) throws MitaoServer.Refusal {
        String viewer = viewer(call);
        JSONObject video = video(id(call, "videoId"));
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> parts = new ArrayList<>();
        if (video != null) {
            String author = video.getString("userId");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", video.getIntValue("id"));
            detail.put("videoName", video.getString("videoName"));
            detail.put("videoDesc", video.getString("videoDesc"));
            detail.put("videoUrl", video.getString("videoUrl"));
            detail.put("videoType", video.getString("videoType"));
            detail.put("columName", video.containsKey("columName") ? video.getString("columName") : video.getString("videoName"));
            detail.put("columnDesc", video.containsKey("columnDesc") ? video.getString("columnDesc") : video.getString("videoDesc"));
            detail.put("userId", author);
            detail.put("createUserId", author);
            detail.put("nickName", nickName(author));
            detail.put("headImageUrl", head(author));
            JSONObject expert = experts.get(author);
            detail.put("userCategoryId", expert == null ? "" : expert.getString("categoryId"));
            detail.put("remarkCount", commentCount(video.getIntValue("id")));
            detail.put("canFocus", follows(viewer, author) ? 0 : 1);
            result.put("videoDetail", detail);
            if ("serial".equals(video.getString("videoType"))) {
                for (JSONObject part : videos) {
                    if (part.getIntValue("columnId") == video.getIntValue("columnId")) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", part.getIntValue("id"));
                        row.put("videoName", part.getString("videoName"));
                        row.put("videoImage", part.getString("videoImage"));
                        row.put("time", part.getString("duration"));
                        parts.add(row);
                    }
                }
            }
        }
        result.put("serialVideos", parts);
        return result(result);
    }

    /** Other videos: those of the same category first, the most played first within each. */
    private synchronized Object guessYouLike(Call call) throws MitaoServer.Refusal {
        JSONObject watched = video(id(call, "id"));
        String category = watched == null ? "" : watched.getString("category");
        List<JSONObject> same = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        for (JSONObject video : mostPlayedFirst(videos)) {
            if (watched != null && video.getIntValue("id") == watched.getIntValue("id")) {
                continue;
            }
            (category.equals(video.getString("category")) ? same : other).add(video);
        }
        same.addAll(other);
        List<Object> rows = new ArrayList<>();
        for (JSONObject video : Call.slice(same, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("limit", 10)))) {
            Map<String, Object> row = new LinkedHashMap<>();
            String author = video.getString("userId");
            row.put("videoId", video.getIntValue("id"));
            row.put("videoName", video.getString("videoName"));
            row.put("videoImage", video.getString("videoImage"));
            row.put("nickName", nickName(author));
            row.put("headImageUrl", head(author));
            rows.add(row);
        }
        return result(rows);
    }

    /** One more play or share of the video. */
    private synchronized Object count(Call call, String field) throws MitaoServer.Refusal {
        JSONObject video = video(id(call, "id"));
        if (video == null) {
            throw new MitaoServer.Refusal("1", "视频不存在");
        }
        video.put(field, video.getIntValue(field) + 1);
        return result(true);
    }

    // ---- the column search ----

    /**
     * queryStatus userQuery: a page (userPage, userLimit) of the hosts whose name or fields
     * (serviceRemark) hold queryName.
     * videoQuery: the videos whose name or text holds queryName, from three lists in turn: the
     * parts of columns (pageStatus 1, page serialPage), live shows (2, livePage; none: a live show
     * is not played on demand) and single videos (3, singlePage). The answer's pageStatus is the
     * list to go on with; a list not started yet comes back at page 0, so the next page is 1.
     */
    private synchronized Object search(Call call) {
        String word = call.param("queryName").trim();
        Map<String, Object> result = new LinkedHashMap<>();
        if ("userQuery".equals(call.param("queryStatus"))) {
            List<Object> hosts = new ArrayList<>();
            for (String id : experts.keySet()) {
                String name = nickName(id);
                if (!word.isEmpty() && (name.contains(word) || experts.get(id).getString("serviceRemark").contains(word))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", id);
                    row.put("nickName", name);
                    row.put("headImageUrl", head(id));
                    row.put("motto", experts.get(id).getString("motto"));
                    hosts.add(row);
                }
            }
            result.put("userList", Call.slice(hosts, Math.max(1, call.intParam("userPage", 1)), Math.max(1, call.intParam("userLimit", 10))));
            return result(result);
        }
        int limit = Math.max(1, call.intParam("videoLimit", 10));
        int[] pages = {0, call.intParam("serialPage", 1), call.intParam("livePage", 1), call.intParam("singlePage", 1)};
        int status = call.intParam("pageStatus", 1);
        List<Object> rows = new ArrayList<>();
        while (status >= 1 && status <= 3) {
            List<JSONObject> found = Call.slice(matches(status, word), Math.max(1, pages[status]), limit);
            for (JSONObject video : found) {
                Map<String, Object> row = new LinkedHashMap<>();
                String author = video.getString("userId");
                row.put("videoId", video.getIntValue("id"));
                row.put("title", video.getString("videoName"));
                row.put("videoImage", video.getString("videoImage"));
                row.put("nickName", nickName(author));
                row.put("headImageUrl", head(author));
                row.put("playCount", video.getIntValue("playCount"));
                rows.add(row);
            }
            if (found.size() == limit) {
                break;
            }
            // this list ran out: the next one starts at its first page
            status++;
            if (status <= 3) {
                pages[status] = 0;
                if (rows.isEmpty()) {
                    pages[status] = 1;
                    continue;
                }
            }
            break;
        }
        result.put("serialPage", String.valueOf(pages[1]));
        result.put("livePage", String.valueOf(pages[2]));
        result.put("singlePage", String.valueOf(pages[3]));
        result.put("pageStatus", String.valueOf(status));
        result.put("videoList", rows);
        return result(result);
    }

    private List<JSONObject> matches(int status, String word) {
        List<JSONObject> found = new ArrayList<>();
        if (word.isEmpty() || status == 2) {
            return found;
        }
        String type = status == 1 ? "serial" : "single";
        for (JSONObject video : newestFirst(videos)) {
            if (type.equals(video.getString("videoType"))
                    && (video.getString("videoName").contains(word) || video.getString("videoDesc").contains(word)
                    || video.containsKey("columName") && video.getString("columName").contains(word))) {
                found.add(video);
            }
        }
        return found;
    }

    // ---- an expert's page ----

    /** The expert, whether the caller follows the expert, and a page of the expert's videos and live shows. */
    private synchronized Object expert(Call call) throws MitaoServer.Refusal {
        String id = call.need("expertId");
        JSONObject expert = experts.get(id);
        if (expert == null) {
            throw new MitaoServer.Refusal("1", "专家不存在");
        }
        String viewer = call.has("focusId") ? call.param("focusId") : viewer(call);
        List<Map<String, Object>> items = new ArrayList<>();
        for (JSONObject live : lives) {
            if (live.getString("userId").equals(id)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", "直播");
                row.put("liveName", live.getString("title"));
                row.put("title", live.getString("title"));
                row.put("playUrl", live.getString("playUrl"));
                row.put("playurl", live.getString("frontcover"));
                row.put("coverImage", live.getString("frontcover"));
                row.put("startTime", String.valueOf(startedAt - live.getLongValue("hoursAgo") * HOUR));
                row.put("viewercount", live.getIntValue("viewerCount"));
                row.put("likecount", live.getIntValue("likeCount"));
                row.put("groupId", live.getString("groupId"));
                row.put("nickName", nickName(id));
                row.put("headImageUrl", head(id));
                items.add(row);
            }
        }
        for (JSONObject video : newestFirst(videos)) {
            if (video.getString("userId").equals(id)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", "短视频");
                row.put("id", video.getIntValue("id"));
                row.put("videoName", video.getString("videoName"));
                row.put("videoImage", video.getString("videoImage"));
                row.put("createTime", time(startedAt - video.getLongValue("hoursAgo") * HOUR));
                row.put("playCount", video.getIntValue("playCount"));
                items.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nickName", nickName(id));
        result.put("headImageUrl", head(id));
        result.put("motto", expert.getString("motto"));
        result.put("serviceCount", expert.getString("serviceCount"));
        result.put("goodCount", expert.getString("goodCount"));
        result.put("professorDesc", expert.getString("professorDesc"));
        result.put("serviceRemark", expert.getString("serviceRemark"));
        result.put("focus", follows(viewer, id) ? "已关注" : "未关注");
        result.put("videoList", Call.slice(items, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("limit", 10))));
        return result(result);
    }

    // ---- helpers ----

    private static final long HOUR = 60L * 60 * 1000;

    private static String time(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static List<JSONObject> tagged(List<JSONObject> items, String tag) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            JSONArray tags = item.getJSONArray("tags");
            if (ALL_TAGS.equals(tag) || tags != null && tags.contains(tag)) {
                found.add(item);
            }
        }
        return found;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(a.getLongValue("hoursAgo"), b.getLongValue("hoursAgo")));
        return sorted;
    }

    private static List<JSONObject> mostPlayedFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> b.getIntValue("playCount") - a.getIntValue("playCount"));
        return sorted;
    }

    private String nickName(String id) {
        JSONObject user = account(id);
        String name = user == null ? null : user.getString("nickName");
        return name == null ? "" : name;
    }

    /** The video's top-level comments (GroupApi keeps the comments, theme "video"). */
    private int commentCount(int videoId) {
        int top = 0;
        for (JSONObject comment : server.area(GroupApi.class).commentsOn("video", videoId)) {
            if (comment.getIntValue("parentId") == 0) {
                top++;
            }
        }
        return top;
    }
}
