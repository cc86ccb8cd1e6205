/*
 * Checks URL decoding, normalizing and escaping in UrlUtil, and reading a byte range of a file
 * through RangeUrl.
 */
package itm.nr.urlhandler;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class UrlUtilTest
{
	@Test
	public void decodingKeepsPlusAndBadEscapes()
	{
		// decode turns %XX escapes into characters, read as UTF-8 bytes, but leaves '+' and a
		// malformed %zz as they are. decodeUrl also turns '+' into a space.
		assertEquals("/my docs/a+b.txt", UrlUtil.decode("/my%20docs/a+b.txt"));
		assertEquals("100%zz", UrlUtil.decode("100%zz"));
		assertEquals("caf\u00e9", UrlUtil.decode("caf%C3%A9"));
		assertEquals("terms=apple pie&", UrlUtil.decodeUrl("terms=apple+pie%26"));
	}

	@Test
	public void normalizingTakesTheUrlForm()
	{
		assertEquals("file:C|/docs/a.txt", UrlUtil.normalize("file:C:\\docs\\a.txt"));
		assertEquals("http://host:8080/a/b", UrlUtil.normalize("http://host:8080/a\\b"));
		assertEquals("http://h/a/c.html", UrlUtil.normalizeUrl("http://h/a/b/../c.html"));
		// Escaping twice gives the same result as escaping once, so an existing %20 is not escaped
		// again.
		assertEquals("file:/a%20b/c%20d", UrlUtil.escape(UrlUtil.escape("file:/a b/c d")));
		assertEquals("C:/x/y.txt", UrlUtil.toFilePath("/C|/x/y.txt"));
		assertEquals(File.separator + "a b.html", UrlUtil.toPath("/a%20b.html"));
	}

	@Test
	public void aRangeIsReadFromItsFileAndAMissingFileGivesNoText() throws Exception
	{
		File f = File.createTempFile("range", ".txt");
		java.nio.file.Files.write(f.toPath(), "0123456789".getBytes());
		java.net.URL u = f.toURI().toURL();
		// The "+3+3" suffix selects 3 bytes from offset 3 of "0123456789", giving "345". Once the
		// file is deleted, the result is null.
		assertEquals("345", new RangeUrl(new java.net.URL(u + "+3+3")).readContent());
		f.delete();
		assertNull(new RangeUrl(new java.net.URL(u + "+3+3")).readContent());
	}
}
