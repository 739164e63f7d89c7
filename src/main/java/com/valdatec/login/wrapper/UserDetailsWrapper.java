/*
 * Serializable holder whose single data field carries one UserDto.
 */
package com.valdatec.login.wrapper;

import com.valdatec.login.dto.UserDto;

import java.io.Serializable;

public class UserDetailsWrapper implements Serializable {
    public UserDto data;
}
