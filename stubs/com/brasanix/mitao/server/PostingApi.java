package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The posting area (seed posting.json): notes, questions and real cases the app publishes, and the
 * goods a user bought (the shop's paid orders) that a shared diary may be tagged with.
 * <p>
 * A post needs the caller's access_token. Its media must be files the file server holds (uploaded
 * before). Words of the seed's word list are masked in the stored text and named back to the app
 * (titleWords / contentWords). A public note (isOpen not "1") is handed to the groups area, whose
 * group feeds list it, and, with pictures or a video, to the home area, whose diary feeds list it;
 * a question goes to the groups area's questions.
 */
public class PostingApi extends Area {

    private final List<String> sensitiveWords = new ArrayList<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final List<JSONObject> questions = new ArrayList<>();
    private int nextId = 20001;

    @Override
    protected void load() {
        JSONObject seed = server.seed("posting.json");
        for (Object word : seed.getJSONArray("sensitiveWords")) {
            sensitiveWords.add(word.toString());
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/group/addNoteInfo", call -> addNote(call, false));
        routes.on("api/group/addRealCase", call -> addNote(call, true));
        routes.on("api/group/addQuestionInfo", this::addQuestion);
        routes.on("api/goods/queryUserBuyGoods", this::boughtGoods);
    }

    // ---- what tests read ----

    /** The notes (and real cases) published so far, oldest first. */
    public synchronized List<JSONObject> notes() {
        return new ArrayList<>(notes);
    }

    /** The questions asked so far, oldest first. */
    public synchronized List<JSONObject> questions() {
        return new ArrayList<>(questions);
    }

    // ---- posts ----

    private synchronized Object addNote(Call call, boolean realCase) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String mediaType = call.has("mediaType") ? call.param("mediaType") : "txt";
        Object media = media(mediaType, call.param("media"));
        Set<String> titleWords = new LinkedHashSet<>();
        Set<String> contentWords = new LinkedHashSet<>();
        String title = mask(call.param("title"), titleWords);
        String content = mask(decoded(call.param("content")), contentWords);
        if (title.isEmpty() && content.isEmpty() && media == null) {
            throw new MitaoServer.Refusal("1", "请填写内容");
        }
        JSONObject note = new JSONObject(new LinkedHashMap<>());
        note.put("id", nextId++);
        note.put("userId", user);
        note.put("groupId", call.intParam("groupId", 93));
        note.put("title", title);
        note.put("content", content);
        note.put("mediaType", mediaType);
        note.put("media", media);
        note.put("position", call.param("position"));
        note.put("widthImg", call.param("widthImg"));
        note.put("heightImg", call.param("heightImg"));
        note.put("goodsCode", call.param("goodsCode"));
        note.put("tagStr", call.param("tagStr"));
        note.put("goodsCategoryCode", call.param("goodsCategoryCode"));
        note.put("isOpen", "1".equals(call.param("isOpen")) ? "1" : "0");
        note.put("realCase", realCase);
        note.put("createTime", System.currentTimeMillis());
        notes.add(note);
        if ("0".equals(note.getString("isOpen"))) {
            server.area(GroupApi.class).addNote(asGroupNote(note));
            if (media != null) {
                server.area(HomeApi.class).addNote(asDiary(note));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("noteId", note.getIntValue("id"));
        result.put("titleWords", String.join(",", titleWords));
        result.put("contentWords", String.join(",", contentWords));
        return answer(result);
    }

    private synchronized Object addQuestion(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Set<String> titleWords = new LinkedHashSet<>();
        Set<String> contentWords = new LinkedHashSet<>();
        String title = mask(call.param("title"), titleWords);
        String content = mask(decoded(call.param("content")), contentWords);
        if (content.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请填写内容");
        }
        String mediaType = call.has("mediaType") ? call.param("mediaType") : "txt";
        JSONObject question = new JSONObject(new LinkedHashMap<>());
        question.put("id", nextId++);
        question.put("userId", user);
        question.put("groupId", call.intParam("groupId", 93));
        question.put("title", title);
        question.put("content", content);
        question.put("mediaType", mediaType);
        question.put("media", media(mediaType, call.param("media")));
        question.put("position", call.param("position"));
        question.put("createTime", System.currentTimeMillis());
        questions.add(question);
        server.area(GroupApi.class).addQuestion(asGroupQuestion(question));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("questionId", String.valueOf(question.getIntValue("id")));
        result.put("titleWords", String.join(",", titleWords));
        result.put("contentWords", String.join(",", contentWords));
        return answer(result);
    }

    /** The answer ReleaseNoteInfo reads: {"tag": 0, "result": {...}}. */
    private static Map<String, Object> answer(Map<String, Object> result) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tag", 0);
        data.put("result", result);
        return data;
    }

    /**
     * The post's media, checked: pictures are a list of {"url"}, a video {"playUrl", "videoImage"},
     * each a file the file server holds; null for a text post.
     */
    private Object media(String mediaType, String text) throws MitaoServer.Refusal {
        if ("txt".equals(mediaType)) {
            return null;
        }
        try {
            if ("image".equals(mediaType)) {
                JSONArray pictures = JSON.parseArray(text);
                if (pictures == null || pictures.isEmpty()) {
                    throw new MitaoServer.Refusal("1", "请选择图片");
                }
                for (int i = 0; i < pictures.size(); i++) {
                    uploaded(pictures.getJSONObject(i).getString("url"));
                }
                return pictures;
            }
            if ("video".equals(mediaType)) {
                JSONObject video = JSON.parseObject(text);
                if (video == null) {
                    throw new MitaoServer.Refusal("1", "请选择视频");
                }
                uploaded(video.getString("playUrl"));
                uploaded(video.getString("videoImage"));
                return video;
            }
        } catch (JSONException | ClassCastException e) {
            throw new MitaoServer.Refusal("1", "请求参数[media]不正确");
        }
        throw new MitaoServer.Refusal("1", "请求参数[mediaType]不正确");
    }

    private void uploaded(String url) throws MitaoServer.Refusal {
        if (url == null || server.area(FilesApi.class).file(url) == null) {
            throw new MitaoServer.Refusal("1", "文件未上传：" + url);
        }
    }

    /** The text with each listed word replaced by stars; the words found go into found. */
    private String mask(String text, Set<String> found) {
        String masked = text.trim();
        for (String word : sensitiveWords) {
            if (masked.contains(word)) {
                found.add(word);
                masked = masked.replace(word, new String(new char[word.length()]).replace('\0', '*'));
            }
        }
        return masked;
    }

    /** The body the app URI-encodes before sending. */
    private static String decoded(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A published note as the groups area keeps its notes. */
    private static JSONObject asGroupNote(JSONObject note) {
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"id", "groupId", "userId", "title", "content", "mediaType", "widthImg", "heightImg",
                "position", "goodsCode", "tagStr", "createTime"}) {
            row.put(key, note.get(key));
        }
        Object media = note.get("media");
        row.put("media", media == null ? "" : JSON.toJSONString(media));
        row.put("city", "");
        return row;
    }

    /** A question as the groups area keeps its questions. */
    private static JSONObject asGroupQuestion(JSONObject question) {
        JSONObject row = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"id", "groupId", "userId", "title", "content", "createTime"}) {
            row.put(key, question.get(key));
        }
        return row;
    }

    /** A published diary as the home area keeps its notes. */
    private static JSONObject asDiary(JSONObject note) {
        JSONObject diary = new JSONObject(new LinkedHashMap<>());
        diary.put("id", note.getIntValue("id"));
        diary.put("userId", note.getString("userId"));
        diary.put("category", note.getString("goodsCategoryCode"));
        diary.put("title", note.getString("title"));
        diary.put("content", note.getString("content"));
        diary.put("mediaType", note.getString("mediaType"));
        if ("video".equals(note.getString("mediaType"))) {
            JSONObject video = note.getJSONObject("media");
            diary.put("videoImage", video.getString("videoImage"));
            diary.put("videoUrl", video.getString("playUrl"));
        } else {
            JSONArray images = new JSONArray();
            for (Object picture : note.getJSONArray("media")) {
                images.add(((JSONObject) picture).getString("url"));
            }
            diary.put("images", images);
        }
        if (!note.getString("widthImg").isEmpty()) {
            diary.put("width", note.getString("widthImg"));
            diary.put("height", note.getString("heightImg"));
        }
        diary.put("position", note.getString("position"));
        diary.put("taoCount", 0);
        diary.put("tagStr", note.getString("tagStr"));
        diary.put("goodsCode", note.getString("goodsCode"));
        diary.put("recommended", false);
        return diary;
    }

    // ---- goods ----

    /** The goods the caller paid for (the shop's orders), each once, the latest purchase first. */
    private synchronized Object boughtGoods(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        Map<String, JSONObject> catalogue = new LinkedHashMap<>();
        for (Object goods : server.area(ShopApi.class).seed().getJSONArray("goods")) {
            catalogue.put(((JSONObject) goods).getString("virtualGoodsCode"), (JSONObject) goods);
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String code : new LinkedHashSet<>(server.area(OrderApi.class).paidGoodsOf(user))) {
            JSONObject goods = catalogue.get(code);
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("virtualGoodsCode", code);
            tag.put("name", goods.getString("goodsName"));
            tag.put("imgUrl", goods.getString("imgUrl"));
            tag.put("categoryCode", goods.getString("category"));
            tag.put("tagStr", "#" + goods.getString("goodsName"));
            tags.add(tag);
        }
        return result(tags);
    }
}
