/*
 * Shows news rows from a local SQLite table named "ws" in three switchable lists, one per title id
 * read from the "tzm" preference, with the site id taken from the same string. Each list is bound
 * through a myadapter to a cursor from DataBaseHelper.getList, and the background tasks
 * (Datafromws, Topfreshws and its variants, LoadmoreWS) receive that list, adapter and cursor so
 * they can fill the table and update the view. Tapping a tab header swaps the visible list, header
 * marker and header color, sets the shared titleid field and rebinds the footer load-more button
 * and the top refresh button to that list. Tapping a row looks its title up in the table and opens
 * Newsws with the row's columns as extras.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.Datafromnet1;
import net.sydanix.utils.Datafromws;
import net.sydanix.utils.LoadmoreWS;
import net.sydanix.utils.MyListView;
import net.sydanix.utils.Topfreshws;
import net.sydanix.utils.Topfreshws1;
import net.sydanix.utils.Topfreshws2;
import net.sydanix.utils.myadapter;

public class Tab9 extends Activity {
    /**
     * Only one of the three lists is visible at a time; list1 is bound in onCreate, list2 and
     * list3 only the first time their tab is tapped.
     */
    private MyListView list1,list2,list3;
    private Datafromnet1 listurl;
    /**
     * Passed unchanged to every fetch and refresh task.
     */
    private String newstype="77";
    private ProgressBar progressbar,toprefresh,foot_progressbar;
    private Button toprefreshbutton,home,foot_loadmore;
    private TextView listtext,foot_text,textbar1,textbar2,textbar3;
    private myadapter adapter1,adapter2,adapter3;
    /**
     * Cursors and adapters pair by index with the lists; cursor2/adapter2 and cursor3/adapter3
     * stay null until their tab is first opened.
     */
    private Cursor cursor1,cursor2,cursor3;
    private String database="ws";
    private SharedPreferences sp_read;
    /**
     * titlezu holds the "%"-separated parts of the stored string; titlelistzu holds the
     * "#"-separated parts of its second piece, with the site id at index 0 and the three tab title
     * ids at indexes 1 to 3.
     */
    private String[] titlezu,titlelistzu;
    /**
     * titleid holds the id of the selected tab; the pull-to-refresh listeners read this field when
     * they fire, not when they are made.
     */
    private String titleid,siteid;
    private RelativeLayout layout1,layout2,layout3,title_bo1,title_bo2,title_bo3;
    /**
     * Set false once a tab's cursor and adapter are built, so later taps on that tab reuse them
     * instead of querying again.
     */
    private boolean isfirstin1=true,isfirstin2=true,isfirstin3=true;
    /**
     * Page numbers handed to the tasks; every assignment shown sets them to 1, and each foot
     * listener keeps its own copy that it counts up.
     */
    private int cpage1=1,cpage2=1,cpage3=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab9);
        list1=(MyListView)this.findViewById(R.id.newslist1);
        list2=(MyListView)this.findViewById(R.id.newslist2);
        list3=(MyListView)this.findViewById(R.id.newslist3);
        progressbar=(ProgressBar)this.findViewById(R.id.listfresh);
        toprefresh=(ProgressBar)this.findViewById(R.id.toprefresh);
        toprefreshbutton=(Button)this.findViewById(R.id.toprefreshbutton);
        home=(Button)this.findViewById(R.id.home);
        // The home button just closes this activity.
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        listtext=(TextView)this.findViewById(R.id.listtext);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // One footer view is inflated and added to all three lists; its load-more button, text and
        // progress bar are then looked up by id and shared by whichever list is showing.
        View footView = layoutInflater.inflate(R.layout.foot, null);
        list1.addFooterView(footView);
        list2.addFooterView(footView);
        list3.addFooterView(footView);
        foot_loadmore=(Button)this.findViewById(R.id.foot_loadmore);
        foot_text=(TextView)this.findViewById(R.id.foot_text);
        foot_progressbar=(ProgressBar)this.findViewById(R.id.foot_progressbar);
        layout1=(RelativeLayout)this.findViewById(R.id.layout1);
        layout2=(RelativeLayout)this.findViewById(R.id.layout2);
        layout3=(RelativeLayout)this.findViewById(R.id.layout3);
        title_bo1=(RelativeLayout)this.findViewById(R.id.title_bo1);
        title_bo2=(RelativeLayout)this.findViewById(R.id.title_bo2);
        title_bo3=(RelativeLayout)this.findViewById(R.id.title_bo3);
        textbar1=(TextView)this.findViewById(R.id.title_bar1);
        textbar2=(TextView)this.findViewById(R.id.title_bar2);
        textbar3=(TextView)this.findViewById(R.id.title_bar3);
        // All three tab headers share one listener that switches on the clicked view's id.
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        sp_read=this.getSharedPreferences("Kx_pub", MODE_PRIVATE);
        String titlelist=sp_read.getString("tzm","");
        // Example: a stored value "a%b#c#d#e" gives titlezu[1] = "b#c#d#e", so siteid is "b" and
        // the first tab's titleid is "c". If the preference is missing, the empty default splits
        // into one piece and titlezu[1] throws ArrayIndexOutOfBoundsException; fewer than four "#"
        // parts fail the same way here or when a later tab is tapped.
        titlezu=titlelist.split("%");
        titlelistzu=titlezu[1].split("#");
        titleid=titlelistzu[1];
        siteid=titlelistzu[0];
        // Starts on the first tab: list2 and the second marker are hidden, the first marker shown,
        // and list3 and the third marker are left as the layout sets them.
        list2.setVisibility(View.GONE);
        title_bo1.setVisibility(View.VISIBLE);
        title_bo2.setVisibility(View.GONE);
        // Loads any rows already stored for the first title id, so the list can show cached data
        // before a network task finishes.
        DataBaseHelper dbh1=new DataBaseHelper(Tab9.this,database, null,1);
        cursor1=dbh1.getList(titleid);
        // Binds the newstitle and newstime columns to the row's username and userip text views;
        // the click handler later reads the title back from username.
        adapter1=new myadapter(Tab9.this,R.layout.myadapater,cursor1,new String[]{"newstitle","newstime"},new int[]{R.id.username,R.id.userip});
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new newsclick());
        // isfirstin1 starts true, so this branch runs on every onCreate.
        if (isfirstin1){
            // A count of two or fewer is treated as having no stored rows, so the full fetch
            // Datafromws runs; otherwise Topfreshws refreshes from page 1 on top of the cached
            // rows.
            if(list1.getCount()<=2 ){
                Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list1,progressbar,toprefreshbutton,newstype,adapter1,cursor1);
                listurl1.execute();
                cpage1=1;
            }
            else{
                Topfreshws topfresh=new Topfreshws(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage1,adapter1,cursor1,list1);
                topfresh.execute();
                cpage1=1;
            }
            isfirstin1=false;
        }
        // Pull-to-refresh resets the page to 1 and runs Topfreshws2, taking siteid and titleid
        // from the fields at the moment it fires.
        list1.setonRefreshListener(new MyListView.OnRefreshListener() {
           public void onRefresh() {
               cpage1=1;
               Topfreshws2 topfresh=new Topfreshws2(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage1,adapter1,cursor1,list1);
               topfresh.execute();
           }
           });
        // Both listeners copy the current value of cpage1; later changes to cpage1 do not reach
        // them, and their own counting does not reach cpage1.
        foot_loadmore.setOnClickListener(new foot(list1, cursor1, adapter1, newstype, cpage1, titleid));
        toprefreshbutton.setOnClickListener(new topbutton(list1,cursor1,adapter1,newstype,cpage1,titleid));
    }
    private OnClickListener onClickListener=new OnClickListener(){
        @Override
        public void onClick(View v) {
            // Each case repeats the same steps for its tab: show its list and marker, hide the
            // others, color its header text, set titleid, load data if needed, then rebind the
            // footer, top button and pull-to-refresh to its own list, cursor and adapter.
            switch (v.getId()){
                case  R.id.layout1:
                    title_bo1.setVisibility(View.VISIBLE);
                    title_bo2.setVisibility(View.GONE);
                    title_bo3.setVisibility(View.GONE);
                    list1.setVisibility(View.VISIBLE);
                    list2.setVisibility(View.GONE);
                    list3.setVisibility(View.GONE);
                    list1.setOnItemClickListener(new newsclick());
                    textbar1.setTextColor(getResources().getColor(R.color.title));
                    textbar2.setTextColor(getResources().getColor(R.color.black));
                    textbar3.setTextColor(getResources().getColor(R.color.black));
                    titleid=titlelistzu[1];
                    // The first tab's cursor and adapter already exist from onCreate, so only the
                    // count test decides whether a full fetch runs when returning to it.
                    if(list1.getCount()<=2 ){
                        Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list1,progressbar,toprefreshbutton,newstype,adapter1,cursor1);
                        listurl1.execute();
                        cpage1=1;
                    }
                    // Rebinding is needed because foot_loadmore and toprefreshbutton are single
                    // buttons shared by all tabs; without it they would keep feeding the
                    // previously shown list.
                    foot_loadmore.setOnClickListener(new foot(list1, cursor1, adapter1, newstype, cpage1, titleid));
                    toprefreshbutton.setOnClickListener(new topbutton(list1,cursor1,adapter1,newstype,cpage1,titleid));
                    list1.setonRefreshListener(new MyListView.OnRefreshListener() {
                        public void onRefresh() {
                            cpage1=1;
                            Topfreshws2 topfresh=new Topfreshws2(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage1,adapter1,cursor1,list1);
                            topfresh.execute();
                        }
                        });
                    break;
                case R.id.layout2:
                    title_bo2.setVisibility(View.VISIBLE);
                    title_bo1.setVisibility(View.GONE);
                    title_bo3.setVisibility(View.GONE);
                    list2.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.GONE);
                    list3.setVisibility(View.GONE);
                    list2.setOnItemClickListener(new newsclick());
                    textbar2.setTextColor(getResources().getColor(R.color.title));
                    textbar1.setTextColor(getResources().getColor(R.color.black));
                    textbar3.setTextColor(getResources().getColor(R.color.black));
                    // The second tab's title id comes from index 2 of the "#"-split string.
                    titleid=titlelistzu[2];
                    // The first visit builds cursor2 and adapter2 from stored rows, showing the
                    // progress bar and text around this synchronous query, then uses the same
                    // count test as onCreate to pick Datafromws or Topfreshws.
                    if (isfirstin2){
                        progressbar.setVisibility(View.VISIBLE);
                        listtext.setVisibility(View.VISIBLE);
                        DataBaseHelper dbh1=new DataBaseHelper(Tab9.this,database, null,1);
                        cursor2=dbh1.getList(titleid);
                        adapter2=new myadapter(Tab9.this,R.layout.myadapater,cursor2,new String[]{"newstitle","newstime"},new int[]{R.id.username,R.id.userip});
                        list2.setAdapter(adapter2);
                        list2.setOnItemClickListener(new newsclick());
                        progressbar.setVisibility(View.GONE);
                        listtext.setVisibility(View.GONE);
                        isfirstin2=false;
                        if(list2.getCount()<=2 ){
                            Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list2,progressbar,toprefreshbutton,newstype,adapter2,cursor2);
                            listurl1.execute();
                            cpage2=1;}
                        else{
                            Topfreshws topfresh=new Topfreshws(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage2,adapter2,cursor2,list2);
                            topfresh.execute();
                            cpage2=1;
                        }
                        } else{
                        // Later visits reuse adapter2 and fetch only when the list still looks
                        // empty.
                        if(list2.getCount()<=2 ){
                            Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list2,progressbar,toprefreshbutton,newstype,adapter2,cursor2);
                            listurl1.execute();
                            cpage2=1;
                        }
                        }
                    
    
                    // Must come after the isfirstin2 block, since on the first visit cursor2 and
                    // adapter2 are null until it runs.
                    foot_loadmore.setOnClickListener(new foot(list2, cursor2, adapter2, newstype, cpage2, titleid));
                    toprefreshbutton.setOnClickListener(new topbutton(list2,cursor2,adapter2,newstype,cpage2,titleid));
                    list2.setonRefreshListener(new MyListView.OnRefreshListener() {
                        public void onRefresh() {
                            cpage2=1;
                            Topfreshws2 topfresh=new Topfreshws2(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage2,adapter2,cursor2,list2);
                            topfresh.execute();
                        }
                        });
                    break;
                case R.id.layout3:
                    title_bo3.setVisibility(View.VISIBLE);
                    title_bo1.setVisibility(View.GONE);
                    title_bo2.setVisibility(View.GONE);
                    list3.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.GONE);
                    list2.setVisibility(View.GONE);
                    list3.setOnItemClickListener(new newsclick());
                    textbar3.setTextColor(getResources().getColor(R.color.title));
                    textbar1.setTextColor(getResources().getColor(R.color.black));
                    textbar2.setTextColor(getResources().getColor(R.color.black));
                    // The third tab uses index 3, the last index read from titlelistzu.
                    titleid=titlelistzu[3];
                    // Same first-visit setup as the second tab, using cursor3, adapter3 and
                    // cpage3.
                    if (isfirstin3){
                        progressbar.setVisibility(View.VISIBLE);
                        listtext.setVisibility(View.VISIBLE);
                        DataBaseHelper dbh1=new DataBaseHelper(Tab9.this,database, null,1);
                        cursor3=dbh1.getList(titleid);
                        adapter3=new myadapter(Tab9.this,R.layout.myadapater,cursor3,new String[]{"newstitle","newstime"},new int[]{R.id.username,R.id.userip});
                        list3.setAdapter(adapter3);
                        list3.setOnItemClickListener(new newsclick());
                        progressbar.setVisibility(View.GONE);
                        listtext.setVisibility(View.GONE);
                        isfirstin3=false;
                        if(list3.getCount()<=2 ){
                            Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list3,progressbar,toprefreshbutton,newstype,adapter3,cursor3);
                            listurl1.execute();
                            cpage3=1;}
                        else{
                            Topfreshws topfresh=new Topfreshws(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage3,adapter3,cursor3,list3);
                            topfresh.execute();
                            cpage3=1;}
                    }
                    else{
                        if(list3.getCount()<=2 ){
                            Datafromws listurl1=new Datafromws(siteid,titleid,database,Tab9.this,list3,progressbar,toprefreshbutton,newstype,adapter3,cursor3);
                            listurl1.execute();
                            cpage3=1;
                        }
                        }
                    // As for the other tabs, placed after the setup so the listeners capture a
                    // non-null cursor3 and adapter3.
                    foot_loadmore.setOnClickListener(new foot(list3, cursor3, adapter3, newstype, cpage3, titleid));
                    toprefreshbutton.setOnClickListener(new topbutton(list3,cursor3,adapter3,newstype,cpage3,titleid));
                    list3.setonRefreshListener(new MyListView.OnRefreshListener() {
                        public void onRefresh() {
                            cpage3=1;
                            Topfreshws2 topfresh=new Topfreshws2(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage3,adapter3,cursor3,list3);
                            topfresh.execute();
                        }
                        });
                    break;
            }

        }
    };
    /**
     * Load-more listener for one list; it keeps its own page counter, copied from the tab's cpage
     * when the listener is made.
     */
    class foot implements OnClickListener{
        private MyListView list;
        private Cursor cursor;
        private myadapter adapter;
        private String newstype;
        private int cpage;
        private String titleid;
        public foot(MyListView list,Cursor cursor,myadapter adapter,String newstype,int cpage,String titleid){
            this.list=list;
            this.cursor=cursor;
            this.adapter=adapter;
            this.newstype=newstype;
            this.cpage=cpage;
            this.titleid=titleid;
        }
        @Override
        public void onClick(View v) {
            // Example: built with cpage 1, the first click asks LoadmoreWS for page 2 and the next
            // click for page 3; the new foot made on a tab switch starts again from the tab's
            // cpage, which is 1.
            cpage=cpage+1;
            LoadmoreWS listurl1=new LoadmoreWS(siteid,titleid,database,Tab9.this,list,foot_progressbar,foot_loadmore,foot_text,toprefreshbutton,adapter,cursor,cpage);
            listurl1.execute();
            
        }
        
        
    }
    /**
     * Opens the detail screen for a tapped row by finding its stored record through the displayed
     * title.
     */
    class newsclick implements OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The title is read from the row view's text, so a tap on the footer view, which has
            // no such text view, is ignored.
            TextView c=(TextView)arg1.findViewById(R.id.username);
            if (c == null) {
                return;
            }
            String newstitle=c.getText().toString();
        DataBaseHelper dbh=new DataBaseHelper(Tab9.this,database, null,1);
        SQLiteDatabase sq=dbh.getReadableDatabase();
        // Matches on the title alone, passed as a bound argument, so when several rows share a
        // title only the first one returned is used.
        Cursor cursor=sq.query(database, new String[]{"newsid","newstitle","newstime","newstype","newsmemo","titleid"}, "newstitle=?", new String[]{newstitle}, null, null, null,null);
        // Moves to the first row; with no match the cursor lands after the last row, which the
        // next check catches.
        cursor.moveToNext();
        Intent intent=new Intent(Tab9.this,Newsws.class);
        if (!cursor.isAfterLast()){
            intent.putExtra("newsid",cursor.getString(cursor.getColumnIndex("newsid")));
            intent.putExtra("newstitle", cursor.getString(cursor.getColumnIndex("newstitle")));
            intent.putExtra("newstime", cursor.getString(cursor.getColumnIndex("newstime")));
            intent.putExtra("newstype", cursor.getString(cursor.getColumnIndex("newstype")));
            intent.putExtra("newsmemo", cursor.getString(cursor.getColumnIndex("newsmemo")));
            intent.putExtra("titleid", cursor.getString(cursor.getColumnIndex("titleid")));
            intent.putExtra("database",database);
            startActivity(intent);

            }
        // Closes the cursor, the helper and the database after the lookup, whether or not a row
        // was found.
        cursor.close();
        if (dbh!=null){
            dbh.close();sq.close();}
        }
   
    }
    /**
     * Top refresh button listener for one list; it requests page 1 through Topfreshws1 on every
     * click.
     */
    class topbutton implements  OnClickListener{
        private Cursor cursor;
        private myadapter adapter;
        private String newstype;
        private int cpage;
        private String titleid;
        private MyListView list;
        public topbutton(MyListView list,Cursor cursor,myadapter adapter,String newstype,int cpage,String titleid){
            this.cursor=cursor;
            this.adapter=adapter;
            this.newstype=newstype;
            this.cpage=cpage;
            this.titleid=titleid;
            this.list=list;
        }
        @Override
        public void onClick(View v) {
            // Resetting to 1 here means the page value given to the constructor never reaches the
            // request.
            cpage=1;
        Topfreshws1 topfresh=new Topfreshws1(siteid,newstype,titleid,database,Tab9.this,toprefresh,toprefreshbutton,cpage,adapter,cursor,list);
        topfresh.execute();
        
        }
    }
    }
