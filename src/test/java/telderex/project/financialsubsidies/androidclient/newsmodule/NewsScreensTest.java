/*
 * Exercises the news screens against the test server. It covers choosing a category, paging the
 * news list by pulling up and refreshing it by pulling down, the HTML detail page and its sharing,
 * the video page's player controls and sharing, and collecting news as a logged-in user. openList
 * and clickFirstRow chain screens by building each next activity from the intent the previous one
 * recorded. drag fakes a vertical swipe, and popupItem looks a view up in the most recent popup
 * window. Share results are read from static lists on the SDK classes, so each check takes the
 * last entry.
 */
package telderex.project.financialsubsidies.androidclient.newsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import telderex.project.financialsubsidies.androidclient.AppTestCase;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.project.financialsubsidies.androidclient.R;
import telderex.project.financialsubsidies.androidclient.publicmodule.LoginActivity;
import telderex.project.financialsubsidies.clientsocket.ClientSocket;
import telderex.project.financialsubsidies.datadefines.NewsTypeInfo;
import telderex.project.financialsubsidies.netinteraction.NetRequest_CancelCollectNews;
import telderex.project.financialsubsidies.netinteraction.NetRequest_GetCollectNews;
import telderex.project.financialsubsidies.netinteraction.NetResponse_GetCollectNews;

public class NewsScreensTest extends AppTestCase {

	/**
	 * The down, move and up events all sit at x 50. Going from a larger y to a smaller one (300 to
	 * 200) pulls up at the list's end; going from smaller to larger (100 to 170) pulls down at its
	 * top.
	 */
	static void drag(View view, int fromY, int toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Opens category row `row` from the categories screen; returns its news list once page 1 is in. */
	private CommonNewsListActivity openList(int row) {
		NewsTypeActivity types = Robolectric.buildActivity(NewsTypeActivity.class).setup().get();
		ListView typeList = types.findViewById(R.id.newstype__listview);
		// Five category rows must be present before a row index can be clicked.
		waitFor(() -> typeList.getChildCount() == 5);
		typeList.getChildAt(row).findViewById(R.id.subview__listview_newstypelist__layout_typename).performClick();
		// The click's intent is consumed here to build the list screen, so no other started
		// activity may be pending on the categories screen.
		CommonNewsListActivity list = Robolectric.buildActivity(CommonNewsListActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
		ListView listView = list.findViewById(R.id.commonnewslist__listview);
		// Returns only once the first page's rows have been laid out.
		waitFor(() -> listView.getChildCount() > 0);
		return list;
	}

	private static Intent clickFirstRow(Activity list) {
		((ListView)list.findViewById(R.id.commonnewslist__listview)).getChildAt(0).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	private static View popupItem(int id) {
		// Only the latest popup the application shadow recorded is searched, so this must follow
		// the click that opened the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void categoryListPagesThenDetailShowsAndSharesToWeChat() {
		CommonNewsListActivity list = openList(2);
		assertEquals("惠农资讯", ((TextView)list.findViewById(R.id.commonnewslist__title)).getText().toString());
		ListView listView = list.findViewById(R.id.commonnewslist__listview);
		View pull = list.findViewById(R.id.commonnewslist__pulltorefreshview);
		View footer = (View)list.findViewById(R.id.pull_to_load_text).getParent();
		// The first page holds 10 items, and the footer is visible because more pages remain.
		assertEquals(10, listView.getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Selecting the last row and idling the looper scrolls the list to its end, so the upward
		// drag counts as a pull to load more.
		listView.setSelection(9);
		ShadowLooper.idleMainLooper();
		drag(pull, 300, 200);
		// Ten items plus a second page of four gives 14, which is the last page.
		waitFor(() -> listView.getCount() == 14);
		// page 2 of 2: the footer is gone, so pulling up loads nothing more
		assertEquals(View.GONE, footer.getVisibility());
		listView.setSelection(13);
		ShadowLooper.idleMainLooper();
		drag(pull, 300, 200);
		// After the drag, the footer text still shows its idle label, so no load was started.
		assertEquals("上拉加载更多", ((TextView)list.findViewById(R.id.pull_to_load_text)).getText().toString());
		listView.setSelection(0);
		ShadowLooper.idleMainLooper();
		// A downward drag at the top refreshes the list, which returns to the first page of 10.
		drag(pull, 100, 170);
		waitFor(() -> listView.getCount() == 10 && listView.getChildCount() > 0);

		Intent open = clickFirstRow(list);
		assertEquals(CommonNewsInfoActivity.class.getName(), open.getComponent().getClassName());
		// After the refresh, the first row is news 24.
		assertEquals(24, open.getLongExtra("id", 0));
		// a title colour with no red in it, such as the help pages' one
		open.putExtra(CommonNewsInfoActivity.STRING_INTENT_TITLECOLOR, 0xFF00838F);
		// The title colour extra is read from the intent when the screen is created, so it is
		// added to the intent before the activity is built.
		CommonNewsInfoActivity info = Robolectric.buildActivity(CommonNewsInfoActivity.class, open).setup().get();
		WebView web = info.findViewById(R.id.commonnewsinfo__webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>具体事项请咨询当地农牧部门或财政所。</p>"));
		// The page writes the colour's low 24 bits as lowercase hex: 0xFF00838F becomes #00838f,
		// with the alpha byte dropped.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("bgcolor=\"#00838f\""));
		assertEquals("冬储饲草料补贴开始登记", ((TextView)info.findViewById(R.id.commonnewsinfo__text_title)).getText().toString());

		info.findViewById(R.id.commonnewsinfo__button_share).performClick();
		popupItem(R.id.popupview__sharechoice__layout_wechat).performClick();
		SendMessageToWX.Req req = IWXAPI.sentReqs.get(IWXAPI.sentReqs.size() - 1);
		// The plain WeChat choice sends to a chat session; its description is the news title, and
		// its link is the server's content page for id 24.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("冬储饲草料补贴开始登记", req.message.description);
		assertEquals("http://203.0.113.10:6009/NewsContent.aspx?id=24", req.message.mediaObject.webpageUrl);
		info.findViewById(R.id.commonnewsinfo__button_share).performClick();
		popupItem(R.id.popupview__sharechoice__layout_wechat).performClick();
		// A second WeChat share of the same page is refused with a toast instead of a second
		// request.
		assertEquals("不能重复分享!", ShadowToast.getTextOfLatestToast());
		// Sina Weibo: its stand-in signs in at once, then the title and link are posted
		info.findViewById(R.id.commonnewsinfo__button_share).performClick();
		popupItem(R.id.popupview__sharechoice__layout_sinaweibo).performClick();
		// The posted status is the title followed directly by the link, with no separator between
		// them.
		assertTrue(StatusesAPI.postedStatuses.contains("冬储饲草料补贴开始登记http://203.0.113.10:6009/NewsContent.aspx?id=24"));
	}

	@Test
	public void laterEmptyCategoryReplyEmptiesTheList() {
		NewsTypeActivity types = Robolectric.buildActivity(NewsTypeActivity.class).setup().get();
		ListView typeList = types.findViewById(R.id.newstype__listview);
		waitFor(() -> typeList.getChildCount() == 5);
		// The adapter's add method is called by reflection with an empty array, as a later server
		// reply carrying no categories would be.
		ReflectionHelpers.callInstanceMethod(typeList.getAdapter(), "add",
				ReflectionHelpers.ClassParameter.from(NewsTypeInfo[].class, new NewsTypeInfo[0]));
		typeList.requestLayout();
		// requestLayout only marks the list as needing layout; layout runs the pass at once, so
		// the child count reflects the emptied adapter.
		typeList.layout(typeList.getLeft(), typeList.getTop(), typeList.getRight(), typeList.getBottom());
		// No rows remain, so an empty reply replaces the earlier rows instead of being appended to
		// them.
		assertEquals(0, typeList.getChildCount());
	}

	@Test
	public void videoNewsPlaysPausesSeeksAndShares() {
		// Row 4's category holds video news, so its first row starts the video activity for id 32.
		Intent open = clickFirstRow(openList(4));
		assertEquals(CommonNewsInfoVideoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(32, open.getLongExtra("id", 0));
		// the host's player: the served clip lasts a minute and shows a 320x240 picture
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/files/news.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 500));
		// A single-element array lets the create listener hand the player it sees back to the
		// test.
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			player[0] = mp;
			// The picture size is written into the shadow by reflection, so the activity gets a
			// nonzero video width and height.
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 240);
		});
		ActivityController<CommonNewsInfoVideoActivity> controller = Robolectric.buildActivity(CommonNewsInfoVideoActivity.class, open).setup();
		CommonNewsInfoVideoActivity video = controller.get();
		SurfaceView surface = video.findViewById(R.id.SurfaceView01);
		// The fake surface holder does not announce a surface by itself, so every registered
		// callback is called by hand. This is what lets the activity attach and prepare the
		// player.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// the clip buffers while the main thread goes on
		waitFor(() -> shadowOf(player[0]).getState() == ShadowMediaPlayer.State.PREPARING);
		waitFor(() -> player[0].isPlaying());
		// The description web view carries the hint asking the user to tap play.
		assertTrue(shadowOf((WebView)video.findViewById(R.id.commonnewsinfovideo__webview)).getLastLoadDataWithBaseURL().data.contains("请点击播放观看。"));

		// The play button toggles playback, so pressing it while playing pauses the player.
		video.findViewById(R.id.btn_play).performClick();
		assertFalse(player[0].isPlaying());
		SeekBar seekBar = video.findViewById(R.id.skbProgress);
		// A tap at half the bar's width is half of the 60000 ms clip, about 30000 ms. The check
		// allows 1200 ms either way for pixel rounding and for playback carrying on.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, 5, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, 5, 0));
		waitFor(() -> Math.abs(player[0].getCurrentPosition() - 30000) <= 1200);
		// A second press resumes playback.
		video.findViewById(R.id.btn_play).performClick();
		assertTrue(player[0].isPlaying());

		video.findViewById(R.id.commonnewsinfovideo__button_sharecollect).performClick();
		popupItem(R.id.popupview__collectshare__layout_share).performClick();
		// The friends choice sends to the timeline scene, using the news title as the message
		// title and the content page for id 32 as its link.
		popupItem(R.id.popupview__sharechoice__layout_wechatfriends).performClick();
		SendMessageToWX.Req req = IWXAPI.sentReqs.get(IWXAPI.sentReqs.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("视频：手机客户端使用演示", req.message.title);
		assertEquals("http://203.0.113.10:6009/NewsContent.aspx?id=32", req.message.mediaObject.webpageUrl);
		// a progress update still queued when the player is released
		controller.pause();
		// Completion is reported between pause and stop, and the looper is then drained so that
		// any queued update runs after the player is handled. The test passes if this teardown
		// order throws nothing.
		video.onCompletion(player[0]);
		controller.stop();
		ShadowLooper.idleMainLooper();
		controller.destroy();
	}

	/**
	 * Asks the server directly over ClientSocket for the test number's collected news and returns
	 * their ids in the server's order. This checks the stored state without going through any
	 * screen.
	 */
	private static long[] collectedIds() {
		NetRequest_GetCollectNews request = new NetRequest_GetCollectNews();
		request.setNumber("13800138000");
		NetResponse_GetCollectNews response = (NetResponse_GetCollectNews)ClientSocket.sendNetRequest(request);
		long[] ids = new long[response.getCollectCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = response.getCollectInfo(i).getId();
		}
		return ids;
	}

	@Test
	public void collectNeedsLoginThenListsAndCancels() {
		// The intent is built by hand with news id 31, so the list screens are skipped.
		Intent open = new Intent().putExtra("id", 31L);
		ActivityController<CommonNewsInfoVideoActivity> controller = Robolectric.buildActivity(CommonNewsInfoVideoActivity.class, open).setup();
		CommonNewsInfoVideoActivity video = controller.get();
		View button = video.findViewById(R.id.commonnewsinfovideo__button_sharecollect);
		button.performClick();
		popupItem(R.id.popupview__collectshare__layout_collect).performClick();
		// When the user is logged out, choosing collect opens the login screen instead of sending
		// a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

		FinancialSubsidiesApplication.getUserInfo().setUserName("13800138000");
		FinancialSubsidiesApplication.getUserInfo().setLogin(true);
		button.performClick();
		popupItem(R.id.popupview__collectshare__layout_collect).performClick();
		// The user name sets which account the collect request is sent for, and the login flag
		// lets the request go out.
		waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		button.performClick();
		popupItem(R.id.popupview__collectshare__layout_collect).performClick();
		// Collecting the same news a second time is refused by the server, and its reason appears
		// in the toast.
		waitFor(() -> "收藏失败！错误原因：已收藏".equals(ShadowToast.getTextOfLatestToast()));
		// Id 31 comes first, ahead of 30 and 12, which the account already held.
		assertEquals("[31, 30, 12]", Arrays.toString(collectedIds()));

		NetRequest_CancelCollectNews cancel = new NetRequest_CancelCollectNews();
		cancel.setNumber("13800138000");
		cancel.setId(31);
		// A response code of 1 marks a successful cancel, after which only 30 and 12 remain.
		assertEquals(1, ClientSocket.sendNetRequest(cancel).getResponseCode());
		assertEquals("[30, 12]", Arrays.toString(collectedIds()));
		// The full teardown releases the video screen's player before the next test runs.
		controller.pause().stop().destroy();
	}
}
