/*
 * Featured ad records plus their total count and limit, both held as strings.
 */
package com.valdatec.main.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class FeaturedAdList implements Serializable {

    public ArrayList<FeaturedAdDto> record;
    public String totalCount;
    public String limit;


}
