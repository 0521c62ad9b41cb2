/*
 * Volley request that POSTs a plate, birth date and licence value as JSON to the fast-quotation
 * endpoint and turns the reply into a Quotation. The body is serialised once in the constructor
 * and handed out by getBody. parseNetworkResponse decodes the reply envelope into either a success
 * or a Volley error, and only a success reaches deliverResponse, which passes the Quotation to the
 * stored listener.
 */
package it.allianz.bonusdrive.quotation;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.GsonFactory;

import com.android.volley.NoConnectionError;

import it.allianz.bonusdrive.devicesync.BaseRequest;
import it.allianz.bonusdrive.model.Quotation;

import java.io.UnsupportedEncodingException;

public class FastQuotationRequest extends BaseRequest<Quotation> {

    /**
     * JSON payload fixed at construction; getBody re-encodes it to bytes on each call.
     */
    private final String body;

    private final Gson gson = GsonFactory.createGson(false);
    private final Response.Listener<Quotation> listener;

    public FastQuotationRequest(
            String baseUrl,
            String plate, String birthday, String drivingLicence,
            Response.Listener<Quotation> listener,
            Response.ErrorListener errorListener
    ) {
        // 1 = POST
        super(1, baseUrl + "/servizi-area-personale/fastQuotation", errorListener);
        JsonObject json = new JsonObject();
        json.addProperty("plate", plate);
        json.addProperty("birthDate", birthday);
        // The licence argument is sent under the "token" key.
        json.addProperty("token", drivingLicence);
        this.body = json.toString();

        this.listener = listener;
    }


    @Override
    protected Response<Quotation> parseNetworkResponse(NetworkResponse response) {

        try {
            // Decodes with the charset named in the response headers; an unsupported name lands in
            // the UnsupportedEncodingException branch as a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            QuotationResponse qRes = gson.fromJson(jsonString, QuotationResponse.class);

            // Only "OK" yields a quotation. "KO" surfaces the server's description as an
            // AuthFailureError, and any other value becomes a NoConnectionError.
            switch (qRes.fastQuotationResult.result) {
                case "OK":
                    // The cache entry derived from the response headers travels with the
                    // quotation.
                    return Response.success(qRes.quotation, HttpHeaderParser.parseCacheHeaders(response));

                case "KO":
                    return Response.error(new AuthFailureError(qRes.fastQuotationResult.description));

                default:
                    return Response.error(new NoConnectionError());
            }


        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));

        } catch (JsonSyntaxException je) {
            // Malformed JSON is reported to the error listener as a ParseError instead of being
            // thrown.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Quotation response) {

        listener.onResponse(response);

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // No-argument getBytes encodes with the platform default charset.
        return body.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * Envelope matching the reply JSON: the quotation plus a result/description pair whose result
     * decides success.
     */
    private class QuotationResponse {

        @Expose
        @SerializedName("quotation")
        private Quotation quotation;

        @Expose
        @SerializedName("fastQuotationResult")
        private FastQuotationResult fastQuotationResult;

        private class FastQuotationResult {

            @Expose
            @SerializedName("result")
            private String result;

            @Expose
            @SerializedName("description")
            private String description;

            @Override
            public String toString() {
                return "FastQuotationResult{" +
                        "result='" + result + '\'' +
                        ", description='" + description + '\'' +
                        '}';
            }
        }
    }
}
