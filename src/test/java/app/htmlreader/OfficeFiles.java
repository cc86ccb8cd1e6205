/*
 * Builds minimal Word, PowerPoint and Excel files for the reader tests. Each method lays out its
 * document stream in little-endian order and hands it to OleFile, which wraps it in a compound
 * file. record and record16 write the two forms of record header, and le supplies the low bytes of
 * an int.
 */
package app.htmlreader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Small Word, PowerPoint and Excel files made as their readers expect them. */
class OfficeFiles
{
	/** A Word 97 file whose text (one 8-bit piece) stands at offset 1024 of WordDocument. */
	static void word(File file, String text) throws IOException
	{
		ByteBuffer doc = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		doc.putShort(0, (short)0xA5EC).putShort(2, (short)0xC1).putShort(10, (short)0x0200);
		// Offsets 418 and 422 hold 0 and 21; 21 is the size of clx below.
		doc.putInt(76, text.length());
		doc.putInt(418, 0).putInt(422, 21);
		byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(chars, 0, doc.array(), 1024, chars.length);
		ByteBuffer clx = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
		// clx holds a 2, the int 16, the positions 0 and the text length, a short, the offset and
		// a closing short: 1 + 4 + 4 + 4 + 2 + 4 + 2 = 21 bytes, which fills the buffer exactly.
		clx.put((byte)2).putInt(16).putInt(0).putInt(text.length());
		// The text offset 1024 is stored doubled, as 2048, with bit 30 set.
		clx.putShort((short)0).putInt(1024 * 2 | 0x40000000).putShort((short)0);
		new OleFile().add("WordDocument", doc.array()).add("1Table", clx.array()).write(file);
	}

	/** A presentation with a UTF-16 and an 8-bit text atom. */
	static void powerPoint(File file, String chars, String bytes) throws IOException
	{
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// An empty record with version 0x0F comes first, followed by the two text atoms.
		record(s, 0x0F, 0x03E8, new byte[0]);
		record(s, 0, 0x0FA0, chars.getBytes(StandardCharsets.UTF_16LE));
		record(s, 0, 0x0FA8, bytes.getBytes(StandardCharsets.ISO_8859_1));
		// The padding record's 8-byte header plus data of 4096 - 8 - size so far make the stream
		// exactly 4096 bytes, which sends it to regular sectors in OleFile.
		record(s, 0, 0x0FFE, new byte[4096 - 8 - s.size()]);
		new OleFile().add("PowerPoint Document", s.toByteArray()).write(file);
	}

	/** A small workbook whose shared strings are the given cells. */
	static void excel(File file, String... cells) throws IOException
	{
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// A 16-byte first record, then the string table and an empty closing record; record16
		// lengths take two bytes, so each record's data must stay under 65536 bytes.
		record16(s, 0x0809, new byte[16]);
		ByteArrayOutputStream sst = new ByteArrayOutputStream();
		// The cell count is written twice, four bytes each time.
		sst.write(le(cells.length), 0, 4);
		sst.write(le(cells.length), 0, 4);
		for (String cell : cells)
		{
			// Each cell is a 2-byte char count, a 0 byte and its 8-bit chars: "Gamma" takes 2 + 1
			// + 5 = 8 bytes.
			sst.write(le(cell.length()), 0, 2);
			sst.write(0);
			sst.write(cell.getBytes(StandardCharsets.ISO_8859_1), 0, cell.length());
		}
		record16(s, 0x00FC, sst.toByteArray());
		record16(s, 0x000A, new byte[0]);
		new OleFile().add("Workbook", s.toByteArray()).write(file);
	}

	/**
	 * The header is the version's low byte, a 0, a 2-byte type and a 4-byte length: 8 bytes in
	 * all.
	 */
	private static void record(ByteArrayOutputStream s, int version, int type, byte[] data)
	{
		s.write(le(version), 0, 1);
		s.write(0);
		s.write(le(type), 0, 2);
		s.write(le(data.length), 0, 4);
		s.write(data, 0, data.length);
	}

	private static void record16(ByteArrayOutputStream s, int type, byte[] data)
	{
		s.write(le(type), 0, 2);
		s.write(le(data.length), 0, 2);
		s.write(data, 0, data.length);
	}

	/**
	 * Callers take the first one, two or four bytes, which are the low bytes of v.
	 */
	private static byte[] le(int v)
	{
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}
}
