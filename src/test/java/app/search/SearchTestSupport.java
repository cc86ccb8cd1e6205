package app.search;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A fresh copy of server/ and the program run in it, in a JVM of its own.
 */
public class SearchTestSupport
{
	/** Copies server/ into a new temporary directory. */
	public static File serverCopy() throws IOException
	{
		Path from = new File("server").toPath();
		Path to = Files.createTempDirectory("server");
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return to.toFile();
	}

	/** Deletes a copy made by serverCopy. */
	public static void delete(File dir) throws IOException
	{
		try (Stream<Path> paths = Files.walk(dir.toPath()))
		{
			paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	public static int freePort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** Starts SearchRun in dir; its output goes to log. */
	public static Process start(File dir, File log, String... args) throws IOException
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File("target/classes").getAbsolutePath() + File.pathSeparator
						+ new File("target/test-classes").getAbsolutePath(),
				"app.search.SearchRun"));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Runs SearchRun in dir to its end and gives its output. */
	public static String run(File dir, String... args) throws Exception
	{
		File log = File.createTempFile("search", ".log");
		Process p = start(dir, log, args);
		if (!p.waitFor(120, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		String out = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		return out;
	}
}
