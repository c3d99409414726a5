/*
 * Drives the menu, the game and the ending dialog under Robolectric, carrying intents and results
 * between them by hand, and checks the game through its views and its package-visible fields.
 * startGame presses the menu's start button, builds the requested ScaleOfDigit from the captured
 * intent, lays it out and gives it focus. idle advances the main looper by whole seconds, which
 * runs the countdown and clock. clearRound asks solve for a balancing spread of weights and drags
 * tray weights to column centres from columnX. runOutOfTime and passResult take a game into
 * Ending_Dialog and back to the menu. Every startGame replaces gameIntent, controller and game;
 * the static MainActivity.mClient is cleared after each test.
 */
package cyrino.gameproject.scaleofdigit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import cyrino.gameproject.DataBases.DbOpenHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The game as MainActivity opens it, with the hand-offs between activities made as Android makes them. */
@RunWith(RobolectricTestRunner.class)
public class ScaleOfDigitTest {

	/**
	 * Tray order matters: visibleWeights keeps this order, so clearRound and the tests always drag
	 * the first visible weights first.
	 */
	private static final int[] WEIGHTS = { R.id.weight1, R.id.weight2, R.id.weight3, R.id.weight4,
			R.id.weight5, R.id.weight6, R.id.weight7, R.id.weight8 };

	private MainActivity main;
	private Intent gameIntent;
	private ActivityController<ScaleOfDigit> controller;
	private ScaleOfDigit game;

	@Before
	public void openMenu()
	{
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void signOut()
	{
		// mClient is static and outlives the test, so a client signed in by one test would
		// otherwise change the toasts and leaderboard submits that other tests see.
		MainActivity.mClient = null;
	}

	@Test
	public void startOpensGameWithStoredBest()
	{
		startGame();
		// With an empty table, MAX gives NULL, which selectColumn turns into "0".
		assertEquals("0", gameIntent.getStringExtra("highscore"));

		DbOpenHelper db = new DbOpenHelper(main).open();
		// Rows of 120 and 90 for game 0 and 500 for game 1: the best for game 0 is 120, so the
		// larger score of another game is ignored.
		db.insertColumn(0, "120");
		db.insertColumn(0, "90");
		db.insertColumn(1, "500");
		db.close();
		startGame();
		assertEquals("120", text(R.id.scale_total));
	}

	@Test
	public void countdownHoldsWeightsUntilGoThenClockTicks()
	{
		startGame();
		View weight = visibleWeights().get(0);
		float trayY = weight.getY();
		assertEquals("3", text(R.id.start_count));
		// 3.1 seconds pass, enough for the countdown to go from 3 to GO.
		idle(3);
		assertEquals("GO", text(R.id.start_count));
		// While GO is still shown, a drop leaves the weight in the tray and the counts at zero.
		drag(weight, columnX(0), game.base_y);
		assertEquals(trayY, weight.getY(), 0);
		assertArrayEquals(new int[4], game.weight_count);

		idle(1);
		assertEquals(View.GONE, game.findViewById(R.id.start_count).getVisibility());
		assertEquals("Time : 30", text(R.id.scale_time));
		idle(1);
		assertEquals("Time : 29", text(R.id.scale_time));
	}

	@Test
	public void fourColumnDragStacksReturnsAndTakesOff()
	{
		startGame();
		idle(4);
		List<View> tray = visibleWeights();
		View first = tray.get(0), second = tray.get(1);
		float trayX = second.getX(), height = first.getHeight();
		drag(first, columnX(0), game.base_y);
		drag(second, columnX(0), game.base_y);
		assertArrayEquals(new int[] { 2, 0, 0, 0 }, game.weight_count);
		// Stacking: the second weight in a column rests two weight heights above base_y.
		assertEquals(game.base_y - 2 * height, second.getY(), 0.01);

		// Released at max_y - 1, the weight leaves its column and goes back to its own tray x,
		// below base_y.
		drag(second, columnX(0), game.max_y - 1);
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, game.weight_count);
		assertEquals(trayX, second.getX(), 0.01);
		assertTrue(second.getY() > game.base_y);
		drag(first, columnX(3), game.base_y);
		assertArrayEquals(new int[] { 0, 0, 0, 1 }, game.weight_count);
		assertEquals(game.base_y - height, first.getY(), 0.01);

		// A focus change mid-round leaves the board as it is.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertEquals(game.base_y - height, first.getY(), 0.01);
		// Lifted from a column and released over the scale between the sides: back to the tray.
		drag(first, game.max_x / 2, game.base_y);
		assertArrayEquals(new int[4], game.weight_count);
		assertTrue(first.getY() > game.base_y);
	}

	@Test
	public void sixColumnMoveCountsWeightOnce()
	{
		startGame();
		idle(4);
		// Clearing round 35 leads to round 36, the first with six digits.
		game.round = 35;
		clearRound();
		assertEquals(6, game.digits.length);
		assertEquals(View.VISIBLE, game.findViewById(R.id.digit_right3).getVisibility());
		idle(4);
		View weight = visibleWeights().get(0);
		drag(weight, columnX(0), game.base_y);
		// Moving a weight from column 0 to column 4 takes it off column 0, so it is counted once.
		drag(weight, columnX(4), game.base_y);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 0 }, game.weight_count);
		drag(weight, game.max_x / 2, game.base_y);
		assertArrayEquals(new int[6], game.weight_count);
		assertTrue(weight.getY() > game.base_y);
	}

	@Test
	public void roundClearAddsScoreAndRestartsCountdown()
	{
		startGame();
		idle(6);
		// After 6.1 seconds the clock shows 28: 30 at four seconds, then one less each second.
		// Clearing then scores 28 + 10 = 38.
		int secondsLeft = game.time;
		clearRound();
		assertEquals(secondsLeft + 10, game.score);
		assertEquals(Integer.toString(secondsLeft + 10), text(R.id.scale_count));
		assertEquals("ROUND 2", text(R.id.scale_round));
		assertEquals(30, game.time);
		assertEquals("3", text(R.id.start_count));
		// The new round starts with its countdown again, so the board takes no drops.
		assertFalse(game.board_clickable);
	}

	/** Plays rounds 1 to 100, checking each band's puzzle before solving it. */
	@Test
	public void everyRoundBandDrawsDistinctSolvableNumbers()
	{
		startGame();
		for(int round = 1; round <= 100; round++)
		{
			idle(4);
			int[] digits = game.digits;
			assertEquals("round " + round, round <= 35 ? 4 : 6, digits.length);
			// Example: round 20 has 4 digits and 5 weights; round 60 has 6 digits and 7 weights.
			int weights = round <= 7 ? 3 : round <= 15 ? 4 : round <= 25 ? 5 : round <= 55 ? 6 : round <= 65 ? 7 : 8;
			assertEquals("round " + round, weights, visibleWeights().size());
			Set<Integer> distinct = new HashSet<Integer>();
			for(int digit : digits)
			{
				distinct.add(digit);
				// Zero is allowed as a digit only from round 86 on.
				assertTrue("round " + round, round >= 86 || digit > 0);
			}
			assertEquals("round " + round + " repeats a number", digits.length, distinct.size());
			// Integer division: round 9 gives 30 seconds, round 57 gives 35.
			assertEquals("Time : " + (30 + round / 10), text(R.id.scale_time));
			clearRound();
		}
	}

	@Test
	public void timeUpStoresOnlyNewBestAndOpensEndingDialog()
	{
		startGame();
		idle(4);
		clearRound();
		int score = game.score;
		Intent dialog = runOutOfTime();
		assertEquals(Integer.toString(score), dialog.getStringExtra("title"));
		assertEquals(Integer.toString(score), bestScore());
		// This toast appears because mClient is null when time is up.
		assertEquals("Cause you didn't sign in, this score can't be shared", ShadowToast.getTextOfLatestToast());

		startGame();
		// A game that clears no round scores 0, which is below the stored best, so no row is added
		// and the table keeps one row.
		runOutOfTime();
		assertEquals(0, game.score);
		assertEquals(Integer.toString(score), bestScore());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("scores.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "scores"));
		db.close();
	}

	@Test
	public void endingDialogRetryStartsNewGameAndMenuReturns()
	{
		startGame();
		idle(4);
		clearRound();
		ScaleOfDigit first = game;
		Intent dialog = runOutOfTime();
		// The dialog is built from the captured intent here, because Robolectric records the
		// started activity but does not open it.
		ActivityController<Ending_Dialog> ending = Robolectric.buildActivity(Ending_Dialog.class, dialog).setup();
		assertEquals(dialog.getStringExtra("title"), ending.get().getTitle().toString());
		// Retry sets result 1: the game finishes and passes it on, and the menu then asks for a
		// new game whose highscore is the score just stored.
		ending.get().findViewById(R.id.ending_retry).performClick();
		passResult(ending.get(), first, dialog);
		assertTrue(first.isFinishing());
		passResult(first, main, gameIntent);
		gameIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Integer.toString(first.score), gameIntent.getStringExtra("highscore"));

		controller = Robolectric.buildActivity(ScaleOfDigit.class, gameIntent).setup();
		game = controller.get();
		dialog = runOutOfTime();
		ending = Robolectric.buildActivity(Ending_Dialog.class, dialog).setup();
		// The menu button sets no result, so the menu starts nothing.
		ending.get().findViewById(R.id.ending_menu).performClick();
		passResult(ending.get(), game, dialog);
		assertTrue(game.isFinishing());
		passResult(game, main, gameIntent);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void signedInGameConnectsAndSubmitsScore()
	{
		startGame();
		assertEquals("you did not sign in", ShadowToast.getTextOfLatestToast());
		// The first game is torn down before signing in, so only the games started later see the
		// client.
		controller.pause().stop().destroy();

		main.findViewById(R.id.main_sign_in).performClick();
		// connect() only posts its work, so the looper must run before the client counts as
		// connected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.mClient.isConnected());
		startGame();
		idle(4);
		clearRound();
		runOutOfTime();
		assertEquals(Long.valueOf(game.score), Games.Leaderboards.bestScore(main.getString(R.string.leaderboard_ranking)));

		// A client that is not connected when time is up: the score goes once it connects.
		startGame();
		// A new client that has not connected replaces the connected one while the game runs; once
		// time is up it must be connected and the score submitted.
		MainActivity.mClient = new GoogleApiClient.Builder(main).addApi(Games.API).build();
		idle(4);
		clearRound();
		idle(4);
		clearRound();
		runOutOfTime();
		assertTrue(MainActivity.mClient.isConnected());
		assertEquals(Long.valueOf(game.score), Games.Leaderboards.bestScore(main.getString(R.string.leaderboard_ranking)));
	}

	/** Also runs the ad stand-ins through resume, pause and destroy. */
	@Test
	public void pauseStopsClockAndResumeRestartsIt()
	{
		startGame();
		idle(5);
		assertEquals("Time : 29", text(R.id.scale_time));
		controller.pause();
		idle(5);
		assertEquals("Time : 29", text(R.id.scale_time));
		// While paused, the label stays at 29 and the field holds 28; one second after resume the
		// label shows 28.
		assertEquals(28, game.time);
		controller.resume();
		idle(1);
		assertEquals("Time : 28", text(R.id.scale_time));
		runOutOfTime();
		controller.pause().stop().destroy();
	}

	/** Presses the menu's start button and opens the game it asks for. */
	private void startGame()
	{
		main.findViewById(R.id.main_start).performClick();
		gameIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ScaleOfDigit.class.getName(), gameIntent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ScaleOfDigit.class, gameIntent).setup();
		// The first frame lays the window out and attaches it, which starts the countdown; a device
		// then reports window focus, which places the tray weights.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		controller.windowFocusChanged(true);
		game = controller.get();
		// A positive width shows layout has run, which drag and columnX need for real positions.
		assertTrue(visibleWeights().get(0).getWidth() > 0);
	}

	/** Lets the clock run out and gives the ending dialog's intent. */
	private Intent runOutOfTime()
	{
		// Forty seconds are more than the 3-second countdown plus the clocks of the rounds these
		// tests reach.
		idle(40);
		Intent dialog = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Ending_Dialog.class.getName(), dialog.getComponent().getClassName());
		return dialog;
	}

	/** Hands a finished activity's result to the one that started it, as Android does. */
	private static void passResult(android.app.Activity from, android.app.Activity to, Intent request)
	{
		assertTrue(from.isFinishing());
		// Delivers the result to onActivityResult with the request code the intent was started
		// with.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private String bestScore()
	{
		DbOpenHelper db = new DbOpenHelper(main).open();
		String best = db.selectColumn(0);
		db.close();
		return best;
	}

	/** Drops tray weights on the columns of a solution, which clears the round. */
	private void clearRound()
	{
		// using_weight is the number of weights the round must use; solve spreads them over the
		// columns.
		int[] counts = solve(game.digits, game.using_weight, new int[game.digits.length], 0);
		assertNotNull("no solution for " + java.util.Arrays.toString(game.digits), counts);
		List<View> tray = visibleWeights();
		int round = game.round;
		for(int column = 0; column < counts.length; column++)
			for(int i = 0; i < counts[column]; i++)
				drag(tray.remove(0), columnX(column), game.base_y);
		// The drop of the last weight balances the scale and clears the round.
		assertEquals(round + 1, game.round);
	}

	/** Counts per column that use every weight and balance both sides, or null. */
	private static int[] solve(int[] digits, int left, int[] counts, int column)
	{
		// The last column takes all the weights left, so every weight is used. Columns in the
		// first half add digit times count and the rest subtract it.
		if(column == digits.length - 1)
		{
			counts[column] = left;
			int balance = 0;
			for(int i = 0; i < digits.length; i++)
				balance += (i < digits.length / 2 ? 1 : -1) * digits[i] * counts[i];
			// The clone is needed because counts is reused by the rest of the search.
			return balance == 0 ? counts.clone() : null;
		}
		// Depth-first search, small counts first. Example: digits {4, 2, 3, 1} with 3 weights
		// gives {0, 1, 0, 2}, since 2 = 2 × 1.
		for(int count = 0; count <= left; count++)
		{
			counts[column] = count;
			int[] found = solve(digits, left - count, counts, column + 1);
			if(found != null)
				return found;
		}
		return null;
	}

	/** The centre of a column as the game computes it. */
	private float columnX(int column)
	{
		int half = game.digit_count / 2;
		float width = game.digit_count == 6 ? game.weight_width2 : game.weight_width1;
		// Four digits: half is 2, so column 3 is at locate2 + weight_width1 × 1.5, the centre of
		// the second slot on the right.
		return (column < half ? game.locate1 : game.locate2) + width * (column % half + 0.5f);
	}

	private List<View> visibleWeights()
	{
		List<View> visible = new ArrayList<View>();
		for(int id : WEIGHTS)
			if(game.findViewById(id).getVisibility() == View.VISIBLE)
				visible.add(game.findViewById(id));
		return visible;
	}

	/** Presses a weight at its centre and releases it at (x, y), in screen coordinates. */
	private static void drag(View weight, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The press lands at the weight's centre, in the same coordinates as getX and getY.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				weight.getX() + weight.getWidth() / 2f, weight.getY() + weight.getHeight() / 2f, 0);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
		weight.dispatchTouchEvent(down);
		weight.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	private String text(int id)
	{
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** Lets a little more than the given seconds pass, so that what is due at their end has run. */
	private static void idle(int seconds)
	{
		// The extra 100 ms lets a task due exactly at the last second run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
	}
}
