// Stand-in for the Facebook SDK's FacebookAuthorizationException: the error a login reports.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
