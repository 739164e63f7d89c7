/*
 * Serializable holder pairing a member id with its list of AdListDto records.
 */
package com.valdatec.owner.adListing.wrapper;

import com.valdatec.owner.adListing.dto.AdListDto;

import java.io.Serializable;
import java.util.ArrayList;

public class AdListData implements Serializable {
    public String member_id;
    public ArrayList<AdListDto> recordSet;
}
