package com.valdatec.owner.profile.wrapper;

import com.valdatec.owner.profile.dto.ProfileDto;

import java.io.Serializable;

/**
 * Outer object whose "data" field holds the ProfileDto.
 */
public class ProfileWrapper implements Serializable {
    public ProfileDto data;
}
