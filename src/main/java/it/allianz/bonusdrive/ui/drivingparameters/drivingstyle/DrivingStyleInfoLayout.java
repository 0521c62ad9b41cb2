/*
 * LinearLayout that inflates a title, a message and a CursorView into itself. It exposes a float
 * position property that forwards to the cursor, which lets ObjectAnimator animate it by name.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

/**
 * Layout che contiene un titolo, un testo e il cursore
 */

public class DrivingStyleInfoLayout extends LinearLayout {

    private TextView titleView;
    private TextView messageView;
    private CursorView cursorView;

    /**
     * Keeps the last value passed in, unclamped, as the getter's result; CursorView itself clamps
     * to the range 0 to 1.
     */
    private float position;


    public DrivingStyleInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }


    private void inflateLayout(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Because attachToRoot is true, the inflated views become children of this layout, so the
        // lookups below search this layout.
        inflater.inflate(R.layout.driving_style_detail_info_layout, this, true);

        titleView = findViewById(R.id.driving_style_title);
        messageView = findViewById(R.id.driving_style_message);
        cursorView = findViewById(R.id.driving_style_cursor_view);

    }

    public float getPosition() {
        return position;
    }

    public void setDetail(DrivingStyleDetail detail) {
        titleView.setText(detail.titleRes);
        messageView.setText(detail.messageRes);
    }

    /**
     * Called on every animation frame when animated through the "position" property.
     */
    public void setPosition(float pos) {
        position = pos;
        cursorView.setPosition(pos);
    }

}
