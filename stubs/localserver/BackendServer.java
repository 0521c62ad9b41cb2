package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Stands in for the app's backends, which can't be reached here: the personal-area service
 * ("servizi-area-personale"), the telematics service (under /aztmx/), the system-status service
 * and the push-notification engine. One HTTPS server on localhost:18443 with a certificate for
 * localhost signed by the project's CA (whose certificate ships as the app's assets ca.crt and
 * cip.crt), so the app reaches it through its own TLS path. It answers from state held in memory,
 * loaded from backend-data.json beside this class. Other handlers (e.g. map tiles) are added with
 * {@link #register}.
 */
public final class BackendServer {

    public static final int PORT = 18443;
    private static final String STARTED = "localserver.started";
    private static final String SYSTEM_ALERT = "localserver.systemAlert";
    private static final String UNTRUSTED = "localserver.untrusted";
    private static final String POPUP = "localserver.popup";
    private static final char[] KEY_PASSWORD = "localserver".toCharArray();
    private static final String TMX_DATE = "yyyy-MM-dd HH:mm:ss.SSS'Z'";
    private static final Pattern RELATIVE_DATE = Pattern.compile("now([+-]\\d+)d(?: (\\d\\d):(\\d\\d))?");
    private static BackendServer instance;

    private final HttpsServer server;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, JsonObject> tickets = new HashMap<>();
    private final Map<String, JsonObject> pushUsers = new HashMap<>();
    private final JsonObject data;

    /** A reply with its HTTP status. */
    private static final class Reply extends Exception {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    /** One request, as a route sees it. */
    private static final class Call {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        String token;

        String body(String name) {
            JsonElement e = body == null ? null : body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private interface Route {
        JsonElement answer(Call call) throws Reply;
    }

    /**
     * Starts the server once per JVM (a second call, also from another Robolectric sandbox, does
     * nothing) and makes this host trust the project's CA (see {@link #trustOnHost}).
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            instance = new BackendServer();
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("The backend stand-in could not start on port " + PORT, e);
        }
        System.setProperty(STARTED, "true");
    }

    /**
     * For tests: from now on the system status answers with this alert (blocking or not), or, with
     * a null message, with the data file's status again. Kept JVM-wide, like the server itself.
     */
    public static void setSystemAlert(String message, boolean blocking) {
        if (message == null) {
            System.clearProperty(SYSTEM_ALERT);
            return;
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("message", message);
        alert.addProperty("format", "TEXT");
        alert.addProperty("blocking", blocking);
        JsonObject system = new JsonObject();
        system.add("systemAlert", alert);
        System.setProperty(SYSTEM_ALERT, system.toString());
    }

    /**
     * For tests: from now on new connections get a self-signed certificate for localhost
     * (untrusted.p12, signed by no authority the app or this host trusts), or, with false, the
     * CA-signed one again. Kept JVM-wide, like the server itself.
     */
    public static void serveUntrustedCertificate(boolean untrusted) {
        if (untrusted) {
            System.setProperty(UNTRUSTED, "true");
        } else {
            System.clearProperty(UNTRUSTED);
        }
    }

    /**
     * For tests: from now on the post-login popup service answers with this notice (blocking or
     * not), or, with a null message, with the data file's popups again. Kept JVM-wide.
     */
    public static void setPopup(String title, String message, boolean blocking) {
        if (message == null) {
            System.clearProperty(POPUP);
            return;
        }
        JsonObject popup = new JsonObject();
        popup.addProperty("title", title);
        popup.addProperty("message", message);
        popup.addProperty("blocking", blocking);
        System.setProperty(POPUP, popup.toString());
    }

    /** The running server of this class loader, to add handlers to; null before start(). */
    public static BackendServer get() {
        return instance;
    }

    /** For tests: from now on this customer's consent changes fail (or, with false, are kept again). */
    public synchronized void failPrivacyUpdates(String email, boolean fail) {
        find("customers", "email", email).addProperty("privacyUpdateFails", fail);
    }

    /** For tests: whether the push engine holds a device of account for the app appId. */
    public synchronized boolean hasPushUser(String appId, String account) {
        return pushUsers.containsKey(appId + "/" + account);
    }

    /** Serves every path under prefix (e.g. "/ptv/") with handler. */
    public void register(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    private BackendServer() throws IOException, java.security.GeneralSecurityException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        resolveDates(data);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("localhost.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyStore untrusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("untrusted.p12")) {
            untrusted.load(in, KEY_PASSWORD);
        }
        keys.setKeyEntry("untrusted", untrusted.getKey("untrusted", KEY_PASSWORD), KEY_PASSWORD, untrusted.getCertificateChain("untrusted"));
        SSLContext tls = jdkTls(keys);
        Certificate[] chain = keys.getCertificateChain("localhost");
        trustOnHost(chain[chain.length - 1]);

        addRoutes();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        for (String prefix : new String[]{"/servizi-area-personale/", "/aztmx/", "/servizi-my-insurer-user/", "/push-notification-engine/"}) {
            register(prefix, this::dispatch);
        }
        register("/ptv/", new TileHandler());
        server.start();
    }

    /**
     * This server's TLS, the JDK's own, set up (its first engine made) while only the JDK's
     * security providers are installed: Robolectric puts Conscrypt first, and the JDK's TLS can't
     * set up its elliptic-curve groups through Conscrypt (its first handshake would then fail for
     * good in this JVM). The other providers are put back in their places.
     */
    private static SSLContext jdkTls(KeyStore keys) throws java.security.GeneralSecurityException {
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            ClassLoader loader = provider.getClass().getClassLoader();
            if (loader != null && loader != ClassLoader.getPlatformClassLoader()) {
                Security.removeProvider(provider.getName());
            }
        }
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(new KeyManager[]{new KeyChooser((X509ExtendedKeyManager) kmf.getKeyManagers()[0])}, null, null);
            tls.createSSLEngine();
            return tls;
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (Security.getProvider(providers[i].getName()) == null) {
                    Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
    }

    /** Serves the "localhost" key, or the "untrusted" one while {@link #serveUntrustedCertificate} is on. */
    private static final class KeyChooser extends X509ExtendedKeyManager {
        private final X509ExtendedKeyManager keys;

        KeyChooser(X509ExtendedKeyManager keys) {
            this.keys = keys;
        }

        private String alias(String found) {
            return found == null ? null : System.getProperty(UNTRUSTED) != null ? "untrusted" : "localhost";
        }

        @Override
        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return alias(keys.chooseEngineServerAlias(keyType, issuers, engine));
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return alias(keys.chooseServerAlias(keyType, issuers, socket));
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return keys.getServerAliases(keyType, issuers);
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return null;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return keys.getCertificateChain(alias);
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return keys.getPrivateKey(alias);
        }
    }

    /**
     * The host here (the JVM that Robolectric runs the app in) stands for the phone. Like a test
     * phone with the project's CA installed, its platform trust store gets that CA beside the
     * JVM's own authorities; the app's Retrofit clients use the platform trust. Kept if a trust
     * store is already set.
     */
    private static void trustOnHost(Certificate ca) throws IOException, java.security.GeneralSecurityException {
        if (System.getProperty("javax.net.ssl.trustStore") != null) {
            return;
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            jdk.load(in, "changeit".toCharArray());
            for (String alias : Collections.list(jdk.aliases())) {
                trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry("localserver-ca", ca);
        File file = File.createTempFile("host-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, KEY_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(KEY_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void on(String method, String path, Route route) {
        routes.add(new Object[]{method, Pattern.compile(path), route});
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        int code = 404;
        JsonElement answer = status("NOT_FOUND");
        try {
            String path = exchange.getRequestURI().getPath();
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(exchange.getRequestMethod()) && m.matches()) {
                    Call call = new Call();
                    call.path = m;
                    call.token = exchange.getRequestHeaders().getFirst("token");
                    String raw = exchange.getRequestURI().getRawQuery();
                    for (String pair : raw == null ? new String[0] : raw.split("&")) {
                        String[] kv = pair.split("=", 2);
                        call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    call.body = text.isBlank() ? null : JsonParser.parseString(text).getAsJsonObject();
                    code = 200;
                    answer = ((Route) route[2]).answer(call);
                    break;
                }
            }
        } catch (Reply reply) {
            code = reply.code;
            answer = reply.body;
        } catch (RuntimeException e) {
            code = 400;
            answer = status("BAD_REQUEST");
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void addRoutes() {
        String ap = "/servizi-area-personale";
        on("POST", ap + "/authenticate/post/json", this::authenticate);
        on("POST", ap + "/registration", this::registration);
        on("POST", ap + "/recoveryPassword/?", this::recoverPassword);
        on("GET", ap + "/privacy", c -> privacy(c, false));
        on("POST", ap + "/privacy", c -> privacy(c, true));
        on("POST", ap + "/checkProspect", this::checkProspect);
        on("POST", ap + "/updateDeviceId", this::updateDeviceId);
        on("POST", ap + "/fastQuotation", this::fastQuotation);
        on("POST", ap + "/smaas/users/([^/]+)", c -> smaas(c, true));
        on("DELETE", ap + "/smaas/users/([^/]+)", c -> smaas(c, false));
        on("GET", ap + "/[^/]+/popup/([^/]+)", c -> ws("OK", System.getProperty(POPUP) != null
                ? JsonParser.parseString(System.getProperty(POPUP)) : data.getAsJsonObject("popups").get(c.path.group(1))));
        on("GET", "/servizi-my-insurer-user/v2/system", c -> ws("OK", System.getProperty(SYSTEM_ALERT) != null
                ? JsonParser.parseString(System.getProperty(SYSTEM_ALERT)) : data.get("system")));

        String tmx = "/aztmx/";
        String ids = "/([^/]+)/([^/]+)/([^/]+)/([^/]+)";
        on("POST", tmx + "login-with-sso", this::loginWithSso);
        on("GET", tmx + "get-device-id", c -> tmx("GET_DEVICE_ID_OK", new JsonPrimitive("dev-" + UUID.randomUUID())));
        on("POST", tmx + "keep-alive", this::keepAlive);
        on("GET", tmx + "contract-details/([^/]+)", this::contractDetails);
        on("GET", tmx + "discounts" + ids, c -> tmx("DISCOUNTS_OK", discounts(vehicle(c))));
        on("GET", tmx + "discount-last-day" + ids, this::discountLastDay);
        on("GET", tmx + "reverse-discount" + ids, this::reverseDiscount);
        on("GET", tmx + "trips" + ids, this::trips);
        on("GET", tmx + "trip-info-details" + ids, this::tripDetails);
        on("POST", tmx + "check-customer-first-trip", this::firstTrip);
        on("POST", tmx + "delete-trips", this::deleteTrips);
        on("POST", tmx + "privacy-mode", this::privacyMode);

        String pne = "/push-notification-engine/users/";
        on("POST", pne + "Insurer/([^/]+)", c -> pushRegister(c.path.group(1), c.body));
        on("PUT", pne + "token/Insurer/([^/]+)/oldDeviceToken/([^/]+)", this::pushToken);
        on("PUT", pne + "switch/Insurer/([^/]+)/deviceToken/([^/]+)", c -> {
            pushUsers.values().removeIf(u -> c.path.group(2).equals(u.get("deviceToken").getAsString()));
            return pushRegister(c.path.group(1), c.body);
        });
        on("DELETE", pne + "Insurer/([^/]+)/accountIdC/([^/]+)/deviceToken/([^/]+)", this::pushDelete);
    }

    // ---- personal area ("servizi-area-personale")

    private JsonElement authenticate(Call c) {
        JsonObject customer = find("customers", "email", c.body("user"));
        JsonObject reply = new JsonObject();
        if (customer == null || !customer.has("password") || !customer.get("password").getAsString().equals(c.body("pwd"))) {
            reply.add("loginResult", result("KO", "login.error.credentials"));
            return reply;
        }
        if (customer.has("movedTo")) {
            reply.add("loginResult", result("KO", "error.abd.switch." + customer.get("movedTo").getAsString()));
            return reply;
        }
        reply.add("loginResult", result("OK", ""));
        JsonObject out = pick(customer, "name", "surname", "fiscalCode", "privacyWithHolder");
        out.addProperty("result", "OK");
        out.add("tipoRegistrazione", customer.get("registrationType"));
        if (customer.has("smaas")) {
            JsonObject smaas = customer.getAsJsonObject("smaas").deepCopy();
            smaas.addProperty("todayDate", format(new Date(), TMX_DATE));
            out.add("smaas", smaas);
        }
        JsonArray contracts = new JsonArray();
        for (JsonElement number : customer.getAsJsonArray("contracts")) {
            contracts.add(contract(find("contracts", "number", number.getAsString())));
        }
        out.add("contractList", contracts);
        reply.add("customer", out);
        return reply;
    }

    private JsonObject contract(JsonObject contract) {
        JsonObject out = contract.getAsJsonObject("policy").deepCopy();
        out.add("number", contract.get("number"));
        out.add("tokenAzTmx", contract.get("token"));
        out.add("agency", data.getAsJsonObject("agencies").get(out.get("agency").getAsString()));
        long days = daysUntil(parse(out.get("expirationDate").getAsString()));
        out.addProperty("remainingDays", days);
        out.addProperty("renewalRemainingDays", String.valueOf(-days));
        return out;
    }

    private JsonElement registration(Call c) {
        JsonObject contract = find("contracts", "number", c.body("contract"));
        String error = null;
        JsonObject holder = null;
        if (contract == null) {
            error = "contractnotfound";
        } else if (find("customers", "email", c.body("email")) != null) {
            error = "emailalreadyexist";
        } else {
            holder = holderOf(contract.get("number"));
            if (!holder.get("fiscalCode").getAsString().equalsIgnoreCase(String.valueOf(c.body("fiscalCode")))) {
                error = "incorrect";
            } else if (holder.has("email")) {
                error = "useralreadyexist";
            }
        }
        if (error != null) {
            return result("KO", "register.error." + error);
        }
        holder.addProperty("email", c.body("email"));
        holder.addProperty("password", c.body("password"));
        holder.addProperty("registrationType", "REGISTRAZIONE_COMPLETA");
        holder.addProperty("privacyWithHolder", true);
        holder.add("privacy", c.body.get("privacy"));
        return result("OK", "");
    }

    private JsonElement recoverPassword(Call c) {
        // the app's field is labelled "policy number": a contract number or a fiscal code
        String code = String.valueOf(c.body("fiscalCode"));
        JsonObject contract = find("contracts", "number", code);
        JsonObject customer = contract != null ? holderOf(contract.get("number")) : find("customers", "fiscalCode", code);
        return customer != null && customer.has("email") ? result("OK", "") : result("KO", "recovery.error.usernotfound");
    }

    private JsonElement privacy(Call c, boolean update) {
        JsonObject customer = find("customers", "email", update ? c.body("email") : c.query.get("email"));
        JsonObject reply = new JsonObject();
        JsonObject contract = find("contracts", "token", c.token);
        if (customer == null || contract == null || !customer.getAsJsonArray("contracts").contains(contract.get("number"))) {
            reply.add("privacyResult", result("KO", "privacy.error.user"));
            return reply;
        }
        if (update && customer.has("privacyUpdateFails") && customer.get("privacyUpdateFails").getAsBoolean()) {
            reply.add("privacyResult", result("KO", "privacy.error.update"));
            return reply;
        }
        if (update) {
            customer.add("privacy", c.body.get("privacy"));
        }
        reply.add("privacyResult", result("OK", ""));
        reply.add("privacy", customer.get("privacy"));
        return reply;
    }

    private JsonElement checkProspect(Call c) {
        JsonObject reply = new JsonObject();
        String plate = String.valueOf(c.body("plate"));
        JsonObject prospect = find("prospects", "plate", plate);
        JsonObject contract = null;
        for (JsonElement e : data.getAsJsonArray("contracts")) {
            if (plate.equalsIgnoreCase(e.getAsJsonObject().getAsJsonObject("policy").get("licensePlate").getAsString())) {
                contract = e.getAsJsonObject();
            }
        }
        if (contract != null) {
            // the plate is already insured: the app offers the customer login
            JsonObject holder = holderOf(contract.get("number"));
            JsonObject customerAz = pick(holder, "name", "surname", "fiscalCode");
            customerAz.add("agency", data.getAsJsonObject("agencies").get(contract.getAsJsonObject("policy").get("agency").getAsString()));
            reply.add("checkProspectResult", result("KO", "checkprospect.customer.az"));
            reply.add("customerAZ", customerAz);
            return reply;
        }
        if (data.getAsJsonArray("sisterBrandPlates").contains(new JsonPrimitive(plate.toUpperCase()))) {
            // insured with the sister brand: the app points to an agency
            reply.add("checkProspectResult", result("KO", "checkprospect.customer.genialloyd"));
            return reply;
        }
        if (prospect == null) {
            reply.add("checkProspectResult", result("KO", "checkprospect.error.9"));
            return reply;
        }
        if (!prospect.get("birthDate").getAsString().equals(c.body("birthDate"))) {
            reply.add("checkProspectResult", result("KO", "checkprospect.error.8"));
            return reply;
        }
        if (prospect.get("deviceId").getAsString().isEmpty() && c.body("deviceId") != null) {
            // the first device that checks in is the prospect's one device
            prospect.addProperty("deviceId", c.body("deviceId"));
            prospect.addProperty("deviceName", c.body("deviceName"));
        }
        JsonObject out = prospect.getAsJsonObject("vehicle").deepCopy();
        for (String key : new String[]{"birthDate", "plate", "token", "fiscalCode"}) {
            out.add(key, prospect.get(key));
        }
        reply.add("checkProspectResult", result("OK", ""));
        reply.add("prospect", out);
        return reply;
    }

    private JsonElement updateDeviceId(Call c) {
        JsonObject prospect = find("prospects", "token", c.body("token"));
        if (prospect == null || c.body("newDeviceId") == null) {
            return result("KO", "device.error.unknown");
        }
        prospect.addProperty("deviceId", c.body("newDeviceId"));
        prospect.addProperty("deviceName", c.body("newDeviceName"));
        return result("OK", "");
    }

    private JsonElement fastQuotation(Call c) {
        JsonObject prospect = find("prospects", "plate", c.body("plate"));
        JsonObject reply = new JsonObject();
        if (prospect == null || !prospect.get("token").getAsString().equals(c.body("token"))
                || !prospect.get("birthDate").getAsString().equals(c.body("birthDate"))) {
            reply.add("fastQuotationResult", result("KO", "fastquotation.error.prospect"));
            return reply;
        }
        // the discount earned in the current monitoring period lowers the liability premium
        JsonObject q = prospect.getAsJsonObject("quotation");
        JsonArray discounts = prospect.getAsJsonArray("discounts");
        double percent = discounts.size() == 0 ? 0 : discounts.get(0).getAsJsonObject().get("discount").getAsDouble();
        double mtpl = q.get("mtplBmGrossPremium").getAsDouble();
        double discount = mtpl * percent / 100;
        JsonObject quotation = new JsonObject();
        String today = format(new Date(), "dd/MM/yyyy");
        quotation.addProperty("quotationDate", today);
        quotation.addProperty("tariffDate", today);
        quotation.addProperty("mtplBmGrossPremium", money(mtpl));
        quotation.addProperty("modGrossPremium", money(q.get("modGrossPremium").getAsDouble()));
        quotation.addProperty("mtplDiscount", money(discount));
        quotation.addProperty("contractServiceFee", money(q.get("contractServiceFee").getAsDouble()));
        quotation.addProperty("totalPremium", Math.round(mtpl - discount + q.get("modGrossPremium").getAsDouble() + q.get("contractServiceFee").getAsDouble()));
        reply.add("fastQuotationResult", result("OK", ""));
        reply.add("quotation", quotation);
        return reply;
    }

    /** Join (a candidate) or leave (a candidate declines, a participant quits): the status changes. */
    private JsonElement smaas(Call c, boolean join) {
        JsonObject contract = find("contracts", "token", c.token);
        JsonObject customer = contract != null ? holderOf(contract.get("number")) : null;
        JsonObject smaas = customer == null ? null : customer.getAsJsonObject("smaas");
        String status = smaas == null ? "" : smaas.get("status").getAsString();
        JsonObject reply = new JsonObject();
        if (join ? !status.equals("CANDIDATO_TEST") : !status.equals("PARTECIPANTE") && !status.equals("CANDIDATO_TEST")) {
            reply.addProperty("result", "KO");
            reply.addProperty("resultDesc", "smaas.error.status");
            reply.add("smassResult", result("KO", "smaas.error.status"));
            return reply;
        }
        smaas.addProperty("status", join ? "PARTECIPANTE" : "NON_PARTECIPANTE");
        if (join) {
            smaas.addProperty("acceptanceDate", format(new Date(), TMX_DATE));
        }
        JsonObject out = smaas.deepCopy();
        out.addProperty("todayDate", format(new Date(), TMX_DATE));
        reply.addProperty("result", "OK");
        reply.addProperty("resultDesc", "");
        reply.add("smaas", out);
        reply.add("smassResult", result("OK", ""));
        return reply;
    }

    // ---- telematics (aztmx)

    private JsonElement loginWithSso(Call c) {
        String token = c.body("token");
        JsonObject holder = find("contracts", "token", token);
        JsonObject person = holder != null ? holderOf(holder.get("number")) : null;
        boolean prospect = holder == null;
        if (prospect) {
            holder = person = find("prospects", "token", token);
        }
        JsonObject reply = new JsonObject();
        if (holder == null) {
            reply.addProperty("status", "LOGIN_KO");
            JsonObject error = new JsonObject();
            error.addProperty("detail", "authentication_failure");
            reply.add("errorObject", error);
            return reply;
        }
        String ticketId = "TCK-" + UUID.randomUUID();
        tickets.put(ticketId, holder);
        JsonObject device = holder.getAsJsonObject("device");
        JsonObject auth = pick(device, "obuImei", "voucherId", "vehicleId");
        auth.addProperty("ticketId", ticketId);
        reply.addProperty("status", "LOGIN_OK");
        reply.addProperty("ticketId", ticketId);
        reply.add("expDate", (prospect ? holder.getAsJsonObject("vehicle") : holder.getAsJsonObject("policy")).get("expirationDate"));
        reply.add("name", person.get("name"));
        reply.add("surname", person.get("surname"));
        reply.addProperty("passwordExpired", false);
        reply.addProperty("timeZone", "Europe/Rome");
        reply.add("userId", person.get("fiscalCode"));
        reply.add("deviceId", prospect ? holder.get("deviceId") : JsonNull.INSTANCE);
        reply.add("deviceName", prospect ? holder.get("deviceName") : JsonNull.INSTANCE);
        reply.addProperty("userType", prospect ? "PROSPECT" : "CUSTOMER");
        reply.addProperty("mqttTopic", "smaasInTopic");
        JsonObject smaas = person.getAsJsonObject("smaas");
        reply.addProperty("smaasTest", smaas != null && smaas.get("status").getAsString().equals("PARTECIPANTE"));
        reply.add("dataObject", auth);
        return reply;
    }

    private JsonObject ticket(String ticketId) throws Reply {
        JsonObject holder = tickets.get(ticketId);
        if (holder == null) {
            throw new Reply(401, tmxError("TICKET_NOT_VALID"));
        }
        return holder;
    }

    /** The holder of the ticket in the path, whose vehicle must be the one in the path. */
    private JsonObject vehicle(Call c) throws Reply {
        JsonObject holder = ticket(c.path.group(1));
        if (!holder.getAsJsonObject("device").get("vehicleId").getAsString().equals(c.path.group(2))) {
            throw new Reply(403, tmxError("VEHICLE_NOT_VALID"));
        }
        return holder;
    }

    private JsonElement keepAlive(Call c) throws Reply {
        JsonObject holder = ticket(c.body("ticketId"));
        JsonObject state = new JsonObject();
        String expiration = (holder.has("vehicle") ? holder.getAsJsonObject("vehicle") : holder.getAsJsonObject("policy")).get("expirationDate").getAsString();
        String reason = null;
        if (holder.has("deviceId") && !holder.get("deviceId").getAsString().equals(c.body("deviceId"))) {
            reason = "UNKNOWN_DEVICE";
        } else if (parse(expiration).before(new Date())) {
            reason = "POLICY_EXPIRATION";
        }
        state.addProperty("active", reason == null);
        state.addProperty("reason", reason);
        return tmx("KEEP_ALIVE_OK", state);
    }

    private JsonElement contractDetails(Call c) throws Reply {
        JsonObject holder = ticket(c.path.group(1));
        JsonObject out = holder.getAsJsonObject("device").deepCopy();
        out.add("subscriptionEnd", (holder.has("vehicle") ? holder.getAsJsonObject("vehicle") : holder.getAsJsonObject("policy")).get("expirationDate"));
        return tmx("CONTRACT_DETAILS_OK", out);
    }

    private JsonArray discounts(JsonObject holder) {
        JsonArray out = new JsonArray();
        for (JsonElement e : holder.getAsJsonArray("discounts")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("remainingDays", Math.max(0, daysUntil(parse(d.get("endDate").getAsString()))));
            d.addProperty("remainingDaysExtended", false);
            out.add(d);
        }
        return out;
    }

    private JsonElement discountLastDay(Call c) throws Reply {
        JsonObject holder = vehicle(c);
        JsonArray discounts = discounts(holder);
        if (discounts.size() == 0) {
            return tmx("DISCOUNT_LAST_DAY_OK", JsonNull.INSTANCE);
        }
        // the current period as it stood one day ago: less the distance driven since
        JsonObject d = discounts.get(0).getAsJsonObject();
        Date dayAgo = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        double km = 0;
        for (JsonElement t : holder.getAsJsonArray("trips")) {
            if (!parse(t.getAsJsonObject().get("start").getAsString()).before(dayAgo)) {
                km += distance(t.getAsJsonObject());
            }
        }
        d.addProperty("drivenDistance", Math.max(0, Math.round((d.get("drivenDistance").getAsDouble() - km) * 10) / 10.0));
        d.addProperty("lastUpdate", format(dayAgo, TMX_DATE));
        return tmx("DISCOUNT_LAST_DAY_OK", d);
    }

    private JsonElement reverseDiscount(Call c) throws Reply {
        JsonArray discounts = discounts(vehicle(c));
        double target = Double.parseDouble(c.query.get("subDiscountTargetValue"));
        String name = c.query.get("subDiscountName");
        if (discounts.size() > 0) {
            JsonObject d = discounts.get(0).getAsJsonObject();
            for (JsonElement e : d.getAsJsonArray("subDiscountList")) {
                JsonObject sub = e.getAsJsonObject();
                if (!sub.get("name").getAsString().equals(name) || !name.equals("discountPPU")) {
                    continue;
                }
                // linear pay-per-use scale: the full value at no distance, none at the yearly
                // distance that the period's own point (its value at its forecast) lies on
                double max = sub.get("maxValue").getAsDouble();
                double driven = d.get("drivenDistance").getAsDouble();
                double now = 0;
                for (JsonElement i : sub.getAsJsonArray("indicators")) {
                    if (i.getAsJsonObject().get("key").getAsString().equals("forecastDistance")) {
                        now = i.getAsJsonObject().get("value").getAsDouble();
                    }
                }
                double value = sub.get("value").getAsDouble();
                double forecast = (value < max ? now / (1 - value / max) : now) * (1 - target / max);
                if (target > max || forecast < driven) {
                    break;
                }
                JsonObject out = sub.deepCopy();
                out.addProperty("value", target);
                JsonArray indicators = new JsonArray();
                indicators.add(indicator("drivenDistance", driven));
                indicators.add(indicator("avgDistanceDay", (forecast - driven) / Math.max(1, d.get("remainingDays").getAsInt())));
                indicators.add(indicator("forecastDistance", forecast));
                out.add("indicators", indicators);
                return tmx("REVERSE_DISCOUNT_OK", out);
            }
        }
        return tmx("REVERSE_DISCOUNT_NOT_FEASIBLE", JsonNull.INSTANCE);
    }

    private JsonElement trips(Call c) throws Reply {
        JsonObject holder = vehicle(c);
        // the app sends its local time followed by a literal Z
        Date from = parse(c.query.get("startDate"), TimeZone.getDefault());
        Date to = parse(c.query.get("endDate"), TimeZone.getDefault());
        JsonArray trips = new JsonArray();
        for (JsonElement e : holder.getAsJsonArray("trips")) {
            Date start = parse(e.getAsJsonObject().get("start").getAsString());
            if (!start.before(from) && !start.after(to)) {
                trips.add(trip(holder, e.getAsJsonObject(), false));
            }
        }
        JsonObject list = new JsonObject();
        list.add("trips", trips);
        return tmx("TRIPS_OK", list);
    }

    private JsonElement tripDetails(Call c) throws Reply {
        JsonObject holder = vehicle(c);
        for (JsonElement e : holder.getAsJsonArray("trips")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.query.get("tripId"))) {
                return tmx("TRIP_INFO_DETAILS_OK", trip(holder, e.getAsJsonObject(), true));
            }
        }
        throw new Reply(404, tmxError("TRIP_NOT_FOUND"));
    }

    private JsonObject trip(JsonObject holder, JsonObject t, boolean withPoints) {
        JsonObject device = holder.getAsJsonObject("device");
        String id = t.get("id").getAsString();
        Date start = parse(t.get("start").getAsString());
        double hours = t.get("hours").getAsDouble();
        double km = distance(t);
        Date end = new Date(start.getTime() + (long) (hours * 3600 * 1000));
        JsonObject out = new JsonObject();
        out.addProperty("tripId", id);
        out.add("vehicleId", device.get("vehicleId"));
        out.add("plate", holder.has("plate") ? holder.get("plate") : holder.getAsJsonObject("policy").get("licensePlate"));
        out.add("obulmei", device.get("obuImei"));
        out.addProperty("startDate", format(start, TMX_DATE));
        out.addProperty("endDate", format(end, TMX_DATE));
        out.addProperty("duration", hours);
        out.addProperty("distance", km);
        out.addProperty("avgSpeed", Math.round(km / hours * 10) / 10.0);
        String[] parts = {"City", "ZipCode", "StreetName", "StreetNumber"};
        for (String side : new String[]{"start", "end"}) {
            JsonArray place = t.getAsJsonArray(side.equals("start") ? "from" : "to");
            for (int i = 0; i < parts.length; i++) {
                out.add(side + parts[i], place.get(i));
            }
            out.addProperty(side + "Country", "IT");
            out.addProperty(side + "Location", place.get(2).getAsString() + " " + place.get(3).getAsString() + ", " + place.get(0).getAsString());
        }
        JsonArray split = t.getAsJsonArray("km");
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(start);
        boolean night = cal.get(Calendar.HOUR_OF_DAY) >= 22 || cal.get(Calendar.HOUR_OF_DAY) < 6;
        JsonObject details = new JsonObject();
        String[] roads = {"CITY", "COUNTRY", "HIGHWAY"};
        for (int i = 0; i < roads.length; i++) {
            details.addProperty(roads[i] + "_DISTANCE", split.get(i).getAsDouble());
            details.addProperty(roads[i] + "_TIME", hours * split.get(i).getAsDouble() / km);
        }
        details.addProperty("DAYTIME_DISTANCE", night ? 0 : km);
        details.addProperty("NIGHTTIME_DISTANCE", night ? km : 0);
        out.add("tripDetails", details);
        if (withPoints) {
            JsonArray points = new JsonArray();
            JsonArray raw = t.getAsJsonArray("points");
            for (int i = 0; i < raw.size(); i++) {
                JsonArray p = raw.get(i).getAsJsonArray();
                JsonObject point = new JsonObject();
                point.addProperty("id", id + "-" + i);
                point.addProperty("timestamp", format(new Date(start.getTime() + (end.getTime() - start.getTime()) * i / (raw.size() - 1)), TMX_DATE));
                point.add("latitude", p.get(0));
                point.add("longitude", p.get(1));
                point.addProperty("location", "");
                point.add("speed", p.get(2));
                point.addProperty("bearing", 0);
                point.add("speedLimit", p.get(3));
                point.addProperty("odometer", km * i / (raw.size() - 1));
                point.addProperty("category", 0);
                point.addProperty("pointType", i == 0 ? "start" : i == raw.size() - 1 ? "stop" : "waypoint");
                point.addProperty("isSpeeding", p.get(2).getAsDouble() > p.get(3).getAsDouble());
                points.add(point);
            }
            out.add("tripPoints", points);
        }
        return out;
    }

    private JsonElement firstTrip(Call c) throws Reply {
        JsonObject holder = ticket(c.body("ticketId"));
        JsonObject reply = tmx("FIRST_TRIP_VALIDATION_OK", JsonNull.INSTANCE);
        reply.addProperty("firstTrip", holder.getAsJsonArray("trips").size() > 0);
        return reply;
    }

    private JsonElement deleteTrips(Call c) throws Reply {
        JsonObject holder = ticket(c.body("ticketId"));
        JsonArray ids = c.body.getAsJsonArray("tripIds");
        JsonArray kept = new JsonArray();
        for (JsonElement e : holder.getAsJsonArray("trips")) {
            if (!ids.contains(e.getAsJsonObject().get("id"))) {
                kept.add(e);
            }
        }
        holder.add("trips", kept);
        return tmx("DELETE_TRIPS_OK", JsonNull.INSTANCE);
    }

    private JsonElement privacyMode(Call c) throws Reply {
        JsonObject holder = ticket(c.body("ticketId"));
        holder.getAsJsonObject("device").addProperty("privacyModeEnabled", Boolean.parseBoolean(c.body("privacyMode")));
        return tmx("PRIVACY_MODE_OK", JsonNull.INSTANCE);
    }

    // ---- push-notification engine

    private JsonElement pushRegister(String appId, JsonObject body) {
        pushUsers.put(appId + "/" + body.get("accountIdC").getAsString(), body);
        return ws("OK", null);
    }

    private JsonElement pushToken(Call c) throws Reply {
        for (Map.Entry<String, JsonObject> user : pushUsers.entrySet()) {
            if (user.getKey().startsWith(c.path.group(1) + "/") && c.path.group(2).equals(user.getValue().get("deviceToken").getAsString())) {
                user.getValue().add("deviceToken", c.body.get("deviceToken"));
                return ws("OK", null);
            }
        }
        throw new Reply(404, ws("KO", null));
    }

    private JsonElement pushDelete(Call c) throws Reply {
        JsonObject user = pushUsers.get(c.path.group(1) + "/" + c.path.group(2));
        if (user == null || !c.path.group(3).equals(user.get("deviceToken").getAsString())) {
            throw new Reply(404, ws("KO", null));
        }
        pushUsers.remove(c.path.group(1) + "/" + c.path.group(2));
        return ws("OK", null);
    }

    // ---- helpers

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (value != null && v != null && v.getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject holderOf(JsonElement contractNumber) {
        for (JsonElement e : data.getAsJsonArray("customers")) {
            if (e.getAsJsonObject().getAsJsonArray("contracts").contains(contractNumber)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, from.get(key));
        }
        return out;
    }

    private static JsonObject result(String result, String description) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("description", description);
        return out;
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return out;
    }

    private static JsonObject tmx(String status, JsonElement dataObject) {
        JsonObject out = status(status);
        out.add("dataObject", dataObject);
        out.add("errorObject", JsonNull.INSTANCE);
        return out;
    }

    private static JsonObject tmxError(String status) {
        JsonObject out = status(status);
        out.addProperty("errorObject", status.toLowerCase(Locale.ROOT));
        return out;
    }

    /** The {WsResult, Data} envelope of the Retrofit services. */
    private static JsonObject ws(String result, JsonElement data) {
        JsonObject out = new JsonObject();
        JsonObject ws = new JsonObject();
        ws.addProperty("result", result);
        out.add("WsResult", ws);
        if (data != null) {
            out.add("Data", data);
        }
        return out;
    }

    private static JsonObject indicator(String key, double value) {
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("value", Math.round(value * 10) / 10.0);
        return out;
    }

    private static double distance(JsonObject trip) {
        double km = 0;
        for (JsonElement e : trip.getAsJsonArray("km")) {
            km += e.getAsDouble();
        }
        return Math.round(km * 10) / 10.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static long daysUntil(Date date) {
        return Math.round((date.getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000.0));
    }

    /** Replaces every "now±Nd[ HH:mm]" string in the tree by the date it names. */
    private static void resolveDates(JsonElement tree) {
        if (tree.isJsonArray()) {
            JsonArray array = tree.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement resolved = resolve(array.get(i));
                if (resolved != null) {
                    array.set(i, resolved);
                }
            }
        } else if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement resolved = resolve(entry.getValue());
                if (resolved != null) {
                    entry.setValue(resolved);
                }
            }
        }
    }

    private static JsonElement resolve(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            resolveDates(value);
            return null;
        }
        Matcher m = RELATIVE_DATE.matcher(value.getAsString());
        if (!m.matches()) {
            return null;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        if (m.group(2) == null) {
            return new JsonPrimitive(format(cal.getTime(), "dd/MM/yyyy"));
        }
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new JsonPrimitive(format(cal.getTime(), TMX_DATE));
    }

    private static String format(Date date, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static Date parse(String text) {
        return parse(text, TimeZone.getTimeZone("UTC"));
    }

    private static Date parse(String text, TimeZone zone) {
        for (String pattern : new String[]{TMX_DATE, "dd/MM/yyyy"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(zone);
            try {
                return f.parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }
}
