/*
 * Holds Serializable public string fields for a city, a state and a phone number.
 */
package com.valdatec.owner.account.dto;

import java.io.Serializable;

public class MoreData implements Serializable {

   public String city_name;
    public String city_id;
    public String phone_number;
    public String state_id;
    public String state_name;

}
