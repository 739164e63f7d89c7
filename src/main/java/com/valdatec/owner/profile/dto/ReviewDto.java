package com.valdatec.owner.profile.dto;

import java.io.Serializable;

/**
 * One review a member received: reviewer name and picture, rating "1".."5", comment and date.
 * oauth_uid is empty for a reviewer who signed up with email.
 */
public class ReviewDto implements Serializable {
    public String first_name;
    public String last_name;
    public String rating;
    public String comment;
    public String created;
    public String picture;
    public String oauth_uid;
}
