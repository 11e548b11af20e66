/**
 * Stand-in for the gin rummy framework's Card: the 52 cards are shared instances in allCards,
 * indexed by id = suit * 13 + rank, with rank 0 the ace and 12 the king.
 */
public class Card
{
	public static final Card[] allCards = new Card[52];
	static
	{
		for(int id = 0; id < 52; id++)
			allCards[id] = new Card(id % 13, id / 13);
	}
	private final int rank;
	private final int suit;

	private Card(int rank, int suit)
	{
		this.rank = rank;
		this.suit = suit;
	}

	public int getId()
	{
		return suit * 13 + rank;
	}

	public int getRank()
	{
		return rank;
	}

	public int getSuit()
	{
		return suit;
	}

	// Two characters, rank then suit, such as "AC", "TH" or "KS".
	@Override
	public String toString()
	{
		return "" + "A23456789TJQK".charAt(rank) + "CDHS".charAt(suit);
	}
}
