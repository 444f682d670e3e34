/**
 * Prints two doubles and the results of the five arithmetic operators and negation, then one line
 * for each comparison that holds.
 */
public class d {
	public static void main(String[] args) {
		double flt = 100.5;
		double flt1 = 200.25;
		IO.print("f1 = ");
		IO.printDouble(flt);
		IO.print("f2 = ");
		IO.printDouble(flt1);
		double flt2 = flt + flt1;
		IO.print("f1 + f2 = ");
		IO.printDouble(flt2);
		flt2 = flt - flt1;
		IO.print("f1 - f2 = ");
		IO.printDouble(flt2);
		flt2 = flt * flt1;
		IO.print("f1 * f2 = ");
		IO.printDouble(flt2);
		flt2 = flt / flt1;
		IO.print("f1 / f2 = ");
		IO.printDouble(flt2);
		// The remainder keeps the sign of the dividend, and because 100.5 is below 200.25 the
		// result is 100.5.
		flt2 = flt % flt1;
		IO.print("f1 % f2 = ");
		IO.printDouble(flt2);
		flt2 = -flt;
		IO.print("-f1 = ");
		IO.printDouble(flt2);

		// With 100.5 and 200.25, only NOT EQUAL, LESS THEN and LESS THEN EQUAL print.
		if (flt == flt1) {
			IO.println("EQUAL");
		}
		if (flt != flt1) {
			IO.println("NOT EQUAL");
		}
		if (flt < flt1) {
			IO.println("LESS THEN");
		}
		if (flt <= flt1) {
			IO.println("LESS THEN EQUAL");
		}
		if (flt > flt1) {
			IO.println("GRATER THEN");
		}
		if (flt >= flt1) {
			IO.println("GRATER THEN EQUAL");
		}
	}
}
