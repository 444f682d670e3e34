/*
 * Starts a separate JVM from the current java.home with the given arguments, in dir, or in the
 * current directory when dir is null. The constructor sends stdout and stderr to temporary files,
 * blocks until the process exits, then reads both files into out and err and deletes them. A
 * constructed Child is therefore a finished run.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A program run in a child JVM, started as the README starts it, with what it printed and its exit
 * status.
 */
class Child {
	/**
	 * The paths are absolute so they stay valid when the child's working directory is a temporary
	 * directory.
	 */
	static final String CLASSES = new File("target/classes").getAbsolutePath();
	static final String TOOLS = CLASSES + File.pathSeparator + new File("target/lib").getAbsolutePath() + "/*";
	static final String NATIVE = new File("target/native").getAbsolutePath();

	int status;
	String out;
	String err;

	Child(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(Arrays.asList(args));
		// Files are used instead of pipes so that a child with a lot of output never blocks on a
		// full pipe while waitFor waits for it.
		File outFile = File.createTempFile("out", ".txt");
		File errFile = File.createTempFile("err", ".txt");
		status = new ProcessBuilder(command).directory(dir).redirectOutput(outFile).redirectError(errFile).start().waitFor();
		out = Files.readString(outFile.toPath());
		err = Files.readString(errFile.toPath());
		outFile.delete();
		errFile.delete();
	}

	/** Runs a program that prints through IO */
	static Child program(File dir, String classPath, String... args) throws Exception {
		// The native library path comes first so that IO's native code can be found; the caller's
		// arguments follow the class path.
		List<String> command = new ArrayList<>(List.of("-Djava.library.path=" + NATIVE, "-cp", classPath));
		command.addAll(Arrays.asList(args));
		return new Child(dir, command.toArray(new String[0]));
	}
}
