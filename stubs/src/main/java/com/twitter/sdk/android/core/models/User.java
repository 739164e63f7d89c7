// Stand-in for the Twitter sign-in SDK (twitter-core): a Twitter account's public profile.
package com.twitter.sdk.android.core.models;

/**
 * Profile fields of a Twitter account.
 */
public class User {

    public final long id;
    public final String name;
    public final String email;
    public final String profileImageUrl;

    public User(long id, String name, String email, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }
}
