/*
 * Payload of the meditator list call: one page of meditators plus flags about the caller's groups,
 * location and paging.
 */
package co.welvotro.timer2.backend.models.medfriends;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import unnamed.BaseResponse;

public class MeditatingFriendsResponse extends BaseResponse<MeditatingFriendsResponse.Response> {

	// region implementation
	public static class Response {
		public int count;
		@SerializedName("list")
		public ArrayList<Meditator> meditators;
		@SerializedName("has_groups")
		public boolean isInGroup;
		@SerializedName("has_location")
		public boolean isLocated;

		@SerializedName("picture_url")
		public String pictureUrl;

		/**
		 * Marks the final page.
		 */
		@SerializedName("is_last")
		public boolean isLast;

		/**
		 * The size of the whole list, as opposed to count for this page.
		 */
		@SerializedName("full_list")
		public int listSize;
	}
	// endregion implementation
}
