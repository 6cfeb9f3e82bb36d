/*
 * Shows a pull-to-refresh list of comments for one of three Cyan SDK topics, lets the user post
 * comments (optionally as a reply or with an uploaded image), and also hosts a banner ad and share
 * actions. onCreateView builds the user's identity from the login_user table or the device id,
 * registers the SDK and starts the first load. onActivityCreated finds the controls in the host
 * activity and wires them. Every full reload goes through ThreadStart: the topic is loaded off the
 * UI thread, and the result reaches the Handler from getHandler, which dismisses the progress
 * dialog and rebuilds the list in initListview. The fields cytopicid, cydata, curPageNo, content
 * and attachUrl are shared by loading, paging and submitting.
 */
package com.telriro.dqmrsc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.CycommentAdapter;
import com.telriro.adapter.DBManager;
import com.telriro.funtion.CircleNetworkImage;
import com.telriro.funtion.Funtion_Comment_list;
import com.telriro.funtion.MiPictureHelper;
import com.telriro.picdis.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xmz.lxqw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

/**
 * 评论框架界面定义
 * 
 */
public class Cy_Frame_CommentList extends Fragment {

	private static final String TAG = null;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private Document doc;
	private Matcher m;
	Drawable drawable;
	Bitmap pic;
	String content = "";
	// 列表刷新用~~
	int pageid = 1;
	int fenxicata = 1;

	long ctime;
	private Activity mActivity = null;
	Context context;

	String value = null;
	/**
	 * 搜狐畅言部分
	 * 
	 */


	long cytopicid = 0;
	/**
	 * Comment page number for paging. A full reload sets it to 1, and GetDataTask increments it
	 * before each load-more request, so the first pull-up asks for page 2.
	 */
	int curPageNo = 1;
	
	private ProgressDialog pd;
	/**
	 * Identity sent to the SDK as isv_refer_id: the stored uid, else the device id, else a random
	 * number.
	 */
	private String userid = "";
	private String useridn = "";
	/**
	 * Total comment count reported by loadTopic. It is shown in the title and in the toast after
	 * each rebuild.
	 */
	private long cycount;
	/**
	 * Image URL returned by attachUpload, passed with the next submitComment and then reset to
	 * null; null means no attachment.
	 */
	private String attachUrl;
	// 图片上传中: true from a pick until attachUpload answers; send waits for it.
	private boolean uploading;
	private RequestQueue queue;
	private ImageLoader imageLoader1;
	/**
	 * Nothing in this class assigns this field or score, so submitComment always receives their
	 * default 0.
	 */
	private long replyId;
	private int score;
	String imgurl;

	// 控件定义
	TableLayout table;
	EditText et;
	Button Btn;
	Button username;
	Button sendbtn;
	Button clearbtn;
	Button refresh;
	Button back;
	Button share;
	Button quanquan;
	Button hot;
	Button jy;
	Button yx;
	// 头像定义
	CircleNetworkImage homenameimageurl;
	// 添加top文本
	TextView onlinetext;
	TextView title2tv;
	TextView mytxv;
	ListView listview;
	Cursor cursor;
	// 定义数据库
	public DBManager dbHelper;
	// 横幅广告
	BannerView bv;
	ViewGroup bannerContainer;

	/**
	 * Replaced each time ThreadStart runs. The load callback reads this field when it fires, so it
	 * posts to whichever handler is current then.
	 */
	Handler handler;
	int displaypage;
	int total;
	String mystr;
	long testtime;
	private CyanSdk sdk;

	// 适配器
	private CycommentAdapter adapter;
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * The list the adapter shows. loadTopic replaces the reference, which is why initListview
	 * builds a new adapter, while GetDataTask appends to it in place.
	 */
	List<Comment> cydata = new ArrayList<Comment>();
	/**
	 * Both AsyncTasks return this list unchanged, and their onPostExecute never reads its
	 * contents.
	 */
	List<Comment> result = new ArrayList<Comment>();
	int page = 2;
	int count = 0;

	/**
	 * Inflated root kept across onCreateView calls, so the layout and SDK setup happen only once
	 * per fragment instance.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		// Only the first call inflates and sets up; later calls return the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.comment_main1, null);
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			String sql = "select * from login_user";
			cursor = dbHelper.getDatabase().rawQuery(sql, null);
			// 首先判断是否已经登录了~~~
			Log.i("sql", "" + sql);
			// An empty login_user table means nobody has logged in, so an identity is built from
			// the device instead.
			if (!(cursor.moveToNext())) {
				// 获取当前手机的deviceid
				TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				userid = TelephonyMgr.getDeviceId();
				if (userid == null || userid.equals("") || userid.equals(null)) {
					// With no device id, pick a random number in the range 100000 to 1000099999
					// (nextInt gives 0..999999999, plus 100000); for example a draw of 5 gives
					// "100005".
					Random r = new Random();
					int randNum = (r.nextInt(1000000000) + 100000);
					userid = randNum + "";
				}
				// The nickname uses characters 1 to 5 of the id, so "100005" becomes "用户-00005".
				useridn = "用户-" + userid.substring(1, 6);
			} else {
				// A logged-in user supplies uid, nickname and avatar URL from the first row.
				userid = (cursor.getString(cursor.getColumnIndex("uid")));
				useridn = (cursor.getString(cursor.getColumnIndex("name")));
				imgurl = (cursor.getString(cursor.getColumnIndex("url")));
			}
			cursor.close();
			dbHelper.closeDatabase();
			// The SDK is registered with the app credentials before the account is bound; a
			// registration exception is only printed.
			Config config = new Config();
			try {
				CyanSdk.register(getActivity(), Constants.CY_APPID, Constants.CY_KEY, Constants.CY_URL, config);
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.isv_refer_id = userid;
				accountInfo.nickname = useridn;
				accountInfo.img_url = imgurl;
				sdk = CyanSdk.getInstance(getActivity());
				// The account binding completes asynchronously, and its outcome is only logged.
				sdk.setAccountInfo(accountInfo, new CallBack() {
					@Override
					public void success() {
						Log.i("login", "success");
					}

					@Override
					public void error(CyanException e) {
						Log.i("loginerror", e.error_msg);
					}
				});
			} catch (CyanException e1) {
				// 捕获注册时的异常对象
				e1.printStackTrace();
			}
			// The handler exists before the first topic load starts, so the load can report to it.
			handler = getHandler();
			ThreadStart();
		}
		// The cached view may still belong to an earlier container. A view that already has a
		// parent cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	/**
	 * Runs after onCreateView. The listeners it installs rely on sdk and handler already existing,
	 * and on the host activity's layout holding these view ids.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 下载最新的在线参数
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String lastestver = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "lastestver");
		String androidshop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "androidshop");
		int vercode = Constants.getVersionCode(context);
		String vername = Constants.getChannelCode(context);
		// The latest version defaults to 1 when the online parameter is empty. Ad settings are
		// applied only when this build's version code is at least that value; for example, "5"
		// with version code 5 applies them, but version code 4 does not.
		int lastest = 1;
		if (!lastestver.equals("") && !lastestver.equals(null)) {
			lastest = Integer.parseInt(lastestver);
		}
		if (vercode >= lastest) {
			Constants.setAD(vername, androidshop);
		}
		// 获取top广告
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		// top广告初始化
		initBanner();
		// top广告加载
		bv.loadAD();

		// 获取页面的ID值
		Intent intent = mActivity.getIntent();
		dbHelper = new DBManager(mActivity);
		// Values come from the launching intent, with defaults 1 and -1 when absent.
		pageid = intent.getIntExtra("pageid", 1);
		testtime = intent.getLongExtra("time", -1);
		Log.i("total", "" + cycount);
		// title 设置
		title = "说说你的蛙去哪了";
		onlinetext = (TextView) mActivity.findViewById(R.id.onlinetext);
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_online_text");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		// 开始获取URL地址
		if (value != null && !(value.equals(""))) {
			String modle = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
			Pattern pattern = Pattern.compile(modle);
			Matcher matcher = pattern.matcher(value);
			StringBuffer buffer = new StringBuffer();
			while (matcher.find()) {
				buffer.append(matcher.group());
			}
			final String valueurl = buffer.toString();
			onlinetext.setText(value);
			onlinetext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

					// 将文本内容放到系统剪贴板里。
					cm.setText(valueurl);
					Toast.makeText(mActivity, "复制地址成功，使用浏览器下载去吧", Toast.LENGTH_LONG).show();
				}
			});
		}
		// 将webview的title添加到textview里面
		title2tv = (TextView) mActivity.findViewById(R.id.webhtmltitle);

		sendbtn = (Button) mActivity.findViewById(R.id.send_btn);
		clearbtn = (Button) mActivity.findViewById(R.id.home);
		refresh = (Button) mActivity.findViewById(R.id.refresh);
		quanquan = (Button) mActivity.findViewById(R.id.quanquan);
		homenameimageurl = (CircleNetworkImage) mActivity.findViewById(R.id.homenameimageurl);
		hot = (Button) mActivity.findViewById(R.id.hot);
		jy = (Button) mActivity.findViewById(R.id.jy);
		yx = (Button) mActivity.findViewById(R.id.yx);
		// 对于背景的操作
		setBackground(hot);

		quanquan.setVisibility(View.GONE);
		hot.setVisibility(View.VISIBLE);
		jy.setVisibility(View.VISIBLE);
		yx.setVisibility(View.VISIBLE);
		// 获取头像
		try {
			queue = Volley.newRequestQueue(mActivity);
			imageLoader1 = new ImageLoader(queue, new BitmapCache());
			String usrsql = "select * from login_user";
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			Cursor usrcursor = dbHelper.getDatabase().rawQuery(usrsql, null);
			usrcursor.moveToNext();
			String nameurl = (usrcursor.getString(usrcursor.getColumnIndex("url")));
			// 将nameurl进行简单的修改
			nameurl = nameurl.replace("0d077ef9e74d8.cdn.sohucs.com", "img.itc.cn/comment");
			homenameimageurl.setDefaultImageResId(R.drawable.user_press);
			homenameimageurl.setImageUrl(nameurl, imageLoader1);
			usrcursor.close();
			dbHelper.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.closeDatabase();
		}
		// 分享操作
		share = (Button) mActivity.findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		// 圈圈操作
		quanquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, Funtion_Comment_list.class);
				mActivity.startActivity(intent);
			}
		});
		// 热评
		hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicId = "com.xmz.lxqw";
				judge = 0;
				setBackground(hot);
				curPageNo = 1;
				ThreadStart();
				handler = getHandler();
			}
		});
		jy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicId = "com.xmz.lxqw.jy";
				judge = 1;
				setBackground(jy);
				curPageNo = 1;
				ThreadStart();
				handler = getHandler();
			}
		});
		yx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicId = "com.xmz.lxqw.yx";
				setBackground(yx);
				judge = 2;
				curPageNo = 1;
				ThreadStart();
				handler = getHandler();
			}
		});

		// 添加评论
		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentStr = et.getText().toString();
				// Empty or whitespace-only text is rejected before any request is made.
				if (commentStr == null || commentStr.trim().equals("")) {
					Toast.makeText(mActivity, "写点内容吧。。。", Toast.LENGTH_SHORT).show();
				} else if (uploading) {
					Toast.makeText(mActivity, "图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
				} else {
					// The reply prefix from a tapped item goes in front of the text the user
					// typed.
					final String draft = commentStr;
					commentStr = content + commentStr;
					try {
						CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
							@Override
							public void onRequestSucceeded(SubmitResp submitResp) {
								// 刷新一次数据
								curPageNo = 1;
								handler = getHandler();
								ThreadStart();
							}

							@Override
							public void onRequestFailed(CyanException e) {
								// 失败回调
								Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
								et.setText(draft);
							}
						};
						Log.i("gwd-aturl", ""+attachUrl);
						// The submit request is asynchronous. The attachment, text, hint and reply
						// prefix are cleared as soon as it is issued; page 1 is reloaded once it has
						// succeeded, and a failure puts the typed text back.
						sdk.submitComment(cytopicid, commentStr, replyId, attachUrl, 43, score, "metadata", listener);
						attachUrl = null;
						et.setHint("");
						et.setText("");
						content = "";
					} catch (CyanException e) {
						Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		// 清空回退操作
		clearbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the draft, the focus, the pending attachment and the reply prefix.
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
				attachUrl = null;
				et.setHint("");
				content = "";

			}
		});
		// 切换图片操作
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image chooser depends on Constants.getSystem(). Request code 3 or 1 is used,
				// and onActivityResult treats both the same way.
				if (Constants.getSystem()) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, 3);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 1);
				}
			}
		});
		back = (Button) mActivity.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.htmllistshow);
		// Assigned after the listeners above are created; they read this field only when clicked.
		et = (EditText) mActivity.findViewById(R.id.edit);
		// 刷新列表数据
		{
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 获取时间
					String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// A pull on the header reloads from page 1 through DisplayDataTask. A pull on
					// the footer appends the next page through GetDataTask.
					if (refreshView.isShownHeader()) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						// 更新标签
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
						new DisplayDataTask().execute();
					}

					if (refreshView.isShownFooter()) {
						// 上拉的时候触发~~
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
						new GetDataTask().execute();
					}
				}
			});
		}
		// 集成分享模块
		ShareSDK.initSDK(view.getContext());
		// 初始化Image文件路径
		new Thread() {
			public void run() {
				initImagePath();
			};
		}.start();
	}

	// 下载更多数据
	private class GetDataTask extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> comments) {
			try {
				// Incremented before the request, so after a fresh load (page 1) this asks for
				// page 2 with 30 per page.
				curPageNo++;
				sdk.getTopicComments(cytopicid, 30, curPageNo, null, 0, 0, new CyanRequestListener<TopicCommentsResp>() {
					@Override
					public void onRequestSucceeded(TopicCommentsResp data) {
						// Appending to the same list the adapter wraps means notifyDataSetChanged
						// is enough to show the new items.
						cydata.addAll(data.comments);
						adapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onRequestFailed(CyanException e) {
						Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
						Log.i("get data else", "get data  else");
						// the page was not loaded: ask for it again on the next pull
						curPageNo--;
						mPullRefreshListView.onRefreshComplete();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(comments);
		}
	}

	// 刷新用户数据
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Comment>> {
		@Override
		protected List<Comment> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Comment> Contents) {
			// 从第一页重新加载
			curPageNo =1;
			ThreadStart();
			handler = getHandler();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(Contents);
		}
	}

	// 初始化ListView
	private void initListview() {

		adapter = new CycommentAdapter(mActivity, cydata);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);
		// 监听点击效果
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				ListView listView = (ListView) parent;
				Comment comment = (Comment) listView.getItemAtPosition(position);
				String name = comment.passport.nickname;
				String imgurl = null;
				// get(0) throws when there are no attachments. The exception is caught, imgurl
				// stays null and no image viewer opens.
				try {
					imgurl = comment.attachments.get(0).url;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (imgurl != null) {
					Intent intent = new Intent();
					ArrayList<String> urls = new ArrayList<String>();
					// 将nameurl进行简单的修改
					imgurl = imgurl.replace("0d077ef9e74d8.cdn.sohucs.com", "img.itc.cn/comment");
					urls.add(imgurl);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", 0);
					intent.setClass(mActivity, ImagePagerActivity.class);
					mActivity.startActivity(intent);
				}
				// For example, a nickname "Tom" yields "@Tom:  ", shown as the hint and later
				// prepended on send.
				mystr = "@" + name + ":  ";
				content = mystr;
				et.setHint(content);
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});
		Toast.makeText(mActivity, "最新数据获取" + cycount + "条", Toast.LENGTH_SHORT).show();
	}

	// 开启线程更新Listview
	private void ThreadStart() {
		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = new ProgressDialog(mActivity);
		pd.setCancelable(true);
		pd.show();
		pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		pd.setContentView(R.layout.load_progress);
		new Thread() {
			public void run() {
				Log.i("ThreadStart  run", "ThreadStart  run");
				// Every load gets one Message, whose what value the callback sets: 1 means
				// success, -1 means a failed request or a thrown exception.
				final Message msg = new Message();

				try {
					sdk.loadTopic(topicId, " ", topicId, null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {

						@Override
						public void onRequestSucceeded(TopicLoadResp data) {
							// 获取数据成功后的回调
							// 返回话题Id
							cytopicid = data.topic_id;
							// 评论列表,最多取30条
							cydata = data.comments;
							// 评论数(当前文章)
							cycount = data.cmt_sum;
							Log.i("cydata", "cydata" + cydata);
							msg.what = 1;
							// 将结果返回
							title2tv.setText(title + "(" + cycount + ")");
							handler.sendMessage(msg);
						}

						@Override
						public void onRequestFailed(CyanException e) {
							// 失败回调
							Toast.makeText(mActivity, e.error_msg + "mm", Toast.LENGTH_SHORT).show();
							// 将结果返回
							msg.what = -1;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}

			};

		}.start();
		Log.i("ThreadStart  end", "ThreadStart  end");

	}

	/**
	 * Created from UI callbacks, so the no-argument Handler binds to the main Looper. It always
	 * dismisses the latest pd, then shows an error toast for negative codes or rebuilds the list.
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
					;
				} else {
					// 刷新消息的Handler
					Log.i("getHandler", "getHandler" + msg.what);
					// Every successful load also clears the edit text, including the reload that
					// follows a send.
					mystr = null;
					et.setText("");
					initListview();

				}
			};
		};

	}

	// 侧滑回看~~~
	public void BackHandle(View v) {

	}

	// Image图片的bitmap
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("gwd-attachurl", "heool" + resultCode);
		Log.i("gwd-data", "data-" + data);
		if (resultCode == android.app.Activity.RESULT_OK) {
			// The hint changes to "已加图" before the upload has finished.
			et.setHint("已加图");
			Uri uri = data.getData();
			String path = MiPictureHelper.getPath(context, uri);
			// When the helper gives an empty path, the URI's own path is used instead.
			if (path.equals(null) || path.equals("")) {
				path = data.getData().getPath();
			}
			try {
				uploading = true;
				sdk.attachUpload(new File(path), new CyanRequestListener<AttachementResp>() {

					// attachUrl属性即为上传后的图片外链
					@Override
					public void onRequestSucceeded(AttachementResp data) {
						// 成功回调
						uploading = false;
						attachUrl = data.url;
					}

					@Override
					public void onRequestFailed(CyanException e) {
						// 失败回调
						uploading = false;
						Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
					}
				});

			} catch (CyanException e) {
				uploading = false;
				e.printStackTrace();
			}

		} else {
			Toast.makeText(mActivity, "没获取到图片，再试试~", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * uri转成文件绝对路径
	 */
	private String getAbsoluteImagePath(Uri uri) {
		String path = null;
		Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);

				Log.i("fileName", path + "");
			}
		}

		return path;
	}

	// 清空内容
	public void ClearHandle(View v) {

		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		attachUrl = null;
		et.setHint("");
	}

	// 宿主暂停回来时恢复按钮背景
	@Override
	public void onResume() {
		super.onResume();
		switch (judge) {
		case 0:
			setBackground(hot);
			break;
		case 1:
			setBackground(jy);
			break;
		case 2:
			setBackground(yx);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置背景
	 * 
	 */
	private void setBackground(Button btn) {
		Button[] allBtn = { hot, jy, yx };
		for (int i = 0; i <= 2; i++) {
			Log.i("btn", "" + allBtn[i]);
			allBtn[i].setBackgroundColor(Color.parseColor("#1296db"));
		}
		btn.setBackgroundColor(Color.parseColor("#FF6600"));
	}

	/***
	 * 开始广点通部分的内容
	 * 
	 */
	// 初始化top广告
	private void initBanner() {
		Log.i("myappid", "" + Constants.APPID);
		Log.i("mybannerid", "" + Constants.BannerPosID);
		bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD锟斤拷eCode=" + arg0);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClosed() {

			}

			@Override
			public void onADClicked() {
				// 点击广告后关闭横幅
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADOpenOverlay() {

			}

			@Override
			public void onADCloseOverlay() {

			}
		});
		// 添加小图标
		bannerContainer.addView(bv);
	}

	// Releases the banner with its view; a view created again gets a new one in onActivityCreated.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bv != null) {
			doCloseBanner();
		}
	}

	/**
	 * After this, bv is null and the container is empty.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}

	/*
	 * 分享操作
	 */
	/**
	 * share 外层调用方法，位于需要添加分享模块的Activity里面
	 * 
	 * @param silent
	 *            false代表启动各个平台的sso分享，true 启动简单分享交互界面
	 * @param platform
	 *            :如果是true平台参数无用
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, view.getContext().getString(R.string.app_name));
		// title标题
		oks.setTitle(view.getContext().getString(R.string.app_name));

		// text是分享文本
		oks.setText("什么鬼下载地址" + shareurl + "     (分享自:" + view.getContext().getString(R.string.app_name) + ")");
		// shareurl:分享url链接
		oks.setUrl(shareurl);
		// 是否静默：
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 设置分享内容的回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享列表菜单
		oks.show(view.getContext());
	}

	// 分享URL地址
	String shareurl = "www.baidu.com";
	// 分享的图片imageurl地址
	String imagePath = "http://img.itc.cn/comment/qE9hGgB_jpg";
	// 设置分享输出的文件名
	String FILE_NAME = "头像";

	/**
	 * 初始化图片文件到SD卡
	 */
	private void initImagePath() {
		try {
			if ("mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FILE_NAME;
			} else {
				imagePath = view.getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/" + FILE_NAME;
			}
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				pic = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
	}

	/**
	 * Weibo and QQ shares get the local image path; WeChat and all other platforms keep their
	 * parameters unchanged.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())) {
				paramsToShare.setImagePath(imagePath);
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setImagePath(imagePath);
			} else if (Wechat.NAME.equals(platform.getName())) {

			}
		}
	}
	
	/*************************************************************************************/
	/*
	 * 分享功能
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/aa.jpg");

		// url链接
		oks.setUrl("http://sharesdk.cn");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(mActivity);
	}

	// 评论标题
	private String title = "";
	// 下载数据的URL地址
	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	String CSDNURL = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	String key = "com.telriro.clans";
	// 畅言话题id
	private String topicId = "com.xmz.lxqw";
	// 下拉更新全局变量
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	// 暂时切换URL地址变量
	private int urlpage = 2;
	// 判断当前子Fragment的状态值~~~
	// 开始进来是热评
	int judge = 0;
}
