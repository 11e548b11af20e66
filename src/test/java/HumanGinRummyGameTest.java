/*
 * Tests HumanGinRummyGame and HumanPlayer by replacing System.in, out and err with scripted input
 * and captured output. The original streams are restored after each test. Stacked decks passed
 * straight to playHand pin down knock, undercut and gin scores. Other tests cover an unknown
 * policy number, which never knocks, and the statistics summary at the 10,000th hand. cards builds
 * hands from text and is shared with SimpleGinRummyPlayerTest.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class HumanGinRummyGameTest
{
	/**
	 * JUnit makes a new test object for each test by default, so these hold the streams as they
	 * were before that test.
	 */
	final InputStream in = System.in;
	final PrintStream out = System.out;
	final PrintStream err = System.err;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@AfterEach
	void restore()
	{
		System.setIn(in);
		System.setOut(out);
		System.setErr(err);
	}

	// The cards named in the text, such as "5C 5D 5H".
	static ArrayList<Card> cards(String names)
	{
		// A name that matches no card is skipped without notice, and cards come out in the order
		// the text names them.
		ArrayList<Card> cards = new ArrayList<Card>();
		for(String name : names.split(" "))
			for(Card card : Card.allCards)
				if(card.toString().equals(name))
					cards.add(card);
		return cards;
	}

	@Test
	void consoleGameIsPlayedToItsWinner()
	{
		// Answers every prompt with n, then 1, without end: a word at the menu, then Todd.
		System.setIn(new InputStream()
		{
			int i;

			public int read()
			{
				// The cycle "n\n1\n" never ends and read never returns -1, so the input never runs
				// out. The game loop can stop only through the answers it gives.
				return "n\n1\n".charAt(i++ % 4);
			}
		});
		System.setOut(new PrintStream(printed));
		HumanGinRummyGame.main(new String[0]);
		String text = printed.toString();
		assertTrue(text.contains("Enter a valid index."));
		// (?s) lets . match line ends. The pattern requires the winner line, an optional stretch
		// of text, then Play again? as the last thing printed.
		assertTrue(text.matches("(?s).*(You|Todd) won the game, \\d+ to \\d+\\.\\s+(.*\\s+)?Play again\\?\\s+"), text);
	}

	@Test
	void promptsSortShowHelpAndRefuseTheFaceUpCard()
	{
		// At the menu, x and 7 are refused before 1. Then ss, h, what (refused), sm moving index 0
		// to 9 and ending at q, and ts come before y takes 3D. At the discard, 11 is out of range,
		// 10 is the face-up 3D, and sr sorts before 1 picks 4D. The y that follows answers the
		// knock.
		System.setIn(new ByteArrayInputStream("x 7 1 ss h what sm 0 9 q ts y 11 10 sr 1 y next".getBytes()));
		System.setOut(new PrintStream(printed));
		HumanPlayer human = new HumanPlayer();
		assertEquals(1, human.preGame());
		human.startGame(0, 0, cards("5C 5D 5H 9S TS JS KC KD KH 4D").toArray(new Card[10]));
		assertTrue(human.willDrawFaceUpCard(cards("3D").get(0)));
		human.reportDraw(0, cards("3D").get(0));
		// By suit, 5C moved to the end, then the drawn card appended with ts.
		assertEquals("[KC, 4D, 5D, KD, 5H, KH, 9S, TS, JS, 5C, 3D]", human.cards.toString());
		assertEquals(cards("4D").get(0), human.getDiscard());
		assertEquals("[3D, 5D, 5H, 5C, 9S, TS, JS, KC, KD, KH]", human.cards.toString());
		String text = printed.toString();
		assertTrue(text.contains("sm "));
		assertTrue(text.contains("Enter a valid command"));
		assertTrue(text.contains("You can't discard the card you drew face-up!"));
		assertTrue(text.contains("Not a valid index."));
		// Knocking with 3 deadwood reads the y, so the next prompt waits for its own answer.
		assertNotNull(human.getFinalMelds());
		assertEquals("next", human.scanner.next());
	}

	@Test
	void meldSetPromptsAskAgainForAnIndexOutOfRange()
	{
		// 1 answers the menu and y the knock. With two meld sets, 2 is refused and 1 picks the
		// second. After the opponent's melds are reported, -1 is refused and 0 picks the first.
		System.setIn(new ByteArrayInputStream("1 y 2 1 -1 0".getBytes()));
		System.setOut(new PrintStream(printed));
		HumanPlayer human = new HumanPlayer();
		human.preGame();
		// 3H makes a set or a run, with 6 deadwood either way.
		human.startGame(0, 0, cards("3C 3D 3H 2H 4H 9S TS JS QS KS").toArray(new Card[10]));
		ArrayList<ArrayList<ArrayList<Card>>> sets = GinRummyUtil.cardsToBestMeldSets(human.cards);
		assertEquals(2, sets.size());
		assertEquals(sets.get(1), human.getFinalMelds());
		human.reportFinalMelds(1, new ArrayList<ArrayList<Card>>());
		assertEquals(sets.get(0), human.getFinalMelds());
		assertTrue(printed.toString().contains("Not a valid index."));
	}

	// Player 0 draws 7D, discards it and knocks at once; player 1 lays off what it can.
	int[] scoresOfStackedHand(String hand0, String hand1)
	{
		// The deck holds player 0's ten, player 1's ten, the face-up 2S, then 7D on top of the
		// stock. The other cards follow in id order, so every run deals the same cards.
		ArrayList<Card> deck = cards(hand0 + " " + hand1 + " 2S 7D");
		for(Card card : Card.allCards)
			if(!deck.contains(card))
				deck.add(card);
		HumanGinRummyGame game = new HumanGinRummyGame(new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK),
				new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK), "0", "1");
		// playHand is called directly, so scores hold this one hand, with player 0 always first.
		game.playHand(deck, 0);
		return game.scores;
	}

	@Test
	void handScoresKnockUndercutAndGin()
	{
		// 4 deadwood against 29, less 5S and QS laid off.
		assertArrayEquals(new int[] {10, 0}, scoresOfStackedHand("5C 5D 5H 9S TS JS KC KD KH 4D", "2C 3C 4C 7H 8H 9H 5S QS 6D 8C"));
		// 4 deadwood against 3 after the same layoffs.
		assertArrayEquals(new int[] {0, 26}, scoresOfStackedHand("5C 5D 5H 9S TS JS KC KD KH 4D", "2C 3C 4C 7H 8H 9H 5S QS AD 2D"));
		// Nothing is laid off on gin, so 5S counts.
		assertArrayEquals(new int[] {45, 0}, scoresOfStackedHand("5C 5D 5H 9S TS JS QS KC KD KH", "2C 3C 4C 7H 8H 9H 5S 6D 8C AD"));
	}

	@Test
	void handWithoutKnockEndsWithTwoCardsInTheStock()
	{
		System.setErr(new PrintStream(printed));
		// Policy 9 is not defined, so neither player knocks. playHand consumes the list it is
		// given, so what is left of deck is the stock.
		HumanGinRummyGame game = new HumanGinRummyGame(new SimpleGinRummyPlayer(9), new SimpleGinRummyPlayer(9), "0", "1");
		ArrayList<Card> deck = new ArrayList<Card>(Arrays.asList(Card.allCards));
		Collections.shuffle(deck);
		game.playHand(deck, 0);
		assertEquals(2, deck.size());
		assertArrayEquals(new int[] {0, 0}, game.scores);
		assertTrue(printed.toString().contains("No type defined"));
	}

	@Test
	void statisticsSummaryIsPrintedAtTheTenThousandthHand()
	{
		System.setOut(new PrintStream(printed));
		SimpleGinRummyPlayer reg = new SimpleGinRummyPlayer(SimpleGinRummyPlayer.REG);
		// The next startGame makes the 10,000th hand. startsWith holds because show prints nothing
		// when no HumanPlayer is playing.
		reg.numGames = 9999;
		HumanGinRummyGame game = new HumanGinRummyGame(reg, new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK), "0", "1");
		ArrayList<Card> deck = new ArrayList<Card>(Arrays.asList(Card.allCards));
		Collections.shuffle(deck);
		game.playHand(deck, 0);
		String text = printed.toString();
		assertTrue(text.startsWith("Number of knocks: "), text);
		assertTrue(text.contains("Gin rating average when not knocking: "));
	}
}
