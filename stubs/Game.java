// Stand-in for the game, MCRLib.jar, which is not rebuilt: prints its JVM and program arguments
// and a few lines over about three seconds, then exits.
import java.lang.management.ManagementFactory;
import java.util.Arrays;

public class Game {
	public static void main(String[] args) throws InterruptedException {
		System.out.println("Stand-in game, JVM arguments: " + ManagementFactory.getRuntimeMXBean().getInputArguments());
		System.out.println("Stand-in game, arguments: " + Arrays.toString(args));
		for (int i = 1; i <= 3; i++) {
			Thread.sleep(1000);
			System.out.println("Stand-in game running, second " + i);
		}
		System.out.println("Stand-in game exits");
	}
}
