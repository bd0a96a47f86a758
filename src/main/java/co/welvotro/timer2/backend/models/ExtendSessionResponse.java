/*
 * Reply to an extend request, with no fields of its own.
 */
package co.welvotro.timer2.backend.models;

import unnamed.BaseResponse;

public class ExtendSessionResponse extends BaseResponse {
    private static final String TAG = ExtendSessionResponse.class.getName();
}
