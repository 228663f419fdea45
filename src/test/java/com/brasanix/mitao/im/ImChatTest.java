/*
 * Drives IMChatActivity against an OtherSide standing in for ADVISER. Messages typed, picked or
 * recorded on the chat screen are checked on the other side through received and lastElem. Replies
 * sent from the other side are checked as chat rows: incoming rows use the left panel and the
 * user's own rows the right panel. The goods bar, voice recording, image picking through the
 * preview screen, and file picking each go through the real screens and activity results. Refused
 * text and a too-short voice must leave the adviser with nothing. Rows are always rebuilt from the
 * adapter, so checks read data without layout.
 */
package com.brasanix.mitao.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.im.activity.IMChatActivity;
import com.im.activity.IMImagePreviewActivity;
import com.im.activity.IMImageViewActivity;
import com.im.entity.Good;
import com.im.im.ChatInput;
import com.im.im.Message2;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The chat with an adviser: text, voice, image, file and the goods card, both ways. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImStandIn {

    /**
     * The "good" extra is added only when a product is given, so the goods bar is expected only in
     * that case; head is left empty.
     */
    private static IMChatActivity openChat(Good good) {
        Intent intent = new Intent(app(), IMChatActivity.class)
                .putExtra("id", ADVISER).putExtra("name", "小美顾问").putExtra("head", "");
        if (good != null) {
            intent.putExtra("good", good);
        }
        // setup takes the activity through create, start and resume, and idle then runs the
        // history load it posted.
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    private static ListView rows(Activity chat) {
        return (ListView) chat.findViewById(R.id.lv);
    }

    /** The row as the list draws it. */
    private static View row(Activity chat, int position) {
        ListView list = rows(chat);
        // With no convertView, getView inflates a new row each call, so checks never see stale
        // recycled content.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Writes the text as UTF-8 into the cache dir, overwriting any earlier file with the same
     * name.
     */
    private static File file(String name, String text) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void textGoesToTheAdviserAndTheReplyShowsRead() {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        IMChatActivity chat = openChat(null);

        ChatInput input = (ChatInput) chat.findViewById(R.id.chat_input);
        input.setText("你好，这款有大码吗");
        // The assertions right after the click do not wait, so the send must reach the adviser
        // within the click itself.
        chat.findViewById(R.id.chat_btn_send).performClick();
        assertEquals("你好，这款有大码吗", ((TIMTextElem) adviser.lastElem()).getText());
        assertEquals(USER, adviser.received.get(0).getSender());
        // The input is emptied once the message has been sent.
        assertEquals("", input.getText().toString());

        adviser.sendText(USER, "有的，XL 也有");
        // Two rows: the user's own message and the reply.
        waitUntil(() -> rows(chat).getAdapter().getCount() == 2);
        Message2 reply = (Message2) rows(chat).getAdapter().getItem(1);
        assertEquals("有的，XL 也有", reply.getSummary());
        View replyRow = row(chat, 1);
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.leftPanel).getVisibility());
        assertEquals(View.GONE, replyRow.findViewById(R.id.rightPanel).getVisibility());
        // Seen in the open chat: nothing unread.
        waitUntil(() -> new TIMConversationExt(TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, ADVISER)).getUnreadMessageNum() == 0);

        // Opened again, the chat shows the history, oldest first.
        IMChatActivity again = openChat(null);
        // Reopened, the chat loads both stored messages with the user's own first message at
        // position 0.
        waitUntil(() -> rows(again).getAdapter().getCount() == 2);
        assertEquals("你好，这款有大码吗", ((Message2) rows(again).getAdapter().getItem(0)).getSummary());
    }

    @Test
    public void voiceImageFileAndGoodsCardReachTheAdviser() throws Exception {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        Good good = new Good();
        good.setGoodsID("301");
        good.setGoodsName("燕麦代餐奶昔");
        good.setGoodsPrice("129.00");
        good.setGoodsImage("");
        // Passing a product puts the chat in goods mode, which shows rl_good.
        IMChatActivity chat = openChat(good);

        // The goods bar shows the product asked about, and sends it as a card.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_good).getVisibility());
        // The card arrives as a custom element whose bytes decode as UTF-8 and carry the marker,
        // name and id.
        chat.findViewById(R.id.rl_sendGood).performClick();
        String card = new String(((TIMCustomElem) adviser.lastElem()).getData(), StandardCharsets.UTF_8);
        assertTrue(card, card.contains("GOOD") && card.contains("燕麦代餐奶昔") && card.contains("301"));

        // Voice: hold the talk button three seconds.
        chat.findViewById(R.id.chat_btn_voice).performClick();
        View talk = chat.findViewById(R.id.chat_voice_press);
        // The press starts at time 0 and ends at the uptime after the clock moves 3 seconds, so
        // the recorded duration is 3.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_sending).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Two received: the goods card, then the voice.
        waitUntil(() -> adviser.received.size() == 2);
        assertEquals(3, ((TIMSoundElem) adviser.lastElem()).getDuration());

        // Image: pick, preview, send; the adviser downloads the same bytes.
        File photo = file("photo.jpg", "jpeg bytes of a photo");
        // The same shadow later feeds both the picker result and the preview result back to the
        // chat.
        ShadowActivity shadow = shadowOf(chat);
        chat.findViewById(R.id.chat_btn_image).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked file's Uri is returned to the chat, which must then open
        // IMImagePreviewActivity rather than send at once.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
        assertEquals(IMImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // The preview is built from the captured intent; its tv_right confirms, and the result it
        // set is passed back to the chat.
        IMImagePreviewActivity previewScreen = Robolectric.buildActivity(IMImagePreviewActivity.class, preview.intent).setup().get();
        previewScreen.findViewById(R.id.tv_right).performClick();
        shadow.receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        waitUntil(() -> adviser.received.size() == 3);
        File downloaded = new File(app().getCacheDir(), "got.jpg");
        boolean[] done = new boolean[1];
        ((TIMImageElem) adviser.lastElem()).getImageList().get(0).getImage(downloaded.getAbsolutePath(), new Done(done));
        // The image is downloaded to got.jpg; Done sets the flag on success, and the bytes must
        // match the photo exactly.
        waitUntil(() -> done[0]);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(downloaded.toPath()));

        // File.
        File doc = file("diet-plan.txt", "一周食谱");
        chat.findViewById(R.id.chat_btn_file).performClick();
        ShadowActivity.IntentForResult pickFile = shadow.getNextStartedActivityForResult();
        // A picked file is sent straight away, with no preview step.
        shadow.receiveResult(pickFile.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        waitUntil(() -> adviser.received.size() == 4);
        assertEquals("diet-plan.txt", ((TIMFileElem) adviser.lastElem()).getFileName());
        // The reported size must equal the file's length in bytes.
        assertEquals(doc.length(), ((TIMFileElem) adviser.lastElem()).getFileSize());

        // Card, voice, image and file make four rows, all on the user's side.
        assertEquals(4, rows(chat).getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, row(chat, i).findViewById(R.id.rightPanel).getVisibility());
        }
    }

    @Test
    public void receivedImageOpensFullScreen() throws Exception {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        IMChatActivity chat = openChat(null);
        TIMMessage message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        // The image element points at a local file and is sent from the adviser's device into the
        // conversation with USER.
        elem.setPath(file("menu.jpg", "a picture of the menu").getAbsolutePath());
        message.addElement(elem);
        adviser.device.getConversation(TIMConversationType.C2C, USER).sendMessage(message, null);
        waitUntil(() -> rows(chat).getAdapter().getCount() == 1);

        ViewGroup bubble = (ViewGroup) row(chat, 0).findViewById(R.id.leftMessage);
        // The thumbnail is expected as the first child of the incoming bubble.
        ImageView thumb = (ImageView) bubble.getChildAt(0);
        thumb.performClick();
        Intent full = waitForNext(chat);
        assertEquals(IMImageViewActivity.class.getName(), full.getComponent().getClassName());
        IMImageViewActivity viewer = Robolectric.buildActivity(IMImageViewActivity.class, full).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
        // A tap anywhere on the root finishes the viewer.
        viewer.findViewById(R.id.root).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void refusedWordsMarkTheRowAndCanBeResent() {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        IMChatActivity chat = openChat(null);
        ((ChatInput) chat.findViewById(R.id.chat_input)).setText("有代开发票吗");
        // This text is expected to be refused by the content check, which leaves its row marked
        // for resending.
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitUntil(() -> ((Message2) rows(chat).getAdapter().getItem(0)).canResend());

        View row = row(chat, 0);
        // The refused row shows chat_content_bad and the error marker, and nothing reached the
        // adviser.
        assertEquals(chat.getString(R.string.chat_content_bad), ((TextView) row.findViewById(R.id.rightDesc)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sendError).getVisibility());
        assertTrue(adviser.received.isEmpty());
    }

    @Test
    public void tooShortVoiceIsNotSent() {
        logInWithIm();
        OtherSide adviser = new OtherSide(ADVISER);
        IMChatActivity chat = openChat(null);
        chat.findViewById(R.id.chat_btn_voice).performClick();
        View talk = chat.findViewById(R.id.chat_voice_press);
        // Down and up both carry time 0, so the press lasts zero seconds: a toast, no row and
        // nothing sent.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(chat.getString(R.string.chat_audio_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(chat).getAdapter().getCount());
        assertTrue(adviser.received.isEmpty());
    }

    /**
     * Sets the shared flag on success so a poll can see the download end; on error it throws an
     * AssertionError carrying the SDK's description.
     */
    static class Done implements com.tencent.imsdk.TIMCallBack {
        private final boolean[] flag;

        Done(boolean[] flag) {
            this.flag = flag;
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }

        @Override
        public void onSuccess() {
            flag[0] = true;
        }
    }
}
