/*
 * Enum of activity kinds. It holds start, extend and end events for practices, course and
 * daily-insight events, a few social actions, and notification kinds that carry integer codes.
 * Static sets group the constants into start, extend, end, course and notification kinds. Two
 * lookups turn text or a notification code back into a constant and fall back to UNKNOWN when
 * nothing matches.
 */
package co.welvotro.common.model.activity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum ActivityType implements Serializable {

    /**
     * Each constant's value string equals its name, and only the notification constants also
     * receive a code.
     */
    START_MEDITATION("START_MEDITATION"),
    EXTEND_MEDITATION("EXTEND_MEDITATION"),
    END_MEDITATION("END_MEDITATION"),

    START_TAICHI("START_TAICHI"),
    EXTEND_TAICHI("EXTEND_TAICHI"),
    END_TAICHI("END_TAICHI"),

    START_WALKING("START_WALKING"),
    EXTEND_WALKING("EXTEND_WALKING"),
    END_WALKING("END_WALKING"),

    START_BREATHING("START_BREATHING"),
    EXTEND_BREATHING("EXTEND_BREATHING"),
    END_BREATHING("END_BREATHING"),

    START_CHANTING("START_CHANTING"),
    EXTEND_CHANTING("EXTEND_CHANTING"),
    END_CHANTING("END_CHANTING"),

    START_PRAYER("START_PRAYER"),
    EXTEND_PRAYER("EXTEND_PRAYER"),
    END_PRAYER("END_PRAYER"),

    START_HEALING("START_HEALING"),
    EXTEND_HEALING("EXTEND_HEALING"),
    END_HEALING("END_HEALING"),

    START_YOGA("START_YOGA"),
    EXTEND_YOGA("EXTEND_YOGA"),
    END_YOGA("END_YOGA"),

    START_AUDIO("START_AUDIO"),
    END_AUDIO("END_AUDIO"),

    START_COURSE("START_COURSE"),
    END_COURSE("END_COURSE"),

    START_COURSE_DAY("START_COURSE_DAY"),
    END_COURSE_DAY("END_COURSE_DAY"),

    START_DAILY_INSIGHT("START_DAILY_INSIGHT"),
    END_DAILY_INSIGHT("END_DAILY_INSIGHT"),

    DONT_LOG("DONT_LOG"),

    JOIN_GROUP("JOIN_GROUP"),

    POST_IN_GROUP("POST_IN_GROUP"),

    ACCEPT_FRIEND("ACCEPT_FRIEND"),

    UNKNOWN("UNKNOWN"),

    /**
     * Notification codes run from 1 to 15 with 13 absent, and they are not in declaration order;
     * for example, GROUP_MODERATOR_NOTIFICATION is 10 but is declared after 12.
     */
    SYSTEM_NOTIFICATION("SYSTEM_NOTIFICATION", 1),

    MILESTONE_NOTIFICATION("MILESTONE_NOTIFICATION", 2),                 /* milestones */

    GROUP_NEW_POST_NOTIFICATION("GROUP_NEW_POST_NOTIFICATION", 3),       /* groups */
    GROUP_NEW_COMMENT_NOTIFICATION("GROUP_NEW_COMMENT_NOTIFICATION", 4),
    GROUP_POST_LIKE_NOTIFICATION("GROUP_POST_LIKE_NOTIFICATION", 5),
    GROUP_INVITATION_NOTIFICATION("GROUP_INVITATION_NOTIFICATION", 6),
    GROUP_INVITATION_REQUEST_NOTIFICATION("GROUP_INVITATION_REQUEST_NOTIFICATION", 7),
    GROUP_NEW_MEMBER_NOTIFICATION("GROUP_NEW_MEMBER_NOTIFICATION", 8),
    GROUP_POST_FLAGGED_NOTIFICATION("GROUP_POST_FLAGGED_NOTIFICATION", 11),
    GROUP_POST_DELETED_NOTIFICATION("GROUP_POST_DELETED_NOTIFICATION", 12),
    GROUP_MODERATOR_NOTIFICATION("GROUP_MODERATOR_NOTIFICATION", 10),

    AUDIO_REVIEW_REPLIED_NOTIFICATION("AUDIO_REVIEW_REPLIED_NOTIFICATION", 9),    /* library */

    CUSTOM_NOTIFICATION("CUSTOM_NOTIFICATION", 14),                                    /* others */

    COURSE_COMMENT_REPLIED_NOTIFICATION("COURSE_COMMENT_REPLIED_NOTIFICATION", 15);

    /**
     * These static sets are initialized only after every constant has been constructed, so they
     * can list the constants. Each set is a public, non-final, mutable HashSet.
     */
    public static Set<ActivityType> startTypes = new HashSet<>(Arrays.asList(START_AUDIO,
            START_BREATHING, START_CHANTING, START_HEALING, START_MEDITATION, START_PRAYER,
            START_TAICHI, START_WALKING, START_YOGA, START_COURSE, START_COURSE_DAY,
            START_DAILY_INSIGHT));

    /**
     * Only the eight practice kinds have EXTEND constants, so audio, course, course day and daily
     * insight appear in the start and end sets but not here.
     */
    public static Set<ActivityType> extendingTypes = new HashSet<>(Arrays.asList(EXTEND_BREATHING,
            EXTEND_CHANTING, EXTEND_HEALING, EXTEND_MEDITATION, EXTEND_PRAYER, EXTEND_TAICHI,
            EXTEND_WALKING, EXTEND_YOGA));

    public static Set<ActivityType> endTypes = new HashSet<>(Arrays.asList(END_AUDIO, END_BREATHING,
            END_CHANTING, END_HEALING, END_MEDITATION, END_PRAYER, END_TAICHI, END_WALKING,
            END_YOGA, END_COURSE, END_COURSE_DAY, END_DAILY_INSIGHT));

    public static Set<ActivityType> courseTypes = new HashSet<>(Arrays.asList(START_COURSE,
            END_COURSE, START_COURSE_DAY, END_COURSE_DAY));


    /**
     * Lists all fourteen constants that are built with a code; fromNotificationTypeCode searches
     * only this set.
     */
    public static Set<ActivityType> notificationTypes = new HashSet<>(Arrays.asList
            (SYSTEM_NOTIFICATION, MILESTONE_NOTIFICATION, GROUP_NEW_POST_NOTIFICATION,
                    GROUP_NEW_COMMENT_NOTIFICATION, GROUP_POST_LIKE_NOTIFICATION,
                    GROUP_INVITATION_NOTIFICATION, GROUP_INVITATION_REQUEST_NOTIFICATION,
                    GROUP_NEW_MEMBER_NOTIFICATION, GROUP_POST_FLAGGED_NOTIFICATION,
                    GROUP_POST_DELETED_NOTIFICATION, GROUP_MODERATOR_NOTIFICATION,
                    AUDIO_REVIEW_REPLIED_NOTIFICATION, COURSE_COMMENT_REPLIED_NOTIFICATION,
                    CUSTOM_NOTIFICATION));
    private String value;

    /**
     * Null for every constant outside the notification group, because the one-argument constructor
     * never sets it.
     */
    private Integer notificationTypeCode;

    ActivityType(String value) {
        this.value = value;
    }

    ActivityType(String value, Integer notificationTypeCode) {
        this.value = value;
        this.notificationTypeCode = notificationTypeCode;
    }

    /**
     * Matches against name() ignoring case, not against the value field. For example, "end_yoga"
     * yields END_YOGA, while null or an unmatched string yields UNKNOWN.
     */
    public static ActivityType fromString(String text) {
        for (ActivityType type : ActivityType.values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Every member of notificationTypes has a non-null code, and the fourteen codes are distinct,
     * so the HashSet iteration order never changes which constant is found. A null or unlisted
     * code, such as 13, returns UNKNOWN.
     */
    public static ActivityType fromNotificationTypeCode(Integer code) {
        for (ActivityType type : notificationTypes) {
            if (type.getNotificationTypeCode().equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public final Integer getNotificationTypeCode() {
        return notificationTypeCode;
    }
}
