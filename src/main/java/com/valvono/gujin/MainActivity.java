/*
 * Builds a three-page swipe screen with a left sliding settings menu and connects to a music SDK
 * that logs the user in and reports a membership level. onCreate builds the UI first, then starts
 * the SDK and a background XML POST. The tab handlers and the page listener apply the same bold
 * and size styling, so tapping and swiping look alike. The level code in userLevel is written from
 * background threads and shown by initMember. initMember is posted through mHandler so that it
 * runs on the main thread.
 */
package com.valvono.gujin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.slidingmenu.lib.SlidingMenu;
import com.valvono.gujin.model.AstroFragmentPagerAdapter;
import com.valvono.gujin.view.MonthFragment;
import com.valvono.gujin.view.MusicFragment;
import com.valvono.gujin.view.MyFragment;
import com.valvono.gujin.view.ProtocalActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	/**
	 * initMember and onVip map "1", "2" and "3" to named tiers and treat "0" as no membership; any
	 * other code changes neither the label nor the toast.
	 */
	String userLevel = "0";	//会员等级

	TextView btnMy = null;
	TextView btnMusic = null;
	TextView btnState = null;
	/**
	 * initMember reads the tvVip label from this menu's layout, so initUI must have run before any
	 * level update is posted.
	 */
	SlidingMenu menu = null;
	ViewPager viewPager = null;
	/**
	 * Page order is 0 = MyFragment, 1 = MusicFragment, 2 = MonthFragment; onPageSelected and the
	 * onMy/onMusic/onState handlers hard-code these indices.
	 */
	ArrayList<Fragment> list = null;
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper;
	 * background threads post UI work through it.
	 */
	Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// initUI must come before initSDK because the SDK threads may post initMember, which needs
		// menu.
		initUI();
		initSDK();
		
		// Network work runs off the main thread, since Android rejects network calls made on it.
		new Thread(new HttpPostUnit()).start();
	}
	
	@Override
	protected void onDestroy() {
		InitCmmInterface.exitApp(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean ret = false;

		// The back key never reaches super, so the activity closes only through the dialog's
		// confirm button; the dialog is not cancelable, so one of its buttons must be chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setCancelable(false).setTitle("确定要退出吗?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		} else {
			ret = super.onKeyDown(keyCode, keyEvent);
		}

		return ret;
	}
	
	protected void initUI() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// Margin touch mode lets the menu be dragged open only from the screen edge, which leaves
		// horizontal swipes in the middle to the ViewPager.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Keeps a third of the content visible while the menu is open; for example, a
		// 720-pixel-wide display gives a 240-pixel offset.
		menu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth()/3);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.7f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.activity_menu);
		
		btnMusic = (TextView) findViewById(R.id.btnMusic);
		btnState = (TextView) findViewById(R.id.btnState);
		btnMy = (TextView) findViewById(R.id.btnMy);
		btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		MusicFragment musicFragment = new MusicFragment();
		MonthFragment monthFragment = new MonthFragment();
		MyFragment myFragment = new MyFragment();
		
		list = new ArrayList<Fragment>();
		list.add(myFragment);
		list.add(musicFragment);
		list.add(monthFragment);
		
		viewPager.setAdapter(new AstroFragmentPagerAdapter(getSupportFragmentManager(),list));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The selected tab gets bold 20sp and the other two normal 18sp; for example,
				// swiping to position 2 bolds btnState.
				switch (position) {
				case 0:
					btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btnState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					
					btnMusic.setTextSize(18);
					btnState.setTextSize(18);
					btnMy.setTextSize(20);
					
					break;
				case 1:
					btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					btnState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					
					btnMusic.setTextSize(20);
					btnState.setTextSize(18);
					btnMy.setTextSize(18);
					
					break;
				case 2:
					btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btnState.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					
					btnMusic.setTextSize(18);
					btnState.setTextSize(20);
					btnMy.setTextSize(18);
					
					break;
				default:
					break;
				}
			}
		});
		
	}

	protected void initMember() {
		TextView levelText = (TextView)menu.getMenu().findViewById(R.id.tvVip);
		// For "0" or an unknown code, the label keeps the text from the layout.
		if (!userLevel.equals("0")) {
			if(userLevel.equals("1")) {
				levelText.setText("普通会员");
			} else if(userLevel.equals("2")) {
				levelText.setText("高级会员");
			} else if(userLevel.equals("3")) {
				levelText.setText("特级会员");
			}
		}
	}
	
	protected void initSDK() {
		InitCmmInterface.initSDK(this); // 初始化
		
		// 按IMSI前缀判断是否为中国移动用户
		TelephonyManager telManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null IMSI, as when no SIM is present, is treated like a non-matching prefix and leads
		// to SMS login.
		String imsi = telManager.getSubscriberId();
		if (imsi == null
				|| !(imsi.startsWith("46000") || imsi.startsWith("46002")
						|| imsi.startsWith("46007") || imsi
							.startsWith("46020"))) {
			//短信一键认证模式
			UserManagerInterface.smsAuthLogin(this, new CMMusicCallback<Result>() {
				@Override
				public void operationResult(final Result result) {
					if (result != null) {
						// Any code other than "000000" shows the SDK's message in a dialog; a null
						// result is ignored.
						if (!result.getResCode().equals("000000")) {
							new AlertDialog.Builder(MainActivity.this).setTitle("登陆")
								.setMessage(result.getResMsg())
								.setPositiveButton("确认", null).show();
						}
					}
				}
			});
		} else {
			// When initCheck returns anything but "0", the environment setup runs on its own
			// thread. Looper.prepare gives that thread a message queue, and loop() then blocks the
			// thread until the looper is quit.
			if (!InitCmmInterface.initCheck(this).equals("0")) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Looper.prepare();// 为当前线程创建一个默认的Looper
						InitCmmInterface.initCmmEnv(MainActivity.this);
						Looper.loop();
					}
				}).start(); 
			}
			
			// This thread runs at the same time as the setup thread above, with no ordering
			// between them. If the response or its UserInfo is null, userLevel stays "0".
			new Thread() {
				public void run() {
					GetUserInfoRsp rsp = UserManagerInterface.getUserInfo(MainActivity.this);
					if(rsp != null) {
						UserInfo info = rsp.getUserInfo();
						if(info != null) {
							userLevel = info.getMemLevel();
							
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									MainActivity.this.initMember(); //调用UI线程去更新UI，更新“会员等级”
								}
							});
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * The handler styles the tabs itself and then moves the pager. A real page change also fires
	 * onPageSelected, which must apply the same styling.
	 */
	public void onMusic(View v) {
		btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		btnState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		btnMusic.setTextSize(20);
		btnState.setTextSize(18);
		btnMy.setTextSize(18);
		
		viewPager.setCurrentItem(1);
	}
	
	public void onState(View v) {
		btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btnState.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		btnMusic.setTextSize(18);
		btnState.setTextSize(20);
		btnMy.setTextSize(18);
		
		viewPager.setCurrentItem(2);
	}

	public void onMy(View v) {
		btnMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btnState.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		btnMy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		btnMusic.setTextSize(18);
		btnState.setTextSize(18);
		btnMy.setTextSize(20);
		
		viewPager.setCurrentItem(0);
	}
	
	public void onSetting(View v) {
		// Opens the menu when it is closed and closes it when it is open.
		menu.toggle();
	}
	
	public void onVip(View v) {
		// Only level "0" starts the purchase flow, on a new thread; higher levels only show a
		// toast.
		if(userLevel.equals("0")) {
			new Thread() {
				public void run() {
					UserManagerInterface.openMember(MainActivity.this, new CMMusicCallback<OrderResult>() {
						@Override
						public void operationResult(OrderResult ret) {
							if(ret != null) {
								new AlertDialog.Builder(MainActivity.this).setTitle("开通会员")
									.setMessage(ret.getResMsg()).setPositiveButton("确认", null).show();
								
								GetUserInfoRsp rsp = UserManagerInterface.getUserInfo(MainActivity.this);
								if(rsp != null) {
									UserInfo info = rsp.getUserInfo();
									if(info != null) {
										String level = info.getMemLevel();
										// Updates only when the re-read level is non-null and
										// differs. For example, "0" becoming "2" sets userLevel,
										// relabels the menu, and makes the next tap show the
										// level-2 toast.
										if(level != null && !level.equals(userLevel)) {
											userLevel = level;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													MainActivity.this.initMember(); //调用UI线程去更新UI，更新“会员等级”
												}
											});
										}
									}
								}
							}
						}
					});
				}
			}.start();
		} else if(userLevel.equals("1")) {
			Toast.makeText(this, "已经开通普通会员", Toast.LENGTH_SHORT).show();
		} else if(userLevel.equals("2")) {
			Toast.makeText(this, "已经开通高级会员", Toast.LENGTH_SHORT).show();
		} else if(userLevel.equals("3")) {
			Toast.makeText(this, "已经开通特级会员", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onMonth(View v) {
		Uri uri = Uri.parse("http://wm.10086.cn/view/wap/musicindex.do?cType=sst_client&nodeId=7638&cid=014002C");  
		// Hands the page to whatever app handles VIEW intents for http links.
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it); 
	}
	
	public void onProtocal(View v) {
		Intent intent = new Intent(this, ProtocalActivity.class);
		startActivity(intent);
	}
	
	public void onUpgrade(View v) {
		// Always shows the same toast; no version check is made.
		Toast.makeText(this, "软件已是最新版本", Toast.LENGTH_SHORT).show();
	}
	
	public void onExit(View v) {
		// Same non-cancelable confirmation as the back key, ending in finish().
		new AlertDialog.Builder(this).setCancelable(false).setTitle("确定要退出吗?")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	
	/**
	 * Sends one fixed XML request and prints the response body to standard output; nothing else
	 * reads the result.
	 */
	class HttpPostUnit implements Runnable{

		@Override
		public void run() {
			// The server's address is a setting; the build points it at this machine.
			String wourl = System.getProperty("gujin.sdkServer", "http://203.0.113.123:95")
					+ "/sdkServer/1.0/filter/check";
			String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<request>"
						+ "<interfaceCode>931</interfaceCode>"
						+ "<msisdn>460020000000000</msisdn>"
						+ "<bizCode>YOUR_BIZ_CODE</bizCode>"
						+ "<prodType>0</prodType>"
						+ "</request>";
			
			String resXML = "";
			
			HttpURLConnection httpUrlConnection = null;
			try
			{
				URL httpurl = new URL(wourl);
				URLConnection urlConn = httpurl.openConnection();
				
				// Enabling output makes HttpURLConnection send a POST; it must be set before
				// getOutputStream is called.
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				// Timeouts are in milliseconds: 5 seconds to connect and 30 seconds for each read.
				urlConn.setConnectTimeout(5000);
				urlConn.setReadTimeout(30000);
				
	            urlConn.setRequestProperty("Content-Type", "application/xml");
	            urlConn.setRequestProperty("Authorization", "OEPAUTH realm=\"OEP\",packageName=\"com.valvono.gujin\",chCode=\"YOUR_CH_CODE\"");

				// getOutputStream opens the connection and sends the headers, so every request
				// property must already be set; the connect() call below then has nothing left to
				// do.
				PrintWriter outputStream = new PrintWriter(urlConn.getOutputStream());
				outputStream.print(data);
				outputStream.flush();

				httpUrlConnection = (HttpURLConnection)urlConn;
				httpUrlConnection.connect();
				
				int responseCode = httpUrlConnection.getResponseCode();
				// Any status other than 200 leaves resXML empty, so an empty line is printed.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					BufferedReader br=new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), "utf-8"));
					String line=null;
					while((line=br.readLine())!=null){
						// readLine strips line terminators, so the lines are joined with no
						// separator.
						resXML += line;
					}
				}
				
				System.out.println(resXML);
			}
			catch (Exception e)
			{
				// Any failure, such as a bad URL, a timeout or an I/O error, is only logged, and
				// the thread ends.
				e.printStackTrace();
			}
			finally
			{
				// If the exception came before the cast, the field is still null and disconnect is
				// skipped.
				if (httpUrlConnection != null)
					httpUrlConnection.disconnect();
			}
		}
	}
}
