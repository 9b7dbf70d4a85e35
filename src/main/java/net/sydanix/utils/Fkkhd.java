/*
 * Sends a feedback message, with phone, imei and clientCode, as one AsyncTask run. onPreExecute
 * hides the form and shows the progress bar. doInBackground calls HttpDownloader.putfkkhd off the
 * UI thread. onPostExecute then either shows a thank-you text or brings the form back. The same
 * widgets are touched by all three steps, so the task has to be started through execute to get
 * that order.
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

public class Fkkhd extends AsyncTask<Void,Void,String> {
	
	private Webstu webstu=new Webstu();
	/**
	 * Stays null unless putfkkhd returns normally, so a skipped or failed request reaches
	 * onPostExecute as null and is treated as a failure.
	 */
	private String str=null;
	private String content;
	private String phone;
	private String imei;
	private String clientCode;
	private Context context;
	private EditText edittext;
	private EditText sjhtext;
	private Button submitButton;
	private Button backButton;
	private TextView textview;
	private ProgressBar feedbackProgress;
	
	public Fkkhd(String phone,String imei,String content,String clientCode,Context context,
			EditText edittext,EditText sjhtext,TextView textview,Button submitButton,Button backButton,ProgressBar feedbackProgress){
		this.phone=phone;
		this.content=content;
		this.context=context;
		this.edittext=edittext;
		this.submitButton=submitButton;
		this.backButton=backButton;
		this.textview=textview;
		this.clientCode=clientCode;
		this.feedbackProgress=feedbackProgress;
		this.imei=imei;
		this.sjhtext=sjhtext;
	}
	@Override
	protected void onPreExecute() {
		// Hiding the submit button while the request runs keeps the same form from being sent
		// twice.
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
				String resultfk="http://www.feedback.example/android/fkkhd/";
				// Any exception from the request is dropped by the empty catch, which leaves str
				// null.
				str=httpDownloader.putfkkhd(resultfk, content,phone,imei,clientCode);        
			} catch (Exception e) {}     
		}
		return str;
	}
	
	@Override
	protected void onPostExecute(String result) { 

		// The check runs again on the UI thread, so when webstu.isnet is false here the network
		// toast wins over whatever result came back.
		if (webstu.isnet(context)) {
			// Only the exact string "ok" counts as success; null, other text, or "ok" with a
			// trailing newline all take the retry branch.
			if ("ok".equals(result)) {
				// On success the inputs and the submit button stay hidden, so the text cannot be
				// resent; only the back button and the thank-you text appear.
				textview.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				feedbackProgress.setVisibility(View.GONE);
				textview.setText("感谢您的反馈");
			}else {
				Toast.makeText(context, "反馈未成功，请重新填写", Toast.LENGTH_SHORT).show();
				// Showing the inputs and the submit button again lets the user edit and retry,
				// while textview stays hidden.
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
