/*
 * Builds index.idx from scratch with WordIndexWriter and VectorBuilder, then walks each term's
 * postings tree back the way the searcher does and compares documents and counts with what was
 * written. The offset of each document's path record in the file "paths" is the position handed to
 * addTerm. The four levels of digits in the tree rebuild the document number that was written into
 * that record. The second test round-trips a DocumentEntry through the text list format.
 */
package itm.nr.index;

import static org.junit.Assert.*;

import file.net.util.DocumentPath;
import file.net.util.IntListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class PostingsFormatTest
{
	/**
	 * Terms written with the path records of their documents come back from index.idx, read as
	 * the searcher reads it, with the documents and the number of times each holds the term. A
	 * document of several extents counts the term in all of them.
	 */
	@Test
	public void postingsRoundTrip() throws Exception
	{
		// The trailing separator is there because file names are appended directly to dir.
		String dir = Files.createTempDirectory("post").toFile().getPath() + File.separator;
		RandomAccessFile paths = new RandomAccessFile(dir + "paths", "rw");
		int docs = 4000;
		int[] doc = new int[docs];
		for (int d = 0; d < docs; d++) {
			// A document's position is the offset of its path record, which is the value addTerm
			// takes.
			doc[d] = (int) paths.getFilePointer();
			// A four-byte, level-4 path made from the document number.
			path(d, -1).writeTo(paths);
		}
		int[] extent = new int[3];
		// Three child extents of one more document, number 4000; "paged" goes in once, twice and
		// three times, so its expected count for 4000 is 6.
		for (int j = 0; j < 3; j++) {
			extent[j] = (int) paths.getFilePointer();
			path(docs, j).writeTo(paths);
		}
		paths.close();

		WordIndexWriter words = new WordIndexWriter(dir, new IntListener());
		Map<String, Map<Integer, Integer>> expected = new TreeMap<String, Map<Integer, Integer>>();
		// Each document gets 7 + d % 5 * 2 terms (7 to 15). Every seventh document writes only
		// "wcommon"; the others write w(k%3 + d%3). For example, d=1 gives 9 terms: w1, w2 and w3,
		// three times each.
		for (int d = 0; d < docs; d++)
			for (int k = 0; k < 7 + d % 5 * 2; k++)
				add(words, expected, "w" + (d % 7 == 0 ? "common" : k % 3 + d % 3), doc[d], d);
		for (int j = 0; j < 3; j++)
			for (int k = 0; k <= j; k++)
				add(words, expected, "paged", extent[j], docs);
		words.finish();
		// There is one WordList.dat entry per distinct term.
		assertEquals(expected.size(), words.countTerms(dir + "WordList.dat"));

		VectorBuilder vb = new VectorBuilder(dir + "paths", dir + "WordList.dat", "t");
		vb.openIndexFile(dir + "index.idx");
		Map<String, Integer> offsets = new HashMap<String, Integer>();
		// getPosition is read before build, so it marks where this term's postings start in
		// index.idx.
		while (vb.readTerm()) {
			offsets.put(vb.getTerm(), vb.getPosition());
			vb.build();
			vb.readTree(0);
			vb.resetBuffers();
		}
		vb.closeAll();

		assertEquals(expected.keySet(), offsets.keySet());
		RandomAccessFile idx = new RandomAccessFile(dir + "index.idx", "r");
		for (String term : expected.keySet()) {
			idx.seek(offsets.get(term));
			Map<Integer, Integer> found = new TreeMap<Integer, Integer>();
			// Eight slots cover the four digit levels plus the leaf.
			read(idx, new Postings[8], new int[8], 0, found);
			assertEquals(term, expected.get(term), found);
		}
		idx.close();
	}

	/**
	 * A negative child gives a plain document path; otherwise one child component of byteCount(3)
	 * bytes is appended.
	 */
	private static DocumentPath path(int d, int child) throws Exception
	{
		DocumentPath p = new DocumentPath();
		p.setFromInt(d, (byte) 4);
		p.level = 4;
		if (child >= 0) {
			DocumentPath c = new DocumentPath();
			c.setFromInt(child, DocumentPath.byteCount(3));
			p.append(c);
		}
		return p;
	}

	private static void add(WordIndexWriter words, Map<String, Map<Integer, Integer>> expected,
			String term, int position, int d) throws Exception
	{
		words.addTerm(term, position);
		Map<Integer, Integer> m = expected.get(term);
		if (m == null)
			expected.put(term, m = new TreeMap<Integer, Integer>());
		// Counts occurrences per document number, which read compares against the weights.
		m.put(d, m.containsKey(d) ? m.get(d) + 1 : 1);
	}

	/** Walks a postings tree as Searcher.readTree does, giving each document its weight. */
	private static void read(RandomAccessFile in, Postings[] nodes, int[] digits, int depth,
			Map<Integer, Integer> found) throws Exception
	{
		Postings n = nodes[depth] = new Postings();
		n.readFrom(in);
		// Neither header bits 0x60 nor extended flag 0x10 means an inner node: each set bit is one
		// digit, and its subtree follows in the file.
		if ((n.header & 0x60) == 0 && (n.extendedFlags & 0x10) == 0) {
			short bit = -1;
			for (int i = 0; i < n.getBitCount(); i++) {
				digits[depth] = bit = n.nextSetBit(bit);
				read(in, nodes, digits, depth + 1, found);
			}
			return;
		}
		// A leaf must come after exactly four digits.
		assertEquals(4, depth);
		int weight = n.weightSum;
		// Without 0x20 the weight is the sum of the weights of the set bits, read after skipping
		// getValue bytes; with 0x20 it is weightSum itself.
		if ((n.header & 0x20) == 0) {
			in.skipBytes(n.getValue());
			weight = 0;
			short bit = -1;
			for (int i = 0; i < n.getBitCount(); i++)
				weight += n.weights[bit = n.nextSetBit(bit)];
		}
		// The digits run from most significant; for example 0, 0, 15, 160 gives 15*256+160 = 4000.
		found.put((digits[0] << 24) + (digits[1] << 16) + (digits[2] << 8) + digits[3], weight);
	}

	/** An entry written to a document list is read back from it, beside a list line of four fields. */
	@Test
	public void aWrittenDocumentEntryIsReadBack() throws Exception
	{
		// The entry is followed by a plain list line of URL, two numbers and an extent; the second
		// readFrom getting b.htm shows that the first read took exactly one entry.
		DocumentEntry entry = new DocumentEntry();
		entry.setUrl(new java.net.URL("file:/docs/a.pdf"));
		entry.setDocumentType((short) 6);
		java.io.ByteArrayOutputStream list = new java.io.ByteArrayOutputStream();
		entry.writeTo(new java.io.PrintStream(list, true));
		list.write("file:/docs/b.htm 1 1 20_5\n".getBytes());
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(list.toByteArray()));
		DocumentEntry read = new DocumentEntry();
		read.readFrom(in);
		assertEquals("file:/docs/a.pdf", read.getUrl().toString());
		assertEquals(6, read.getDocumentType());
		read.readFrom(in);
		assertEquals("file:/docs/b.htm", read.getUrl().toString());
	}
}
