/*
 * Holds account data as Serializable: a social-login flag, notification strings read from the JSON
 * key "notifcationData", the profile and extra data.
 */
package com.valdatec.owner.account.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountDto implements Serializable{

    public int checkSocialLogin;

    @SerializedName("notifcationData")
    public ArrayList<String> notificationData;

    public AccountProfileDto profile;

    public MoreData more_data;



}
