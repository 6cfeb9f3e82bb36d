/*
 * Shows a grid of entries read from a local SQLite table, filtered by category buttons or a search
 * box, along with a banner ad and a user avatar. onCreateView inflates and keeps the layout and
 * builds a Volley request queue and image loader. onActivityCreated then finds views through the
 * host activity, copies remote config values into static Constants fields, may start an update
 * screen, wires every button and ends with initListview, which fills the grid with all rows. Each
 * filter clears the shared contentresult list, refills it from a new DBManager query and sets a
 * new gridviewPicAdapterL on contentgridview. Tapping an item opens Web_Content with that row's
 * url and name, and onDestroyView stops the queue and destroys the banner.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.Get_WebData;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterC;
import com.telriro.adapter.gridviewPicAdapterL;
import com.telriro.funtion.CircleNetworkImage;
import com.telriro.funtion.update_app;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xmz.lxqw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WP_Frame_List extends Fragment {

	private Button wendatitle;/*问答*/
	private Button wenda;/*问答*/
	private Button tj;/*推荐*/
	/**
	 * These five buttons are looked up in onActivityCreated but get no listeners in this class.
	 */
	private Button  hcall,hcgj,hczw,hczw1,hcfk;/*话茬类别*/
	private Button   sk1;/*私塾*/
	private Button   sk2;/*府试*/
	private Button   sk3;/*院试*/
	private Button   sk4;/*乡试*/
	private Button   sk5;/*会试*/
	private Button   sk6;
	private Button   sk7;
	private Button   sk8;
	private Button   sk9;/*侍郎府*/
	private Button   all;/*全部*/
	private Button about, dt, more;
	/**
	 * Toggles whether firstll and firstll2 are shown; its background follows the up flag.
	 */
	Button btnup;
	private Button getdata;
	private RequestQueue queue;
	CircleNetworkImage homenameimageurl;
	/**
	 * Built in onCreateView on top of queue and a BitmapCache; initListview uses it to load the
	 * avatar image.
	 */
	private ImageLoader imageLoader1;
	LinearLayout memu,firstll,firstll2;
	private View view;
	private  MyImgScroll myPager; // 图片滑动的自定义控件
	private LinearLayout ovalLayout; // linearlayout放置提示小点的布局
	private gridviewPicAdapter contentadapter; 
	private gridviewPicAdapterL contentadapterl; 
	private gridviewPicAdapterC contentadapterc; 
	private EditText et;
	private Button search;		

	
    GridView contentgridview,contentgridviewc;
    private DBManager dbHelper;
    
	private List<View> listViews = null; // Viewpaber的view
	/**
	 * Set in onCreateView; every findViewById here except the avatar's goes through the activity,
	 * so the views must already be attached when onActivityCreated runs.
	 */
	private Activity mActivity = null; // 展示活动区域
	/**
	 * True while firstll and firstll2 are hidden; setBackground1 reads it to choose the arrow
	 * drawable.
	 */
	boolean up=false;
	/**
	 * Third comma-separated part of the "mnsj_app_banner_id" config value, copied to
	 * Constants.InterteristalPosID when non-empty.
	 */
	String iposid = "";
	/**
	 * The next four fields hold the first two parts of the "mnsj" and "mnsj_app_banner_id_oppo"
	 * config values; each starts empty, so Constants is only written when a part was found.
	 */
	String banneridbd = "";
	String appidbd = "";
	String banneridop = "";
	String appidop = "";
	List<Map<String, Object>> spdata = new ArrayList<Map<String, Object>>(); 
	/**
	 * The single list behind the grid: each map has the keys name, tag, img and url, with url
	 * taken from the nameurl column. Every filter clears and refills it, then wraps it in a new
	 * adapter.
	 */
	List<Map<String, Object>> contentresult = new ArrayList<Map<String, Object>>();
	/**
	 * bannerid and appid come from the second and first parts of the "mnsj_app_banner_id" config
	 * value.
	 */
	String bannerid="";String appid="";Handler handler;
	/*-----------广告----------*/	 Context context;
	 /**
	  * Null after doCloseBanner; onDestroyView checks this before closing it again.
	  */
	 BannerView bv;
	 ViewGroup bannerContainer;
	 int judge=0;
	 /**
	  * Runs once the fragment's view is in the activity: binds views, applies remote config,
	  * registers all click handlers and fills the grid. It depends on onCreateView having set
	  * mActivity, view, queue and imageLoader1.
	  */
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The container must be found before initBanner, which adds the new BannerView to it;
		// bv.loadAD just below needs the bv that initBanner creates.
		bannerContainer = (ViewGroup) mActivity
				.findViewById(R.id.bannerContainer);
		initBanner();
		// 准备Banner横幅广告数据
		bv.loadAD();
		contentgridview = (GridView)mActivity.findViewById(R.id.contentgridview);
		contentgridviewc = (GridView)mActivity.findViewById(R.id.contentgridviewc);
		   et=(EditText)mActivity.findViewById(R.id.myet);
		   memu = (LinearLayout)mActivity.findViewById(R.id.menu);
		   search=(Button)mActivity.findViewById(R.id.search);
		   hcall=(Button)mActivity.findViewById(R.id.hcall);
		   hcgj=(Button)mActivity.findViewById(R.id.hcgj);
		   hczw=(Button)mActivity.findViewById(R.id.hczw);
		   hczw1=(Button)mActivity.findViewById(R.id.hczw1);
		   hcfk=(Button)mActivity.findViewById(R.id.hcfk);
		   btnup=(Button)mActivity.findViewById(R.id.btnup);
		   firstll=(LinearLayout)mActivity.findViewById(R.id.firstll);
		   firstll2=(LinearLayout)mActivity.findViewById(R.id.firstll2);
		   sk1=(Button)mActivity.findViewById(R.id.sk1);
		   sk2=(Button)mActivity.findViewById(R.id.sk2);
		   sk3=(Button)mActivity.findViewById(R.id.sk3);
		   sk4=(Button)mActivity.findViewById(R.id.sk4);
		   sk5=(Button)mActivity.findViewById(R.id.sk5);
		   sk6=(Button)mActivity.findViewById(R.id.sk6);
		   sk7=(Button)mActivity.findViewById(R.id.sk7);
		   sk8=(Button)mActivity.findViewById(R.id.sk8);
		   sk9=(Button)mActivity.findViewById(R.id.sk9);
		   all=(Button)mActivity.findViewById(R.id.all);
		   // Found through the fragment's own inflated view, unlike the other views, which are
		   // found through the activity.
		   homenameimageurl = (CircleNetworkImage) view.findViewById(R.id.homenameimageurl);
		   tj=(Button)mActivity.findViewById(R.id.tj);
		   wenda=(Button)mActivity.findViewById(R.id.wenda);
		   wendatitle=(Button)mActivity.findViewById(R.id.wendatitle);
		      
		   contentgridview.setVisibility(View.VISIBLE);
		   // The list is emptied so the rows initListview appends are not added to leftover ones.
		   contentresult.clear();
		   et.setHint("搜答案...");
			context = this.mActivity.getApplicationContext();
			// Each config value read below is checked for an empty string, and only non-empty
			// values replace what Constants already holds.
			OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
      
		    String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id");
		    String valuebd = OnlineConfigAgent.getInstance().getConfigParams(mActivity,"mnsj");
		    String valueop= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"mnsj_app_banner_id_oppo");
		    String  home_images= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"home_images");
		    String game_content= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_content");
		    String gamedownload= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_download");
		    String mnsjdownload=OnlineConfigAgent.getInstance().getConfigParams(mActivity,"mnsj_download");
		    String game_name= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_name");
		    String game_name2= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_name2");
		    String game_name3= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_name3");
		    String ad_v2_onoff= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"ad_v2_onoff");
		    String game_visiable= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"game_visiable");
		    // Installed versionCode is compared with the "update" config value. Example: installed
		    // 5 and update "6" gives 5 < 6, so update_app starts; with update empty, updatever
		    // stays 1 and only a versionCode of 0 (package not found) starts it.
		    int vercode=getVersionCode(context);
		    int updatever=1;
		    String update= OnlineConfigAgent.getInstance().getConfigParams(mActivity,"update");
		  
		    OnlineConfigAgent.getInstance().setDebugMode(true);
		
			search = (Button) mActivity.findViewById(R.id.search);
	     	// An empty value keeps the current Constants field, so defaults survive when the
	     	// config has no entry.
	     	if(!game_visiable.equals("")&&!game_visiable.equals(null)){
	    		Constants.GAME_VISIBLE=game_visiable;
	    	}
	     	if(!gamedownload.equals("")&&!gamedownload.equals(null)){
	    		Constants.GAME_DOWNLOAD=gamedownload;
	    	}
	     	if(!game_name.equals("")&&!game_name.equals(null)){
	    		Constants.APP_NAME=game_name;
	    	}
	     	if(!game_name2.equals("")&&!game_name2.equals(null)){
	    		Constants.APP_NAME2=game_name2;
	    	}
	    	if(!game_name3.equals("")&&!game_name3.equals(null)){
	    		Constants.APP_NAME3=game_name3;
	    	}
		    if(!update.equals("")&&!update.equals(null)){
		    	// Integer.parseInt is outside any try block here, so the "update" value must be a
		    	// plain integer.
		    	updatever=Integer.parseInt(update);
		    	
		    }
	    	if(!mnsjdownload.equals("")&&!mnsjdownload.equals(null)){
	    		Constants.APP_DOWNLOAD=mnsjdownload;
	    	}
		    if(vercode<updatever){
		    	   Intent intent=new Intent();
			        intent.setClass(mActivity, update_app.class);
			        mActivity.startActivity(intent);
		    	
		    }
		     // Splits "appid,bannerid[,iposid]". Example: "A,B,C" sets appid A, bannerid B, iposid
		     // C; "A,B" sets only appid and bannerid; a single part "A" sets nothing. Extra parts
		     // past the third are ignored.
		     if(!value.equals("")&&!value.equals(null)){
		     String midstr[] = value.split(","); 
		   
		        if(midstr.length>2){
		        bannerid= midstr[1];
		         appid = midstr[0];
		         iposid = midstr[2];
		        }
		        if(midstr.length>1&&midstr.length<3){
		            bannerid= midstr[1];
		             appid = midstr[0];
		       }
		     }
		     // initBanner already ran with the values Constants held at that time, so these
		     // assignments reach only code that reads Constants afterwards.
		     if(!bannerid.equals("")&&!bannerid.equals(null)){
		    	 Constants.BannerPosID=bannerid;
		     }
		     if(!appid.equals("")&&!appid.equals(null)){
		    	 Constants.APPID=appid;
		     }
		     if(!iposid.equals("")&&!iposid.equals(null)){
		     	 Constants.InterteristalPosID=iposid;}
		     
		     // Same "first,second" format: the first part becomes the SDK app key and the second
		     // the banner ad id, and both need at least two parts.
		     if(!valuebd.equals("")&&!valuebd.equals(null)){
		    	 String midstr[] = valuebd.split(","); 
		    	
		    	 if(midstr.length>1){
				        banneridbd= midstr[1];
				        appidbd = midstr[0];
				         
				       }
		    	 
		     }
		     if(!banneridbd.equals("")&&!banneridbd.equals(null)){
		    	
		    	 Constants.SDK_BANNER_AD_ID=banneridbd;
		     }
		     if(!appidbd.equals("")&&!appidbd.equals(null)){
		    	 Constants.SDK_APP_KEY=appidbd;
		    
		     }
		    // A missing switch counts as "no". This check comes after the parsing above, so "no"
		    // replaces the three ad IDs with "1" even when the config supplied real ones.
		    if(ad_v2_onoff.equals("")||ad_v2_onoff.equals(null)){
		    	ad_v2_onoff="no";
		    }
		     if(ad_v2_onoff.equals("no")){
		    	 Constants.InterteristalPosID="1";
			     Constants.BannerPosID="1";
			     Constants.APPID="1";
		     }
	     	 // Same two-part format as above; each part is written to both the test and the
	     	 // release Constants field, so both point at the same id.
	     	 if(!valueop.equals("")&&!valueop.equals(null)){
			     String midstr[] = valueop.split(","); 
			     
			        if(midstr.length>1){
			        banneridop= midstr[1];
			         appidop = midstr[0];
			        }
			     }

			     if(!banneridop.equals("")&&!banneridop.equals(null)){
			    	
			    	 Constants.BANNER_POS_ID_TEST=banneridop;
			    	 Constants.BANNER_POS_ID_RELEASE=banneridop;
			     }
			     if(!appidop.equals("")&&!appidop.equals(null)){
			    	 Constants.APP_ID_TEST=appidop;
			    	 Constants.APP_ID_RELEASE=appidop;
			     }
			    // Flips up first, then shows or hides both top layouts; setBackground1 runs after
			    // the flip so the arrow matches the new state.
			    btnup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { 
						if(up){
							up=false;
							firstll.setVisibility(View.VISIBLE); 
							firstll2.setVisibility(View.VISIBLE); 
							
			 				setBackground1();
						}else{
							 up=true;
						   	 firstll.setVisibility(View.GONE); 	 
							   firstll2.setVisibility(View.GONE); 	 
			 				setBackground1();
						} 
					}
					
				});
		    
	    	// Searches the name column for the typed text. The text is passed as a bound argument
	    	// wrapped in %, so quotes in it cannot break the SQL, but % and _ typed by the user
	    	// still act as LIKE wildcards. Empty input only shows a toast and leaves the grid as
	    	// it was.
	    	search.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
					String googlekey;
					Cursor cursor;
					googlekey = et.getText().toString();
					if(!googlekey.equals("")&&googlekey!=""){
						try {
				  			contentresult.clear();
				  			String sql = "select * from all_table where name like ?";
				  		    // A new DBManager is opened for each click; closeDatabase is called
				  		    // again after the catch so the database is also closed when the query
				  		    // throws.
				  		    dbHelper = new DBManager(mActivity);
										  		    dbHelper.openDatabase();
				  		    //打开表的游标
				  		     cursor = dbHelper.getDatabase().rawQuery(sql, new String[]{"%" + googlekey + "%"});
				  		   
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
				  			dbHelper.closeDatabase();
			
			  			// The adapter is rebuilt over the refilled list. If the query failed
			  			// part-way, the grid shows only the rows read before the failure.
			  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
			  		    contentgridview.setAdapter(contentadapterl);
				     	
						}else{
							Toast.makeText(mActivity, "没发现你要找什么。。。", Toast.LENGTH_SHORT).show();
					}
		  	
				}
			});
	    	// sk1 to sk5 and sk9 all follow this pattern: mark the button, clear contentresult,
	    	// select rows whose name contains a fixed keyword, and show them in a new adapter. The
	    	// keyword is a literal inside the SQL, so rawQuery gets no bind arguments.
	    	sk1.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk1);
						contentresult.clear();
				  			String sql = "select * from all_table"+ " where  name like" +" '%" + "私塾" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		       map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

		  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk2.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk2);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  name like" +" '%" + "府试" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		       map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

		  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk3.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk3);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where   name like" +" '%" + "院试" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		     map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();
 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk4.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk4);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where   name like" +" '%" + "乡试" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		      map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk5.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk5);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  name like" +" '%" + "会试" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		       map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	// sk6, sk7 and sk8 filter on the tag column instead of name, matching the codes "zb",
	    	// "tj" and "mz" anywhere in the tag.
	    	sk6.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk6);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  tag like" +" '%" + "zb" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk7.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk7);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  tag like" +" '%" + "tj" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk8.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk8);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  tag like" +" '%" + "mz" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	sk9.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(sk9);
							contentresult.clear();
				  			String sql = "select * from all_table"+ " where  name like" +" '%" + "侍郎府" +"%'";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		     map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	// Reloads every row of all_table with no filter, the same set initListview loads at
	    	// start.
	    	all.setOnClickListener(new View.OnClickListener() {
		  		@Override
		  		public void onClick(View v) {
				  	try { 
				  		setBackground(all);
							contentresult.clear();
				  			String sql = "select * from all_table ";
				  		    dbHelper = new DBManager(mActivity);
				  		    dbHelper.openDatabase();
				  		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
				  		    while (cursor.moveToNext()) { //有下一个则往下继续
				  		        Map<String, Object> map = new HashMap<String, Object>();
				  		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				  		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
				  		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
				  		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
				  		       contentresult.add(map);
				  		    }
				  		    cursor.close();
				  		    dbHelper.closeDatabase();
				  		} catch (Exception e) 
				  		{
				  		    e.printStackTrace();
				  		}
					dbHelper.closeDatabase();

 	  			contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  		    contentgridview.setAdapter(contentadapterl);
				}
			});
	    	
	    	// Found here rather than with the other views; its click only starts the Get_WebData
	    	// screen.
	    	getdata=(Button)mActivity.findViewById(R.id.getdata);
	    	getdata.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent();
				        intent.setClass(mActivity, Get_WebData.class);
				        mActivity.startActivity(intent);
					
				}
			});
	    	// Cleared again just before initListview, which appends to contentresult and does not
	    	// clear it itself.
	    	contentresult.clear();
	    	initListview();
	}

	/**
	 * Inflates the layout only the first time and keeps it in view. When the fragment is
	 * recreated, the kept view is removed from its old parent before being returned, because a
	 * view can have only one parent. A new request queue and image loader are made on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,// 布局填充
			Bundle savedInstanceState) {
		mActivity = getActivity();

		context = mActivity.getApplicationContext();
		queue = Volley.newRequestQueue(context);
		imageLoader1 = new ImageLoader(queue, new BitmapCache());
		if (view == null) {
			view = inflater.inflate(R.layout.wp_frame_layout, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Loads all rows into contentresult, reads the first login_user row to set the avatar URL,
	 * then sets the adapter, the item click handler and the "all" highlight. Any exception is
	 * printed and the database closed, and the grid is still set up because the adapter code sits
	 * after the try.
	 */
	@SuppressWarnings("deprecation")
	private void initListview()
	  {  
		   
		try {
			String sql = "select * from all_table  ";
			String usrsql = "select * from login_user";

		    dbHelper = new DBManager(mActivity);
		    dbHelper.openDatabase();
		    //打开表的游标
		     Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
		     while (cursor.moveToNext()) { //有下一个则往下继续
		        Map<String, Object> map = new HashMap<String, Object>();
		        map.put("name", cursor.getString(cursor.getColumnIndex("name")));
		       map.put("tag", cursor.getString(cursor.getColumnIndex("tag")));
		       map.put("img", cursor.getString(cursor.getColumnIndex("img")));
		        map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
		       contentresult.add(map);
		    }
		     cursor.close();
		     // The login_user row is read after the all_table loop. If that table is empty, or
		     // its url is null, the exception skips only the avatar and the grid keeps its rows.
		     Cursor usrcursor = dbHelper.getDatabase().rawQuery(usrsql, null);
		     usrcursor.moveToNext();
		     String nameurl = usrcursor.getString(usrcursor.getColumnIndex("url"));
		     /*替换要求指定域名*/
		    
		     nameurl=nameurl.replace("0d077ef9e74d8.cdn.sohucs.com", "img.itc.cn/comment");
		     
		     // The placeholder is set before setImageUrl so it is in place when the request
		     // starts.
		     homenameimageurl.setDefaultImageResId(R.drawable.user_press);
		     homenameimageurl.setImageUrl(nameurl,imageLoader1);
		     usrcursor.close();
		    dbHelper.closeDatabase();
		} catch (Exception e) 
		{
		    e.printStackTrace();
		    dbHelper.closeDatabase();
		}
		  contentadapterl = new gridviewPicAdapterL(mActivity,contentresult);
		  contentgridview.setAdapter(contentadapterl);
		  // The cast assumes the adapter's items are the row maps from contentresult. The row's
		  // url and name are sent to Web_Content as the "url" and "title" extras.
		  contentgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  
			  public void onItemClick(AdapterView<?> arg0,
					  View arg1, int arg2, long arg3) {
				 String url,title;
				  GridView gridview = (GridView)arg0;
				    Map<String, Object> map = (Map<String, Object>)gridview.getItemAtPosition(arg2);
				         url = (String)(map.get("url"));
				         title = (String)(map.get("name"));
				         Log.i("url--page",  "===" + url);	
				         Log.i("title",  "===" + title);	
				         Intent intent = new Intent();
					     intent.putExtra("url", url);
					     intent.putExtra("title", title);
					     intent.setClass(mActivity, Web_Content.class);
					     mActivity.startActivity(intent);
				}
			});
		  // The grid now shows every row, so the "all" button is the one marked active.
		  setBackground(all);
	  }
	/**
	 * Looks up the ten filter buttons again, paints all of them in the inactive color, then paints
	 * btn red. The loop bound 9 is the last index of the ten-element array, so adding a button
	 * means changing both the array and the bound.
	 */
	private void setBackground(Button btn){
		sk1=(Button)mActivity.findViewById(R.id.sk1);
		   sk2=(Button)mActivity.findViewById(R.id.sk2);
		   sk3=(Button)mActivity.findViewById(R.id.sk3);
		   sk4=(Button)mActivity.findViewById(R.id.sk4);
		   sk5=(Button)mActivity.findViewById(R.id.sk5);
		   sk6=(Button)mActivity.findViewById(R.id.sk6);
		   sk7=(Button)mActivity.findViewById(R.id.sk7);
		   sk8=(Button)mActivity.findViewById(R.id.sk8);
		   sk9=(Button)mActivity.findViewById(R.id.sk9);
		   all=(Button)mActivity.findViewById(R.id.all);
		Button allBtn[] = new Button[]{sk1,sk2,sk3,sk4,sk5,sk6,sk7,sk8,sk9,all};
		for(int i=0; i <=9; i++){
			allBtn[i].setTextColor(Color.parseColor("#8fa5af"));
		}
		btn.setTextColor(Color.parseColor("#FF0000"));
	}
	
	/**
	 * Reads up after the caller has flipped it: up true (layouts hidden) shows the up drawable,
	 * false shows up1.
	 */
	private void setBackground1(){
		Button btn = (Button)mActivity.findViewById(R.id.btnup);
		
		
		if(up){
			btn.setBackgroundResource(R.drawable.up);
		}else{
			btn.setBackgroundResource(R.drawable.up1);
		}
	}
	
	/**
	 * Creates the banner with the Constants.APPID and Constants.BannerPosID current at call time,
	 * so it sees values only from before the config parsing in onActivityCreated. The view is
	 * added to bannerContainer, which must already be set.
	 */
	private void initBanner() {
		 bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,
		 Constants.BannerPosID);

		// setRefresh(30) sets the SDK's automatic refresh interval for this banner.
		bv.setRefresh(30);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD\ufffd\ufffdeCode=" + Constants.APPID);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");

			}

			@Override
			public void onADClicked() {
				// A click closes and destroys the banner and sets bv to null, so the later
				// onDestroyView skips doCloseBanner.
				doCloseBanner();
				Toast.makeText(mActivity, "广告已关闭", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onADCloseOverlay() {
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}
			
		});

		bannerContainer.addView(bv);
	}
	// The banner and the image queue end with the view; onActivityCreated adds a new banner and
	// onCreateView a new queue.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// queue is recreated in onCreateView, so stopping it here does not affect a later view of
		// the same fragment.
		queue.stop();
		if (bv != null) {
			doCloseBanner();
		}
	}
	 /**
	  * Removes everything from bannerContainer, destroys bv and sets it to null; callers must make
	  * sure bv is non-null first, as onDestroyView does.
	  */
	 private void doCloseBanner() {
			/* Banner条广告不使用展示的时候一定要释放内存，避免造成资源浪费 */
			bannerContainer. removeAllViews();
		bv. destroy();
			bv
			= null;
			}
/**
 * Looks up the version of the package named by Constants.APP_PACKAGENAME rather than the context's
 * own package. A NameNotFoundException is printed and 0 returned, which is below the default
 * updatever of 1.
 */
public int getVersionCode(Context context) {
		int versionCode = 0;
		try {

			versionCode = context.getPackageManager().getPackageInfo(
					Constants.APP_PACKAGENAME, 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return versionCode;

	}
}
