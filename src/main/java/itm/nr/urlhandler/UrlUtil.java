package itm.nr.urlhandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the URL text the server stores, lists and serves.
 */
public class UrlUtil
{
	/**
	 * Decodes the %XX escapes of a URL path or label. A '+' stays a '+', since file names keep
	 * it; an escape that is not two hex digits is kept as it stands.
	 */
	public static String decode(String text)
	{
		if (text.indexOf('%') < 0)
		{
			return text;
		}
		StringBuffer buf = new StringBuffer(text.length());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i <= text.length(); i++)
		{
			int hex = -1;
			if (i + 2 < text.length() && text.charAt(i) == '%')
			{
				hex = hexValue(text.charAt(i + 1), text.charAt(i + 2));
			}
			if (hex >= 0)
			{
				// a run of escapes is one UTF-8 sequence
				bytes.write(hex);
				i += 2;
				continue;
			}
			buf.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			bytes.reset();
			if (i < text.length())
			{
				buf.append(text.charAt(i));
			}
		}
		return buf.toString();
	}

	/**
	 * Decodes one name=value pair of a GET query: '+' is a space, then the %XX escapes.
	 */
	public static String decodeUrl(String pair)
	{
		return decode(pair.replace('+', ' '));
	}

	/**
	 * Turns each space into %20, so a path can be used as a URL.
	 */
	public static String encodeSpaces(String text)
	{
		return text.replace(" ", "%20");
	}

	/**
	 * Makes a URL one token of the protocol: spaces, quotes and control characters become %XX.
	 * Existing escapes are left alone, so escaping twice changes nothing.
	 */
	public static String escape(String url)
	{
		StringBuffer buf = new StringBuffer(url.length());
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c <= ' ' || c == '"' || c == 127)
			{
				buf.append('%').append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xF, 16));
			}
			else
			{
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * The canonical text of a URL or file name: backslashes become slashes, and a drive letter
	 * takes the URL form, so "file:C:\docs" becomes "file:C|/docs".
	 */
	public static String normalize(String url)
	{
		url = url.replace('\\', '/');
		return url.replaceFirst("^((?:file:)?/*)([A-Za-z]):(?=/|$)", "$1$2|");
	}

	/**
	 * Normalizes a URL made of a base and a relative part, resolving "./" and "../" segments.
	 */
	public static String normalizeUrl(String url)
	{
		url = normalize(url);
		try
		{
			return new URI(url).normalize().toString();
		}
		catch (URISyntaxException e)
		{
			return url;
		}
	}

	/**
	 * The file path under a document root for the path of a GET request.
	 */
	public static String toPath(String path)
	{
		return decode(path).replace('/', File.separatorChar);
	}

	/**
	 * The local file name for the file part of a "file:" URL; "/C|/x" becomes "C:/x".
	 */
	public static String toFilePath(String file)
	{
		file = decode(file);
		if (file.indexOf('|') > 0)
		{
			file = file.replace('|', ':');
			while (file.startsWith("/"))
			{
				file = file.substring(1);
			}
		}
		return file;
	}

	private static int hexValue(char high, char low)
	{
		int h = Character.digit(high, 16);
		int l = Character.digit(low, 16);
		return (h < 0 || l < 0) ? -1 : h * 16 + l;
	}
}
