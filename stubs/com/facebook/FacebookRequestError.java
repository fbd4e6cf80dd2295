// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request.
package com.facebook;

public final class FacebookRequestError {

    private final int errorCode;
    private final int subErrorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, int subErrorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    @Override
    public String toString() {
        // HttpStatus is fixed at 400 here; the SDK prints the response's actual status.
        return "{HttpStatus: 400, errorCode: " + errorCode + ", subErrorCode: " + subErrorCode
                + ", errorMessage: " + errorMessage + "}";
    }
}
