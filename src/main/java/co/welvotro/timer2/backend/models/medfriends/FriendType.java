/*
 * Maps friend states to their wire strings and back. Gson reads and writes the field through the
 * nested Adapter, which is registered by @JsonAdapter. toString returns the wire string, and that
 * is exactly what the adapter writes.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(FriendType.Adapter.class)
public enum FriendType {
	FRIEND("friend"),
	NONE("none"),
	PENDING("pending");

	private final String type;

	FriendType(String type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return type;
	}

	/**
	 * Compares the input against each constant's wire string. Unknown or null input returns null;
	 * for example, "blocked" gives null.
	 */
	public static FriendType fromValue(String type) {
		for (FriendType t : values()) {
			if (t.type.equals(type)) {
				return t;
			}
		}

		return null;
	}

	/**
	 * Just a simple little type adapter so parsing/serializing fails gracefully
	 */
	public static class Adapter extends TypeAdapter<FriendType> {
		@Override
		public FriendType read(JsonReader reader) throws IOException {
			return readType(reader);
		}

		@Override
		public void write(JsonWriter writer, FriendType value) throws IOException {
			// A null enum is written as JSON null rather than failing.
			writer.value(value == null ? null : value.toString());
		}

		/**
		 * If nextString rejects the current token, for example an object or array, the
		 * IllegalStateException is swallowed and the field ends up null instead of aborting the
		 * parse.
		 */
		private static FriendType readType(JsonReader reader) throws IOException {
			FriendType type = null;
			try {
				type = FriendType.fromValue(reader.nextString());
			} catch (IllegalStateException | NullPointerException e) {
				/* no-op */
			}
			return type;
		}
	}
}
