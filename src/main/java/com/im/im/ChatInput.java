/*
 * Builds the chat input bar from a layout and keeps one InputMode that decides what is visible:
 * the text field or the hold-to-talk button, and the face panel or the more panel. Button clicks
 * toggle the mode through setInputMode. That method also hides the keyboard outside TEXT and
 * decides whether send or add is shown. Every user action goes to the ChatListener given to
 * setChatView; until one is set, clicks, faces and the talk button do nothing.
 */
package com.im.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;

/**
 * The chat's input bar: a text field with its send button, a hold-to-talk button for voice
 * messages, a row of emoticons, and a panel to send an image, a photo or a file. Each action goes
 * to the chat (ChatListener).
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    /**
     * NONE shows no panel and no keyboard; TEXT is entered when the field gains focus or the voice
     * button is pressed again.
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, NONE
    }

    /** The emoticons offered, sent by name. */
    private static final String[] FACES = {"微笑", "大笑", "点赞", "握手", "玫瑰"};

    /**
     * Null until setChatView is called; every handler checks it before calling out.
     */
    private ChatListener chatView;
    private InputMode inputMode = InputMode.NONE;

    private final EditText editText;
    private final TextView voiceButton;
    private final TextView voicePress;
    private final TextView addButton;
    private final TextView sendButton;
    private final View morePanel;
    private final LinearLayout facePanel;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_chat_input, this);
        editText = (EditText) findViewById(R.id.chat_edit);
        voiceButton = (TextView) findViewById(R.id.chat_btn_voice);
        voicePress = (TextView) findViewById(R.id.chat_voice_press);
        addButton = (TextView) findViewById(R.id.chat_btn_add);
        sendButton = (TextView) findViewById(R.id.chat_btn_send);
        morePanel = findViewById(R.id.chat_more_panel);
        facePanel = (LinearLayout) findViewById(R.id.chat_face_panel);

        voiceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.chat_btn_face).setOnClickListener(this);
        findViewById(R.id.chat_btn_image).setOnClickListener(this);
        findViewById(R.id.chat_btn_photo).setOnClickListener(this);
        findViewById(R.id.chat_btn_file).setOnClickListener(this);
        // One clickable label per face, showing its name in brackets. The click sends the bare
        // name, not the bracketed text, and face is final so the listener can capture it.
        for (final String face : FACES) {
            TextView faceView = new TextView(context);
            faceView.setText("[" + face + "]");
            // The padding is 16 raw pixels, not dp, so it looks smaller on dense screens.
            faceView.setPadding(16, 16, 16, 16);
            faceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatView != null) {
                        chatView.sendFace(face);
                    }
                }
            });
            facePanel.addView(faceView);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit decides again between send and add, so send appears with the first
                // character and goes away when the field is emptied.
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to TEXT, closing any open face or more panel. Losing
                // focus is ignored, so clearFocus in setInputMode doesn't loop back here.
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        voicePress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false before a listener exists leaves the touch unused, so no
                // recording starts.
                if (chatView == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing down starts recording and changes the label to the release
                        // hint.
                        voicePress.setText(com.im.R.string.chat_release_send);
                        chatView.startVoiceRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL also stops recording, so a gesture taken away mid-press (for example
                    // by a scrolling parent) still ends it.
                    case MotionEvent.ACTION_CANCEL:
                        voicePress.setText(com.im.R.string.chat_press_talk);
                        chatView.stopVoiceRecording();
                        break;
                    default:
                        break;
                }
                // Consuming ACTION_DOWN is what makes the later UP or CANCEL arrive at this
                // listener.
                return true;
            }
        });
        // Starting in NONE sets every panel and button consistently before the bar is first shown.
        setInputMode(InputMode.NONE);
    }

    public void setChatView(ChatListener chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Shows the part of the bar for the mode (NONE closes the panels and the keyboard). */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        boolean voice = mode == InputMode.VOICE;
        voicePress.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceButton.setText(voice ? com.im.R.string.chat_keyboard : com.im.R.string.chat_voice);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        facePanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        // Every mode but TEXT closes the keyboard. EMOTICON keeps the field focused, while VOICE,
        // MORE and NONE clear focus.
        if (mode != InputMode.TEXT) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            if (mode != InputMode.EMOTICON) {
                editText.clearFocus();
            }
        }
        updateSendButton();
    }

    private void updateSendButton() {
        // In VOICE the field is hidden, so add shows even if the field still holds text; exactly
        // one of send and add is ever visible.
        boolean hasText = editText.getVisibility() == VISIBLE && editText.getText().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        addButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (chatView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.chat_btn_send) {
            // Whitespace-only text isn't sent, even though the send button shows for it. sendText
            // carries no text; getText exposes the field for it.
            if (editText.getText().toString().trim().length() > 0) {
                chatView.sendText();
            }
        } else if (id == R.id.chat_btn_voice) {
            // Switching back to TEXT shows the field but neither focuses it nor opens the
            // keyboard.
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.chat_btn_add) {
            // A second tap on the same button closes its panel to NONE, as with the face button
            // below.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (id == R.id.chat_btn_face) {
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.NONE : InputMode.EMOTICON);
        } else if (id == R.id.chat_btn_image) {
            chatView.pickImage();
        } else if (id == R.id.chat_btn_photo) {
            chatView.takePhoto();
        } else if (id == R.id.chat_btn_file) {
            chatView.pickFile();
        }
    }
}
