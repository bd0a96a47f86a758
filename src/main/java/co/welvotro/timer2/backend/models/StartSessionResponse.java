/*
 * Reply to a start request, with no fields of its own.
 */
package co.welvotro.timer2.backend.models;

import unnamed.BaseResponse;

public class StartSessionResponse extends BaseResponse {
    private static final String TAG = StartSessionResponse.class.getName();
}
