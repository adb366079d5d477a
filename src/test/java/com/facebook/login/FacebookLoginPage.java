package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Date;

/**
 * The test's part of Facebook's login page (which needs Facebook's servers): the result the SDK's
 * login activity sends back once the user has signed in, an access token for that user. Sits in the
 * SDK's package to build that result as its login activity does.
 */
public final class FacebookLoginPage {

    private FacebookLoginPage() {
    }

    /** The result for the login the app asked for (the SDK's login-activity intent): the user signed in. */
    public static Intent signedIn(Intent loginIntent, String token, String userId) {
        LoginClient.Request request = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken));
    }
}
