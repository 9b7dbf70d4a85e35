/*
 * Submits feedback that carries a news title as well as its id and type, plus phone, imei and
 * content, through HttpDownloader.putfkws. The form widgets are hidden in onPreExecute while the
 * progress bar runs. The request is made in doInBackground only if webstu.isnet(context) is true.
 * In onPostExecute the reply decides between a thank-you view and a restored form. The widget
 * fields and str are the only state, shared by these callbacks in AsyncTask's fixed order.
 */
package net.sydanix.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Fkws extends AsyncTask<Void,Void,String> {
	
	private Webstu webstu=new Webstu();
	/**
	 * Left null when the request is skipped or throws; onPostExecute then treats the null as a
	 * failure.
	 */
	private String str=null;
	private String phone;
	private String newstitle;
	private String imei;
	private String content;
	private String newsid;
	private String newstype;
	private Context context;
	private EditText edittext;
	private EditText sjhtext;
	private Button submitButton;
	private Button backButton;
	private TextView textview;
	private ProgressBar feedbackProgress;
	
	public Fkws(String phone, String imei, String newstitle, String content,
			String newsid,String newstype,Context context, EditText edittext,
			EditText sjhtext, TextView textview, Button submitButton,
			Button backButton, ProgressBar feedbackProgress) {
		// The explicit super() calls AsyncTask's no-argument constructor, which the compiler would
		// also insert.
		super();
		this.phone = phone;
		this.content = content;
		this.context = context;
		this.edittext = edittext;
		this.submitButton = submitButton;
		this.backButton = backButton;
		this.textview = textview;
		this.newsid = newsid;
		this.newstype = newstype;
		this.feedbackProgress = feedbackProgress;
		this.imei = imei;
		this.sjhtext = sjhtext;
		this.newstitle=newstitle;
	}
	@Override
	protected void onPreExecute() {
		// Hiding submit, back and both inputs keeps the user from resending or editing while
		// putfkws runs.
		submitButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		edittext.setVisibility(View.GONE);
		sjhtext.setVisibility(View.GONE);
		textview.setVisibility(View.GONE);
		feedbackProgress.setVisibility(View.VISIBLE);
	}
	@Override
	protected String doInBackground(Void... params) {
		if (webstu.isnet(context)) {
			try {
				HttpDownloader httpDownloader=new HttpDownloader();
				String indexjsonurl="http://www.feedback.example/android/fkws/";
				// newstitle is passed ahead of content, matching putfkws's parameter order, and
				// any exception leaves str at null.
				str=httpDownloader.putfkws(indexjsonurl, newstitle,content,phone,imei,newsid, newstype);        
			} catch (Exception e) {}     
		}
		return str;
	}
	@Override
	protected void onPostExecute(String result) { 
		
		// Because isnet is checked again after the request, the offline branch runs whenever it is
		// false now, even if the request had already succeeded.
		if (webstu.isnet(context)) {
			// Success needs the exact reply "ok"; anything else, null included, shows the failure
			// toast.
			if ("ok".equals(result)) {
				textview.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				feedbackProgress.setVisibility(View.GONE);
				textview.setText("感谢您的反馈");
			}else {
				Toast.makeText(context, "反馈未成功，请重新填写", Toast.LENGTH_SHORT).show();
				// Making edittext, sjhtext and submit visible again turns the page back into an
				// editable form for a retry.
				edittext.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				sjhtext.setVisibility(View.VISIBLE);
				feedbackProgress.setVisibility(View.GONE);
			}
		}else {
			Toast.makeText(context, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
			edittext.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			sjhtext.setVisibility(View.VISIBLE);
			feedbackProgress.setVisibility(View.GONE);
		}
	}
}
