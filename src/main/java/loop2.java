/**
 * Prints a line ten times; the pre-increment test stops the loop once i reaches 10.
 */
public class loop2 {
	public static void main(String[] args) {
		int i = 0;
		do {
			IO.println("HELLO, WORLD!");
		} while (++i != 10);
	}
}
