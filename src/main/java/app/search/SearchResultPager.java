/*
 * Renders a search result list as a numbered series of HTML page files named outputBase plus
 * "_NNN.htm", each produced by copying a template file line by line. Whole-line markers in the
 * template are replaced by generated content: a compact hit list, a fuller hit list, a custom
 * block whose hit section repeats once per hit, or a pass that loads every hit. writeAllPages must
 * run first, because it sets urlPrefix, totalHits and totalPages, which every page and its
 * navigation links read. The htmlBuffer field is scratch space shared by the entry writers, and
 * searchOptions decides whether a search-within-results form is added.
 */
package app.search;

import file.net.util.PageText;
import file.net.util.ServerConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class SearchResultPager {
	private SearchResult hits;
	private PageText config;
	PrintStream logStream;
	/**
	 * Stays null unless the four-argument constructor is used; while null, writePage and
	 * writeBlock leave out the search-within-results form.
	 */
	protected QueryRequest searchOptions;
	private String templateFile;
	/**
	 * Set by writeAllPages to the last path segment of outputBase, so links between pages are
	 * relative, such as "res_001.htm".
	 */
	private String urlPrefix;
	private String sessionTag;
	private String outputBase;
	/**
	 * Scratch text reused by several writers and overwritten on each use; buildPageNav declares
	 * its own local of the same name and leaves this one alone.
	 */
	private String htmlBuffer;
	/**
	 * Hits per page, always at least 1 after the constructor runs, so the divisions and modulo in
	 * writeAllPages cannot divide by zero.
	 */
	private int pageSize;
	/**
	 * Both totals are set only by writeAllPages and are then substituted into custom blocks and
	 * used by buildPageNav.
	 */
	private int totalPages;
	private int totalHits;
	private int maxHitsAllowed;

	/**
	 * Each marker matches only when it is the whole template line, compared without regard to
	 * case; a marker with surrounding spaces is copied to the output as plain text.
	 */
	private static final String appletParamMarker = "<!NR_APPLET_PARAM>";
	private static final String expandedMarker = "<!NR_EXPANDED>";
	private static final String simpleMarker = "<!NR_SIMPLE>";
	private static final String customMarker = "<!NR_CUSTOM>";
	private static final String customEndMarker = "<!/NR_CUSTOM>";
	private static final String customHitsMarker = "<!NR_CUSTOM_HITS>";
	private static final String customHitsEndMarker = "<!/NR_CUSTOM_HITS>";

	////////////////////////////////
	//
	// SearchResultPager
	//
	////////////////////////////////
	public SearchResultPager(SearchResult hits, String templateFile,
			String outputBase) throws IOException {
		this.hits = hits;
		this.templateFile = templateFile;
		this.outputBase = outputBase;
		searchOptions = null;
		pageSize = ServerConfig.getHitsPerPage();
		maxHitsAllowed = ServerConfig.getMaxSorted();
		// A configured value below 1 falls back to 3 hits per page.
		if (pageSize < 1) {
			pageSize = 3 /* DEFAULT_PAGE_SIZE */;
		}
		sessionTag = ServerConfig.getAppletCodeBase();
		this.hits.getCount();
	}

	////////////////////////////////
	//
	// SearchResultPager
	//
	////////////////////////////////
	public SearchResultPager(SearchResult hits, String templateFile,
			String outputBase, QueryRequest searchOptions) throws IOException {
		// Runs the three-argument constructor first, so the page size and config values are set
		// before the options are stored.
		this(hits, templateFile, outputBase);
		this.searchOptions = searchOptions;
	}

	////////////////////////////////
	//
	// WritePage
	//
	////////////////////////////////
	private boolean writePage(int pageNum, int lastHit, boolean atEnd)
			throws IOException {
		boolean prefetchAll = false;
		boolean atStart = (pageNum == 1);
		// 1-based index of this page's first hit; with pageSize 10, page 3 starts at hit 21, and
		// the caller passes lastHit.
		int firstHit = (pageNum - 1) * pageSize + 1;
		// Files are numbered from zero, so page 1 is written to outputBase + "_000.htm", and links
		// use pageNum - 2 for the previous page and pageNum for the next one.
		String pageName = outputBase + pageFileName(pageNum - 1);
		int intContext = 1;
		// The writer is opened before the try, so the finally clause closes it even when the
		// template cannot be opened.
		PrintWriter pageWriter = new PrintWriter(new FileWriter(pageName));
		BufferedReader templateReader = null;
		try {
		templateReader = new BufferedReader(new FileReader(
				templateFile));
		String templateLine;
		int lineCount = 0;
		while ((templateLine = templateReader.readLine()) != null) {
			lineCount += 1;
			if (templateLine.equalsIgnoreCase(simpleMarker)) {
				htmlBuffer = "Current Page:  " + pageNum + "\n<BR>";
				htmlBuffer += "<font color=#000066 >";
				htmlBuffer += "Results&nbsp;" + firstHit + "&nbsp;-&nbsp;"
						+ lastHit + "&nbsp;of&nbsp;" + hits.getCount()
						+ "</font>";
				pageWriter.println(htmlBuffer.toString());
				pageWriter.write("<HR>");
				// Compact entries for hits firstHit through lastHit, placed between rules and
				// followed by the page navigation bar.
				writeCompactRange(firstHit, lastHit, pageWriter);
				pageWriter.write("<HR>");
				pageWriter.write(buildPageNav(pageNum, (pageNum == 1), atEnd));
				if (searchOptions != null)
					pageWriter.println(buildSearchWithinForm());
			} else if (templateLine.equalsIgnoreCase(customMarker)
					|| templateLine.equalsIgnoreCase(customEndMarker)) {
				// A custom section is read straight from the template: lines up to the first hits
				// marker form the prefix, lines up to the second hits marker form the per-hit
				// body, and lines up to the closing custom marker form the suffix. Either form of
				// each marker is accepted, and lines are joined without newlines.
				StringBuffer templatePrefix = new StringBuffer(5000);
				StringBuffer templateBody = new StringBuffer(5000);
				StringBuffer templateSuffix = new StringBuffer(5000);
				intContext = 1;
				while ((templateLine = templateReader.readLine()) != null) {
					lineCount += 1;
					if (intContext == 1) {
						if (templateLine
								.equalsIgnoreCase(customHitsMarker)
								|| templateLine
										.equalsIgnoreCase(customHitsEndMarker))
							intContext = 2;
						else
							templatePrefix.append(templateLine);
					} else if (intContext == 2) {
						if (templateLine
								.equalsIgnoreCase(customHitsMarker)
								|| templateLine
										.equalsIgnoreCase(customHitsEndMarker))
							intContext = 3;
						else
							templateBody.append(templateLine);
					} else if (intContext == 3) {
						if (templateLine.equalsIgnoreCase(customMarker)
								|| templateLine
										.equalsIgnoreCase(customEndMarker)) {
							// Stops at the closing custom marker so the outer loop resumes copying
							// from the next template line; if the file ends first, the parts
							// gathered so far are still written.
							intContext = -1;
							break;
						} else
							templateSuffix.append(templateLine);
					}
				}
				// The prefix and suffix are filled once per page with the navigation and total
				// markers, while the body is filled once for each hit on the page.
				writeBlock(firstHit, lastHit, pageWriter, templatePrefix,
						pageNum, atStart, atEnd);
				writePageRange(firstHit, lastHit, pageWriter, templateBody);
				writeBlock(firstHit, lastHit, pageWriter, templateSuffix,
						pageNum, atStart, atEnd);
			} else if (templateLine.equalsIgnoreCase(expandedMarker)) {
				htmlBuffer = "<h4>Current page:  " + pageNum + "\n</h4>\n";
				htmlBuffer = "Current page:  " + pageNum + "\n<BR>";
				htmlBuffer += "<font color=#000066>";
				htmlBuffer += " Results&nbsp;" + firstHit + "&nbsp;-&nbsp;"
						+ lastHit + "&nbsp;of&nbsp;" + hits.getCount()
						+ "</font>";
				pageWriter.println(htmlBuffer.toString());
				pageWriter.println("<HR>");
				// Despite the marker's name, this branch writes the fuller entries through
				// writeSimpleEntry, while the simple marker writes compact ones.
				writeEntries(firstHit, lastHit, pageWriter);
				pageWriter.println("<HR>");
				pageWriter.println(buildPageNav(pageNum, (pageNum == 1), atEnd));
				if (searchOptions != null)
					pageWriter.println(buildSearchWithinForm());
			} else if (templateLine.equalsIgnoreCase(appletParamMarker)) {
				// Loads every hit in the result set, not only this page's hits; the returned flag
				// tells writeAllPages that all hits are now loaded.
				prefetchAllHits(pageWriter);
				prefetchAll = true;
			} else
				pageWriter.println(templateLine);
		}
		} finally {
			pageWriter.close();
			if (templateReader != null)
				templateReader.close();
		}
		// True only if the template held the applet-parameter marker line.
		return prefetchAll;
	}

	////////////////////////////////
	//
	// WriteAllPages
	//
	////////////////////////////////
	public boolean writeAllPages(boolean prefetchAll) throws IOException {
		int firstPage = 1;
		int lastPage = 0;
		int lastPageNum;
		int lastHit = hits.getCount();
		totalHits = lastHit;
		boolean isMultiPage = (lastHit > pageSize);
		urlPrefix = stripPathPrefix(outputBase);
		// Page count is the ceiling of hits divided by pageSize: 25 hits at 10 per page gives 2,
		// then 20 < 25 raises it to 3.
		lastPage = lastHit / pageSize;
		if ((lastPage * pageSize) < lastHit)
			lastPage += 1;
		totalPages = lastPage;
		// Called with true, the loop starts at page 1 and can stop after it; called with false, it
		// writes pages 2 through the last. With 0 hits lastPageNum is 0, so no file is written.
		if (prefetchAll)
			lastPageNum = lastPage;
		else {
			firstPage = 2;
			lastPageNum = lastHit / pageSize;
			if ((lastHit % pageSize) != 0)
				lastPageNum += 1;
		}
		for (int pageNum = firstPage; pageNum <= lastPageNum; pageNum++) {
			// The last page is cut short at the real total: page 3 of 25 hits at 10 per page
			// covers hits 21 to 25.
			lastHit = pageNum * pageSize;
			if (totalHits < lastHit)
				lastHit = totalHits;
			// A template that loaded all hits clears isMultiPage, so the loop goes on to write
			// every page in this call.
			if (writePage(pageNum, lastHit, (pageNum == lastPageNum)))
				isMultiPage = false;
			// The first call writes the first page only, unless the template takes all the hits;
			// a PageFormatThread writes the others.
			if (prefetchAll && isMultiPage)
				break;
		}
		// True means only page 1 was written and pages 2 onward still need a call with false; a
		// single-page result always returns false.
		return (prefetchAll && isMultiPage);
	}

	////////////////////////////////
	//
	// StripPathPrefix
	//
	////////////////////////////////
	private static String stripPathPrefix(String collection) {
		String context;
		int index = 0;
		int nameStart = 0;
		char delim = ' ';
		int nameSize = 0;
		int charCount = collection.length();
		// Counts path separators, either '/' or '\\', up to the first newline; with none, the
		// whole string is returned unchanged.
		for (index = 0; index < charCount; index++) {
			delim = collection.charAt(index);
			if ((delim == '/') || (delim == '\\'))
				nameStart += 1;
			if (delim == '\n')
				break;
		}
		if (nameStart == 0)
			context = collection;
		else {
			context = "";
			// Copies only the characters after the counted number of separators, so "out/web/res"
			// gives "res" and a string ending in a separator gives "". A newline in the copied
			// part ends the copy and is kept.
			for (index = 0; index < charCount; index++) {
				if (nameSize == nameStart) {
					char ch = collection.charAt(index);
					context += ch;
					if (ch == '\n')
						return context;
				}
				delim = collection.charAt(index);
				if ((delim == '/') || (delim == '\\'))
					nameSize += 1;
			}
		}
		return context;
	}

	////////////////////////////////
	//
	// PageFileName
	//
	////////////////////////////////
	private String pageFileName(int page) {
		String baseName = new Integer(page).toString();
		// Pads the zero-based index to at least three digits: 0 gives "_000.htm" and 12 gives
		// "_012.htm". 1234 gives "_1234.htm" and is not cut short.
		while (baseName.length() < 3) {
			baseName = "0" + baseName;
		}
		return "_" + baseName + ".htm";
	}

	////////////////////////////////
	//
	// StripNextBlock
	//
	////////////////////////////////
	private String stripNextBlock(String templateLine) {
		String leftSide = templateLine;
		String rightSide = templateLine;
		String trimmedLine = templateLine;
		// Cuts the text from the first opening tag up to the closing tag, keeping the closing tag
		// itself; nothing changes unless both tags are present in that order. writeBlock uses it
		// on the last page.
		int startIndex = templateLine.indexOf("<!NR_NEXT_BLOCK>");
		int endIndex = templateLine.indexOf("<!/NR_NEXT_BLOCK>");
		if ((startIndex != -1) && (endIndex != -1) && (endIndex >= startIndex)) {
			leftSide = templateLine.substring(0, startIndex);
			rightSide = templateLine.substring(endIndex);
			trimmedLine = new String(leftSide + rightSide);
		}
		return trimmedLine;
	}

	////////////////////////////////
	//
	// StripPrevBlock
	//
	////////////////////////////////
	private String stripPrevBlock(String templateLine) {
		String leftSide = templateLine;
		String rightSide = templateLine;
		String trimmedLine = templateLine;
		// Same cut for the previous-page region, used by writeBlock on the first page.
		int startIndex = templateLine.indexOf("<!NR_PREV_BLOCK>");
		int endIndex = templateLine.indexOf("<!/NR_PREV_BLOCK>");
		if ((startIndex != -1) && (endIndex != -1) && (endIndex >= startIndex)) {
			leftSide = templateLine.substring(0, startIndex);
			rightSide = templateLine.substring(endIndex);
			trimmedLine = new String(leftSide + rightSide);
		}
		return trimmedLine;
	}

	////////////////////////////////
	//
	// ReplaceMarker
	//
	////////////////////////////////
	private String replaceMarker(String templateLine, String markerTag,
			String replacement) {
		int leadIndex;
		int intIndex = 0;
		StringBuffer lineBuffer = new StringBuffer(5000);
		int halfSize = markerTag.length();
		// Replaces every occurrence from left to right and resumes after each match, so
		// replacement text is never searched again: "a<!X>b<!X>" with "1" gives "a1b1".
		while ((leadIndex = templateLine.indexOf(markerTag, intIndex)) != -1) {
			lineBuffer.append(templateLine.substring(intIndex, leadIndex));
			lineBuffer.append(replacement);
			intIndex = leadIndex + halfSize;
		}
		lineBuffer.append(templateLine.substring(intIndex));
		return lineBuffer.toString();
	}

	////////////////////////////////
	//
	// BuildSearchWithinForm
	//
	////////////////////////////////
	private String buildSearchWithinForm() {
		String theForm = "SEARCH_WITHIN_SEARCH";
		String scriptStart = "<script>\n";
		// A search that came through no form (the search socket) has no form terms: its
		// expression stands in.
		String opt_terms = searchOptions.getClientId();
		// Callers reach this method only when searchOptions is non-null; the terms fall back to
		// the expression when no client id is set.
		if (opt_terms == null)
			opt_terms = searchOptions.getExpression();
		opt_terms = opt_terms.trim();
		String constraint = searchOptions.getHostName();
		// A leading '#' is dropped and the rest is wrapped in escaped quotes, so "#foo bar" makes
		// the script set terms to 'foo bar' with literal quote marks.
		if (opt_terms.length() > 0 && opt_terms.charAt(0) == '#')
			opt_terms = "\\'" + escapeScriptString(opt_terms.substring(1).trim()) + "\\'";
		else
			opt_terms = escapeScriptString(opt_terms);
		String fieldQuery = scriptStart + "<!-- \n"
				+ "function mergeQuery() { document." + theForm
				+ ".terms.value = '" + opt_terms + "';\n";
		// When the host name is set, the generated script puts it in front of the user's text,
		// wrapping that text in parentheses if it contains " or " or '|': host X with "a|b" gives
		// "X(a|b)", and with "a" gives "Xa".
		if (constraint != null && constraint.length() != 0) {
			constraint = escapeScriptString(constraint);
			fieldQuery += "if ( document." + theForm
					+ ".opt_terms.value.indexOf( \" or \" ) != -1 || ";
			fieldQuery += "document." + theForm
					+ ".opt_terms.value.indexOf( '|' ) != -1 )\n";
			fieldQuery += "    document." + theForm
					+ ".opt_terms.value = '" + constraint + "(' + document."
					+ theForm + ".opt_terms.value + ')';\n";
			fieldQuery += "else\n";
			fieldQuery += "    document." + theForm + ".opt_terms.value = '"
					+ constraint + "' + document." + theForm
					+ ".opt_terms.value;\n";
		}
		fieldQuery += "return true; } \n// --> \n</script>\n";
		// The form submits by GET to the configured host and servlet port, and mergeQuery runs
		// first to fill in the hidden terms field.
		String formBlock = fieldQuery + "<FORM NAME =\"" + theForm
				+ "\" onSubmit=\"mergeQuery()\"" + " ACTION=" + "http://"
				+ ServerConfig.getHostName2() + ":"
				+ ServerConfig.getNrservletPort() + "/ ";
		formBlock += "METHOD=GET NAME=search>";
		formBlock += "<INPUT TYPE=hidden NAME=nosort VALUE=\""
				+ escapeAttribute(searchOptions.isNoSort() ? "TRUE" : "FALSE") + "\">";
		formBlock += "<INPUT TYPE=hidden NAME=method VALUE=\""
				+ escapeAttribute(String.valueOf(searchOptions.getAction())) + "\">";
		formBlock += "<INPUT TYPE=hidden NAME=scope VALUE=\""
				+ escapeAttribute(String.valueOf(searchOptions.getScope())) + "\">";
		formBlock += "<INPUT TYPE=hidden NAME=format VALUE=\""
				+ escapeAttribute(String.valueOf(searchOptions.getFormat())) + "\">";
		// Left empty here; mergeQuery copies the original terms into it when the form is
		// submitted.
		formBlock += "<INPUT TYPE=hidden NAME=terms VALUE=\"\">";
		if (searchOptions.getDatabaseName() != null) {
			formBlock += "<INPUT TYPE=hidden NAME=database VALUE=\""
					+ escapeAttribute(searchOptions.getDatabaseName()) + "\">";
		}
		formBlock += "<P> <B>Search terms:</B><BR>"
				+ " <INPUT TYPE=TEXT NAME=opt_terms SIZE=30>";
		formBlock += "</FONT> <INPUT type =submit NAME=submit "
				+ " VALUE=Search&nbsp;within&nbsp;results><B></BR>";
		return formBlock;
	}

	private static String escapeScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\'')
				sb.append("\\'");
			else if (c == '"')
				sb.append("\\\"");
			else if (c < 0x20 || c == '<' || c == '>' || c == '&'
					|| (int) c == 0x2028 || (int) c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String escapeAttribute(String value) {
		// Escapes the five HTML-special characters for a double-quoted attribute value: a"b
		// becomes a&quot;b.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	////////////////////////////////
	//
	// DescribeResult
	//
	////////////////////////////////
	public void describeResults(PrintStream printer, SearchHit hit,
			PageText pageText) {
	}

	////////////////////////////////
	//
	// WritePrevLink
	//
	////////////////////////////////
	private void writePrevLink(int pageNum, PrintWriter htmlPrinter) {
		// Writes an image link to the previous page's file, whose zero-based index is pageNum - 2.
		htmlBuffer = "\n<a href= \"" + urlPrefix + pageFileName(pageNum - 2)
				+ "\">\n<font color=red>";
		htmlBuffer += "\n<IMG SRC=\"prev.gif\""
				+ " ALT=\" Previous page "
				+ "\" ALIGN=\"top\" WIDTH=100 HEIGHT=26 BORDER=0>";
		htmlBuffer += "\n</font></a> \n";
		htmlPrinter.println(htmlBuffer.toString());
	}

	////////////////////////////////
	//
	// WritePageRange
	//
	////////////////////////////////
	private void writePageRange(int firstHit, int endHit,
			PrintWriter htmlPrinter, StringBuffer htmlBody) {
		SearchHit hit;
		// Hit indices are 1-based; each hit fills a fresh copy of the body template, so one hit's
		// values never carry over to the next.
		for (int additional = firstHit; additional <= endHit; additional++) {
			hit = hits.getItem(additional);
			writeExpandedEntry(hit, htmlPrinter, htmlBody, additional,
					firstHit);
		}
	}

	////////////////////////////////
	//
	// WriteBlock
	//
	////////////////////////////////
	private void writeBlock(int firstHit, int lastHit, PrintWriter htmlPrinter,
			StringBuffer htmlBody, int pageNum, boolean atStart, boolean atEnd) {
		// The strip steps run before the replacements, so markers inside a removed prev or next
		// region are dropped along with it. On page 3 the next link points to "_003.htm" and the
		// previous link to "_001.htm", each after urlPrefix.
		String htmlString = new String(htmlBody);
		String nextPageName = urlPrefix + pageFileName(pageNum);
		String prevPageName = urlPrefix + pageFileName(pageNum - 2);
		String searchTitle = " " + pageNum;
		if (!atEnd)
			htmlString = replaceMarker(htmlString, "<!NR_NEXT_PAGE>",
					nextPageName);
		else
			htmlString = stripNextBlock(htmlString);
		if (!atStart)
			htmlString = replaceMarker(htmlString, "<!NR_PREVIOUS_PAGE>",
					prevPageName);
		else
			htmlString = stripPrevBlock(htmlString);
		htmlString = replaceMarker(htmlString, "<!NR_CURRENT_PAGE>",
				searchTitle);
		htmlString = replaceMarker(htmlString, "<!NR_HITS_PER_PAGE>", pageSize
				+ "");
		htmlString = replaceMarker(htmlString, "<!NR_TOTAL_PAGES>", totalPages
				+ "");
		htmlString = replaceMarker(htmlString, "<!NR_TOTAL_HITS>", totalHits
				+ "");
		htmlString = replaceMarker(htmlString, "<!NR_MAX_HITS_ALLOWED>",
				maxHitsAllowed + "");
		// Both inserts are built for every block, even one that lacks these markers.
		htmlString = replaceMarker(htmlString, "<!NR_RESULT>", "" + buildPageNav(pageNum, atStart, atEnd));
		htmlString = replaceMarker(htmlString, "<!NR_SEARCH_WITHIN_SEARCH>", ""
				+ (searchOptions != null ? buildSearchWithinForm() : ""));
		htmlPrinter.println(htmlString);
	}

	////////////////////////////////
	//
	// WriteEntries
	//
	////////////////////////////////
	private void writeEntries(int firstHit, int endHit, PrintWriter htmlPrinter) {
		SearchHit hit;
		// Writes the fuller entry format for each 1-based hit index in the range.
		for (int additional = firstHit; additional <= endHit; additional++) {
			hit = hits.getItem(additional);
			writeSimpleEntry(hit, htmlPrinter, additional);
		}
	}

	////////////////////////////////
	//
	// WriteNextLink
	//
	////////////////////////////////
	private void writeNextLink(int pageNum, PrintWriter htmlPrinter) {
		// Links to the next page's file, whose zero-based index equals pageNum.
		htmlBuffer = "\n<dt>\n<p><a href= \"" + urlPrefix + pageFileName(pageNum)
				+ "\">\n<font color=red>";

		// The same link is also reported on standard output.
		System.out
				.println(" *****  WrtNxtPntr.  Wrote link  to next page("
						+ (pageNum + 1) + "): " + urlPrefix
						+ pageFileName(pageNum));
		htmlBuffer += "\n  <IMG SRC=\"next.gif\"" + " ALT=\"  Next  page "
				+ "\"  ALIGN=\"top\" WIDTH=100 HEIGHT=26 BORDER=0>";
		htmlBuffer += "\n</font></a>";
		htmlPrinter.println(htmlBuffer.toString());
	}

	////////////////////////////////
	//
	// WriteExpandedEntry
	//
	////////////////////////////////
	private void writeExpandedEntry(SearchHit hit, PrintWriter htmlPrinter,
			StringBuffer htmlBody, int hitNum, int firstHit) {
		// Fills one copy of the per-hit body template: page and overall numbering, URL, contents,
		// title, the numbered <!NR_UDMVE> markers, rank, size and links to further PDF pages.
		String htmlString = new String(htmlBody);
		String anchorName = "";
		int ansChkNum;
		String str = hit.toString().toLowerCase();
		ansChkNum = str.indexOf(".htm");
		int[] posArray = hit.getPositions();
		int arrLength = 0;
		if (posArray != null) {
			arrLength = posArray.length;
		}

		// The "#1" anchor is added only when both config switches are on and the hit's string form
		// contains ".htm" after its first character.
		if ((ServerConfig.isAnchor()) && (ServerConfig.isHighlight())
				&& (ansChkNum > 0))
			anchorName = new String("#1");
		// With firstHit 21, hit 23 gets page number 1 + 2 = 3 and total number 23.
		htmlString = replaceMarker(htmlString, "<!NR_PAGE_HIT_NUM>", 1
				+ (hitNum - firstHit) + "");
		htmlString = replaceMarker(htmlString, "<!NR_TOTAL_HIT_NUM>", hitNum
				+ "");

		// A PDF hit with positions links to the first one, as in "doc.pdf#page=4", and this takes
		// the place of the "#1" anchor.
		if (hit.getUrl().toString().toLowerCase().endsWith(".pdf")
				&& (arrLength != 0))
			htmlString = replaceMarker(htmlString, "<!NR_URL>", hit.getUrl()
					.toString() + "#page=" + posArray[0]);
		else
			htmlString = replaceMarker(htmlString, "<!NR_URL>", hit.getUrl()
					.toString() + anchorName);
		htmlString = replaceMarker(htmlString, "<!NR_CONTENT>", hit
				.getContents());

		String hitTitle = hit.getTitle();
		// An empty title falls back to the URL up to its first '?', so "a/b.htm?x=1" gives
		// "a/b.htm".
		if (hitTitle.equals("")) {
			String hitName = hit.getUrl().toString();
			int qmIndex = hitName.indexOf("?");
			if (qmIndex > 0)
				hitTitle = hitName.substring(0, qmIndex);
			else
				hitTitle = hitName;
		}
		htmlString = replaceMarker(htmlString, "<!NR_TITLE>", hitTitle);
		// Markers are numbered from 1: snippet 0 fills <!NR_UDMVE1>, and a null snippet shows "Not
		// Defined".
		for (int udmeIndex = 0; udmeIndex < hit.getTitleLength(); udmeIndex++) {
			String markerVal = hit.getSnippet(udmeIndex);
			if (markerVal == null)
				markerVal = "Not Defined";
			htmlString = replaceMarker(htmlString, "<!NR_UDMVE"
					+ (udmeIndex + 1) + ">", markerVal);
		}
		htmlString = replaceMarker(htmlString, "<!NR_FREQ>", " " + hit.getRank()
				+ " ");
		htmlString = replaceMarker(htmlString, "<!NR_SIZE>", " " + hit.getSize()
				+ " ");

		String pdf_paging = "";
		// Lists the positions after the first. Positions {4,9,12,20} give "Also Page: [9] [12] and
		// [20]", {4,9} gives "Also Page: [9]", and {4} gives nothing.
		if (arrLength > 1) {
			pdf_paging += "<br> Also Page:&nbsp;";
		}
		for (int i = 1; i < arrLength - 1; i++) {
			pdf_paging += "<a href=\"" + hit.getUrl() + "#page=" + posArray[i]
					+ "\">[" + posArray[i] + "]</a>&nbsp;";
		}

		// add the word (and) before the last entry if there are more than
		// two entries
		if (arrLength == 2) {
			pdf_paging += "<a href=\"" + hit.getUrl() + "#page="
					+ posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		} else if (arrLength > 2) {
			pdf_paging += "&nbsp;and&nbsp;<a href=\"" + hit.getUrl()
					+ "#page=" + posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		}

		htmlString = replaceMarker(htmlString, "<!NR_PDF_PAGING>", pdf_paging
				+ "");

		htmlPrinter.println(htmlString.toString());

	}

	////////////////////////////////
	//
	// WriteSimpleEntry
	//
	////////////////////////////////
	private void writeSimpleEntry(SearchHit hit, PrintWriter htmlPrinter,
			int hitNum) {
		// Writes a numbered title link, the hit contents, a second link showing the URL, frequency
		// and size, further PDF pages, then the hit's own HTML.
		String anchorName = "";
		String hitTitle = "";
		int ansChkNum;
		hitTitle = hit.getTitle();
		String str = hit.toString().toLowerCase();
		int[] posArray = hit.getPositions();
		int arrLength = 0;
		if (posArray != null) {
			arrLength = posArray.length;
		}
		anchorName = "";
		ansChkNum = str.indexOf(".htm");
		if ((ServerConfig.isAnchor()) && (ServerConfig.isHighlight())
				&& (ansChkNum > 0))
			anchorName = new String("#1");
		if (hit.getUrl().toString().toLowerCase().endsWith(".pdf")
				&& (arrLength != 0))
			htmlBuffer = "<dt><p>" + hitNum + ".<a href= \"" + hit.getUrl()
					+ "#page=" + posArray[0];
		else
			htmlBuffer = "<dt><p>" + hitNum + ".<a href= \"" + hit.getUrl()
					+ anchorName;
		if (hitTitle.equals("")) {
			String tempTitle = hit.getUrl().toString();
			int qmIndex = tempTitle.indexOf("?");
			if (qmIndex > 0)
				htmlBuffer += "\" style=\"text-decoration:none\">\n<strong>"
						+ tempTitle.substring(0, qmIndex);
			else
				htmlBuffer += "\" style=\"text-decoration:none\">\n<strong>"
						+ tempTitle;
		} else {
			htmlBuffer += "\"style=\"text-decoration:none\">\n<strong>"
					+ hitTitle;
		}
		htmlBuffer += "</strong></a></dt> <br>";
		htmlPrinter.println(htmlBuffer.toString());
		htmlBuffer = hit.getContents();
		htmlPrinter.println(htmlBuffer.toString());

		// The second link takes the PDF page anchor for PDF hits, but it otherwise keeps any "#1"
		// anchor from the title link, while the visible URL text shows no anchor.
		if (hit.getUrl().toString().toLowerCase().endsWith(".pdf")
				&& (arrLength != 0))
			anchorName = "#page=" + posArray[0];
		htmlBuffer = "<font size=2 color=\"#000000\"><a href= \""
				+ hit.getUrl() + anchorName
				+ "\" style=\"text-decoration:none\">";
		htmlPrinter.println(htmlBuffer.toString());
		if (hit.getUrl().toString().toLowerCase().endsWith(".pdf")
				&& (arrLength != 0))
			htmlBuffer = "<br>" + hit.getUrl() + "#page=" + posArray[0]
					+ "</a>";
		else
			htmlBuffer = "<br>" + hit.getUrl() + "</a>";
		htmlPrinter.println(htmlBuffer.toString());

		htmlBuffer = "&nbsp;&nbsp;&nbsp;Frequency " + hit.getRank() + " ";
		htmlBuffer += "&nbsp;&nbsp;&nbsp;Size " + hit.getSize()
				+ " bytes </font>";

		if (arrLength > 1) {
			htmlBuffer += "<br> Also Page:&nbsp;";
		}
		for (int i = 1; i < arrLength - 1; i++) {
			htmlBuffer += "<a href=\"" + hit.getUrl() + "#page=" + posArray[i]
					+ "\">[" + posArray[i] + "]</a>&nbsp;";
		}
		if (arrLength == 2) {
			htmlBuffer += "<a href=\"" + hit.getUrl() + "#page="
					+ posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		} else if (arrLength > 2) {
			htmlBuffer += "&nbsp;and&nbsp;<a href=\"" + hit.getUrl()
					+ "#page=" + posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		}
		htmlPrinter.println(htmlBuffer.toString());
		htmlBuffer = "";

		// The hit writes its own extra HTML into the same page before the paragraph is closed.
		hit.writeHtml(htmlPrinter, true);

		htmlPrinter.println("</p>\n");
	}

	////////////////////////////////
	//
	// WriteCompactEntry
	//
	////////////////////////////////
	private void writeCompactEntry(SearchHit hit, PrintWriter htmlPrinter,int hitNum) {
		// Compact form: a numbered title link with frequency and size in a <dd>, the further PDF
		// pages, then the hit's own HTML. Unlike the other writers, a missing title shows the full
		// URL, including any query.
		String anchorName = "";
		String hitTitle = "";
		int ansChkNum;
		String str = hit.toString().toLowerCase();
		ansChkNum = str.indexOf(".htm");
		int[] posArray = hit.getPositions();
		int arrLength = 0;
		if (posArray != null) {
			arrLength = posArray.length;
		}

		if ((ServerConfig.isAnchor()) && (ServerConfig.isHighlight())
				&& (ansChkNum > 0))
			anchorName = new String("#1");
		if (hit.getUrl().toString().toLowerCase().endsWith(".pdf")
				&& (arrLength != 0))
			htmlBuffer = "<dt><p>" + hitNum + ".<a href= \"" + hit.getUrl() + "#page="
					+ posArray[0];
		else
			htmlBuffer = "<dt><p>" + hitNum + ".<a href= \"" + hit.getUrl() + anchorName;
		hitTitle = hit.getTitle();
		if (hitTitle.equals("")) {
			htmlBuffer += "\" style=\"text-decoration:none\">\n<strong>"
					+ hit.getUrl();
			htmlBuffer += "</strong></a></dt>";
		} else {
			htmlBuffer += "\"style=\"text-decoration:none\">\n<strong>"
					+ hitTitle;
			htmlBuffer += "</strong></a></dt>";
		}
		htmlBuffer += "\n<dd><font size=1> Frequency " + hit.getRank() + " ";
		htmlBuffer += " - size " + hit.getSize() + " bytes </font></dd>";
		htmlPrinter.println(htmlBuffer.toString());
		
		htmlBuffer = "";
		// Starts from an empty buffer, so only the list of further PDF pages is printed on this
		// line.
		if (arrLength > 1) {
			htmlBuffer += "<br> Also Page:&nbsp;";
		}
		for (int i = 1; i < arrLength - 1; i++) {
			htmlBuffer += "<a href=\"" + hit.getUrl() + "#page=" + posArray[i]
					+ "\">[" + posArray[i] + "]</a>&nbsp;";
		}
		if (arrLength == 2) {
			htmlBuffer += "<a href=\"" + hit.getUrl() + "#page="
					+ posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		} else if (arrLength > 2) {
			htmlBuffer += "&nbsp;and&nbsp;<a href=\"" + hit.getUrl()
					+ "#page=" + posArray[arrLength - 1] + "\">["
					+ posArray[arrLength - 1] + "]</a>&nbsp;";
		}

		htmlPrinter.println(htmlBuffer.toString());
		htmlBuffer = "";
		hit.writeHtml(htmlPrinter, true);
		htmlPrinter.println("</p>\n");

	}

	////////////////////////////////
	//
	// BuildPageNav
	//
	////////////////////////////////
	private String buildPageNav(int pageNum, boolean atStart, boolean atEnd) {
		int pageNum2;
		// A local of the same name as the field, so building the bar does not overwrite text
		// another writer has left in the field.
		String htmlBuffer = "";
		// No bar is built for a single page. For 25 hits at 10 per page, page 2 shows "[<< Prev] 1
		// 2 3 [Next >>]", with 2 left unlinked.
		if (totalHits > pageSize) {
			int lastPage = (int) Math.ceil((double) totalHits
					/ (double) pageSize);
			htmlBuffer += "<p><span> <font color=#000066> Result Pages: </font>";
			if (!atStart)
				htmlBuffer += "<a href=\"" + urlPrefix
						+ pageFileName(pageNum - 2)
						+ "\"style=\"text-decoration:none\">"
						+ "[&lt;&lt; Prev]" + "</a>";
			for (pageNum2 = 1; pageNum2 <= lastPage; pageNum2++) {
				if (pageNum2 != pageNum) {
					htmlBuffer += "<a href=\"" + urlPrefix
							+ pageFileName(pageNum2 - 1)
							+ "\"style=\"text-decoration:none\">"
							+ "&nbsp;" + pageNum2 + "&nbsp;" + "</a>";
				} else
					htmlBuffer += pageNum2;
			}
			if (!atEnd)
				htmlBuffer += "<a href=\"" + urlPrefix
						+ pageFileName(pageNum)
						+ "\"style=\"text-decoration:none\">"
						+ "[Next &gt;&gt;]" + "</a>";
			htmlBuffer += "</span>";
		}
		return htmlBuffer;
	}

	////////////////////////////////
	//
	// WriteNavLinks
	//
	////////////////////////////////
	private void writeNavLinks(boolean atStart, boolean atEnd, int pageNum,
		PrintWriter htmlPrinter) {
		// Builds the previous and next image links, leaving out the previous link on the first
		// page and the next link on the last page, and ends with a rule.
		htmlBuffer = "";
		if (!atStart) {
			htmlBuffer += "<a href= \"" + urlPrefix + pageFileName(pageNum - 2)
					+ "\" TARGET=_self style=\"text-decoration:none\">\n<font color=#000066>";
			htmlBuffer += "\n<IMG SRC=\"prev.gif\""
					+ " ALT=\" Previous page "
					+ "\" ALIGN=\"left\"  BORDER=0>";
			htmlBuffer += "\n</font></a>\n";
		}
		if (!atEnd) {
			htmlBuffer += "<a href= \"" + urlPrefix + pageFileName(pageNum)
					+ "\" TARGET=_self>\n<font color=red>";
			htmlBuffer += "\n<tab><IMG SRC=\"next.gif\""
					+ " ALT=\"  Next  page "
					+ "\"  ALIGN=\"right\" BORDER=0>";
			htmlBuffer += "\n</font></a>";
		}
		htmlBuffer += "\n<hr>\n";
		htmlPrinter.println(htmlBuffer.toString());
	}

	////////////////////////////////
	//
	// PrefetchAllHits
	//
	////////////////////////////////
	private void prefetchAllHits(PrintWriter htmlPrinter) {
		// Calls getItem on every hit from 1 to getCount() and discards the results; nothing is
		// written.
		for (int additional = 1; additional <= hits.getCount(); additional++) {
			hits.getItem(additional);
		}
	}

	////////////////////////////////
	//
	// WriteCompactRange
	//
	////////////////////////////////
	private void writeCompactRange(int firstHit, int endHit,
			PrintWriter htmlPrinter) {
		SearchHit hit;
		// Writes the compact entry format for each 1-based hit index in the range.
		for (int additional = firstHit; additional <= endHit; additional++) {
			hit = hits.getItem(additional);
			writeCompactEntry(hit, htmlPrinter, additional);
		}
	}

}
