/*
 * Maps meditation kinds to one-letter wire codes, "t" for timer and "g" for guided. Gson uses the
 * nested Adapter via @JsonAdapter, and toString returns the code, which the adapter writes.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(MeditationType.Adapter.class)
public enum MeditationType {
	TIMER("t"),
	GUIDED("g");

	private final String type;

	MeditationType(String type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return type;
	}

	/**
	 * Compares the input against each code, so "g" returns GUIDED while "guided" or null returns
	 * null.
	 */
	public static MeditationType fromValue(String type) {
		for (MeditationType t : values()) {
			if (t.type.equals(type)) {
				return t;
			}
		}

		return null;
	}

	/**
	 * Just a simple little type adapter so parsing/serializing fails gracefully
	 */
	public static class Adapter extends TypeAdapter<MeditationType> {
		@Override
		public MeditationType read(JsonReader reader) throws IOException {
			return readType(reader);
		}

		@Override
		public void write(JsonWriter writer, MeditationType value) throws IOException {
			// A null value is written as JSON null.
			writer.value(value == null ? null : value.toString());
		}

		/**
		 * If nextString throws IllegalStateException on an object or array token, the exception is
		 * swallowed and null is returned.
		 */
		private static MeditationType readType(JsonReader reader) throws IOException {
			MeditationType type = null;
			try {
				type = MeditationType.fromValue(reader.nextString());
			} catch (IllegalStateException | NullPointerException e) {
				/* no-op */
			}
			return type;
		}
	}
}
