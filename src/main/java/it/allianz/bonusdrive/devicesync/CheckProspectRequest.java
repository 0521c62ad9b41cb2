/*
 * Sends a POST to the checkProspect endpoint with the plate, the birth date, the device name and
 * the push token as device id. It turns the JSON reply into a CheckProspectResponse. During
 * parsing the server's description code is kept in the transient description field. The serialized
 * field is then replaced by an app error key from mapErrorCode, so listeners read the mapped key
 * through getDescription. Encoding or JSON syntax failures reach the error listener as a
 * ParseError.
 */
package it.allianz.bonusdrive.devicesync;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

import java.io.UnsupportedEncodingException;
import timber.log.Timber;

public class CheckProspectRequest extends BaseRequest<CheckProspectResponse> {

    private final Response.Listener<CheckProspectResponse> listener;
    private final String requestBody;
    private final Gson gson;

    /**
     * The JSON body is serialized to a string once, here; getBody only converts that string to
     * bytes.
     */
    public CheckProspectRequest(String baseUrl, String licensePlate, String dateOfBirthPreviewSubmission, String gcmToken,Response.Listener<CheckProspectResponse> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST,
                baseUrl + "/servizi-area-personale/checkProspect",
                errorListener);

        String deviceName = TextFormatUtils.getDeviceName();
        JsonObject body = new JsonObject();
        body.addProperty("plate", licensePlate);
        body.addProperty("birthDate", dateOfBirthPreviewSubmission);
        body.addProperty("deviceName", deviceName);
        // The gcmToken argument is sent under the deviceId key.
        body.addProperty("deviceId", gcmToken);
        requestBody = body.toString();

        this.listener = listener;

        gson = GsonFactory.createGson(false);
    }

    /**
     * Maps a server description to an app error key. A null or empty input is returned unchanged,
     * so null stays null. Any other value not listed below falls to the GENERIC_ERROR default, for
     * example "checkprospect.error.42". Codes 1 to 7 all collapse into PLATE_NOT_AVAILABLE, so the
     * exact code is only visible in the debug log.
     */
    private String mapErrorCode(String serverErrorCode) {
            String newErrorCode = "GENERIC_ERROR";
            if (serverErrorCode != null && !serverErrorCode.isEmpty()) {
                switch (serverErrorCode) {
                    case "checkprospect.error.1":
                    case "checkprospect.error.2":
                    case "checkprospect.error.3":
                    case "checkprospect.error.4":
                    case "checkprospect.error.5":
                    case "checkprospect.error.6":
                    case "checkprospect.error.7":
                        newErrorCode = "PLATE_NOT_AVAILABLE";
                        break;
                    case "checkprospect.error.8":
                        newErrorCode = "DATE_OF_BIRTH_NOT_MATCHING";
                        break;
                    case "checkprospect.error.9":
                        newErrorCode = "PLATE_UNIDENTIFIABLE";
                        break;
                    case "checkprospect.error.10":
                        newErrorCode = "GENERIC_ERROR";
                        break;
                    case "checkprospect.error.11":
                        newErrorCode = "DATE_OF_BIRTH_WRONG_FORMAT";
                        break;
                    case "checkprospect.error.12":
                        newErrorCode = "PLATE_NOT_RECOGNIZABLE";
                        break;
                    case "checkprospect.error.13":
                        newErrorCode = "GENERIC_ERROR";
                        break;
                    case "checkprospect.switch2bonusdrive":
                        newErrorCode = "SWITCH_PROSPECT_TO_CUSTOMER";
                        break;
                    case "checkprospect.customer.az.bonusdrive":
                        newErrorCode = "ALREADY_ALLIANZ_BONUS_DRIVE_CUSTOMER";
                        break;
                    case "checkprospect.customer.az":
                        newErrorCode = "ALREADY_ALLIANZ_MOTOR";
                        break;
                    case "checkprospect.customer.genialloyd":
                        newErrorCode = "GENIALLYOD_CUSTOMER";
                        break;
                    // checkprospect.fine becomes THE_END only once DateUtils reports that the
                    // shutdown date has passed; before that it keeps the GENERIC_ERROR default.
                    case "checkprospect.fine":
                        if (DateUtils.isAfterShutdownDate()) {
                            newErrorCode = "THE_END";
                        }
                        break;
                    case "checkprospect.error.generic":
                        newErrorCode = "GENERIC_ERROR";
                        break;
                    case "checkprospect.error.aztmxregistration":
                        newErrorCode = "GENERIC_ERROR";
                        break;
                }
                Timber.d("OriginalErrordescription: " + serverErrorCode + " mapped to: " + newErrorCode);
            } else {
                // Here serverErrorCode is null or empty, and it is passed through as is.
                newErrorCode = serverErrorCode;
                Timber.d("Errordescription " + newErrorCode + " not changed.");
            }
        return newErrorCode;
    }

    @Override
    protected Response<CheckProspectResponse> parseNetworkResponse(NetworkResponse response) {

        // Request logging happens here, when the reply is parsed, not when the request is sent.
        logRequestStart("POST");
        logRequestHeaders();

        Response<CheckProspectResponse> result;

        try {

            // Bytes are decoded with the charset from the Content-Type header; Volley's parser
            // falls back to ISO-8859-1 when none is given.
            String data = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            CheckProspectResponse checkProspectResponse = gson.fromJson(data, CheckProspectResponse.class);

            Timber.d(checkProspectResponse.toString());

            // Order matters: the raw server code is copied into the transient field before the
            // next line overwrites the serialized one. For example, "checkprospect.error.8" ends
            // with description = checkprospect.error.8 and getDescription() =
            // DATE_OF_BIRTH_NOT_MATCHING.
            checkProspectResponse.checkProspectResult.description = checkProspectResponse.checkProspectResult.getDescription();
            checkProspectResponse.checkProspectResult.setDescription(mapErrorCode(checkProspectResponse.checkProspectResult.getDescription()));

            // A mapped error key still produces a success Response, so the caller must inspect the
            // result and description to tell the outcomes apart.
            result = Response.success(
                    checkProspectResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je){
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    protected void deliverResponse(CheckProspectResponse response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded with the platform default charset, since getBytes takes no argument.
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
