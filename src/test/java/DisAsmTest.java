/*
 * Tests the dis_asm tool, which is run in a child JVM on a class file and writes its listing to
 * out.txt in the test's temporary directory. Listings are checked against full expected text or
 * against fragments. Classes come from target/classes or are compiled on the spot with the system
 * javac, with CLASSES on the class path so their sources can call IO.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * dis_asm writes the listing of a class, reads its operands at their full width, and stops on an
 * opcode it does not know.
 */
class DisAsmTest {
	/**
	 * This is the exact listing expected for test_program.class. Locals are named tempN by slot,
	 * and each label is the instruction's byte offset, so the gap between labels is that
	 * instruction's length: ipush runs from L0 to L2 (two bytes), and invokestatic runs from L27
	 * to L30 (three bytes). The "\t" escapes give real tabs.
	 */
	static final String TEST_PROGRAM = """
			.class test_program
			.access public

			.modifiers

			.extends java.lang.Object
			.implements

			.method <init>
			.maxStack 1
			.access public
			.modifiers
			.signature ()V
			.args args


			.data
			\tLtest_program; this
			.code
			L0\taload temp0
			L1\tinvokespecial java.lang.Object.<init> ()V
			L4\treturn
			.end

			.method main
			.maxStack 3
			.access public
			.modifiers static
			.signature ([Ljava/lang/String;)V
			.args args


			.data
			\tint i
			\tint j
			\tint k
			\tint result
			.code
			L0\tipush 10
			L2\tistore temp1
			L3\tipush 11
			L5\tistore temp2
			L6\tipush 100
			L8\tistore temp3
			L9\tiload temp1
			L10\tiload temp2
			L11\tiadd
			L12\tiload temp3
			L13\tiadd
			L14\tipush 2
			L15\timul
			L16\tipush 2
			L17\tidiv
			L18\tipush 1
			L19\tisub
			L20\tipush 50
			L22\tirem
			L23\tistore temp4
			L25\tiload temp4
			L27\tinvokestatic IO.printInt (I)V
			L30\treturn
			.end

			""";

	static Child disassemble(File dir, String classFile) throws Exception {
		// The output name is relative, so out.txt lands in dir, the working directory.
		return new Child(dir, "-cp", Child.TOOLS, "dis_asm", classFile, "out.txt");
	}

	/** Compiles a class of the given source in dir */
	static void compile(File dir, String name, String source) throws Exception {
		File file = new File(dir, name + ".java");
		Files.writeString(file.toPath(), source);
		// The compiler's run returns 0 on success; any other value fails the test here.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", Child.CLASSES, "-d",
				dir.getPath(), file.getPath()));
	}

	@Test
	void listsTestProgram(@TempDir File dir) throws Exception {
		Child run = disassemble(dir, Child.CLASSES + "/test_program.class");
		assertEquals(0, run.status, run.err);
		assertEquals(TEST_PROGRAM, Files.readString(new File(dir, "out.txt").toPath()));
	}

	@Test
	void listsTwoSlotLocals(@TempDir File dir) throws Exception {
		// flt, flt1 and flt2 are doubles in slots 1, 3 and 5
		Child run = disassemble(dir, Child.CLASSES + "/d.class");
		assertEquals(0, run.status, run.err);
		String listing = Files.readString(new File(dir, "out.txt").toPath());
		// Only the listing from ".method main" onward is searched, so locals of other methods
		// cannot satisfy the check.
		String main = listing.substring(listing.indexOf(".method main"));
		assertTrue(main.contains(".data\n\tD flt\n\tD flt1\n\tD flt2\n"), main);
	}

	@Test
	void readsWidePoolIndexesAndFarBranches(@TempDir File dir) throws Exception {
		// Seventy strings fill the pool past 128 entries and the loop past 127 bytes; sixty methods
		// called after it take the pool past 256
		StringBuilder source = new StringBuilder("public class many {\n\tpublic static void main(String[] args) {\n"
				+ "\t\tfor (int i = 0; i < 2; i++) {\n");
		for (int n = 0; n < 70; n++) {
			source.append("\t\t\tIO.println(\"line " + n + "\");\n");
		}
		source.append("\t\t}\n");
		StringBuilder methods = new StringBuilder();
		for (int n = 0; n < 60; n++) {
			source.append("\t\tm" + n + "();\n");
			methods.append("\tstatic void m" + n + "() {}\n");
		}
		// Every ldc and invokestatic operand must then be read as a full two-byte pool index to
		// name the right string or method.
		compile(dir, "many", source + "\t}\n" + methods + "}\n");
		Child run = disassemble(dir, "many.class");
		assertEquals(0, run.status, run.err);
		String listing = Files.readString(new File(dir, "out.txt").toPath());
		for (int n = 0; n < 70; n++) {
			assertTrue(listing.contains("\tldc \"line " + n + "\"\n"), "line " + n);
		}
		for (int n = 0; n < 60; n++) {
			assertTrue(listing.contains("\tinvokestatic many.m" + n + " ()V\n"), "m" + n);
		}
		StringWriter javap = new StringWriter();
		// javap -c supplies the real branch offsets independently of dis_asm. Each goto and
		// if_icmpge it reports must appear in the listing as "L<from>\t<op> L<to>".
		java.util.spi.ToolProvider.findFirst("javap").get().run(new PrintWriter(javap), new PrintWriter(javap), "-c",
				new File(dir, "many.class").getPath());
		Matcher branch = Pattern.compile("(\\d+): (goto|if_icmpge) +(\\d+)").matcher(javap.toString());
		int branches = 0;
		for (; branch.find(); branches++) {
			String line = "L" + branch.group(1) + "\t" + branch.group(2) + " L" + branch.group(3) + "\n";
			assertTrue(listing.contains(line), line);
		}
		// The loop has exactly one if_icmpge and one goto, and its body of seventy calls pushes
		// both of them beyond a one-byte offset.
		assertEquals(2, branches);
	}

	@Test
	void unknownOpcodeEndsTheRun(@TempDir File dir) throws Exception {
		// 1000 needs sipush, which dis_asm does not know
		compile(dir, "odd", "public class odd { public static void main(String[] args) { int x = 1000; } }");
		Child run = disassemble(dir, "odd.class");
		// The failure is reported on stdout, not stderr, and the exit status is 1.
		assertEquals(1, run.status);
		assertTrue(run.out.contains("Bad instruciton...\n"), run.out);
		// The listing keeps what was written before the opcode
		String listing = Files.readString(new File(dir, "out.txt").toPath());
		// The listing stops right after the method header, its data section, and the label and raw
		// opcode number of the instruction that was not recognised.
		assertTrue(listing.endsWith(".method main\n.maxStack 2\n.access public\n.modifiers static\n"
				+ ".signature ([Ljava/lang/String;)V\n.args args\n\n\n.data\n\tint temp1\n\tint temp2\n.code\nL0\t17\n"), listing);
	}
}
