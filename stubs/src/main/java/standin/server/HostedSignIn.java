/*
 * Stand-in for the Cognito user pool's hosted sign-in (part of the stand-in for the app's
 * backends), the OpenID Connect provider that AppAuth talks to: discovery, the authorize page
 * (its "Google" step is answered by the e-mail of the account that signs in) and the token
 * endpoint of the code grant (PKCE checked), whose tokens /oauth2/userInfo and /v1/token of the
 * stand-in server accept. AppAuth speaks https only, so this is its own small TLS server on
 * 127.0.0.1 with a certificate made at start (keytool) that this process is made to trust.
 * issuer() starts it once and gives the issuer URL (the setting AppConfig.cognitoIssuer).
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.auth.StandInTokens;

public final class HostedSignIn {
    private static final String POOL_PATH = "/YOUR_USER_POOL_ID";
    private static final char[] PASS = "standin".toCharArray();
    /** Authorization code -> the authorize request it answers, with the signed-in e-mail. */
    private static final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private static String base;

    private HostedSignIn() {
    }

    /** The issuer URL (https://127.0.0.1:PORT/YOUR_USER_POOL_ID); starts the server once. */
    public static synchronized String issuer() {
        if (base == null) {
            base = start();
        }
        return base + POOL_PATH;
    }

    private static String start() {
        try {
            File keys = File.createTempFile("standin-tls", ".p12");
            keys.delete();
            keys.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", "standin", "-keypass", "standin")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, PASS);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", store.getCertificate("standin"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, PASS);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), new SecureRandom());
            // The app's https connections (AppAuth's) go to this server: trust its certificate.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext(POOL_PATH + "/.well-known/openid-configuration", HostedSignIn::discovery);
            https.createContext("/oauth2/authorize", HostedSignIn::authorize);
            https.createContext("/oauth2/token", HostedSignIn::token);
            https.start();
            return "https://127.0.0.1:" + https.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("hosted sign-in did not start", e);
        }
    }

    private static void discovery(HttpExchange exchange) throws IOException {
        // Discovery advertises HS256 and a jwks_uri, but this server has no handler at jwks.json,
        // so a fetch there gets 404; Cognito signs ID tokens with RS256 and publishes its keys at
        // that path.
        send(exchange, 200, "application/json", new JSONObject()
                .fluentPut("issuer", issuer())
                .fluentPut("authorization_endpoint", base + "/oauth2/authorize")
                .fluentPut("token_endpoint", base + "/oauth2/token")
                .fluentPut("jwks_uri", base + POOL_PATH + "/.well-known/jwks.json")
                .fluentPut("response_types_supported", new String[]{"code"})
                .fluentPut("subject_types_supported", new String[]{"public"})
                .fluentPut("id_token_signing_alg_values_supported", new String[]{"HS256"})
                .toJSONString());
    }

    /**
     * The sign-in page: without an e-mail it asks for one; with it, it sends the browser back to
     * redirect_uri with a code and the request's state.
     */
    private static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.Request.decodeForm(exchange.getRequestURI().getRawQuery());
        String email = query.get("email");
        if (email == null || email.isEmpty()) {
            StringBuilder form = new StringBuilder("<form>");
            query.forEach((k, v) -> form.append("<input type=hidden name=\"").append(k).append("\" value=\"")
                    .append(v.replace("\"", "&quot;")).append("\">"));
            send(exchange, 200, "text/html", form.append("<input name=email><button>Google</button></form>").toString());
            return;
        }
        // Any client_id and redirect_uri are accepted here; Cognito rejects a redirect_uri that is
        // not registered for the app client.
        String code = UUID.randomUUID().toString();
        codes.put(code, query);
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code
                + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
        send(exchange, 302, "text/plain", "");
    }

    /** The code grant: the code once, for its client, redirect and PKCE verifier. */
    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> form;
        try (InputStream in = exchange.getRequestBody()) {
            form = StandInServer.Request.decodeForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, String> grant = codes.remove(String.valueOf(form.get("code")));
        // Only the authorization_code grant is answered, and the refresh token issued below is
        // never stored, so a refresh_token grant gets invalid_grant; Cognito's token endpoint also
        // accepts refresh_token grants.
        if (!"authorization_code".equals(form.get("grant_type")) || grant == null
                || !grant.get("client_id").equals(form.get("client_id"))
                || !grant.get("redirect_uri").equals(form.get("redirect_uri"))
                || !verifierMatches(grant, form.get("code_verifier"))) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        String email = grant.get("email");
        String sub = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        JSONObject identity = new JSONObject().fluentPut("iss", issuer()).fluentPut("sub", sub)
                .fluentPut("email", email).fluentPut("aud", grant.get("client_id"));
        if (grant.get("nonce") != null) {
            identity.put("nonce", grant.get("nonce"));
        }
        JSONObject access = new JSONObject().fluentPut("sub", sub).fluentPut("email", email)
                .fluentPut("token_use", "access").fluentPut("client_id", grant.get("client_id"));
        send(exchange, 200, "application/json", new JSONObject()
                .fluentPut("access_token", StandInTokens.issue(access, 3600))
                .fluentPut("id_token", StandInTokens.issue(identity, 3600))
                .fluentPut("refresh_token", UUID.randomUUID().toString())
                .fluentPut("token_type", "Bearer")
                .fluentPut("expires_in", 3600)
                .toJSONString());
    }

    private static boolean verifierMatches(Map<String, String> grant, String verifier) throws IOException {
        String challenge = grant.get("code_challenge");
        if (challenge == null) {
            return true;
        }
        if (verifier == null) {
            return false;
        }
        // A challenge method other than S256 is compared as plain text here; Cognito accepts only
        // S256.
        if (!"S256".equals(grant.get("code_challenge_method"))) {
            return challenge.equals(verifier);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
