// Stand-in for a Cognito extra sign-in challenge. The stand-in pool sets no challenges, so none
// is ever made.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class ChallengeContinuation {
}
