/**
 * Prints a greeting through System.out instead of the native IO class.
 */
public class hello {
	public static void main(String[] args) {
        System.out.println("Hello, World!");
    }
}
