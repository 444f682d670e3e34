/**
 * Converts 101.5f to int, which truncates to 101, and 100 to float, then prints both.
 */
public class cast {
	public static void main(String[] args) {
		float flt = 101.5f;
		int intnum = (int)flt;
		IO.print("i = ");
		IO.printInt(intnum);
		int intnum1 = 100;
		float flt1 = (float)intnum1;
		IO.print("f = ");
		IO.printFloat(flt1);
	}
}
