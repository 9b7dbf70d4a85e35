/*
 * Lets the user send feedback about one news item, whose id, title and type arrive as intent
 * extras. The phone number is saved under "sjh" in the "Kx_pub" preferences and put back into the
 * field on the next visit. Submitting checks the number and then the text, saves the number, reads
 * the device id and passes the data, this activity and its views to a new Fkws, which it starts
 * with execute().
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import net.sydanix.utils.Fkws;

public class Sendws extends Activity {
	private TextView textview;
	private EditText edittext,sjhtext;
	private Button tjb,fhb;
	private String newsid,newstitle,newstype;
	private String content,sjh;
	private ProgressBar fkpro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send);
		Intent  intent=this.getIntent();
		newsid=intent.getStringExtra("newsid");
		newstitle=intent.getStringExtra("newstitle");
		newstype=intent.getStringExtra("newstype");
		textview=(TextView)findViewById(R.id.headtext);
		edittext=(EditText)findViewById(R.id.edit1);
		sjhtext=(EditText)findViewById(R.id.sjh);
		sjhtext.setInputType(InputType.TYPE_CLASS_PHONE);
		tjb=(Button)findViewById(R.id.tj);
		tjb.setOnClickListener(new tjcl());
		fhb=(Button)findViewById(R.id.fh);
		fkpro=(ProgressBar)findViewById(R.id.fkpro);
		fhb.setOnClickListener(new fhcl());
		SharedPreferences   sp_read=getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// "kong" is the default when no number has been saved, so the field is filled only when a
		// real number was stored.
		sjh=sp_read.getString("sjh", "kong");
		if(!sjh.equals("kong")){
			sjhtext.setText(sjh);
		}
	}
	class tjcl implements OnClickListener{
		@Override
		public void onClick(View v) {
			content=edittext.getText().toString();
			sjh=sjhtext.getText().toString();
			// The checks run in order (phone, then content), so only the first failing one shows a
			// toast and nothing is sent.
			if(sjh==null){
				Toast.makeText(Sendws.this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else if(sjh.length()!=11||!sjh.substring(0, 1).equals("1")){
				Toast.makeText(Sendws.this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
			}else if(content==null||content.length()==0){
				Toast.makeText(Sendws.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}else{
				SharedPreferences   sp_write=getSharedPreferences("Kx_pub", MODE_PRIVATE);
				SharedPreferences.Editor   editor=sp_write.edit();
				// commit() writes synchronously before the request starts, so the number is kept
				// whatever happens to the send.
				editor.putString("sjh", sjh);
				editor.commit();
				TelephonyManager mTm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String imei=mTm.getDeviceId();
				// Besides the data, Fkws receives the activity, both inputs, the header text, both
				// buttons and the progress bar.
				Fkws fktonet = new Fkws(sjh,imei,newstitle,content,newsid,newstype,Sendws.this,edittext,sjhtext,textview,tjb,fhb,fkpro);
				fktonet.execute();
			}
		}
	}
	class fhcl implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Closes without sending or saving anything.
			Sendws.this.finish();
			
		}
	}
}
