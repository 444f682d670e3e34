/*
 * A parameterized test that pairs each sample class in target/classes, from samples(), with the
 * exact stdout it must print. Each sample runs as its own JVM through Child.program and must exit
 * 0. The expected text is built with helpers: lines joins fixed lines, labelled pairs label
 * prefixes with values, and array produces the array sample's 80 lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each sample program, started as its own program, prints what its source computes.
 */
class SamplesTest {
	static final String[] ARITHMETIC = { "f1 = ", "f2 = ", "f1 + f2 = ", "f1 - f2 = ", "f1 * f2 = ", "f1 / f2 = ",
			"f1 % f2 = ", "-f1 = " };
	static final String[] BITS = { " = ", " << 1 = ", " >> 1 = ", " ^ 1 = ", " | 1 = ", " & 2 = " };

	static String lines(String... lines) {
		// Joins the lines and always ends with one newline; "" is used for the test sample, which
		// prints nothing.
		return String.join("\n", lines) + "\n";
	}

	/**
	 * values must have at least labels.length entries. Each value is appended through its
	 * toString, so the computed double 100.5 / 200.25 prints as Java's Double.toString would print
	 * it.
	 */
	static String labelled(String[] labels, java.lang.Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < labels.length; i++) {
			sb.append(labels[i]).append(values[i]).append('\n');
		}
		return sb.toString();
	}

	/**
	 * For each of the eight types, prints ten elements: i * 1.5 for float and double (i = 3 gives
	 * 4.5), 'A' + i for char, false for boolean, and i for the rest.
	 */
	static String array() {
		StringBuilder sb = new StringBuilder();
		String[] names = { "int", "float", "double", "short", "char", "boolean", "long", "byte" };
		for (String name : names) {
			for (int i = 0; i < 10; i++) {
				java.lang.Object value = switch (name) {
					case "float" -> i * 1.5f;
					case "double" -> i * 1.5;
					case "char" -> (char) ('A' + i);
					case "boolean" -> false;
					default -> i;
				};
				sb.append(name + "_array == " + value + "\n");
			}
		}
		return sb.toString();
	}

	static Stream<Arguments> samples() {
		// This tail follows the arithmetic lines of both d and l.
		String less = lines("NOT EQUAL", "LESS THEN", "LESS THEN EQUAL");
		return Stream.of(
				Arguments.of("array", array()),
				Arguments.of("bits", labelled(Stream.of(BITS).map(s -> "word" + s).toArray(String[]::new), 1, 2, 0, 0, 1, 0)
						+ labelled(Stream.of(BITS).map(s -> "dword" + s).toArray(String[]::new), 1, 2, 0, 0, 1, 0)),
				Arguments.of("cast", lines("i = 101", "f = 100.0")),
				Arguments.of("d", labelled(ARITHMETIC, "100.5", "200.25", "300.75", "-99.75", "20125.125", 100.5 / 200.25,
						"100.5", "-100.5") + less),
				Arguments.of("f", labelled(ARITHMETIC, "100.25", "200.5", "300.75", "-100.25", "20100.125", "0.5", "100.25",
						"-100.25")),
				Arguments.of("hello", lines("Hello, World!")),
				Arguments.of("l", labelled(ARITHMETIC, 100, 200, 300, -100, 20000, 0, 100, -100) + less),
				Arguments.of("loop", "HELLO, WORLD!\n".repeat(10)),
				Arguments.of("loop2", "HELLO, WORLD!\n".repeat(10)),
				Arguments.of("loop3", "Hello, World!\n".repeat(10)),
				Arguments.of("obj", lines("VALUE = 101", "Hello, World!", "VALUE = 101", "Hello, World!", "NOT EQUAL",
						"NOT EQUAL TO NULL")),
				Arguments.of("s", labelled(ARITHMETIC, 10, 20, 30, -10, 200, 0, 10, -10)),
				Arguments.of("test", ""),
				Arguments.of("test_program", lines("20")));
	}

	@ParameterizedTest
	@MethodSource("samples")
	void printsWhatItsSourceComputes(String name, String expected) throws Exception {
		Child run = Child.program(null, Child.CLASSES, name);
		assertEquals(0, run.status, run.err);
		assertEquals(expected, run.out);
	}
}
