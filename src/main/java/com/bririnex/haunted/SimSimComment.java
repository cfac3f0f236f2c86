/*
 * Lists and posts comments for the game named by the scid and rowid extras. onCreate binds the
 * adapter to the comments list, then getCommentList posts both ids to the list page, parses the
 * XML answer and refills that same list. sendComment posts the trimmed text to the write page and,
 * on success, clears the box and reloads. Both requests go through post(), which yields null on
 * any failure.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.owl.app.cms.util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 게임 댓글 화면: intent 의 scid, rowid 게임의 댓글 목록과 댓글 쓰기.
 */
public class SimSimComment extends Activity
{
	String scid, rowid, multiLang;
	ArrayList<String> comments = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	EditText commentEdit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simsimcomment);

		Intent intent = getIntent();
		scid = intent.getStringExtra("scid");
		rowid = intent.getStringExtra("rowid");
		multiLang = getResources().getConfiguration().locale.getLanguage();

		TextView title = (TextView) findViewById(R.id.commenttitle);
		title.setTypeface(CacheManager2.getBoldFont(title));
		// Korean devices take the title from the prodName extra; every other language uses
		// titleen.
		title.setText(intent.getStringExtra(multiLang.equals("ko") ? "prodName" : "titleen"));

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
		((ListView) findViewById(R.id.commentlist)).setAdapter(adapter);

		commentEdit = (EditText) findViewById(R.id.commentedit);
		Button send = (Button) findViewById(R.id.commentsend);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendComment();
			}
		});

		getCommentList();
	}

	public void getCommentList()
	{
		String tmpData = post("comment_list.php", null);
		// A failed request leaves the list that is already shown unchanged.
		if (tmpData != null) {
			util cmsutil = new util();
			HashMap<String, String> hm = cmsutil.xml2HashMap(tmpData, "UTF-8");
			comments.clear();
			// A missing or unparsable count falls back to 0, which empties the list; row i shows
			// comment[i] and wdate[i] on two lines.
			int count = cmsutil.str2int(hm.get("count"), 0);
			for (int i = 0; i < count; i++)
				comments.add(hm.get("comment[" + i + "]") + "\n" + hm.get("wdate[" + i + "]"));
			adapter.notifyDataSetChanged();
		}
	}

	public void sendComment()
	{
		String comment = commentEdit.getText().toString().trim();
		if (comment.length() == 0) {
			Toast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The box is cleared only after the server accepted the post, so a failed send keeps the
		// text for another try.
		if (post("comment_write.php", comment) != null) {
			commentEdit.setText("");
			getCommentList();
		}
	}

	private String post(String page, String comment)
	{
		ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		httpParams.add(new BasicNameValuePair("scid", scid));
		httpParams.add(new BasicNameValuePair("rowid", rowid));
		// Only the write request carries a comment field; the list request sends just the two ids.
		if (comment != null)
			httpParams.add(new BasicNameValuePair("comment", comment));
		cmsHTTP cmsHttp = new cmsHTTP();
		cmsHttp.act = this;
		return cmsHttp.sendPost("http://www.appserver.example/simsimfree/simsimgenre/" + page, httpParams);
	}
}
