/*
 * A serializable pair of child and parent category strings.
 */
package com.valdatec.owner.adListing.dto;

import java.io.Serializable;

public class AdCategoryDto implements Serializable {
    public String child;
    public String parent;
}
