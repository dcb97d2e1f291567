/*
 * Parses the text returned by an Alipay payment call into its resultStatus and result parts, and
 * ignores memo.
 */
package com.quaterio.shop.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result text of PayTask.pay: resultStatus={9000};memo={...};result={...}. A part that is
 * missing reads as null.
 */
public class PayResult {
	/**
	 * Each match is key={value}, where the value runs lazily up to the first closing brace
	 * followed by another known key or the end of the text, so braces inside a value survive;
	 * DOTALL lets values span lines.
	 */
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		// For example resultStatus={9000};memo={};result={ok} gives resultStatus 9000 and result
		// ok; a key that appears twice keeps its last value.
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
