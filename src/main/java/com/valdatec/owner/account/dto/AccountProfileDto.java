/*
 * Holds a Serializable account profile as public string fields: the name, contact details and
 * address, the dial code, verification flags for each service, and business details.
 */
package com.valdatec.owner.account.dto;

import java.io.Serializable;

public class AccountProfileDto implements Serializable{


    public String id;
    public String first_name;
    public String last_name;
    public String more_detail_contact;
    public String about;

    public String postal_code;
    public String address;
    public String street;
    public String city;
    public String province;
    public String phone_number;
    public String dial_code;

    public String mobile_verified;
    public String email_verified;
    public String fb_verified;
    public String linkedin_verified;
    public String twitter_verified;
    public String instagram_verified;
    public String google_verified;
    public String pinterest_verified;
    public String snapchat_verified;
    public String business_name;
    public String business_website;


    /**
     * Lists only the fields from id through phone_number. The dial code, the verification flags
     * and the business fields are left out.
     */
    @Override
    public String toString() {
        return "AccountProfileDto{" +
                "id='" + id + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", more_detail_contact='" + more_detail_contact + '\'' +
                ", about='" + about + '\'' +
                ", postal_code='" + postal_code + '\'' +
                ", address='" + address + '\'' +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", phone_number='" + phone_number + '\'' +
                '}';
    }
}
