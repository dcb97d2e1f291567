package com.quaterio.response;

/**
 * Answer to registering or changing a user: the user, as LoginResponse carries it.
 */
public class RegisteUserResponse extends LoginResponse {
	private static final long serialVersionUID = 1L;
}
