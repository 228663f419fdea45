// Stand-in for the Tencent IM service itself (no IM service can be reached from this machine): the
// cloud side of the TIM SDK stand-in, in this process. It checks UserSigs, knows which device is
// signed in as whom (one device per user), keeps every user's conversations and the uploaded
// files, refuses texts with words it blocks, and pushes each message to the receiver's device.
// Callbacks and pushes run on the main thread, as the SDK's do.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IMCloud {

    public static final int ERR_FILE_NOT_FOUND = 6004;
    public static final int ERR_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_SIG_EXPIRED = 70001;
    public static final int ERR_SIG_INVALID = 70003;
    public static final int ERR_DIRTY_WORDS = 80001;

    /** The app's secret key, as the IM console gives it to the app's server. */
    private static final String APP_KEY = "mitao-im-key-5b1f0c9e";
    /** Words the service's content check refuses. */
    private static final Set<String> DIRTY_WORDS = new LinkedHashSet<>(Arrays.asList("赌博", "代开发票"));

    /**
     * Conversations, uploads and profiles live only in these static maps in this process, so they
     * are lost when the process ends or reset() runs, unlike the real service, which keeps them on
     * its servers.
     */
    private static final Map<String, Map<String, Conversation>> stores = new HashMap<>();
    private static final Map<String, TIMManager> online = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private static long lastSeq;
    private static Handler mainHandler;

    private IMCloud() {
    }

    /** One user's conversation with a peer: messages oldest first, and a draft. */
    static final class Conversation {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        Object draft;

        Conversation(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    // ---- UserSig (what the app's server makes with the secret key, and what the service checks)

    /**
     * A UserSig for identifier, valid for expireSeconds from now: what the app's server computes
     * with the IM app's secret key (Tencent's TLS signing library) and hands to its signed-in user.
     */
    public static String genUserSig(long sdkAppId, String identifier, long expireSeconds) {
        long time = System.currentTimeMillis() / 1000;
        String content = content(sdkAppId, identifier, time, expireSeconds);
        // A real UserSig is a compressed JSON object in a modified Base64. Here the signed text
        // and its HMAC are just joined and URL-safe Base64 encoded, so checkUserSig can split the
        // decoded text back into its five lines.
        String text = content + hmac(content);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String content(long sdkAppId, String identifier, long time, long expire) {
        return "TLS.identifier:" + identifier + "\nTLS.sdkappid:" + sdkAppId + "\nTLS.time:" + time
                + "\nTLS.expire:" + expire + "\n";
    }

    private static String hmac(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0, ERR_SIG_INVALID (not made for this app and identifier) or ERR_SIG_EXPIRED. */
    static int checkUserSig(long sdkAppId, String identifier, String userSig) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            return ERR_SIG_INVALID;
        }
        String text;
        try {
            text = new String(Base64.getUrlDecoder().decode(userSig), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return ERR_SIG_INVALID;
        }
        String[] lines = text.split("\n");
        if (lines.length != 5) {
            return ERR_SIG_INVALID;
        }
        long time;
        long expire;
        try {
            time = Long.parseLong(lines[2].substring("TLS.time:".length()));
            expire = Long.parseLong(lines[3].substring("TLS.expire:".length()));
        } catch (RuntimeException e) {
            return ERR_SIG_INVALID;
        }
        String content = content(sdkAppId, identifier, time, expire);
        if (!text.equals(content + hmac(content))) {
            return ERR_SIG_INVALID;
        }
        return System.currentTimeMillis() / 1000 > time + expire ? ERR_SIG_EXPIRED : 0;
    }

    static String describe(int code) {
        switch (code) {
            case ERR_FILE_NOT_FOUND:
                return "file not found";
            case ERR_NOT_INITIALIZED:
                return "sdk not initialized";
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_SIG_EXPIRED:
                return "usersig expired";
            case ERR_SIG_INVALID:
                return "usersig invalid";
            case ERR_DIRTY_WORDS:
                return "content contains dirty words";
            default:
                return "error " + code;
        }
    }

    // ---- devices

    static synchronized void online(TIMManager device, String identifier) {
        if (!device.getLoginUser().isEmpty() && !device.getLoginUser().equals(identifier)) {
            online.remove(device.getLoginUser());
        }
        TIMManager before = online.put(identifier, device);
        if (before != null && before != device) {
            before.pushedOff();
        }
        device.signedIn(identifier);
        profile(identifier);
    }

    static synchronized void offline(TIMManager device) {
        String user = device.getLoginUser();
        if (!user.isEmpty() && online.get(user) == device) {
            online.remove(user);
        }
        device.signedOut();
    }

    static synchronized TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }

    // ---- messages

    static synchronized Conversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, Conversation> store = stores.get(owner);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(owner, store);
        }
        Conversation conversation = store.get(type + "/" + peer);
        if (conversation == null) {
            conversation = new Conversation(type, peer);
            store.put(type + "/" + peer, conversation);
        }
        return conversation;
    }

    static Conversation conversation(TIMConversation conversation) {
        return conversation(conversation.owner(), conversation.getType(), conversation.getPeer());
    }

    /** The owner's conversations that hold messages, the latest first. */
    static synchronized List<Conversation> conversations(String owner) {
        List<Conversation> list = new ArrayList<>();
        Map<String, Conversation> store = stores.get(owner);
        if (store != null) {
            for (Conversation conversation : store.values()) {
                if (!conversation.messages.isEmpty()) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(last(b).seq, last(a).seq));
        return list;
    }

    private static TIMMessage last(Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1);
    }

    static void send(final TIMConversation conversation, final TIMMessage msg,
                     final TIMValueCallBack<TIMMessage> callback) {
        final String from = conversation.owner();
        if (from.isEmpty() || !from.equals(conversation.device.getLoginUser())) {
            fail(msg, ERR_NOT_LOGGED_IN, callback);
            return;
        }
        synchronized (IMCloud.class) {
            Conversation mine = conversation(conversation);
            mine.messages.remove(msg);
            msg.seq = ++lastSeq;
            msg.uniqueId = msg.seq;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.sender = from;
            msg.self = true;
            msg.read = true;
            msg.status = TIMMessageStatus.Sending;
            msg.conversation = conversation;
            mine.messages.add(msg);
        }
        post(new Runnable() {
            @Override
            public void run() {
                int code = upload(msg);
                if (code == 0) {
                    code = checkWords(msg);
                }
                if (code != 0) {
                    fail(msg, code, callback);
                    return;
                }
                TIMManager receiverDevice;
                TIMMessage copy;
                synchronized (IMCloud.class) {
                    msg.status = TIMMessageStatus.SendSucc;
                    String to = conversation.getPeer();
                    receiverDevice = online.get(to);
                    TIMManager device = receiverDevice == null ? TIMManager.newDevice() : receiverDevice;
                    copy = msg.receivedCopy(new TIMConversation(device, to, conversation.getType(), from));
                    conversation(to, conversation.getType(), from).messages.add(copy);
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
                if (receiverDevice != null) {
                    receiverDevice.deliver(Collections.singletonList(copy));
                }
            }
        });
    }

    private static void fail(final TIMMessage msg, final int code, final TIMValueCallBack<TIMMessage> callback) {
        msg.status = TIMMessageStatus.SendFail;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, describe(code));
                }
            }
        });
    }

    private static int checkWords(TIMMessage msg) {
        for (TIMElem elem : msg.elems) {
            if (elem instanceof TIMTextElem) {
                for (String word : DIRTY_WORDS) {
                    if (((TIMTextElem) elem).getText().contains(word)) {
                        return ERR_DIRTY_WORDS;
                    }
                }
            }
        }
        return 0;
    }

    /** Uploads the files the message's elements name; ERR_FILE_NOT_FOUND if one isn't there. */
    private static int upload(TIMMessage msg) {
        for (TIMElem elem : msg.elems) {
            if (elem instanceof TIMImageElem) {
                TIMImageElem image = (TIMImageElem) elem;
                String uuid = store(image.getPath());
                if (uuid == null) {
                    return ERR_FILE_NOT_FOUND;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getPath(), options);
                image.uploaded(uuid, files.get(uuid).length, options.outWidth, options.outHeight);
            } else if (elem instanceof TIMSoundElem) {
                String uuid = store(((TIMSoundElem) elem).getPath());
                if (uuid == null) {
                    return ERR_FILE_NOT_FOUND;
                }
                ((TIMSoundElem) elem).uploaded(uuid);
            } else if (elem instanceof TIMFileElem) {
                String uuid = store(((TIMFileElem) elem).getPath());
                if (uuid == null) {
                    return ERR_FILE_NOT_FOUND;
                }
                ((TIMFileElem) elem).uploaded(uuid, files.get(uuid).length);
            } else if (elem instanceof TIMVideoElem) {
                String video = store(((TIMVideoElem) elem).getVideoPath());
                String snapshot = store(((TIMVideoElem) elem).getSnapshotPath());
                if (video == null || snapshot == null) {
                    return ERR_FILE_NOT_FOUND;
                }
            }
        }
        return 0;
    }

    private static String store(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            String uuid = UUID.randomUUID().toString().replace("-", "");
            synchronized (IMCloud.class) {
                files.put(uuid, bytes);
            }
            return uuid;
        } catch (IOException e) {
            return null;
        }
    }

    static String urlOf(String uuid) {
        return "https://im-files.example/" + uuid;
    }

    /** Writes an uploaded file to path; ERR_FILE_NOT_FOUND for an unknown upload. */
    static void download(String uuid, final String path, final TIMCallBack callback) {
        final byte[] bytes;
        synchronized (IMCloud.class) {
            bytes = files.get(uuid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bytes == null) {
                    callback.onError(ERR_FILE_NOT_FOUND, describe(ERR_FILE_NOT_FOUND));
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(bytes);
                } catch (IOException e) {
                    callback.onError(ERR_FILE_NOT_FOUND, e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    static void post(Runnable runnable) {
        synchronized (IMCloud.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** Back to an empty service and a fresh app process: no one signed in, no messages, no files. */
    public static synchronized void reset() {
        for (TIMManager device : online.values()) {
            device.signedOut();
        }
        TIMManager.getInstance().clear();
        online.clear();
        stores.clear();
        files.clear();
        profiles.clear();
        lastSeq = 0;
        mainHandler = null;
    }
}
