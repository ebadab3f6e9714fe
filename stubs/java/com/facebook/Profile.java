/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user's public profile. LoginManager sets
 * it after a sign-in and clears it on sign-out or when another user signs in.
 */
package com.facebook;

public class Profile {

    private static volatile Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Only sets the field; the SDK also caches the profile and notifies profile trackers.
     */
    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
