/*
 * Loads the native library syscall when the class initializes and declares its println entry
 * point.
 */
package java.io;

public class Syscall {
	static {
		System.loadLibrary("syscall");
	}
	public static native void println(String s);
}
