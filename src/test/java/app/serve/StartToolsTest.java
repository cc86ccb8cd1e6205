/*
 * Runs three main classes through JavaRun and checks their exit codes and output: NRServer given a
 * bad argument, the expiry check and the query encoder's printed steps.
 */
package app.serve;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import testutil.JavaRun;

public class StartToolsTest
{
	@Test
	public void badArgumentPrintsUsageAndExits1() throws Exception
	{
		File dir = Files.createTempDirectory("start").toFile();
		// An unknown argument prints the usage line and exits with 1.
		JavaRun r = JavaRun.run(dir, 30, "app.serve.NRServer", "bogus");
		assertEquals(1, r.exitCode);
		assertTrue(r.output, r.output.contains("usage: java NRServer"));
	}

	@Test
	public void expiryCheckReportsExpired() throws Exception
	{
		JavaRun r = JavaRun.run(new File("."), 30, "itm.nr.expiry.ExpiryCheckMain");
		assertEquals(0, r.exitCode);
		assertTrue(r.output, r.output.contains("You better buy"));
	}

	@Test
	public void queryEncoderPrintsEachStep() throws Exception
	{
		JavaRun r = JavaRun.run(new File("."), 30, "search.url.QueryEncoder");
		String[] lines = r.output.trim().split("\n");
		// The encoder prints four lines; the second and the fourth are checked.
		assertEquals(4, lines.length);
		assertEquals("alpha & beta & theta & kumquat", lines[1]);
		assertEquals("%22alpha + beta + theta + kumquat%22", lines[3]);
	}
}
