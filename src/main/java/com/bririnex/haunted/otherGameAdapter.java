/*
 * Turns a flat key map from a server answer into list rows. getCount reads count, title() and
 * content() read keys indexed by row, and getItem gives row i's market entry, which a tap opens as
 * a market details page. Subclasses change only which keys title() and content() read.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.owl.app.cms.util;

import java.util.HashMap;

/**
 * 서버 응답 맵의 count 개 행: title[i], content[i], 누르면 market[i] 의 마켓 페이지.
 */
public class otherGameAdapter extends BaseAdapter
{
	protected final Activity act;
	protected final HashMap<String, String> hm;

	public otherGameAdapter(Activity act, HashMap<String, String> hm)
	{
		this.act = act;
		this.hm = hm;
	}

	/**
	 * Protected so that packGameListAdapter can read other keys while the rows, count and clicks
	 * stay shared.
	 */
	protected String title(int i)
	{
		return hm.get("title[" + i + "]");
	}

	protected String content(int i)
	{
		return hm.get("content[" + i + "]");
	}

	@Override
	public int getCount()
	{
		// A missing or non-numeric count gives 0 rows, so an empty answer shows an empty list.
		return new util().str2int(hm.get("count"), 0);
	}

	@Override
	public Object getItem(int position)
	{
		return hm.get("market[" + position + "]");
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; its typeface, texts and click listener are all set
		// again, so nothing from the earlier position remains.
		View row = convertView != null ? convertView
				: act.getLayoutInflater().inflate(R.layout.gamelistrow, parent, false);
		TextView title = (TextView) row.findViewById(R.id.rowtitle);
		title.setTypeface(CacheManager2.getBoldFont(title));
		title.setText(title(position));
		TextView content = (TextView) row.findViewById(R.id.rowcontent);
		content.setTypeface(CacheManager2.getFont(content));
		content.setText(content(position));
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				act.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getItem(position))));
			}
		});
		return row;
	}
}
