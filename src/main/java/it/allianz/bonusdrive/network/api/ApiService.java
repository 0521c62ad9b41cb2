/*
 * Retrofit interface for the app's REST calls. Each method returns an RxJava Observable, and the
 * request runs when that Observable is subscribed. The calls cover push-notification device tokens
 * (register, update, switch and delete), the system info lookup, smaas user registration and
 * removal, and the popup fetch. RetrofitClient builds the implementation against a base URL.
 */
package it.allianz.bonusdrive.network.api;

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

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {

    /**
     * Paths start with '/', so they resolve from the host root and drop any path in the base URL.
     * With encoded = true, path values are inserted without URL-encoding, so tokens must already
     * be URL-safe.
     */
    @PUT("/push-notification-engine/users/switch/Insurer/{AppId}/deviceToken/{deviceToken}")
    Observable<ServiceResponse> switchDeviceToken(@Path(value = "AppId", encoded = true) String appKey, @Path(value = "deviceToken", encoded = true) String oldDeviceToken, @Body PolicyRequestData request);

    @PUT("/push-notification-engine/users/token/Insurer/{AppId}/oldDeviceToken/{oldDeviceToken}")
    Observable<DefaultResponse> updateDeviceToken(@Path(value = "AppId", encoded = true) String appKey, @Path(value = "oldDeviceToken", encoded = true) String oldDeviceToken, @Body DeviceToken model);

    @POST("/push-notification-engine/users/Insurer/{AppId}")
    Observable<PolicyResponse> registerDeviceToken(@Path(value = "AppId", encoded = true) String token, @Body PolicyRequest model);

    /**
     * Wrapping the body in Response lets the caller read the HTTP status, and a non-2xx reply is
     * emitted rather than raised as an error.
     */
    @DELETE("/push-notification-engine/users/Insurer/{AppId}/accountIdC/{AccountIdC}/deviceToken/{deviceToken}")
    Observable<Response<ErrorResponse>> deleteDeviceToken(@Path(value = "AppId", encoded = true) String appKey, @Path(value = "AccountIdC", encoded = true) String equidED, @Path(value = "deviceToken", encoded = true) String oldDeviceToken);

    /**
     * The version goes into the path and the numeric application id into the query string.
     */
    @GET("/servizi-my-insurer-user/{version}/system")
    Observable<SmaasDataResult> getSystemInfo(@Path(value = "version", encoded = true) String version, @Query("applicationId") int appId);

    /**
     * The smaas token travels in the "token" header, while the inner token becomes the user path
     * segment.
     */
    @POST("/servizi-area-personale/smaas/users/{user}")
    Observable<SmaasResult> registerUser(@Header("token") String smaasToken, @Path(value = "user", encoded = true) String innerToken);

    /**
     * Same DELETE endpoint as deleteUser below; the two differ only in the result type the body is
     * parsed into.
     */
    @DELETE("/servizi-area-personale/smaas/users/{user}")
    Observable<SmaasAckResult> deleteUserSubscription(@Header("token") String smaasToken, @Path(value = "user", encoded = true) String innerToken);

    @DELETE("/servizi-area-personale/smaas/users/{user}")
    Observable<SmaasErrorResult> deleteUser(@Header("token") String smaasToken, @Path(value = "user", encoded = true) String innerToken);

    @GET("/servizi-area-personale/bonusdrive/popup/{applicationId}")
    Observable<DataResponse> getPopup(@Path(value = "applicationId", encoded = true) String applicationId);

}
