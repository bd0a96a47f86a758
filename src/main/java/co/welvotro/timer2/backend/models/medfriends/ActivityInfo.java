/*
 * Plain holder for the live and done texts that Meditator parses from activity JSON.
 */
package co.welvotro.timer2.backend.models.medfriends;

class ActivityInfo {
	String live;
	String done;
}
