/*
 * The single accessor through which callbacks tell a server's refusal from a failure with no
 * answer.
 */
package com.android.common.support.common.volley;

/**
 * The error a ResultCallback receives. The error info is the server's answer when it refused the
 * request, or null when no answer came.
 */
public interface RequestError {
    ApiResponse getErrorInfo();
}
