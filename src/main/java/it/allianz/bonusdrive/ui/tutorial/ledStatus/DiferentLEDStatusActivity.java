/*
 * Shows the detail screen for one LED colour state, chosen by a status string passed in the
 * launching intent. onCreate reads the "LED_STATUS" extra, and selectLayoutForStatus inflates the
 * matching layout and wires the extra pieces that layout needs. Only after that does setupToolbar
 * look up the toolbar inside the inflated layout. The grey layout is filled at runtime with the
 * static checklist, and the grey and green-red layouts get a call button that dials customer
 * service through onClick. Back and the toolbar's home item both just finish the activity.
 */
package it.allianz.bonusdrive.ui.tutorial.ledStatus;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.tutorial.anomalyCheckList.CheckListItem;
import it.allianz.bonusdrive.ui.tutorial.anomalyCheckList.CheckListItemView;

/**
 * Mostra il dettaglio relativo a uno degli possibili colori che possono assumere i led
 * del dispositivo
 */

public class DiferentLEDStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Four checklist entries, each built from four string resources (number, main title, sub
     * title, message). Only the grey layout shows them, through populateGreyCheckList, with one
     * view per entry in array order.
     */
    private static final CheckListItem[] checkListItems = {
            new CheckListItem(R.string.led_status_grey_led_first_main_check_list_item_number,
                    R.string.led_status_grey_led_first_main_check_list_item_title,
                    R.string.led_status_grey_led_first_sub_check_list_item_title,
                    R.string.led_status_grey_led_first_sub_check_list_item_message),
            new CheckListItem(R.string.led_status_grey_led_second_main_check_list_item_number,
                    R.string.led_status_grey_led_second_main_check_list_item_title,
                    R.string.led_status_grey_led_second_sub_check_list_item_title,
                    R.string.led_status_grey_led_second_sub_check_list_item_message),
            new CheckListItem(R.string.led_status_grey_led_third_main_check_list_item_number,
                    R.string.led_status_grey_led_third_main_check_list_item_title,
                    R.string.led_status_grey_led_third_sub_check_list_item_title,
                    R.string.led_status_grey_led_third_sub_check_list_item_message),
            new CheckListItem(R.string.led_status_grey_led_fourth_main_check_list_item_number,
                    R.string.led_status_grey_led_fourth_main_check_list_item_title,
                    R.string.led_status_grey_led_fourth_sub_check_list_item_title,
                    R.string.led_status_grey_led_fourth_sub_check_list_item_message)
    };

    /**
     * Maps the status string to a selector index first, then maps the index to a layout. A status
     * matching none of the four cases leaves the selector at -1, and no case in the second switch
     * runs. The strings must match exactly the ones LEDStatusActivity sends.
     */
    private void selectLayoutForStatus(String status) {
        int layoutSelector = -1;
        switch (status) {
            case "GREEN_LED_STATUS":
                layoutSelector = 0;
                break;
            case "GREEN_GREY_LED_STATUS":
                layoutSelector = 1;
                break;
            case "GREEN_RED_LED_STATUS":
                layoutSelector = 2;
                break;
            case "GREY_LED_STATUS":
                layoutSelector = 3;
                break;
        }

        switch (layoutSelector) {
            case 0:
                setContentView(R.layout.activity_detail_ledstatus_green);
                break;
            case 1:
                setContentView(R.layout.activity_detail_ledstatus_green_grey);
                break;
            case 2:
                setContentView(R.layout.activity_detail_ledstatus_green_red);
                // Green-red and grey are the only layouts whose call button is bound here. The
                // button is looked up in the layout just inflated, so this call must follow
                // setContentView.
                bindCallButton();
                break;
            case 3:
                setContentView(R.layout.activity_detail_ledstatus_grey);
                populateGreyCheckList();
                bindCallButton();
                break;
        }
    }

    /**
     * The activity itself is the listener, so its onClick handles this button.
     */
    private void bindCallButton() {
        ((Button) findViewById(R.id.status_led_customer_call_button)).setOnClickListener(this);
    }

    /**
     * Adds one newly created CheckListItemView per entry to the grey layout's LinearLayout, so the
     * grey layout must already be the content view.
     */
    private void populateGreyCheckList() {
        LinearLayout list = findViewById(R.id.led_status_grey_check_list_layout);
        for (CheckListItem checkListItem : checkListItems) {
            CheckListItemView checkListItemView = new CheckListItemView(this);
            checkListItemView.bind(checkListItem);
            list.addView(checkListItemView);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.detail_led_status_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.status_led_toolbar_title, true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every click reaching this listener dials the customer service number from resources,
        // since the call button is the only view this class registers.
        ExternalIntents.dialPhoneNumber(this, getResources().getString(R.string.customer_service_phone_number));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String status = extras.getString("LED_STATUS");

        // The layout must be set before setupToolbar, because the toolbar is found inside the
        // inflated layout.
        selectLayoutForStatus(status);
        setupToolbar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
