/*
 * Posts feedback about one news item, identified by newsid and newstype, together with phone, imei
 * and content, through HttpDownloader.putfk. onPreExecute swaps the form for a progress bar.
 * doInBackground sends the request only when webstu.isnet(context) is true. onPostExecute restores
 * the widgets: the back button and a thank-you text on an "ok" reply, or the editable form and a
 * toast otherwise. The widget references are shared across these callbacks, which AsyncTask runs
 * in order once execute is called.
 */
package net.sydanix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Fktonet extends AsyncTask<Void,Void,String> {
	
	private Webstu webstu=new Webstu();
	/**
	 * Null until putfk returns, so both the offline case and a thrown exception hand null to
	 * onPostExecute.
	 */
	private String str=null;
	private String phone;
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
	
	public Fktonet(String phone,String imei,String content,String newsid,String newstype,Context context,
			EditText edittext,EditText sjhtext,TextView textview,Button submitButton,Button backButton,ProgressBar feedbackProgress){
		this.phone=phone;
		this.content=content;
		this.context=context;
		this.edittext=edittext;
		this.submitButton=submitButton;
		this.backButton=backButton;
		this.textview=textview;
		this.newsid=newsid;
		this.newstype=newstype;
		this.feedbackProgress=feedbackProgress;
		this.imei=imei;
		this.sjhtext=sjhtext;
	}
	@Override
	protected void onPreExecute() {
		// All inputs are hidden before the request so the form cannot be submitted again while it
		// is pending.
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
				String indexjsonurl="http://www.feedback.example/android/fk/";
				// The reply is passed as-is to onPostExecute, and any exception is swallowed,
				// leaving str null.
				str=httpDownloader.putfk(indexjsonurl, content,phone,imei,newsid, newstype);        
			} catch (Exception e) {}     
		}
		return str;
	}
	
	/**
	 * The ShowToast lint is suppressed here; every makeText in this method is followed by show().
	 */
	@SuppressLint("ShowToast") @Override
	protected void onPostExecute(String result) { 

		// Connectivity is tested a second time, so a failing webstu.isnet at this point shows the
		// network toast no matter what result holds.
		if (webstu.isnet(context)) {
			// A case-sensitive match on "ok": "OK", null or any other reply is treated as a failed
			// submission.
			if ("ok".equals(result)) {
				textview.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				feedbackProgress.setVisibility(View.GONE);
				textview.setText("感谢您的反馈");
			}else {
				Toast.makeText(context, "反馈未成功，请重新填写", Toast.LENGTH_SHORT).show();
				// The form comes back with its text still in place so the user can retry without
				// retyping.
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
