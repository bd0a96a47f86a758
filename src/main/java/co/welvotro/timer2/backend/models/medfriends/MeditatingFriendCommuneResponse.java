/*
 * Response for commune requests whose payload type is Void.
 */
package co.welvotro.timer2.backend.models.medfriends;

import unnamed.BaseResponse;

public class MeditatingFriendCommuneResponse extends BaseResponse<Void> {
}
