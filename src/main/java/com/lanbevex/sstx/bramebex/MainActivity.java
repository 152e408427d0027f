/*
 * Bridges the Unity game to the U8 platform SDK. The game calls the overridden CommonBaseActivity
 * methods (Login, Pay, CreateRole, Exit and so on), and each posts its SDK call to the UI thread.
 * The listener registered in onCreate turns SDK results back into Unity messages through
 * U3DInterface. Role and server details are read from fields inherited from the base class, so
 * those fields must hold parseable values before submitExtraData or Pay runs. Lifecycle callbacks
 * other than onCreate and onConfigurationChanged are relayed to U8SDK ahead of any superclass
 * call.
 */
package com.lanbevex.sstx.bramebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.sstx.CommonBaseActivity;
import com.lanbevex.sstx.MessageType;
import com.lanbevex.sstx.U3DInterface;

public class MainActivity extends CommonBaseActivity {
	 /**
     * 提交游戏角色信息
     * @param roleType 角色数据类型
     */
    private void submitExtraData(int roleType) {
    	// Builds a snapshot of the current role from the inherited fields. balance, roleCTime and
    	// zoneId are strings parsed here, so a non-numeric value throws NumberFormatException
    	// before anything reaches the SDK.
    	UserExtraData data = new UserExtraData();
    	data.setDataType(roleType);

    	data.setMoneyNum(Integer.parseInt(balance));
    	data.setRoleCreateTime(Long.parseLong(roleCTime));

    	data.setRoleID(roleId);
    	data.setRoleName(roleName);
    	data.setRoleLevel(roleLevel);
    	// Level-up time is the current time in whole seconds, for example 1700000000123 ms becomes
    	// 1700000000.
    	data.setRoleLevelUpTime(System.currentTimeMillis()/1000);
    	
    	data.setServerID(Integer.parseInt(zoneId));
    	data.setServerName(zoneName);
    	
    	U8Platform.getInstance().submitExtraData(data);
	}

	@Override
	public void CreateRole(String roleInfo) {
		super.CreateRole(roleInfo);
		// Calls from the game are posted to the UI thread so that the SDK runs there; the other
		// overrides below use the same pattern.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitExtraData(2);
			}
		});
	}

	@Override
	public void Exit() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game's own confirmation dialog is shown only from onGameExit. The dialog is
				// cancelable, and the positive button's empty handler just dismisses it, so the
				// game keeps running.
				U8Platform.getInstance().exitSDK(new U8ExitListener() {
					
					@Override
					public void onGameExit() {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("退出确认");
						builder.setMessage("主公，现在还早，要不要再玩一会？");
						builder.setCancelable(true);
						builder.setPositiveButton("好吧",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										
									}
								});
						
						builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Leaving submits the role snapshot with type 4, then finishes the
								// activity and ends the process.
								submitExtraData(4);
								finish();
								System.exit(0);
							}
						});
						builder.show();
					}
				});
				
			}
		});
	}

	@Override
	public void Init() {
		super.Init();
		Print("init");
		// Init asks the Unity side to run CheckLoginOut with "true".
		U3DInterface.Call("CheckLoginOut", "true");
	}

	@Override
	public void Login() {
		super.Login();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				U8Platform.getInstance().login(MainActivity.this);
			}
		});
	}

	@Override
	public void LoginOut() {
		super.LoginOut();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				U8Platform.getInstance().logout();
			}
		});
	}

	@Override
	public void Pay(final String payInfo) {
		super.Pay(payInfo);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// payInfo: 价格 描述 订单号|...，以空格分隔
				String[] info = payInfo.split(" ");
				String price = info[0];
				String description = info [1];
				
				String[] orderParts = info[2].split("\\|");
				
				// Only the part before the first '|' is kept, and a fixed suffix is appended. For
				// example, "6 60 A1|x" gives price 6, description "60", extension "A1|560001" and
				// product id "1".
				String orderID =  orderParts[0]+"|"+"560001";
			
				PayParams params = new PayParams();
				params.setBuyNum(1);
				// Coin count and role level are also parsed from inherited string fields, so they
				// must be numeric.
				params.setCoinNum(Integer.parseInt(balance));
				params.setExtension(orderID);
				params.setPrice(Integer.parseInt(price));
				params.setProductId(getprudceid(Integer.parseInt(price)));//计费点 Id
				params.setProductName("元宝");
				params.setProductDesc(description + "元宝");
				params.setRoleId(roleId);
				params.setRoleLevel(Integer.parseInt(roleLevel));
				params.setRoleName(roleName);
				params.setServerId(zoneId);
				params.setServerName(zoneName);
				params.setVip(vip);

				params.setPayNotifyUrl("http://paycenter.example/hhsy/api/pay_callback.php?r=maowanand");


				 U8Platform.getInstance().pay(MainActivity.this, params);
				 
			}
		});
	}

	@Override
	public void UpdateLevel(int level) {
		super.UpdateLevel(level);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A level update resubmits the full role snapshot with data type 4. The level
				// argument itself is not used here.
				submitExtraData(4);
				
			}
		});
	}

	@Override
	public void UpdatePlayerInfo(String info) {
		super.UpdatePlayerInfo(info);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A player-info update resubmits the full role snapshot with data type 3.
				submitExtraData(3);
				
			}
		});
	}
	
	/**
	 * 根据价格获取计费点Id
	 * @param price 道具实际价格
	 * @return 返回计费点id，若找不到计费点，则计费点id默认为1。
	 */
	public String getprudceid(int price) {
		// Maps each listed price to product ids 1 to 10 in ascending order. Any other price,
		// including 0 or a negative, falls to the default and gets the same id as price 6; for
		// example, 7 returns "1".
		switch (price) {
		case 6:
			return "1";
		case 50:
			return "2";
		case 100:
			return "3";
		case 200:
			return "4";
		case 500:
			return "5";
		case 1000:
			return "6";
		case 2000:
			return "7";
		case 3000:
			return "8";
		case 5000:
			return "9";
		case 10000:
			return "10";
		default:
			return "1";  //如未找到付费点，默认支付最低价格
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK sees the result first, then the base activity.
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
   
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the single listener through which the SDK reports init, login, logout, pay and
		// account-switch results.
		U8Platform.getInstance().init(MainActivity.this, new U8InitListener() {
	
			@Override
			public void onInitResult(int code, String msg) {
				Print("U8SDK : init result.code:"+code+";msg:"+msg);
				switch (code) {
				case 1:
					Print("初始化成功");
					break;
				case 2:
					Print("初始化失败");
					break;
				default:
					break;
				}
			}
	
			@Override
			public void onLoginResult(int code, UToken token) {
				switch (code) {
				// Only a successful login reads token. It reaches Unity as a query-style string
				// such as r=maowanand&uid=42&token=abc.
				case 4:
					Print("登陆成功");
					String userInfo = "r=maowanand&uid=" + token.getUserID() + "&token=" + token.getToken();
					Print("lylx   : 登录发送的Userinfo=="+userInfo);
					U3DInterface.SendMessage(MessageType.ON_LOGIN, userInfo);
					break;
				case 5:
					Print("登陆失败");
					break;
				default:
					break;
				}
			}
	
			@Override
			public void onLogout() {
				// Logout is relayed on the UI thread, whereas onSwitchAccount below sends the same
				// ON_LOGOUT message from whichever thread invokes it.
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Print("logout success");
						U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
						
					}
				});
			}

			@Override
			public void onPayResult(int code, String msg) {
				// Pay results are only logged; nothing is sent back to Unity.
				Print("U8SDK  :pay result. code:"+code+";msg:"+msg);
				switch (code) {
				case 10:
					Print("初始化成功");
					break;
				case 11:
					Print("初始化失败");
					break;
				case 33:
					Print("初始化取消");
					break;
				case 34:
					Print("初始化未知错误");
					break;
				default:
					break;
				}
			}

			@Override
			public void onSwitchAccount(UToken u8Token) {
				//切换账号时通知游戏登出
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
			}
		});
	}

	@Override
	public void onDestroy() {
		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		U8SDK.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the SDK; the base activity is not called.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

	@Override
	public void onRestart() {
		U8SDK.getInstance().onRestart();
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		U8SDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		U8SDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		U8SDK.getInstance().onStop();
		super.onStop();
	}
}
