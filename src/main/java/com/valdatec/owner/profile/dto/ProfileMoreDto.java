package com.valdatec.owner.profile.dto;

import java.io.Serializable;

/**
 * What a member has filled in and verified; 1 = yes, anything else = no.
 */
public class ProfileMoreDto implements Serializable {
    public int about_us;
    public int social_media;
    public int phone_no;
    public int address;
}
