/*
 * Base activity that adds a collect/share popup menu and shares a title and link to a WeChat chat,
 * the WeChat timeline or Sina Weibo. A subclass calls initializeShare to register WeChat and build
 * the Weibo auth info, then initializePopup with an anchor view. After that,
 * onButtonClicked_ShareCollect opens the first menu. Each menu choice closes both popups and calls
 * a do… hook that subclasses override, from which they can call shareWeChat, shareWeChatFriends or
 * shareSinaWeibo. Weibo sharing reads a stored token through ShareData and runs SSO login first
 * when the token is missing or expired. Static fields hold the API handles and the last text sent
 * to each target, so a repeat is refused across instances.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.share.ShareData;
import telderex.selfmanageactivity.SelfManageActivity;

public class ShareSelfManageActivity extends SelfManageActivity
{
	/**
	 * Shared by all instances: registerToWX creates it once and leaves it null when creation or
	 * registration fails, which makes the WeChat share methods return silently.
	 */
	private static IWXAPI wxapi = null;
	/**
	 * Weibo app credentials for SsoHandler, built once by initializeShare with the first activity
	 * that calls it as context.
	 */
	private static AuthInfo weibo = null;
	/**
	 * Title plus link of the last successful send to each target, compared before sending so an
	 * identical repeat is refused; an empty value means nothing has been sent yet. Because they
	 * are static, the check spans activities in the same process.
	 */
	private static String lastSendInviteText_WeChat = "";
	private static String lastSendInviteText_WeChatFriends = "";
	private static String lastSendInviteText_SinaWeibo = "";
	
	/**
	 * Anchor view for both popups; its screen position places the collect/share menu.
	 */
	protected View popupParentView = null;
	protected PopupWindow popupwinCollectShare = null;
	protected View popupviewCollectShare = null;
	protected PopupWindow popupwinShareChoice = null;
	protected View popupviewShareChoice = null;
	
	protected LinearLayout layoutCollect = null;
	protected LinearLayout layoutShare = null;
	
	protected LinearLayout layoutShareWeChat = null;
	protected LinearLayout layoutShareWeChatFriends = null;
	protected LinearLayout layoutShareSinaWeibo = null;
	
	/**
	 * Pending Weibo text, kept because login may run between shareSinaWeibo and the actual post in
	 * inviteSinaWeiboSend.
	 */
	private String title_SinaWeibo = "";
	private String link_SinaWeibo = "";
	/**
	 * Set by inviteSinaWeiboLogin, then read and cleared by AuthDialogListener to decide whether
	 * to post once authorization succeeds.
	 */
	private boolean needSendInviteText_SinaWeibo = false;
	
	/**
	 * Non-null while a Weibo post is in flight; the request callbacks dismiss and clear it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Back closes whichever popup is open and consumes the key; any other key goes to the base
	 * class. Both popups must already exist, so initializePopup has to have succeeded before keys
	 * arrive.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && 
			(popupwinCollectShare.isShowing() || popupwinShareChoice.isShowing()) )
		{
			if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
			if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
			
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Call before any share: it registers WeChat (no-op if already done), builds the Weibo auth
	 * info on first use and clears any pending Weibo send flag.
	 */
	protected void initializeShare()
	{
		registerToWX();
		if (weibo == null)
		{
			weibo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", 
				"http://www.finance-portal.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}
		needSendInviteText_SinaWeibo = false;
	}

	/**
	 * Inflates both popups, sizes them at 100 dp and 260 dp wide with content height, and wires
	 * each option to its onClicked_ handler. It returns false at the first missing view and leaves
	 * the later fields null, so callers should not show popups after a false result.
	 */
	protected boolean initializePopup(View popupParentView)
	{
		this.popupParentView = popupParentView;
		if (this.popupParentView == null) return false;
		
		LayoutInflater inflater = LayoutInflater.from(this);

		popupviewCollectShare = inflater.inflate(R.layout.popupview__collectshare, null);
		if (popupviewCollectShare == null) return false;
		
		popupwinCollectShare = new PopupWindow(popupviewCollectShare, 
			dip2px(ShareSelfManageActivity.this, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (popupwinCollectShare == null) return false;
		
		popupwinCollectShare.setFocusable(true);// 设置PopupWindow可获得焦点
		// A background drawable is set so that touches outside the focusable popup dismiss it.
		popupwinCollectShare.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗体的背景
		
		layoutCollect = (LinearLayout) popupviewCollectShare.findViewById(R.id.popupview__collectshare__layout_collect);
		if (layoutCollect == null) return false;
		layoutCollect.setOnClickListener(new View.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				ShareSelfManageActivity.this.onClicked_Collect();
			}
		});
		
		layoutShare = (LinearLayout) popupviewCollectShare.findViewById(R.id.popupview__collectshare__layout_share);
		if (layoutShare == null) return false;
		layoutShare.setOnClickListener(new View.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				ShareSelfManageActivity.this.onClicked_Share();
			}
		});

		popupviewShareChoice = inflater.inflate(R.layout.popupview__sharechoice, null);
		if (popupviewShareChoice == null) return false;
		
		popupwinShareChoice = new PopupWindow(popupviewShareChoice, 
			dip2px(ShareSelfManageActivity.this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (popupwinShareChoice == null) return false;
		
		popupwinShareChoice.setFocusable(true);// 设置PopupWindow可获得焦点
		popupwinShareChoice.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗体的背景
		
		layoutShareWeChat = (LinearLayout) popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_wechat);
		if (layoutShareWeChat == null) return false;
		layoutShareWeChat.setOnClickListener(new View.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				ShareSelfManageActivity.this.onClicked_Share_WeChat();
			}
		});
		
		layoutShareWeChatFriends = (LinearLayout) popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_wechatfriends);
		if (layoutShareWeChatFriends == null) return false;
		layoutShareWeChatFriends.setOnClickListener(new View.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				ShareSelfManageActivity.this.onClicked_Share_WeChatFriends();
			}
		});
		
		layoutShareSinaWeibo = (LinearLayout) popupviewShareChoice.findViewById(R.id.popupview__sharechoice__layout_sinaweibo);
		if (layoutShareSinaWeibo == null) return false;
		layoutShareSinaWeibo.setOnClickListener(new View.OnClickListener()
		{
			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v)
			{
				ShareSelfManageActivity.this.onClicked_Share_SinaWeibo();
			}
		});
		
		return true;
	}

	/**
	 * Works as a toggle: if the share-choice popup is open, it is only closed. Otherwise the
	 * collect/share menu drops just below the anchor, 10 px from the right edge; an anchor at
	 * screen y 120 gives a y offset of 155.
	 */
	protected void onButtonClicked_ShareCollect()
	{
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		else
		{
			int[] location = {0, 0};
			popupParentView.getLocationOnScreen(location);
			popupwinCollectShare.showAtLocation(popupParentView, Gravity.TOP | Gravity.RIGHT, 
				10, location[1] + 35);
		}
	}
	
	protected void onClicked_Collect()
	{
		if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		
		doOnClicked_Collect();
	}
	
	/**
	 * Replaces the first menu with the share-choice popup, centred in the window.
	 */
	protected void onClicked_Share()
	{
		if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		
		int[] location = {0, 0};
		popupParentView.getLocationOnScreen(location);
		popupwinShareChoice.showAtLocation(popupParentView, Gravity.CENTER, 
			0, 0);
	}
	
	/**
	 * Each option closes both popups before running its hook, so the hook starts with no popup on
	 * screen.
	 */
	protected void onClicked_Share_WeChat()
	{
		if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		
		doOnClicked_Share_WeChat();
	}
	
	protected void onClicked_Share_WeChatFriends()
	{
		if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		
		doOnClicked_Share_WeChatFriends();
	}
	
	protected void onClicked_Share_SinaWeibo()
	{
		if (popupwinCollectShare.isShowing()) popupwinCollectShare.dismiss();
		if (popupwinShareChoice.isShowing()) popupwinShareChoice.dismiss();
		
		doOnClicked_Share_SinaWeibo();
	}
	
	/**
	 * Empty hooks for subclasses to override; by default picking an option does nothing after the
	 * popups close.
	 */
	protected void doOnClicked_Collect()
	{
		
	}
	
	protected void doOnClicked_Share_WeChat()
	{
		
	}
	
	protected void doOnClicked_Share_WeChatFriends()
	{
		
	}
	
	protected void doOnClicked_Share_SinaWeibo()
	{
		
	}
	
	/**
	 * Sends a web-page message to a WeChat chat, with the title as description and the share logo
	 * as thumbnail. Null inputs become empty strings and are trimmed. Nothing happens if both are
	 * empty or the WeChat API is unavailable.
	 */
	protected void shareWeChat(String title, String link)
	{
		if (wxapi == null) return ;
		
		title = title == null ? "" : title;
		title = title.trim();
		link = link == null ? "" : link;
		link = link.trim();
		if (title.equals("") && link.equals("")) return ;
			
		// Duplicate check on the concatenation: title "A" with link "b" gives "Ab", which matches
		// a previous send of the same pair. An empty last value skips the check.
		if (lastSendInviteText_WeChat != null && !lastSendInviteText_WeChat.equals(""))
		{
			String temp = new StringBuilder(title)
				.append(link)
				.toString();
			if (temp.equals(lastSendInviteText_WeChat))
			{
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return ;
			}
		}

		try
		{
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sharelogo);

			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = link;
			WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
			mediaMessage.title = "";
			mediaMessage.description = title;
			mediaMessage.thumbData = ShareData.getWeChatBitmapBytes(bmp, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Transaction id taken from the current time in milliseconds, so each request gets its
			// own id.
			req.transaction = new StringBuilder().append(System.currentTimeMillis()).toString();
			req.scene = SendMessageToWX.Req.WXSceneSession;	// 目标场景: 分享到会话(SendMessageToWX.Req.WXSceneSession) 分享到朋友圈(SendMessageToWX.Req.WXSceneTimeline)
			req.message = mediaMessage;;
			
			// The remembered text is updated only when sendReq reports success, so a failed send
			// can be retried with the same text.
			if (wxapi.sendReq(req))
			{
				lastSendInviteText_WeChat =new StringBuilder(title)
					.append(link)
					.toString();
				Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
			}
			else Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			// Any exception while decoding the logo or building and sending the request is
			// reported as a failed share.
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same flow as shareWeChat, but posts to the timeline scene, uses the title as both title and
	 * description, and keeps its own duplicate record.
	 */
	protected void shareWeChatFriends(String title, String link)
	{
		if (wxapi == null) return ;
		
		title = title == null ? "" : title;
		title = title.trim();
		link = link == null ? "" : link;
		link = link.trim();
		if (title.equals("") && link.equals("")) return ;
			
		if (lastSendInviteText_WeChatFriends != null && !lastSendInviteText_WeChatFriends.equals(""))
		{
			String temp = new StringBuilder(title)
				.append(link)
				.toString();
			if (temp.equals(lastSendInviteText_WeChatFriends))
			{
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return ;
			}
		}

		try
		{
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.sharelogo);

			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = link;
			WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
			mediaMessage.title = title;
			mediaMessage.description = title;
			mediaMessage.thumbData = ShareData.getWeChatBitmapBytes(bmp, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = new StringBuilder().append(System.currentTimeMillis()).toString();
			req.scene = SendMessageToWX.Req.WXSceneTimeline;	// 目标场景: 分享到会话(SendMessageToWX.Req.WXSceneSession) 分享到朋友圈(SendMessageToWX.Req.WXSceneTimeline)
			req.message = mediaMessage;
			
			if (wxapi.sendReq(req))
			{
				lastSendInviteText_WeChatFriends =new StringBuilder(title)
					.append(link)
					.toString();
				Toast.makeText(this, "分享成功!", Toast.LENGTH_SHORT).show();
			}
			else Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Weibo counterpart. After the same null, trim and duplicate checks it stores the text for the
	 * later post, then reads the saved token, expiry and uid. A missing value or an expired
	 * session clears the stored values and starts login with a send pending; a valid session posts
	 * at once.
	 */
	protected void shareSinaWeibo(String title, String link)
	{
		title = title == null ? "" : title;
		title = title.trim();
		link = link == null ? "" : link;
		link = link.trim();
		if (title.equals("") && link.equals("")) return ;
			
		if (lastSendInviteText_SinaWeibo != null && !lastSendInviteText_SinaWeibo.equals(""))
		{
			String temp = new StringBuilder(title)
				.append(link)
				.toString();
			if (temp.equals(lastSendInviteText_SinaWeibo))
			{
				Toast.makeText(this, "不能重复分享!", Toast.LENGTH_LONG).show();
				return ;
			}
		}

		title_SinaWeibo = title;
		link_SinaWeibo = link;
		
		String token = ShareData.getShareSinaWeiboToken(this);
		String expires_in = ShareData.getShareSinaWeiboExpiresIn(this);
		String uid = ShareData.getShareSinaWeiboUid(this);

		token = token == null ? "" : token;
		expires_in = expires_in == null ? "" : expires_in;
		uid = uid == null ? "" : uid;

		if (token.equals("") || expires_in.equals("") || uid.equals(""))
		{
			inviteSinaWeiboLogin(true);
		}
		else
		{
			Oauth2AccessToken myToken = new Oauth2AccessToken();
			myToken.setToken(token);
			// Expiry is stored as the decimal string written by AuthDialogListener; a non-numeric
			// value would throw NumberFormatException here.
			myToken.setExpiresTime(Long.parseLong(expires_in));
			myToken.setUid(uid);
			if (!myToken.isSessionValid())
			{
				ShareData.setShareSinaWeiboToken(this, "");
				ShareData.setShareSinaWeiboExpiresIn(this, "");
				ShareData.setShareSinaWeiboUid(this, "");
				
				inviteSinaWeiboLogin(true);
			}
			else
			{
				inviteSinaWeiboSend();
			}
		}
	}
	
	/**
	 * Creates and registers the WeChat API once per process. Any failure leaves wxapi null, so a
	 * later call tries again.
	 */
	public void registerToWX()
	{
		if (wxapi == null)
		{
			try
			{
				wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
				if (wxapi != null)
				{
					if (!wxapi.registerApp("YOUR_WECHAT_APP_ID")) wxapi = null;
				}
			}
			catch (Exception e)
			{
				wxapi = null;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Receives the Weibo SSO result. Every outcome clears the pending-send flag. Only a parsed,
	 * valid token is saved through ShareData and may trigger the post; a failure, a cancel or an
	 * exception wipes the stored credentials.
	 */
	class AuthDialogListener implements WeiboAuthListener
	{
		
		@Override
		public void onComplete(Bundle values)
		{
			// A null result is handled the same way as an invalid session.
			Oauth2AccessToken myToken = Oauth2AccessToken.parseAccessToken(values);
			if (myToken == null) 
			{
				needSendInviteText_SinaWeibo = false;
				
				ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this, "");
				ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this, "");
				ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this, "");
				
				Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();
				return ;
			}
			else if (myToken.isSessionValid())
			{
				// The flag is read before it is cleared, so a login triggers at most one post.
				boolean needSend = needSendInviteText_SinaWeibo;
				needSendInviteText_SinaWeibo = false;
				
				String token = myToken.getToken();
				// Expiry is saved as a decimal string so that shareSinaWeibo and
				// inviteSinaWeiboSend can parse it back with Long.parseLong.
				String expires_in = (new Long(myToken.getExpiresTime())).toString();
				String uid = myToken.getUid();
				
				Toast.makeText(getApplicationContext(), "授权成功!", Toast.LENGTH_SHORT).show();

				ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this, token);
				ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this, expires_in);
				ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this, uid);
				
				if (needSend) inviteSinaWeiboSend();
			}
			else
			{
				needSendInviteText_SinaWeibo = false;
				
				ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this, "");
				ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this, "");
				ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this, "");
				
				Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel()
		{
			needSendInviteText_SinaWeibo = false;
			ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this, "");
			ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this, "");
			ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this, "");
			
			Toast.makeText(getApplicationContext(), "授权取消!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			needSendInviteText_SinaWeibo = false;
			
			ShareData.setShareSinaWeiboToken(ShareSelfManageActivity.this, "");
			ShareData.setShareSinaWeiboExpiresIn(ShareSelfManageActivity.this, "");
			ShareData.setShareSinaWeiboUid(ShareSelfManageActivity.this, "");
			
			Toast.makeText(getApplicationContext(), "授权失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Records whether to post after login, then starts SSO with a fresh listener. It returns true
	 * whatever happens; the outcome arrives later in AuthDialogListener.
	 */
	private boolean inviteSinaWeiboLogin(boolean needSend)
	{
		needSendInviteText_SinaWeibo = needSend;
		
		SsoHandler mSsoHandler = new SsoHandler(this, weibo);
		mSsoHandler.authorize(new AuthDialogListener());
		return true;
	}

	/**
	 * Rebuilds the token from ShareData, so it must run only after valid credentials are saved. It
	 * posts title plus link as one status, with empty strings for the other two arguments.
	 */
	private void inviteSinaWeiboSend()
	{
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setToken(ShareData.getShareSinaWeiboToken(this));
		accessToken.setExpiresTime(Long.parseLong(ShareData.getShareSinaWeiboExpiresIn(this)));
		accessToken.setUid(ShareData.getShareSinaWeiboUid(this));

		StatusesAPI statusesAPI = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);

		// The progress dialog is created and shown only when none is open, so a second post
		// started during a running one shows no new dialog.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);

			mProgressDialog.setCancelable(true);
			mProgressDialog.setTitle("请稍候");
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);
			mProgressDialog.setMessage("分享提交中...");
			mProgressDialog.show();
		}

		statusesAPI.update(new StringBuilder(title_SinaWeibo).append(link_SinaWeibo).toString(), "", "", 
			new RequestListener()
			{
				@Override
				public void onComplete(String response)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					// The text is remembered only after the server reports success, using the
					// title and link fields as they are at this moment.
					lastSendInviteText_SinaWeibo =new StringBuilder(title_SinaWeibo)
						.append(link_SinaWeibo)
						.toString();
					Toast.makeText(ShareSelfManageActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onWeiboException(WeiboException e)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					Toast.makeText(ShareSelfManageActivity.this, "分享失败!", Toast.LENGTH_LONG).show();
				}
			});
	}
	
	/**
	 * Rounds to the nearest pixel: 100 dp at density 2.0 gives 100*2+0.5=200.5, truncated to 200;
	 * at density 1.5 it gives 150.
	 */
	public static int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Inverse of dip2px: 300 px at density 1.5 gives 300/1.5+0.5=200.5, truncated to 200.
	 */
	public static int px2dip(Context context, float pxValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue / scale + 0.5f); 
	}
	
}
