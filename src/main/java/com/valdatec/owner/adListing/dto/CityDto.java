/*
 * A city with its own id, its name and a state_id.
 */
package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

public class CityDto implements Serializable
{
    public String id;
    public String state_id;
    public String name;
}
