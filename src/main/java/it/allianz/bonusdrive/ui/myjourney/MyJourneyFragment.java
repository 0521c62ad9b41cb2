/*
 * Shows the user's trips as a list grouped under month headers, and lets the user filter them by
 * date and delete them. onCreateView asks the contract repository for contract details. onSuccess
 * then either shows the privacy-mode panel or calls loadTrips, which requests a date range from
 * the main controller. onTripsLoaded sorts the result, builds the JourneyItem lists and the
 * adapter, and binds the delete buttons to the source that produced the trips. Two lists are
 * shared across these steps: trips holds only data items, while visibleItems holds the same items
 * plus header items for display. Menu actions switch delete mode, open the date filter, or trigger
 * a reload through onActivityResult.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;

import app.api.callback.MessageListener;
import app.api.callback.TripPointListener;
import app.api.model.ContractDetails;
import app.api.model.Trip;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.connectivity.LocaleProvider;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.trips.AbstractTripSource;
import it.allianz.bonusdrive.trips.TripListener;
import it.allianz.bonusdrive.ui.SimpleDialogBuilder;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeDestination;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.ui.homescreen.MenuAction;
import it.allianz.bonusdrive.ui.homescreen.MenuInterceptor;
import it.allianz.bonusdrive.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

/**
 * Receives trip results (onTripsLoaded), selection counts from the adapter, contract details
 * (onSuccess and onResultError), deletion replies (onMessage), Volley failures (onError) and
 * intercepted menu actions on the first visit.
 */
public class MyJourneyFragment extends Fragment implements TripListener, JourneyHistoryAdapter.SelectionListener, ResultCallback<ContractDetails>, MenuInterceptor, MessageListener {
    private LinearLayout emptyLayout;
    private LinearLayout footerUpdatedLayout;
    private LinearLayout privacyModeLayout;
    private RelativeLayout deleteControlsLayout;

    private TextView footerUpdatedText;
    private TextView footerView;

    private Button deleteAllButton;
    private Button deleteSelectedButton;
    private Button settingsButton;

    private ListView journeyListView;
    private MenuItem datePickerItem;
    private MenuItem deleteModeItem;
    private MenuItem cancelDeleteModeItem;

    private ContractRepository contractRepository;
    private MainController mainController;

    /**
     * Set to false when there are no trips or privacy mode is on, and read in onCreateOptionsMenu,
     * so a menu created after the data arrived still starts disabled.
     */
    private boolean menuEnabled;

    /**
     * Becomes true at most once, when the default range came back empty. It selects 5 months back
     * instead of 2 in loadTrips, and a 6-month footer text instead of 3.
     */
    private boolean useExtendedRange;
    /**
     * True once the user has picked a range. It stops the extended-range retry and keeps the range
     * footer off the list.
     */
    private boolean filtered;

    private String subtitle;
    /**
     * Both strings use "dd.MM.yy". When empty or null, loadTrips computes the default range and
     * writes it back here, so the date picker and the detail screen always receive the range
     * currently shown.
     */
    private String filterStartDate;
    private String filterEndDate;

    /**
     * Data items only, newest first. Deletions remove entries from here by trip id.
     */
    private List<JourneyItem> trips;
    /**
     * trips plus header items, in display order. This is the list handed to the adapter.
     */
    private List<JourneyItem> visibleItems;

    private JourneyHistoryAdapter adapter;

    /**
     * Last count reported by the adapter. It sizes the id array in confirmDeleteSelected.
     */
    private int selectedCount;

    public MyJourneyFragment() {
        super();
        menuEnabled = true;
        useExtendedRange = false;
        filtered = false;
        filterStartDate = "";
        filterEndDate = "";
        selectedCount = 0;
    }

    /**
     * Walks visibleItems in order and adds a header before each item whose month differs from the
     * previous item's month. Example: trips on 20 Mar, 5 Mar and 28 Feb become MARCH, 20 Mar, 5
     * Mar, FEBRUARY, 28 Feb. Only the month name is compared, not the year. The list must not
     * already contain headers, which is why refreshList removes them first.
     */
    private void addMonthHeaders() {
        final List<JourneyItem> listWithHeader = new ArrayList<>();
        String prevMonthHeader = "";

        for (final JourneyItem item : visibleItems) {
            // The empty-string check makes the first item always get a header.
            if (prevMonthHeader.isEmpty() || !prevMonthHeader.equals(this.formatMonth(item.journey.startDate))) {
                // Header items carry no Trip, and the click handler and the delete code skip them
                // through the header flag.
                final JourneyItem header = new JourneyItem(null);
                header.header = true;
                header.title = this.formatMonth(item.journey.startDate);
                listWithHeader.add(header);
            }
            prevMonthHeader = this.formatMonth(item.journey.startDate);
            listWithHeader.add(item);
        }
        // Replaces the contents in place, so the field keeps the same list object.
        visibleItems.clear();
        visibleItems.addAll(listWithHeader);
    }

    /**
     * Returns an empty list, never null, when trips is null or empty.
     */
    private ArrayList<JourneyItem> toTripItems(final List<Trip> trips) {
        final ArrayList<JourneyItem> items = new ArrayList<JourneyItem>();
        if (trips != null && !trips.isEmpty()) {
            for (final Trip trip : trips) {
                items.add(new JourneyItem(trip));
            }
        }
        return items;
    }

    /**
     * Strips all headers and rebuilds them from the items that remain. For example, deleting the
     * only trip of a month also drops that month's header.
     */
    private void refreshList() {
        this.removeMonthHeaders();
        this.addMonthHeaders();
    }

    /**
     * Removes every entry with a matching id from trips, not from visibleItems, so duplicate ids
     * are all removed.
     */
    private void removeTripById(final String id) {
        final Iterator<JourneyItem> i = this.trips.iterator();
        while (i.hasNext()) {
            final JourneyItem t = i.next();
            if (t.journey.tripId.equals(id)) {
                i.remove();
            }
        }
    }

    /**
     * Hides the host's progress indicator shown in onSuccess. Does nothing when the fragment is
     * detached, because getActivity() is then null and the instanceof check fails.
     */
    private void refreshHomeScreen() {
        final FragmentActivity activity = this.getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).hideProgress();
        }
    }

    private void bindViews(final View view) {
        this.journeyListView = ((ListView) view.findViewById(R.id.journey_history_list_view));
        this.deleteControlsLayout = ((RelativeLayout) view.findViewById(R.id.delete_controls_layout));
        this.footerUpdatedLayout = ((LinearLayout) view.findViewById(R.id.footer_updated));
        this.footerUpdatedText = ((TextView) view.findViewById(R.id.footer_updated_text));
        this.deleteAllButton = ((Button) view.findViewById(R.id.btn_delete_all));
        this.deleteSelectedButton = ((Button) view.findViewById(R.id.btn_delete_selected));
        // Stays disabled until onSelectionChanged reports at least one selected trip.
        this.deleteSelectedButton.setEnabled(false);
        this.emptyLayout = ((LinearLayout) view.findViewById(R.id.journey_history_empty));
        this.privacyModeLayout = ((LinearLayout) view.findViewById(R.id.journey_history_privacy_mode_enabled));
        this.settingsButton = ((Button) view.findViewById(R.id.my_journey_settings_button));
    }

    /**
     * Collects the ids of the data items in trips order. Headers are never in this list.
     */
    private String[] getTripIds() {
        final String[] ids = new String[this.trips.size()];
        for (int i = 0; i < this.trips.size(); ++i) {
            ids[i] = this.trips.get(i).journey.tripId;
        }
        return ids;
    }

    /**
     * Full month name in the locale from LocaleProvider, upper-cased (for example "MARCH" under an
     * English locale). Its output is both the header title and the key for grouping.
     */
    private String formatMonth(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new SimpleDateFormat("MMMM", LocaleProvider.getLocale(this.getActivity())).format(cal.getTime())
                .toUpperCase();
    }

    /**
     * With both filter strings set, parses them and pushes the end to 23:59:59 of that day, so
     * trips made later on the last day still fall inside the range. Otherwise it uses the default
     * rolling range. The result arrives later in onTripsLoaded or onError, not as a return value.
     */
    private void loadTrips() {
        Date startDate;
        Date endDate;
        if (!TextUtils.isEmpty(this.filterStartDate) && !TextUtils.isEmpty(this.filterEndDate)) {
            startDate = DateUtils.parseDate(this.filterStartDate, "dd.MM.yy");
            final Date endDate2 = DateUtils.parseDate(this.filterEndDate, "dd.MM.yy");
            final Calendar cal = Calendar.getInstance();
            cal.setTime(endDate2);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            endDate = cal.getTime();
        } else {
            // No filter set: from the first day of the month, 2 (or 5) months back, until now
            endDate = new Date();
            final Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(endDate.getTime());
            // Example: on the 17th, the default range starts at
            // 00:00:00 on the 1st two months earlier. That covers the current month plus two, so 3
            // months in all, or 6 with the extended range. This matches the footer text.
            cal2.set(Calendar.DAY_OF_MONTH, 1);
            final int months = this.useExtendedRange ? 5 : 2;
            cal2.add(Calendar.MONTH, -months);
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            startDate = cal2.getTime();
            // The computed default range is stored as strings, but filtered stays false, so this
            // still counts as an unfiltered load.
            this.filterStartDate = DateUtils.formatDateOrEmpty(startDate, "dd.MM.yy");
            this.filterEndDate = DateUtils.formatDateOrEmpty(endDate, "dd.MM.yy");
        }
        // The fragment itself is passed as the TripListener that receives the result.
        this.mainController.fetchDateRange(startDate, endDate, this);
    }

    /**
     * Removes every item flagged as a header from visibleItems and leaves data items in their
     * order.
     */
    private void removeMonthHeaders() {
        final Iterator<JourneyItem> iterator = this.visibleItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().header) {
                iterator.remove();
            }
        }
    }

    /**
     * Needs the menu items from onCreateOptionsMenu and an adapter from onTripsLoaded, since
     * neither is null-checked. Delete mode swaps the updated-at footer for the delete controls and
     * turns off the host's drawer indicator.
     */
    private void setDeleteMode(final boolean enabled) {
        this.deleteModeItem.setVisible(!enabled);
        this.datePickerItem.setVisible(!enabled);
        this.cancelDeleteModeItem.setVisible(enabled);
        // The adapter is expected to show selection controls on its rows in this mode.
        this.adapter.setDeleteMode(enabled);
        this.footerUpdatedLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        this.deleteControlsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (this.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.getActivity()).setDrawerIndicatorEnabled(!enabled);
        }
    }

    /**
     * Sends the privacy flag through updateRenewalStatus. The reply is only logged and changes
     * nothing on screen. Nothing is sent when there is no contract repository.
     */
    private void setPrivacyMode(final boolean enabled) {
        if (this.contractRepository != null) {
            this.contractRepository.updateRenewalStatus(this.getContext(), enabled, new TripPointListener() {
                @Override
                public void onError(final VolleyError errorInfo) {
                    Timber.e(errorInfo, "privacy mode error ");
                    // The boolean returned by the certificate check is not used here.
                    BackendManager.handleCertificateError(errorInfo);
                }

                @Override
                public void onSuccess(final String s) {
                    Timber.d("privacy mode changed: %s", enabled);
                }
            });
        }
    }

    /**
     * A null item is ignored, which covers calls made before onCreateOptionsMenu. A disabled
     * item's icon is dimmed to alpha 130 of 255, about half opacity.
     */
    private void setMenuItemEnabled(final MenuItem item, final boolean enabled) {
        if (item != null) {
            final Drawable drawable = item.getIcon();
            drawable.setAlpha(enabled ? 255 : 130);
            item.setEnabled(enabled);
        }
    }

    /**
     * On confirm, sends every trip id to source.searchTrips with this fragment as the
     * MessageListener. It then clears both lists right away, without waiting for the reply, and
     * leaves delete mode.
     */
    private void confirmDeleteAll(final AbstractTripSource source) {
        final MessageDialogFragment dialog = MessageDialogFragment.createDeleteJourneyDialog(this.getContext()).build();
        dialog.setListener(new TripActionCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Timber.d("Deleting all trips...");
                // The ids are read from trips before the lists are cleared. Reversing these steps
                // would send an empty array.
                source.searchTrips(MyJourneyFragment.this.getTripIds(), MyJourneyFragment.this);
                MyJourneyFragment.this.visibleItems.clear();
                MyJourneyFragment.this.trips.clear();
                MyJourneyFragment.this.adapter.notifyDataSetChanged();
                MyJourneyFragment.this.setDeleteMode(false);
                dialog.dismiss();
            }
        });
        dialog.show(this.getFragmentManager(), "confirm_delete_all_trips_dialog");
    }

    /**
     * On confirm, collects the ids of the selected rows, removes those rows from the adapter's
     * items and from trips, and sends the ids to source.searchTrips. It then rebuilds the headers,
     * leaves delete mode and resets the delete button.
     */
    private void confirmDeleteSelected(final AbstractTripSource source) {
        final MessageDialogFragment dialog = MessageDialogFragment.createDeleteJourneyAlertDialog(this.getContext()).build();
        dialog.setListener(new TripActionCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The array size comes from the last onSelectionChanged count. This count must
                // match the number of rows with the selected flag set, or the array is too short
                // or has null slots.
                final String[] ids = new String[MyJourneyFragment.this.selectedCount];
                int counterId = 0;
                Iterator<JourneyItem> iterator = MyJourneyFragment.this.adapter.getItems().iterator();
                while (iterator.hasNext()) {
                    final JourneyItem item = iterator.next();
                    if (item.selected) {
                        ids[counterId++] = item.journey.tripId;
                        // Removes through the iterator, so the list can change while it is being
                        // walked. trips is then cleaned separately by id.
                        iterator.remove();
                        MyJourneyFragment.this.removeTripById(item.journey.tripId);
                        Timber.d("Deleting trip: %s", item.journey.tripId);
                    }
                }
                source.searchTrips(ids, MyJourneyFragment.this);
                // Rebuilds the headers, so a month whose trips were all deleted loses its header.
                MyJourneyFragment.this.refreshList();
                MyJourneyFragment.this.adapter.notifyDataSetChanged();
                MyJourneyFragment.this.setDeleteMode(false);
                // Nothing is selected any more, so the button goes back to the plain, disabled
                // "delete" state.
                MyJourneyFragment.this.deleteSelectedButton.setEnabled(false);
                MyJourneyFragment.this.deleteSelectedButton.setText(MyJourneyFragment.this.getResources().getString(R.string.delete));
                dialog.dismiss();
            }
        });
        dialog.show(this.getFragmentManager(), "confirm_delete_selected_trips_dialog");
    }

    private void showServiceError() {
        // Guarded because it is called from network callbacks, which can arrive after the fragment
        // is detached.
        if (this.isAdded()) {
            final XBoxDialog.Config config = new XBoxDialog.Config(this.getString(R.string.my_journey_fragment_title),
                    this.getString(R.string.journey_dialog_service_error), this.getString(R.string.journey_dialog_close_button));
            XBoxDialog.newInstance(config, null).show(this.getFragmentManager(), "dialog");
        }
    }

    /**
     * true means there are trips: the list is shown and the delete item is enabled. false shows
     * the empty layout and disables the delete item.
     */
    private void showEmptyState(final boolean state) {
        this.setMenuItemEnabled(this.deleteModeItem, state);
        this.journeyListView.setVisibility(state ? View.VISIBLE : View.GONE);
        this.emptyLayout.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTripsLoaded(final AbstractTripSource source) {
        // Runs on each load result: the first load, the extended retry, and every reload after a
        // filter change.
        final List<Trip> trips = source.getTrips();
        final boolean noTrips = trips == null || trips.isEmpty();

        // Nothing in the default range: retry once with the extended range
        if (noTrips && !this.filtered && !this.useExtendedRange) {
            // Nulling the filters forces loadTrips into its default branch, which now goes 5
            // months back. useExtendedRange stays true, so this retry happens at most once.
            this.useExtendedRange = true;
            this.filterStartDate = null;
            this.filterEndDate = null;
            this.loadTrips();
        } else {
            this.refreshHomeScreen();
            if (trips != null) {
                // Sorts newest first, in place in the source's list.
                Collections.sort(trips, (t1, t2) -> t2.startDate.compareTo(t1.startDate));
            }
            this.trips = this.toTripItems(trips);
            this.visibleItems = new ArrayList<>(this.trips);
            this.addMonthHeaders();
            final Activity activity = this.getActivity();
            // The footer is created only once, so its text keeps the range in force on the first
            // load: 3 months, or 6 if the extended retry already happened. This matches 2 or 5
            // months back plus the current month.
            if (this.footerView == null && activity != null) {
                this.footerView = new TextView(activity);
                final int padding = activity.getResources()
                        .getDimensionPixelSize(R.dimen.trip_list_footer_container_padding);
                this.footerView.setPadding(padding, padding, padding, padding);
                this.footerView.setGravity(Gravity.CENTER);
                this.footerView.setTextColor(ContextCompat.getColor(activity, R.color.foreground_light_grey));
                final int months = this.useExtendedRange ? 6 : 3;
                this.footerView.setText(activity.getString(R.string.journey_list_no_trips_selected_footer_label, Integer.valueOf(months)));
            }
            if (this.footerView != null) {
                // The range footer is shown only for unfiltered results. A filtered load takes it
                // off the list.
                if (!this.filtered) {
                    this.journeyListView.addFooterView(this.footerView);
                } else {
                    this.journeyListView.removeFooterView(this.footerView);
                }
            }
            // A new adapter is built on each load, over the freshly built visibleItems.
            this.adapter = new JourneyHistoryAdapter(this.getContext(), R.layout.journey_history_list_item, this.visibleItems, this);
            this.journeyListView.setAdapter(this.adapter);
            final boolean showEmptyState = !noTrips;
            if (showEmptyState) {
                // The delete buttons are bound to this source, so deletes go back to the source
                // that produced the list.
                this.deleteAllButton.setOnClickListener((v) -> this.confirmDeleteAll(source));
                this.deleteSelectedButton.setOnClickListener((v) -> this.confirmDeleteSelected(source));
            } else {
                // Only affects menus created later. showEmptyState(false) below disables the
                // delete item directly.
                this.menuEnabled = false;
            }
            this.showEmptyState(showEmptyState);
        }
    }

    @Override
    public void onSelectionChanged(final int selectedCount) {
        this.selectedCount = selectedCount;
        if (selectedCount > 0) {
            this.deleteSelectedButton.setEnabled(true);
            this.deleteSelectedButton.setText(this.getResources().getString(R.string.delete_selected, selectedCount));
        } else {
            this.deleteSelectedButton.setEnabled(false);
            this.deleteSelectedButton.setText(this.getResources().getString(R.string.delete));
        }
    }

    @Override
    public void onMessage(final String s) {
        // Reply to a searchTrips call made on delete. It is only logged, because the lists were
        // already updated.
        Timber.d("trips successfully deleted. status: %s", s);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 comes from the date-picker action in onOptionsItemSelected. The old trips
        // are cleared at once so they don't stay on screen while the new range loads.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.filterStartDate = data.getStringExtra("filterStartDate");
            this.filterEndDate = data.getStringExtra("filterEndDate");
            this.visibleItems.clear();
            this.refreshList();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            // Set before the reload starts, so onTripsLoaded treats its result as filtered: no
            // extended retry, and no range footer.
            this.filtered = true;
            this.loadTrips();
            // The subtitle also stops onResume from resetting the tab title over the range alert.
            this.subtitle = this.filterStartDate + " - " + this.filterEndDate;
            Timber.d("SUBTITLE: %s", this.subtitle);
            if (this.getActivity() instanceof HomeHostCallbacks) {
                final HomeHostCallbacks callback = (HomeHostCallbacks) this.getActivity();
                callback.showAlert(this.getString(R.string.my_journey_fragment_title), this.subtitle);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.journey_menu, menu);
        // The menu may be created before or after the data arrives, so menuEnabled carries the
        // earlier decision into the new items.
        this.deleteModeItem = menu.findItem(R.id.btn_delete_mode);
        this.datePickerItem = menu.findItem(R.id.btn_date_picker);
        this.cancelDeleteModeItem = menu.findItem(R.id.btn_cancel_delete_mode);
        this.setMenuItemEnabled(this.deleteModeItem, this.menuEnabled);
        this.setMenuItemEnabled(this.datePickerItem, this.menuEnabled);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_journey_history, container, false);
        this.bindViews(view);
        // The footer is a TextView, so clicks on it are ignored. Header rows are skipped too. A
        // trip row opens its detail screen with its id and the range currently in use.
        this.journeyListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (view1 instanceof TextView) {
                return;
            }
            final JourneyItem item = (JourneyItem) this.journeyListView.getItemAtPosition(position);
            if (item.header) {
                return;
            }
            final Intent intent = new Intent(this.getActivity(), JourneyDetailActivity.class);
            intent.putExtra("myjourney.journeyId", item.journey.tripId);
            intent.putExtra("MY_JOURNEY_DETAIL_START_DATE", this.filterStartDate);
            intent.putExtra("MY_JOURNEY_DETAIL_END_DATE", this.filterEndDate);
            this.startActivity(intent);
        });

        // Starts empty, so the menu and onActivityResult can use the list before the first load
        // finishes.
        this.visibleItems = new ArrayList<>();
        this.mainController = MainController.getInstance();
        // With no session there is no contract fetch, and so no trip load.
        this.contractRepository = this.mainController.getSession();
        if (this.contractRepository != null) {
            this.contractRepository.fetchContract(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Leaving the screen also ends the first-visit prompt. The progress indicator is hidden in
        // case a load was still running.
        PersistenceManager.markJourneyHistoryFirstVisitDone();
        this.refreshHomeScreen();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.btn_delete_mode) {
            AnalyticsTracker.trackTripDeleteTapped();
            // Delete mode is entered only if something is listed. The tap is tracked either way.
            if (this.visibleItems.size() > 0) {
                this.setDeleteMode(true);
            }
            return true;
        } else if (item.getItemId() == R.id.btn_date_picker) {
            AnalyticsTracker.trackCalendarTapped();
            // The current range goes to the filter screen as its starting value, and the chosen
            // range comes back in onActivityResult.
            final Intent intent = new Intent(this.getActivity(), SetFilterActivity.class);
            intent.putExtra("filterStartDate", this.filterStartDate);
            intent.putExtra("filterEndDate", this.filterEndDate);
            this.startActivityForResult(intent, 1);
            return true;
        } else if (item.getItemId() == R.id.btn_cancel_delete_mode) {
            this.setDeleteMode(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Undoes the interceptor that onResume may have set, so the host doesn't call into a
        // paused fragment.
        if (this.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.getActivity()).clearClickInterceptor();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab title is reset only when no filter subtitle exists.
        if ((this.subtitle == null || this.subtitle.isEmpty()) && this.getActivity() instanceof HomeHostCallbacks) {
            final HomeHostCallbacks callback = (HomeHostCallbacks) this.getActivity();
            callback.selectTab(R.string.my_journey_fragment_title);
        }
        Timber.d("onResume");
        // On the first visit, the fragment registers as interceptor, so the host sends it the next
        // menu action through intercept().
        if (PersistenceManager.isJourneyHistoryFirstVisit() && this.getActivity() instanceof HomeActivity) {
            ((HomeActivity) this.getActivity()).setClickInterceptor(this);
        }
    }

    @Override
    public void onError(final VolleyError errorInfo) {
        // The screen changes only when the certificate handler returns true. Otherwise this
        // callback leaves the screen as it is.
        if (BackendManager.handleCertificateError(errorInfo)) {
            this.refreshHomeScreen();
            this.showEmptyState(false);
            this.showServiceError();
        }
    }

    @Override
    public void intercept(final MenuAction action) {
        final MessageDialogFragment dialog = MessageDialogFragment.createSelectPrivacyModeDialog(this.getContext()).build();
        dialog.show(this.getFragmentManager(), "dialog_privacyModeDialog");
        dialog.setListener(new TripActionCallback() {
            @Override
            public void onCancel() {
                setPrivacyMode(true);
                dialog.dismiss();

                final MessageDialogFragment noDialog =
                        MessageDialogFragment.createPrivacyModeNoDialog(getContext()).build();
                noDialog.show(getFragmentManager(), "dialog_privacyModeNoDialog");
                noDialog.setListener(new TripActionCallback() {
                    @Override
                    public void onCancel() {
                        noDialog.dismiss();
                        action.openSettings();
                    }

                    @Override
                    public void onConfirm() {
                        noDialog.dismiss();
                        action.dispatch();
                    }
                });
            }

            @Override
            public void onConfirm() {
                setPrivacyMode(false);
                dialog.dismiss();

                final MessageDialogFragment yesDialog =
                        MessageDialogFragment.createPrivacyModeYesDialog(getContext()).build();
                yesDialog.show(getFragmentManager(), "dialog_privacyModeYesDialog");
                yesDialog.setListener(new TripActionCallback() {
                    @Override
                    public void onCancel() {
                        yesDialog.dismiss();
                        action.openSettings();
                    }

                    @Override
                    public void onConfirm() {
                        yesDialog.dismiss();
                        action.dispatch();
                    }
                });
            }
        });
        // Marked done as soon as the prompt is shown, not when it is answered, so it appears once
        // even if dismissed some other way.
        PersistenceManager.markJourneyHistoryFirstVisitDone();
    }

    @Override
    public void onSuccess(final ContractDetails details) {
        // Contract details arrive asynchronously, and the view calls below need an attached
        // fragment.
        if (!this.isAdded()) {
            return;
        }
        // The footer shows the contract's obuLastLogDownload date, formatted in CET as "dd.MM.yy".
        this.footerUpdatedText.setText(this.getString(R.string.updated_at, DateUtils.formatDateCet(details.obuLastLogDownload, "dd.MM.yy")));
        this.footerUpdatedLayout.setOnClickListener(v -> SimpleDialogBuilder.tripsLayoutInfoDialog(this.getContext()).show());
        Timber.d("privacyModeEnabled: %s", details.privacyModeEnabled);
        // With privacy mode off, the progress indicator is shown and trips load. With it on, no
        // trips are requested: the menu is disabled and the settings panel is shown instead.
        if (!details.privacyModeEnabled) {
            if (this.getActivity() instanceof HomeActivity) {
                ((HomeActivity) this.getActivity()).showProgress("", "Please Wait..!", false);
            }
            this.loadTrips();
        } else {
            this.menuEnabled = false;
            this.setMenuItemEnabled(this.deleteModeItem, false);
            this.setMenuItemEnabled(this.datePickerItem, false);
            this.privacyModeLayout.setVisibility(View.VISIBLE);
            this.settingsButton.setOnClickListener(v -> {
                if (this.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) this.getActivity()).navigateTo(HomeDestination.SETTINGS);
                }
            });
        }
    }

    @Override
    public void onResultError() {
        this.refreshHomeScreen();
        this.showEmptyState(false);
        this.showServiceError();
    }
}
