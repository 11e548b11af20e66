/*
 * Runs gin rummy games between two GinRummyPlayer objects. play shuffles a fresh deck for each
 * hand and passes it to playHand, alternating the starting player, until a score reaches
 * GOAL_SCORE. playHand deals the cards and runs the draw and discard turns, telling both players
 * every event through the report methods. It hands off to knock when a player returns melds after
 * its discard. knock adds the hand's points to scores, which the hands of one game object share.
 * Output goes through show, so a game between two programs prints nothing.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Console game: a HumanPlayer against a SimpleGinRummyPlayer, hands played until a player has 100
 * points. The rules of a hand work for any two players; play is printed only when one is human.
 */
public class HumanGinRummyGame
{
	public static final int GOAL_SCORE = 100;
	/**
	 * preGame's answer indexes both this array and OPPONENT_POLICIES, so the two must stay in the
	 * same order and length.
	 */
	static final String[] OPPONENT_NAMES = {"Simple", "Todd", "Juniperus Magister"};
	static final int[] OPPONENT_POLICIES = {SimpleGinRummyPlayer.FAST_KNOCK, SimpleGinRummyPlayer.REG_SIMPLE_DATA, SimpleGinRummyPlayer.REG};

	GinRummyPlayer[] players;
	String[] names;
	/**
	 * Set only when player 0 is a HumanPlayer. With a human as player 1, nothing is printed and
	 * endRound is never called.
	 */
	HumanPlayer human;
	/**
	 * Kept across the hands of this game; a new game object starts again at zero.
	 */
	int[] scores = new int[2];
	Random random = new Random();

	public HumanGinRummyGame(GinRummyPlayer player0, GinRummyPlayer player1, String name0, String name1)
	{
		players = new GinRummyPlayer[] {player0, player1};
		names = new String[] {name0, name1};
		if(player0 instanceof HumanPlayer)
			human = (HumanPlayer) player0;
	}

	public static void main(String[] args)
	{
		HumanPlayer human = new HumanPlayer();
		do
		{
			int choice = human.preGame();
			new HumanGinRummyGame(human, new SimpleGinRummyPlayer(OPPONENT_POLICIES[choice]), "You", OPPONENT_NAMES[choice]).play();
		}
		while(human.endGame());
	}

	public static void helpText()
	{
		System.out.println("Commands:");
		System.out.println("  y / n   take the face-up card (y) or draw from the stock (n); also answers Knock? and Play again?");
		System.out.println("  0, 1... discard the card with that index under your hand, or choose a meld set by its index");
		System.out.println("  ss      sort your hand by suit");
		System.out.println("  sr      sort your hand by rank");
		System.out.println("  sm      move cards: pairs of indices, the card and its new place; anything else ends");
		System.out.println("  ts      switch placing each drawn card in your hand's order on or off");
		System.out.println("  h       show this help");
	}

	// Prints a line of play when a person is playing.
	void show(String line)
	{
		if(human != null)
			System.out.println(line);
	}

	// Plays hands, the first starting player at random and then alternating, until a player has 100 points.
	public void play()
	{
		// Random draws 0 or 1, and each later hand flips it.
		int startingPlayer = random.nextInt(2);
		while(true)
		{
			// A new copy each hand, because playHand removes the cards it deals and draws from the
			// list it is given.
			ArrayList<Card> deck = new ArrayList<Card>(Arrays.asList(Card.allCards));
			Collections.shuffle(deck, random);
			playHand(deck, startingPlayer);
			// Checked only after a whole hand, so a score can end well past 100.
			if(scores[0] >= GOAL_SCORE || scores[1] >= GOAL_SCORE)
				break;
			startingPlayer = 1 - startingPlayer;
			if(human != null)
				human.endRound();
		}
		// Only one score grows per hand, and both were under 100 before it, so exactly one player
		// has reached the goal here.
		int winner = scores[0] >= GOAL_SCORE ? 0 : 1;
		show(names[winner] + " won the game, " + scores[winner] + " to " + scores[1 - winner] + ".");
	}

	/**
	 * Plays a hand from the deck in its order: ten cards to player 0, ten to player 1, one face up,
	 * and the rest is the stock. The hand ends with no score when two cards are left in the stock.
	 */
	void playHand(ArrayList<Card> deck, int startingPlayer)
	{
		ArrayList<ArrayList<Card>> hands = new ArrayList<ArrayList<Card>>();
		for(int i = 0; i < 2; i++)
		{
			// The copy must be taken before the clear below, which removes those ten cards from
			// the deck so the next pass deals the following ten.
			hands.add(new ArrayList<Card>(deck.subList(0, 10)));
			deck.subList(0, 10).clear();
			players[i].startGame(i, startingPlayer, hands.get(i).toArray(new Card[10]));
		}
		Card faceUp = deck.remove(0);
		show("New hand. First to play: " + names[startingPlayer] + ".");
		// Set to the other player so that the first toggle in the loop gives the turn to
		// startingPlayer.
		int current = 1 - startingPlayer;
		ArrayList<ArrayList<Card>> knockMelds = null;
		// deck holds only the stock here: 52 - 20 - 1 = 31 cards at the start, one fewer per stock
		// draw. A face-up draw leaves the stock unchanged.
		while(knockMelds == null && deck.size() > 2)
		{
			current = 1 - current;
			boolean drawFaceUp = players[current].willDrawFaceUpCard(faceUp);
			Card drawn = drawFaceUp ? faceUp : deck.remove(0);
			hands.get(current).add(drawn);
			// The other player sees the card only when it was face up.
			for(int i = 0; i < 2; i++)
				players[i].reportDraw(current, i == current || drawFaceUp ? drawn : null);
			show(names[current] + " drew " + (drawFaceUp || players[current] == human ? drawn : "a card") + (drawFaceUp ? " face up." : " from the stock."));
			// The discard becomes the next face-up card offered to the other player.
			faceUp = players[current].getDiscard();
			hands.get(current).remove(faceUp);
			for(GinRummyPlayer player : players)
				player.reportDiscard(current, faceUp);
			show(names[current] + " discarded " + faceUp + ".");
			// Asked after every discard; any non-null answer is taken as a knock with those melds.
			knockMelds = players[current].getFinalMelds();
		}
		if(knockMelds == null)
			show("Two cards are left in the stock: no score this hand.");
		else
			knock(hands, current, knockMelds);
		for(GinRummyPlayer player : players)
			player.reportScores(scores.clone());
		show("Scores: " + names[0] + " " + scores[0] + ", " + names[1] + " " + scores[1] + ".");
	}

	// Lays down both players' melds, lays off onto the knocker's melds unless it has gin, and scores the hand.
	void knock(ArrayList<ArrayList<Card>> hands, int knocker, ArrayList<ArrayList<Card>> knockMelds)
	{
		int other = 1 - knocker;
		// Deadwood is counted against the knocker's own declared melds; 0 means gin.
		int knockerDeadwood = GinRummyUtil.getDeadwoodPoints(knockMelds, hands.get(knocker));
		for(GinRummyPlayer player : players)
			player.reportFinalMelds(knocker, knockMelds);
		show(names[knocker] + (knockerDeadwood == 0 ? " went gin with " : " knocked with ") + knockMelds + ".");
		// The other player is asked only after both players have been told the knocker's melds.
		ArrayList<ArrayList<Card>> otherMelds = players[other].getFinalMelds();
		for(GinRummyPlayer player : players)
			player.reportFinalMelds(other, otherMelds);
		show(names[other] + " laid down " + otherMelds + ".");

		ArrayList<Card> unmelded = new ArrayList<Card>(hands.get(other));
		for(ArrayList<Card> meld : otherMelds)
			unmelded.removeAll(meld);
		// Layoffs happen only when the knocker did not go gin. Each unmelded card is tried against
		// every knocker meld in turn.
		for(int i = 0; knockerDeadwood > 0 && i < unmelded.size(); i++)
			for(ArrayList<Card> meld : knockMelds)
			{
				ArrayList<Card> extended = new ArrayList<Card>(meld);
				extended.add(unmelded.get(i));
				if(isMeld(extended))
				{
					// The layoff is reported and shown before the card joins the meld, which is
					// the list the knocker returned, changed in place.
					Card card = unmelded.remove(i);
					for(GinRummyPlayer player : players)
						player.reportLayoff(other, card, meld);
					show(names[other] + " laid off " + card + " onto " + meld + ".");
					meld.add(card);
					// Starts over, as the longer meld may take a card passed over.
					i = -1;
					break;
				}
			}

		for(int i = 0; i < 2; i++)
			for(GinRummyPlayer player : players)
				player.reportFinalHand(i, hands.get(i));
		// Counted after layoffs, so laid-off cards no longer count against the other player.
		int otherDeadwood = GinRummyUtil.getDeadwoodPoints(unmelded);
		show(names[knocker] + " ended with " + hands.get(knocker) + ", " + knockerDeadwood + " deadwood.");
		show(names[other] + " ended with " + hands.get(other) + ", " + otherDeadwood + " deadwood.");
		// Gin scores 25 and the other's deadwood, a knock the difference, an undercut 25 and the difference.
		int winner = knockerDeadwood == 0 || knockerDeadwood < otherDeadwood ? knocker : other;
		int points = Math.abs(otherDeadwood - knockerDeadwood) + (knockerDeadwood == 0 || winner == other ? 25 : 0);
		scores[winner] += points;
		show(names[winner] + " scored " + points + (knockerDeadwood == 0 ? " for gin." : winner == other ? " for the undercut." : " for the knock."));
	}

	// True when the cards together form one meld.
	static boolean isMeld(ArrayList<Card> cards)
	{
		// cardsToAllMelds returns melds made only from these cards, so one as long as the whole
		// list uses all of them. A list of fewer than three cards always gives false.
		for(ArrayList<Card> meld : GinRummyUtil.cardsToAllMelds(cards))
			if(meld.size() == cards.size())
				return true;
		return false;
	}
}
