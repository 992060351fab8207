package com.talvinix.vvsdk.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时.
 * <p/>
 * start() disables the send button and counts 60 seconds down on it; at zero, or on reset(), the
 * button gets its own text back and can be pressed again. A new phone number typed during the
 * countdown also resets it, so that number can get a code at once.
 */
public class CodeCountdown<T extends TextView> {
    private static final int SECONDS = 60;

    private Handler handler = new Handler(Looper.getMainLooper());
    private T sendButton;
    private EditText phoneInput;
    private CharSequence buttonText;
    private int remaining = 0;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (sendButton == null) {
                return;
            }
            if (remaining <= 0) {
                reset();
                return;
            }
            sendButton.setText(remaining + "s");
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (remaining > 0) {
                reset();
            }
        }
    };

    public void bind(T sendButton, EditText phoneInput) {
        release();
        this.sendButton = sendButton;
        this.phoneInput = phoneInput;
        this.buttonText = sendButton.getText();
        phoneInput.addTextChangedListener(phoneWatcher);
    }

    public void start() {
        if (sendButton == null) {
            return;
        }
        handler.removeCallbacks(tick);
        sendButton.setEnabled(false);
        remaining = SECONDS;
        tick.run();
    }

    /**
     * Stops the countdown and gives the button its text back.
     */
    public void reset() {
        cancel();
        if (sendButton != null) {
            sendButton.setText(buttonText);
            sendButton.setEnabled(true);
        }
    }

    /**
     * Stops the countdown and leaves the views as they are.
     */
    public void cancel() {
        remaining = 0;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops the countdown and lets go of the bound views.
     */
    public void release() {
        reset();
        if (phoneInput != null) {
            phoneInput.removeTextChangedListener(phoneWatcher);
        }
        sendButton = null;
        phoneInput = null;
    }
}
