/*
 * Plays gin rummy automatically: it takes the face-up card only when that card completes a meld,
 * discards whichever card leaves the least deadwood, and knocks according to the policy fixed at
 * construction. The hand list changes only through reportDraw and reportDiscard. getDiscard and
 * getFinalMelds read the hand together with faceUpCard, drawnCard, the turn count and the opponent
 * draw count. The two regression policies score a feature vector from calculateFeatures and tally,
 * at most once per game, whether the score said to knock. reportScores prints averages of those
 * tallies once, after the ten-thousandth game.
 */
import java.util.ArrayList;
import java.util.Random;

public class SimpleGinRummyPlayer implements GinRummyPlayer
{
	public int playerNum;
	private int startingPlayerNum;

	public ArrayList<Card> cards = new ArrayList<Card>();
	private Random random = new Random();
	private boolean opponentKnocked = false;
	Card faceUpCard;
	Card drawnCard;
	ArrayList<Long> drawDiscardBitstrings = new ArrayList<Long>();
	/**
	 * Knock policy, one of the four constants below; getFinalMelds branches on it, and any other
	 * value makes it print an error and return null.
	 */
	int knockPol = 0;
	public final static int FAST_KNOCK = 0;
	public final static int GO_GIN = 1;
	public final static int REG = 2;
	public final static int REG_SIMPLE_DATA = 3;
	/**
	 * Discards reported since startGame, by either player; this is feature 11.
	 */
	int turns;
	/**
	 * Scores indexed by player number, replaced by the array passed to reportScores;
	 * calculateFeatures reads both entries.
	 */
	public int[] scores = new int[2];
	/**
	 * Opponent draws in this game that were reported with a card; this is feature 13.
	 */
	public int opponentDrawn;
	/**
	 * Tallies kept across all games for the regression policies: counts of knock and no-knock
	 * outcomes, plus sums of the deadwood, turn and gin-rating features for each outcome.
	 */
	public double numKnocks;
	public double deadwoodTotal;
	public double turnTotal;
	public double ginRatingTotal;
	public double opponentDrawnTotal;
	public double numNoKnocks;
	public double noKnockDeadwoodTotal;
	public double noKnockTurnTotal;
	public double noKnockGinRatingTotal;
	public double noKnockOpponentDrawnTotal;
	/**
	 * Incremented by each startGame; reportScores prints its statistics when this equals exactly
	 * 10000.
	 */
	public int numGames;
	/**
	 * Set after the first tally of a game, so each game adds at most one knock or no-knock record;
	 * startGame resets it.
	 */
	public boolean knockRecorder;
	/**
	 * Stops the statistics from printing more than once.
	 */
	public boolean reportedScores;
	public SimpleGinRummyPlayer(int knockPolicy){
		this.knockPol = knockPolicy;
	}
	@Override
	public void startGame(int playerNum, int startingPlayerNum, Card[] cards) 
	{
		// Per-game state is reset here, while the cross-game tallies and numGames keep growing.
		this.playerNum = playerNum;
		this.startingPlayerNum = startingPlayerNum;
		this.cards.clear();
		for(Card card : cards)
			this.cards.add(card);
		opponentKnocked = false;
		drawDiscardBitstrings.clear();
		turns =0;
		numGames++;
		knockRecorder = false;
		opponentDrawn = 0;
	}

	@Override
	public boolean willDrawFaceUpCard(Card card) 
	{
		// Stored so getDiscard can tell when the drawn card is this face-up card.
		faceUpCard = card;
		// We will add the card to our hand temporarily so that we 
		// can check for 3-card or 4-card melds with it
		// There's nothing special about temporaryCards, we can add a card to a
		// set, check for melds, and then remove the card, and nobody will know
		ArrayList<Card> temporaryCards = (ArrayList<Card>) cards.clone();
		temporaryCards.add(card);

		ArrayList<ArrayList<Card>> allMeldSets = GinRummyUtil.cardsToAllMelds(temporaryCards);
		// Let's draw this card if it allows us to make any 3- or 4-card meld
		for (ArrayList<Card> meld : allMeldSets) {
			// Only melds that contain the new card count, so melds the hand already had do not
			// cause a draw.
			if (meld.contains(card)) 
				return true;
		}

		return false;
	}

	@Override
	public void reportDraw(int playerNum, Card drawnCard) 
	{
		if (playerNum == this.playerNum)
		{
			// Own draws join the hand at the end; getDiscard reads drawnCard.
			cards.add(drawnCard);
			this.drawnCard = drawnCard;
		}
		else if(drawnCard != null)
			opponentDrawn++;
	}

	@Override
	public Card getDiscard() 
	{
		// Discard the card that leaves us with the lowest point total (deadwood points)
		int minDeadwood = Integer.MAX_VALUE;
		ArrayList<Card> candidateCards = new ArrayList<Card>();
		for (Card card : cards) 
		{
			// A card taken from the face-up pile is never discarded on the same turn; the check
			// uses reference equality with faceUpCard.
			if(card==drawnCard&&drawnCard==faceUpCard)
				continue;
			// Skip draw/discard pairs that were already played
			ArrayList<Card> drawDiscard = new ArrayList<Card>();
			drawDiscard.add(drawnCard);
			drawDiscard.add(card);
			// Each chosen draw/discard pair is stored as a long key, and a pair used before is
			// skipped, so the player does not repeat the same draw and discard.
			if(drawDiscardBitstrings.contains(GinRummyUtil.cardsToBitstring(drawDiscard)))
				continue;
			// Deadwood is measured on the hand without this candidate; with no melds, every
			// remaining card counts as deadwood.
			ArrayList<Card> remainingCards = (ArrayList<Card>) cards.clone();
			remainingCards.remove(card);
			ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = GinRummyUtil.cardsToBestMeldSets(remainingCards);
			int deadwood = 0;
			// Compute the deadwood points
			if (bestMeldSets.isEmpty())
			{
				deadwood = GinRummyUtil.getDeadwoodPoints(remainingCards);
			} 
			else 
			{
				deadwood = GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), remainingCards);
			}
			// Keep track of the deadwood points
			if(deadwood <= minDeadwood)
			{
				if(deadwood < minDeadwood)
				{
					minDeadwood = deadwood;
					candidateCards.clear();
				}
				candidateCards.add(card);
			}
		}
		// At least one card must pass the filters, because nextInt needs a positive bound.
		Card discard = candidateCards.get(random.nextInt(candidateCards.size()));
		ArrayList<Card> drawDiscard = new ArrayList<Card>();
		drawDiscard.add(drawnCard);
		drawDiscard.add(discard);
		// Records the chosen pair so later turns skip it.
		drawDiscardBitstrings.add(GinRummyUtil.cardsToBitstring(drawDiscard));
		return discard;
	}

	@Override
	public void reportDiscard(int playerNum, Card discardedCard) 
	{
		// Only own discards leave the hand, but turns counts every reported discard, including the
		// opponent's.
		if (playerNum == this.playerNum) 
			cards.remove(discardedCard);
			turns++;
		
	}

	@Override
	public ArrayList<ArrayList<Card>> getFinalMelds() 
	{
		ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = GinRummyUtil.cardsToBestMeldSets(cards);
		//Knock Strategy 1
		if(knockPol == REG){
			// Score = 7.94 - 0.107*d^2 - 0.0718*t - 3.67*g^2, with d feature 2, t feature 11 and g
			// feature 12. For example d=5, t=10, g=0.5 gives 7.9437 - 2.6747 - 0.7178 - 0.9178 =
			// 3.6334, which is positive, so the player knocks if the best meld set leaves at most
			// 10 deadwood.
			double[] feats = calculateFeatures();
			double score = 0;
			double[] reg = {7.9437129329, -0.1069889502, -0.0717781042, -3.67122582};
			score += reg[0];
			score += feats[2]*feats[2]*reg[1];
			score += feats[11]*reg[2];
			score += feats[12]*feats[12]*reg[3];
			if (!opponentKnocked){
				// Tallies only the first eligible knock chance of the game: a positive score with
				// nonzero deadwood counts as a knock, a negative score as a no-knock, and a score
				// of exactly zero is not tallied.
				if(!bestMeldSets.isEmpty() && !knockRecorder && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) <= 10){
					if(score > 0 && feats[2] != 0){
						numKnocks++;
						deadwoodTotal+=feats[2];
						turnTotal+=feats[11];
						ginRatingTotal+=feats[12];
					}
					else if(score < 0){
						numNoKnocks++;
						noKnockDeadwoodTotal+=feats[2];
						noKnockTurnTotal+=feats[11];
						noKnockGinRatingTotal+=feats[12];
					}
					knockRecorder = true;
				}
				// Knocks when the score is positive or feature 2 is zero, and only if the best
				// meld set leaves at most 10 deadwood points.
				if(!bestMeldSets.isEmpty() && (score > 0 || feats[2] == 0) && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) <= 10)
					return bestMeldSets.get(0);
				return null;
			}
			// After the opponent knocks, a random best meld set is laid down, or an empty list
			// when there is none.
			return bestMeldSets.isEmpty() ? new ArrayList<ArrayList<Card>>() : bestMeldSets.get(random.nextInt(bestMeldSets.size()));
		}
		//Knock Strategy 2
		if(knockPol == REG_SIMPLE_DATA){
			double[] feats = calculateFeatures();
			double score = 0;
			// Same formula with other weights, 22.12 - 0.151*d^2 - 1.017*t - 0.995*g^2; for
			// example d=5, t=10, g=0.5 gives 22.1154 - 3.7641 - 10.1718 - 0.2489 = 7.9306.
			double[] reg = {22.1154204916, -0.1505624886, -1.01717781, -0.995409623};
			score += reg[0];
			score += feats[2]*feats[2]*reg[1];
			score += feats[11]*reg[2];
			score += feats[12]*feats[12]*reg[3];
			if (!opponentKnocked){
				if(!knockRecorder && !bestMeldSets.isEmpty() && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) <= 10){
					if(score > 0 && feats[2] != 0){
						numKnocks++;
						deadwoodTotal+=feats[2];
						turnTotal+=feats[11];
						ginRatingTotal+=feats[12];
					}
					else if(score < 0){
						numNoKnocks++;
						noKnockDeadwoodTotal+=feats[2];
						noKnockTurnTotal+=feats[11];
						noKnockGinRatingTotal+=feats[12];
					}
					knockRecorder = true;
				}
				if(!bestMeldSets.isEmpty() && (score > 0 || feats[2] == 0) && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) <= 10)
					return bestMeldSets.get(0);
				return null;
			}
			return bestMeldSets.isEmpty() ? new ArrayList<ArrayList<Card>>() : bestMeldSets.get(random.nextInt(bestMeldSets.size()));
		}
		// Knocks as soon as the best meld set leaves 10 deadwood points or fewer, choosing at
		// random among equally good sets.
		if(knockPol == FAST_KNOCK)
		{
			if (opponentKnocked || (!bestMeldSets.isEmpty() && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) <= 10)) 
				return bestMeldSets.isEmpty() ? new ArrayList<ArrayList<Card>>() : bestMeldSets.get(random.nextInt(bestMeldSets.size()));
			return null;
		}
		else if(knockPol==GO_GIN)
		{
			// Waits for zero deadwood before laying down, unless the opponent has already knocked.
			if (opponentKnocked || (!bestMeldSets.isEmpty() && GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) == 0)) 
				return bestMeldSets.isEmpty() ? new ArrayList<ArrayList<Card>>() : bestMeldSets.get(0);
			else 
				return null;
		}
		
		else {System.err.println("No type defined"); return null;}

	}



	@Override
	public void reportFinalMelds(int playerNum, ArrayList<ArrayList<Card>> melds) 
	{
		// Any meld report from the other player marks that they knocked; startGame resets the
		// flag.
		if (playerNum != this.playerNum) 
			opponentKnocked = true;
			
		}

	@Override
	public void reportScores(int[] scores)
	{
		this.scores = scores;
		// Prints once, when exactly 10000 games have started; the averages overwrite the totals,
		// so after this the totals are no longer sums.
		if(!reportedScores&&numGames == 10000)
		{
			reportedScores = true;
			System.out.println("Number of knocks: " + numKnocks);
			System.out.println("Number of times not knocked: " + numNoKnocks);	
			// Share of tallied decisions that were knocks; for example 300 knocks and 100
			// no-knocks give 0.75.
			double knockRatio = numKnocks/ (numKnocks+numNoKnocks);
			System.out.println("Percent of times knocked " + knockRatio);
			if(numKnocks != 0)
			{
				deadwoodTotal = deadwoodTotal/numKnocks;
				turnTotal = turnTotal/numKnocks;
				ginRatingTotal = ginRatingTotal/numKnocks;
			}
			System.out.println("Deadwood average when knocking: " + deadwoodTotal);
			System.out.println("Turn total average when knocking: " +turnTotal);
			System.out.println("Gin rating average when knocking: " +ginRatingTotal);
			// With zero no-knock tallies these double divisions yield NaN.
			noKnockDeadwoodTotal = noKnockDeadwoodTotal/numNoKnocks;
			noKnockTurnTotal = noKnockTurnTotal/numNoKnocks;
			noKnockGinRatingTotal = noKnockGinRatingTotal/numNoKnocks;
			System.out.println("Deadwood average when not knocking: " + noKnockDeadwoodTotal);
			System.out.println("Turn total average when not knocking: " +noKnockTurnTotal);
			System.out.println("Gin rating average when not knocking: " +noKnockGinRatingTotal);
			System.out.println();
		}
	}
	@Override
	public void reportLayoff(int playerNum, Card layoffCard, ArrayList<Card> opponentMeld) 
	{

	}

	@Override
	public void reportFinalHand(int playerNum, ArrayList<Card> hand) 
	{

	}
	/**
	 * Builds a 14-entry feature array in a fixed order that getFinalMelds reads by position (2
	 * deadwood, 11 turns, 12 gin rating), so the order must not change. Scores are read as
	 * scores[playerNum] and scores[1 - playerNum], so playerNum must be 0 or 1.
	 */
	public double[] calculateFeatures(){
		double current_player_score = scores[playerNum];
		double opponent_score = scores[1 - playerNum];
		double current_player_deadwood = OurUtilities.deadwoodCount(cards);
		// The deck here is every card not in this hand, and it is passed to the gin rating.
		ArrayList<Card> deck = new ArrayList<Card>();
		for(int i = 0; i < Card.allCards.length; i++)
		{
			deck.add(Card.allCards[i]);
		}
		deck.removeAll(cards);
		double turns_taken = turns;
		// Entries 0 to 3 of the organization feed the meld, combo, knock-cache and load-card
		// features; for entries 2 and 3 the count is the size of their first group.
		ArrayList<ArrayList<ArrayList<Card>>> organization = OurUtilities.getBestHandOrganization(cards);
		double num_melds = organization.get(0).size();
		double point_sum_melds = OurUtilities.getPoints(organization.get(0));
		double num_combos = organization.get(1).size();
		double point_sum_combos = OurUtilities.getPoints(organization.get(1));
		double num_knock_cache = organization.get(2).get(0).size();
		double point_sum_knock_cache = OurUtilities.getPoints(organization.get(2));
		double num_load_cards = organization.get(3).get(0).size();
		double point_sum_load_cards = OurUtilities.getPoints(organization.get(3));
		double gin_rating = OurUtilities.getGinRating(cards, deck);
		double num_opponent_drawn = opponentDrawn;
		double[] features = {current_player_score, opponent_score, current_player_deadwood, num_melds, 
				point_sum_melds, num_combos, point_sum_combos, num_knock_cache, point_sum_knock_cache, num_load_cards,
				point_sum_load_cards, turns_taken, gin_rating, num_opponent_drawn};
		return features;
	}



}
