/*
 * Collects user feedback for one news item. It reads newsid and newstype from the intent and
 * pre-fills the phone field from the "Kx_pub" preference "sjh" unless that holds the default
 * "kong". On submit it checks the phone number and the content. If both pass, it saves the number,
 * reads the device id from TelephonyManager and hands everything, together with the form's views,
 * to an Fktonet task.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.sydanix.utils.Fktonet;

//反馈页面
public class Send extends Activity{

	private Button backButton;// 返回按钮
	private Button submitButton;// 提交按钮
	private TextView headerText;	//导航信息
	private EditText sjhEdit;//电话号码编辑框
	private String phone;
	private String content;
	private ProgressBar feedbackProgress;
	private EditText feedbackEdit;//反馈内容编辑框
	private String newsid;
	private String newstype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send);
		//获取传递过来的参数
		Intent intent=getIntent();
		newsid=intent.getStringExtra("newsid");
		newstype=intent.getStringExtra("newstype");
		//初始化导航信息
		headerText=(TextView) findViewById(R.id.headtext);
		//初始化反馈内容编辑框
		feedbackEdit=(EditText) findViewById(R.id.edit1);
		//初始化电话号码编辑框
		sjhEdit=(EditText) findViewById(R.id.sjh);
		// Only the keyboard changes to a phone pad; the number's format is checked on submit.
		sjhEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		//初始化提交按钮
		submitButton = (Button) findViewById(R.id.tj);
		submitButton.setOnClickListener(new SubmitClickListener());
		backButton=(Button) findViewById(R.id.fh);
		//初始化进度条
		feedbackProgress=(ProgressBar) findViewById(R.id.fkpro);
		backButton.setOnClickListener(new BackClickListener());
		//获取手机号码
		SharedPreferences sp=Send.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
		// "kong" is the fallback when nothing is saved, and it is never shown in the field.
		phone=sp.getString("sjh", "kong");
		if(!phone.equals("kong"))
			sjhEdit.setText(phone);
	}
	//返回按钮监听
	class BackClickListener implements OnClickListener
	{
		public void onClick(View v) {
			Send.this.finish();
		} 
	} 
	//提交按钮检查
	class SubmitClickListener implements OnClickListener {
        public void onClick(View v) {
        	
    		content=feedbackEdit.getText().toString();//获取反馈内容
    		phone=sjhEdit.getText().toString();//获取电话号码
    		if(phone==null)
    			Toast.makeText(Send.this, "请输入手机号", Toast.LENGTH_SHORT).show();
    		else
    		{ 
	     		// Only the length and first character are checked: eleven characters starting with
	     		// "1" pass, so "1" followed by ten digits is accepted, while a ten-character entry
	     		// gets the wrong-number toast.
	     		if(phone.length()==11&&phone.substring(0, 1).equals("1"))//检查
	    		{
	     			// An empty feedback text stops the submission with a toast; nothing is saved
	     			// or sent.
	     			if(content==null||content.length()==0)
	     				Toast.makeText(Send.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
	     			else
	     			{
	     				// The number is committed before the task starts, so it is pre-filled next
	     				// time whatever the submission's outcome.
	     				SharedPreferences sp_write=Send.this.getSharedPreferences("Kx_pub",Context.MODE_PRIVATE);
	                	Editor editor=sp_write.edit();
	                	editor.putString("sjh", phone);
	                	editor.commit();
	     				 TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	   					 //获取imei
	     				String imei=telephonyManager.getDeviceId();
	    					//建立任务，提交到服务器
	     				 Fktonet fktonet=new Fktonet(phone, imei, content, newsid, newstype, Send.this, feedbackEdit, sjhEdit, headerText, submitButton, backButton, feedbackProgress);
		     			 fktonet.execute();
	     			}
	     			
	    		}
	     		else
	    		{
	    			Toast.makeText(Send.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
	    		}
    		}
         }
     }
}
