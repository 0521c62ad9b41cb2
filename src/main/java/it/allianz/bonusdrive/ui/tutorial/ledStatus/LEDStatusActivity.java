/*
 * Menu screen listing the four LED colour states. Tapping one opens DiferentLEDStatusActivity with
 * the matching status string under the "LED_STATUS" extra. onCreate inflates the layout, sets up a
 * custom ActionBarView whose back callback finishes the activity, and registers this activity as
 * the click listener of the four buttons.
 */
package it.allianz.bonusdrive.ui.tutorial.ledStatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

public class LEDStatusActivity extends BaseActivity implements View.OnClickListener, ActionBarListener {

    /**
     * The key and the status values must stay identical to the ones DiferentLEDStatusActivity
     * reads and switches on, or the detail screen finds no matching layout.
     */
    private void openDetailScreen(String status) {
        Intent detailLedIntent = new Intent(this, DiferentLEDStatusActivity.class);
        Bundle detailLedBundle = new Bundle();
        detailLedBundle.putString("LED_STATUS", status);
        detailLedIntent.putExtras(detailLedBundle);
        startActivity(detailLedIntent);
    }

    private void bindStatusButtons() {
        TextView green = findViewById(R.id.led_green_button);
        TextView grey = findViewById(R.id.led_grey_button);
        TextView greenRed = findViewById(R.id.led_green_red_button);
        TextView greenGrey = findViewById(R.id.led_green_grey_button);

        green.setOnClickListener(this);
        grey.setOnClickListener(this);
        greenRed.setOnClickListener(this);
        greenGrey.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {


        // Each button id maps to one status string. The checks are independent ifs, but a view has
        // a single id, so at most one of them matches.
        if (v.getId() == R.id.led_green_button) {
            openDetailScreen("GREEN_LED_STATUS");
        }

        if (v.getId() == R.id.led_grey_button) {
            openDetailScreen("GREY_LED_STATUS");
        }

        if (v.getId() == R.id.led_green_red_button) {
            openDetailScreen("GREEN_RED_LED_STATUS");
        }

        if (v.getId() == R.id.led_green_grey_button) {
            openDetailScreen("GREEN_GREY_LED_STATUS");
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ledstatus );

        ActionBarView actionBar = findViewById( R.id.led_status_actionbar );
        actionBar.setColors( R.color.white, R.color.allianz_blue );
        // This activity receives the action bar's back and right clicks through ActionBarListener.
        actionBar.setOnActionBarClickLister( this );
        actionBar.setBackImageAndTitle(
                ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString( R.string.status_led_toolbar_title )
        );

        bindStatusButtons();
    }

    /**
     * Right clicks on the action bar do nothing on this screen.
     */
    @Override
    public void onRightClick() {
    }
}
