/**
 * Prints a line ten times; the do-while increments before it tests, so i runs from 1 to 10.
 */
public class loop {
	public static void main(String[] args) {
		int i = 0;
		do {
			IO.println("HELLO, WORLD!");
		} while (++i != 10);
	}
}
