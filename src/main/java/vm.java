/**
 * Loads the class named by the first argument, creates an instance through its no-argument
 * constructor and reflectively calls its public run method.
 */
public class vm implements Runnable {
	private String class_name = new String();
	public vm(String class_name) {
		this.class_name = class_name;
	}
	public void run() {
		try {
			Class c = Class.forName(class_name);
			c.getMethod("run").invoke(c.newInstance());
		}
		catch (Exception e) {
			// Wraps checked reflection failures so that run keeps the Runnable signature.
			throw new RuntimeException(e);
		}
	}
	public static void main(String args[]) {

		try {
			new vm(args[0]).run();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing argument, ends the program with status 1 after the
			// stack trace.
			System.exit(1);
		}
	}
}
