/*
 * Shared constants: regular expressions for mainland phone numbers, email addresses, ID numbers
 * and six-digit codes, plus the user-facing message texts.
 */
package cn.telderex;

public class AppConstant {
	public final static String COMPANY_NAME="示例公司";
	/**
	 * Anchored at both ends, so the whole input must be 11 digits: a 13, 14, 15, 17 or 18 prefix
	 * followed by eight digits.
	 */
	public static final String REG_PHONE_CHINA="^((13[0-9])|(15[0-9])|(17[0-9])|(14[0-9])|(18[0-9]))\\d{8}$";
	public static final String REG_EMAIL="\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	//身份证正则表达式
	public final static String CERTIFICATE = "([0-9]{17}([0-9]|X))|([0-9]{15})";
	
	public final static String NOT_LOGIN_MESSAGE="您还未登录，请先登录";
	
	public final static String PHONE_EMPTY_MESSAG="手机号码不能为空";
	
	public final static String PHONE_FORMAT_ERROR_MESSAG="手机号码格式不正确,请输入正确号码";
	
	public final static String PHONE_REFEREE_FORMAT_ERROR_MESSAG="经济人号码手机号码格式不正确,请输入正确号码";
	
	public final static String CODE="验证码";
	
	public final static String PASSWORD_EMPTY_MESSAGE="密码不能为空";
	
	public final static String PASSWORD_LENGTH_MESSAGE="密码长度不能小于6";
	
	public final static String PASSWORD_NOT_SAME_MESSAGE="密码输入不一致";
	
	public final static String CODE_ERROR_MESSAGE="验证码错误";
	
	/**
	 * Lookarounds forbid a digit on either side, so find() picks 123456 out of "code:123456." but
	 * matches nothing inside a run of seven digits.
	 */
	public final static String PATTERN_CODER = "(?<!\\d)\\d{6}(?!\\d)";  //6位数
		
}
