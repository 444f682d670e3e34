/**
 * Prints two floats, the results of adding, subtracting, multiplying, dividing and taking the
 * remainder of them, and the negation of the first.
 */
public class f {
	public static void main(String[] args) {
		float flt = 100.25f;
		float flt1 = 200.5f;
		IO.print("f1 = ");
		IO.printFloat(flt);
		IO.print("f2 = ");
		IO.printFloat(flt1);
		float flt2 = flt + flt1;
		IO.print("f1 + f2 = ");
		IO.printFloat(flt2);
		flt2 = flt - flt1;
		IO.print("f1 - f2 = ");
		IO.printFloat(flt2);
		flt2 = flt * flt1;
		IO.print("f1 * f2 = ");
		IO.printFloat(flt2);
		flt2 = flt / flt1;
		IO.print("f1 / f2 = ");
		IO.printFloat(flt2);
		// Because 100.25f is below 200.5f, the remainder equals 100.25f.
		flt2 = flt % flt1;
		IO.print("f1 % f2 = ");
		IO.printFloat(flt2);
		flt2 = -flt;
		IO.print("-f1 = ");
		IO.printFloat(flt2);
	}
}
