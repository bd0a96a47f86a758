/*
 * Reply whose data is a bare JSON array of user settings, modelled as a list subclass.
 */
package co.welvotro.timer2.backend.models;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class SettingSyncResponse extends BaseResponse<SettingSyncResponse.Response> {
    static public class Response extends ArrayList<UserSetting> {}
}
