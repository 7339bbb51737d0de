/*
 * A VolleyError subtype for responses that need credentials. getMessage returns a fixed
 * credentials message when recoveryIntent is non-null and the inherited message otherwise.
 */
package com.android.common.support.common.volley;

import android.content.Intent;

public class AuthRequiredException extends VolleyError {
    private Intent recoveryIntent;

    public AuthRequiredException() {
    }

    public AuthRequiredException(NetworkResponse response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return this.recoveryIntent == null?super.getMessage():"User needs to (re)enter credentials.";
    }
}
