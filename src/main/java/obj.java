/**
 * Creates two instances, each of which increments and prints its own counter, then compares the
 * two references and checks one against null.
 */
public class obj {
	public int value = 100;

	public void run() {
		// Each instance starts at 100, so both calls print 101.
		++value;
		IO.print("VALUE = ");
		IO.printInt(value);
        IO.println("Hello, World!");
    }
	public static void main(String[] args) {
        obj ob = new obj();
		obj ob2 = new obj();

		ob.run();
		ob2.run();

		if (ob == ob2) {
			IO.println("EQUAL");
		}
		if (ob != ob2) {
			IO.println("NOT EQUAL");
		}
		if (ob != null) {
			IO.println("NOT EQUAL TO NULL");
		}
    }
}
