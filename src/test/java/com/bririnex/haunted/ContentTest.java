/*
 * Drives the content tabs against the local content server and against one-off servers reached
 * through throughPort. The tests cover catalogue paging and market links, a slow fetch that must
 * leave the main thread free, English and Korean texts, the util parser, empty answers and an
 * unreachable server. Each test launches MainActivity, switches tabs with tab(), and reads a row
 * by asking the list's adapter for a fresh view.
 */
package com.bririnex.haunted;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.owl.app.cms.util;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends HostTest
{
	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i)
	{
		// A null convertView makes the adapter inflate a new row, so any position can be read
		// without depending on layout.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void otherGamesPageThroughTheCatalogueAndOpenTheMarket()
	{
		OtherGame other = tab(launch(), 1);
		assertEquals("1", other.hm.get("page[0]"));
		assertEquals(30, other.otherGameAdapter.getCount());
		assertEquals("Haunted", text(row(other.listView, 0), R.id.rowtitle));
		assertEquals("An escape game: Haunted", text(row(other.listView, 0), R.id.rowcontent));

		// aright asks for the next page. On page 2 a second press keeps page 2, and aleft goes
		// back to page 1.
		View next = other.footer.findViewById(R.id.aright);
		next.performClick();
		idle();
		assertEquals("2", other.hm.get("page[0]"));
		assertEquals(5, other.otherGameAdapter.getCount());
		assertEquals("Blue Cave", text(row(other.listView, 0), R.id.rowtitle));
		next.performClick();
		idle();
		assertEquals("2", other.hm.get("page[0]"));

		other.footer.findViewById(R.id.aleft).performClick();
		idle();
		assertEquals("1", other.hm.get("page[0]"));
		next.performClick();
		idle();
		// btn_glist03 reloads from page 1 even while page 2 is shown.
		other.findViewById(R.id.btn_glist03).performClick();
		idle();
		assertEquals("1", other.hm.get("page[0]"));

		// Tapping row 1 starts a view intent built from that row's market[1] entry.
		row(other.listView, 1).performClick();
		assertEquals("market://details?id=com.example.escape02", nextStarted().getDataString());
	}

	@Test
	public void otherGamesAreFetchedWhileTheScreenStaysFree() throws Exception
	{
		// asked opens when the server receives the request and answer lets it reply, so together
		// they hold the request in flight while the test looks at the screen.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			asked.countDown();
			try {
				answer.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = ("<list count=\"1\"><page>1</page><totpage>1</totpage><title>Slow</title>"
					+ "<content>c</content><market>m</market></list>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		slow.start();
		MainActivity main = launch();
		ExecutorService background = Executors.newSingleThreadExecutor();
		// A real background thread replaces the same-thread executor from setUpHost, so the fetch
		// truly runs off the main looper.
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			throughPort(slow.getAddress().getPort(), () -> {
				try {
					OtherGame other = tab(main, 1);
					assertTrue(asked.await(3, TimeUnit.SECONDS));
					// While the request waits, a dialog is showing and hm is still null, which
					// shows the fetch has not completed on the main thread.
					assertTrue(ShadowDialog.getLatestDialog().isShowing());
					assertNull(other.hm);
					answer.countDown();
					// Polls up to 100 times at 20 ms intervals, idling the looper each time so the
					// task's result posted to the main thread is delivered.
					for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
						Thread.sleep(20);
						idle();
					}
					assertFalse(ShadowDialog.getLatestDialog().isShowing());
					assertEquals("Slow", text(row(other.listView, 0), R.id.rowtitle));
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			});
		} finally {
			background.shutdown();
			slow.stop(0);
		}
	}

	@Test
	public void packsAndTheGameTextInEnglish()
	{
		MainActivity main = launch();
		GameSortInstall game = tab(main, 0);
		assertEquals("Escape from the haunted house. Find the clues hidden in each room to open the doors.",
				((TextView) game.findViewById(R.id.contxt01)).getText().toString());
		PackGameList packs = tab(main, 2);
		assertEquals(3, packs.listView.getAdapter().getCount());
		View row = row(packs.listView, 0);
		assertEquals("Horror escape pack", text(row, R.id.rowtitle));
		assertEquals("A bundle of scary escape games", text(row, R.id.rowcontent));
		row.performClick();
		assertEquals("market://details?id=com.example.pack.horror", nextStarted().getDataString());
		// The pack screen does not consume volume keys.
		assertFalse(packs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanDeviceGetsKoreanTexts()
	{
		MainActivity main = launch();
		GameSortInstall game = tab(main, 0);
		assertEquals("귀신들린 집에서 탈출하세요. 방마다 숨겨진 단서를 찾아 문을 여세요.",
				((TextView) game.findViewById(R.id.contxt01)).getText().toString());
		OtherGame other = tab(main, 1);
		assertEquals("어두운 지하실", text(row(other.listView, 1), R.id.rowtitle));
		PackGameList packs = tab(main, 2);
		assertEquals("공포 탈출 팩", text(row(packs.listView, 0), R.id.rowtitle));
		assertEquals("무서운 탈출 게임 모음", text(row(packs.listView, 0), R.id.rowcontent));
	}

	@Test
	public void utilKeysAndNumbers()
	{
		util u = new util();
		// Root attributes become plain keys. Each element's text is stored under tag[i], numbered
		// by occurrence across nesting, so the title inside row is title[1]. The wrapping row
		// element gets no key of its own, and an empty element maps to an empty string.
		HashMap<String, String> hm = u.xml2HashMap("<list count=\"3\" ten=\"5\"><page>1</page><title>a</title>"
				+ "<row><title>b</title><market>m</market></row><title></title></list>", "UTF-8");
		assertEquals("3", hm.get("count"));
		assertEquals("5", hm.get("ten"));
		assertEquals("1", hm.get("page[0]"));
		assertEquals("a", hm.get("title[0]"));
		assertEquals("b", hm.get("title[1]"));
		assertEquals("", hm.get("title[2]"));
		assertEquals("m", hm.get("market[0]"));
		assertFalse(hm.containsKey("row[0]"));
		// str2int returns the default for null or non-numeric text.
		assertEquals(7, u.str2int(null, 7));
		assertEquals(7, u.str2int("x7", 7));
		assertEquals(12, u.str2int("12", 7));
	}

	@Test
	public void emptyAnswersTellTheUser() throws Exception
	{
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			// Answers every request with count 0.
			byte[] body = "<list count=\"0\"></list>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		try {
			throughPort(empty.getAddress().getPort(), () -> {
				MainActivity main = launch();
				// Launch opens the game tab, which reports the missing game; the other two tabs
				// each report an empty list.
				assertEquals("The game could not be found.", ShadowToast.getTextOfLatestToast());
				tab(main, 1);
				assertEquals("Nothing was found.", ShadowToast.getTextOfLatestToast());
				// The toast is cleared so the pack tab's message is shown to come from that tab
				// and not from tab 1.
				ShadowToast.reset();
				PackGameList packs = tab(main, 2);
				assertEquals("Nothing was found.", ShadowToast.getTextOfLatestToast());
				assertEquals(0, packs.listView.getAdapter().getCount());
			});
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void serverDownEachScreenStaysUpAndSaysSo() throws Exception
	{
		// Opening and closing a socket yields a port where nothing listens, so every request is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		throughPort(closed.getLocalPort(), () -> {
			MainActivity main = launch();
			assertEquals("The server could not be reached.", ShadowToast.getTextOfLatestToast());
			for (int i = 1; i <= 2; i++) {
				ShadowToast.reset();
				tab(main, i);
				assertEquals("The server could not be reached.", ShadowToast.getTextOfLatestToast());
			}
			// The failed fetch leaves MainActivity running and the game tab's description empty.
			assertFalse(main.isFinishing());
			assertEquals("", ((TextView) main.getLocalActivityManager().getActivity("game")
					.findViewById(R.id.contxt01)).getText().toString());
		});
	}
}
