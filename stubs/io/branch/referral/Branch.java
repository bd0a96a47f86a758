package io.branch.referral;

/**
 * Stand-in for the Branch deep-link SDK's Branch class (not used through its API here): the app only
 * uses its class name as an intent category that marks forwarded deeplinks.
 */
public class Branch {
}
