/*
 * Forwards strings from Java to Unity scripts through UnityPlayer.UnitySendMessage and logs each
 * call; the two-argument Call and SendMessage target the SDKInterface object.
 */
package com.lanbevex.sstx;

import com.unity3d.player.UnityPlayer;

public class U3DInterface 
{
	public static final String u3dObjName = "SDKInterface";
	public static final String callBackMethodName = "OnMessage";
	
	public static void Call(String objName, String methodName, String msg) 
	{
		CommonBaseActivity.Print("U3DInterface.Call: " + objName + ", " + methodName + ", " + msg);
		UnityPlayer.UnitySendMessage(objName, methodName, msg);
	}
	
	public static void Call(String methodName, String msg) 
	{
		CommonBaseActivity.Print("U3DInterface.Call: " + methodName + ", " + msg);
		UnityPlayer.UnitySendMessage(u3dObjName, methodName, msg);
	}
	
	/**
	 * 发送消息—UnitySendMessage调用默认u3dObjName(SDKInterface)和callBackMethodName(OnMessage)
	 * @param msgType 消息类型 (详见MessageType)
	 * @param msg 消息内容
	 */
	public static void SendMessage(MessageType msgType, String msg) 
	{
		CommonBaseActivity.Print("U3DInterface.SendMessage-----mstType: " + msgType.ordinal() + "; msg: " + msg);
		// Unity receives "ordinal;msg", e.g. "3;ok" for the fourth declared constant, so
		// reordering MessageType constants changes the codes it sees.
		UnityPlayer.UnitySendMessage(u3dObjName, callBackMethodName, String.valueOf(msgType.ordinal()) + ";" + msg);
	}
}
