// Stand-in for the Cognito user pool service behind the user pool classes: it keeps the users in
// memory (one process), checks what it is sent, issues the e-mail codes and signs the tokens.
// A test reads the code it "mailed" with lastCodeSentTo(email).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.auth.StandInTokens;

/**
 * Accounts are keyed by pool id, a slash and the user name, and the account steps are synchronized
 * on the class. Unlike Cognito, send mails nothing and only writes each code to the Android log,
 * and signIn compares the stored password text directly instead of running Cognito's SRP exchange.
 */
public final class UserPoolStandIn {
    private static final Map<String, Account> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Account {
        final String sub = UUID.randomUUID().toString();
        final Map<String, String> attributes;
        String password;
        boolean confirmed;
        String signUpCode;
        String resetCode;

        Account(String password, Map<String, String> attributes) {
            this.password = password;
            this.attributes = attributes;
        }

        String destination(String username) {
            return attributes.containsKey("email") ? attributes.get("email") : username;
        }
    }

    private UserPoolStandIn() {
    }

    /** The last code the stand-in sent to this address (the e-mail attribute, else the user name). */
    public static String lastCodeSentTo(String destination) {
        return SENT.get(destination);
    }

    /**
     * A run's users from the setting standin.cognitoUsers "email:password" (";" between them), as
     * signed up and confirmed in the pool before the run; one that is in the pool already stays.
     */
    static synchronized void seed(String poolId) {
        for (String user : System.getProperty("standin.cognitoUsers", "").split(";")) {
            String[] parts = user.split(":", 2);
            if (parts.length == 2 && !USERS.containsKey(poolId + "/" + parts[0].trim())) {
                Account account = new Account(parts[1].trim(), new HashMap<>(Map.of("email", parts[0].trim())));
                account.confirmed = true;
                USERS.put(poolId + "/" + parts[0].trim(), account);
            }
        }
    }

    static synchronized CognitoUserCodeDeliveryDetails signUp(String poolId, String username, String password,
                                                              Map<String, String> attributes) throws Exception {
        if (username == null || username.isEmpty()) throw new Exception("Username cannot be empty.");
        if (USERS.containsKey(poolId + "/" + username)) throw new Exception("User already exists");
        checkPolicy(password);
        Account account = new Account(password, new HashMap<>(attributes));
        USERS.put(poolId + "/" + username, account);
        account.signUpCode = send(account, username);
        return new CognitoUserCodeDeliveryDetails(account.destination(username));
    }

    static synchronized String confirm(String poolId, String username, String code) throws Exception {
        Account account = find(poolId, username);
        if (account.confirmed) throw new Exception("User cannot be confirmed. Current status is CONFIRMED");
        if (code == null || !code.equals(account.signUpCode)) {
            throw new Exception("Invalid verification code provided, please try again.");
        }
        account.confirmed = true;
        account.signUpCode = null;
        return username;
    }

    static synchronized CognitoUserCodeDeliveryDetails resend(String poolId, String username) throws Exception {
        Account account = find(poolId, username);
        if (account.confirmed) throw new Exception("User is already confirmed.");
        account.signUpCode = send(account, username);
        return new CognitoUserCodeDeliveryDetails(account.destination(username));
    }

    static synchronized CognitoUserSession signIn(String poolId, String clientId, String username, String password)
            throws Exception {
        Account account = USERS.get(poolId + "/" + username);
        if (account == null || !account.password.equals(password)) {
            throw new Exception("Incorrect username or password.");
        }
        if (!account.confirmed) throw new Exception("User is not confirmed.");
        Map<String, Object> claims = new HashMap<>();
        claims.put("sub", account.sub);
        claims.put("username", username);
        // Cognito access tokens carry no email claim; this one adds the e-mail attribute, or the
        // user name when there is none.
        claims.put("email", account.destination(username));
        claims.put("token_use", "access");
        claims.put("client_id", clientId);
        claims.put("iss", "cognito-idp/" + poolId);
        return new CognitoUserSession(new CognitoAccessToken(StandInTokens.issue(claims, 3600)));
    }

    static synchronized CognitoUserCodeDeliveryDetails forgotPassword(String poolId, String username) throws Exception {
        Account account = find(poolId, username);
        if (!account.confirmed) {
            throw new Exception("Cannot reset password for the user as there is no registered/verified email or phone_number");
        }
        account.resetCode = send(account, username);
        return new CognitoUserCodeDeliveryDetails(account.destination(username));
    }

    static synchronized String resetPassword(String poolId, String username, String code, String password)
            throws Exception {
        Account account = find(poolId, username);
        if (code == null || !code.equals(account.resetCode)) {
            throw new Exception("Invalid verification code provided, please try again.");
        }
        checkPolicy(password);
        account.password = password;
        account.resetCode = null;
        return username;
    }

    private static Account find(String poolId, String username) throws Exception {
        Account account = USERS.get(poolId + "/" + username);
        if (account == null) throw new Exception("Username/client id combination not found.");
        return account;
    }

    /** The pool's password policy: the shortest Cognito allows. */
    private static void checkPolicy(String password) throws Exception {
        if (password == null || password.length() < 6) {
            throw new Exception("Password did not conform with policy: Password not long enough");
        }
    }

    private static String send(Account account, String username) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SENT.put(account.destination(username), code);
        Log.i("UserPoolStandIn", "code " + code + " sent to " + account.destination(username));
        return code;
    }
}
