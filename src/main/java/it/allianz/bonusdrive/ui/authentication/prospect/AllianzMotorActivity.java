/*
 * Shows a screen telling the user that the entered licence plate is already insured, with the
 * customer's agency details and shortcuts to contact that agency. Callers launch it through start,
 * which puts the customer object and the raw plate into the intent. onCreate reads both back and
 * formats the plate into a bold HTML message. Only when a customer is present does it fill the
 * agency labels and attach click listeners. onClick then uses the agency stored in onCreate to log
 * an analytics action and launch the matching external intent for each tap.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse.CustomerAZ;
import it.allianz.bonusdrive.model.Agency;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

public class AllianzMotorActivity extends BaseActivity implements View.OnClickListener {
    private TextView agencyTitleText;
    private TextView agencySubTitleText;
    private TextView callText;
    private TextView mailText;
    private TextView websiteText;
    private TextView directionText;
    private TextView messageText;
    private TextView titleText;

    /**
     * Set only in onCreate when the customer extra is present, and read by onClick without a null
     * check. Click listeners are attached in that same branch, so onClick runs only after this
     * field has been set.
     */
    private Agency agency;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * return null before it exists.
     */
    private void bindViews() {
        agencyTitleText = findViewById( R.id.agency_title );
        agencySubTitleText = findViewById( R.id.agendy_sub_title );
        callText = findViewById( R.id.allianz_motor_call_customer_agent_id );
        mailText = findViewById( R.id.allianz_motor_mail_customer_agent_id );
        websiteText = findViewById( R.id.allianz_motor_website_customer_agent_id );
        directionText = findViewById( R.id.allianz_motor_direction_customer_agent_id );
        messageText = findViewById( R.id.allianz_motor_message );
        titleText = findViewById( R.id.alliant_motor_title );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_allianz);
        AnalyticsTracker.showAllianzMotorProfile();

        Toolbar toolbar = findViewById( R.id.allianz_motor_toolbar );
        setSupportActionBar( toolbar );
        setupActionBar( R.string.allianz_motor_toolbar_title, true );

        bindViews();

        // getExtras() is not null-checked, so the activity must be launched with an intent that
        // carries extras, as start always does.
        String licensePlate = TextFormatUtils.formatPlateCode( getIntent().getExtras().getString( "license_plate_key" ) );

        String messageString = "La tua targa <b>" + licensePlate + "</b> risulta già assicurata con <b>Acme</b>." +
                " Per informazioni su Acme SafeRoad rivolgiti alla tua Agenzia Acme di fiducia.";

        // Html.fromHtml turns the <b> tags into bold spans, so the formatted plate and the insurer
        // name appear bold in the message.
        messageText.setText( Html.fromHtml( messageString ));

        CustomerAZ customer = getIntent().getExtras().getParcelable( "customer_key" );

        // Without a customer, the title and agency labels keep their layout text and none of the
        // contact views gets a listener, so tapping them does nothing.
        if (customer != null) {
            agency = customer.agency;
            titleText.setText( getString( R.string.allianz_motor_title, customer.name) );
            agencyTitleText.setText( getString( R.string.agency_banner_agency_name, agency.description ) );
            agencySubTitleText.setText( agency.address );
            callText.setOnClickListener( this );
            mailText.setOnClickListener( this );
            // When there is no website, that view gets no listener and is dimmed to half opacity.
            // The website branch of onClick therefore runs only with a non-null webSite.
            if( agency.webSite != null ) {
                websiteText.setOnClickListener( this );
            } else {
                websiteText.setAlpha( 0.5f );
            }
            directionText.setOnClickListener( this );
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch checks a different view id, so a tap from one of the wired views triggers
        // exactly one tracked action and one external intent.
        int clickedViewId = view.getId();

        if( clickedViewId == R.id.allianz_motor_call_customer_agent_id ) {
            AnalyticsTracker.trackAllianzMotorAction( "call" );
            ExternalIntents.dialPhoneNumber( this, agency.telephone );
        }

        if( clickedViewId == R.id.allianz_motor_mail_customer_agent_id ) {
            AnalyticsTracker.trackAllianzMotorAction( "email" );
            ExternalIntents.composeAgencyEmail( this, agency.email );
        }

        if( clickedViewId == R.id.allianz_motor_website_customer_agent_id ) {
            AnalyticsTracker.trackAllianzMotorAction( "website" );
            ExternalIntents.openAgencyWebsite( this, agency.webSite );
        }

        if( clickedViewId == R.id.allianz_motor_direction_customer_agent_id ) {
            AnalyticsTracker.trackAllianzMotorAction( "direction" );
            ExternalIntents.navigateToAddress( this, agency.address );
        }
    }

    /**
     * Back only finishes this screen, returning to whatever launched it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow closes the screen the same way back does.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The extra keys must match the ones onCreate reads; omitting the plate would pass null into
     * formatPlateCode.
     */
    public static void start (Context context, CustomerAZ userData, String licensePlate ) {
        Intent intent = new Intent( context, AllianzMotorActivity.class );
        intent.putExtra( "customer_key", userData );
        intent.putExtra( "license_plate_key", licensePlate);
        context.startActivity( intent );
    }
}
