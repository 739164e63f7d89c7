/*
 * A state with its id, country_id, name and shortName.
 */
package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

public class StateDto implements Serializable
{
    public String id;
    public String country_id;
    public String name;
    public String shortName;
}
