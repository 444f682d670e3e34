/*
 * Defines java.lang.System with native library loading, an exit method and a shared PrintStream in
 * out.
 */
package java.lang;

import java.io.PrintStream;

public class System {
	public static native void loadLibrary(String libname);
	public static void exit(int code) {
	}
	public static PrintStream out = new PrintStream();
}
