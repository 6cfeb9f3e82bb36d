/*
 * Builds a home screen fragment with three item grids, a search box, a row of category tabs and an
 * auto-scrolling image carousel. onCreateView inflates the layout and fills the grids from
 * hard-coded arrays and a local SQLite table read through DBManager, keeping that database open
 * for later tab clicks. onActivityCreated then reads remote config values, copies the non-empty
 * ones into static Constants fields, may launch an update screen, wires the click handlers and
 * builds the carousel. Grid items, carousel pages and searches all open other activities with the
 * target URL as an intent extra. curIndex is the carousel position shared by the page listener,
 * the timer task and the image click handler.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewAdapter;
import com.telriro.adapter.gridviewPicAdapterR;
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.update_app;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.xmz.lxqw.R;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * State is split by lifecycle: onCreateView sets the grids, the image loader and the database
 * helper, and onActivityCreated sets the tabs, search widgets, carousel data and timer.
 * onActivityCreated therefore relies on onCreateView having run first.
 */
public class Home_Frame2 extends Fragment {
    private View view;
    private Activity mActivity = null;
    Context context;
    /**
     * Ids parsed from the mnsj_app_banner_id config value; the empty string means not configured,
     * and only non-empty values are copied into Constants.
     */
    String bannerid="";
    String appid="";
    String iposid="";

    /**
     * Pair parsed from the mnsj config value, app id first and banner id second; each is copied
     * into Constants only when non-empty.
     */
    String banneridbd="";
    String appidbd="";

    /**
     * Same pair from the oppo config value; each non-empty one is written to both the test and the
     * release field in Constants.
     */
    String banneridop="";
    String appidop="";

    Button hcall;

    //首页gridview
    List<Map<String,Object>> hcgridviewrz = new ArrayList<Map<String,Object>>();

    /**
     * Rows for the bottom grid, each a map with name, img and url keys. The tab handlers clear and
     * refill this same list, so the adapter built over it in initListview stays valid across tabs.
     */
    List<Map<String,Object>> fcgridviewrz = new ArrayList<Map<String,Object>>();

    /**
     * Titles for the main grid, paired by index with xsurl; initListview reads indexes 0 to 15, so
     * both arrays need at least 16 entries.
     */
    String[] xsrm={
            "新手怎么玩","旅行注意","新手须知 ","日文翻译","收不到传单",
            "怎么早回家","怎么收礼物","招待蜗牛","招待蜜蜂 ","招待乌龟",
            "称号怎么得","收拾桌子","怎么改名字","怎么抽奖券","获取护身符","感叹号消除"
    };
    int[] xsimg={
            R.drawable.a,R.drawable.b,R.drawable.c,R.drawable.d,
            R.drawable.e,R.drawable.f
    };
    /**
     * Entry k is the page opened when the main grid item titled xsrm[k] is tapped.
     */
    String[] xsurl={
            "http://news.4399.com/qwlx/xinde/m/822200.html",
            "http://news.4399.com/qwlx/xinde/m/822594.html",
            "http://news.4399.com/qwlx/xinde/m/822574.html",
            "http://news.4399.com/qwlx/xinde/m/822651.html",
            "http://news.4399.com/qwlx/xinde/m/822734.html",
            "http://news.4399.com/qwlx/xinde/m/822599.html",
            "http://news.4399.com/qwlx/xinde/m/822734.html",
            "http://news.4399.com/qwlx/yxwd/m/822661.html",
            "http://news.4399.com/qwlx/yxwd/m/822662.html",
            "http://news.4399.com/qwlx/yxwd/m/822664.html",
            "http://news.4399.com/qwlx/yxwd/m/822658.html",
            "http://news.4399.com/qwlx/yxwd/m/822670.html",
            "http://news.4399.com/qwlx/yxwd/m/822687.html",
            "http://news.4399.com/qwlx/yxwd/m/822970.html",
            "http://news.4399.com/qwlx/yxwd/m/822682.html",
            "http://news.4399.com/qwlx/yxwd/m/822674.html"
    };
    /**
     * Rows for the main grid, built from xsrm and xsurl with name and url keys only, no img.
     */
    List<Map<String,Object>> maingridviewrz = new ArrayList<Map<String,Object>>();
    private GridView maingridview;
    private gridviewAdapter maingvadapter;

    private GridView hcgridview;
    private gridviewPicAdapterR hcgvpadapter;

    private GridView fcgridview;
    private gridviewPicAdapterR fcgvpadapter;

    TextView sjb;
    TextView ajb;
    TextView bjb;
    TextView zp;
    TextView tc;
    TextView alljb;


    //图片资源数组
    private int[] imgResIds=new int[]{R.drawable.one,R.drawable.two,R.drawable.three,R.drawable.four,R.drawable.two,};
    String[] mainname={"新手怎么玩","小技巧汇总","怎么种葡萄","怎么吃东西 ","怎么建领地","新手攻略"};
    //表示当前第几个
    private int curIndex = 0;

    EditText myet;
    //布局相关的定义
    private Button search;
    private LinearLayout ll_dotGroup;//点组
    private List<View> listViews = null;  // 图片组
    private TextView newsTitle;
    private ViewPager view_pager;  //页卡视图
    PicsAdapter picsAdapter;
    private LinearLayout ovalLayout;  // 圆圈布局
    private MyImgScroll myPager;
    private RequestQueue queue; //volley请求队列
    /**
     * Created in onCreateView with a BitmapCache as its image cache; the carousel's
     * NetworkImageViews load their pictures through it.
     */
    private ImageLoader imageLoader; // volley加载图片封装类
    String contenturl01;
    String contenturl02;
    String contenturl03;
    String contenturl04;
    /**
     * Built in onActivityCreated in the same order as titles and imageurl, so index i of each
     * array describes carousel page i.
     */
    String[] contenturl;

    String title01;
    String title02;
    String title03;
    String title04;
    String[] title;
    //轮播图标题数组
    private String[] titles;

    /**
     * Defaults are set in onActivityCreated and replaced together only when home_images supplies
     * all twelve fields.
     */
    String imgurl01;
    String imgurl02;
    String imgurl03;
    String imgurl04;
    String[] imageurl;
    //设置GridView高度
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取gridview的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter there is nothing to measure, so the grid keeps its current layout
        // height.
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = 0;
        int totalHeight = 0;

        // Taken from the horizontal spacing field and used below as the gap added between rows.
        int hLspace = 0;

        // 通过反射读取列数和水平间距
        Class<?> clazz = gridView.getClass();

        try {
            // Column count and spacing are read by reflection from fields named
            // mRequestedNumColumns and mRequestedHorizontalSpacing. If either lookup throws, the
            // stack trace is logged and hLspace stays 0; a column count not read comes from
            // getNumColumns (1 before the grid's first layout).
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            col = (Integer) column.get(gridView);


            Field horizontalSpacing = clazz
                    .getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacing.setAccessible(true);
            hLspace = (Integer) horizontalSpacing.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
            if (col == 0) {
                col = Math.max(gridView.getNumColumns(), 1);
            }
        }

        // 计算行数，总数/列数
        int itemCount = listAdapter.getCount();
        int rowCount;
        // Rows are rounded up: 16 items in 4 columns give 4 rows, 17 items give 5.
        if (itemCount % col > 0) {
            rowCount = itemCount / col + 1;
        } else {
            rowCount = itemCount / col;
        }
        // 计算每一项的总高度
        for (int i = 0; i < rowCount; i++) {
            // One item is measured per row, from adapter positions 0 to rowCount-1, and its height
            // is added as that row's height; measure(0, 0) passes UNSPECIFIED specs, so each item
            // reports its natural size.
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // 加上行间距的高度
        int verticalHeight = hLspace * (rowCount - 1);
        // The gap count is rowCount-1: 4 rows with 10 px spacing add 30 px. The sum replaces the
        // grid's layout height outright.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        params.height = totalHeight + verticalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Rebuilds all three grids: clears their row lists, fills them, makes fresh adapters and
     * resizes each grid to its content. It needs the grid views already found, so onCreateView
     * calls it after findViewById.
     */
    private void initListview(){
        maingridviewrz.clear();//清空
        hcgridviewrz.clear();
        fcgridviewrz.clear();

        Map<String,Object> map;
        try {
            // RANDOM() ordering reshuffles the way-tagged rows on each call, so the second grid's
            // order changes every time this runs.
            String hcsql = "select * from all_table where tag = 'way' ORDER BY RANDOM() ";
            String fcsql = "select * from all_table ";
            // The helper stays open after this method returns; the tab handlers in
            // onActivityCreated query through dbHelper later.
            dbHelper = new DBManager(mActivity);
            dbHelper.openDatabase();

            Cursor hccursor = dbHelper.getDatabase().rawQuery(hcsql, null);
            // The bottom grid starts with every row, the same query the alljb tab runs, which is
            // why onActivityCreated highlights alljb first.
            Cursor fccursor = dbHelper.getDatabase().rawQuery(fcsql, null);

            // These sixteen fixed entries go in first and do not depend on the database.
            for(int k=0;k < 16;k++){
                map = new HashMap<String,Object>();
                map.put("name", xsrm[k]);
                map.put("url", xsurl[k]);
                maingridviewrz.add(map);
                Log.i("k", k + "");

            }

            while (hccursor.moveToNext()) {
               map = new HashMap<String, Object>();

               // The column names must match the table; the url key is filled from the nameurl
               // column.
               map.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
               map.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
               map.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
               hcgridviewrz.add(map);
           }

            while (fccursor.moveToNext()) {
                Map<String,Object> map1;
                    map1 = new HashMap<String, Object>();

                    map1.put("name", fccursor.getString(fccursor.getColumnIndex("name")));
                    map1.put("img", fccursor.getString(fccursor.getColumnIndex("img")));
                    map1.put("url", fccursor.getString(fccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);


            }
            // The cursors are closed only on the normal path; an exception jumps to the catch, is
            // logged, and the adapters below are still built over whatever rows were added.
            hccursor.close();
            fccursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        //创建适配器
        maingvadapter = new gridviewAdapter(mActivity, maingridviewrz);
        hcgvpadapter = new gridviewPicAdapterR(mActivity,hcgridviewrz);
        fcgvpadapter = new gridviewPicAdapterR(mActivity,fcgridviewrz);
        maingridview.setAdapter(maingvadapter);
        hcgridview.setAdapter(hcgvpadapter);
        fcgridview.setAdapter(fcgvpadapter);
        // Heights are computed after setAdapter because the measurement reads item views from each
        // grid's adapter.
        setGridViewHeightBasedOnChildren(maingridview);
        setGridViewHeightBasedOnChildren(hcgridview);
        setGridViewHeightBasedOnChildren(fcgridview);

    }
    private DBManager dbHelper;

    Button wdall;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is cached for every later handler, while the Volley queue is built on the
        // application context.
        mActivity = getActivity();
        context = mActivity.getApplicationContext();
        //加载image的volley队列对象
        queue = Volley.newRequestQueue(context);
        //创建ImageLoader对象
        imageLoader = new ImageLoader(queue, new BitmapCache());
        // Inflated with a null root, so the view normally has no parent; the check below detaches
        // it from one if it has, before returning it.
        view = inflater.inflate(R.layout.home_frame_layout2, null);

        maingridview = (GridView)view.findViewById(R.id.maingridview);
        hcgridview = (GridView)view.findViewById(R.id.hcgridview);
        fcgridview = (GridView)view.findViewById(R.id.fcgridview);
        wdall = (Button)view.findViewById(R.id.wdall);
        hcall = (Button)view.findViewById(R.id.hcall);
        // Filling the grids here needs only views from this fragment's own layout, not the
        // activity's.
        initListview();
         final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the agent to refresh remote values, then reads them at once; each result below is
        // used only when non-empty, otherwise the defaults in Constants and in this method are
        // kept.
        OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
        String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id");
        String valuebd = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj");
        String valueop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id_oppo");
        String home_images = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "home_images");
        OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_content");
        String gamedownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_download");
        String mnsjdownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_download");
        String game_name = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_name");
        String game_name2 = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_name2");
        String ad_v2_onoff = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "ad_v2_onoff");
        String game_visiable = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_visiable");
        String onvi = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "onvi");
        String update = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "update");
        String lastestver = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "lastestver");
        String androidshop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "androidshop");

        // code is compared with the update and lastestver values below; ver is the channel passed
        // to Constants.setAD.
        int code = Constants.getVersionCode(context);
        String ver = Constants.getChannelCode(context);

        OnlineConfigAgent.getInstance().setDebugMode(true);


        // With no remote values both limits are 1: a version code of 0 opens the update screen,
        // and any code of 1 or more runs setAD.
        int up = 1;
        int lastest = 1;
        // The search button and the search box come from the activity's layout, not this
        // fragment's view.
        search = (Button)mActivity.findViewById(R.id.search);

        sjb = (TextView)view.findViewById(R.id.sjb);
        ajb = (TextView)view.findViewById(R.id.ajb);
        bjb = (TextView)view.findViewById(R.id.bjb);
        zp = (TextView)view.findViewById(R.id.zp);
        tc = (TextView)view.findViewById(R.id.tc);
        alljb = (TextView)view.findViewById(R.id.alljb);

        // Highlights the all tab to match the bottom grid, which initListview filled with every
        // row.
        setBackground(alljb);

        if(!game_visiable.equals("")&&!game_visiable.equals(null)){
            Constants.GAME_VISIBLE = game_visiable;
        }

        if (!gamedownload.equals("") && !gamedownload.equals(null))
        {
            Constants.GAME_DOWNLOAD = gamedownload;
        }
        if (!game_name.equals("") && !game_name.equals(null))
        {
            Constants.APP_NAME = game_name;
        }
        if (!game_name2.equals("") && !game_name2.equals(null))
        {
            Constants.APP_NAME2 = game_name2;
        }
        // update must be a decimal integer; parseInt throws NumberFormatException on other text,
        // and nothing here catches it.
        if (!update.equals("") && !update.equals(null)) {
            up= Integer.parseInt(update);
        }
        if (!onvi.equals("") && !onvi.equals(null)){
            Constants.ONVI=onvi;
        }

        Log.i("mnsjdownload",mnsjdownload+"");
        if (!mnsjdownload.equals("") && !mnsjdownload.equals(null)){
            Constants.APP_DOWNLOAD=mnsjdownload;
        }
        // Example: installed code 5 and update 7 open update_app; setup of this screen still
        // continues behind it.
        if(code<up){
            //判断版本升级
            Intent intent = new Intent();
            intent.setClass(mActivity, update_app.class);
            mActivity.startActivity(intent);
        }
        //设置搜索框提示
        myet=(EditText)mActivity.findViewById(R.id.myet);
        myet.setHint("在线搜搜看看~");

        search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // 搜索
                String googlekey = myet.getText().toString();
                // Only an empty box shows the toast; any other text, spaces included, starts the
                // search.
                if (googlekey.equals("")||googlekey==""){
                    Toast.makeText(mActivity, "没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
                }else {
                    // The keyword is URL-encoded and appended directly after the fixed search term,
                    // with no separator between them.
                    String url="http://www.4399.cn/search.html?type=news&w=青蛙旅行"+URLEncoder.encode(googlekey);
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("searchcontent", googlekey);
                    intent.setClass(mActivity,SearchWebList.class);
                    mActivity.startActivity(intent);
                }

            }
        });

        // The tapped row map supplies the url and title extras for Web_Content; fcgridview and
        // maingridview use the same pattern below.
        hcgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                GridView gridview = (GridView) arg0;
                //所点击的gridview中的这条item
                Map<String, Object> m = (Map<String, Object>) gridview.getItemAtPosition(arg2);
                String url = (String) m.get("url");
                String title = (String) m.get("name");
                Log.i("homeurl",url+"");

                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.setClass(mActivity, Web_Content.class);
                mActivity.startActivity(intent);
            }
        });

        fcgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                GridView gridview = (GridView) arg0;
                //所点击的gridview中的这条item
                Map<String, Object> m = (Map<String, Object>) gridview.getItemAtPosition(arg2);
                String url = (String) m.get("url");
                String title = (String) m.get("name");
                Log.i("homeurl",url+"");

                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.setClass(mActivity, Web_Content.class);
                mActivity.startActivity(intent);
            }
        });

        // The six tab handlers differ only in tag and highlighted tab: each clears fcgridviewrz,
        // refills it with rows of one tag, sets the same adapter again so the grid rebuilds from
        // the refilled list, then recomputes the grid height.
        sjb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                sql = "select * from all_table where tag = 'sw'";
                fcgridviewrz.clear();
                setBackground(sjb);
                // Queries the database that initListview opened and left open.
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);
                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });

        ajb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                // Same steps as the sw tab, for rows tagged shf.
                sql = "select * from all_table where tag = 'shf'";
                fcgridviewrz.clear();
                setBackground(ajb);
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);
                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });

        bjb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                // Same steps, for rows tagged dj.
                sql = "select * from all_table where tag = 'dj'";
                fcgridviewrz.clear();
                setBackground(bjb);
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);
                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });

        zp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                // Same steps, for rows tagged zp.
                sql = "select * from all_table where tag = 'zp'";
                fcgridviewrz.clear();
                setBackground(zp);
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);

                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });

        tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                // Same steps, for rows tagged tc.
                sql = "select * from all_table where tag = 'tc'";
                fcgridviewrz.clear();
                setBackground(tc);
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);
                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });

        alljb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String sql;
                // No tag filter: restores the full list shown on first load.
                sql = "select * from all_table ";
                fcgridviewrz.clear();
                setBackground(alljb);
                Cursor hccursor = dbHelper.getDatabase().rawQuery(sql, null);
                while (hccursor.moveToNext()) {
                    Map<String, Object> map1;

                    map1 = new HashMap<String, Object>();

                    map1.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
                    map1.put("img", hccursor.getString(hccursor.getColumnIndex("img")));
                    map1.put("url", hccursor.getString(hccursor.getColumnIndex("nameurl")));
                    fcgridviewrz.add(map1);

                }
                hccursor.close();

                fcgridview.setAdapter(fcgvpadapter);
                setGridViewHeightBasedOnChildren(fcgridview);
            }
        });
        //轮播图的默认图片、链接和标题
        imgurl01="http://newsimg.5054399.com/uploads/180123/_145139291.jpg";
        // Default link and title for carousel page one; pages two to four follow the same image,
        // link and title pattern.
        contenturl01="http://news.4399.com/qwlx/xinde/m/822599.html";
        title01="怎么让青蛙早点回家";
        imgurl02="http://newsimg.5054399.com/uploads/180123/_145934518.jpg";
        contenturl02="http://news.4399.com/qwlx/xinde/m/822744.html";
        title02="行李和桌子功能";
        imgurl03="http://newsimg.5054399.com/uploads/180123/_15022U09.jpg";
        contenturl03="http://news.4399.com/qwlx/zixun/m/822829.html";
        title03="等你归来的日子";
        imgurl04="http://newsimg.5054399.com/uploads/180123/_145G33Z.jpg";
        contenturl04="http://news.4399.com/qwlx/xinde/m/822734.html";
        title04="收不到蜗牛传单怎么办";

        // home_images must split into exactly 12 comma-separated fields: image URL, link and title
        // for each of four pages in order, so field 3 is page two's image. Any other count keeps
        // every default, and no field can contain a comma.
        if (!home_images.equals("") && !home_images.equals(null))
        {
            String[] midstr = home_images.split(",");
            if (midstr.length == 12){
                imgurl01=midstr[0];
                contenturl01=midstr[1];
                title01=midstr[2];
                imgurl02=midstr[3];
                contenturl02=midstr[4];
                title02=midstr[5];
                imgurl03=midstr[6];
                contenturl03=midstr[7];
                title03=midstr[8];
                imgurl04=midstr[9];
                contenturl04=midstr[10];
                title04=midstr[11];

            }

        }

        // titles and contenturl are fixed here, before setViewPager, so the dots, titles and image
        // clicks all see these four pages.
        titles= new String[] { title01,title02,title03,title04};
        contenturl= new String[] { contenturl01,contenturl02,contenturl03,contenturl04 };

        // Fields are app id, banner id and an optional interstitial id: "a,b,c" sets all three,
        // "a,b" sets two, and a single field sets none; extra fields past the third are ignored.
        if (!value.equals("") && !value.equals(null))
        {
            String[] midstr = value.split(",");
            if (midstr.length>2) {
                bannerid=midstr[1];
                appid=midstr[0];
                iposid=midstr[2];
            }
            if (midstr.length>1&&midstr.length<3) {
                bannerid=midstr[1];
                appid=midstr[0];
            }
        }

        if (!bannerid.equals("") && !bannerid.equals(null))
        {
            Constants.BannerPosID = bannerid;
        }
        if (!appid.equals("") && !appid.equals(null))
        {
            Constants.APPID = appid;
        }
        if (!iposid.equals("") && !iposid.equals(null))
        {
            Constants.InterteristalPosID = iposid;
        }

        if (!valuebd.equals("") && !valuebd.equals(null))
        {
            String[] midstr = valuebd.split(",");
            if (midstr.length>1) {
                banneridbd=midstr[1];
                appidbd=midstr[0];
            }
        }

        if (!banneridbd.equals("") && !banneridbd.equals(null))
        {
            Constants.SDK_BANNER_AD_ID = banneridbd;
        }
        if (!appidbd.equals("") && !appidbd.equals(null))
        {
            Constants.SDK_APP_KEY = appidbd;
        }
        // An empty switch counts as no, and no overwrites the three ids just copied into Constants
        // with "1", so this block must run after those assignments.
        if(ad_v2_onoff.equals("")||ad_v2_onoff.equals(null)){
            ad_v2_onoff="no";
        }
        if(ad_v2_onoff.equals("no")){
            Constants.InterteristalPosID ="1";
            Constants.BannerPosID = "1";
            Constants.APPID = "1";


        }
        // Split like the mnsj value: app id first, banner id second; a single field sets neither.
        if (!valueop.equals("") && !valueop.equals(null))
        {
            String[] midstr = valueop.split(",");
            if (midstr.length>1) {
                banneridop=midstr[1];
                appidop=midstr[0];
            }
        }

        if (!banneridop.equals("") && !banneridop.equals(null))
        {
            Constants.BANNER_POS_ID_TEST  = banneridop;
            Constants.BANNER_POS_ID_RELEASE = banneridop;

        }

        if (!appidop.equals("") && !appidop.equals(null))
        {
            Constants.APP_ID_TEST = appidop;
            Constants.APP_ID_RELEASE = appidop;
        }


        // Parsed like update; with code 5 and lastestver 6, setAD is skipped.
        if (!lastestver.equals("") && !lastestver.equals(null)) {
            lastest= Integer.parseInt(lastestver);
        }
        if(code>=lastest){
            Constants.setAD(ver, androidshop);
        }

        // Tapping a main grid item opens its stored url with its name as the title, like the other
        // two grids.
        maingridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                GridView gridview = (GridView) arg0;
                //所点击的gridview中的这条item
                Map<String, Object> m = (Map<String, Object>) gridview.getItemAtPosition(arg2);
                String url = (String) m.get("url");
                String title = (String) m.get("name");
                Log.i("homeurl",url+"");

                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.setClass(mActivity, Web_Content.class);
                mActivity.startActivity(intent);
            }
        });

        //填充轮播图
        setViewPager();
    }

    /**
     * Looks the six tabs up again in the activity, resets all of them to grey and then colours
     * btn; doing the reset first is what leaves btn as the only highlighted tab. The loop bound 5
     * matches the six-entry array.
     */
    private void setBackground(TextView btn){
        sjb = (TextView)mActivity.findViewById(R.id.sjb);
        ajb = (TextView)mActivity.findViewById(R.id.ajb);
        bjb = (TextView)mActivity.findViewById(R.id.bjb);
        zp = (TextView)mActivity.findViewById(R.id.zp);
        tc = (TextView)mActivity.findViewById(R.id.tc);
        alljb = (TextView)mActivity.findViewById(R.id.alljb);

        TextView[] allBtn= new TextView[] { sjb,ajb,bjb,zp,tc,alljb};
        for (int i = 0; i<=5; i++){
            allBtn[i].setTextColor(Color.parseColor("#8fa5af"));
        }
        btn.setTextColor(Color.parseColor("#FF7256"));

    }


    /**
     * Builds the carousel: one page per image URL, one dot per page, then starts the timer. It
     * reads imageurl, titles and curIndex, so titles must be set before the call.
     */
    private void setViewPager() {

        imageurl= new String[] { imgurl01,imgurl02,imgurl03,imgurl04};

        //获取控件
        newsTitle = (TextView) mActivity.findViewById(R.id.NewsTitle);
        view_pager = (ViewPager) mActivity.findViewById(R.id.view_pager);
        ll_dotGroup = (LinearLayout) mActivity.findViewById(R.id.dotgroup);
        //创建页卡适配器
        picsAdapter = new PicsAdapter();
        picsAdapter.setData(imageurl);
        view_pager.setAdapter(picsAdapter);
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
        initPoints(imageurl.length);
        startAutoScroll();

    }

    /**
     * Adds count dots of 20 by 20 px with a 20 px right margin, then marks the dot and title at
     * curIndex; curIndex must be below count and below titles.length.
     */
    private void initPoints(int count) {
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
            params.setMargins(0, 0, 20, 0);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.dot1);
            ll_dotGroup.addView(iv);
        }
        ImageView iv = (ImageView) ll_dotGroup.getChildAt(curIndex);
        iv.setImageResource(R.drawable.dot2);
        newsTitle.setText(titles[curIndex]);
    }


    /**
     * Single background thread, created by startAutoScroll and shut down in onDestroyView.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private void startAutoScroll() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First advance after 2 s, then 5 s after each run ends, so pages move at about 2, 7 and
        // 12 s.
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 5, TimeUnit.SECONDS);
    }

    // The carousel ends with the view; onActivityCreated starts it again for a new one.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scheduledExecutorService.shutdown();
    }


    //页卡切换监听
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set while the pager settles after a drag or a smooth page change, cleared when a drag
         * starts; read only in the idle case.
         */
        boolean isSettling  = false;  //是否属于滑动

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The old dot is found through curIndex before it is updated, so the new page's dot
            // turns on and the previous one off; the null checks skip positions that have no dot.
            ImageView imageView1 = (ImageView) ll_dotGroup.getChildAt(position);
            ImageView imageView2 = (ImageView) ll_dotGroup.getChildAt(curIndex);
            if (imageView1 != null) {
                imageView1.setImageResource(R.drawable.dot2);
            }
            if (imageView2 != null) {
                imageView2.setImageResource(R.drawable.dot1);
            }
            // curIndex is shared: the timer advances from it and the image click opens contenturl
            // at it.
            curIndex = position;
            newsTitle.setText(titles[curIndex]);
        }

        /**
         * Settling sets isSettling, and a new drag clears it. Idle with isSettling clear on the last
         * page jumps to the first, and on the first page it jumps to the last.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // 说明是自动滚动
                    if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 &&!isSettling) {
                        view_pager.setCurrentItem(0);
                    } else if (view_pager.getCurrentItem() == 0 && !isSettling) {
                        view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // 滑动状态
                    isSettling = false;

                    break;

                case ViewPager.SCROLL_STATE_SETTLING:
                    // 说明是手动滚动
                    isSettling = true;

                    break;
            }
        }
    }



    /**
     * Pager adapter over a list of image views made in setData; pages are added to and removed
     * from the pager as it asks, never recreated.
     */
    class PicsAdapter extends PagerAdapter {
        private List<ImageView> views = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            return (views == null ? 0 : views.size());
        }

        /**
         * Appends one NetworkImageView per URL and does not clear views first. The loop length
         * comes from the argument, but each URL is read from the imageurl field, which
         * setViewPager sets to the same array just before the call.
         */
        public void setData(String[] imgurl) {
            for(int i=0;i<imgurl.length;i++){
                final NetworkImageView iv = new NetworkImageView(mActivity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                // FIT_XY stretches each image to fill the whole page.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                Log.i("imageurl",imageurl[i]+"");
                //网络加载的图片
                iv.setImageUrl(imageurl[i], imageLoader);
                //图片的点击事件
                iv.setOnClickListener(listener);
                views.add(iv);

            }
        }

        /**
         * Returns null for positions past the end rather than throwing.
         */
        public Object getItem(int position) {
            return position < getCount() ? views.get(position) : null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a page to its key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Positions outside views are ignored.
            if (position < views.size())
                ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Index of the page, or -1 when absent, which is the value of
            // PagerAdapter.POSITION_UNCHANGED.
            return views.indexOf(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the stored view to the pager and returns it as the page key; out-of-range
            // positions add nothing and return null.
            if (position < views.size()) {
                ImageView imageView = views.get(position);
                ((ViewPager) container).addView(imageView);
                return views.get(position);
            }
            return null;
        }

        /**
         * One listener shared by every page; it opens the page at curIndex, that is the selected
         * page, not whichever view sent the click.
         */
        View.OnClickListener listener=new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("url", contenturl[curIndex]);
                intent.putExtra("title", titles[curIndex]);
                intent.setClass(mActivity,Web_Content.class);

                mActivity.startActivity(intent);
            }

        };
    }

    /**
     * Runs on the executor thread and hands the page change to the UI thread, where ViewPager has
     * to be changed.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // 页面已离开时不再切换
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, so a tick arriving then does
            // nothing.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Wraps to the first page: with 4 pages, curIndex 3 gives (3+1)%4 = 0.
                    int count = picsAdapter.getCount();  // 获取页卡数
                    // 下一个页卡
                    view_pager.setCurrentItem((curIndex + 1) % count);
                }
            });
        }
    }

    /**
     * Returns the versionCode of the package named by Constants.APP_PACKAGENAME, or 0 when the
     * package manager cannot find it; the NameNotFoundException is only logged.
     */
    public int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(Constants.APP_PACKAGENAME, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

}
