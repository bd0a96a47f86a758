/*
 * Maps the meditator list filters to wire strings and back. Gson uses the nested Adapter via
 * @JsonAdapter, and the value is sent as the "include" field of MeditatingFriendsRequest. toString
 * returns the wire string, which is what the adapter writes.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(MeditatingFriendsRequestType.Adapter.class)
public enum MeditatingFriendsRequestType {
	ALL("all"),
	GROUPS("groups"),
	/**
	 * The wire string here, "nearby", differs from the constant name.
	 */
	NEAR("nearby");

	private final String type;

	MeditatingFriendsRequestType(String type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return type;
	}

	/**
	 * Compares the input against each constant's wire string, so "near" returns null while
	 * "nearby" returns NEAR. Unknown or null input also returns null.
	 */
	public static MeditatingFriendsRequestType fromValue(String type) {
		for (MeditatingFriendsRequestType t : values()) {
			if (t.type.equals(type)) {
				return t;
			}
		}

		return null;
	}

	/**
	 * Just a simple little type adapter so parsing/serializing fails gracefully
	 */
	public static class Adapter extends TypeAdapter<MeditatingFriendsRequestType> {
		@Override
		public MeditatingFriendsRequestType read(JsonReader reader) throws IOException {
			return readType(reader);
		}

		@Override
		public void write(JsonWriter writer, MeditatingFriendsRequestType value) throws IOException {
			// A null value is written as JSON null.
			writer.value(value == null ? null : value.toString());
		}

		/**
		 * A token that nextString rejects, such as an object or array, leaves the result null
		 * instead of failing the surrounding parse.
		 */
		private static MeditatingFriendsRequestType readType(JsonReader reader) throws IOException {
			MeditatingFriendsRequestType type = null;
			try {
				type = MeditatingFriendsRequestType.fromValue(reader.nextString());
			} catch (IllegalStateException | NullPointerException e) {
				/* no-op */
			}
			return type;
		}
	}
}
