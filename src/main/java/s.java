/**
 * Prints two ints narrowed to short, then the results of integer arithmetic on them and the
 * negation of the first.
 */
public class s {
	public static void main(String[] args) {
		int flt = 10;
		int flt1 = 20;
		IO.print("f1 = ");
		IO.printShort((short)flt);
		IO.print("f2 = ");
		IO.printShort((short)flt1);
		int flt2 = flt + flt1;
		IO.print("f1 + f2 = ");
		IO.printInt(flt2);
		flt2 = flt - flt1;
		IO.print("f1 - f2 = ");
		IO.printInt(flt2);
		flt2 = flt * flt1;
		IO.print("f1 * f2 = ");
		IO.printInt(flt2);
		// Integer division truncates, so 10 / 20 is 0, and 10 % 20 is 10.
		flt2 = flt / flt1;
		IO.print("f1 / f2 = ");
		IO.printInt(flt2);
		flt2 = flt % flt1;
		IO.print("f1 % f2 = ");
		IO.printInt(flt2);
		flt2 = -flt;
		IO.print("-f1 = ");
		IO.printInt(flt2);
	}
}
