/*
 * Checks what DocumentParser makes of HTML, XML, text, mailbox, QuickStream, PostScript, Word,
 * PowerPoint and Excel documents, and of pages fetched over HTTP. Each case writes a document into
 * a fresh copy of server/ and runs ExtractMain in a separate JVM with that copy as its working
 * directory. It then matches the lines ExtractMain prints: TYPE, TITLE, CONTENT, the USERFIELDn
 * lines and one EXTENT line per extent. OfficeFiles builds the binary documents, and the HTTP
 * cases serve fixed answers from a thread on a local socket.
 */
package app.htmlreader;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Documents of each format through DocumentParser, as the indexer reads them. */
public class DocumentParserTest
{
	/**
	 * A fresh copy of server/ is made before each test and deleted after it.
	 */
	private File server;

	@Before
	public void copyServer() throws IOException
	{
		server = SearchTestSupport.serverCopy();
	}

	@After
	public void removeCopy() throws IOException
	{
		SearchTestSupport.delete(server);
	}

	/**
	 * Writes text as ISO-8859-1, one byte per char, and returns the file: URI that begins a
	 * file-list line.
	 */
	private String file(String name, String text) throws IOException
	{
		File f = new File(server, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f.toURI().toString();
	}

	/** ExtractMain's output for the given tables and file-list lines, run in the copy of server/. */
	private String extract(String... args) throws Exception
	{
		// Starts the same java binary with the test class path, so the child sees the classes
		// under test; the extra arguments are passed on unchanged.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExtractMain.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File log = new File(server, "extract.log");
		// Output and errors go together into one log file, read only after the process ends, so a
		// stack trace from the child shows in the assertion message.
		Process p = new ProcessBuilder(cmd).directory(server).redirectErrorStream(true).redirectOutput(log).start();
		// Waits at most 60 seconds, so a parser that hangs fails the test here instead of stalling
		// the suite.
		assertTrue("ExtractMain did not end", p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The whole log is the failure message, so a nonzero exit shows the child's exception.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	/**
	 * A title, two meta fields, a heading and two paragraphs; the HTTP test serves this same page.
	 */
	private static final String PAGE = "<html><head><title>Hello World</title>\n"
			+ "<meta name=\"description\" content=\"A small test page\">\n"
			+ "<meta name=\"keywords\" content=\"alpha beta\">\n"
			+ "</head><body>\n<h1>Main Heading</h1>\n"
			+ "<p>First paragraph with <b>bold</b> text and more.\n"
			+ "<p>Second paragraph number 42.\n</body></html>\n";

	@Test
	public void htmlPageGivesTitleAbstractAndAnExtentPerParagraph() throws Exception
	{
		// The two numbers after the URI go into the file-list entry; the last extension test shows
		// that the first number can choose the reader.
		String out = extract(file("a.html", PAGE) + " 0 1");
		// CONTENT keeps case and full stops, while the extents are lower-cased and lose
		// punctuation.
		assertTrue(out, out.startsWith("TYPE 1\nTITLE Hello World\n"
				+ "CONTENT Main Heading First paragraph with bold text and more. Second paragraph number 42."));
		// The meta words come first in the first extent, each marked with its meta name in
		// capitals, followed by the heading; after that there is one extent per paragraph.
		assertTrue(out, out.contains("\nEXTENT DESCRIPTION:a DESCRIPTION:small DESCRIPTION:test DESCRIPTION:page"
				+ " KEYWORDS:alpha KEYWORDS:beta main heading\n"
				+ "EXTENT first paragraph with bold text and more\n"
				+ "EXTENT second paragraph number 42\n"));
	}

	@Test
	public void userFieldTableTakesMetaValuesByLevel() throws Exception
	{
		// Table arguments go into HTMLEntries.usr before the file is read. Desc and Keys fill
		// USERFIELD0 and USERFIELD1 with the raw meta values, but only the level-2 field Keys
		// shows in the extent, as KEYS: words.
		String out = extract("HTML:Desc=description 1", "HTML:Keys=keywords 2",
				file("a.html", PAGE) + " 0 3");
		assertTrue(out, out.contains("USERFIELD0 A small test page\nUSERFIELD1 alpha beta\n"));
		assertTrue(out, out.contains("\nEXTENT KEYS:alpha KEYS:beta main heading first"));
	}

	@Test
	public void entitiesAreDecodedInWords() throws Exception
	{
		// Named and numeric entities decode and &#65;&#66;C ends up as abc; an unknown entity
		// keeps its text but loses the semicolon, and &amp; keeps x&y as one word.
		String out = extract(file("e.html", "<p>caf&eacute; &#65;&#66;C na&iuml;ve &bogus; x&amp;y</p>\n") + " 0 3");
		assertTrue(out, out.contains("\nEXTENT café abc naïve &bogus x&y\n"));
	}

	@Test
	public void xmlDocumentGivesTitleAndWords() throws Exception
	{
		String out = extract(file("a.xml", "<?xml version=\"1.0\"?>\n<catalog>\n<title>Book List</title>\n"
				+ "<book><author>Jane Doe</author><name>Caf&#233; stories</name></book>\n</catalog>\n") + " 0 1");
		// TYPE 10 for XML. The title element gives TITLE, the declaration's words enter the
		// extent, and &#233; is folded to a plain e, unlike café in HTML.
		assertTrue(out, out.startsWith("TYPE 10\nTITLE Book List\n"));
		assertTrue(out, out.contains("\nEXTENT xml version 1.0 book list jane doe cafe stories\n"));
	}

	@Test
	public void xmlHeadingWithInnerTagEndsTheFallbackTitle() throws Exception
	{
		// With no title element the h1 text becomes the title, and the inner b tag does not cut it
		// short at "Main".
		String out = extract(file("h.xml", "<doc><h1>Main <b>Heading</b></h1>\n<p>Body text here.</p></doc>\n") + " 0 1");
		assertTrue(out, out.startsWith("TYPE 10\nTITLE Main Heading\nCONTENT "));
	}

	@Test
	public void xmlWordsGoOnPastEntitiesAndALongWord() throws Exception
	{
		String longWord = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
		// &quot; and the empty &#; split words, &#160; vanishes inside a word, &eacute; and &#233;
		// fold to e, and the 70-letter word is cut to its first 60 letters while the words after
		// it still come.
		String out = extract(file("w.xml", "<doc>x&quot;y&eacute;z n&#160;o&#233;p w&#;v " + longWord + " end</doc>\n")
				+ " 0 1");
		assertTrue(out, out.contains("\nEXTENT x yez noep w v " + longWord.substring(0, 60) + " end\n"));
	}

	@Test
	public void fontTagsInsideAWordAfterTheAbstractDoNotSplitIt() throws Exception
	{
		StringBuilder page = new StringBuilder("<p>");
		// Forty filler words push the second paragraph past the abstract, so the font tags are met
		// only in the later word scan.
		for (int i = 1; i <= 40; i++)
			page.append("filler").append(i).append(' ');
		page.append("</p>\n<p>wo<font color=\"red\">r</font>d end</p>\n");
		String out = extract(file("f.html", page.toString()) + " 0 1");
		assertTrue(out, out.contains("\nEXTENT word end\n"));
	}

	@Test
	public void textSplitsIntoParagraphsAndAUserFieldTableTakesItsHeaderLines() throws Exception
	{
		// Without a table, a blank line ends an extent and a single newline does not; the extents
		// and CONTENT drop the punctuation.
		String text = "Subject line here\nAuthor: Jane Doe\n\nFirst paragraph, still\nfirst.\n\nSecond from 2024.\n";
		String out = extract(file("my notes.txt", text) + " 0 1");
		assertTrue(out, out.contains("CONTENT Subject line here Author Jane Doe First paragraph still first Second from 2024"));
		assertTrue(out, out.contains("\nEXTENT Subject line here Author Jane Doe\n"
				+ "EXTENT First paragraph still first\nEXTENT Second from 2024\n"));

		// With Text:Author=Author: at level 2, the Author line leaves CONTENT and goes to
		// USERFIELD0 with its leading space, and its words show as AUTHOR:. CONTENT then keeps its
		// punctuation.
		out = extract("Text:Author=Author: 2", file("a.txt", text) + " 0 1");
		assertTrue(out, out.contains("CONTENT Subject line here First paragraph, still first. Second from 2024."));
		assertTrue(out, out.contains("USERFIELD0  Jane Doe\n"));
		assertTrue(out, out.contains("\nEXTENT Subject line here AUTHOR:Jane AUTHOR:Doe First paragraph"));
	}

	@Test
	public void mailboxGivesAnExtentPerMessageWithItsHeaderFields() throws Exception
	{
		// Each From line starts a new message and a new extent. USERFIELD0 takes the Subject of
		// the first message, and each message's subject words carry SUBJ:.
		String out = extract("Mail:Subj=Subject: 2", file("a.mbox", "From a@b.c Mon Jan 1 2024\n"
				+ "Subject: First message\n\nHello John, first body.\n\n"
				+ "From d@e.f Tue Jan 2 2024\nSubject: Second one\n\nReply text, second body.\n") + " 7 4");
		assertTrue(out, out.contains("USERFIELD0  First message\n"));
		assertTrue(out, out.contains("\nEXTENT From a b c Mon Jan 1 2024 SUBJ:First SUBJ:message"));
		assertTrue(out, out.contains("Hello John first body\nEXTENT From d e f Tue Jan 2 2024 SUBJ:Second SUBJ:one"));
		assertTrue(out, out.endsWith("Reply text second body\n"));
	}

	@Test
	public void mailboxWithCrLfLineEndsKeepsEachHeaderLineApart() throws Exception
	{
		// With CRLF line ends, the folded continuation line joins the Subject value, and the value
		// still stops at the blank line.
		String out = extract("Mail:Subj=Subject: 2", file("crlf.mbox", "From a@b.c Mon Jan 1 2024\r\n"
				+ "Subject: First message\r\n\tfolded on\r\n\r\nHello John, first body.\r\n") + " 7 4");
		assertTrue(out, out.contains("USERFIELD0  First message folded on\n"));
	}

	@Test
	public void aBadLineInTheUserFieldTableSkipsOnlyThatLine() throws Exception
	{
		// A table line with no level is dropped, and the following table line still takes effect.
		String out = extract("Text:no level here", "Text:Author=Author: 2",
				file("a.txt", "Author: Jane Doe\n\nBody text.\n") + " 0 1");
		assertTrue(out, out.contains("USERFIELD0  Jane Doe\n"));
	}

	@Test
	public void quickStreamDocumentGivesAllItsWords() throws Exception
	{
		// The 8 in the list line matches the TYPE printed, even though the file's extension is
		// .qs.
		String out = extract(file("a.qs", "Quick stream words 42\n") + " 8 1");
		assertTrue(out, out.startsWith("TYPE 8\n"));
		assertTrue(out, out.endsWith("\nEXTENT quick stream words 42\n"));
	}

	@Test
	public void postScriptStringLeftOpenAtTheEndIsRead() throws Exception
	{
		// A string with no closing parenthesis at the end of the file still yields its words.
		String out = extract(file("open.ps", "(Shown words) show\n(never closed") + " 0 1");
		assertTrue(out, out.endsWith("\nEXTENT shown words never closed\n"));
	}

	@Test
	public void postScriptGivesTheWordsOfItsShownStrings() throws Exception
	{
		String out = extract(file("a.ps", "%!PS-Adobe-3.0\n/Helvetica findfont 12 scalefont setfont\n"
				+ "72 720 moveto\n(Hello PostScript world.) show\n(Second line 42) show\nshowpage\n") + " 0 1");
		// Only text in parentheses counts: the operators and the font name give no words, and
		// TITLE and CONTENT stay empty.
		assertTrue(out, out.startsWith("TYPE 3\nTITLE \nCONTENT \n"));
		assertTrue(out, out.endsWith("\nEXTENT hello postscript world second line 42\n"));
	}

	@Test
	public void wordDocumentGivesItsTextAndAbstract() throws Exception
	{
		// \r is Word's paragraph mark here. CONTENT keeps each \r and puts a space where each full
		// stop was, while the extent drops both.
		OfficeFiles.word(new File(server, "a.doc"), "Hello Word document.\rSecond paragraph 123.\r");
		String out = extract(new File(server, "a.doc").toURI() + " 0 1");
		assertTrue(out, out.startsWith("TYPE 9\nTITLE \nCONTENT Hello Word document \rSecond paragraph 123 \r\n"));
		assertTrue(out, out.endsWith("\nEXTENT Hello Word document Second paragraph 123\n"));
	}

	@Test
	public void powerPointGivesBothKindsOfTextAtomAndTheFileNameAsTitle() throws Exception
	{
		OfficeFiles.powerPoint(new File(server, "a.ppt"), "Slide title text", "Body bytes text 99");
		String out = extract(new File(server, "a.ppt").toURI() + " 0 1");
		// The text of both atoms goes into CONTENT and into one extent, and TITLE is the file
		// name.
		assertTrue(out, out.startsWith("TYPE 13\nTITLE a.ppt\nCONTENT Slide title text Body bytes text 99"));
		assertTrue(out, out.endsWith("\nEXTENT Slide title text Body bytes text 99\n"));
	}

	@Test
	public void smallExcelWorkbookIsReadFromTheMiniStream() throws Exception
	{
		// Three short cells keep the Workbook stream under 4096 bytes, so OleFile places it in the
		// mini stream.
		OfficeFiles.excel(new File(server, "a.xls"), "Alpha cell", "Beta 2024", "Gamma");
		String out = extract(new File(server, "a.xls").toURI() + " 0 1");
		assertTrue(out, out.startsWith("TYPE 11\nTITLE a.xls\n"));
		assertTrue(out, out.endsWith("\nEXTENT Alpha cell Beta 2024 Gamma\n"));
	}

	@Test
	public void theExtensionChoosesTheReaderUnlessTheListGivesOne() throws Exception
	{
		OfficeFiles.excel(new File(server, "b.xlw"), "Sheet");
		// All five lines end in 3. The .shtml file reads as HTML, .xlw as a workbook with TYPE 12,
		// .gs as PostScript and the unknown .dat as plain text, while e.txt, with first number 1,
		// reads as HTML and loses its tags.
		String out = extract(file("a.shtml", "<p>page</p>\n") + " 0 3", new File(server, "b.xlw").toURI() + " 0 3",
				file("c.gs", "(shown) show\n") + " 0 3", file("d.dat", "plain words\n") + " 0 3",
				file("e.txt", "<b>tagged</b>\n") + " 1 3");
		assertEquals(Arrays.asList("TYPE 1", "TYPE 12", "TYPE 3", "TYPE 2", "TYPE 1"), lines(out, "TYPE "));
		assertEquals(Arrays.asList("EXTENT page", "EXTENT Sheet", "EXTENT shown", "EXTENT plain words", "EXTENT tagged"),
				lines(out, "EXTENT"));
	}

	/**
	 * Returns the lines of out that begin with start, in their order.
	 */
	private static List<String> lines(String out, String start)
	{
		List<String> found = new ArrayList<String>();
		for (String line : out.split("\n"))
			if (line.startsWith(start))
				found.add(line);
		return found;
	}

	@Test
	public void documentsFetchedOverHttpWithAndWithoutALength() throws Exception
	{
		// Listens on a free loopback port with a backlog of 5.
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread server = new Thread(() -> {
			try
			{
				// Accepts three connections one after another and answers each by its request
				// line.
				for (int i = 0; i < 3; i++)
				{
					Socket s = socket.accept();
					InputStream in = s.getInputStream();
					StringBuilder request = new StringBuilder();
					// Reads byte by byte up to the blank line that ends the request headers.
					while (!request.toString().endsWith("\r\n\r\n"))
						request.append((char)in.read());
					byte[] body = PAGE.getBytes(StandardCharsets.ISO_8859_1);
					OutputStream out = s.getOutputStream();
					// The root answer gives a Content-Length; plain.txt gives none, so its body
					// runs until the socket closes; any other path gets 404.
					if (request.toString().startsWith("GET / HTTP/1.0\r\n"))
						out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n" + PAGE)
								.getBytes(StandardCharsets.ISO_8859_1));
					else if (request.toString().startsWith("GET /plain.txt "))
						out.write("HTTP/1.0 200 OK\r\n\r\nNo length given 5\r\n".getBytes(StandardCharsets.ISO_8859_1));
					else
						out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					s.close();
				}
			}
			catch (IOException e)
			{
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + socket.getLocalPort();
		// The root has no extension yet reads as HTML (TYPE 1); plain.txt reads as text (TYPE 2)
		// with all four user fields empty.
		String out = extract(base + "/ 0 3", base + "/plain.txt 0 3");
		assertTrue(out, out.startsWith("TYPE 1\nTITLE Hello World\n"));
		assertTrue(out, out.contains("main heading first paragraph with bold text and more second paragraph number 42\n"));
		assertTrue(out, out.endsWith("TYPE 2\nTITLE \nCONTENT No length given 5 \n" + "USERFIELD0 \nUSERFIELD1 \n"
				+ "USERFIELD2 \nUSERFIELD3 \nEXTENT No length given 5\n"));
		try
		{
			// Opening a missing page throws, and the message carries the status and the path.
			new HttpStream().open(new java.net.URL(base + "/gone.html"));
			fail("a missing page opened");
		}
		catch (IOException e)
		{
			assertEquals("HTTP Server returned: 404  Not Found for /gone.html", e.getMessage());
		}
		// Waits up to ten seconds for the serving thread before closing the socket.
		server.join(10000);
		socket.close();
	}

	@Test
	public void aSiteRootWithoutASlashIsFetched() throws Exception
	{
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread server = new Thread(() -> {
			// Answers 400 unless the request line is GET /, so the test passes only if a URL with
			// no path is sent as /.
			try (Socket s = socket.accept())
			{
				InputStream in = s.getInputStream();
				StringBuilder request = new StringBuilder();
				while (!request.toString().endsWith("\r\n\r\n"))
					request.append((char)in.read());
				s.getOutputStream().write((request.toString().startsWith("GET / HTTP/1.0\r\n")
						? "HTTP/1.0 200 OK\r\n\r\nroot" : "HTTP/1.0 400 Bad Request\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
			}
			catch (IOException e)
			{
			}
		});
		server.start();
		HttpStream stream = new HttpStream();
		stream.open(new java.net.URL("http://127.0.0.1:" + socket.getLocalPort()));
		// The body is "root", and readChar after readByte yields its first character.
		assertEquals(4, stream.readByte());
		assertEquals('r', stream.readChar());
		server.join(10000);
		socket.close();
	}
}
