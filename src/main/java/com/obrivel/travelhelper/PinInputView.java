package com.obrivel.travelhelper;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Masked entry field for a 4-digit PIN, used by the set, verify and reset PIN screens. Digits
 * only, at most four; every change is reported to the PinInputListener, and filling the last
 * digit is reported once more so the host can move on to the next field.
 */
public class PinInputView extends AppCompatEditText {

    public static final int PIN_LENGTH = 4;

    private PinInputListener mPinInputListener;

    /**
     * Callbacks for the PIN being typed.
     */
    public interface PinInputListener {
        /**
         * Called when the last of the PIN_LENGTH digits has been typed.
         */
        void onLastPinInserted(int length);

        /**
         * Called after every change with the number of digits entered and the digits themselves.
         */
        void onPinEdited(int length, String pin);
    }

    public PinInputView(Context context) {
        super(context);
        init();
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        // Spreads the masked digits apart so each one reads as a separate box.
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPinInputListener == null) {
                    return;
                }
                int length = s.length();
                mPinInputListener.onPinEdited(length, s.toString());
                if (length == PIN_LENGTH) {
                    mPinInputListener.onLastPinInserted(length);
                }
            }
        });
    }

    public void setPinInputListener(PinInputListener listener) {
        mPinInputListener = listener;
    }

    /**
     * Moves the focus to this field, with the cursor after the digits already typed.
     */
    public void requestFocusOnView() {
        requestFocus();
        setSelection(length());
    }

    /**
     * @return the digits typed so far (never null)
     */
    public String getPin() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * @return the number of digits typed so far, as text (the callers compare it with "4")
     */
    public String getLength() {
        return String.valueOf(length());
    }
}
