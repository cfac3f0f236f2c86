/*
 * Robolectric tests of the ad-removal purchase: opening the Dungeons store, a purchase that is
 * never completed, and the ad area in SWFViewer that hides only once the purchase record says the
 * item was bought. The store is built by hand from the intent that the game tab started. The
 * second test writes the "purchases" preference itself and then checks both a resumed viewer and a
 * newly built one.
 */
package com.bririnex.haunted;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bririnex.haunted.billing.Dungeons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends HostTest
{
	@Test
	public void buyingThroughTheStoreBuysNothing()
	{
		GameSortInstall game = tab(launch(), 0);
		touch(game.findViewById(R.id.adguideLi03), MotionEvent.ACTION_DOWN, 1, 1);
		Intent open = nextStarted();
		assertEquals(Dungeons.class.getName(), open.getComponent().getClassName());
		// Robolectric only records the started intent, so the store activity is built from that
		// intent here.
		Dungeons store = Robolectric.buildActivity(Dungeons.class, open).setup().get();
		assertEquals("Remove ads", ((TextView) store.findViewById(R.id.itemname)).getText().toString());
		store.findViewById(R.id.itembuy).performClick();
		// BillingService.requestPurchase always answers false, so the store shows this toast and
		// stays open.
		assertEquals("The purchase was not completed: nothing was bought.", ShadowToast.getTextOfLatestToast());
		assertFalse(store.isFinishing());
		// No purchase record has been written yet, so the query must report the item as not
		// bought.
		assertFalse(Dungeons.QueryItemPurchased(store));
	}

	@Test
	public void adAreaShowsUntilTheRemovalIsBought()
	{
		SWFViewer viewer = GameScreenTest.startGame();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.relativeLayout1).getVisibility());
		// Closing the game opens the "stpause" popup, whose ad-removal button starts the store.
		GameScreenTest.menuAfter8s(viewer).getContentView().findViewById(R.id.gameClose).performClick();
		GameScreenTest.popup(viewer, "stpause").getContentView().findViewById(R.id.adremove).performClick();
		assertEquals(Dungeons.class.getName(), nextStarted().getComponent().getClassName());

		// The record that Dungeons keeps for a paid purchase, written by the test alone.
		RuntimeEnvironment.getApplication().getSharedPreferences("purchases", Context.MODE_PRIVATE)
				.edit().putBoolean(Dungeons.ITEM_ID, true).commit();
		// onResume is called directly so the running viewer reads the record just written.
		viewer.onResume();
		assertEquals("true", viewer.theValueAsString);
		// A new viewer is built so the ad area is laid out at creation with the record already
		// present.
		viewer = Robolectric.buildActivity(SWFViewer.class).setup().get();
		assertTrue(Dungeons.QueryItemPurchased(viewer));
		assertEquals(View.GONE, viewer.findViewById(R.id.relativeLayout1).getVisibility());
	}
}
