package com.valdatec.owner.review.wrapper;

import com.valdatec.owner.profile.dto.ReviewDto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Outer object whose "data" field holds the reviews a member received.
 */
public class ReviewWrapper implements Serializable {
    public ArrayList<ReviewDto> data;
}
