/*
 * Shows a list of videos scraped from a video search results page, under a header carousel of four
 * fixed videos and with a banner ad, and opens the player activity for a tapped entry.
 * onCreateView starts the first page load on a worker thread, and onActivityCreated then wires the
 * views, the search and sort buttons, the carousel and the pull-to-refresh list. Each load fetches
 * HTML with getHtmlString, parses rows with Jsoup into maps appended to the shared result list,
 * and posts the row count to a main-thread Handler that builds or refreshes the adapter. Pulling
 * up fetches the next page by appending urlpage to midurl until maxpageid is passed, while a
 * search resets the list and both URLs. The carousel auto-advances on a scheduled executor that
 * onDestroyView shuts down along with the banner.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.ykVideoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xmz.lxqw.R;
import com.youku.cloud.mnsj.PlayerActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YK_Frame_ContainHeaderVideoView extends Fragment {
	Button Btn;
	EditText etcontent;
	Handler handler;
	private Document doc;
	public DBManager dbHelper;
	Drawable drawable;
	int displaypage;
	Button refreshbtn;

	private ProgressDialog pd;
	/**
	 * URL of the first results page; ThreadStart loads it, and a search replaces it.
	 */
	private String url = "http://www.soku.com/search_video/q_%E6%97%85%E8%A1%8C%E9%9D%92%E8%9B%99_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=2";
	private String nextpageurl = "";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title = "";
	private String html;
	/**
	 * Prefix for pages after the first: GetDataTask appends urlpage to it, so with urlpage 3 it
	 * requests midurl followed by "3".
	 */
	String midurl;

	/**
	 * Highest page number that pull-up loading requests; onActivityCreated sets 4 for the default
	 * listing and a search sets 30.
	 */
	int maxpageid = 0;
	int pageid = 1;
	int fenxicata = 1;
	int page = 2;
	/**
	 * Rows parsed by the current load; each load resets it to 0, getData and getData1 add one per
	 * parsed row, and the toasts report it.
	 */
	int count = 0;
	private String table = "";
	/**
	 * List the adapter shows. Each load assigns it the list getData returns, which is result
	 * itself, so after the first load data and result are one list and clearing data clears result
	 * too.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Accumulator that every getData and getData1 call appends to; pages pile up here until
	 * something clears it through data.
	 */
	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * Next-page URL that GetDataTask builds and ThreadStart1 fetches.
	 */
	String CSDNURL = "";
	ListView listview;
	/**
	 * Number of the last page loaded; it is 1 after the first load or a search, and is raised
	 * before each pull-up fetch.
	 */
	private int urlpage = 2;
	private Matcher m;
	private Activity mActivity = null;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private ykVideoAdapter adapter;
	ListView actualListView;
	Context context;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// bannerContainer must be found before initBanner, which adds the banner view to it.
		bannerContainer = (ViewGroup)mActivity.findViewById(R.id.bannerContainer); 
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String lastestver = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "lastestver");
		String androidshop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "androidshop");
		int vercode = Constants.getVersionCode(context);
		String vername = Constants.getChannelCode(context);
		// Ads are configured only when the installed version is at least the configured latest version
		int lastest = 1;
		// A value that is not a plain integer makes parseInt throw NumberFormatException out of
		// onActivityCreated.
		if(!lastestver.equals("")&&!lastestver.equals(null)){
			lastest = Integer.parseInt(lastestver);
		}
		// Example: with lastestver "5", vercode 4 skips setAD and vercode 5 calls it; an empty
		// config value keeps lastest at 1, so any version code of 1 or more passes.
		if(vercode >= lastest){
			Constants.setAD(vername, androidshop);
		}
		
		// initBanner creates bv, so loadAD must come after it.
		initBanner();
		bv.loadAD();
		dbHelper = new DBManager(mActivity);

		// The prefix ends with a parameter name and '=', so the page number appended later becomes
		// that parameter's value.
		midurl = "http://www.soku.com/search_video/q_%E6%97%85%E8%A1%8C%E9%9D%92%E8%9B%99_limitdate_0?spm=a2h0k.8191407.0.0&site=14&_lg=10&orderby=";
		maxpageid = 4;
		
		// Sort buttons; setBackground looks them up again each time it runs.
		zxfb = (Button) mActivity.findViewById(R.id.zxfb); 
		zdbf= (Button) mActivity.findViewById(R.id.zdbf); 
		zhpx= (Button) mActivity.findViewById(R.id.zhpx); 
		morebtn = (Button) mActivity.findViewById(R.id.more);
		reddot = (ImageView) mActivity.findViewById(R.id.reddot);
		myet = (EditText) mActivity.findViewById(R.id.searchcontent);
	    myet.setHint("\u641c\u7d22\u66f4\u591a\u7cbe\u5f69\u89c6\u9891");
		googlebtn = (Button) mActivity.findViewById(R.id.google);
	    
		morebtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				reddot.setVisibility(View.GONE);
				Intent intent = new Intent(); 
			    intent.setClass(mActivity, MoreList.class); 
			    mActivity.startActivity(intent);
				
			}
			
		});
		// The text box is cleared and its hint echoes the query; then the fixed prefix string is
		// removed wherever it occurs and put back at the front, so the query starts with it.
		googlebtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				searchcontent = myet.getText().toString();
			    myet.setText("");
			    myet.setHint("\u641c\u7d22'"+searchcontent+"'\u7684\u7ed3\u679c");
			    searchcontent = searchcontent.replaceAll("\u65c5\u884c\u9752\u86d9", "");
				searchcontent = "\u65c5\u884c\u9752\u86d9"+searchcontent;
				Button refresh = (Button) mActivity.findViewById(R.id.refresh);
			    setBackground(refresh);
				// Because the prefix was just prepended, this check passes even for an empty box,
				// which then searches for the prefix alone.
				if (!searchcontent.equals("") && !searchcontent.equals(null)) {
					// The first page comes from url and later pages from midurl plus a page
					// number; both are built from the same encoded query.
					midurl = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
					maxpageid = 30;
					url = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"?f=1&kb=02114040kv41000_%E8%8D%92%E9%87%8E%E8%A1%8C%E5%8A%A8_"+URLEncoder.encode(searchcontent)+"_rp=1498922860598S2D";
					Log.i("url", ""+url);
					// Clearing data empties the shared result list, so the new query's rows
					// replace the old ones instead of being appended.
					data.clear();
					count = 0;
					// urlpage 1 marks the first page as loaded, so the next pull-up asks for page
					// 2 of the new query.
					urlpage = 1;
					handler = getHandler();
					ThreadStart();
				}
			}
			
		});

		title = "\u6e38\u620f\u89c6\u9891\u5206\u4eab";
		TextView title2tv = (TextView) mActivity.findViewById(R.id.webhtmltitle);
		title2tv.setText(title + "");
		
		// Fixed carousel entries: index i of vidstrs, titles, contenturl and, once setViewPager
		// builds it, imageurl all describe the same video.
		imgurl01="https://vthumb.ykimg.com/054201015A656C558B3C469D6283D1D3";
		contenturl01 = "http://v.youku.com/v_show/id_XMzM0MDg3MDE0OA==.html?spm=a2h0k.8191407.0.0&from=s1.8-1-1.2";
		title01 = "\u65c5\u884c\u9752\u86d9,\u770b\u4e0d\u61c2\u65e5\u8bed\u6ca1\u5173\u7cfb\u4e00\u5b66\u5c31\u4f1a";
		vid01 = "XMzM0MDg3MDE0OA==";
		imgurl02="https://vthumb.ykimg.com/054206085A63758D1E598D79BB057306";
		contenturl02 = "http://v.youku.com/v_show/id_XMzMzNjY1MDU4MA==.html?from=s1.8-1-1.2&f=51248879";
		title02 = "\u6765\u517b\u4e00\u53ea\u9752\u86d9\u5427 ";
		vid02 = "XMzMzNjY1MDU4MA==";
		imgurl03="https://vthumb.ykimg.com/054201015A65BB448B7B449CF447165E";
		contenturl03 = "http://v.youku.com/v_show/id_XMzM0MTg3MjIyOA==.html?from=s1.8-1-1.2";
		title03 = " \u65c5\u884c\u9752\u86d9\u5973\u4e3b\u64ad\u73b0\u573a\u6559\u5b66";
		vid03 = "XMzM0MTg3MjIyOA==";
		imgurl04="https://vthumb.ykimg.com/054201015A65BA7D8B7B449CF34D90A9";
		contenturl04 = "http://v.youku.com/v_show/id_XMzM0MTg1OTk3Ng==.html?from=s1.8-1-1.2";
		title04 = "\u65c5\u884c\u9752\u86d9\u65b0\u624b\u6559\u7a0b";
		vid04 = "XMzM0MTg1OTk3Ng==";
		vidstrs = new String[] {vid01,vid02,vid03,vid04};
		titles = new String[] {title01,title02,title03,title04};
		contenturl = new String[] {contenturl01, contenturl02, contenturl03,contenturl04};
	    /**
		 * Get ListView
		 */
		mPullRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.mylistview);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		// The header is inflated with the list as parent only for layout params, then added as a
		// list header, which shifts every data row down by one position.
		headervideoview = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.headervideoview,actualListView, false);
		AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headervideoview.setLayoutParams(layoutParams1);
		actualListView.addHeaderView(headervideoview);
		
		// setViewPager reads imgurl01 to imgurl04 and titles, so the carousel fields must be set
		// before this call.
		setViewPager();
		
		count = 0;
		urlpage = 1;
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						mActivity, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Pulling down only finishes the refresh; pulling up loads the next page
				if (refreshView.isShownHeader()) {
					mPullRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setPullLabel("\u4e0b\u62c9\u5237\u65b0");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + label);
					new DisplayDataTask().execute();

				}
				if (refreshView.isShownFooter()) {
					mPullRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
					mPullRefreshListView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("\u6700\u540e\u52a0\u8f7d\u65f6\u95f4:" + label);

					// GetDataTask waits, then in onPostExecute on the main thread advances urlpage
					// and starts the next-page fetch.
					new GetDataTask().execute();
				}
			}
		});

	}

	public void GoogleHandle(View v) {
		String googlekey = etcontent.getText().toString();
		Log.i("googlekey", "=====" + googlekey);
		// The typed text is wrapped in % on both sides of the LIKE pattern, so it matches any name
		// containing it.
		String googlesql = "select * from " + table + " where  name like '%"
				+ googlekey + "%'";
		Intent intent = new Intent();
		intent.putExtra("sql", googlesql);
		intent.putExtra("etcontent", googlekey);
		intent.putExtra("table", table);
		Log.i("google---GoogleHandle------", "aaaaa");
	}

	/**
	 * Builds a fresh adapter over data and installs it, so each call shows whatever data holds
	 * now; it needs actualListView from onActivityCreated, and the toast reports count from the
	 * load that just ended.
	 */
	private void initListview() {

		adapter = new ykVideoAdapter(mActivity, data);
		actualListView.setAdapter(adapter);

		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ListView listView = (ListView) parent;
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) listView
								.getItemAtPosition(position);
						// the header row has no video
						if (map == null) {
							return;
						}
						// Rows from getData carry the _log_vid attribute as url and the link as
						// realurl; getData1 rows put the link in url and have no realurl key, so
						// realurl is null for them.
						String url = (String) map.get("url");
						String realurl = (String) map.get("realurl");
						String title = (String) map.get("content");
						Log.i("gwdurl--page", "===" + url);
						Log.i("gwdurl--page", "===" + realurl);
						Log.i("gwdurl--page", "===" + title);
						Intent intent = new Intent();
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						intent.putExtra("realurl", realurl);
						intent.setClass(mActivity, PlayerActivity.class);
						mActivity.startActivity(intent);
					}
				});
	    Toast.makeText(mActivity, "\u83b7\u53d6"+count+"\u6761", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the whole response byte by byte into a growable buffer and decodes it as gb2312; any
	 * exception, such as a malformed URL or a network error, yields an empty string.
	 */
	public String http_get(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");

		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * Fetches and parses one results page, appending one map per video block to result and
	 * returning result itself, not a new list. A block missing any selected element makes first()
	 * return null; the resulting exception is caught and printed, and that block is skipped
	 * without raising count. An empty page matches no blocks and returns result unchanged.
	 */
	private List<Map<String, Object>> getData(String myurl) {
		html = getHtmlString(myurl);
		Log.i("html==", "==" + html);
		doc = Jsoup.parse(html);

		Elements lists = doc.select("div.sk-vlist.clearfix>div.v");
		
		for (Element list : lists) {
			try {
				String name = list.select("div.v-meta.va>div.v-meta-title>a")
						.first().attr("title");
				String imgurl = list.select("div.v-thumb>img").first()
						.attr("src");
				// A protocol-relative src starting with // gets an http: prefix; a src that
				// already contains http: or https: anywhere is kept.
				if(!imgurl.contains("http:") && !imgurl.contains("https:"))
				{
					imgurl = "http:"+imgurl;
				}
				// url holds the video id from the _log_vid attribute, which the player receives as
				// its url extra; the link's href becomes realurl.
				String url = list.select("div.v-link>a").first()
						.attr("_log_vid");
				String realurl = list.select("div.v-link>a").first()
						.attr("href");
				String bfcount = list.select("div.v-meta.va>div.v-meta-entry>div.v-meta-data>span.r").first().text();
				String username = list.select("div.v-meta.va>div.v-meta-entry>div.v-meta-data>span.username").first().text();
				String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();
				String number = list.select("div.v-meta-data>span.pub").first().text();
				Log.i("name==", "==" + name);
				Log.i("imgurl==", "==" + imgurl);
				Log.i("url==", "==" + url);
				Map<String, Object> map = new HashMap<String, Object>();
				// playtime joins the v-time duration text with the span.pub text, and username
				// joins the uploader name with the span.r text, each behind fixed labels.
				map.put("playtime", "\u64ad\u653e\u65f6\u95f4\uff1a"+playtime +"      \u64ad\u653e\u6b21\u6570\uff1a"+ number);
				map.put("imgurl", imgurl);
				map.put("url", url);
				map.put("realurl", realurl);
				map.put("content", name);
				map.put("username", "\u7528\u6237\uff1a"+username+"\t\t\u65f6\u95f4\uff1a"+bfcount);
				count++;
				result.add(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Parser for the looser div.sk-vlist>div.v selector: it keeps the raw img src without adding a
	 * scheme, stores the href as url, sets no realurl and leaves username empty; like getData it
	 * appends to and returns result.
	 */
	private List<Map<String, Object>> getData1(String myurl) {
		html = getHtmlString(myurl);
		Log.i("html==", "==" + html);
		doc = Jsoup.parse(html);

		Elements lists = doc.select("div.sk-vlist>div.v");
		Log.i("lists==", "==" + lists);
		for (Element list : lists) {
			try {
				String name = list.select("div.v-meta.va>div.v-meta-title>a")
						.first().attr("title");
				String imgurl = list.select("div.v-thumb>img").first()
						.attr("src");
				String url = list.select("div.v-link>a").first()
						.attr("href");
				String bfcount = "";
				String playtime = list.select("div.v-thumb>div.v-thumb-tagrb>span.v-time").first().text();
				Log.i("name==", "==" + name);
				Log.i("imgurl==", "==" + imgurl);
				Log.i("url==", "==" + url);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("playtime", "\u64ad\u653e\u65f6\u95f4\uff1a"+playtime);
				map.put("imgurl", imgurl);
				map.put("url", url);
				map.put("content", name);
				map.put("username", bfcount);
				count++;
				result.add(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Shows a cancelable spinner, then fetches url with getData on a new thread and sends the row
	 * total, or -1 on an exception, to the captured handler, whose reply dismisses pd. Each caller
	 * here assigns handler = getHandler() just before calling.
	 */
	private void ThreadStart() {
		pd = new ProgressDialog(mActivity);
		pd.setCancelable(true);
		pd.show();
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Calling setContentView after show() replaces the dialog's default body with the
		// load_progress layout.
		pd.setContentView(R.layout.load_progress);
		// The load answers the handler set for it, even if a later load replaces the field meanwhile.
		final Handler target = handler;
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The worker thread assigns data; the adapter only sees it when the
					// main-thread handler calls initListview.
					data = getData(url);
					// msg.what carries the size of the whole accumulated list, not just this
					// page's rows.
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}

				target.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Same flow as ThreadStart but parses with getData1.
	 */
	private void ThreadStart2() {
		pd = new ProgressDialog(mActivity);
		pd.setCancelable(true);
		pd.show();
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setContentView(R.layout.load_progress);
		// The load answers the handler set for it, even if a later load replaces the field meanwhile.
		final Handler target = handler;
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					data = getData1(url);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}

				target.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so the no-argument Handler binds to that looper and
	 * handleMessage runs there, where dismissing pd and touching views is allowed. A negative what
	 * means failure; anything else, including 0 rows, rebuilds the list.
	 */
	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {				
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "Get Failed",
							Toast.LENGTH_SHORT).show();
				} else {
					initListview();
				}
			}
		};
	}

	/**
	 * Next-page fetch of CSDNURL into result; it shows no dialog, and the pull-to-refresh footer
	 * stays in its refreshing state until getHandler1 completes it.
	 */
	private void ThreadStart1() {

		// The load answers the handler set for it, even if a later load replaces the field meanwhile.
		final Handler target = handler;
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					data = getData(CSDNURL);
					msg.what = data.size();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}

				target.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Used for next-page loads: the rows were appended to the list the adapter already holds, so
	 * notifyDataSetChanged is enough and no new adapter is built.
	 */
	private Handler getHandler1() {
		return new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what < 0) {
					Toast.makeText(mActivity, "\u6570\u636e\u83b7\u53d6\u5931\u8d25",
							Toast.LENGTH_SHORT).show();
				} else {
					// count was reset to 0 before this page, so the toast reports only this page's
					// rows.
					Toast.makeText(mActivity, "\u518d\u6316\u53d6" + count+ "\u6761",
							Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * Pull-up handler: doInBackground only waits a second and returns the shared list unchanged;
	 * the page request is started in onPostExecute on the main thread.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> items) {
			// Trace with maxpageid 4: successive pulls make urlpage 2, 3 and 4, each fetching
			// midurl plus that number; the next pull makes it 5, shows the end toast and completes
			// the refresh. urlpage keeps growing on later pulls, so paging stays ended until a
			// search resets it to 1.
			urlpage = urlpage + 1;
			if (urlpage <= maxpageid) {
				CSDNURL = midurl + urlpage;
				count = 0;
				// handler is replaced before ThreadStart1 captures it, so this page's reply goes
				// to getHandler1.
				handler = getHandler1();
				ThreadStart1();
			} else {
				Toast.makeText(mActivity, "\u6728\u6709\u5566~~", Toast.LENGTH_SHORT).show();
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(items);

		}
	}

	/**
	 * Waits half a second off the main thread, then closes the refresh header in onPostExecute.
	 */
	private class DisplayDataTask extends
			AsyncTask<Void, Void, List<Map<String, Object>>> {

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> items) {
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(items);
		}

	}

	public void BackHandle(View v) {
	}

	public void refreshHandle(View v) {
		
	}

	/**
	 * Same byte-by-byte read as http_get, but it sends a fixed browser user-agent and decodes as
	 * UTF-8; any exception yields the empty string, which Jsoup parses into a page with no video
	 * blocks.
	 */
	public String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			s = EncodingUtils.getString(baf.toByteArray(), "utf-8");

		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/**
	 * Reply handler that dismisses pd and toasts either a failure message or the count.
	 */
	private Handler getHtmlHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "\u66f4\u65b0\u5931\u8d25\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\u5440",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, "\u6210\u529f\u66f4\u65b0" + count,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

    /**
     * Percent-escapes each character that is not a digit or letter: codes below 256 become % plus
     * two lowercase hex digits, others % plus their full hex value. Examples: a space (32) becomes
     * %20, a tab (9) becomes %09, and char 0x4E2D becomes %4e2d. Letters are tested with
     * isLowerCase and isUpperCase, so non-ASCII letters such as é pass through. A null src throws
     * NullPointerException.
     */
    public static String escape(String src) {
        int i;
        char j;
        StringBuffer tmp = new StringBuffer();
        // Each input char yields at most five output chars (% plus four hex digits), so six per
        // char avoids regrowth.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }
	/**
	 * Layout-callback version of the search button listener: same prefix handling and reset, but
	 * with different fixed parameters in midurl and url, and the text box is neither cleared nor
	 * given a hint.
	 */
	public void SearchHandle(View v) throws UnsupportedEncodingException {
		myet = (EditText) mActivity.findViewById(R.id.searchcontent);
		searchcontent = myet.getText().toString();
		
		searchcontent = searchcontent.replaceAll("\u65c5\u884c\u9752\u86d9", "");
		searchcontent = "\u65c5\u884c\u9752\u86d9"+searchcontent;
	    
		Button refresh = (Button) mActivity.findViewById(R.id.refresh);
	    setBackground(refresh);
		if (!searchcontent.equals("") && !searchcontent.equals(null)) {
			midurl = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"_orderby_1_limitdate_0?site=14&page=";
			maxpageid = 30;
			url = "http://www.soku.com/search_video/q_"+URLEncoder.encode(searchcontent)+"?f=1&kb=02122010kv41000_%E6%97%85%E8%A1%8C%E9%9D%92%E8%9B%99_"+URLEncoder.encode(searchcontent)+"_rp=1453285980219wzM";
			Log.i("url", ""+url);
			data.clear();
			
			count = 0;
			urlpage = 1;
			handler = getHandler();
			ThreadStart();
		}
	}
	/**
	 * Gives the three sort buttons one shared color and then btn another; the refresh button
	 * passed by the search paths is not among the three, so after a search all three share the
	 * base color.
	 */
	private void setBackground(Button btn){
		zxfb = (Button) mActivity.findViewById(R.id.zxfb); 
		zdbf= (Button) mActivity.findViewById(R.id.zdbf); 
		zhpx= (Button) mActivity.findViewById(R.id.zhpx); 
		Button[] allBtn = {zxfb,zdbf,zhpx};
	    for(int i = 0; i <= allBtn.length - 1; i++){
	    	Log.i("btn", ""+allBtn[i]);
	    	allBtn[i].setBackgroundColor(Color.parseColor("#CDC9C9"));
	    }
	    btn.setBackgroundColor(Color.parseColor("#EEE9E9"));
	}

	private RequestQueue queue;
	private ImageLoader imageLoader;
	private View view;
	/**
	 * Runs before onActivityCreated: sets mActivity and context, which every later step uses,
	 * builds the Volley queue and the ImageLoader the carousel images need, and starts the first
	 * page load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mActivity = getActivity();
        context = mActivity.getApplicationContext();
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
		// Inflated with a null root, so getParent() below returns null for this fresh view and the
		// removal is skipped.
		view = inflater.inflate(R.layout.yk_sp_main_list_header, null);
		// On a recreated view data is already result, so this empties the accumulated rows before
		// reloading.
		data.clear();
		handler = getHandler();
		ThreadStart();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	
	//=================== Banner ad ===================//
			
	BannerView bv;
	ViewGroup bannerContainer;
	/**
	 * Creates bv with the IDs from Constants and adds it to bannerContainer; onActivityCreated
	 * calls loadAD afterwards.
	 */
	private void initBanner() {
		bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD\u951f\u65a4\u62f7eCode=" + arg0);                                         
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
				// doCloseBanner sets bv to null, so the null check in onDestroyView skips a second
				// close.
				doCloseBanner();
				Toast.makeText(mActivity, "\u5e7f\u544a\u5df2\u5173\u95ed", Toast.LENGTH_SHORT).show();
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

		bannerContainer.addView(bv);
	}

	// The carousel and the banner end with the view; onActivityCreated starts both for a new one.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the carousel task so it no longer posts setCurrentItem calls for a view that is
		// gone.
		scheduledExecutorService.shutdown();
		if (bv != null) {
			doCloseBanner();
		}
	}

	/**
	 * Removes the banner from its container before destroying it; callers must make sure bv is not
	 * null.
	 */
	private void doCloseBanner() {
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}
  //=================== Banner ad end ===================//
	PicsAdapter picsAdapter;
	private ViewPager view_pager;
	private TextView newsTitle;
	private LinearLayout ll_dotGroup;
	private String[] titles;
	String[] imageurl;
	String[] vidstrs;
	String[] contenturl;
	String imgurl01;
	String contenturl01;
	String title01;
	String vid01;
	String imgurl02;
	String contenturl02;
	String title02;
	String vid02;
	String imgurl03;
	String contenturl03;
	String title03;
	String vid03;
	String imgurl04;
	String contenturl04;
	String title04;
	String vid04;
	RelativeLayout headervideoview;
	ImageView reddot;
	private EditText myet;
	String searchcontent;
	
	Button zxfb;

	Button zdbf;

	Button zhpx;

	Button googlebtn;
	Button morebtn;
	/** Index of the currently shown page in the header pager */
	private int curIndex = 0;
	/**
	 * imageurl is assembled here from the four carousel fields; the adapter gets one image view
	 * per URL, the dots match that count, and auto-scroll starts last.
	 */
	private void setViewPager(){
		imageurl = new String[] { imgurl01, imgurl02, imgurl03,imgurl04};
		newsTitle = (TextView)mActivity.findViewById(R.id.NewsTitle);
		view_pager = (ViewPager)mActivity.findViewById(R.id.view_pager);
		ll_dotGroup = (LinearLayout)mActivity.findViewById(R.id.dotgroup);
     		
		picsAdapter = new PicsAdapter();
		picsAdapter.setData(imageurl);
		view_pager.setAdapter(picsAdapter);
		view_pager.setOnPageChangeListener(new MyPageChangeListener());
		initPoints(imageurl.length);
		startAutoScroll();
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Records whether the last scroll settled; a drag resets it.
		 */
		boolean isSettling = false;
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// Wrap around at either end unless the pager is still settling
				if(!isSettling){
					// Reaching idle straight from a drag, as when the user pulls past the first or
					// last page, leaves isSettling false and wraps: the last page jumps to 0 and
					// page 0 jumps to the last. A settled scroll, including the auto-scroll, sets
					// it true and skips the wrap.
					if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount()-1) {
						view_pager.setCurrentItem(0);
					}
					else if(view_pager.getCurrentItem()== 0){
						view_pager.setCurrentItem(view_pager.getAdapter().getCount()-1);
					}
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				isSettling = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isSettling = true;
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moves the highlight: the new page's dot gets dot2 and the dot at the old curIndex
		 * reverts to dot1, then curIndex and the caption follow; the null checks cover indices
		 * with no matching dot.
		 */
		public void onPageSelected(int index) {
			ImageView imageView1 = (ImageView)ll_dotGroup.getChildAt(index);
			ImageView imageView2 = (ImageView)ll_dotGroup.getChildAt(curIndex);
			if(imageView1 != null){
				imageView1.setImageResource(R.drawable.dot2);
			}
			if(imageView2 != null){
				imageView2.setImageResource(R.drawable.dot1);
			}
			curIndex = index;
			newsTitle.setText(titles[curIndex]);
		}
	}
	
	/**
	 * Holds one prebuilt NetworkImageView per URL and hands those same views to the pager, adding
	 * and removing them as pages come and go instead of creating new ones.
	 */
	class PicsAdapter extends PagerAdapter{
		private List<ImageView> views = new ArrayList<ImageView>();
		public int getCount() {
			return views == null ? 0:views.size();
		}
		/**
		 * Each call appends to views rather than replacing them. The count comes from the
		 * argument, while URLs are read from the imageurl field; setViewPager passes that same
		 * array.
		 */
		public void setData(String[] imgurl){
			for(int i = 0; i < imgurl.length; i++){
				NetworkImageView iv = new NetworkImageView(mActivity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				Log.i("imageurl", ""+imageurl[i]);
				// The image is fetched through imageLoader, which caches bitmaps in its
				// BitmapCache.
				iv.setImageUrl(imageurl[i], imageLoader);
				iv.setOnClickListener(listener);
				views.add(iv);
			}
		
		}
		
		/**
		 * Opens whichever page curIndex names, so vidstrs, titles and contenturl must stay
		 * indexed in step with imageurl.
		 */
		View.OnClickListener listener = new View.OnClickListener(){
			 @Override
		    public void onClick(View v){
				Intent intent = new Intent();
				intent.putExtra("url", vidstrs[curIndex]);
				intent.putExtra("title", titles[curIndex]);
				intent.putExtra("realurl", contenturl[curIndex]);
				intent.setClass(mActivity, PlayerActivity.class);
				mActivity.startActivity(intent);

		    }
		};
		
		public Object getItem(int position) {
			// Positions at or past getCount() give null; a negative position throws from
			// views.get.
			return position < getCount() ? views.get(position) : null;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			if (position< views.size()){
				((ViewPager) container).removeView(views.get(position));
			}
		}
		@Override
		public int getItemPosition(Object object) {
			// A view in the list reports its own index; anything else gives -1, which equals
			// PagerAdapter.POSITION_UNCHANGED.
			return views.indexOf(object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// The view itself is the page key, which isViewFromObject matches by identity; an
			// out-of-range position returns null and adds nothing.
			Object obj = null; 
			if (position < views.size()) 
			{ 
				ImageView imageView = views.get(position); 
				((ViewPager) container).addView(imageView); 
				obj = views.get(position); 
			} 
			return obj; 
		}
		
	}

	/**
	 * Adds count dots of 20 by 20 pixels with a 20-pixel right gap, all dot1, then marks curIndex
	 * with dot2 and shows its title; titles must hold at least curIndex + 1 entries.
	 */
	private void initPoints(int count){
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			
			params.setMargins(0, 0, 20, 0);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.dot1);
			ll_dotGroup.addView(iv);
		}
		((ImageView)ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);
		newsTitle.setText(titles[curIndex]);
	}
	
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * First advance after 2 seconds, then 5 seconds after each previous run ends; the single
	 * thread only posts work to the main thread.
	 */
	private void startAutoScroll(){
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 5, TimeUnit.SECONDS);
	}

	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					int count = picsAdapter.getCount();
					// The modulus wraps the pager: with 4 pages, curIndex 3 moves to 0. A count of
					// 0 would throw ArithmeticException.
					view_pager.setCurrentItem((curIndex+1)%count);
					
				}
			});
		}		
	}
}
