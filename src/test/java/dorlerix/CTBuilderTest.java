/*
 * Builds a term tree with CTBuilder from a text file with one quoted term and two numbers per
 * line, reopens it through TreeIndexFactory and checks exact, prefix and missing lookups. The last
 * test also builds the accelerator files and compares their sizes.
 */
package dorlerix;

import static org.junit.Assert.*;

import file.net.util.ProgressListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Test;

public class CTBuilderTest
{
	@Test
	public void treeBuiltFromTermFileIsReadBack() throws Exception
	{
		File dir = Files.createTempDirectory("ct").toFile();
		File terms = new File(dir, "terms.txt");
		FileWriter w = new FileWriter(terms);
		String[] words = {"apple", "apricot", "banana", "cherry", "zoo"};
		for (int i = 0; i < words.length; i++)
			w.write("\"" + words[i] + "\" " + (i + 1) + " " + (10 * (i + 1)) + "\n");
		w.close();
		String base = new File(dir, "index").getPath();
		new CTBuilder(base, terms.getPath(), new TermReader(terms.getPath()), 0, 100, new ProgressListener() {
			public void onProgress(int stage, int value) { }
		}).build((short) 1);

		TreeIndexBase tree = TreeIndexFactory.open(base);
		tree.loadAccelerator();
		ExtendedEntry e = new ExtendedEntry();
		e.text = "banana";
		tree.lookupExact(e);
		// banana is the third word, so its entry holds 3 and 30 as start and end.
		assertEquals(3, e.start);
		assertEquals(30, e.end);
		assertTrue(tree.containsWord("cherry"));
		assertFalse(tree.containsWord("grape"));

		e = new ExtendedEntry();
		e.text = "ap";
		// The prefix "ap" matches apple and apricot, so two entries come back.
		Vector found = tree.findMatches(e, true);
		assertEquals(2, found.size());
	}

	@Test
	public void prefixedTermsAfterSkippedFirstLineAreFound() throws Exception
	{
		File dir = Files.createTempDirectory("ct").toFile();
		File terms = new File(dir, "terms.txt");
		FileWriter w = new FileWriter(terms);
		// A first line without a term, which PrefixTreeIndex is expected to skip.
		w.write("no term on this line\n");
		String[] words = {"apple", "apricot", "banana", "cherry", "zoo"};
		for (int i = 0; i < words.length; i++)
			w.write("\"" + words[i] + "\" " + (i + 1) + " " + (10 * (i + 1)) + "\n");
		w.close();
		String base = new File(dir, "index").getPath();
		new CTBuilder(base, terms.getPath(), new PrefixTreeIndex(terms.getPath(), true), 0, 100, new ProgressListener() {
			public void onProgress(int stage, int value) { }
		}).build((short) 1);

		TreeIndexBase tree = TreeIndexFactory.open(base);
		tree.loadAccelerator();
		for (int i = 0; i < words.length; i++) {
			ExtendedEntry e = new ExtendedEntry();
			// Terms are looked up with a "\001" prefix in front of the word.
			e.text = "\001" + words[i];
			tree.lookupExact(e);
			assertTrue(words[i], e.selected);
			// start still equals i+1, so the skipped first line shifts nothing.
			assertEquals(words[i], i + 1, e.start);
		}
		assertFalse(tree.containsWord("\001grape"));
	}

	@Test
	public void acceleratorFilesOfEachSpanDiffer() throws Exception
	{
		File dir = Files.createTempDirectory("ct").toFile();
		File terms = new File(dir, "terms.txt");
		FileWriter w = new FileWriter(terms);
		// Terms w10000, w10007 and on up to w37993 are all five digits long, so their string order
		// equals their numeric order.
		for (int i = 0; i < 4000; i++)
			w.write("\"w" + (10000 + i * 7) + "\" " + (i + 1) + " " + (i + 2) + "\n");
		w.close();
		String base = new File(dir, "index").getPath();
		CTBuilder builder = new CTBuilder(base, terms.getPath(), new TermReader(terms.getPath()), 0, 100, new ProgressListener() {
			public void onProgress(int stage, int value) { }
		});
		builder.build((short) 1);
		// Writes the accelerator files that are read below.
		builder.buildAccTrees();
		byte[] first = Files.readAllBytes(new File(base + "1_HK.acc").toPath());
		byte[] last = Files.readAllBytes(new File(base + "24_HK.acc").toPath());
		// The "1" file must be larger than the "24" file.
		assertTrue(first.length + " " + last.length, first.length > last.length);
	}
}
