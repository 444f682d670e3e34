/*
 * Copies the single Syscall class into a temporary patch directory under its package path. A child
 * JVM then runs with java.base patched by that class and with the boot library path extended. The
 * child runs this class's own main, which calls println reflectively, and the test checks the line
 * it prints.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * java.io.Syscall of the target VM's class library, loaded into OpenJDK by patching java.base with
 * it alone, prints through the syscall library.
 */
class SyscallTest {
	/** Run in the child: calls java.io.Syscall.println with args[0] */
	public static void main(String[] args) throws Exception {
		// The class is looked up by name at run time, and invoke gets a null receiver because
		// println is called as a static method.
		Class.forName("java.io.Syscall").getMethod("println", String.class).invoke(null, args[0]);
	}

	@Test
	void printlnWritesTheLine(@TempDir Path patch) throws Exception {
		Path syscall = patch.resolve("java/io/Syscall.class");
		Files.createDirectories(syscall.getParent());
		// The copy must sit under java/io, matching its package, so that --patch-module places it
		// in java.base.
		Files.copy(Path.of("target/runtime/java/io/Syscall.class"), syscall);
		// The JDK's own lib directory stays first so java.base's usual natives still load; NATIVE
		// adds the syscall library.
		String libraries = System.getProperty("java.home") + "/lib" + File.pathSeparator + Child.NATIVE;
		Child run = new Child(null, "--patch-module", "java.base=" + patch, "-Dsun.boot.library.path=" + libraries,
				"-cp", new File("target/test-classes").getAbsolutePath(), "SyscallTest", "through the syscall library");
		assertEquals(0, run.status, run.err);
		// The child's stdout must be exactly the argument followed by a newline.
		assertEquals("through the syscall library\n", run.out);
	}
}
