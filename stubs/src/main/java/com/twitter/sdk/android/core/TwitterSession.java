// Stand-in for the Twitter sign-in SDK (twitter-core): the session a sign-in would produce.
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter account. The stand-in never creates one, since it cannot reach Twitter.
 */
public class TwitterSession {
}
