import java.util.ArrayList;

/**
 * Stand-in for the gin rummy framework's GinRummyPlayer: what a game calls on each of its two players.
 */
public interface GinRummyPlayer
{
	void startGame(int playerNum, int startingPlayerNum, Card[] cards);

	boolean willDrawFaceUpCard(Card card);

	void reportDraw(int playerNum, Card drawnCard);

	Card getDiscard();

	void reportDiscard(int playerNum, Card discardedCard);

	ArrayList<ArrayList<Card>> getFinalMelds();

	void reportFinalMelds(int playerNum, ArrayList<ArrayList<Card>> melds);

	void reportScores(int[] scores);

	void reportLayoff(int playerNum, Card layoffCard, ArrayList<Card> opponentMeld);

	void reportFinalHand(int playerNum, ArrayList<Card> hand);
}
