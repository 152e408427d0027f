// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechError.
package com.iflytek.cloud;

public class SpeechError {

	private String description;

	public SpeechError(String description) {
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return description;
	}
}
