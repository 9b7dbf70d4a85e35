/*
 * Reads a search keyword and opens Result with it, together with the first "%"-separated group of
 * the saved "tzm" string. An empty keyword does nothing, and the back button closes the screen.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class Serch extends Activity {
	private EditText edittext;
	private Button tjb,fhb;
	private String[] titlezu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch);
		edittext=(EditText)findViewById(R.id.edit1);
		tjb=(Button)findViewById(R.id.tj);
		tjb.setOnClickListener(new tjcl());
		fhb=(Button)findViewById(R.id.fh);
		fhb.setOnClickListener(new fhcl());
		SharedPreferences   sp_read=getSharedPreferences("Kx_pub", MODE_PRIVATE);
		String titlezm=sp_read.getString("tzm", "");
		// When "tzm" was never saved, "" splits into a one-element array holding "", so titlezu[0]
		// still exists.
		titlezu=titlezm.split("%");
	}
	class fhcl implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			Serch.this.finish();
		}
	}
	class tjcl implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			if(edittext.getText().toString().length()!=0){
				Intent intent=new Intent(Serch.this,Result.class);
				intent.putExtra("keyword", edittext.getText().toString());
				// The whole first group is passed as is, still holding its "#"-separated fields.
				intent.putExtra("title", titlezu[0]);
				startActivity(intent);
			}
			
		}
	}
	
}
