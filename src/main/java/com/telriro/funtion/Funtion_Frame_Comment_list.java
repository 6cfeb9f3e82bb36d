/*
 * Shows the comments of one fixed topic in a pull-to-refresh list, lets the user post a comment
 * carrying up to three uploaded pictures, and hosts a banner ad. onCreateView works out the user's
 * id and nickname from the local login_user table or the device, registers them with the Cyan SDK
 * and calls ThreadStart. ThreadStart's load of the first page fills cydata and messages the
 * handler, which builds the list adapter. onActivityCreated wires the buttons: the picture buttons
 * return through onActivityResult, which uploads each image and joins the urls into attachUrl, and
 * the send button submits that string with the text. Pulling down reloads page one; pulling up
 * appends the next page to cydata.
 */
package com.telriro.funtion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.funtion_comment_adapter;
import com.telriro.dqmrsc.Cy_Activity_commentList;
import com.telriro.dqmrsc.Cy_Activity_commentList_ADDPIC;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class Funtion_Frame_Comment_list extends Fragment 
{
	/**
	 * Points at the fragment that last ran onActivityCreated; being static, it outlives any one
	 * instance.
	 */
	public static Funtion_Frame_Comment_list myactivity=null;
	public DBManager dbHelper;
	private Document doc;
	private Matcher m;
	private funtion_comment_adapter adapter;
	Cursor cursor;
	private CyanSdk sdk;
	/**
	 * Total comment count reported by the last topic load; it is only shown in the toast from
	 * initListview.
	 */
	private long cycount=0;
	/**
	 * Topic id returned by the SDK for topicId; submits and next-page requests use it, and it is 0
	 * until the first load succeeds.
	 */
	long cytopicid = 0;
	/**
	 * No code in this class assigns replyId or score, so each submit sends 0 for both.
	 */
	private long replyId;
	private int score=0;
	CircleNetworkImage homenameimageurl;
	Context context;
	private RequestQueue queue;
	private ImageLoader imageLoader1;
	Button send_btn ,clear,quanquan;
	Handler handler;
	TableLayout table;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems ;
	private PullToRefreshListView mPullRefreshListView;	
	/**
	 * Created anew by each ThreadStart call and dismissed by the handler when the load reports
	 * back.
	 */
	private ProgressDialog pd;
	ListView listview;
	Drawable drawable;
	List<Comment> latest,attach;
	int total,displaypage;
	long ctime,testtime;
	String key;
	EditText et;
	private View view;
	TextView myname,onlinetext,title2tv;
	private String url="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";	
	private List<HashMap<String,Object>> listData =new ArrayList<HashMap<String,Object>>();
	/**
	 * Rows behind the list adapter, one map per comment from getListItemData; cleared before a
	 * page-one reload and appended to by each later page.
	 */
	List<Map<String,Object>> cydata=new ArrayList<Map<String,Object>>();
	/**
	 * Number of the last page loaded into cydata; reset to 1 on a full reload and raised by one
	 * per pull-up.
	 */
	int curPageNo=1;
	/**
	 * Cyan account id: the stored uid, else the device id, else a random number; useridn is the
	 * nickname sent with it.
	 */
	private String userid="";
	private String useridn="";
	String imgurl,mystr,picurl;
	Button back;
	private String title="";
	int pageid=1,fenxicata=1;
	int  page=2,count=0;
	List<Map<String,Object>> result=new ArrayList<Map<String,Object>>();
	/**
	 * attachUrl holds the joined picture urls sent with a comment and is null until picture 1 has
	 * finished uploading; the picture 2 button and the send button both check it.
	 */
	private String attachUrl,nextpageurl = "",lastpageurl="",tmpurl="";
	BannerView bv;
	/**
	 * Urls of pictures 2 and 3 once uploaded; puturl being set unlocks the picture 3 button, and
	 * both are used to find the old part of attachUrl when a slot is replaced.
	 */
	String puturl,puturl3;
	ViewGroup bannerContainer;
	LinearLayout bottomll;
	Button Btn,pic1,pic2,pic3,login;
	String nameurl,mynamestr;
	String path="",path1="",path2="";
	String CSDNURL="http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private int urlpage = 2;
	/**
	 * Set when a picture was chosen for that slot; they only choose which message a cancelled pick
	 * shows.
	 */
	boolean picboolean1=false,picboolean2=false,picboolean3=false;
	private Activity mActivity=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Refreshed on every call, including when the cached view is reused below.
		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		// A new Volley queue and image loader are made on each call; imageLoader1 is what the
		// header avatar in onActivityCreated loads through.
		queue = Volley.newRequestQueue(context);
		imageLoader1 = new ImageLoader(queue, new BitmapCache());
		// The inflated view is kept in a field, so the database read, SDK login and first load run
		// only the first time this instance creates its view.
		if (view == null)
		{
			view = inflater.inflate(R.layout.funtion_frame_comment_main, null);
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			String sql ="select * from login_user";
			cursor =dbHelper.getDatabase().rawQuery(sql, null);
			Log.i("sql",""+sql);
			// With no stored login row, the device id becomes the account id.
			if(!cursor.moveToNext())
			{
				TelephonyManager TelephonyMgr =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				userid = TelephonyMgr.getDeviceId();
				// nextInt(1000000000)+100000 gives 100000 to 1000099999, so a random id has at
				// least the six characters that substring(1,6) below needs; for 123456 the
				// nickname becomes 用户-23456.
				if (userid==null||userid.equals("")||userid.equals(null))
				{
					int randNum = new Random().nextInt(1000000000)+100000;
					userid = ""+randNum;
				}
				useridn="用户-"+userid.substring(1,6);
			}
			else {
				// Only the first login_user row is read.
				userid = cursor.getString(cursor.getColumnIndex("uid"));
				useridn = cursor.getString(cursor.getColumnIndex("name"));
				imgurl = cursor.getString(cursor.getColumnIndex("url"));
				Log.i("gwduserid",""+userid);
			}
			cursor.close();
			dbHelper.closeDatabase();
			Config config =new Config();
			try {
				Log.i("cy----abc","hello");
				Log.i("cy----efg","hello");
				// Registration comes before getInstance and setAccountInfo; imgurl is still null
				// here when no login row was found.
				CyanSdk.register(getActivity(), Constants.CY_APPID,Constants.CY_KEY, Constants.CY_URL,config);
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.isv_refer_id = userid;//账户uid
				accountInfo.nickname = useridn;//昵称
				accountInfo.img_url = imgurl;//头像URL
				sdk = CyanSdk.getInstance(getActivity());
				// The callback only logs; the first load started below does not wait for the login
				// result.
				sdk.setAccountInfo(accountInfo, new CallBack() {
					public void success() {
						Log.i("login","success");
					}
					public void error(CyanException e) {
						Log.i("loginerror",e.error_msg);
					}
				});
			} catch (CyanException e) {
				e.printStackTrace();
			}
			// The handler exists before the first load starts, so the load can report to it.
			handler  = getHandler();
			// Starts the page-one load; its result reaches the UI through the handler's call to
			// initListview.
			ThreadStart();
		}
		// On a reused view, it is removed from its previous parent first, because a view that
		// already has a parent cannot be added to a new container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Remote config: lastestver gates the ad settings, androidshop is passed to
		// Constants.setAD, and onvi overrides Constants.ONVI when non-empty.
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String lastestver=OnlineConfigAgent.getInstance().getConfigParams(mActivity, "lastestver");
		String androidshop=OnlineConfigAgent.getInstance().getConfigParams(mActivity, "androidshop");
		String onvi=OnlineConfigAgent.getInstance().getConfigParams(mActivity, "onvi");
		//判断版本号，云配置为空时默认为1
		int vercode = Constants.getVersionCode(context);
		String vername = Constants.getChannelCode(context);
		int lastest = 1;
		// An empty lastestver leaves lastest at 1; with lastestver "5" and a version code of 4,
		// setAD is skipped.
		if (!lastestver.equals("") && !lastestver.equals(null))
		{
			lastest = Integer.parseInt(lastestver);
		}
		if (vercode >= lastest) 
		{
			Constants.setAD(vername,androidshop);
		}
		if (!onvi.equals("") && !onvi.equals(null))
		{
			Constants.ONVI=onvi;
		}
		String myuserid = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "USERID");
		// Views are looked up through the activity, so this runs once the fragment's view is
		// attached; bannerContainer must be found before initBanner adds the banner to it.
		bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);
		initBanner();
		bv.loadAD();
		myactivity=Funtion_Frame_Comment_list.this;
		mPullRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.htmllistshow);
		et =(EditText)  mActivity.findViewById(R.id.edit);
		pic1 = (Button)  mActivity.findViewById(R.id.pic1);
		pic2 = (Button)  mActivity.findViewById(R.id.pic2);
		pic3 = (Button)  mActivity.findViewById(R.id.pic3);
		send_btn=(Button)mActivity.findViewById(R.id.send_btn);
		clear=(Button)mActivity.findViewById(R.id.clear);
		bottomll=(LinearLayout)mActivity.findViewById(R.id.bottomll);
		// contains is a substring test against the whole USERID config string, so the posting bar
		// shows when the id appears anywhere in it, or when ONVI is yes.
		if (myuserid.contains(userid)||Constants.ONVI.equals("yes"))
		{
			bottomll.setVisibility(View.VISIBLE);
		}
		// Reads the login row again to show the user's avatar and name in the header; with no row
		// getString throws and the catch only closes the database, leaving the header as laid out.
		try {
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			String usrsql ="select * from login_user";
			Cursor usrcursor =dbHelper.getDatabase().rawQuery(usrsql, null);
			usrcursor.moveToNext();
			nameurl = usrcursor.getString(usrcursor.getColumnIndex("url"));
			mynamestr = usrcursor.getString(usrcursor.getColumnIndex("name"));
			// Avatar urls get their host rewritten, the same rewrite mListener applies to
			// attachment urls.
			nameurl=nameurl.replace("0d077ef9e74d8.cdn.sohucs.com", "img.itc.cn/comment");
			homenameimageurl=(CircleNetworkImage) view.findViewById(R.id.homenameimageurl);
			myname=(TextView)view.findViewById(R.id.myname);
			homenameimageurl.setDefaultImageResId(R.drawable.user_press);
			homenameimageurl.setImageUrl(nameurl,imageLoader1);
			myname.setText(mynamestr+"(楼主)");
			usrcursor.close();
			dbHelper.closeDatabase();
		} catch (Exception e) 
		{
			dbHelper.closeDatabase();
		}
		// Opens the comment list activity with a fixed key.
		quanquan=(Button)mActivity.findViewById(R.id.quanquan);
		quanquan.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.putExtra("key","com.telriro.rxjl.gsq");
				intent.setClass(mActivity,Cy_Activity_commentList.class);
				mActivity.startActivity(intent);
			}
		});
		// Clears the text and every picture slot, the same steps as ClearHandle.
		clear.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
				attachUrl=null;
				puturl=null;
				puturl3=null;
				picboolean1=false;
				picboolean2=false;
				picboolean3=false;
			}
		});
		// Picture 1 uses request code 1, which onActivityResult switches on; Constants.getSystem()
		// picks between a content chooser and the media-store picker.
		pic1.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				Log.i("pic1","start");
				Intent intent;
				if(Constants.getSystem())
				{
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
				}
				else
				{
					intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				Funtion_Frame_Comment_list.this.startActivityForResult(intent, 1);
			}
		});
		pic2.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{	
				// Picture 2 can only be picked after picture 1's upload has set attachUrl, which
				// keeps the slot urls in order inside attachUrl.
				if (attachUrl==null || attachUrl.equals(""))
				{
					Toast.makeText(mActivity, "图片正在准备中，或者重新选择小点的图~" , Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent;
					if(Constants.getSystem())
					{
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					}
					else
					{
						intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);	
					}
					
					Funtion_Frame_Comment_list.this.startActivityForResult(intent, 2);
				}
			}
		});
		pic3.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Picture 3 likewise waits until picture 2's upload has set puturl.
				if (puturl==null || puturl.equals(""))
				{
					Toast.makeText(mActivity, "图片正在准备中，或者重新选择小点的图~" , Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent;
					if(Constants.getSystem())
					{
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					}
					else
					{
						intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					Funtion_Frame_Comment_list.this.startActivityForResult(intent, 3);
				}
		}
		});
		send_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final Context ct= mActivity.getApplicationContext();
				String commentStr = et.getText().toString();		
				// Posting needs at least picture 1 uploaded and then non-blank text; each failed
				// check shows its own toast.
				if (attachUrl==null || attachUrl.trim().equals(""))
				{
					Toast.makeText(mActivity, "加个图呗~~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(commentStr==null||commentStr.trim().equals(""))
					{
						Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
					}
					else
					{
						try 
						{
							// commentStr is captured here so onRequestFailed can put the text back
							// after the form below has been cleared; success resets curPageNo and
							// cydata before ThreadStart, so the reload does not append to the old
							// rows.
							CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() 
							{
								public void onRequestSucceeded(final SubmitResp data){
								Toast.makeText(ct, "发表成功,id:"+data.id, Toast.LENGTH_SHORT).show();
								curPageNo=1;
								if (latest!=null) latest.clear();
								cydata.clear();
								handler = getHandler();
								ThreadStart();
							}
							public void onRequestFailed(CyanException e) {
								Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT).show();
								et.setText(commentStr);
							}
						};
						Log.i("imgurlinlist",""+attachUrl);
						// submitComment is asynchronous and the form is cleared right after the
						// call. attachUrl goes as the single attachment, which getListItemData
						// later reads back as attachments.get(0).
						sdk.submitComment(cytopicid , commentStr, replyId, attachUrl, 43 , score, "metadata", listener);
						attachUrl=null;
						et.setHint("");
						et.setText("");
						et.setFocusable(true);
						et.setFocusableInTouchMode(true);
						et.requestFocus();
						pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
						pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
						// Hiding pic2 and pic3 again means the next comment must start from
						// picture 1.
						pic2.setVisibility(View.GONE);
						pic3.setVisibility(View.GONE);
						puturl=null;
						puturl3=null;
						picboolean1=false;
						picboolean2=false;
						picboolean3=false;
						pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
						// Hides the soft keyboard.
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
						}catch (CyanException e)
						{
							Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
						}
						// Page 1 is reloaded once the submit has succeeded; a failure puts the text back.
					}
				}
			}
		});
		login=(Button) mActivity.findViewById(R.id.login);
		login.setVisibility(View.GONE);
		onlinetext=(TextView) mActivity.findViewById(R.id.onlinetext);
		onlinetext.setVisibility(View.GONE);
		title="趣味分享圈";
		title2tv=(TextView)mActivity.findViewById(R.id.webhtmltitle);
		// A pull on the header reloads from page one through DisplayDataTask; a pull on the footer
		// appends the next page through GetDataTask.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String str = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				if (refreshView.isShownHeader())
				{
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + str);
					new DisplayDataTask().execute();
				}
				if (refreshView.isShownFooter())
				{
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + str);
					new GetDataTask().execute();
				}					
			}
		});		
	}
	/**
	 * Builds a new adapter over cydata and attaches it to the list; the handler calls this after
	 * each successful page-one load, so the list is rebound rather than notified.
	 */
	private void initListview()
	{
		final Context ct2= mActivity.getApplicationContext();
		adapter =new funtion_comment_adapter(mActivity,cydata,mListener);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView); 
		actualListView.setAdapter(adapter);
		// A tap passes the row's fields to the detail activity; create_time doubles as its key and
		// topic source id, and nickname as its topic title.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				ListView listView = (ListView) arg0;
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(arg2);
				String time = map.get("time").toString();
				String content= map.get("content").toString();
				String name= map.get("nickname").toString();
				String images= map.get("attachurl").toString();
				String nameimage= map.get("nameurl").toString();
				Intent intent = new Intent();
				intent.putExtra("key", time);
				intent.putExtra("time", time);
				intent.putExtra("content", content);
				intent.putExtra("name", name);
				intent.putExtra("images", images);
				intent.putExtra("nameimage", nameimage);
				intent.putExtra("topicSourceId",time);
				intent.putExtra("topicTitle",name);
				intent.setClass(mActivity, Cy_Activity_commentList_ADDPIC.class);
				mActivity.startActivity(intent);
			}
		});
		// cycount is the topic total from the load, not the number of rows shown.
		Toast.makeText(ct2, "最新数据获取" + cycount+"条" , Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows a cancelable spinner, then loads the topic on a background thread. Each outcome sends
	 * one Message to whatever handler the field holds when the callback runs: 1 after comments are
	 * appended to cydata, -1 on failure or when the call throws.
	 */
	private void  ThreadStart()
	{
		Log.i("ThreadStart  start", "ThreadStart  start");
		pd = new ProgressDialog(mActivity);
		pd.setCancelable(true);
		// setContentView comes after show because the dialog sets up its own content when first
		// shown, which would replace a layout set earlier.
		pd.show();
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setContentView(R.layout.load_progress);
		new Thread()
		{   
			public void run() 
			{ 
				Log.i("ThreadStart  run", "ThreadStart  run");
				Message msg=new Message();  
				try {
					Log.i("topicid",""+topicId);
					// Asks for page one of topicId; data.topic_id becomes cytopicid, which later
					// submits and page requests use.
					sdk.loadTopic(topicId, " ","title" , null , 30 , 1 , null , 0 , 0 , new CyanRequestListener<TopicLoadResp>() {
						public void onRequestSucceeded(TopicLoadResp data) {
							cytopicid = data.topic_id;
							latest=data.comments;
							if (latest!=null)
							{
								for(Comment comment: latest)
								{
									// Rows are appended, so callers clear cydata first when they
									// want a fresh list.
									cydata.add(getListItemData(comment));
								}
							}
							cycount=data.cmt_sum;
							Log.i("data", "data"+data.comments);
							msg.what = 1;
							handler.sendMessage(msg); 
						}
						@Override
						public void onRequestFailed(CyanException e) {
							msg.what = -1;
							handler.sendMessage(msg);
						}	
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start(); 
		Log.i("ThreadStart  end", "ThreadStart  end");
	}

	/**
	 * Flattens a comment into the map keys that the adapter, the item click and mListener read.
	 * attachments.get(0) holds the whole joined url string, since a comment sent here carries
	 * attachUrl as its one attachment; a comment with no attachment throws here.
	 */
	private HashMap<String,Object> getListItemData(Comment comment)
	{
		HashMap<String,Object> item =new HashMap<String,Object>();
		item.put("id",comment.comment_id);
		item.put("nickname",comment.passport.nickname);
		item.put("nameurl",comment.passport.img_url );
		item.put("nameid",comment.passport.isv_refer_id );
		item.put("time",comment.create_time);
		Log.i("time", ""+comment.create_time);
		item.put("content", comment.content);
		item.put("topicid",cytopicid );
		item.put("attachurl",comment.attachments.get(0).url);
		Log.i("nickname",""+comment.passport.nickname);
		return item;
	}
	/**
	 * A Handler binds to the looper of the thread that creates it; creating it on the main thread,
	 * as onCreateView and DisplayDataTask.onPostExecute do, lets handleMessage dismiss pd and
	 * touch the list.
	 */
	private Handler getHandler()
	{
		return new Handler()
		{
			public void handleMessage(Message msg)
			{
				pd.dismiss();
				// Any negative what counts as a failure, and the list keeps its previous adapter.
				if (msg.what < 0)
				{
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.i("getHandler", "getHandler"+msg.what);
					initListview(); 
				}
			};
		};
	}
	/**
	 * Runs the same checks, submit and form reset as the send button's listener; a change to one
	 * should be copied to the other.
	 */
	public void SendHandle(View v) {
		final Context ct= mActivity.getApplicationContext();
		String commentStr = et.getText().toString();		
		if (attachUrl==null || attachUrl.trim().equals(""))
		{
			Toast.makeText(mActivity, "加个图呗~~", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(commentStr==null||commentStr.trim().equals(""))
			{
				Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
			}
			else
			{
				try 
				{
					CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() 
					{
						public void onRequestSucceeded(final SubmitResp data){
						Toast.makeText(ct, "发表成功,id" + data.id, Toast.LENGTH_SHORT).show();
						curPageNo=1;
						if (latest!=null) latest.clear();
						cydata.clear();
						handler = getHandler();
						ThreadStart();
					}
					public void onRequestFailed(CyanException e) {
						Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT).show();
						et.setText(commentStr);
					}
				};
				Log.i("imgurlinlist",""+attachUrl);
				sdk.submitComment(cytopicid , commentStr, replyId, attachUrl, 43 , score, "metadata", listener);
				attachUrl=null;
				et.setHint("");
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
				pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
				pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
				pic2.setVisibility(View.GONE);
				pic3.setVisibility(View.GONE);
				puturl=null;
				puturl3=null;
				picboolean1=false;
				picboolean2=false;
				picboolean3=false;
				pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
			}
		
				catch (CyanException e)
				{
					Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private funtion_comment_adapter.MyClickListener mListener=new funtion_comment_adapter.MyClickListener()
	{
		@Override
		public void myOnClick(int position, View v) 
		{
			String[] pic= cydata.get(position).get("attachurl").toString().split("@gwd@");		
			ArrayList<String> urls = new ArrayList<String>();
			for (int i=0;i<pic.length;i++)
			{		
				// Same host rewrite as the header avatar.
				pic[i] = pic[i].replace("0d077ef9e74d8.cdn.sohucs.com", "img.itc.cn/comment");
				urls.add(pic[i]);
			}
			if(v.getId()==R.id.image)
			{
				Intent intent = new Intent();
				intent.putExtra("image_urls",urls);
				intent.putExtra("image_index", 0);
				intent.setClass(mActivity, ImagePagerActivity.class);
				mActivity.startActivity(intent);
			}
			if(v.getId()==R.id.imagecontent1)
			{
				Intent intent = new Intent();
				intent.putExtra("image_urls",urls);
				intent.putExtra("image_index", 1);
				intent.setClass(mActivity, ImagePagerActivity.class);
				mActivity.startActivity(intent);
			}
			if(v.getId()==R.id.imagecontent2)
			{
				Intent intent = new Intent();
				intent.putExtra("image_urls",urls);
				intent.putExtra("image_index", 2);
				intent.setClass(mActivity, ImagePagerActivity.class);
				mActivity.startActivity(intent);
			}
		}
	};
	/**
	 * Handles the three picker results by request code. Each accepted pick updates the hint,
	 * button and flag at once, but its url only enters attachUrl once the asynchronous upload
	 * succeeds; until then the next slot's button answers with a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("pic1", "end");
		Log.i("gwdonactivityresult", "resultcode"+resultCode+"  requestcode:"+requestCode);
		switch (requestCode)
		{
			case 1:
				if(resultCode ==  Activity.RESULT_OK)
				{
					// data is read only when the result is RESULT_OK.
					Uri uri = data.getData();
					// MiPictureHelper turns the content uri into a file path for the upload.
					path = MiPictureHelper.getPath(context, uri);
					et.setHint("已加图1");
					pic2.setVisibility(View.VISIBLE);
					picboolean1=true;
					pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
					try {
						sdk.attachUpload(new File(path), new CyanRequestListener<AttachementResp>() 
						{
							public void onRequestSucceeded(final AttachementResp data)
							{
								// A new first picture keeps the urls of slots 2 and 3.
								attachUrl = data.url + (puturl==null ? "" : "@gwd@" + puturl) + (puturl3==null ? "" : "@gwd@" + puturl3);
							}
							public void onRequestFailed(CyanException e)
							{
								Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (CyanException e) {
						e.printStackTrace();
					}
				}
				else
				{
					// A cancelled pick leaves the slot's earlier url in place; the flag only picks
					// the wording of the toast.
					if (picboolean1)
					{
						Toast.makeText(mActivity, "未更改图片1", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				if(resultCode ==  Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					path1 = MiPictureHelper.getPath(context, uri);
					et.setHint("已加图1图2");
					// Choosing picture 2 reveals the picture 3 button.
					pic3.setVisibility(View.VISIBLE);
					picboolean2=true;
					pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
					try {
						sdk.attachUpload(new File(path1), new CyanRequestListener<AttachementResp>() 
						{
							public void onRequestSucceeded(final AttachementResp data)
							{
								// old keeps the previous slot 2 url so the replace below can find
								// it; with attachUrl "u1@gwd@u2" and a new upload "v2", the result
								// is "u1@gwd@v2".
								String old = puturl;
								puturl = data.url;
								// attachUrl builds up the slot urls joined by "@gwd@". After three
								// uploads it reads "u1@gwd@u2@gwd@u3". mListener splits on the
								// same token, so parts 0, 1 and 2 map back to image, imagecontent1
								// and imagecontent2. A new picture for a slot replaces its old url.
								attachUrl = old==null ? attachUrl + "@gwd@" + puturl : attachUrl.replace("@gwd@" + old, "@gwd@" + puturl);
							}
							public void onRequestFailed(CyanException e)
							{
								Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (CyanException e) {
						e.printStackTrace();
					}
				}
				else
				{
					if (picboolean2)
					{
						Toast.makeText(mActivity, "未更改图片2", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				if(resultCode ==  Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					path2 = MiPictureHelper.getPath(context, uri);
					et.setHint("已加图1图2图3");
					pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
					picboolean3=true;
					try {
						sdk.attachUpload(new File(path2), new CyanRequestListener<AttachementResp>() 
						{
							public void onRequestSucceeded(final AttachementResp data)
							{
								// As in slot 2: a first upload "u3" is appended to give
								// "u1@gwd@u2@gwd@u3", and a later one swaps only the old u3 part.
								String old = puturl3;
								puturl3 = data.url;
								attachUrl = old==null ? attachUrl + "@gwd@" + puturl3 : attachUrl.replace("@gwd@" + old, "@gwd@" + puturl3);
							}
							public void onRequestFailed(CyanException e) 
							{
								Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
							}
						});
					} catch (CyanException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					if (picboolean3)
					{
						Toast.makeText(mActivity, "未更改图片3", Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		// Passed on to the base class after handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Looks up the MediaStore DATA column for a content uri; returns null when the query gives no
	 * cursor or no row.
	 */
	private String getAbsoluteImagePath(Uri uri)
	{
		String fileName =null;
		Cursor cursor =mActivity.getContentResolver().query(uri,null,null,null,null);
		if(cursor != null && cursor.moveToFirst())
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			fileName = cursor.getString(column_index);
			Log.i("gwd-filename", ""+fileName);
		}
		return fileName;
	}
	/**
	 * Same reset as the clear button's listener.
	 */
	public void ClearHandle(View v) {
		et.setText("");
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		attachUrl=null;
		puturl=null;
		puturl3=null;
		picboolean1=false;
		picboolean2=false;
		picboolean3=false;
	}
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
	/**
	 * Fixed source id of the topic that every load in this class asks for.
	 */
	private String topicId=   "lxqw.funtion.xmz";

	/**
	 * Builds the banner with the ids from Constants and adds it to bannerContainer, so
	 * bannerContainer must be set first. Clicking the ad closes and destroys it, leaving no banner
	 * until the view is created again.
	 */
	private void initBanner()
	{
		Log.i("myappid", ""+Constants.APPID);
		Log.i("mybannerid", ""+Constants.BannerPosID);
		bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,Constants.BannerPosID);
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener()
		{
			@Override
			public void onNoAD(int arg0)
			{
				Log.i("AD_DEMO", "BannerNoAD锟斤拷eCode=" + arg0);
			}
			@Override
			public void onADReceiv() 
			{
				Log.i("AD_DEMO", "ONBannerReceive");
			}
			@Override
			public void onADExposure() 
			{		
			}
			@Override
			public void onADClosed() 
			{
			}
			@Override
			public void onADClicked() 
			{
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onADLeftApplication()
			{
			}
			@Override
			public void onADOpenOverlay()
			{	
			}
			@Override
			public void onADCloseOverlay() 
			{	
			}
		});
		bannerContainer.addView(bv);
	}
	// Releases the banner with its view; a view created again gets a new one in onActivityCreated.
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// bv is null after a click has already closed the banner, so this check avoids destroying
		// it twice.
		if (bv != null)
		{
			doCloseBanner();
		}
	}
	/**
	 * Removes the banner from its container before destroying it, then clears bv so later checks
	 * see it is gone.
	 */
	private void doCloseBanner() 
	{
		bannerContainer.removeAllViews();
		bv.destroy();
		bv = null;
	}
	/**
	 * Pull-up load: doInBackground only waits a second and hands back the shared result list,
	 * which onPostExecute does not read; the request itself is made on the main thread in
	 * onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>>
	{
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) 
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return result ;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result)
		{
			try 
			{
				// The page number is raised before the request, so from page 1 this asks for page
				// 2.
				curPageNo++;
				sdk.getTopicComments(cytopicid,30,curPageNo,null,0,0, new CyanRequestListener<TopicCommentsResp>() {
					public void onRequestSucceeded(TopicCommentsResp data){
						latest=data.comments;
						if (latest!=null)
						{
							for(Comment comment: latest)
							{
								cydata.add(getListItemData(comment));
							}
						}
						// The existing adapter is notified instead of rebuilt, so the new rows
						// appear below the current ones.
						adapter.notifyDataSetChanged();
						// onRefreshComplete runs on both callback paths so the footer spinner
						// stops either way.
						mPullRefreshListView.onRefreshComplete();
					}
					@Override
					public void onRequestFailed(CyanException arg0) 
					{
						Log.i("get data else", "get data  else");
						// the page was not loaded: ask for it again on the next pull
						curPageNo--;
						mPullRefreshListView.onRefreshComplete();
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Pull-down reload: after half a second onPostExecute resets the page number and rows and
	 * starts a fresh page-one load with its own progress dialog.
	 */
	private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> 
	{
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) 
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return result ;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result)
		{
			Log.i("DisplayDataTask", "===0000000000000000000000000");
			// cydata is cleared before ThreadStart because the load appends to it.
			curPageNo =1 ;
			if (latest!=null) latest.clear();
			cydata.clear();
			ThreadStart();
			handler = getHandler();
			// The pull indicator is closed at once; the progress dialog shows the load from here
			// on.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
