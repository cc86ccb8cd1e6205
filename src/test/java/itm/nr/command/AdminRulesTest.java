/*
 * Tests the NRCP line parser, the date text form, the schedule file and the choice of a parser by
 * file extension, calling the classes directly with no server running. Scheduler is reached only
 * through static calls, so its entries are shared by every test here; the file test empties them
 * before loading and again in a finally block.
 */
package itm.nr.command;

import static org.junit.Assert.*;

import file.net.util.EscapingProperties;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import org.junit.Test;

public class AdminRulesTest
{
	@Test
	public void requestTakesQuotedArgumentsAndFieldsOfTheVerb()
	{
		// The verb with its '|' fields is one token, the quoted phrase becomes one argument
		// without its quotes, and with no SERVER prefix the host reads as an empty string.
		Request rq = new Request("NRCP/1.0 FILE LIST_C|loc|START|fmt|0 \"my list\" http://h/a/");
		assertTrue(rq.isValid());
		assertEquals("FILE", rq.getIndexName());
		assertEquals("", rq.getServerHost());
		assertEquals(Arrays.asList("my list", "http://h/a/"), rq.getArguments());
		// The verb comes back from getSessionId and splits on '|' into its five fields.
		assertEquals(Arrays.asList("LIST_C", "loc", "START", "fmt", "0"),
				new CrawlerCommandHandler(null).splitTokens(rq.getSessionId()));

		// A version other than 1.0, a line with no verb, and a SERVER prefix whose port is not a
		// number are each refused.
		assertFalse(new Request("NRCP/2.0 ADMIN PING").isValid());
		assertFalse(new Request("NRCP/1.0 ADMIN").isValid());
		assertFalse(new Request("NRCP/1.0 SERVER h port ADMIN PING").isValid());
	}

	@Test
	public void relayedLineLosesItsServerPart()
	{
		Request rq = new Request("NRCP/1.0 SERVER 127.0.0.1 6021 DATABASE NEW \"a b\"");
		assertTrue(rq.isValid());
		assertEquals("127.0.0.1", rq.getServerHost());
		assertEquals(6021, rq.getServerPort());
		assertEquals("DATABASE", rq.getIndexName());
		// The rewritten line drops SERVER, host and port but keeps the version and the rest,
		// quotes included, so it can be sent on.
		assertEquals("NRCP/1.0 DATABASE NEW \"a b\"", rq.getRewrittenLine());
	}

	@Test
	public void datesAreOneTokenAndRoundTrip()
	{
		String text = "2024-05-31T18:30:05";
		Date date = DateUtil.parseDate(text);
		assertEquals(text, DateUtil.formatDate(date));
		// The 'T' between date and time leaves no space, so a whole date stays one argument.
		assertEquals(1, new Request("NRCP/1.0 SCHEDULE GET_TIME " + text).getArguments().size());
		// February 30, a space in place of 'T' and trailing text must each throw
		// IllegalArgumentException.
		for (String bad : new String[] {"2024-02-30T10:00:00", "2024-05-31 18:30:05", "2024-05-31T18:30:05x"}) {
			try {
				DateUtil.parseDate(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void weekdayEntryOnAWeekendMovesToMondayAndIsSaved() throws Exception
	{
		File file = File.createTempFile("Schedule", ".lst");
		// Loading an empty temp file makes it the file that addEntry writes to.
		Scheduler.loadSchedule(file.getPath());
		Calendar saturday = Calendar.getInstance();
		saturday.add(Calendar.YEAR, 1);
		saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		// Milliseconds are zeroed because the text form keeps whole seconds, so the saved date
		// compares exactly.
		saturday.set(Calendar.MILLISECOND, 0);
		Scheduler.addEntry(saturday.getTime(), "NRCP/1.0 ADMIN PING", CommandCodes.TYPE_3, "one");

		Vector entries = Scheduler.getEntries();
		assertEquals(1, entries.size());
		Calendar moved = Calendar.getInstance();
		moved.setTime(((ScheduleEntry) entries.elementAt(0)).date);
		assertEquals(Calendar.MONDAY, moved.get(Calendar.DAY_OF_WEEK));
		saturday.add(Calendar.DATE, 2);
		// Saturday plus two days is the same time on the following Monday.
		assertEquals(saturday.getTime(), moved.getTime());
		// A saved line holds the date, the type as a number, the quoted name and the command line.
		assertEquals(DateUtil.formatDate(moved.getTime()) + " 3 \"one\" NRCP/1.0 ADMIN PING",
				new String(Files.readAllBytes(file.toPath())).trim());
	}

	@Test
	public void everyLineOfTheScheduleFileIsLoadedAndARemovalIsSaved() throws Exception
	{
		File file = File.createTempFile("Schedule", ".lst");
		Calendar later = Calendar.getInstance();
		later.add(Calendar.YEAR, 1);
		later.set(Calendar.MILLISECOND, 0);
		String one = DateUtil.formatDate(later.getTime()) + " 2 \"one\" NRCP/1.0 ADMIN PING\n";
		later.add(Calendar.DATE, 1);
		String two = DateUtil.formatDate(later.getTime()) + " 4 \"two\" NRCP/1.0 DATABASE GET\n";
		Files.write(file.toPath(), (one + two).getBytes());
		Scheduler.getEntries().removeAllElements();
		try {
			Scheduler.loadSchedule(file.getPath());
			assertEquals(2, Scheduler.getEntries().size());
			// After loading, the file reads the same, both lines in their order.
			assertEquals(one + two, new String(Files.readAllBytes(file.toPath())));
			Scheduler.removeEntriesFor("one");
			// Removing by the name "one" rewrites the file with only the second line.
			assertEquals(two, new String(Files.readAllBytes(file.toPath())));
		} finally {
			Scheduler.getEntries().removeAllElements();
		}
	}

	@Test
	public void parserOfAFileComesFromItsExtension()
	{
		EscapingProperties extensions = new EscapingProperties();
		extensions.put(".html", "HTML");
		extensions.put(".TXT", "Text");
		extensions.put(".xyz", "No such parser");
		// Extensions match whatever their case; an HTML parser comes back as "1" and Text as "2",
		// while an extension naming an unknown parser, or one not listed, gives null.
		assertEquals("1", UrlCommand.findParser("Page.HTML", extensions));
		assertEquals("2", UrlCommand.findParser("notes.txt", extensions));
		assertNull(UrlCommand.findParser("data.xyz", extensions));
		assertNull(UrlCommand.findParser("image.gif", extensions));
	}
}
