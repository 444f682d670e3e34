/**
 * Applies shift, XOR, OR and AND to the value 1 and prints each result, first as an int and then
 * as a long.
 */
public class bits {
	public static void main(String[] args) {
		int word = 1;
		IO.print("word = ");
		IO.printInt(word);
		IO.print("word << 1 = ");
		IO.printInt(word << 1);
		IO.print("word >> 1 = ");
		// Shifting 1 right by one place gives 0, and XOR with 1 also gives 0; AND with 2 gives 0.
		IO.printInt(word >> 1);
		IO.print("word ^ 1 = ");
		IO.printInt(word ^ 1);
		IO.print("word | 1 = ");
		IO.printInt(word | 1);
		IO.print("word & 2 = ");
		IO.printInt(word & 2);

		long dword = 1;
		IO.print("dword = ");
		IO.printLong(dword);
		IO.print("dword << 1 = ");
		IO.printLong(dword << 1);
		IO.print("dword >> 1 = ");
		IO.printLong(dword >> 1);
		IO.print("dword ^ 1 = ");
		IO.printLong(dword ^ 1);
		IO.print("dword | 1 = ");
		IO.printLong(dword | 1);
		IO.print("dword & 2 = ");
		IO.printLong(dword & 2);
	}
}
