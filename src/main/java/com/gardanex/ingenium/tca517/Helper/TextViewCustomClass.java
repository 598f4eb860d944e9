package com.gardanex.ingenium.tca517.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The TextView of the live-class form's date and length fields.
 */
public class TextViewCustomClass extends AppCompatTextView {

    public TextViewCustomClass(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
