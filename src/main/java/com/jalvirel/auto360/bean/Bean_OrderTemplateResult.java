/*
 * Wraps a single result string, stored in a field named Result and read or written through
 * getResult and setResult.
 */
package com.jalvirel.auto360.bean;

public class Bean_OrderTemplateResult {
	private String Result;

	public Bean_OrderTemplateResult() {
		super();
	}

	public Bean_OrderTemplateResult(String result) {
		super();
		Result = result;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}
}
