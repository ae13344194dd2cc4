/*
 * Text view type for the verse on the verse image screen, inflated from layout XML.
 */
package biblia.sagrada.catolica.offline.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The verse on the verse image screen; VerseActivity sets its text, size and animation.
 */
public class VerseTextView extends TextView {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public VerseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
