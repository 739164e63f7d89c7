/*
 * Wraps an AccountDto in its single data field, as Serializable.
 */
package com.valdatec.owner.account.wrapper;

import com.valdatec.owner.account.dto.AccountDto;

import java.io.Serializable;

public class AccountWrapper implements Serializable {

   public AccountDto data;
}
