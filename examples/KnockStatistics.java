/**
 * Plays SimpleGinRummyPlayer(REG) against SimpleGinRummyPlayer(FAST_KNOCK) under HumanGinRummyGame's
 * rules until the REG player has started 10,000 hands, where it prints its knock statistics.
 * Run after the build: java -cp target/classes examples/KnockStatistics.java
 */
public class KnockStatistics
{
	public static void main(String[] args)
	{
		// reg is kept across games, so its counts add up over every hand it starts. numGames is
		// checked only between games, so the game in which the summary prints is still played to
		// its end.
		SimpleGinRummyPlayer reg = new SimpleGinRummyPlayer(SimpleGinRummyPlayer.REG);
		// A game that ends is followed by a new one. Each has a new opponent, whose own count of hands
		// then never reaches the summary.
		while(reg.numGames < 10000)
			new HumanGinRummyGame(reg, new SimpleGinRummyPlayer(SimpleGinRummyPlayer.FAST_KNOCK), "REG", "FAST_KNOCK").play();
	}
}
