package com.evlerel.homebuyvegetables.modle;

/**
 * One entry of the user center grid.
 */
public class UserCenterFunction {
	private String functionName;

	public UserCenterFunction(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}
}
