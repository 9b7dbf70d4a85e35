/*
 * Collects a feedback message and a phone number and checks both. It then saves the number in the
 * shared preferences and hands the message, number and device id to Fkkhd for sending. On the next
 * visit the number field is filled in from that saved value.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.SharedPreferences;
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

import net.sydanix.utils.Fkkhd;

public class Fk extends Activity{

	private Button tjb;
	private Button fhb;
	private EditText edittext;
	private EditText sjhtext;
	private String sjh;
	/**
	 * Client tag passed to Fkkhd with every submission.
	 */
	private String khd="kx";
	private String content;
	private TextView textview;
	private ProgressBar fkpro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send);//加载布局文件

		Button home=(Button) findViewById(R.id.home);//返回按钮点击事件
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Fk.this.finish();
			}
		});
		textview=(TextView) findViewById(R.id.listtext);
		edittext=(EditText) findViewById(R.id.edit1);//反馈内容输入框
		sjhtext=(EditText) findViewById(R.id.sjh);//手机输入框
		sjhtext.setInputType(InputType.TYPE_CLASS_PHONE);//设置输入框为电话号码形式
		tjb=(Button) findViewById(R.id.tj);
		tjb.setOnClickListener(new tjcl());
		fhb=(Button) findViewById(R.id.fh);
		fkpro=(ProgressBar) findViewById(R.id.fkpro);
		fhb.setOnClickListener(new fhcl());
		SharedPreferences sp_read = Fk.this.getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// "kong" is the default when no number has been saved; the field is filled in only when a
		// real number was saved.
		sjh=sp_read.getString("sjh","kong");
		if (!sjh.equals("kong")) {
			sjhtext.setText(sjh);
		}
	}
	class fhcl implements OnClickListener{//返回

		@Override
		public void onClick(View v) {
			Fk.this.finish();
		}
	}

	class tjcl implements OnClickListener{//提交反馈内容

		@Override
		public void onClick(View v) {
			content=edittext.getText().toString();//获取反馈内容
			sjh=sjhtext.getText().toString();//获取手机号
			if (sjh==null||sjh.length()==0) {
				Toast.makeText(Fk.this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				// A number is accepted only when it is exactly 11 characters long and starts with
				// "1". For example "13800000000" passes, while a 10-character number or one
				// starting with "2" is rejected; the message is checked only after this.
				if (sjh.length()==11&&sjh.substring(0,1).equals("1")) {//判断手机号是否正确
					if (content==null||content.length()==0) {
						Toast.makeText(Fk.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					}else{
						// The number is saved before sending, so it is kept whatever the outcome
						// of the request, and Main reads the same key at startup.
						SharedPreferences sp_write = Fk.this.getSharedPreferences("Kx_pub", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp_write.edit();
						editor.putString("sjh", sjh);//写入手机号
						editor.commit();

						TelephonyManager mTm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);//获取imei
						String imei=mTm.getDeviceId();
						// Fkkhd also gets both inputs, the status text, the two buttons and the
						// progress bar, so it can update them while sending.
						Fkkhd fktonet=new Fkkhd(sjh,imei,content,khd,Fk.this,edittext,sjhtext,textview,tjb,fhb,fkpro);
						fktonet.execute();
					}
				}else{
					Toast.makeText(Fk.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
}
