/*
 * Exposes the app's backend calls as RxJava Observables, one public method per operation, backed
 * by Retrofit ApiService clients built in the constructor for the system, policy and subscription
 * base URLs. The subscription, popup and system-status methods first ask isMockMode and, when it
 * is true, parse a bundled JSON file through MockApiUtils and delay its emission by a computed
 * throttle; the policy methods always call the live client. Methods that send a body first
 * assemble a PolicyRequest, PolicyRequestData or DeviceToken from their string parameters.
 */
package it.allianz.bonusdrive.network;

import it.allianz.bonusdrive.network.api.ApiService;
import it.allianz.bonusdrive.network.api.RetrofitClient;
import it.allianz.bonusdrive.model.request.DeviceToken;
import it.allianz.bonusdrive.model.request.PolicyRequest;
import it.allianz.bonusdrive.model.request.PolicyRequestData;
import it.allianz.bonusdrive.model.response.DefaultResponse;
import it.allianz.bonusdrive.model.response.ErrorResponse;
import it.allianz.bonusdrive.model.response.PolicyResponse;
import it.allianz.bonusdrive.model.response.ServiceResponse;
import it.allianz.bonusdrive.model.result.DataResponse;
import it.allianz.bonusdrive.model.result.SmaasAckResult;
import it.allianz.bonusdrive.model.result.SmaasDataResult;
import it.allianz.bonusdrive.model.result.SmaasErrorResult;
import it.allianz.bonusdrive.model.result.SmaasResult;
import it.allianz.bonusdrive.utilities.MockApiUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import retrofit2.Response;

/**
 * Wraps one Retrofit ApiService client per endpoint. Each method returns the client's Observable directly
 * or, in mock mode, one built from a bundled JSON file.
 */
public final class BonusDriveService extends ServiceBase {

    /**
     * These three fields are assigned only in the constructor, each to a client bound to its own
     * base URL.
     */
    private ApiService systemService;
    private ApiService policyService;
    private ApiService smaasService;

    /**
     * Each endpoint string goes to RetrofitClient.create with the flag false.
     */
    public BonusDriveService(String systemEndpoint, String policyEndpoint, String paymentEndpoint, String smaasEndpoint) {
        this.systemService = RetrofitClient.create(systemEndpoint, false);
        this.policyService = RetrofitClient.create(policyEndpoint, false);
        RetrofitClient.create(paymentEndpoint, false);
        this.smaasService = RetrofitClient.create(smaasEndpoint, false);
    }

    public Observable<SmaasResult> acceptSmaas(String userId, String accountId) {
        // Mock branch parses mock/acceptSmaas.json as a SmaasResult and delays it by
        // computeThrottleDelay milliseconds; live branch sends registerUser with the same two ids.
        return isMockMode() ? MockApiUtils.mockJsonResponse("mock/acceptSmaas.json", SmaasResult.class).delay(MockApiUtils.computeThrottleDelay(), TimeUnit.MILLISECONDS) : this.smaasService.registerUser(userId, accountId);
    }

    public Observable<SmaasAckResult> exitSmaas(String userId, String productId) {
        // Shares mock/exitSmaas.json with exitSmaasDetails but parses it as a SmaasAckResult; live
        // branch calls deleteUserSubscription.
        return isMockMode() ? MockApiUtils.mockJsonResponse("mock/exitSmaas.json", SmaasAckResult.class).delay(MockApiUtils.computeThrottleDelay(), TimeUnit.MILLISECONDS) : this.smaasService.deleteUserSubscription(userId, productId);
    }

    public Observable<SmaasErrorResult> exitSmaasDetails(String userId, String productId) {
        // Same mock file as exitSmaas, read here as a SmaasErrorResult; live branch calls
        // deleteUser instead.
        return isMockMode() ? MockApiUtils.mockJsonResponse("mock/exitSmaas.json", SmaasErrorResult.class).delay(MockApiUtils.computeThrottleDelay(), TimeUnit.MILLISECONDS) : this.smaasService.deleteUser(userId, productId);
    }

    /**
     * Builds the body in three nested parts: DeviceDetail gets platform, deviceKey, speedLimit and
     * timeFrom; UserDetail gets timeTo, days, currency and insuranceCode; SmsFallback gets
     * startDate and contractDuration. The top level holds the ids.
     */
    public Observable<PolicyResponse> submitPolicy(String productId, String userId, String providerId, String appId, String deviceId, String platform, String deviceKey, String speedLimit, String timeFrom, String timeTo, String days, String currency, String insuranceCode, String startDate, String contractDuration) {
        PolicyRequest policyRequest = new PolicyRequest();
        policyRequest.setAccountId(userId);
        policyRequest.setProviderId(providerId);
        policyRequest.setAppId(appId);
        policyRequest.setDeviceToken(deviceId);
        policyRequest.setProductId(productId);
        PolicyRequest.DeviceDetail deviceDetail = new PolicyRequest.DeviceDetail();
        deviceDetail.setType(platform);
        deviceDetail.setBrand(deviceKey);
        deviceDetail.setModel(speedLimit);
        deviceDetail.setFirmware(timeFrom);
        policyRequest.setDeviceDetail(deviceDetail);
        PolicyRequest.UserDetail userDetail = new PolicyRequest.UserDetail();
        userDetail.setInsuranceExpiration(timeTo);
        userDetail.setTaxCode(days);
        userDetail.setLicensePlate(currency);
        userDetail.setBirthDate(insuranceCode);
        policyRequest.setUserDetail(userDetail);
        PolicyRequest.SmsFallback smsFallback = new PolicyRequest.SmsFallback();
        smsFallback.setMobilePhone(startDate);
        smsFallback.setCarrier(contractDuration);
        policyRequest.setSmsFallback(smsFallback);
        // productId is sent twice, inside the body and as the first call argument.
        return this.policyService.registerDeviceToken(productId, policyRequest);
    }

    public Observable<DefaultResponse> submitContact(String productId, String userId, String deviceToken) {
        // The raw token string is wrapped so it travels as the request body.
        DeviceToken deviceTokenObj = new DeviceToken(deviceToken);
        return this.policyService.updateDeviceToken(productId, userId, deviceTokenObj);
    }

    public Observable<Response<ErrorResponse>> getContactStatus(String userId, String deviceId, String deviceToken) {
        // The retrofit2 Response wrapper lets the caller read the HTTP status and headers as well
        // as the parsed ErrorResponse body.
        return this.policyService.deleteDeviceToken(userId, deviceId, deviceToken);
    }

    /**
     * Same top-level fields as submitPolicy, but built as a PolicyRequestData with no device
     * detail part.
     */
    public Observable<ServiceResponse> submitQuote(String productId, String userId, String providerId, String appId, String deviceId, String insuranceExpiration, String taxCode, String licensePlate, String birthDate, String mobilePhone, String carrier) {
        PolicyRequestData policyRequest = new PolicyRequestData();
        policyRequest.setAccountId(userId);
        policyRequest.setProviderId(providerId);
        policyRequest.setAppId(appId);
        policyRequest.setDeviceToken(deviceId);
        policyRequest.setProductId(productId);
        PolicyRequestData.UserInfo userInfo = new PolicyRequestData.UserInfo();
        userInfo.setInsuranceExpiration(insuranceExpiration);
        userInfo.setTaxCode(taxCode);
        userInfo.setLicensePlate(licensePlate);
        userInfo.setBirthDate(birthDate);
        policyRequest.setUserDetail(userInfo);
        PolicyRequestData.SmsFallbackInfo userSms = new PolicyRequestData.SmsFallbackInfo();
        userSms.setMobilePhone(mobilePhone);
        userSms.setCarrier(carrier);
        policyRequest.setSmsFallback(userSms);
        // appId is passed both in the body and as the second call argument, next to productId.
        return this.policyService.switchDeviceToken(productId, appId, policyRequest);
    }


    public Observable<DataResponse> getPopup() {
        if (isMockMode()) {
            return MockApiUtils.mockJsonResponse("mock/popup.json", DataResponse.class).delay(MockApiUtils.computeThrottleDelay(), TimeUnit.MILLISECONDS);
        }
        // The string argument is fixed here and cannot be chosen by callers.
        return this.smaasService.getPopup("ABDCustomer");
    }

    public Observable<SmaasDataResult> getSystemStatus() {
        if (isMockMode()) {
            return MockApiUtils.mockJsonResponse("mock/system_v2.json", SmaasDataResult.class).delay(MockApiUtils.computeThrottleDelay(), TimeUnit.MILLISECONDS);
        }
        // Both arguments are fixed, so every caller asks for the same system-info request.
        return this.systemService.getSystemInfo("v2", 2);
    }

    /**
     * Every mock branch in this class depends on this one method; as written it returns false, so
     * each method uses its live client.
     */
    private boolean isMockMode() {
        return false;
    }
}
