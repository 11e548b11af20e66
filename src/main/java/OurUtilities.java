/*
 * Derives hand features from GinRummyUtil's meld search: deadwood under a best meld set, a
 * four-way split of the hand, a point sum over groups, and the share of unseen cards that would
 * join a meld. Every method copies what it changes, so the lists passed in are left as they were.
 * When several best meld sets tie, the first one in GinRummyUtil's order is used.
 */
import java.util.ArrayList;

/**
 * The hand features that SimpleGinRummyPlayer.calculateFeatures scores for the REG and
 * REG_SIMPLE_DATA knock policies.
 */
public class OurUtilities
{
	// The hand's deadwood under its first best meld set, or all its points when no meld can be made.
	public static int deadwoodCount(ArrayList<Card> hand)
	{
		// All best meld sets leave the same deadwood, so taking the first does not change the
		// count. The list is empty only when no meld can be made.
		ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = GinRummyUtil.cardsToBestMeldSets(hand);
		if(bestMeldSets.isEmpty())
			return GinRummyUtil.getDeadwoodPoints(hand);
		return GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), hand);
	}

	/**
	 * Splits the hand into four groups: [0] the melds of its first best meld set, [1] combos, pairs
	 * of the other cards that are two thirds of a meld, [2] the knock cache, a list of the lowest
	 * cards left whose points stay within 10, and [3] a list of the load cards, the rest.
	 */
	public static ArrayList<ArrayList<ArrayList<Card>>> getBestHandOrganization(ArrayList<Card> hand)
	{
		ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = GinRummyUtil.cardsToBestMeldSets(hand);
		// Unlike in deadwoodCount, the choice here matters: the combos, cache and load are built
		// from whatever this set leaves.
		ArrayList<ArrayList<Card>> melds = bestMeldSets.isEmpty() ? new ArrayList<ArrayList<Card>>() : bestMeldSets.get(0);
		// The cards outside the melds, in id order.
		ArrayList<Card> rest = new ArrayList<Card>();
		// Walking allCards puts the rest in id order, suit then rank, whatever order the hand has.
		// That makes the pairing below the same for any ordering of a hand.
		for(Card card : Card.allCards)
			if(hand.contains(card))
				rest.add(card);
		for(ArrayList<Card> meld : melds)
			rest.removeAll(meld);

		ArrayList<ArrayList<Card>> combos = new ArrayList<ArrayList<Card>>();
		// Greedy pairing: each card pairs with the first later card of the same rank, or of its
		// suit within two ranks, and neither can join another combo. For example, 2C 4C KC 9D 3H
		// 9H AS gives [2C, 4C] and [9D, 9H].
		for(int i = 0; i < rest.size(); i++)
			for(int j = i + 1; j < rest.size(); j++)
			{
				Card first = rest.get(i);
				Card second = rest.get(j);
				if(first.getRank() == second.getRank()
						|| (first.getSuit() == second.getSuit() && Math.abs(first.getRank() - second.getRank()) <= 2))
				{
					ArrayList<Card> combo = new ArrayList<Card>();
					// j is removed first because j > i, so removing i first would shift j's card.
					// The i-- makes the loop look again at the card that moves into slot i.
					combo.add(rest.remove(j));
					combo.add(0, rest.remove(i--));
					combos.add(combo);
					break;
				}
			}

		// Lowest points first, ties by id: the knock cache takes them while the total stays within 10.
		rest.sort((c1, c2) -> GinRummyUtil.getDeadwoodPoints(single(c1)) - GinRummyUtil.getDeadwoodPoints(single(c2)));
		ArrayList<Card> knockCache = new ArrayList<Card>();
		// The list is sorted by ascending points, so once one card overflows 10, no later card can
		// fit. For example, AS 3H KC gives 1 + 3 = 4, and KC would make 14, so the load keeps KC.
		while(!rest.isEmpty() && GinRummyUtil.getDeadwoodPoints(knockCache) + GinRummyUtil.getDeadwoodPoints(single(rest.get(0))) <= 10)
			knockCache.add(rest.remove(0));

		ArrayList<ArrayList<ArrayList<Card>>> organization = new ArrayList<ArrayList<ArrayList<Card>>>();
		organization.add(melds);
		organization.add(combos);
		// The cache and the load are each wrapped as a single list so that all four entries have
		// the same type and can go to getPoints.
		organization.add(new ArrayList<ArrayList<Card>>());
		organization.get(2).add(knockCache);
		organization.add(new ArrayList<ArrayList<Card>>());
		organization.get(3).add(rest);
		return organization;
	}

	private static ArrayList<Card> single(Card card)
	{
		ArrayList<Card> cards = new ArrayList<Card>();
		cards.add(card);
		return cards;
	}

	// The points of every card in the groups.
	public static int getPoints(ArrayList<ArrayList<Card>> groups)
	{
		// For example, combos [2C, 4C] and [9D, 9H] give 2 + 4 + 9 + 9 = 24.
		int points = 0;
		for(ArrayList<Card> group : groups)
			points += GinRummyUtil.getDeadwoodPoints(group);
		return points;
	}

	// The share of the unseen cards that, added to the hand, would be part of a meld.
	public static double getGinRating(ArrayList<Card> hand, ArrayList<Card> unseen)
	{
		// A card counts if any meld formed from the hand plus that card contains it. An empty
		// unseen list gives 0.0 / 0, which is NaN.
		int joining = 0;
		for(Card card : unseen)
		{
			ArrayList<Card> cards = new ArrayList<Card>(hand);
			cards.add(card);
			for(ArrayList<Card> meld : GinRummyUtil.cardsToAllMelds(cards))
				if(meld.contains(card))
				{
					joining++;
					break;
				}
		}
		return (double) joining / unseen.size();
	}
}
