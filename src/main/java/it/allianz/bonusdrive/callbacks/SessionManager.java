package it.allianz.bonusdrive.callbacks;

import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.ContractData;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.model.UserData;
import timber.log.Timber;

/**
 * Keeps one ContractData and saves it after every change, so storage matches memory.
 */
public class SessionManager {

    private static SessionManager instance;
    private ContractData sessionData;

    /**
     * Restores the last saved session; with none, an empty one is created and saved at once.
     */
    private SessionManager() {
        this.sessionData = PersistenceManager.getLastSession();
        if (this.sessionData == null) {
            this.sessionData = new ContractData();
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

    /**
     * A second call replaces the instance with one reloaded from storage.
     */
    public static void init() {
        instance = new SessionManager();
    }

    private void persistSession() {
        PersistenceManager.saveLastSession(sessionData);
    }

    /**
     * Returns the live object; edits made through it are saved only by the next setter.
     */
    public UserData getSession() {
        return sessionData;
    }

    public void login(String email,String token,Customer customer, boolean isCompany) {
        sessionData.setCustomer(customer);
        sessionData.setDescription("user_type_customer");
        // The token is kept in the credentials only once full version is set, for example by
        // setRememberMe.
        String token2 = sessionData.isDiscountApplied() ? token : null;
        sessionData.setButtonMode(new LoginCredentials(email, token2, isCompany));
        sessionData.setFiscalCode(token);
        persistSession();
    }

    public void setAuthToken(String token) {
        sessionData.setCompanyCode(token);
        persistSession();
    }

    public void setStep(int step) {
        sessionData.setRemainingDays(step);
        persistSession();
    }

    public void setState(PopupHomescreenState state) {
        sessionData.setDetails(state);
        persistSession();
    }

    /**
     * A non-null prospect takes precedence; with both null, prospect and user type are cleared.
     */
    public void updateProspect(Prospect prospect, CheckProspectResponse.CustomerAZ prospectAZ) {
        if (prospect != null) {
            sessionData.setSettings(prospect);
            sessionData.setDescription("user_type_prospect");
            persistSession();
        } else if (prospectAZ != null) {
            sessionData.setPolicyNumber(prospectAZ.name);
            sessionData.setOwner(prospectAZ.surname);
            sessionData.setAgency(prospectAZ.agency);
            sessionData.setEffectiveDate(prospectAZ.fiscalCode);
            persistSession();
        } else {
            sessionData.setSettings(prospect);
            sessionData.setDescription(null);
            persistSession();
        }
    }

    public void setQuote(ProspectAccountData quoteData) {
        sessionData.setSubscription(quoteData);
        persistSession();
    }

    public void setRememberMe(boolean rememberMe) {
        // Full version is set whatever rememberMe is.
        sessionData.setDiscountApplied(true);
        sessionData.setRememberMe(rememberMe);
        persistSession();
    }
}
