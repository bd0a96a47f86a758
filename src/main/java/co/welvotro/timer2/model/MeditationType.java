/*
 * Ties each kind of practice to a label read from string resources when the enum loads, and maps a
 * kind plus a start, end or extend code to an ActivityType. Gson serializes values through the
 * nested adapter. The adapter writes the label from toString and reads text back through parse, so
 * a value round-trips only while its stored label still matches the label loaded at read time.
 */
package co.welvotro.timer2.model;

import co.welvotro.android.InsightApplication;
import co.welvotro.common.model.activity.ActivityType;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(MeditationType.Adapter.class)
public enum MeditationType {

    MEDITATION(InsightApplication.m.getString(2131887146)),
    YOGA(InsightApplication.m.getString(2131887150)),
    TAI_CHI(InsightApplication.m.getString(2131887148)),
    WALKING(InsightApplication.m.getString(2131887149)),
    BREATHING(InsightApplication.m.getString(2131887143)),
    CHANTING(InsightApplication.m.getString(2131887144)),
    PRAYER(InsightApplication.m.getString(2131887147)),
    HEALING(InsightApplication.m.getString(2131887145));

    /**
     * State codes accepted by from; any other int passed there gives ActivityType.UNKNOWN.
     */
    public static final int STATE_EXTEND = -1;
    public static final int STATE_START = 0;
    public static final int STATE_END = 1;

    /**
     * Fallback that parse returns on null or unmatched input, and therefore also what JSON reads
     * produce for unknown text.
     */
    public static final MeditationType DEFAULT = MEDITATION;

    private final String type;

    MeditationType(String type) {
        this.type = type;
    }

    /**
     * Trims and lowercases the input, then compares it with the lowercased label of each constant
     * in declaration order, so case and surrounding spaces do not matter; " X " matches a constant
     * whose label lowercases to "x". Null, or text matching no label, returns MEDITATION, never
     * null.
     */
    public static MeditationType parse(String string) {
        if (string == null)
            return DEFAULT;
        String lower = string.toLowerCase().trim();
        for (MeditationType type : MeditationType.values())
            if (lower.equals(type.type.toLowerCase()))
                return type;
        return DEFAULT;
    }

    /**
     * The adapter writes exactly this label, so it is also the stored JSON form of every constant.
     */
    @Override
    public final String toString() {
        return type;
    }

    /**
     * Picks the outer case by state code and the inner case by this constant: YOGA.from(STATE_END)
     * gives END_YOGA, while YOGA.from(2) skips all cases and gives UNKNOWN. Every inner switch
     * lists all eight constants, so each known code returns inside its own block before control
     * can reach the next case label.
     */
    public final ActivityType from(int state) {
        switch (state) {
            case STATE_EXTEND:
                switch (this) {
                    case MEDITATION:
                        return ActivityType.EXTEND_MEDITATION;
                    case YOGA:
                        return ActivityType.EXTEND_YOGA;
                    case TAI_CHI:
                        return ActivityType.EXTEND_TAICHI;
                    case WALKING:
                        return ActivityType.EXTEND_WALKING;
                    case BREATHING:
                        return ActivityType.EXTEND_BREATHING;
                    case CHANTING:
                        return ActivityType.EXTEND_CHANTING;
                    case PRAYER:
                        return ActivityType.EXTEND_PRAYER;
                    case HEALING:
                        return ActivityType.EXTEND_HEALING;
                }
            case STATE_START:
                switch (this) {
                    case MEDITATION:
                        return ActivityType.START_MEDITATION;
                    case YOGA:
                        return ActivityType.START_YOGA;
                    case TAI_CHI:
                        return ActivityType.START_TAICHI;
                    case WALKING:
                        return ActivityType.START_WALKING;
                    case BREATHING:
                        return ActivityType.START_BREATHING;
                    case CHANTING:
                        return ActivityType.START_CHANTING;
                    case PRAYER:
                        return ActivityType.START_PRAYER;
                    case HEALING:
                        return ActivityType.START_HEALING;
                }
            case STATE_END:
                switch (this) {
                    case MEDITATION:
                        return ActivityType.END_MEDITATION;
                    case YOGA:
                        return ActivityType.END_YOGA;
                    case TAI_CHI:
                        return ActivityType.END_TAICHI;
                    case WALKING:
                        return ActivityType.END_WALKING;
                    case BREATHING:
                        return ActivityType.END_BREATHING;
                    case CHANTING:
                        return ActivityType.END_CHANTING;
                    case PRAYER:
                        return ActivityType.END_PRAYER;
                    case HEALING:
                        return ActivityType.END_HEALING;
                }
        }
        return ActivityType.UNKNOWN;
    }

    public static class Adapter extends TypeAdapter {
        protected Adapter() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // A null value is written as JSON null; any other value is written as its label
            // string.
            MeditationType type = (MeditationType) value;
            if (type == null) {
                out.nullValue();
                return;
            }
            out.value(type.toString());
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // Any token other than a string, JSON null included, yields null; string values go
            // through parse, so unknown text becomes MEDITATION instead of failing the read.
            if (in.peek() != JsonToken.STRING)
                return null;
            return MeditationType.parse(in.nextString());
        }
    }
}
