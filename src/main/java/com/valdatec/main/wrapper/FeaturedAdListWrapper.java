/*
 * Holds a FeaturedAdList dataset together with message and error strings.
 */
package com.valdatec.main.wrapper;

import com.valdatec.main.dto.FeaturedAdList;

import java.io.Serializable;

public class FeaturedAdListWrapper implements Serializable {

    public FeaturedAdList dataset;
    public String message;
    public String error;
}
