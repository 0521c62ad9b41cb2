/*
 * Shows one trip in two tabs, an information page and a map page, after a chain of asynchronous
 * callbacks. onCreate opens a progress dialog, reads the trip id and optional date bounds from the
 * intent, and asks the session's contract repository for contract details. onSuccess stores the
 * last log download time and requests trips for a date range with this activity as listener.
 * onTripsLoaded then asks the source for the single trip, and onTrip builds the pager, whose
 * fragments read the trip back through getJourney and getLastUpdated. The error callbacks end the
 * wait with an error dialog, except onTripDetailsError, which only hands the error to
 * BackendManager.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.android.volley.VolleyError;

import app.api.callback.SingleTripListener;
import app.api.model.ContractDetails;
import app.api.model.Trip;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.trips.AbstractTripSource;
import it.allianz.bonusdrive.trips.TripListener;
import it.allianz.bonusdrive.ui.FragmentTabsAdapter;
import it.allianz.bonusdrive.ui.TabItem;
import it.allianz.bonusdrive.ui.dialogs.JourneyLegendDialog;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import timber.log.Timber;

public class JourneyDetailActivity extends BaseActivity implements TripListener, ResultCallback<ContractDetails>, SingleTripListener, ViewPager.OnPageChangeListener {

    private JourneyInformationFragment informationFragment;
    private JourneyDetailMapFragment mapFragment;
    private Trip journey;
    private String journeyId;
    /**
     * Start and end bounds as "dd.MM.yy" strings, taken from the intent extras or filled in by
     * onSuccess with the default range.
     */
    private String startDate;
    private String endDate;
    /**
     * The contract's obuLastLogDownload, shown in the information page's footer.
     */
    private Date lastUpdated;

    /**
     * Creates new fragments on each call and keeps references to them; information comes first and
     * map second, which is what onPageScrolled relies on when it checks position 1.
     */
    private List<TabItem> buildPages() {
        ArrayList<TabItem> tabItems = new ArrayList<>();

        informationFragment = new JourneyInformationFragment();
        mapFragment = new JourneyDetailMapFragment();

        tabItems.add(new TabItem(informationFragment, getString(R.string.information)));
        tabItems.add(new TabItem(mapFragment, getString(R.string.map)));

        return tabItems;
    }

    private void setupViewPager() {
        TabLayout tabLayout = findViewById(R.id.journey_detail_tab_layout);
        NonSwipeableViewPager viewPager = findViewById(R.id.journey_detail_view_pager);
        List<TabItem> pages = buildPages();

        viewPager.setAdapter(new FragmentTabsAdapter(getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        // On success, the progress dialog from onCreate is closed only here, after the pages
        // exist.
        hideProgress();
    }

    private void showErrorDialog() {
        DialogFragment dialogFragment = XBoxDialog.newInstance(
                new XBoxDialog.Config(
                        getString(R.string.my_journey_fragment_title),
                        getString(R.string.journey_detail_dialog_service_error),
                        getString(R.string.journey_dialog_close_button)
                ),
                null);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onError(VolleyError errorInfo) {
        hideProgress();
        showErrorDialog();
    }

    @Override
    public void onTripsLoaded(AbstractTripSource source) {
        // Asks the loaded source for the one trip matching the id from the intent; the result
        // arrives in onTrip or in an error callback.
        source.loadTrip(this.journeyId, this);
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public Trip getJourney() {
        return journey;
    }

    @Override
    public void onSuccess(ContractDetails result) {
        lastUpdated = result.obuLastLogDownload;

        Date startDate;
        Date endDate;
        // Both bounds must be present to be used; if either is empty, the default range replaces
        // both.
        if (!TextUtils.isEmpty(this.startDate) && !TextUtils.isEmpty(this.endDate)) {
            startDate = DateUtils.parseDate(this.startDate, "dd.MM.yy");
            endDate = DateUtils.parseDate(this.endDate, "dd.MM.yy");
        } else {
            // Default range: from the first day of the month two months ago until now
            Date date = new Date();
            // For example, on May 17th at 10:00, setting day 1 gives May 1st at 10:00, and going
            // back two months gives March 1st at 10:00, so the time of day is kept.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, -2);
            startDate = cal.getTime();
            endDate = date;

            // Written back so that the string fields describe the range actually requested.
            this.startDate = DateUtils.formatDateOrEmpty(startDate, "dd.MM.yy");
            this.endDate = DateUtils.formatDateOrEmpty(endDate, "dd.MM.yy");

        }

        // This activity is passed as the listener, so loaded trips come back through
        // onTripsLoaded.
        MainController.getInstance().fetchDateRange(startDate, endDate, this);
    }

    @Override
    public void onTrip(Trip journey) {
        // A null trip closes the progress dialog and shows the error dialog.
        if (journey != null) {
            this.journey = journey;
            setupViewPager();
        } else {
            hideProgress();
            showErrorDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_detail);
        // Stays open until setupViewPager or an error path hides it.
        showProgress("", "Please Wait..!", false);


        setSupportActionBar((Toolbar) findViewById(R.id.journey_detail_toolbar));
        setupActionBar(R.string.journey_detail_title, true);

        if (getIntent() != null) {
            journeyId = getIntent().getStringExtra("myjourney.journeyId");
            // The date extras are optional; without them onSuccess falls back to its default
            // range.
            if(getIntent().hasExtra("MY_JOURNEY_DETAIL_START_DATE"))
                startDate = getIntent().getStringExtra("MY_JOURNEY_DETAIL_START_DATE");
            if(getIntent().hasExtra("MY_JOURNEY_DETAIL_END_DATE"))
                endDate = getIntent().getStringExtra("MY_JOURNEY_DETAIL_END_DATE");
            Timber.d("journey tripId: %s", journeyId);
        }
        ContractRepository cr = MainController.getInstance().getSession();
        // With no session, no contract fetch is started, so none of the later callbacks run.
        if (cr != null) {
            cr.fetchContract(this);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return false;
    }

    @Override
    public void onTripDetailsError(VolleyError errorInfo) {
        // Only passes the error to BackendManager's certificate handling; the progress dialog is
        // left as it is.
        BackendManager.handleCertificateError(errorInfo);
    }
    @Override
    public void onResultError() {
        hideProgress();
        showErrorDialog();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Show the legend dialog when the map page is reached
        if (position == 1 && PersistenceManager.isLoginTypeCustomer()) {
            new JourneyLegendDialog().show(getSupportFragmentManager(), "dialog");
            PersistenceManager.clearLoginType();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
