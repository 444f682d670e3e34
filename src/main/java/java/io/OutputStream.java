/*
 * Defines a java.io.OutputStream with one write method that takes an int.
 */
package java.io;

public class OutputStream {
	public void write(int b) {
	}
}
