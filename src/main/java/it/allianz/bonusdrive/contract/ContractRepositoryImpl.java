/*
 * Logs in with the contract's token during construction, then loads its ContractDetails, caching
 * them and answering the callbacks that arrived in the meantime. fetchContract and
 * notifyPendingCallbacks share the pending queue and the cache under the instance lock, so a
 * caller either gets cached details at once or waits for the load to finish. Each successful login
 * stores the LoginStatus, whose ticketId later backend calls reuse, and runs trackAuthentication
 * to start or stop the MQTT session. Backend exceptions reach callers only when
 * BackendManager.handleCertificateError returns true.
 */
package it.allianz.bonusdrive.contract;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import timber.log.Timber;

import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.ErrorListener;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.MqttLoginRequest;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.homescreen.RenewalPhase;

import app.api.request2.ContractClient;
import app.api.request2.LoginClient;
import app.api.request2.PrivacyClient;
import app.api.callback.ContractListener;
import app.api.callback.SessionListener;
import app.api.callback.TripPointListener;
import app.api.model.ContractDetails;
import app.api.model.LoginStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of {@link ContractRepository}.
 */
public class ContractRepositoryImpl implements ContractRepository {

    private static final String TAG = ContractRepositoryImpl.class.getSimpleName();
    private final Context context;
    private final List<ResultCallback<ContractDetails>> pendingCallbacks; // Lista per le chiamate in coda
    /**
     * Forwarded to both SSO login calls, in loadContract and in refreshContract.
     */
    private Boolean rememberLogin;
    private Contract contractData;
    /**
     * Null until a contract-details request succeeds; the certificate-error path of the initial
     * login resets it to null.
     */
    private ContractDetails contractDetails;
    /**
     * Replaced on each successful login; toDto, updateRenewalStatus and fetchContractDetails read
     * its ticketId.
     */
    private LoginStatus authResponse;

    /**
     * The network login starts inside the constructor, so contractData must be non-null because
     * loadContract reads its token.
     */
    public ContractRepositoryImpl(Context context, Contract contractData, Boolean rememberLogin) {
        this.context = context;
        this.contractData = contractData;
        this.rememberLogin = rememberLogin;
        this.pendingCallbacks = new ArrayList<>();
        loadContract();
    }

    /**
     * Pairs the ticketId of the latest login with the vehicle fields of the given details;
     * authResponse is always set first when details come from this class, because every details
     * request here runs only after a login.
     */
    private AuthenticationData toDto(ContractDetails contractDetails) {

        AuthenticationData authenticationData = new AuthenticationData();
        authenticationData.ticketId = authResponse.ticketId;
        authenticationData.obuImei = contractDetails.obuImei;
        authenticationData.vehicleId = contractDetails.vehicleId;
        authenticationData.voucherId = contractDetails.voucherId;
        return authenticationData;
    }

    // Carica il contratto e notifica eventuali callback in attesa
    private void loadContract() {
        // Two chained steps: an SSO login, then, on success, a details request built from the
        // ticket, the licence plate and the contract number. When an exception handler's
        // handleCertificateError check returns false, the queue is not touched and its callbacks
        // stay waiting.
        LoginClient loginClient = new LoginClient(context);
        String tokenAzTmx = contractData.tokenAzTmx;
        loginClient.loginWithSSORemember(tokenAzTmx, rememberLogin, PersistenceManager.getFcmToken(), new SessionListener() {
            @Override
            public void onServerError(String code, String errorDesc) {
                // Queued callbacks are failed here, since contractDetails is still null.
                Timber.d("onLoginWithSSOError - status = " + code + " - detail = " + errorDesc);
                notifyPendingCallbacks();
            }

            @Override
            public void onException(VolleyError e) {
                // Waiting callbacks are failed only when handleCertificateError returns true.
                // Nulling contractDetails makes each of them get onResultError.
                if (BackendManager.handleCertificateError(e)) {
                    contractDetails = null;
                    notifyPendingCallbacks();
                }
            }

            @Override
            public void onLoginStatus(LoginStatus loginStatus) {
                // This must be stored before the details request, which reads
                // authResponse.ticketId.
                authResponse = loginStatus;
                trackAuthentication(loginStatus, tokenAzTmx);
                ContractClient contractClient = new ContractClient(context);
                // trackAuthentication has already run by this point, so MQTT activation does not
                // wait for the contract details.
                contractClient.getContractDetails(authResponse.ticketId, contractData.licensePlate, contractData.number,
                        new ContractListener() {

                            @Override public void onContractDetails(ContractDetails dto) {
                                Timber.d("getDetailsOfSelectedContract: %s", dto.toString());
                                contractDetails = dto;
                                notifyPendingCallbacks();
                            }

                            // Queued callbacks are notified when handleCertificateError returns true.
                            @Override public void onError(VolleyError e) {
                                if (BackendManager.handleCertificateError(e)) {
                                    notifyPendingCallbacks();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs under the same lock as fetchContract, so no callback can be queued during the
     * iteration. Each queued callback is called exactly once, with the details or with
     * onResultError, and is then removed through the iterator, which leaves the queue empty.
     */
    private synchronized void notifyPendingCallbacks() {
        Iterator<ResultCallback<ContractDetails>> iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            ResultCallback<ContractDetails> callback = iterator.next();
            if (contractDetails != null) {
                callback.onSuccess(contractDetails);
            } else {
                callback.onResultError();
            }
            iterator.remove();
        }
    }

    /**
     * Decides on the MQTT session: it is activated only when the session participates in Smaas,
     * the login's smaasTest flag is set, the fiscal code is non-empty and the login data carries a
     * non-empty obuImei. If the session participates but a check fails, nothing happens; if it
     * does not participate, recording is terminated.
     */
    private void trackAuthentication(LoginStatus loginStatus, String token) {

        UserData session = SessionManager.getInstance().getSession();
        Customer customer = session.getCustomer();
        String fiscalCode = customer != null ? customer.fiscalCode : null;

        AuthenticationData authData = loginStatus.dataObject;

        boolean isSmaasRegistered = SmaasHelper.isParticipating(session);
        if (isSmaasRegistered) {

            boolean activateMqttConnection = loginStatus.smaasTest;
            activateMqttConnection = activateMqttConnection && !TextUtils.isEmpty(fiscalCode);
            activateMqttConnection = activateMqttConnection && authData != null && !TextUtils.isEmpty(authData.obuImei);

            if (activateMqttConnection) {

                // The default is written into the LoginStatus object itself, so refreshContract's
                // listener later receives the object with this topic filled in.
                if (TextUtils.isEmpty(loginStatus.mqttTopic)) {
                    // default topic
                    loginStatus.mqttTopic = "smaasInTopic";
                }

                LoginCredentials loginCredentials = session.getAccountData();
                // The MQTT credentials are saved only when account data exists, but activation
                // below goes ahead either way.
                if (loginCredentials != null) {

                    String mqttUsername = loginCredentials.getUsername();
                    String mqttPassword = session.getPasswordForMqtt();
                    MqttLoginRequest mqttRequest = new MqttLoginRequest(true, mqttUsername, mqttPassword, fiscalCode);
                    PersistenceManager.saveMqttLoginParameters(mqttRequest);
                }

                MqttSessionHelper.activateSession(token, authData.obuImei, fiscalCode, loginStatus.mqttTopic, loginStatus.ticketId, new MqttSessionHelper.SessionCallback() {
                    @Override
                    public void onComplete() {/* nothing to do */}
                });
            }
        } else {
            MqttSessionHelper.terminateRecording();
        }
    }

    @Override
    public synchronized void fetchContract(ResultCallback<ContractDetails> callback) {
        // Example: a call made before the load finishes is queued and answered by
        // notifyPendingCallbacks; a call made after success is answered synchronously on the
        // caller's thread while the lock is held.
        if (contractDetails != null) {
            callback.onSuccess(contractDetails);  // Usa il contratto già caricato in memoria
        } else {
            pendingCallbacks.add(callback);  // Metti la callback in coda se non è pronto
        }
    }

    @Override
    public void updateRenewalStatus(Context context, boolean privacyMode, TripPointListener listener) {

        PrivacyClient privacyClient = new PrivacyClient(context);
        // Sends the privacy mode using the current login ticket and the cached vehicle data, so
        // both a login and a details load must already have succeeded or this line dereferences
        // null.
        privacyClient.setPrivacy(authResponse.ticketId, contractDetails.vehicleId, contractDetails.voucherId, contractDetails.obuImei, privacyMode, new TripPointListener() {
            @Override public void onSuccess(String response) {
                // The cached details are updated only after the server accepts the change.
                contractDetails.privacyModeEnabled = privacyMode;
                listener.onSuccess(response);
            }

            @Override public void onError(VolleyError e) {
                if (BackendManager.handleCertificateError(e)) {
                    listener.onError(e);
                }
            }
        });
    }

    @Override
    public void publishContract(ErrorListener errorListener) {

        // Going through fetchContract means publishing waits for the initial load when the details
        // are not cached yet.
        fetchContract(new ResultCallback<ContractDetails>() {
            @Override
            public void onSuccess(ContractDetails dto) {
                AuthenticationData authenticationData = toDto(dto);
                errorListener.onPublishData(authenticationData);
            }

            @Override
            public void onResultError() {
                errorListener.onPublishError();
            }
        });
    }

    @Override
    public RenewalPhase getRenewalState() {

        // trim lets surrounding spaces through, while any non-integer text makes parseInt throw
        // NumberFormatException.
        int remainingDays = Integer.parseInt(contractData.renewalRemainingDays.trim());
        RenewalPhase result = RenewalPhase.NOT_IN_RENEWAL;
        // Worked ranges: -61 gives NOT_IN_RENEWAL, -50 gives TWO_MONTH_BEFORE, -30 gives
        // FOURTY_FIVE_DAYS_BEFORE, -5 gives TWENTY_DAYS_BEFORE, 10 gives
        // LESS_THAN_FIFTEEN_DAYS_AFTER, and 16 or more falls back to NOT_IN_RENEWAL.
        if (remainingDays < -60) {
            // aspetto che l'utente entri a -60 gg.
        } else if (remainingDays >= -60 && remainingDays < -45) {
            // 2 Mesi prima della scadenza
            result = RenewalPhase.TWO_MONTH_BEFORE;
        } else if (remainingDays >= -45 && remainingDays < -20) {
            //  45 Giorni prima della scadenza
            result = RenewalPhase.FOURTY_FIVE_DAYS_BEFORE;
        }  else if (remainingDays >= -20 && remainingDays < 0) {
            //  20 gg. prima della scadenza
            result = RenewalPhase.TWENTY_DAYS_BEFORE;
        } else if (remainingDays >= 0 && remainingDays <= 15) {
            // Tra data scadenza e 15 giorni di proroga, in rinnovo
            result = RenewalPhase.LESS_THAN_FIFTEEN_DAYS_AFTER;
        }
        return result;
    }

    @Override
    public Contract getContractData() {
        return contractData;
    }

    @Override
    public void refreshContract(Contract contract, SessionListener listener) {
        // The contract is replaced before the login, so a later fetchContractDetails uses the new
        // plate and number; the cached contractDetails are not cleared, and fetchContract keeps
        // returning them until fetchContractDetails replaces them.
        this.contractData = contract;
        LoginClient loginClient = new LoginClient(context);
        String token = contract.tokenAzTmx;
        loginClient.loginWithSSORemember(token, rememberLogin, PersistenceManager.getFcmToken(), new SessionListener() {
            @Override
            public void onLoginStatus(LoginStatus evt) {

                authResponse = evt;
                trackAuthentication(evt, token);
                listener.onLoginStatus(evt);
            }

            @Override
            public void onServerError(String code, String description) {
                listener.onServerError(code, description);
            }

            @Override
            public void onException(VolleyError e) {
                if (BackendManager.handleCertificateError(e)) {
                    listener.onException(e);
                }
            }
        });
    }

    @Override
    public synchronized void fetchContractDetails(ResultCallback<ContractDetails> callback) {

        ContractClient contractClient = new ContractClient(context);
        // Without a prior login or a contract, the request is not sent and the callback fails
        // synchronously.
        if (authResponse != null && contractData != null) {
            contractClient.getContractDetails(authResponse.ticketId, contractData.licensePlate, contractData.number, new ContractListener() {

                @Override
                public void onContractDetails(ContractDetails dto) {
                    Timber.d("getDetailsOfSelectedContract: %s", dto.toString());
                    // This replaces the cache but answers only the given callback; the pending
                    // queue is not notified here.
                    contractDetails = dto;
                    callback.onSuccess(dto);
                }

                @Override
                public void onError(VolleyError e) {
                    if (BackendManager.handleCertificateError(e)) {
                        Timber.tag(TAG).e(e, "onGetContactDetailsError: ");
                        callback.onResultError();
                    }
                }
            });
        } else {
            callback.onResultError();
        }
    }
}
