/*
 * Tests the asm tool by writing assembler source into a temporary directory and running asm there
 * in a child JVM through Child. Each assembled class is then run both by plain java and by the vm
 * program, and the two outputs must match exactly. Other tests check the exit status and the exact
 * stderr text that asm gives for bad input. The vm test also runs a sample class straight from
 * target/classes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * asm assembles a file into a class that java and vm run; its errors name the line; vm runs a
 * class's run().
 */
class AsmTest {
	/**
	 * main builds a Counter and calls run. run stores 2 into count through the fieldref alias cnt.
	 * It then loops i over 0, 1 and 2, calling show and then printInt on each pass, and leaves at
	 * Ldone once i >= 3. Finally it prints count, which is 2, and the length of "abc", which is 3.
	 * The text block's "\\t" puts a backslash and a t into the source, which asm has to decode to
	 * the real tab that the expected output holds. The source uses both the "Counter.run" and the
	 * "Counter show" forms of method reference.
	 */
	static final String COUNTER = """
			; main makes a Counter and calls its run, which loops, then prints its field and a length
			.class Counter
			.access public
			.modifiers super
			.extends java.lang.Object
			.implements

			.field count
			.access public
			.modifiers
			.type I

			.method main
			.maxStack 2
			.access public
			.modifiers static
			.signature ([Ljava/lang/String;)V
			.args args
			.data
			Counter c
			.code
				new Counter
				dup
				invokespecial Counter <init> ()V
				astore c
				aload c
				invokevirtual Counter.run ()V
				return
			.end

			.method show
			.maxStack 1
			.access public
			.modifiers
			.signature (Ljava/lang/String;)V
			.args text
			.data
			.code
				aload text
				invokestatic IO print (Ljava/lang/String;)V
				return
			.end

			.method run
			.maxStack 3
			.access public
			.modifiers
			.signature ()V
			.args
			.data
			int i
			java.lang.String s
			.code
				fieldref Counter count I cnt
				this
				iconst 2
				putfield cnt
				ipush 0
				istore i
			Ltop	iload i
				ipush 3
				if_icmpgteq Ldone
				aload_0
				spush "i\\tis "
				invokevirtual Counter show (Ljava/lang/String;)V
				iload i
				invokestatic IO printInt (I)V
				iload i
				iconst 1
				iadd
				istore i
				goto Ltop
			Ldone	this
				getfield cnt
				invokestatic IO.printInt (I)V
				ldc "abc"
				astore s
				aload s
				invokevirtual java.lang.String.length ()I
				invokestatic IO.printInt (I)V
				return
			.end
			""";

	@Test
	void assembledClassRunsWithJavaAndVm(@TempDir File dir) throws Exception {
		Files.writeString(dir.toPath().resolve("Counter.asm"), COUNTER);
		// asm runs with dir as its working directory, so it finds Counter.asm by its bare name and
		// writes Counter.class beside it.
		Child asm = new Child(dir, "-cp", Child.TOOLS, "asm", "Counter.asm");
		assertEquals(0, asm.status, asm.err);
		// dir comes first so the freshly assembled Counter is found, and CLASSES supplies IO and
		// the vm program.
		String classPath = dir + File.pathSeparator + Child.CLASSES;
		// Three passes print "i<TAB>is " plus 0, 1 and 2, then count (2) and "abc".length() (3).
		String expected = "i\tis 0\ni\tis 1\ni\tis 2\n2\n3\n";
		Child java = Child.program(dir, classPath, "Counter");
		assertEquals(expected, java.out, java.err);
		Child vm = Child.program(dir, classPath, "vm", "Counter");
		assertEquals(expected, vm.out, vm.err);
	}

	@Test
	void decodesOctalEscapesAndTwoSlotArguments(@TempDir File dir) throws Exception {
		// \60 is '0'; n follows the long big, so it is in slot 2
		String source = String.join("\n", ".class Wide", ".access public", ".modifiers super",
				".extends java.lang.Object", ".implements", ".method run", ".maxStack 4", ".access public", ".modifiers",
				".signature ()V", ".args", ".data", ".code", "spush \"a\\60b\\60\"",
				"invokestatic IO println (Ljava/lang/String;)V", "lpush 7", "ipush 5", "invokestatic Wide show (JI)V",
				"return", ".end", ".method show", ".maxStack 2", ".access public", ".modifiers static", ".signature (JI)V",
				".args big n", ".data", ".code", "iload n", "invokestatic IO printInt (I)V", "return", ".end", "");
		Files.writeString(dir.toPath().resolve("Wide.asm"), source);
		Child asm = new Child(dir, "-cp", Child.TOOLS, "asm", "Wide.asm");
		assertEquals(0, asm.status, asm.err);
		// Only vm runs this class. The string decodes to a0b0. If each argument were counted as
		// one slot, iload n would read inside the long instead of the 5 that was pushed after it.
		Child vm = Child.program(dir, dir + File.pathSeparator + Child.CLASSES, "vm", "Wide");
		assertEquals("a0b0\n5\n", vm.out, vm.err);
	}

	@Test
	void assemblesAClassOfFieldsAlone(@TempDir File dir) throws Exception {
		Files.writeString(dir.toPath().resolve("Fields.asm"), String.join("\n", ".class Fields", ".access public",
				".modifiers super", ".extends java.lang.Object", ".implements", ".field count", ".access public",
				".modifiers", ".type I", ""));
		Child asm = new Child(dir, "-cp", Child.TOOLS, "asm", "Fields.asm");
		assertEquals(0, asm.status, asm.err);
		// A class with a field and no methods counts as assembled only if it exits 0 and actually
		// writes Fields.class.
		assertTrue(new File(dir, "Fields.class").exists());
	}

	/** Assembles a method whose modifiers are on line 9 and whose one instruction is on line 14 */
	static Child assemble(Path dir, String modifiers, String instruction) throws Exception {
		String source = String.join("\n", ".class Bad", ".access public", ".modifiers super", ".extends java.lang.Object",
				".implements", ".method run", ".maxStack 1", ".access public", ".modifiers " + modifiers,
				".signature ()V", ".args", ".data", ".code", instruction, "return", ".end", "");
		// Every call overwrites the same Bad.asm, so the error cases are assembled one at a time
		// in one directory.
		Files.writeString(dir.resolve("Bad.asm"), source);
		return new Child(dir.toFile(), "-cp", Child.TOOLS, "asm", "Bad.asm");
	}

	@Test
	void errorsNameTheLineAndExit(@TempDir Path dir) throws Exception {
		// Each row gives the method modifiers, the single instruction, and the exact stderr
		// expected. "static shiny" fails only on the second word, so static itself is accepted.
		String[][] cases = {
				{ "", "frob", "line number: 14\nUnknown instruction: frob\n" },
				{ "", "iload j", "line number: 14\niload expects a variable argument, \"j\" not found!\n" },
				{ "static shiny", "return", "line number: 9\nBad modifier: \"shiny\"\n" },
				{ "", "ipush", "line number: 14\nipush expects 1 arguments!\n" } };
		for (String[] c : cases) {
			Child asm = assemble(dir, c[0], c[1]);
			assertEquals(1, asm.status, c[1]);
			assertEquals(c[2], asm.err);
		}
		// With no file argument, asm prints the usage text and exits 1.
		Child usage = new Child(dir.toFile(), "-cp", Child.TOOLS, "asm");
		assertEquals(1, usage.status);
		assertEquals("Usage: asm <asm file name>\n", usage.err);
	}

	@Test
	void vmRunsTheRunOfAClass() throws Exception {
		// A null dir keeps the test's own working directory. When java runs obj through main, it
		// prints these lines twice (see SamplesTest), while vm runs only run() and prints them
		// once.
		Child vm = Child.program(null, Child.CLASSES, "vm", "obj");
		assertEquals("VALUE = 101\nHello, World!\n", vm.out, vm.err);
	}
}
