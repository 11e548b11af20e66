/*
 * Tests SimpleGinRummyPlayer's draw, discard and knock choices, and OurUtilities' hand features,
 * by calling the GinRummyPlayer methods directly in game order with hands built from card names.
 * Each knock policy, and an undefined policy number, is asked about the same hand with exactly 10
 * deadwood. A fixed hand has its organization, points, deadwood and gin rating checked against
 * traced values.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class SimpleGinRummyPlayerTest
{
	static ArrayList<Card> cards(String names)
	{
		return HumanGinRummyGameTest.cards(names);
	}

	static Card card(String name)
	{
		return cards(name).get(0);
	}

	@Test
	void drawsForMeldsAndNeverDiscardsTheFaceUpCardOrARepeatedPair()
	{
		SimpleGinRummyPlayer player = new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK);
		// The hand is gin already: 9S to QS, 2C to 4C, and three sevens.
		player.startGame(0, 0, cards("9S TS JS QS 2C 3C 4C 7D 7H 7S").toArray(new Card[10]));
		assertFalse(player.willDrawFaceUpCard(card("2S")));
		assertTrue(player.willDrawFaceUpCard(card("KS")));
		player.reportDraw(0, card("KS"));
		// KS would leave gin too, but it was just taken face up.
		assertEquals(card("9S"), player.getDiscard());
		player.reportDiscard(0, card("9S"));
		assertTrue(player.willDrawFaceUpCard(card("9S")));
		player.reportDraw(0, card("9S"));
		// Neither 9S nor KS, whose pair was played: 4C leaves the least deadwood then.
		assertEquals(card("4C"), player.getDiscard());
	}

	ArrayList<ArrayList<Card>> meldsAtTenDeadwood(SimpleGinRummyPlayer player)
	{
		// Three melds and TD leave exactly 10 deadwood, the point where the policies split.
		player.startGame(0, 0, cards("5C 5D 5H 9S TS JS KC KD KH TD").toArray(new Card[10]));
		return player.getFinalMelds();
	}

	@Test
	void knockPoliciesDecideAtTenDeadwood()
	{
		assertNotNull(meldsAtTenDeadwood(new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK)));
		assertNull(meldsAtTenDeadwood(new SimpleGinRummyPlayer(SimpleGinRummyPlayer.GO_GIN)));
		SimpleGinRummyPlayer reg = new SimpleGinRummyPlayer(SimpleGinRummyPlayer.REG);
		assertNull(meldsAtTenDeadwood(reg));
		// REG counts a refusal in numNoKnocks, and REG_SIMPLE_DATA counts a knock and adds its
		// deadwood to deadwoodTotal.
		assertEquals(1, reg.numNoKnocks);
		SimpleGinRummyPlayer regSimpleData = new SimpleGinRummyPlayer(SimpleGinRummyPlayer.REG_SIMPLE_DATA);
		assertEquals(3, meldsAtTenDeadwood(regSimpleData).size());
		assertEquals(1, regSimpleData.numKnocks);
		assertEquals(10, regSimpleData.deadwoodTotal);

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		// The finally block puts System.err back even when the assertion fails.
		try
		{
			assertNull(meldsAtTenDeadwood(new SimpleGinRummyPlayer(9)));
		}
		finally
		{
			System.setErr(err);
		}
		// trim drops the line end that println adds.
		assertEquals("No type defined", printed.toString().trim());
	}

	@Test
	void handIsOrganizedIntoMeldsCombosKnockCacheAndLoad()
	{
		ArrayList<Card> hand = cards("KC 9H 5D AS 4C 5H 3H 2C 9D 5C");
		ArrayList<ArrayList<ArrayList<Card>>> organization = OurUtilities.getBestHandOrganization(hand);
		assertEquals("[[[5C, 5D, 5H]], [[2C, 4C], [9D, 9H]], [[AS, 3H]], [[KC]]]", organization.toString());
		assertEquals(24, OurUtilities.getPoints(organization.get(1)));
		// The hand's 53 points, less the 15 of the three fives, give 38.
		assertEquals(38, OurUtilities.deadwoodCount(hand));
		// 3C, 6C, 4H, 5S, 9C and 9S would join a meld.
		ArrayList<Card> unseen = cards("AC 3C 6C 4H 5S 9C 9S TC JD QH KS");
		assertEquals(6 / 11.0, OurUtilities.getGinRating(hand, unseen), 1e-9);
	}
}
