/*
 * Keeps one process-wide ContractData for the current user, loaded from PersistenceManager when
 * the instance is built. Every public setter, login and updateProspect edit sessionData and then
 * call persistSession, so the stored session follows the one in memory after each call.
 */
package it.allianz.bonusdrive.callbacks;

import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.ContractData;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.model.UserData;
import timber.log.Timber;

public class SessionManager {

    /**
     * Null until init or getInstance first runs; init replaces it on every call.
     */
    private static SessionManager instance;
    /**
     * Never null after construction, because a missing saved session is replaced by an empty
     * ContractData.
     */
    private ContractData sessionData;

    private SessionManager() {
        this.sessionData = PersistenceManager.getLastSession();
        if (this.sessionData == null) {
            this.sessionData = new ContractData();
            // Saves the new empty session at once, so one is stored even before any setter runs.
            persistSession();
        }
    }

    /**
     * Creates the instance on first use if init was never called.
     */
    public static SessionManager getInstance() {
        if (null == instance) {
            Timber.tag(SessionManager.class.getSimpleName()).e("Session Manager not initialized. calling init()...");
            init();
        }
        return instance;
    }

    public static void init() {
        // Each call builds a new instance that reloads the session from PersistenceManager;
        // callers holding the old instance keep its separate sessionData.
        instance = new SessionManager();
    }

    private void persistSession() {
        PersistenceManager.saveLastSession(sessionData);
    }

    public UserData getSession() {
        // Returns the live object, not a copy. Edits made through it are saved only when a later
        // method here calls persistSession.
        return sessionData;
    }

    public void login(String email,String password,Customer customer, boolean loggedIn) {
        sessionData.setCustomer(customer);
        sessionData.setUserType("user_type_customer");
        // The password is kept in the credentials only once the remember-me status is set, for
        // example by setRememberMe.
        String storedPassword = sessionData.isRememberMeStatusSet() ? password : null;
        sessionData.setAccountData(new LoginCredentials(email, storedPassword, loggedIn));
        // The MQTT password is stored whether or not the remember-me status is set.
        sessionData.setPasswordForMqtt(password);
        persistSession();
    }

    public void setDeviceId(String deviceId) {
        sessionData.setDeviceId(deviceId);
        persistSession();
    }

    public void setDriverPercentage(int driverPercentage) {
        sessionData.setDriverPercentage(driverPercentage);
        persistSession();
    }

    public void setPopupHomeScreenState(PopupHomescreenState state) {
        sessionData.setPopupHomeScreenState(state);
        persistSession();
    }

    /**
     * There are three cases. A Prospect marks the session as prospect. Otherwise, CustomerAZ
     * details are copied in and the user type is left unchanged. With both arguments null, the
     * prospect and user type are cleared.
     */
    public void updateProspect(Prospect prospect, CheckProspectResponse.CustomerAZ prospectAZ) {
        if (prospect != null) {
            sessionData.setProspect(prospect);
            sessionData.setUserType("user_type_prospect");
            persistSession();
        } else if (prospectAZ != null) {
            sessionData.setName(prospectAZ.name);
            sessionData.setSurname(prospectAZ.surname);
            sessionData.setAgency(prospectAZ.agency);
            sessionData.setFiscalCode(prospectAZ.fiscalCode);
            persistSession();
        } else {
            // prospect is null on this branch, so this removes any stored prospect.
            sessionData.setProspect(prospect);
            sessionData.setUserType(null);
            persistSession();
        }
    }

    public void setProspectAccountData(ProspectAccountData prospectAccountData) {
        sessionData.setProspectAccountData(prospectAccountData);
        persistSession();
    }

    public void setRememberMe(boolean rememberMe) {
        // The remember-me status counts as set whatever rememberMe is.
        sessionData.setRememberMeStatusSet(true);
        sessionData.setRememberMe(rememberMe);
        persistSession();
    }
}
