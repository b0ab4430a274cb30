// Stand-in for the Pinview library (com.goodiebag:pinview), which cannot be had: a plain view in
// which the digits are typed.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One number field that takes at most {@code app:pinLength} digits (4 when unset). When that many
 * have been typed the listener is told.
 */
public class Pinview extends LinearLayout {

    /** Told when the typed value reaches the pin length. */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final int pinLength;
    private final EditText field;
    private PinViewEventListener listener;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinLength = attrs == null ? 4 : attrs.getAttributeIntValue(APP_NS, "pinLength", 4);
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[] {new InputFilter.LengthFilter(pinLength)});
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == pinLength && listener != null) {
                    listener.onDataEntered(Pinview.this, true);
                }
            }
        });
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextColor(int color) {
        field.setTextColor(color);
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits typed so far. */
    public String getValue() {
        return field.getText().toString();
    }
}
