package testutil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the program in its own JVM, as a user runs it.
 */
public class JavaRun
{
	public static final String CLASSES = new File("target/classes").getAbsolutePath()
			+ File.pathSeparator + new File("target/test-classes").getAbsolutePath();

	public final int exitCode;
	public final String output;

	private JavaRun(int exitCode, String output)
	{
		this.exitCode = exitCode;
		this.output = output;
	}

	/** Starts mainClass in dir with args; output and errors go to the file log. */
	public static Process start(File dir, File log, String mainClass, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", CLASSES, mainClass));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(log).start();
	}

	/** Runs mainClass to its end, at most timeoutSeconds. */
	public static JavaRun run(File dir, long timeoutSeconds, String mainClass, String... args) throws Exception
	{
		File log = File.createTempFile("run", ".log");
		Process p = start(dir, log, mainClass, args);
		boolean ended = p.waitFor(timeoutSeconds, TimeUnit.SECONDS);
		if (!ended)
			p.destroyForcibly().waitFor();
		String output = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		if (!ended)
			throw new AssertionError(mainClass + " did not end: " + output);
		return new JavaRun(p.exitValue(), output);
	}
}
