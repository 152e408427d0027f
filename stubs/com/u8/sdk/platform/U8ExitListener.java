// Stand-in for the U8 aggregator's com.u8.sdk.platform.U8ExitListener.
package com.u8.sdk.platform;

public interface U8ExitListener {

	void onGameExit();
}
