/*
 * Operations a game-side SDK implements, from startup and login through payment to exit.
 */
package com.lanbevex.sstx;

public interface ISDK {

	public void Init();

	public void Login();

	public void Exit();

	public void Pay(String orderInfo);

	public void PopupDialog(String data);

	public void ShieldPush(String isPush);
}
