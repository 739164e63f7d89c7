/*
 * Holds one label/value choice with a selected flag, and toString prints all three fields, quoting
 * the two strings, for logging.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;

public class CompoundGroupDto implements Serializable{


    public String label, value;
    public boolean selected;


    @Override
    public String toString() {
        return "CompoundGroupDto{" +
                "label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", selected=" + selected +
                '}';
    }
}
