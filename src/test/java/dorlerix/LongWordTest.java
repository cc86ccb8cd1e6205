package dorlerix;

import static org.junit.Assert.*;

import file.net.util.IntListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.TreeSet;
import org.junit.Test;

public class LongWordTest
{
	/**
	 * Words past 62 characters, that share more than 62 characters after a branch or end in a
	 * tail longer than that, are found with their values by both readers.
	 */
	@Test
	public void wordsPast62CharactersAreFound() throws Exception
	{
		String shared = "http://host/" + repeat("long-directory/", 8);
		for (int n : new int[] { 6, 400 }) {
			TreeSet<String> words = new TreeSet<String>();
			words.add("zzzzz@___Fake___Token___@zzzzz");
			for (int i = 0; i < n; i++)
				words.add(shared + i + "/" + repeat("x", i % 3 == 0 ? 90 : i % 10));
			TreeIndexBase tree = build(words);
			assertEquals(n < 10 ? TrieMatcher.class : BufferedTreeIndex.class, tree.getClass());
			int id = 0;
			for (String w : words) {
				ExtendedEntry e = new ExtendedEntry();
				e.text = w;
				tree.lookupExact(e);
				assertTrue(w, e.selected);
				assertEquals(w, id, e.start);
				assertTrue(w, tree.containsWord(w));
				id++;
			}
			assertFalse(tree.containsWord(shared + "1/" + repeat("x", 89)));
		}
	}

	/**
	 * A prefix that leads into a single word whose tail is longer than 62 characters or holds
	 * characters above 127 is completed to that word, with its values.
	 */
	@Test
	public void prefixCompletesLongAndAccentedTails() throws Exception
	{
		TreeSet<String> words = new TreeSet<String>();
		words.add("apple");
		words.add("caf\u00e9 cr\u00e8me");
		words.add("long" + repeat("y", 80));
		words.add("zzzzz@___Fake___Token___@zzzzz");
		TreeIndexBase tree = build(words);
		int id = 0;
		for (String word : words) {
			// the term file is read one byte a character
			String w = new String(word.getBytes(java.nio.charset.Charset.defaultCharset()), "ISO-8859-1");
			ExtendedEntry e = new ExtendedEntry();
			e.text = w.substring(0, 1);
			java.util.Vector found = tree.findMatches(e, true);
			assertEquals(w, 1, found.size());
			assertEquals(w, ((Entry) found.get(0)).text);
			assertEquals(w, id, ((Entry) found.get(0)).start);
			e = new ExtendedEntry();
			e.text = w;
			tree.lookupExact(e);
			assertTrue(w, e.selected);
			assertEquals(w, id, e.start);
			id++;
		}
	}

	private static TreeIndexBase build(TreeSet<String> words) throws Exception
	{
		File dir = Files.createTempDirectory("ct").toFile();
		File terms = new File(dir, "terms.txt");
		FileWriter w = new FileWriter(terms);
		int id = 0;
		for (String word : words)
			w.write("\"" + word + "\" " + id + " " + id++ + "\n");
		w.close();
		String base = new File(dir, "valid").getPath();
		new CTBuilder(base, terms.getPath(), new TermReader(terms.getPath()), 1, id, new IntListener())
			.build((short) 1);
		TreeIndexBase tree = TreeIndexFactory.open(base);
		tree.loadAccelerator();
		return tree;
	}

	private static String repeat(String s, int n)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(s);
		return b.toString();
	}
}
