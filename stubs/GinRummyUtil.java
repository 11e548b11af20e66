import java.util.ArrayList;

/**
 * Stand-in for the gin rummy framework's GinRummyUtil: deadwood points, melds, best meld sets and
 * card bitstrings.
 */
public class GinRummyUtil
{
	// Ace 1, two to ten their face value, jack, queen and king 10.
	public static int getDeadwoodPoints(ArrayList<Card> cards)
	{
		int points = 0;
		for(Card card : cards)
			points += Math.min(card.getRank() + 1, 10);
		return points;
	}

	// The points of the hand's cards that are in no meld.
	public static int getDeadwoodPoints(ArrayList<ArrayList<Card>> melds, ArrayList<Card> hand)
	{
		ArrayList<Card> deadwood = new ArrayList<Card>(hand);
		for(ArrayList<Card> meld : melds)
			deadwood.removeAll(meld);
		return getDeadwoodPoints(deadwood);
	}

	// Bit id is set for each card.
	public static long cardsToBitstring(ArrayList<Card> cards)
	{
		long bitstring = 0;
		for(Card card : cards)
			bitstring |= 1L << card.getId();
		return bitstring;
	}

	/**
	 * Every meld the cards can form: three or four of a rank (each three of a four too) and runs of
	 * three or more consecutive ranks in a suit, ace low (each run inside a longer one too).
	 */
	public static ArrayList<ArrayList<Card>> cardsToAllMelds(ArrayList<Card> cards)
	{
		ArrayList<ArrayList<Card>> melds = new ArrayList<ArrayList<Card>>();
		long bitstring = cardsToBitstring(cards);
		for(int rank = 0; rank < 13; rank++)
		{
			ArrayList<Card> sameRank = new ArrayList<Card>();
			for(int suit = 0; suit < 4; suit++)
				if((bitstring >> (suit * 13 + rank) & 1) != 0)
					sameRank.add(Card.allCards[suit * 13 + rank]);
			if(sameRank.size() == 4)
				for(Card left : sameRank)
				{
					ArrayList<Card> three = new ArrayList<Card>(sameRank);
					three.remove(left);
					melds.add(three);
				}
			if(sameRank.size() >= 3)
				melds.add(sameRank);
		}
		for(int suit = 0; suit < 4; suit++)
			for(int first = 0; first < 11; first++)
			{
				ArrayList<Card> run = new ArrayList<Card>();
				for(int id = suit * 13 + first; id < suit * 13 + 13 && (bitstring >> id & 1) != 0; id++)
				{
					run.add(Card.allCards[id]);
					if(run.size() >= 3)
						melds.add(new ArrayList<Card>(run));
				}
			}
		return melds;
	}

	// Every set of disjoint melds that leaves the least deadwood, each once; empty when no meld can be made.
	public static ArrayList<ArrayList<ArrayList<Card>>> cardsToBestMeldSets(ArrayList<Card> cards)
	{
		ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = new ArrayList<ArrayList<ArrayList<Card>>>();
		ArrayList<ArrayList<Card>> melds = cardsToAllMelds(cards);
		if(!melds.isEmpty())
			addBestMeldSets(cards, melds, 0, 0, new ArrayList<ArrayList<Card>>(), bestMeldSets);
		return bestMeldSets;
	}

	/**
	 * Adds to meldSet each meld from index first on that shares no card with usedCards. A set that
	 * takes no more is kept when its deadwood is the least so far; sets left short are never least.
	 */
	private static void addBestMeldSets(ArrayList<Card> cards, ArrayList<ArrayList<Card>> melds, int first, long usedCards,
			ArrayList<ArrayList<Card>> meldSet, ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets)
	{
		boolean extended = false;
		for(int i = first; i < melds.size(); i++)
		{
			long meldBits = cardsToBitstring(melds.get(i));
			if((meldBits & usedCards) == 0)
			{
				extended = true;
				meldSet.add(melds.get(i));
				addBestMeldSets(cards, melds, i + 1, usedCards | meldBits, meldSet, bestMeldSets);
				meldSet.remove(meldSet.size() - 1);
			}
		}
		if(extended)
			return;
		int deadwood = getDeadwoodPoints(meldSet, cards);
		int leastDeadwood = bestMeldSets.isEmpty() ? Integer.MAX_VALUE : getDeadwoodPoints(bestMeldSets.get(0), cards);
		if(deadwood < leastDeadwood)
			bestMeldSets.clear();
		if(deadwood <= leastDeadwood)
			bestMeldSets.add(new ArrayList<ArrayList<Card>>(meldSet));
	}
}
