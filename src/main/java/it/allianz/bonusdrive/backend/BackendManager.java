/*
 * Wraps the app's backend calls on one Volley request queue, built over an HTTP stack that
 * SslConnectionProvider makes from a list of certificate file names. Each method turns a response
 * or error into a call on the caller's listener. Every error path except loginCustomer first calls
 * handleCertificateError, which broadcasts certificate failures and tells the caller to stop.
 * Prospect login runs as a chain: login or loginForFastQuotation sends a prospect check through
 * requestSsoLogin, ProspectLoginCallback and SsoLoginCallback continue it, and completeLogin ends
 * it. The deviceId and fastQuotation fields carry state between these steps, and init must run
 * before getInstance.
 */
package it.allianz.bonusdrive.backend;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.network.MockConfig;
import app.network.RequestManager;
import app.api.callback.ObjectListener;
import app.api.request2.DeviceIdClient;
import app.api.model.LoginStatus;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import timber.log.Timber;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.quotation.FastQuotationRequest;
import it.allianz.bonusdrive.quotation.QuotationCallback;
import it.allianz.bonusdrive.callbacks2.CancelListener;
import it.allianz.bonusdrive.callbacks2.PrivacyListener;
import it.allianz.bonusdrive.callbacks2.PrivacyUpdateListener;
import it.allianz.bonusdrive.callbacks2.ProgressListener;
import it.allianz.bonusdrive.callbacks2.RecoveryListener;
import it.allianz.bonusdrive.devicesync.CheckProspectRequest;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.devicesync.LoginRequest;
import it.allianz.bonusdrive.devicesync.PrivacyFetchRequest;
import it.allianz.bonusdrive.devicesync.PrivacyUpdateRequest;
import it.allianz.bonusdrive.devicesync.RecoveryPasswordRequest;
import it.allianz.bonusdrive.devicesync.RegistrationRequest;
import it.allianz.bonusdrive.devicesync.UpdateDeviceIdRequest;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.model.Quotation;
import it.allianz.bonusdrive.model.RegistrationForm;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.model.UserProfile;
import it.allianz.bonusdrive.connection.SslConnectionProvider;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectActionListener;
import it.allianz.bonusdrive.utilities.CertificateErrorBroadcastReceiver;
import it.allianz.bonusdrive.utilities.KeepAliveHandlerIntentService;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;


/**
 * Singleton: the constructor is private and the only instance is created by init.
 */
public class BackendManager {

    private static final String TAG = BackendManager.class.getSimpleName();
    /**
     * Set by the first init call and never replaced, so later init calls with another Context have
     * no effect.
     */
    private static BackendManager instance;

    /**
     * Static and assigned in the constructor from RequestManager with the custom stack; every
     * request method adds its request to this queue.
     */
    private static RequestQueue requestQueue;

    /**
     * Whatever Context init received; it is used for resources, Toasts, starting the keep-alive
     * service and building the device-id and login clients.
     */
    final Context context;
    /**
     * Base URL read once from a string resource; every request object is built with it.
     */
    private final String endpoint;

    // Device registration related fields
    String deviceId;

    /**
     * Holds the form last passed to registerCustomer once the backend accepts it.
     */
    public RegistrationForm customer;

    /**
     * Set by loginForFastQuotation, then read and cleared by SsoLoginCallback, so only the next
     * SSO login status that arrives takes the fast-quotation branch.
     */
    boolean fastQuotation;

    private BackendManager(Context context) {
        endpoint = context.getString(R.string.oe_backend_endpoint);
        Timber.tag(TAG).v("BaseURL: %s", endpoint);

        // The queue is built before the context field is set; createHttpStack reads its argument,
        // not the field, so it does not depend on that order.
        requestQueue = RequestManager.getInstanceWithStack(context,
                createHttpStack(context)).getRequestQueue();

        this.context = context;
    }

    /**
     * Throws instead of creating the instance lazily, because creation needs a Context.
     */
    public static BackendManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("OEBackendManager not initialized. Call init First.");
        }

        return instance;
    }

    /**
     * Passes the second endpoint resource and two certificate file names to SslConnectionProvider
     * and returns its connection factory, which Volley then uses as the stack for every request.
     */
    private BaseHttpStack createHttpStack(Context appContext) {
        String azAppEndpoint = appContext.getString(R.string.aztmx_backend_endpoint);
        String[] endPoints = new String[]{azAppEndpoint};
        String[] certList = new String[]{"ca.crt", "cip.crt"};

        SslConnectionProvider certProvider = new SslConnectionProvider(appContext, endPoints, certList);
        return certProvider.getConnectionFactory();
    }

    /**
     * Not synchronized; only the first call creates the instance, so any repeat call does nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BackendManager(context);
        }
    }

    /**
     * Ends a prospect login after the SSO step; it is called directly by SsoLoginCallback for
     * non-prospect users and by SsoRegistrationCallback once MQTT activation completes. The ticket
     * is written into the login status data before initCustomer, so customer setup sees it. The
     * listener is told last, after the session state is in place.
     */
    final void completeLogin(String ticketId, Prospect prospect, LoginStatus loginStatus,
                             CheckProspectResponse response, ProspectActionListener listener) {
        // Starts the keep-alive service for this ticket before any session state changes.
        KeepAliveHandlerIntentService.startKeepAliveSession(context, ticketId);
        prospect.setOmtmxLoginStatus(loginStatus);
        SessionManager sessionManager = SessionManager.getInstance();
        ProspectAccountData account = sessionManager.getSession().getProspectAccountData();
        // Missing account data is skipped, not created, so the logged-in flag is only set on
        // existing data.
        if (account != null) {
            account.isLoggedIn = true;
        }
        sessionManager.updateProspect(prospect, response.customerAZ);
        AuthenticationData dataObject = loginStatus.dataObject;
        dataObject.ticketId = ticketId;
        MainController.initCustomer(context, dataObject);
        listener.onLoginCompleted();
    }

    /**
     * Fetches privacy details for a ticket and email; on success the parsed response goes straight
     * to onPrivacyLoaded.
     */
    public void getPrivacyDetails(String ticketId, String email, PrivacyListener listener) {

        PrivacyFetchRequest request = new PrivacyFetchRequest(this.endpoint, ticketId, email,
                response -> {
                    Timber.d("On getPrivacyDetails. Response: %s", response);
                    listener.onPrivacyLoaded(response);
                },
                error -> {
                    Timber.d("On getPrivacyDetails error: %s", error);
                    // false means a certificate error was already broadcast, so the listener gets
                    // no callback at all.
                    if (!BackendManager.handleCertificateError(error)) {
                        return;
                    }
                    // Only NoConnectionError and TimeoutError count as network errors; any other
                    // error, including server errors, is reported as a privacy error.
                    if (isNetworkError(error)) {
                        listener.onNetworkError();
                    } else {
                        final String failureMessage = error.getMessage();
                        Timber.tag(TAG).d("Registration Failed with error: %s", failureMessage);
                        // A null message falls back to the "register.error.generic" key, so the
                        // listener always receives a non-null string.
                        String errorMessage = failureMessage != null ? failureMessage : "register.error.generic";
                        listener.onPrivacyError(errorMessage);
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Sends the registration form; on success the form is kept in the customer field and
     * onRegistrationSuccess fires, and the returned Customer is not read.
     */
    public void registerCustomer(RegistrationForm form, RecoveryListener listener) {

        RegistrationRequest request = new RegistrationRequest(this.endpoint, form,
                new Response.Listener<Customer>() {
                    @Override
                    public void onResponse(Customer result) {
                        BackendManager.this.customer = new RegistrationForm();
                        BackendManager.this.customer = form;
                        Timber.tag(TAG).d("Registered");
                        listener.onRegistrationSuccess();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!BackendManager.handleCertificateError(error)) {
                            return;
                        }
                        if (isNetworkError(error)) {
                            listener.onNetworkError();
                        } else {
                            final String failureMessage = error.getMessage();
                            Timber.tag(TAG).d("Registration Failed with error: %s", failureMessage);
                            String errorMessage = failureMessage != null ? failureMessage : "register.error.generic";
                            listener.onRegistrationError(errorMessage);
                        }
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Uses the same certificate, network and message fallback steps as getPrivacyDetails,
     * reporting through onPrivacyUpdateError.
     */
    public void registerPrivacy(String fiscalCode, UserProfile profile, PrivacyUpdateListener listener) {

        PrivacyUpdateRequest request = new PrivacyUpdateRequest(this.endpoint, fiscalCode, profile,
                response -> {
                    Timber.tag(TAG).d("Privacy registered");
                    listener.onPrivacyUpdated(response);
                },
                error -> {
                    if (!BackendManager.handleCertificateError(error)) {
                        return;
                    }
                    if (isNetworkError(error)) {
                        listener.onNetworkError();
                    } else {
                        final String failureMessage = error.getMessage();
                        Timber.tag(TAG).d("Registration Failed with error: %s", failureMessage);
                        String errorMessage = failureMessage != null ? failureMessage : "register.error.generic";
                        listener.onPrivacyUpdateError(errorMessage);
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Sends the session's stored device id as the previous value and the deviceId field as the new
     * one.
     */
    public void updateDeviceId(String fiscalCode, final BackendManager.DeviceIdUpdateListener listener) {

        String previousDeviceId = SessionManager.getInstance().getSession().getDeviceId();
        UpdateDeviceIdRequest request = new UpdateDeviceIdRequest(this.endpoint, fiscalCode,
                previousDeviceId, this.deviceId,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        Timber.d("Update deviceId call result: %s", response);
                        // A true result means updated and false means failed; any error that is
                        // not a certificate error also ends in onDeviceIdUpdateFailed, with no
                        // separate network case.
                        if (response) {
                            listener.onDeviceIdUpdated();
                        } else {
                            listener.onDeviceIdUpdateFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!BackendManager.handleCertificateError(error)) {
                            return;
                        }
                        Timber.d("Update deviceId onErrorResponse: %s", error);
                        listener.onDeviceIdUpdateFailed();
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Builds the request from the stored license plate, the prospect's birth date and the deviceId
     * field.
     */
    public void requestFastQuotation(QuotationCallback callback) {

        UserData userSession = SessionManager.getInstance().getSession();

        String plate = userSession.getProspectAccountData().getLicensePlate();
        Prospect prospect = userSession.getProspect();
        // A null prospect shows a Toast and returns without calling the callback, so a caller
        // waiting on it gets neither success nor error.
        if (prospect == null) {
            Toast.makeText(this.context, "FastQuotation failed. Prospect == null!", Toast.LENGTH_LONG).show();
            return;
        }
        String birthdate = prospect.getBirthDate();

        FastQuotationRequest request = new FastQuotationRequest(this.endpoint,
                plate, birthdate, this.deviceId,
                new Response.Listener<Quotation>() {
                    @Override
                    public void onResponse(Quotation quotationResult) {
                        Timber.d(" %s", quotationResult.toString());
                        callback.onSuccess(quotationResult);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Certificate errors are broadcast and skip callback.onError.
                        if (!BackendManager.handleCertificateError(error)) {
                            return;
                        }
                        Timber.d(" %s", error);
                        callback.onError(error);

                    }
                });

        requestQueue.add(request);
    }

    /**
     * On a Void response onPasswordRecovered fires; any error that is not a certificate error
     * gives onPasswordRecoveryFailed, and its message is only logged.
     */
    public void recoverPassword(String ticketId, final ProgressListener listener) {

        RecoveryPasswordRequest request = new RecoveryPasswordRequest(this.endpoint, ticketId,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        Timber.tag(TAG).d("Password recovery successful.");
                        listener.onPasswordRecovered();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!BackendManager.handleCertificateError(error)) {
                            return;
                        }
                        Timber.tag(TAG).d("Password recovery failed with error: %s", error.getMessage());
                        listener.onPasswordRecoveryFailed();
                    }
                });

        requestQueue.add(request);
    }


    /**
     * On success MainController is set up from the response before the session login is stored,
     * and onLoginSuccess comes last.
     */
    public void loginCustomer(String customerMail, String password, CancelListener listener) {

        LoginRequest request = new LoginRequest(this.endpoint, customerMail, password,
                response -> {
                    Timber.d("On Login customer Success. Response: %s", response);
                    MainController.initFromQuoteOptions(context, response);
                    SessionManager.getInstance().login(customerMail, password, response, true);
                    listener.onLoginSuccess();
                },
                error -> {
                    Timber.d("On Login customer error: %s", error);
                    // Maps the error to a code: 0 for LoginRequest's nested switch exception, 1
                    // for AuthFailureError, 2 for anything else. For example, a TimeoutError gives
                    // 2.
                    int errorCode = 2;
                    if (error instanceof LoginRequest.SwitchAllianzNowException) {
                        errorCode = 0;
                    } else if (error instanceof AuthFailureError) {
                        errorCode = 1;
                    }
                    listener.onLoginError(errorCode);
                });

        requestQueue.add(request);
    }

    /**
     * A null error gives false.
     */
    private boolean isNetworkError(VolleyError error) {

        return ((error != null) && ((error instanceof NoConnectionError) || (error instanceof TimeoutError)));
    }

    // Broadcasts a certificate error and returns false; returns true for any other error.
    public static boolean handleCertificateError(VolleyError error) {

        // Only an SSLHandshakeException whose own cause is a CertificateException counts; a
        // handshake failure with any other cause returns true and goes on to normal error
        // handling.
        if (error != null) {
            Throwable cause = error.getCause();
            if ((cause instanceof SSLHandshakeException)) {
                if (cause.getCause() instanceof CertificateException) {

                    BonusDriveApplication context = BonusDriveApplication.getInstance();
                    Intent intent = new Intent(context, CertificateErrorBroadcastReceiver.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT, so each certificate failure reuses
                    // the same PendingIntent for the receiver.
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        broadcast.send();
                    } catch (PendingIntent.CanceledException canceledException) {
                        // A cancelled PendingIntent is only printed; the method still returns
                        // false, so callers stop either way.
                        canceledException.printStackTrace();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the prospect check. Success continues in ProspectLoginCallback, which receives the
     * password in its birthDate slot and the plate as licensePlate.
     */
    private void requestSsoLogin(String productNumber, String password, String deviceId,
                                 ProspectActionListener listener) {

        CheckProspectRequest request = new CheckProspectRequest(this.endpoint, productNumber, password, deviceId,
                new ProspectLoginCallback(this, deviceId, password, listener, productNumber),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!BackendManager.handleCertificateError(error)) {
                            return;
                        }
                        Timber.d("On Login prospect error: %s", error);
                        // Replaces the stored account data with a new empty object before
                        // reporting GENERIC_ERROR with the check path and error text.
                        SessionManager.getInstance().setProspectAccountData(new ProspectAccountData());
                        String secondaryMessage = context.getString(R.string.debug_error_secondary_message, "/servizi-area-personale/checkProspect", error.toString());
                        listener.onError("GENERIC_ERROR", secondaryMessage);
                    }
                });

        requestQueue.add(request);
    }


    /**
     * Checks the plate against stored account data, makes sure a device id is present, then starts
     * the prospect check through requestSsoLogin.
     */
    public void login(String productNumber, String password, ProspectActionListener listener) {

        Timber.d("License plate in store is: " + SessionManager.getInstance().getSession().getProspectAccountData().getLicensePlate() + " License plate you use to login: " + productNumber);
        // When no plate is stored yet, the given plate and password are saved first, so the
        // comparison below always passes on a first login.
        if (SessionManager.getInstance().getSession().getProspectAccountData() == null || SessionManager.getInstance().getSession().getProspectAccountData().getLicensePlate().isEmpty()) {
            // no licence plate stored yet, so save the details
            ProspectAccountData account = new ProspectAccountData(productNumber, password, true);
            SessionManager.getInstance().setProspectAccountData(account);
        }
        // Comparison ignores case: stored "AB123CD" with entered "ab123cd" goes on, while
        // "XY999ZZ" ends in onLicensePlateMismatch. Mock mode skips the check.
        if (MockConfig.isEnabled() || SessionManager.getInstance().getSession().getProspectAccountData().getLicensePlate().equalsIgnoreCase(productNumber)) {
            String deviceId = SessionManager.getInstance().getSession().getDeviceId();

            // Uses the session device id when it is present. Otherwise a new id is fetched and
            // stored through setDeviceId before the SSO request.
            if (deviceId != null && !deviceId.isEmpty()) {
                requestSsoLogin(productNumber, password, deviceId, listener);
            } else {

                DeviceIdClient deviceIdClient = new DeviceIdClient(this.context);
                deviceIdClient.getDeviceId(new ObjectListener() {
                    @Override
                    public void onObject(Object object) {
                        Timber.d("onDeviceIDSuccess: %s", object);
                        // The new id is stored before the SSO request, so later logins take the
                        // direct branch above.
                        SessionManager.getInstance().setDeviceId((String.valueOf(object)));
                        requestSsoLogin(productNumber, password, String.valueOf(object), listener);
                    }

                    @Override
                    public void onComplete() {
                        // Reaching onComplete here is reported as an error, and no SSO request is
                        // sent.
                        listener.onError("", "Device ID is empty or null");
                    }
                });
            }
        } else {
            listener.onLicensePlateMismatch();
        }
    }

    /**
     * Skips the plate check and device id fetch and passes the session device id as it is. The
     * flag is set first so SsoLoginCallback takes its fast-quotation branch.
     */
    public void loginForFastQuotation(String plate, String password, ProspectActionListener listener) {
        fastQuotation = true;
        UserData session = SessionManager.getInstance().getSession();
        requestSsoLogin(plate, password, session.getDeviceId(), listener);
    }


    /**
     * Callback for updateDeviceId: one of the two methods fires per request unless the error is a
     * certificate error, in which case neither does.
     */
    public interface DeviceIdUpdateListener {

        void onDeviceIdUpdated();

        void onDeviceIdUpdateFailed();
    }

}
