/*
 * Carries the Facebook profile that FacebookUtil's Graph request fills in through the setters
 * before passing it to FacebookLoginListener.onCompleted; the class checks nothing itself.
 */
package com.utility.facebook;

/**
 * The Facebook profile fields sent with the social log-in.
 */
public class UserInfo {

	/**
	 * The id, names and email are set from JSONObject.optString, which gives an empty string for a
	 * missing key, so these four are empty rather than null when Facebook leaves a field out.
	 */
	private String facebookUserId;
	private String firstName;
	private String lastName;
	private String emailId;
	private String profileImageUrl;

	public String getFacebookUserId() {
		return facebookUserId;
	}

	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	/** URL of the profile picture, or null when Facebook gave none. */
	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	@Override
	public String toString() {
		// Quotes every field and prints an unset one as the text null.
		return "UserInfo{" +
				"facebookUserId='" + facebookUserId + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", emailId='" + emailId + '\'' +
				", profileImageUrl='" + profileImageUrl + '\'' +
				'}';
	}
}
