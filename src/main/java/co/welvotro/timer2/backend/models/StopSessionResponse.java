/*
 * Reply to a stop request, with no fields of its own.
 */
package co.welvotro.timer2.backend.models;

import unnamed.BaseResponse;

public class StopSessionResponse extends BaseResponse {
    private static final String TAG = StopSessionResponse.class.getName();
}
