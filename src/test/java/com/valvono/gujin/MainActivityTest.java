/*
 * Drives MainActivity under Robolectric through its tabs, side menu, login and membership answers,
 * menu entries, exit confirmation and a server check against a local HTTP server. Every test
 * starts the activity through start(), which sets the telephony subscriber id before setup.
 * Answers that arrive from background threads are waited for with Await.until rather than asserted
 * at once.
 */
package com.valvono.gujin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cmsc.cmmusic.common.StandIn;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvono.gujin.view.ProtocalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Resets StandIn after every test, because tests such as the member-level one set values on it
	 * through static calls that would otherwise carry into the next test.
	 */
	@After
	public void tearDown() {
		StandIn.reset();
	}

	/**
	 * The subscriber id has to be set before setup(), because the tests show that startup behaves
	 * differently with and without it. Null means no id and leads to the failed-login dialog.
	 */
	private MainActivity start(String imsi) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draining the main looper runs what startup posted, so the first dialogs and texts are in
		// place before a test looks at them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ShadowAlertDialog latestDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * A picked tab has a bold typeface and text size 20. An unpicked one has a null or non-bold
	 * typeface and size 18.
	 */
	private static void assertTab(TextView tab, boolean picked) {
		assertEquals(picked, tab.getTypeface() != null && tab.getTypeface().getStyle() == Typeface.BOLD);
		assertEquals(picked ? 20f : 18f, tab.getTextSize(), 0.01f);
	}

	/**
	 * Pages 0, 1 and 2 map to btnMy, btnMusic and btnState. Exactly the tab that matches the
	 * pager's page must look picked.
	 */
	private static void assertPage(MainActivity a, int page) {
		assertEquals(page, a.viewPager.getCurrentItem());
		assertTab(a.btnMy, page == 0);
		assertTab(a.btnMusic, page == 1);
		assertTab(a.btnState, page == 2);
	}

	/**
	 * Covers both routes, a tab click and a direct setCurrentItem, since each must leave the same
	 * tab styling.
	 */
	@Test
	public void startsOnMyPageAndTabsAndSwipesPickPages() {
		MainActivity a = start(null);
		assertPage(a, 0);
		a.findViewById(R.id.btnState).performClick();
		assertPage(a, 2);
		a.findViewById(R.id.btnMusic).performClick();
		assertPage(a, 1);
		a.findViewById(R.id.btnMy).performClick();
		assertPage(a, 0);
		a.viewPager.setCurrentItem(2);
		assertPage(a, 2);
		a.viewPager.setCurrentItem(1);
		assertPage(a, 1);
	}

	@Test
	public void settingOpensAndClosesTheSideMenu() {
		MainActivity a = start(null);
		View menu = a.menu.getMenu();
		// The content is the view pager's grandparent. When the menu opens, the content shifts by
		// the menu width less a third of the display width. Example: a 480 px menu on a 480 px
		// display gives 480 - 160 = 320.
		View content = (View) a.findViewById(R.id.viewpager).getParent().getParent();
		assertFalse(menu.isShown());
		a.findViewById(R.id.btnSetting).performClick();
		assertTrue(menu.isShown());
		assertEquals(a.menu.getWidth() - a.getWindowManager().getDefaultDisplay().getWidth() / 3,
				content.getTranslationX(), 0.5f);
		a.findViewById(R.id.btnSetting).performClick();
		assertFalse(menu.isShown());
		assertEquals(0f, content.getTranslationX(), 0f);
	}

	/**
	 * With no subscriber id, the login step fails and reports this in an alert dialog.
	 */
	@Test
	public void withoutAnImsiTheSmsLoginAnswersInADialog() {
		start(null);
		assertEquals("登陆", latestDialog().getTitle());
		assertEquals("无法连接登录服务，登录失败", latestDialog().getMessage());
	}

	@Test
	public void aMobileImsiSetsUpTheSdkAndShowsTheMemberLevel() throws Exception {
		// The level is set before start(), so the value is already there when the menu text is
		// filled in during startup.
		StandIn.setMemLevel("2");
		final MainActivity a = start("460001234567890");
		final TextView tvVip = (TextView) a.menu.getMenu().findViewById(R.id.tvVip);
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return tvVip.getText().toString().equals("高级会员");
			}
		}));
		// A mobile id leaves no failure dialog behind.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Initialisation finishes off the test thread, so its check is polled until it reports "0"
		// before the VIP tap.
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return InitCmmInterface.initCheck(a).equals("0");
			}
		}));
		// At level 2, the VIP tap only toasts that membership is already open.
		tvVip.performClick();
		assertEquals("已经开通高级会员", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Without an id, tapping VIP attempts an order. The refusal arrives asynchronously as a
	 * dialog, and userLevel stays "0".
	 */
	@Test
	public void vipWithoutMembershipShowsTheUnpaidOrder() throws Exception {
		MainActivity a = start(null);
		a.menu.getMenu().findViewById(R.id.tvVip).performClick();
		assertTrue(Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return "开通会员".equals(latestDialog().getTitle());
			}
		}));
		assertEquals("计费服务不可用，订购未成功", latestDialog().getMessage());
		assertEquals("0", a.userLevel);
	}

	@Test
	public void menuOpensMonthPageProtocalAndUpgrade() {
		MainActivity a = start(null);
		a.menu.getMenu().findViewById(R.id.tvMonth).performClick();
		// getNextStartedActivity takes started intents in order, so each menu tap is checked right
		// after it.
		Intent month = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, month.getAction());
		assertTrue(month.getDataString().startsWith("http://wm.10086.cn/view/wap/musicindex.do"));

		a.menu.getMenu().findViewById(R.id.tvProtocal).performClick();
		Intent protocal = shadowOf(a).getNextStartedActivity();
		assertEquals(ProtocalActivity.class.getName(), protocal.getComponent().getClassName());
		// The captured intent is built into a real ProtocalActivity so its own back control can be
		// clicked.
		ProtocalActivity p = Robolectric.buildActivity(ProtocalActivity.class, protocal).setup().get();
		ArrayList<View> back = new ArrayList<View>();
		p.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		back.get(0).performClick();
		assertTrue(p.isFinishing());

		a.menu.getMenu().findViewById(R.id.tvUpgrade).performClick();
		assertEquals("软件已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The exit entry and the back key both raise the same question. Only the positive button
	 * finishes the activity.
	 */
	@Test
	public void exitAndBackAskFirstAndOnlyConfirmFinishes() {
		MainActivity a = start(null);
		a.menu.getMenu().findViewById(R.id.tvExit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal settle, so a finish triggered by the negative button would
		// show up here.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getTitle());
		assertFalse(a.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void serverCheckPostsItsRequestAndPrintsTheAnswer() throws Exception {
		final String[] request = new String[2];
		// Port 0 lets the system pick a free port, which is then written into the gujin.sdkServer
		// property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sdkServer/1.0/filter/check", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				request[0] = exchange.getRequestMethod();
				// The \A delimiter makes Scanner return the whole request body as a single token.
				request[1] = new Scanner(exchange.getRequestBody(), "utf-8").useDelimiter("\\A").next();
				byte[] body = "<response>\n<resultCode>0</resultCode>\n</response>".getBytes("utf-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		// The old property and System.out are kept and put back in finally, so a failure cannot
		// leave later tests printing into the buffer or calling a stopped server.
		String setting = System.getProperty("gujin.sdkServer");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setProperty("gujin.sdkServer", "http://127.0.0.1:" + server.getAddress().getPort());
			System.setOut(new PrintStream(printed, true, "utf-8"));
			// HttpPostUnit is an inner class, so it needs the started activity as its outer
			// instance. run() is called directly on the test thread, and it finishes before the
			// assertions.
			start(null).new HttpPostUnit().run();
		} finally {
			System.setOut(out);
			System.setProperty("gujin.sdkServer", setting);
			server.stop(0);
		}
		assertEquals("POST", request[0]);
		assertTrue(request[1].contains("<interfaceCode>931</interfaceCode>"));
		// The reply was sent with line breaks between the tags, but the printed text is expected
		// without them.
		assertTrue(printed.toString("utf-8").contains("<response><resultCode>0</resultCode></response>"));
	}
}
