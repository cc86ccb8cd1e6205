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
import testutil.JavaRun;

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

	/** Moves every port of the copy's Server.cfg to a free port and sets the key/value pairs given. */
	public static void configure(File dir, String... settings) throws IOException
	{
		File cfg = new File(dir, "etc/Server.cfg");
		List<String> lines = Files.readAllLines(cfg.toPath());
		for (int i = 0; i < lines.size(); i++)
		{
			String key = lines.get(i).split("=", 2)[0];
			String value = key.contains("PORT") ? String.valueOf(freePort()) : null;
			for (int k = 0; k < settings.length; k += 2)
				if (settings[k].equals(key))
					value = settings[k + 1];
			if (value != null)
				lines.set(i, lines.get(i).replaceFirst(" \\S+$", " " + value));
		}
		Files.write(cfg.toPath(), lines);
	}

	private static final java.util.Set<Integer> given = new java.util.HashSet<Integer>();

	/**
	 * A port free now, below the ephemeral range: a port the system picked for a listener is
	 * soon handed to an outgoing connection, and the server's bind of it then fails.
	 */
	public static synchronized int freePort() throws IOException
	{
		java.util.Random random = new java.util.Random();
		while (true)
		{
			int port = 20000 + random.nextInt(12000);
			if (!given.add(port))
				continue;
			try (ServerSocket s = new ServerSocket(port))
			{
				return port;
			}
			catch (IOException taken)
			{
				// try another
			}
		}
	}

	/** Starts SearchRun in dir; its output goes to log. */
	public static Process start(File dir, File log, String... args) throws IOException
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				JavaRun.CLASSES,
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
