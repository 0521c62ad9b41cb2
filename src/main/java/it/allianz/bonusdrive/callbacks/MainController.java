package it.allianz.bonusdrive.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Date;

import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.contract.DummyContractRepository;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.discount.RemoteDiscountProvider;
import it.allianz.bonusdrive.discount.SampleDiscountProvider;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.Quotation;
import it.allianz.bonusdrive.quotation.QuotationCallback;
import it.allianz.bonusdrive.trips.ConnectionInitializer;
import it.allianz.bonusdrive.trips.InitializationListener;
import it.allianz.bonusdrive.trips.RemoteTripSource;
import it.allianz.bonusdrive.trips.SimulatedTripSource;
import it.allianz.bonusdrive.trips.TripListener;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHandler;

/**
 * The screens' entry to the logged-in state: the customer's contracts (quote options) and the one
 * chosen, the contract session, and the loads of discounts, trips and the fast quotation. With
 * authentication data the loads go to the backend; without it (a prospect before login) they
 * are served from the sample data.
 */
public final class MainController {

    private static MainController instance;

    private final Context context;
    private AuthenticationData authData;
    private ContractRepository session;
    private Customer quoteOptions;
    private int selectedQuote;
    private DiscountProvider cachedQuote;
    private ProspectHandler prospectHandler;

    private MainController(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Null until one of the init methods has run (see isInitialized).
     */
    public static synchronized MainController getInstance() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * After a login that returned the device's authentication data (a customer's contract or a
     * prospect); a customer's contracts chosen before stay.
     */
    public static synchronized void initCustomer(Context context, AuthenticationData data) {
        MainController controller = new MainController(context);
        if (instance != null) {
            controller.quoteOptions = instance.quoteOptions;
            controller.selectedQuote = instance.selectedQuote;
            controller.session = instance.session;
        }
        controller.authData = data;
        instance = controller;
    }

    /**
     * After a customer login: the contracts to choose from.
     */
    public static synchronized void initFromQuoteOptions(Context context, Customer customer) {
        instance = new MainController(context);
        instance.quoteOptions = customer;
    }

    /**
     * A prospect without a login: sample discounts and a contract session with fixed answers.
     */
    public static synchronized void initProspect(ProspectHandler handler) {
        Context context = instance != null ? instance.context : null;
        instance = new MainController(context);
        instance.prospectHandler = handler;
        instance.session = new DummyContractRepository();
    }

    public ContractRepository getSession() {
        return session;
    }

    public void setSession(ContractRepository session) {
        this.session = session;
    }

    public void setUserSession(AuthenticationData data) {
        this.authData = data;
    }

    public Customer getQuoteOptions() {
        return quoteOptions;
    }

    public void selectQuote(int index) {
        this.selectedQuote = index;
    }

    public Contract getSelectedQuote() {
        if (quoteOptions == null || quoteOptions.contracts == null
                || selectedQuote < 0 || selectedQuote >= quoteOptions.contracts.length) {
            return null;
        }
        return quoteOptions.contracts[selectedQuote];
    }

    public void clearCachedQuote() {
        cachedQuote = null;
    }

    public void fetchQuote(DiscountCallback callback) {
        fetchQuoteInternal(callback, false);
    }

    /**
     * The discounts of the session: the ones loaded before unless reload is asked for.
     */
    public void fetchQuoteInternal(final DiscountCallback callback, boolean reload) {
        if (!reload && cachedQuote != null) {
            callback.onLoaded(cachedQuote);
            return;
        }
        if (authData == null) {
            ProspectHandler handler = prospectHandler != null ? prospectHandler : ProspectHandler.getInstance();
            cachedQuote = new SampleDiscountProvider(handler.getCounter());
            callback.onLoaded(cachedQuote);
            return;
        }
        new RemoteDiscountProvider(context, authData, new DiscountCallback() {
            @Override
            public void onLoaded(DiscountProvider data) {
                cachedQuote = data;
                callback.onLoaded(data);
            }

            @Override
            public void onFailure(VolleyError e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The prospect's fast quotation, then its discount; the listener gets both in one onResult,
     * a failed quotation as a null quotation with the error's message.
     */
    public void fetchFastQuotation(final ResultListener listener) {
        BackendManager.getInstance().requestFastQuotation(new QuotationCallback() {
            @Override
            public void onSuccess(Quotation quotation) {
                deliverQuotation(listener, quotation, null);
            }

            @Override
            public void onError(VolleyError error) {
                deliverQuotation(listener, null, error != null ? error.getMessage() : null);
            }
        });
    }

    private void deliverQuotation(final ResultListener listener, final Quotation quotation, final String message) {
        fetchQuoteInternal(new DiscountCallback() {
            @Override
            public void onLoaded(DiscountProvider data) {
                listener.onResult(data, quotation, message);
            }

            @Override
            public void onFailure(VolleyError e) {
                listener.onStatus(e != null ? e.getMessage() : message);
            }
        }, true);
    }

    public void fetchContractInfo(InitializationListener listener) {
        if (authData != null) {
            new ConnectionInitializer(context, authData, listener);
        }
    }

    public void fetchDateRange(Date from, Date to, TripListener listener) {
        if (authData == null) {
            listener.onTripsLoaded(new SimulatedTripSource());
            return;
        }
        new RemoteTripSource(context, authData, from, to, listener);
    }
}
