/*
 * Re-runs a silent login with the saved credentials unless manual login has been chosen.
 */
package com.zenvono.pay.activity;

class AutoLoginRetryTask implements Runnable {
	final AFLogin login;

	AutoLoginRetryTask(AFLogin login) {
		this.login = login;
	}

	@Override
	public void run() {
		if (!login.manualLogin) {
			login.loginSilently(login.accountName, login.password);
		}
	}

}
