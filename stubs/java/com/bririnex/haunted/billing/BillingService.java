/*
 * Stand-in for the billing service behind the purchase screen: the real store can't be had
 * here. It takes every purchase request and always answers unpaid.
 */
package com.bririnex.haunted.billing;

import android.content.Context;

public class BillingService
{
	/** Asks to buy the item; answers whether it was paid: never, here. */
	public static boolean requestPurchase(Context context, String itemId)
	{
		return false;
	}
}
