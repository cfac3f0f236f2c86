/*
 * Activity for a feedback screen: each text view gets the bold font and a string resource, and one
 * layout area opens a mail composer when touched. The back key is passed to
 * FourGroupActivity.group when that static field is set, so back is handled by that group instead
 * of this activity.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedBack extends Activity
{
	String multiLang;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		TextView dheaderTitleTv = (TextView) findViewById(R.id.dheaderTitle);
		// If getBoldFont returned null because the font file is missing, setTypeface falls back to
		// the default face.
		dheaderTitleTv.setTypeface(CacheManager2.getBoldFont(dheaderTitleTv));
		dheaderTitleTv.setText(R.string.settingtitle);

		TextView textGui01 = (TextView) findViewById(R.id.fdheadertitle);
		textGui01.setTypeface(CacheManager2.getBoldFont(textGui01));
		textGui01.setText(R.string.fdheadertitle);

		TextView textGui02 = (TextView) findViewById(R.id.fdtext01);
		textGui02.setTypeface(CacheManager2.getBoldFont(textGui02));
		textGui02.setText(R.string.fdtext01);

		TextView textGui03 = (TextView) findViewById(R.id.fdtext02);
		textGui03.setTypeface(CacheManager2.getBoldFont(textGui03));
		textGui03.setText(R.string.fdtext02);

		TextView textGui04 = (TextView) findViewById(R.id.fdtext03);
		textGui04.setTypeface(CacheManager2.getBoldFont(textGui04));
		textGui04.setText(R.string.fdtext03);

		LinearLayout lot = (LinearLayout) findViewById(R.id.fdsendLi);
		lot.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
				// listener, where those events return false and do nothing, so the composer opens
				// once per touch.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Uri uri = Uri.parse("mailto:feedback@mail.example"); 
					// ACTION_SENDTO with a mailto URI matches only apps that handle mail; if none
					// is installed startActivity throws ActivityNotFoundException.
					Intent email = new Intent(Intent.ACTION_SENDTO, uri); 
					startActivity(email);
					return true;
				}
				return false;
			}
		});

		TextView guide = (TextView) findViewById(R.id.fdsend);
		guide.setTypeface(CacheManager2.getBoldFont(guide));
		guide.setText(R.string.fdsend);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// With no group set, the key falls through to the default Activity handling.
			if (FourGroupActivity.group != null) 
			{
				FourGroupActivity.group.back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
