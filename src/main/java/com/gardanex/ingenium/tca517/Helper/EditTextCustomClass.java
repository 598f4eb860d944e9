/*
 * An EditText that adds the custom drawable state while haveError is true, so a state-list
 * drawable or color can show an error look.
 */
package com.gardanex.ingenium.tca517.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.gardanex.ingenium.tca517.R;

public class EditTextCustomClass extends AppCompatEditText {
    private static final int[] STATE_CUSTOM = { R.attr.state_custom };
    private boolean haveError = false;

    public EditTextCustomClass(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public boolean isHaveError() {
        return haveError;
    }

    /**
     * Changing the flag does not redraw the view; call refreshDrawableState afterwards so
     * onCreateDrawableState runs again.
     */
    public void setHaveError(boolean haveError) {
        this.haveError = haveError;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved so mergeDrawableStates has room for the added state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (haveError) {
            mergeDrawableStates(drawableState, STATE_CUSTOM);
        }
        return drawableState;

    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }
}
