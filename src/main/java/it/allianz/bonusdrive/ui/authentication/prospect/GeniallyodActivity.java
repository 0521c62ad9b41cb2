/*
 * Shows a screen telling the user that their plate is already insured, with a button that leads to
 * finding an agency. start passes the plate under "LICENSE_PLATE", and onCreate formats it into a
 * bold HTML message. onClick tracks the button tap and opens the agency finder on top of this
 * screen. Back and the toolbar's home arrow both close the screen.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

public class GeniallyodActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geniallyod);
        AnalyticsTracker.showGenialloydProfile();

        Toolbar toolbar = findViewById( R.id.prospect_geniallyod_toolbar );
        setSupportActionBar(toolbar);
        setupActionBar( R.string.toolbar_genialloyd_title, true );

        Button agencyButton = findViewById(R.id.prospect_geniallyod_button);
        TextView messageTextView = findViewById(R.id.prospect_geniallyod_message);
        String licensePlate = getIntent().getStringExtra("LICENSE_PLATE");

        // A missing extra becomes the text "null", so formatPlateCode always gets a non-null
        // string and the message still renders.
        if (licensePlate ==null ){
            licensePlate ="null";
        }
        String licensePlateLabel = TextFormatUtils.formatPlateCode( licensePlate );

        String messageString = "La tua targa <b>" + licensePlateLabel + "</b> risulta già assicurata con <b>Northwind.</b> Per informazioni su Acme SafeRoad vieni a trovarci nell 'Agenzia Acme più vicina.";

        // Html.fromHtml renders the <b> tags as bold around the plate and the insurer name.
        messageTextView.setText(Html.fromHtml( messageString ));

        agencyButton.setOnClickListener( this );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes the screen, returning to the caller.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The key must match the "LICENSE_PLATE" extra read in onCreate.
     */
    public static void start( Context context, String licensePlate) {
        Intent intent = new Intent( context, GeniallyodActivity.class );
        intent.putExtra("LICENSE_PLATE", licensePlate);
        context.startActivity( intent );
    }

    @Override
    public void onClick(View view) {
        // Only the agency button has this listener; the id check guards against other views
        // sharing it.
        if( view.getId() == R.id.prospect_geniallyod_button ) {
            AnalyticsTracker.trackGenialloydAgencyTapped();
            // The finder is started without finishing this activity, so returning from it lands
            // back here.
            startActivity( new Intent( this, FindAAgencyActivity.class ) );

        }
    }
}
