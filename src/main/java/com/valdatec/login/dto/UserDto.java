/*
 * Serializable holder for a member's profile and session flags, so the whole record can travel in
 * intents or bundles. toString renders most fields for logging.
 */
package com.valdatec.login.dto;

import java.io.Serializable;

public class UserDto implements Serializable
{
	public String member_id;
	public String member_email;
	public String member_name;
	public String member_picture;
	/**
	 * Held as an int, unlike most fields, which keep server values as strings.
	 */
	public int can_switch;
	public String phone_number;
	public String credit_balance;
	public String state_id;
	public String state_name;
	public String city_id;
	public String city_name;
	public String logged_in;
	public String member_refrcode;
	public boolean isFirstTime;
	public boolean isKeepMeLoggedIn;

	@Override
	public String toString()
	{
		// member_refrcode and isFirstTime are not included in this string.
		return "UserDto{" +
				"member_id='" + member_id + '\'' +
				", member_email='" + member_email + '\'' +
				", member_name='" + member_name + '\'' +
				", member_picture='" + member_picture + '\'' +
				", can_switch=" + can_switch +
				", phone_number='" + phone_number + '\'' +
				", credit_balance='" + credit_balance + '\'' +
				", state_id='" + state_id + '\'' +
				", state_name='" + state_name + '\'' +
				", city_id='" + city_id + '\'' +
				", city_name='" + city_name + '\'' +
				", logged_in='" + logged_in + '\'' +
				", isKeepMeLoggedIn=" + isKeepMeLoggedIn +
				'}';
	}
}
