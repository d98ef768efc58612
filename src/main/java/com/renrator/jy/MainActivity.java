/*
 * Connects the base activity's SDK hooks to ChannelSdk. Init shows the update dialog when
 * NeedUpdate() reports one, then initialises the channel and reports that init is done. Login,
 * extended login and user switch all go through ChannelLogin. Pay reports the outcome of
 * ChannelSdk.pay. Open centre, feedback and messages are passed on to the channel. Share builds an
 * Android chooser, and the channel name and analytics keys come from string resources.
 */
package com.renrator.jy;

import android.content.Intent;

import com.renrator.sg.SGSdkBaseActivity;

import org.json.JSONObject;

import channel.ChannelSdk;

public class MainActivity extends SGSdkBaseActivity
{
	@Override
	protected SdkConfig CreateSdkConfig()
	{
		SdkConfig config = new SdkConfig();
		config.useDefaultQuitMenu = true; //渠道没有自己的退出界面
		return config;
	}

	@Override
	protected boolean hasAutoLogin()
	{
		return false;
	}

	@Override
	protected void onSdkInit()
	{
		if(NeedUpdate())
		{
			showUpdataDialog();
		}
		// The channel is initialised before NotifyInitSuccess, so the game hears of init only once
		// the channel is ready.
		ChannelSdk.init(this);
		NotifyInitSuccess(false);
	}

	@Override
	protected void onSdkLogin()
	{
		ChannelLogin(TaskResultType.SUCCESS);
	}

	@Override
	protected void onSdkLoginEx(int loginType)
	{
		ChannelLogin(TaskResultType.SUCCESS);
	}

	@Override
	protected void onSdkSwitchUser()
	{
		ChannelLogin(TaskResultType.SWITCH);
	}

	/**
	 * The caller picks the success kind (SUCCESS or SWITCH). A refused channel login always
	 * reports CANCEL with no user info, whichever kind was asked for.
	 */
	private void ChannelLogin(TaskResultType result)
	{
		if(ChannelSdk.login())
		{
			NotifyLoginResult(result, new SGUserInfo(ChannelSdk.uid, ChannelSdk.nickName));
		}
		else
		{
			NotifyLoginResult(TaskResultType.CANCEL, null);
		}
	}

	@Override
	protected void onSdkLogout()
	{
		ChannelSdk.logout();
		NotifyLogoutSuccess();
	}

	@Override
	protected void onSdkPay(JSONObject jsonObj)
	{
		if(ChannelSdk.pay(jsonObj))
		{
			// On success the order JSON goes back to the game as its string; on failure the
			// payload is null.
			NotifyPayResult(TaskResultType.SUCCESS, jsonObj.toString());
		}
		else
		{
			NotifyPayResult(TaskResultType.FAIL, null);
		}
	}

	@Override
	protected void onSdkOpenCenter()
	{
		ChannelSdk.openCenter();
	}

	@Override
	protected void onSdkFeedBack()
	{
		ChannelSdk.feedBack();
	}

	@Override
	protected void onSdkMsg(String msg, JSONObject jsonObj)
	{
		ChannelSdk.msg(msg, jsonObj);
	}

	@Override
	protected void onThridShare(String userName, String title, String desc)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text joins the user name and description, e.g. "Ann: Level 30 reached".
		intent.putExtra(Intent.EXTRA_TEXT, userName + ": " + desc);
		startActivity(Intent.createChooser(intent, title));
	}

	@Override
	protected void onBackKeyPressed()
	{
	}

	@Override
	protected void onShowExitGame()
	{
	}

	@Override
	protected String onGetSdkChannel()
	{
		// In the test build these four resources read "local", "local-td-key", "local-reyun-key"
		// and "local-de-key".
		return getString(R.string.sdk_channel);
	}

	@Override
	protected String onGetTDKey()
	{
		return getString(R.string.td_key);
	}

	@Override
	protected String onGetReYunKey()
	{
		return getString(R.string.reyun_key);
	}

	@Override
	protected String onGetDEKey()
	{
		return getString(R.string.de_key);
	}
}
