/*
 * Shows one news item: it reads the item's extras from the launching intent, restores the saved
 * text size from the "Kx_pub" preferences, looks up the "sc" favourites table to pick the star
 * icon, and starts a Contentformws task that is handed the web view, progress bar, text view and
 * bottom bar. The rest of the class is toolbar listeners. They reload the page, share the title
 * and current URL by SMS or a share chooser, change and save the text size, open the Sendws
 * feedback screen, and toggle this item's row in the favourites table.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sydanix.utils.Contentformws;
import net.sydanix.utils.DataBaseHelper;
import net.sydanix.utils.IntToStrong;

//新闻内容
public class Newsws extends Activity{
	
	private TextView contentView;
	private WebView webView;
	private WebSettings webSettings;
	private RelativeLayout bottomBar;
	private String newstitle;
	private String newsmemo;
	private String newtime;
	private String sendText;
	private String newsid;
	private String newstype;
	private int textSize;
	/**
	 * Starts true, but onCreate always overwrites it from the favourites query before any click
	 * can happen.
	 */
	private boolean isFavorite=true;
	private Button favButton;
	private ProgressBar contentProgress;
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 	
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.news);
	        //获取当前字体大小
	        SharedPreferences sp=this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
	        // The default 20 is the middle of the three sizes (16, 20, 24) that the size dialog
	        // writes under this key.
	        textSize=sp.getInt("text_size",20);	   
	        //按钮等初始化
	        favButton=(Button) findViewById(R.id.sc);//收藏按钮
	        favButton.setOnClickListener(new FavoriteClickListener());
	        //顶部返回按钮
	        Button home=(Button) findViewById(R.id.home);
	        home.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Newsws.this.finish();
				}
			});
	        //刷新
	        this.findViewById(R.id.channel1).setOnClickListener(new ReloadClickListener());
	        //短信分享
	        this.findViewById(R.id.channel2).setOnClickListener(new SmsShareListener());
	        //字号调整
	        this.findViewById(R.id.channel3).setOnClickListener(new  TextSizeClickListener());
	        //分享
	       this.findViewById(R.id.channel4).setOnClickListener(new ShareClickListener());
	        //反馈
	       this.findViewById(R.id.channel5).setOnClickListener(new FeedbackClickListener());
	        //获得传递过来的参数
	        Intent intent=getIntent();
	        newstitle=intent.getStringExtra("newstitle");
	        newsmemo=intent.getStringExtra("newsmemo");
	        // The SMS and share actions build their text from the title and URL, not from this
	        // field.
	        if(newsmemo!=null)
	        	sendText=newsmemo;
	        else
	        	sendText=newstitle;
	        newtime=intent.getStringExtra("newstime");
	        contentProgress=(ProgressBar) findViewById(R.id.contentfresh);
	        newsid=intent.getStringExtra("newsid");
	        newstype=intent.getStringExtra("newstype");
	        //查询数据库初始化收藏图标状态
	        DataBaseHelper dbh=new DataBaseHelper(this, "sc", null, 1);	//初始化收藏数据库
			SQLiteDatabase db=dbh.getReadableDatabase();
			// The query is limited to "1" row, so moveToNext only tells whether any favourite row
			// exists for this newsid.
			Cursor cursor=db.query("sc", new String[]{"newsid"}, "newsid=?", new String[]{newsid}, null,null,null, "1");
			if(cursor.moveToNext())
			{
				isFavorite=true;
				favButton.setBackgroundResource(R.drawable.star2);
			}
			else
			{
				isFavorite=false;
				favButton.setBackgroundResource(R.drawable.star1);
			}
			cursor.close();
			dbh.close();
	                   
		   webView=(WebView) findViewById(R.id.urlcontent);
	       webSettings=webView.getSettings();
		   webSettings.setSupportZoom(true); //支持缩放
		   //根据大小选择后对应得大小
		   switch(textSize)
		   {
			   // Maps the stored size onto the WebView's three levels: 16 gives SMALLER and 24
			   // gives LARGER; 20 and any other value give NORMAL.
			   case 16:webSettings.setTextSize(WebSettings.TextSize.SMALLER); break;
			   case 24:webSettings.setTextSize(WebSettings.TextSize.LARGER); break;
			   default:webSettings.setTextSize(WebSettings.TextSize.NORMAL); break;
		   }
			   
		   contentView=(TextView) findViewById(R.id.content);
		   bottomBar=(RelativeLayout) findViewById(R.id.layout_bottom);
			//获取新闻内容
	       Contentformws contentTask=new Contentformws(intent.getStringExtra("titleid"), intent.getStringExtra("newsid"), intent.getStringExtra("newstype"), this, webView, contentProgress, contentView, bottomBar);
	       contentTask.execute();
	    }
	 
	 //刷新
	 class ReloadClickListener implements OnClickListener
	 {

		public void onClick(View v) {
			webView.reload();
		}
		 
	 }
	 
	  
	  //短信分享
	  class SmsShareListener implements OnClickListener
	  {	
		  
		public void onClick(View v) {
			// "smsto:" with no number opens the messaging app with an empty recipient and the body
			// prefilled.
			Uri uri=Uri.parse("smsto:");
			Intent it=new Intent(Intent.ACTION_SENDTO,uri);
			// The body is the title and the page URL the web view holds at click time, on separate
			// lines.
			it.putExtra("sms_body",newstitle+"\n"+webView.getUrl());
			Newsws.this.startActivity(it);
		}
		  
	  }
		
		//字号调整   弹出单选框，三种字号选择
		class TextSizeClickListener implements OnClickListener
		{
			
			@Override
			public void onClick(View v) {
			    AlertDialog.Builder builder=new AlertDialog.Builder(Newsws.this);
			    builder.setTitle("字体大小");
			    SharedPreferences sp=Newsws.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
			    // The preference is read again because the dialog saves a new size without
			    // updating the textSize field, so the value from onCreate may be stale.
			    textSize=sp.getInt("text_size",20);
			    
			    // The item order is large, medium, small, so index 0, 1 and 2 stand for 24, 20 and
			    // 16. text_size_to_order supplies which item is pre-checked.
			    builder.setSingleChoiceItems(new String[]{ "大","中" ,"小"},new IntToStrong().text_size_to_order(textSize), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Each choice applies the size to the web view at once, commits it
					// synchronously and closes the dialog. For example, which=2 sets SMALLER and
					// stores 16, which onCreate maps back to SMALLER on the next open.
					if(which==0)
					    {	
					    	webSettings.setTextSize(WebSettings.TextSize.LARGER);
					    	SharedPreferences sp=Newsws.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
					    	sp.edit().putInt("text_size", 24).commit();
					    	dialog.cancel();
					    }
					    
					    else if(which==1)
					    {
					    	webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					    	SharedPreferences sp=Newsws.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
					    	sp.edit().putInt("text_size", 20).commit();
					    	dialog.cancel();
					    }
					    	
					    else if(which==2)
					    {
					    	webSettings.setTextSize(WebSettings.TextSize.SMALLER);
					    	SharedPreferences sp=Newsws.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
					    	sp.edit().putInt("text_size", 16).commit();
					    	dialog.cancel();
					    }
					    

				}
			});

			    // The handler is empty; the button only closes the dialog, which AlertDialog does
			    // by default.
			    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				
				}
			});

			   builder.show();
			
			}
		}
		
		//分享
		class ShareClickListener implements OnClickListener{

			public void onClick(View v) {
				
				// Plain-text send with a fixed subject, shown through a chooser titled with the
				// activity's title.
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");   
	            intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
	            intent.putExtra(Intent.EXTRA_TEXT,newstitle+"\n"+webView.getUrl());  
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            startActivity(Intent.createChooser(intent, getTitle()));  
			}
			
		}
		
		//反馈
		class FeedbackClickListener implements OnClickListener
		{

			public void onClick(View v) {
			
				// Passes the same newsid, title and type extras this screen received.
				Intent intent=new Intent(Newsws.this,Sendws.class);
				intent.putExtra("newsid", newsid);
				intent.putExtra("newstitle", newstitle);
				intent.putExtra("newstype", newstype);
				startActivity(intent);
			}
			
		}
	 
	 
	  class FavoriteClickListener implements OnClickListener
	    {  			
				public void onClick(View v) {
					// The button is hidden while the database is toggled and made visible again at
					// the end of the handler.
					favButton.setVisibility(View.INVISIBLE);//先隐藏收藏按钮
					DataBaseHelper dbh=new DataBaseHelper(Newsws.this, "sc", null, 1);	//初始化收藏数据库
					SQLiteDatabase db=dbh.getReadableDatabase();
					// The toggle is decided by whether a row exists now, not by the isFavorite
					// field.
					Cursor cursor=db.query("sc", new String[]{"newsid"}, "newsid=?", new String[]{newsid}, null,null,null, "1");
					
					if(cursor.moveToNext())
					{
						// Removes every row with this newsid, not just the one matched above.
						db.delete("sc", "newsid=?", new String[]{newsid});
						Toast.makeText(Newsws.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						db.close();
						dbh.close();
						favButton.setBackgroundResource(R.drawable.star1);
						isFavorite=false;
					}
					else
					{
						// newsid and newstype must be decimal integer strings; Integer.parseInt
						// throws NumberFormatException on null or non-numeric text.
						dbh.addsclist(Integer.parseInt(newsid), newstitle, newtime, Integer.parseInt(newstype));
						Toast.makeText(Newsws.this, "收藏成功", Toast.LENGTH_SHORT).show();
						favButton.setBackgroundResource(R.drawable.star2);
					}
					cursor.close();
					
					favButton.setVisibility(View.VISIBLE);//显示收藏按钮
					isFavorite=true;
				}
	    	
	    }
	}
