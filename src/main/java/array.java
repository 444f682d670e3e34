/**
 * Fills ten-element arrays of each of the eight primitive types from the loop index, then prints
 * each element with a label and the matching typed IO print call. Each fill loop ends before its
 * print loop starts, so every printed element is the value just stored.
 */
public class array {
	public static void main(String[] args) {
		int[] int_array = new int[10];

		for (int i = 0; i < int_array.length; ++i) {
			int_array[i] = i;
		}
		for (int i = 0; i < int_array.length; ++i) {
			IO.print("int_array == ");
			IO.printInt(int_array[i]);
		}

		float[] float_array = new float[10];

		for (int i = 0; i < float_array.length; ++i) {
			// Multiplying by 1.5f gives float results, so index 3 stores 4.5f and index 9 stores
			// 13.5f.
			float_array[i] = i * 1.5f;
		}
		for (int i = 0; i < float_array.length; ++i) {
			IO.print("float_array == ");
			IO.printFloat(float_array[i]);
		}

		double[] double_array = new double[10];

		for (int i = 0; i < double_array.length; ++i) {
			double_array[i] = i * 1.5;
		}
		for (int i = 0; i < double_array.length; ++i) {
			IO.print("double_array == ");
			IO.printDouble(double_array[i]);
		}

		short[] short_array = new short[10];

		for (int i = 0; i < short_array.length; ++i) {
			// Narrowing to short loses nothing here, because the values run only from 0 to 9.
			short_array[i] = (short)i;
		}
		for (int i = 0; i < short_array.length; ++i) {
			IO.print("short_array == ");
			IO.printShort(short_array[i]);
		}

		char[] char_array = new char[10];

		for (int i = 0; i < char_array.length; ++i) {
			// 'A' + i is an int, so the cast back to char is required; index 2 gives 'C' and index
			// 9 gives 'J'.
			char_array[i] = (char)('A' + i);
		}
		for (int i = 0; i < char_array.length; ++i) {
			IO.print("char_array == ");
			IO.printChar(char_array[i]);
		}

		boolean[] boolean_array = new boolean[10];

		for (int i = 0; i < boolean_array.length; ++i) {
			// New boolean arrays already hold false, so this loop leaves every value unchanged.
			boolean_array[i] = false;
		}
		for (int i = 0; i < boolean_array.length; ++i) {
			IO.print("boolean_array == ");
			IO.printBoolean(boolean_array[i]);
		}

		long[] long_array = new long[10];

		for (int i = 0; i < long_array.length; ++i) {
			long_array[i] = i;
		}
		for (int i = 0; i < long_array.length; ++i) {
			IO.print("long_array == ");
			IO.printLong(long_array[i]);
		}

		byte[] byte_array = new byte[10];

		for (int i = 0; i < byte_array.length; ++i) {
			byte_array[i] = (byte)i;
		}
		for (int i = 0; i < byte_array.length; ++i) {
			IO.print("byte_array == ");
			IO.printByte(byte_array[i]);
		}
	}
}
