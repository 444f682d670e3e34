/**
 * Declares console print routines implemented in a native library named IO. The library loads
 * once, when the class initializes, and each routine prints either a string or one value of a Java
 * primitive type.
 */
public class IO {
	static {
		System.loadLibrary("IO");
	}

	public static native void println(String message);
	public static native void print(String message);
	public static native void printInt(int value);
	public static native void printFloat(float value);
	public static native void printShort(short value);
	public static native void printLong(long value);
	public static native void printDouble(double value);
	public static native void printChar(char value);
	public static native void printBoolean(boolean value);
	public static native void printByte(byte value);
}
