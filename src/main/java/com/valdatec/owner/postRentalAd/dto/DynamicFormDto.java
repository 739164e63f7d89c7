/*
 * Describes one form field as strings, with an optional list of label/value choices. toString
 * joins every field, and the choices print through each element's own toString, or as "null" when
 * the list is unset.
 */
package com.valdatec.owner.postRentalAd.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicFormDto implements Serializable{


    public String type, label, className, name, subtype, value;

    public ArrayList<CompoundGroupDto> values;


    @Override
    public String toString() {
        return "DynamicFormDto{" +
                "type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", className='" + className + '\'' +
                ", name='" + name + '\'' +
                ", subtype='" + subtype + '\'' +
                ", value='" + value + '\'' +
                ", values=" + values +
                '}';
    }
}
