/*
 * Compound view that inflates the shared position-detail item layout into itself and holds both
 * its edit text and its text view, so a caller can use whichever fits the field and set a leading
 * icon on it.
 */
package it.allianz.bonusdrive.ui.findmycar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class PositionDetailInfoLayout extends LinearLayout {

    private EditText editText;
    private TextView textView;

    public PositionDetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this layout puts the item's views directly inside it, so they can be looked
        // up on this view.
        LayoutInflater.from(context).inflate(R.layout.find_my_car_position_detail_item, this, true);
        editText = findViewById(R.id.find_my_car_edit_text_item);
        textView = findViewById(R.id.find_my_car_text_item);
    }

    /**
     * A true flag puts the icon on the text view, and false puts it on the edit text; the icon
     * sits at the start with 20 pixels of padding.
     */
    public void setIcon(int id, boolean isTextList) {
        if (isTextList) {
            textView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
            textView.setCompoundDrawablePadding(20);
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
            editText.setCompoundDrawablePadding(20);
        }
    }
}
