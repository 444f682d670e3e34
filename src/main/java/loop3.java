/**
 * Prints a line ten times with a counting loop over 0 to 9.
 */
public class loop3 {
	public static void main(String[] args) {
		for (int i = 0; i < 10; ++i) {
			IO.println("Hello, World!");
		}
	}
}
