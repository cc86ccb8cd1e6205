/*
 * Checks small utilities on their own: the variable-length integer codec, the tokenizer alone and
 * under two threads, the escaping properties store through a save and a load, and the two line
 * readers on mixed line ends.
 */
package file.net.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class UtilRulesTest
{
	@Test
	public void varIntRoundTripsAcrossItsLengths()
	{
		// Each step in length falls at a power of two whose exponent is a multiple of seven, so
		// each byte holds seven bits of the value: 16383 is 2^14-1 and fits two bytes, 16384 needs
		// a third, and the 31 bits of Integer.MAX_VALUE need five.
		int[] values = {0, 127, 128, 16383, 16384, (1 << 21) - 1, 1 << 21, (1 << 28) + 5, Integer.MAX_VALUE};
		int[] lengths = {1, 1, 2, 2, 3, 3, 4, 5, 5};
		for (int i = 0; i < values.length; i++)
		{
			byte[] b = new byte[5];
			assertEquals(lengths[i], VarIntCodec.encodeVarInt(values[i], b));
			assertEquals(lengths[i], VarIntCodec.varIntLength(values[i]));
			assertEquals(values[i], VarIntCodec.decodeVarInt(b));
		}
	}

	@Test
	public void tokenizerKeepsQuotedRunsWhole()
	{
		// The double space gives no empty token, while the quoted empty string does, so five
		// tokens come out with their quotes removed.
		Vector t = Tokenizer.tokenize("NRCP/1.0  FIND \"two words\" \"\" last");
		assertEquals(5, t.size());
		assertEquals("two words", t.elementAt(2));
		assertEquals("", t.elementAt(3));
		assertEquals("last", t.elementAt(4));
	}

	@Test
	public void tokenizerGivesEachThreadItsOwnTokens() throws Exception
	{
		String[] lines = {"NRCP/1.0 DATABASE GET_STATE docs", "T \"http://127.0.0.1:6017/a b.html\" A P F null"};
		AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[lines.length];
		for (int n = 0; n < lines.length; n++)
		{
			String line = lines[n];
			Vector tokens = Tokenizer.tokenize(line);
			// Each thread compares a fresh tokenizing of its own line with the one made before the
			// thread started, and any difference is counted in wrong.
			threads[n] = new Thread(() -> {
				for (int i = 0; i < 100000; i++)
					if (!tokens.equals(Tokenizer.tokenize(line)))
						wrong.incrementAndGet();
			});
			threads[n].start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals(0, wrong.get());
	}

	@Test
	public void savedPropertiesLoadBackUnchanged() throws Exception
	{
		EscapingProperties p = new EscapingProperties();
		p.put("PATH", "C:\\dir\\file");
		p.put("TEXT", "tab\there\nline caf\u00e9 \u20ac");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.save(out, "header");
		EscapingProperties q = new EscapingProperties();
		q.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("C:\\dir\\file", q.getProperty("PATH"));
		assertEquals("tab\there\nline caf\u00e9 \u20ac", q.get("TEXT"));

		// A hand-written line with single backslashes still loads with the backslashes kept as
		// typed.
		q.load(new ByteArrayInputStream("HAND=C:\\data\\x\n".getBytes()));
		assertEquals("C:\\data\\x", q.getProperty("HAND"));

		// a full disk (/dev/full refuses every write) is reported, not saved as a cut-off file
		if (new java.io.File("/dev/full").exists()) {
			try {
				p.saveFile("/dev/full", "header");
				fail("a failed write passed as saved");
			} catch (java.io.IOException expected) {
			}
		}
	}

	@Test
	public void lineReaderSplitsMixedLineEndsAndKeepsTheLastLine() throws Exception
	{
		// Covers CRLF, LF and a lone CR, plus a last line with no line end that holds a byte above
		// 127, which comes back as one char of the same value.
		LineDataInput in = new LineDataInput(new ByteArrayInputStream("a\r\nb\nc\rd\r\n\u00ffe".getBytes("ISO-8859-1")));
		String[] expected = {"a", "b", "c", "d", "\u00ffe"};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], in.readLine());
		assertNull(in.readLine());

		java.io.File f = java.io.File.createTempFile("lines", ".txt");
		java.nio.file.Files.write(f.toPath(), "a\r\nb\nc\rd\r\n".getBytes());
		java.io.RandomAccessFile file = new java.io.RandomAccessFile(f, "r");
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], MiscUtil.readLine(file));
		// The file ends in CRLF, so after the fourth line the pointer must sit at the end, with
		// the LF of that pair consumed together with its CR.
		assertEquals(file.length(), file.getFilePointer());
		file.close();
		f.delete();
	}
}
