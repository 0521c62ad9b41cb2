/*
 * Renders one expandable check-list row. It inflates its own layout and takes its texts from a
 * CheckListItem through bind. Tapping the main row shows or hides the sub section. expand and
 * collapse keep the sub section's visibility and the arrow icon in step.
 */
package it.allianz.bonusdrive.ui.tutorial.anomalyCheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class CheckListItemView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout subItemLayout;
    private TextView numberView;
    private TextView messageView;
    private TextView subTitleView;
    private TextView subMessageView;
    private ImageView dropDownImage;

    public CheckListItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true places the children under this RelativeLayout, which is
        // why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.check_list_item_box, this, true);
        RelativeLayout mainItemLayout = findViewById(R.id.check_list_main_item);
        subItemLayout = findViewById(R.id.check_list_sub_item);
        numberView = findViewById(R.id.check_list_number);
        messageView = findViewById(R.id.check_list_item_message);
        subTitleView = findViewById(R.id.check_list_sub_title);
        subMessageView = findViewById(R.id.check_list_sub_message);
        dropDownImage = findViewById(R.id.check_list_drop_down_image);

        // Only the main row listens, so taps on the sub section never toggle it.
        mainItemLayout.setOnClickListener(this);
    }

    public void expand() {
        subItemLayout.setVisibility(VISIBLE);
        dropDownImage.setImageResource(R.drawable.ic_drop_up);
    }

    public void collapse() {
        subItemLayout.setVisibility(GONE);
        dropDownImage.setImageResource(R.drawable.ic_drop_down);
    }

    /**
     * Returns this so that creating and binding can be chained. Each field is a string resource ID
     * passed to setText(int).
     */
    public CheckListItemView bind(CheckListItem checkListItem) {
        numberView.setText(checkListItem.numberRes);
        messageView.setText(checkListItem.messageRes);
        subTitleView.setText(checkListItem.subTitleRes);
        subMessageView.setText(checkListItem.subMessageRes);

        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_list_main_item) {
            // isShown is false while the sub section is GONE. A tap on a collapsed row therefore
            // expands it, and a tap on an expanded row collapses it.
            if (subItemLayout.isShown()) {
                collapse();
            } else {
                expand();
            }
        }
    }
}
