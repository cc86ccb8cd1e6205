/*
 * Prints what DocumentParser yields for each file-list argument, one document at a time. For each
 * document it prints the TYPE from open, then the title, content and user fields from a parse at
 * position 0, then one EXTENT line per record of the entry in a second pass at position 2. Table
 * arguments are appended in the index directory, so each one affects only the documents listed
 * after it. All documents share one FieldProperties, which fieldName reads back to label field
 * words.
 */
package app.htmlreader;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.PageText;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Runs file-list lines through DocumentParser as the indexer does, in its working directory (a
 * copy of server/) with an index "docs" being inverted. An argument "Prefix:line" first adds the
 * line to that index's PrefixEntries.usr.
 */
public class ExtractMain
{
	public static void main(String[] args) throws Exception
	{
		// UTF-8 with autoflush, since the test decodes the log as UTF-8 and expects characters
		// such as é.
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
		catalog.addDatabase("docs");
		IndexDatabase index = catalog.getDatabase("docs");
		// The database "docs" is added and set inverting before any document is parsed.
		index.setInverting();
		FieldProperties fields = new FieldProperties();
		for (String arg : args)
		{
			int colon = arg.indexOf(':');
			// URIs also contain a colon, so lines starting with file: or http: are kept from being
			// taken as table lines.
			if (colon > 0 && !arg.startsWith("file:") && !arg.startsWith("http:"))
			{
				// Appends to the file, so several table arguments with the same prefix build up in
				// one file.
				FileWriter table = new FileWriter(new File(index.getDirectory(),
						arg.substring(0, colon) + "Entries.usr"), true);
				table.write(arg.substring(colon + 1) + "\n");
				table.close();
				continue;
			}
			ExtractionResult entry = new ExtractionResult();
			// A " 0" and a newline are added to make a full list line before readFrom parses it.
			entry.readFrom(new DataInputStream(new ByteArrayInputStream((arg + " 0\n").getBytes())));
			DocumentParser parser = new DocumentParser(fields);
			out.println("TYPE " + parser.open(entry));
			parser.setPosition(0);
			parser.parse(entry);
			PageText page = parser.nextResult();
			out.println("TITLE " + page.getTitle());
			out.println("CONTENT " + page.getContent());
			for (int i = 0; i < page.getUserFieldCount(); i++)
				out.println("USERFIELD" + i + " " + page.getUserField(i));
			// The entry is rewound so that the extent loop starts at its first record.
			parser.setPosition(2);
			entry.rewind();
			while (!entry.isExhausted())
			{
				FileExtent extent = entry.nextRecord();
				parser.seek(extent.offset, extent.size);
				StringBuilder words = new StringBuilder("EXTENT");
				// Words come until nextText returns an empty buffer; each word's first char is a
				// field code and the rest is its text.
				for (StringBuffer word; (word = parser.nextText()).length() > 0; )
					words.append(' ').append(fieldName(fields, word.charAt(0))).append(word.substring(1));
				out.println(words);
			}
			parser.close();
		}
	}

	/** "" for body text, else the name of the field and a colon. */
	private static String fieldName(FieldProperties fields, char category)
	{
		// Looks for a name whose value is the code's decimal string, so char 5 matches a value
		// "5"; if there is none, the word is body text.
		for (Enumeration names = fields.keys(); names.hasMoreElements(); )
		{
			String name = (String)names.nextElement();
			if (String.valueOf((int)category).equals(fields.get(name)))
				return name + ":";
		}
		return "";
	}
}
