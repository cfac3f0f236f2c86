/*
 * Offers the ad-removal item. The button calls buy(), which asks BillingService for ITEM_ID and,
 * when that returns true, stores true under ITEM_ID in the purchases preferences and closes the
 * screen. QueryItemPurchased reads the same flag and returns false until a purchase has been
 * recorded.
 */
package com.bririnex.haunted.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bririnex.haunted.CacheManager2;
import com.bririnex.haunted.R;

/**
 * 광고 제거 아이템 구매 화면. 구매 기록은 앱의 SharedPreferences 에 남는다.
 */
public class Dungeons extends Activity
{
	public static final String ITEM_ID = "remove_ads";
	static final String PREFS = "purchases";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dungeons);

		TextView name = (TextView) findViewById(R.id.itemname);
		name.setTypeface(CacheManager2.getBoldFont(name));
		name.setText(R.string.item_name);
		TextView text = (TextView) findViewById(R.id.itemtext);
		text.setTypeface(CacheManager2.getFont(text));
		text.setText(R.string.item_text);

		Button buy = (Button) findViewById(R.id.itembuy);
		buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buy();
			}
		});
	}

	void buy()
	{
		if (BillingService.requestPurchase(this, ITEM_ID)) {
			// commit() writes synchronously, so the flag is stored before finish() and a
			// QueryItemPurchased call made right afterwards sees it.
			getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(ITEM_ID, true).commit();
			finish();
		} else {
			Toast.makeText(this, R.string.item_not_bought, Toast.LENGTH_LONG).show();
		}
	}

	public static boolean QueryItemPurchased(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ITEM_ID, false);
	}
}
