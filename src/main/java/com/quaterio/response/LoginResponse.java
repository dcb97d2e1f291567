/*
 * Reply to a login attempt carrying the User; notExist sets result code 2, which isOk reads as a
 * failure.
 */
package com.quaterio.response;

import com.quaterio.model.User;

public class LoginResponse extends BaseResponse
{

	public static final int NOT_EXIST = 2;

	private User user;

	private String userName;

	public LoginResponse()
	{
		super();
	}

	/**
	 * Stores the given user, while the result code and message keep the base defaults of success.
	 */
	public LoginResponse(User user)
	{
		super();
		this.user = user;
	}

	public LoginResponse notExist() {
		this.resultCode = NOT_EXIST;
		return this;
	}

	@Override
	public String toString()
	{
		return "LoginResponse [userName=" + userName + ", shopList=" + user + "]";
	}

	/**
	 * @return the user
	 */
	public User getUser()
	{
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user)
	{
		this.user = user;
	}

}
