/**
 * Computes (121 * 2 / 2 - 1) % 50, which steps through 242, 121 and 120, and prints 20.
 */
public class test_program {
	public static void main(String[] args) {
		int i = 10;
		int j = 11;
		int k = 100;

		int result = ((i + j + k) * 2 / 2 - 1) % 50;

		IO.printInt(result);
	}
}
