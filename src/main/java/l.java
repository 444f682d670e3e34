/**
 * Prints two longs and the results of the five arithmetic operators and negation, then one line
 * for each comparison that holds.
 */
public class l {
	public static void main(String[] args) {
		long lng = 100;
		long lng1 = 200;
		IO.print("f1 = ");
		IO.printLong(lng);
		IO.print("f2 = ");
		IO.printLong(lng1);
		long lng2 = lng + lng1;
		IO.print("f1 + f2 = ");
		IO.printLong(lng2);
		lng2 = lng - lng1;
		IO.print("f1 - f2 = ");
		IO.printLong(lng2);
		lng2 = lng * lng1;
		IO.print("f1 * f2 = ");
		IO.printLong(lng2);
		// Integer division truncates toward zero, so 100 / 200 gives 0, and 100 % 200 gives 100.
		lng2 = lng / lng1;
		IO.print("f1 / f2 = ");
		IO.printLong(lng2);
		lng2 = lng % lng1;
		IO.print("f1 % f2 = ");
		IO.printLong(lng2);
		lng2 = -lng;
		IO.print("-f1 = ");
		IO.printLong(lng2);

		// With 100 and 200, only NOT EQUAL, LESS THEN and LESS THEN EQUAL print.
		if (lng == lng1) {
			IO.println("EQUAL");
		}
		if (lng != lng1) {
			IO.println("NOT EQUAL");
		}
		if (lng < lng1) {
			IO.println("LESS THEN");
		}
		if (lng <= lng1) {
			IO.println("LESS THEN EQUAL");
		}
		if (lng > lng1) {
			IO.println("GRATER THEN");
		}
		if (lng >= lng1) {
			IO.println("GRATER THEN EQUAL");
		}
	}
}
