// Stand-in for RadiusEditText of UIWidget (com.aries.ui), which no registry serves: a text field;
// its rounded background comes from the layout.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RadiusEditText extends AppCompatEditText {
    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
