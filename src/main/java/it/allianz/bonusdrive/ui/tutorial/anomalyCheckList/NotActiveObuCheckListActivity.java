/*
 * Shows a fixed seven-step check list followed by a button that dials the customer service number.
 * onCreate sets the layout first. It then configures the action bar, whose back tap closes the
 * screen, builds one expandable CheckListItemView per entry of the static array, and wires the
 * call button. Each row toggles on its own, and the activity keeps no state about which rows are
 * open.
 */
package it.allianz.bonusdrive.ui.tutorial.anomalyCheckList;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

public class NotActiveObuCheckListActivity extends BaseActivity implements View.OnClickListener, ActionBarListener {

    /**
     * Array order is display order. Every entry holds only string resource IDs, so adding a step
     * means adding one more CheckListItem with four string resources.
     */
    private static final CheckListItem checkListItems[] = {
            new CheckListItem(R.string.check_list_first_item_main_number, R.string.check_list_first_item_main_message, R.string.check_list_first_item_sub_title, R.string.check_list_first_item_sub_message),
            new CheckListItem(R.string.check_list_second_item_main_number, R.string.check_list_second_item_main_message, R.string.check_list_second_item_sub_title, R.string.check_list_second_item_sub_message),
            new CheckListItem(R.string.check_list_third_item_main_number, R.string.check_list_third_item_main_message, R.string.check_list_third_item_sub_title, R.string.check_list_third_item_sub_message),
            new CheckListItem(R.string.check_list_fourth_item_main_number, R.string.check_list_fourth_item_main_message, R.string.check_list_fourth_item_sub_title, R.string.check_list_fourth_item_sub_message),
            new CheckListItem(R.string.check_list_fifth_item_main_number, R.string.check_list_fifth_item_main_message, R.string.check_list_fifth_item_sub_title, R.string.check_list_fifth_item_sub_message),
            new CheckListItem(R.string.check_list_sixth_item_main_number, R.string.check_list_sixth_item_main_message, R.string.check_list_sixth_item_sub_title, R.string.check_list_sixth_item_sub_message),
            new CheckListItem(R.string.check_list_seventh_item_main_number, R.string.check_list_seventh_item_main_message, R.string.check_list_seventh_item_sub_title, R.string.check_list_seventh_item_sub_message)
    };

    private void populateCheckList() {

        LinearLayout checkListLayout = findViewById(R.id.check_list_layout);

        // Each item gets a fresh view appended to the end of check_list_layout, so the rows appear
        // in array order. Calling this method again would append a second copy of every row.
        for (CheckListItem checkListItem : checkListItems) {
            CheckListItemView checkListItemView = new CheckListItemView(this);
            checkListItemView.bind(checkListItem);

            checkListLayout.addView(checkListItemView);
        }

    }

    private void setupCallButton() {
        Button callButton = findViewById(R.id.customer_service_verifica_check_list_call_button);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    /**
     * Only the call button is registered with this listener, so every click that arrives here
     * dials the number read from the customer_service_phone_number string.
     */
    @Override
    public void onClick(View v) {
        ExternalIntents.dialPhoneNumber(this, getResources().getString(R.string.customer_service_phone_number));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_not_active_obu_check_list);

        ActionBarView actionBarView = findViewById(R.id.my_profile_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        // Registers this activity as the ActionBarListener, so the back tap reaches onBackClick
        // and finishes the activity.
        actionBarView.setOnActionBarClickLister(this);

        Drawable icBack = ContextCompat.getDrawable(this, R.drawable.ic_back_blue);

        actionBarView.setBackImageAndTitle(icBack, getString(R.string.toolbar_check_list_fragment));

        populateCheckList();

        setupCallButton();
    }
}
