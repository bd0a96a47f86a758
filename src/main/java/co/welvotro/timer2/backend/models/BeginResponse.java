/*
 * Gson model of the /app/begin reply. A Response object holds article, device, notification,
 * profile and settings blocks, each with a status string and its data. The public methods expose
 * only whether push registration reported success and the returned user settings.
 */
package co.welvotro.timer2.backend.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseResponse;

public class BeginResponse extends BaseResponse<BeginResponse.Response> {
    private static final String TAG = BeginResponse.class.getName();
    /**
     * These bit masks are 1, 2 and 4, so a features value of 5 holds the first and third.
     */
    private static final int UPGRADE_FEATURE = 1 << 0;
    private static final int AMBIENT_CALM_FEATURE = 1 << 1;
    private static final int AMBIENT_INSPIRE_FEATURE = 1 << 2;

    public final boolean isSuccess() {
        // True only when data exists and its apn field is exactly "success"; a missing field or
        // any other value gives false.
        return data != null && "success".equals(data.gcm);
    }

    public final List<UserSetting> getUserSettings() {
        // Null when data or its settings block is missing, otherwise the inner list, which may
        // itself be null.
        return data != null && data.settings != null ? data.settings.data : null;
    }

    static class Settings {
        private String status;
        List<UserSetting> data;

        private Settings() {}
    }

    static class Device {
        private String status;
        private Data data;

        private Device() {}

        static class Data {
            private int count;
            private int features;

            private Data() {}
        }
    }

    static class Notifications {
        private String status;
        private NotificationCounts data;

        private Notifications() {}
    }

    static class Profile {
        private String status;
        private Data data;

        private Profile() {}

        static class Data {
            @SerializedName("pref_id") private String prefId;
            private String name;

            private Data() {}
        }
    }

    static class Articles {
        private String status;
        private List<Article> data;

        private Articles() {}
    }

    public static class Response {
        /**
         * Read from the JSON key apn.
         */
        @SerializedName("apn") String gcm;
        /**
         * Read from the JSON key "article", in the singular.
         */
        @SerializedName("article") private Articles articles;
        private Device device;
        private Notifications notifications;
        private Profile profile;
        Settings settings;

        protected Response() {}
    }
}
