// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult: the JSON text of one dictation result.
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
