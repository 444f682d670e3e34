/*
 * Defines a java.io.PrintStream whose println passes the string to the native Syscall.println.
 */
package java.io;

public class PrintStream {
	public void println(String s) {
		Syscall.println(s);
	}
	public void flush() {
	}
}
