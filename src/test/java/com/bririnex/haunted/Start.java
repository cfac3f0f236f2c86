package com.bririnex.haunted;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: launches the app as the Android launcher would, on the content server's stand-in,
 * and prints what each of the four tabs shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends HostTest
{
	@Test
	public void start()
	{
		MainActivity main = launch();
		TabWidget tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tab(main, i);
			System.out.println("== tab " + (i + 1) + ": "
					+ ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
			print(main.getTabHost().getCurrentView());
		}
	}

	private static void print(View v)
	{
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text.length() > 0) System.out.println("   " + text.toString().replace("\n", " / "));
		} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}
}
