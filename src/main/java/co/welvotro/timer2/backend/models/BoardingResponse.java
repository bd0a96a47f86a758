/*
 * Reply to a boarding update, with no fields beyond its base class.
 */
package co.welvotro.timer2.backend.models;

import unnamed.BaseResponse;

public class BoardingResponse extends BaseResponse {
}
