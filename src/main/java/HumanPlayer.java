/*
 * Lets a person at the console play gin rummy: each game callback prints the hand and reads
 * commands from one shared Scanner until it gets a valid answer. preGame must run first, because
 * it creates the Scanner and sets the display switches that willDrawFaceUpCard, getDiscard and
 * reportDraw consult. The hand list is kept in display order, so the indices printHand shows are
 * the indices getDiscard and sortManual accept. Knocking is offered only when the best meld set
 * leaves 1 to 10 deadwood points. Gin is declared without asking, and after an opponent knocks the
 * melds are laid out directly.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Scanner;

public class HumanPlayer implements GinRummyPlayer
{
	protected int playerNum;
	protected int startingPlayerNum;

	/**
	 * Orders cards by id modulo 13 only, so cards that share that value keep their previous
	 * relative order, since Collections.sort is stable; for example ids 1 and 14 both compare as
	 * 1.
	 */
	public class SortCardByRank implements Comparator<Card>
	{
		public int compare(Card c1, Card c2)
		{
			return c1.getId()%13 - c2.getId()%13;
		}
	}
	/**
	 * Orders cards by full id, the same key reportDraw uses when sortBySuit is on.
	 */
	public class SortCardBySuit implements Comparator<Card>
	{
		public int compare(Card c1, Card c2)
		{
			return c1.getId() - c2.getId();
		}
	}
	protected ArrayList<Card> cards = new ArrayList<Card>();
	protected Random random = new Random();
	/**
	 * Set by reportFinalMelds when the other player lays down melds; getFinalMelds then skips the
	 * knock prompt and goes straight to laying out melds.
	 */
	protected boolean opponentKnocked = false;
	Card faceUpCard;
	/**
	 * Latest card this player drew; together with drewFaceUp it marks the card that cannot be
	 * discarded and whose index printHand leaves blank.
	 */
	Card drawnCard;
	ArrayList<Long> drawDiscardBitstrings = new ArrayList<Long>();

	Scanner scanner;
	/**
	 * Display switches set by preGame and changed by typed commands; sortNewCardSwitch makes
	 * reportDraw insert a new card in its sorted place instead of appending it.
	 */
	public boolean sortBySuit;
	public boolean sortNewCardSwitch;
	public boolean showMeldsSwitch;
	/**
	 * True when the last draw decision took the face-up card; getDiscard and printHand read it.
	 */
	public boolean drewFaceUp;

	@Override
	public void startGame(int playerNum, int startingPlayerNum, Card[] cards) 
	{
		this.playerNum = playerNum;
		this.startingPlayerNum = startingPlayerNum;
		// Clearing first lets the same object start a new game with no leftover cards, and the
		// dealt hand starts in rank order.
		this.cards.clear();
		for(Card card : cards)
			this.cards.add(card);
		Collections.sort(this.cards, new SortCardByRank());
		opponentKnocked = false;
		drawDiscardBitstrings.clear();	

	}

	@Override
	public boolean willDrawFaceUpCard(Card card)
	{
		// Loops until yes or no; the sort, toggle and help commands act and then re-prompt, and
		// the trailing scanner.next() discards the token that hasNext only peeked.
		while(true)
		{
			System.out.println("Your hand: " + cards);
			System.out.println("Draw " + card + "?");
			if(scanner.hasNext("sort suit")||scanner.hasNext("ss"))
			{
				Collections.sort(cards, new SortCardBySuit());
				sortBySuit = true;
			}
			else if(scanner.hasNext("sort rank")||scanner.hasNext("sr"))
			{
				Collections.sort(cards, new SortCardByRank());
				sortBySuit = false;
			}
			else if(scanner.hasNext("sort manual")||scanner.hasNext("sm"))
			{
				scanner.next();
				sortManual();
			}
			else if(scanner.hasNext("toggle sort")||scanner.hasNext("ts"))
			{
				sortNewCardSwitch=!sortNewCardSwitch;
			}
			else if(scanner.hasNext("yes")||scanner.hasNext("y"))
			{
				scanner.next();
				// Remembered so getDiscard can refuse to discard the card just taken.
				drewFaceUp = true;
				return true;
			}
			else if(scanner.hasNext("no")||scanner.hasNext("n"))
			{			
				scanner.next();
				drewFaceUp = false;
				return false;
			}
			else if(scanner.hasNext("help")||scanner.hasNext("h"))
			{
				HumanGinRummyGame.helpText();
			}
			else
				System.out.println("Enter a valid command");
			scanner.next();
		}
	}

	@Override
	public void reportDraw(int playerNum, Card drawnCard) 
	{
		// Only this player's draws change the hand; the opponent's draws are ignored.
		if (playerNum == this.playerNum)
		{
			boolean added = false;
			if(sortNewCardSwitch)
			{
				// Inserts before the first card with a larger key, so an already sorted hand stays
				// sorted; for example in rank order with keys 2, 5, 9, a card whose id % 13 is 6
				// goes in at index 2.
				if(sortBySuit)
				{
					for(int i = 0; i < cards.size(); i++)
					{
						if(drawnCard.getId()<cards.get(i).getId())
						{
							cards.add(i, drawnCard);	
							added = true;
							break;
						}
					}	
				}
				else
				{
					for(int i = 0; i < cards.size(); i++)
					{
						if(drawnCard.getId()%13<cards.get(i).getId()%13)
						{
							cards.add(i, drawnCard);	
							added = true;
							break;				}
					}
				}
			}
			// When no larger key is found, or sorting of new cards is off, the card goes at the
			// end.
			if(!added)
				cards.add(drawnCard);
			this.drawnCard = drawnCard;
		}
	}

	@Override
	public Card getDiscard() 
	{
		while(true)
		{
			System.out.println("Choose a card to discard");
			printHand();
			// Integer tokens are hand indices as printHand labels them; nextInt consumes the
			// token, so the invalid-index path continues without another next().
			if(scanner.hasNextInt())
			{
				int index = scanner.nextInt();
				if(index < 0 || index >= cards.size())
				{
					System.out.println("Not a valid index.");
					continue;
				}
				// The card is removed first and then compared by id; if it is the face-up draw it
				// goes back at the same index, so the hand order is unchanged.
				Card discard = cards.remove(index);
				if(drewFaceUp&&discard.getId()==drawnCard.getId())
				{
					System.out.println("You can't discard the card you drew face-up!");
					cards.add(index, discard);
					continue;
				}
				else
					return discard;
			}
			else if(scanner.hasNext("sort suit")||scanner.hasNext("ss"))
			{
				Collections.sort(cards, new SortCardBySuit());
				sortBySuit = true;
			}
			else if(scanner.hasNext("sort rank")||scanner.hasNext("sr"))
			{
				Collections.sort(cards, new SortCardByRank());
				sortBySuit = false;
			}
			else if(scanner.hasNext("sort manual")||scanner.hasNext("sm"))
			{
				scanner.next();
				sortManual();
			}
			else if(scanner.hasNext("toggle sort")||scanner.hasNext("ts"))
				sortNewCardSwitch=!sortNewCardSwitch;
			else if(scanner.hasNext("help")||scanner.hasNext("h"))
			{
				HumanGinRummyGame.helpText();
			}
			else
				System.out.println("Please enter a valid command");
			// Consumes the peeked command token before prompting again.
			scanner.next();
		}
	}

	@Override
	public void reportDiscard(int playerNum, Card discardedCard) 
	{

	}

	@Override
	public ArrayList<ArrayList<Card>> getFinalMelds() 
	{
		// Best meld sets come from GinRummyUtil; the deadwood left by the first set decides
		// whether knocking is allowed.
		ArrayList<ArrayList<ArrayList<Card>>> bestMeldSets = GinRummyUtil.cardsToBestMeldSets(cards);

		// Too much deadwood to knock
		if (!opponentKnocked && (bestMeldSets.isEmpty() || GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) > 10)) 
			return null;

		// Knocking is possible but not gin, so ask the player
		if (!opponentKnocked && (bestMeldSets.isEmpty() || GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) != 0)) 
		{
			// Reached only with 1 to 10 deadwood points; for example 7 points prompts "Knock? (7
			// deadwood)". A y breaks out to choose melds, and an n returns null so play continues.
			while(true)
			{
				System.out.println("Knock? (" + GinRummyUtil.getDeadwoodPoints(bestMeldSets.get(0), cards) + " deadwood)");
				if(scanner.hasNext("yes")||scanner.hasNext("y"))
				{
					scanner.next();
					break;
				}
				else if(scanner.hasNext("no")||scanner.hasNext("n"))
				{
					scanner.next();
					return null;
				}
				System.out.println("Enter a valid command (y or n)");
				scanner.next();
			}
			// When several meld sets are equally good, the player picks one by index; a single set
			// is used without asking.
			if(bestMeldSets.size() == 1)
				return bestMeldSets.get(0);
			else
			{
				for(int i = 0; i < bestMeldSets.size(); i++)
				{
					System.out.println(i + ": " + bestMeldSets.get(i));
				}
				while(true)
				{
					int chosenMeldSet = 0;
					System.out.println("Choose index of meld set.");
					if(scanner.hasNextInt())
					{
						// nextInt has already consumed the token, so an out-of-range number just
						// prompts again.
						chosenMeldSet = scanner.nextInt();
						if(chosenMeldSet >= 0 && chosenMeldSet < bestMeldSets.size())
							return bestMeldSets.get(chosenMeldSet);
						System.out.println("Not a valid index.");
						continue;
					}
					System.out.println("Not a valid index.");
					scanner.next();
				}
			}
		}

		// Reached on gin or after the opponent knocked; with no melds at all an empty list is laid
		// down rather than null.
		if(bestMeldSets.isEmpty())
			return new ArrayList<ArrayList<Card>>();
		if(bestMeldSets.size() == 1)
			return bestMeldSets.get(0);
		else
		{
			for(int i = 0; i < bestMeldSets.size(); i++)
			{
				System.out.println(i + ": " + bestMeldSets.get(i));
			}
			while(true)
			{
				int chosenMeldSet = 0;
				System.out.println("Choose index of meld set.");
				if(scanner.hasNextInt())
				{
					chosenMeldSet = scanner.nextInt();
					if(chosenMeldSet >= 0 && chosenMeldSet < bestMeldSets.size())
						return bestMeldSets.get(chosenMeldSet);
					System.out.println("Not a valid index.");
					continue;
				}
				System.out.println("Not a valid index.");
				scanner.next();
			}
		}
	}

	@Override
	public void reportFinalMelds(int playerNum, ArrayList<ArrayList<Card>> melds) 
	{
		// Any meld report from the other player means they knocked; the flag holds until startGame
		// resets it.
		if (playerNum != this.playerNum) 
			opponentKnocked = true;
	}

	@Override
	public void reportScores(int[] scores)
	{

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
	 * Must run before any game callback: it opens the Scanner on standard input, sets the display
	 * defaults, and returns the chosen opponent index, which is always 0, 1 or 2.
	 */
	public int preGame() {
		scanner = new Scanner(System.in);
		sortBySuit = false;
		sortNewCardSwitch = true;
		showMeldsSwitch = false;

		while(true) {
			System.out.println("Choose index of player you wish to play:");
			System.out.println("Index\t" + "Player Name       \t" + "Difficulty");
			System.out.println("0    \t" + "Simple            \t" + "*");
			System.out.println("1    \t" + "Todd              \t" + "**");
			System.out.println("2    \t" + "Juniperus Magister\t" + "***");

			// A non-integer token is consumed by next(), and an out-of-range integer was already
			// consumed by nextInt, so each bad entry prints one error and prompts again.
			if(scanner.hasNextInt()) {
				int choice = scanner.nextInt();
				if(choice >= 0 && choice < 3) {
					return choice;
				}
			}
			else
				scanner.next();

			System.out.println("Enter a valid index.");
		}
	}
	/**
	 * Prints each card's index under the hand; when the drawn card was taken face-up its slot is
	 * left blank, matching the index getDiscard refuses.
	 */
	public void printHand()
	{
		System.out.println("Your hand: " + cards);
		System.out.print("         ");
		// indexOf uses equals; if drawnCard is not in the hand it returns -1, which matches no
		// slot.
		int drawnCardIndex = cards.indexOf(drawnCard);
		for(int i = 0; i < cards.size(); i++)
		{
			if(drewFaceUp&&i==drawnCardIndex)
				System.out.print("    ");
			else
				System.out.print("   " + i);
		}
		System.out.println("   ");
	}
	/**
	 * Moves one card per round until a non-integer is given as the source index. Removing and then
	 * adding at toIndex leaves the card at toIndex; for example moving index 0 to 3 in a 5-card
	 * hand shifts the cards at 1 to 3 down one place.
	 */
	public void sortManual()
	{
		boolean input = true;
		while(input)
		{
			printHand();
			System.out.println("Choose card index and index you want to move it to. Enter anything else to exit.");
			System.out.println("Index of card you want to move:");
			if(scanner.hasNextInt())
			{
				int fromIndex = scanner.nextInt();
				System.out.println("Index of position you want to place card");
				if(scanner.hasNextInt())
				{
					int toIndex = scanner.nextInt();
					// Both indices are checked against the current size before anything is
					// removed, so a bad pair leaves the hand unchanged.
					if(fromIndex < 0 || fromIndex >= cards.size()||toIndex<0||toIndex>=cards.size())
					{
						System.out.println("Please enter a valid index.");
					}
					else
					{
						Card movedCard = cards.remove(fromIndex);
						cards.add(toIndex, movedCard);
					}
				}
				else
				{
					System.out.println("Please enter a valid index.");
				}
			}
			else
				input = false;
		}
	}
	/**
	 * Blocks until any token is entered, then prints blank lines to separate hands.
	 */
	public void endRound()
	{
		System.out.println("Enter anything to continue to next hand.");
		scanner.next();
		System.out.println("\n\n\n");
	}
	/**
	 * Returns true to play again and false to stop; any other token is consumed and the question
	 * repeats.
	 */
	public boolean endGame()
	{
		while(true)
		{
			System.out.println("Play again?");
			if(scanner.hasNext("yes")||scanner.hasNext("y"))
			{
				return true;
			}
			else if(scanner.hasNext("no")||scanner.hasNext("n"))
			{
				return false;
			}
			System.out.println("Enter a valid command (y or n).");
			scanner.next();
		}
	}


}
