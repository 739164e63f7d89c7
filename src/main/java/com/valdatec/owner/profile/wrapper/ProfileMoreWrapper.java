package com.valdatec.owner.profile.wrapper;

import com.valdatec.owner.profile.dto.ProfileMoreDto;

import java.io.Serializable;

/**
 * Outer object whose "dataset" field holds the ProfileMoreDto.
 */
public class ProfileMoreWrapper implements Serializable {
    public ProfileMoreDto dataset;
}
