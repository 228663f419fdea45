/*
 * Builds every page address at class load by joining one of two host prefixes with a page path
 * that already ends in "?", so each constant is ready for query pairs.
 */
package com.brasanix.mitao.config;

/**
 * The app's H5 pages. Each address ends where its query string goes on: callers append
 * "key=value" pairs directly (H5Urls.planDetailsUrl + "schemeId=" + id), or hand the address to
 * ShareDialogs to add the user's id and token. The pages are served from the h5.*.example hosts;
 * the setting that points the API at another server (ServerUrls) points these hosts there too.
 */
public class H5Urls {

    /** The app's pages. */
    public static final String H5_APP = "https://h5.app.example/html/";
    /** The shop's pages. */
    public static final String H5_SHOP = "https://h5.shop.example/html/";

    // plans and assessments (CustomFragment, MySchemeFragment, WeightCheckActivity)
    public static final String depthUrl = H5_APP + "custom/depth.html?";
    public static final String shallowExerciseUrl = H5_APP + "custom/shallow.html?";
    public static final String loseWeightMessageUrl = H5_APP + "custom/loseWeight.html?";
    public static final String planDetailsUrl = H5_APP + "custom/planDetails.html?";
    /**
     * This name leads to the custom/servicePlan page.
     */
    public static final String advertisingUrl = H5_APP + "custom/servicePlan.html?";

    // notes, diaries, topics and questions, opened in the app and shared
    public static final String shareJournalUrl = H5_APP + "share/journal.html?";
    public static final String shareNoteDetailsUrl = H5_APP + "share/noteDetails.html?";
    /**
     * Holds the same string as shareNoteDetailsUrl; either name gives the same address.
     */
    public static final String SHARE_NOTE_DETAILS_URL = shareNoteDetailsUrl;
    /**
     * share/note.html is a different page from share/noteDetails.html above.
     */
    public static final String NOTE_SHARE_URL = H5_APP + "share/note.html?";
    public static final String QUESTION_SHARE_URL = H5_APP + "share/question.html?";
    public static final String topicDetailsUrl = H5_APP + "group/topicDetails.html?";
    public static final String shareTopicDetailsUrl = H5_APP + "share/topicDetails.html?";
    /**
     * Both "pesch" constants lead to questionDetails pages: the in-app one under group/ and the
     * shared one under share/.
     */
    public static final String peschDetailUrl = H5_APP + "group/questionDetails.html?";
    public static final String sharePeschDetailUrl = H5_APP + "share/questionDetails.html?";

    // column: a shared video, the live reminder
    public static final String baseUrl = H5_APP + "share/video.html?";
    /**
     * Points to column/liveRemind under the app host.
     */
    public static final String livingRemindUrl = H5_APP + "column/liveRemind.html?";

    // the peach tree, tasks and welfare
    public static final String welfareCultivateShareUrl = H5_APP + "welfare/cultivateShare.html?";
    public static final String welfareShareUrl = H5_APP + "welfare/share.html?";
    /**
     * Points to welfare/cultivate.html; the share variant above is a separate cultivateShare page.
     */
    public static final String meeTaoCultivateCodeUrl = H5_APP + "welfare/cultivate.html?";
    public static final String dropTaskUrl = H5_APP + "welfare/dropTask.html?";
    public static final String personalCenterUrl = H5_APP + "welfare/personalCenter.html?";

    // shop
    public static final String productDetailsUrl = H5_SHOP + "productDetails.html?";
    /**
     * Shared shop pages sit under a share/ folder on the shop host.
     */
    public static final String shareProductDetailsUrl = H5_SHOP + "share/productDetails.html?";
    /**
     * Leads to the shop's myOrders page.
     */
    public static final String storeMyOrdersUrl = H5_SHOP + "myOrders.html?";
}
