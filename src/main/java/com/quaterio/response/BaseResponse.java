/*
 * Base for the reply classes: a result code of 0 for success, 1 for failure and -1 for a lost
 * session, plus a message that starts as a default text. fail, ok, sessionLoss and setMsg return
 * this, so calls chain. The required* checks also chain and share the parameterOk flag: the first
 * failing check clears it and sets the failure code and message, and each later check is skipped.
 * The message reported is therefore the one from the first bad parameter.
 */
package com.quaterio.response;

import cn.telderex.StringUtil;

import java.io.Serializable;

public class BaseResponse implements Serializable
{
	private static final long serialVersionUID=1L;

	/**
	 * Starts at OK (0), so a new response reports success until fail or another status call
	 * changes it.
	 */
	protected int resultCode=0;
	protected String msg="成功";

	public static final int FAIL=1;
	public static final int OK=0;

	public static final int SESSION_LOSS=-1;


	public int getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(int resultCode)
	{
		this.resultCode=resultCode;
	}

	/**
	 * Keeps the current msg, so unless setMsg is called the default text goes out with a failure
	 * code.
	 */
	public BaseResponse fail()
	{
		this.resultCode=FAIL;
		return this;
	}

	public BaseResponse fail(String msg)
	{
		this.resultCode=FAIL;
		this.msg=msg;
		return this;
	}

	public BaseResponse ok()
	{
		this.resultCode=OK;
		return this;
	}

	/**
	 * Only code 0 counts as ok; subclass codes such as 2 read as not ok.
	 */
	public boolean isOk()
	{
		return resultCode == BaseResponse.OK;
	}

	public BaseResponse sessionLoss()
	{
		this.resultCode=SESSION_LOSS;
		return this;
	}

	public BaseResponse setMsg(String msg)
	{
		this.msg=msg;
		return this;
	}

	/**
	 * @return the msg
	 */
	public String getMsg()
	{
		return msg;
	}

	@Override
	public String toString()
	{
		return "BaseResponse [resultCode=" + resultCode + ", msg=" + msg + "]";
	}

	/**
	 * Cleared by the first failing required* check and never set back by those checks; only
	 * setParameterOk restores it.
	 */
	private boolean parameterOk=true;

	public boolean isParameterOk() {
		return parameterOk;
	}
	
	public void setParameterOk(boolean parameterOk) {
		this.parameterOk = parameterOk;
	}

	/**
	 * Example: requiredInt("12", a).requiredInt("x", b).requiredInt("", c) leaves code 1 and
	 * message b, because c's check is skipped once the flag is false. A value outside int range,
	 * such as 3000000000, also fails because parseInt throws.
	 */
	public BaseResponse requiredInt(String parameter,String errorMsg){
		if (this.isParameterOk()) {
			if(StringUtil.isBlank(parameter)){
				this.setParameterOk(false);
				this.fail(errorMsg);
			}else{
				try {
					Integer.parseInt(parameter);
				} catch (NumberFormatException e) {
					this.setParameterOk(false);
					this.fail(errorMsg);
				}
			}
		}
		
		return this;
	}

	/**
	 * The comparison ignores case, so "TRUE" passes; the NumberFormatException is thrown only to
	 * reach the shared catch branch.
	 */
	public BaseResponse requiredBoolean(String parameter,String errorMsg){
		if (this.isParameterOk()) {
			if(StringUtil.isBlank(parameter)){
				this.setParameterOk(false);
				this.fail(errorMsg);
			}else{
				try {
					// parseBoolean reads any other text as false, so only true and false pass.
					if (!"true".equalsIgnoreCase(parameter) && !"false".equalsIgnoreCase(parameter)) {
						throw new NumberFormatException(parameter);
					}
				} catch (NumberFormatException e) {
					this.setParameterOk(false);
					this.fail(errorMsg);
				}
			}
		}
		
		return this;
	}
	
	public BaseResponse requiredLong(String parameter,String errorMsg){
		if (this.isParameterOk()) {
			if(StringUtil.isBlank(parameter)){
				this.setParameterOk(false);
				this.fail(errorMsg);
			}else{
				try {
					Long.parseLong(parameter);
				} catch (NumberFormatException e) {
					this.setParameterOk(false);
					this.fail(errorMsg);
				}
			}
		}
		
		return this;
	}
	
	/**
	 * parseFloat also accepts forms such as "1e3", "NaN", "Infinity" and surrounding whitespace,
	 * so these pass.
	 */
	public BaseResponse requiredFloat(String parameter,String errorMsg){
		if (this.isParameterOk()) {
			if(StringUtil.isBlank(parameter)){
				this.setParameterOk(false);
				this.fail(errorMsg);
			}else{
				try {
					Float.parseFloat(parameter);
				} catch (NumberFormatException e) {
					this.setParameterOk(false);
					this.fail(errorMsg);
				}
			}
		}
		
		return this;
	}
	
	/**
	 * Only blankness is checked, as StringUtil.isBlank defines it; any non-blank text passes.
	 */
	public BaseResponse requiredString(String parameter,String errorMsg){
		if (this.isParameterOk()) {
			if(StringUtil.isBlank(parameter)){
				this.setParameterOk(false);
				this.fail(errorMsg);
			}
		}
		
		return this;
	}
	
	
}
