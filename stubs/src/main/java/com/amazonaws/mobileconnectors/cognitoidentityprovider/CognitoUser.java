// Stand-in for a Cognito user pool user: session (sign-in through the app's credentials),
// sign-up confirmation, code resend and forgotten password, answered by UserPoolStandIn.
// Callbacks arrive on the main thread, after the call returns. A user object keeps the session it
// signed in with and hands it back while it is valid, until signOut.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

import java.util.function.Consumer;

public class CognitoUser {
    private final CognitoUserPool pool;
    private final String userId;
    private CognitoUserSession session;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    /** What the service is asked: returns the answer or throws the failure it reports. */
    interface Call<T> {
        T run() throws Exception;
    }

    /** Asks the service on the main thread after the caller returns, then answers one of the two. */
    static <T> void inBackground(Call<T> call, Consumer<T> onSuccess, Consumer<Exception> onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T answer;
            try {
                answer = call.run();
            } catch (Exception e) {
                onFailure.accept(e);
                return;
            }
            onSuccess.accept(answer);
        });
    }

    public void getSessionInBackground(AuthenticationHandler handler) {
        inBackground(() -> session != null && session.isValid() ? session : null, valid -> {
            if (valid != null) {
                handler.onSuccess(valid, null);
                return;
            }
            handler.getAuthenticationDetails(new AuthenticationContinuation(details -> inBackground(
                    () -> UserPoolStandIn.signIn(pool.poolId, pool.clientId, details.getUserId(), details.getPassword()),
                    signedIn -> {
                        session = signedIn;
                        handler.onSuccess(signedIn, null);
                    }, handler::onFailure)), userId);
        }, handler::onFailure);
    }

    public void signOut() {
        session = null;
    }

    public void confirmSignUpInBackground(String confirmationCode, boolean forcedAliasCreation, GenericHandler handler) {
        inBackground(() -> UserPoolStandIn.confirm(pool.poolId, userId, confirmationCode), done -> handler.onSuccess(),
                handler::onFailure);
    }

    public void resendConfirmationCodeInBackground(VerificationHandler handler) {
        inBackground(() -> UserPoolStandIn.resend(pool.poolId, userId), handler::onSuccess, handler::onFailure);
    }

    public void forgotPasswordInBackground(ForgotPasswordHandler handler) {
        inBackground(() -> UserPoolStandIn.forgotPassword(pool.poolId, userId),
                details -> handler.getResetCode(new ForgotPasswordContinuation(details, (code, password) -> inBackground(
                        () -> UserPoolStandIn.resetPassword(pool.poolId, userId, code, password),
                        done -> handler.onSuccess(), handler::onFailure))),
                handler::onFailure);
    }
}
