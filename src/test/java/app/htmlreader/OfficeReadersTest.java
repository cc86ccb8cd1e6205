package app.htmlreader;

import static org.junit.Assert.*;

import file.net.util.FileExtent;
import file.net.util.PageText;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class OfficeReadersTest
{
	private final File dir = newDir();

	private static File newDir()
	{
		try
		{
			return Files.createTempDirectory("readers").toFile();
		}
		catch (IOException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs a document through a reader as the indexer does: title, abstract, then the words of each
	 * extent, without their punctuation.
	 */
	static String[] extract(PageReader reader, URL url, int recordDefinition) throws IOException
	{
		ExtractionResult result = new ExtractionResult();
		reader.open(url);
		reader.readPage(recordDefinition, result);
		reader.seek(0, 10000);
		PageText page = reader.parseDocument();
		StringBuilder words = new StringBuilder();
		while (!result.isExhausted())
		{
			FileExtent extent = result.nextRecord();
			reader.seek(extent.offset, extent.size);
			for (StringBuffer word; (word = reader.nextText()).length() > 0; )
				words.append(word).append(' ');
		}
		reader.closeStream();
		return new String[] { page.getTitle().toString(), page.getContent().toString(),
				words.toString().replaceAll("[^\\p{L}\\p{N}]+", " ").trim() };
	}

	private URL file(String name) throws IOException
	{
		return new File(dir, name).toURI().toURL();
	}

	@Test
	public void wordDocumentGivesItsTextAndAbstract() throws Exception
	{
		OfficeFiles.word(new File(dir, "a.doc"), "Hello Word document.\rSecond paragraph 123.\r");
		String[] out = extract(new WordTextExtractor(null), file("a.doc"), 1);
		assertEquals("", out[0]);
		assertTrue(out[1], out[1].startsWith("Hello Word document \rSecond paragraph 123"));
		assertEquals("Hello Word document Second paragraph 123", out[2]);
	}

	@Test
	public void powerPointGivesBothKindsOfTextAtomAndTheFileNameAsTitle() throws Exception
	{
		OfficeFiles.powerPoint(new File(dir, "a.ppt"), "Slide title text", "Body bytes text 99");
		String[] out = extract(new PptTextExtractor(null), file("a.ppt"), 1);
		assertEquals("a.ppt", out[0]);
		assertEquals("Slide title text Body bytes text 99", out[2]);
	}

	@Test
	public void smallExcelWorkbookIsReadFromTheMiniStream() throws Exception
	{
		OfficeFiles.excel(new File(dir, "a.xls"), "Alpha cell", "Beta 2024", "Gamma");
		String[] out = extract(new XlsReader(null), file("a.xls"), 1);
		assertEquals("a.xls", out[0]);
		assertEquals("Alpha cell Beta 2024 Gamma", out[2]);
	}

	@Test
	public void postScriptGivesTheWordsOfItsShownStrings() throws Exception
	{
		Files.write(new File(dir, "a.ps").toPath(), ("%!PS-Adobe-3.0\n/Helvetica findfont 12 scalefont setfont\n"
				+ "72 720 moveto\n(Hello PostScript world.) show\n(Second line 42) show\nshowpage\n").getBytes());
		String[] out = extract(new PsTokenizer(null), file("a.ps"), 1);
		assertEquals("", out[0]);
		assertEquals("hello postscript world second line 42", out[2]);
	}

	@Test
	public void documentFetchedOverHttp() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		Thread serve = new Thread(() -> {
			try
			{
				for (int i = 0; i < 2; i++)
				{
					Socket s = server.accept();
					InputStream in = s.getInputStream();
					StringBuilder request = new StringBuilder();
					while (!request.toString().endsWith("\r\n\r\n"))
						request.append((char)in.read());
					byte[] body = "Served text words\r\nover http 7\r\n".getBytes(StandardCharsets.ISO_8859_1);
					String head = request.toString().startsWith("GET /doc.txt ")
							? "HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n"
							: "HTTP/1.0 404 Not Found\r\n\r\n";
					OutputStream out = s.getOutputStream();
					out.write(head.getBytes(StandardCharsets.ISO_8859_1));
					if (head.contains(" 200 "))
						out.write(body);
					s.close();
				}
			}
			catch (IOException e)
			{
			}
		});
		serve.start();
		String base = "http://127.0.0.1:" + server.getLocalPort();
		String[] out = extract(new TextReader(null), new URL(base + "/doc.txt"), 1);
		assertEquals("served text words over http 7", out[2]);
		try
		{
			new TextReader(null).open(new URL(base + "/gone.txt"));
			fail("a missing page opened");
		}
		catch (IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP Server returned: 404"));
		}
		serve.join(10000);
		server.close();
	}
}
