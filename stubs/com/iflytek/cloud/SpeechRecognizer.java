// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer: there is no recording device here, so listening ends in onError.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		listener.onError(new SpeechError("没有录音设备 (no recording device)"));
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
