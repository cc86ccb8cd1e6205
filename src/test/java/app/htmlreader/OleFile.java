/*
 * Writes a compound file from named streams in two passes. The first pass packs each stream under
 * 4096 bytes into 64-byte mini blocks and counts the sectors for the directory, mini FAT, mini
 * stream and large streams, growing the FAT until it can map them all. The second pass chains each
 * run and writes header, FAT, directory, mini FAT and data into one buffer. The start array
 * carries each stream's first block or sector from the layout pass to its directory entry.
 */
package app.htmlreader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a compound (OLE2) file of 512-byte sectors holding the given streams, the container of
 * Word, PowerPoint and Excel documents. Streams under 4096 bytes go to the mini stream.
 */
class OleFile
{
	/**
	 * Insertion order fixes each stream's directory slot and the position of its data.
	 */
	private final Map<String, byte[]> streams = new LinkedHashMap<String, byte[]>();

	/**
	 * Returns this so calls can be chained; a repeated name replaces the data but keeps its first
	 * slot.
	 */
	OleFile add(String name, byte[] data)
	{
		streams.put(name, data);
		return this;
	}

	void write(File file) throws IOException
	{
		int n = streams.size();
		ByteArrayOutputStream mini = new ByteArrayOutputStream();
		int[] start = new int[n];
		int i = 0;
		for (byte[] data : streams.values())
		{
			if (data.length < 4096)
			{
				// The start is counted in 64-byte blocks; -data.length & 63 pads to the next
				// multiple of 64, so 100 bytes get 28 bytes of padding.
				start[i] = mini.size() / 64;
				mini.write(data);
				mini.write(new byte[-data.length & 63]);
			}
			i++;
		}
		int miniBlocks = mini.size() / 64;
		// Four 128-byte entries fit in a sector, plus one entry for the root: three streams need
		// (3 + 1 + 3) / 4 = 1 sector.
		int dirSectors = (n + 1 + 3) / 4;
		// Each mini block has a 4-byte mini FAT entry, 128 to a sector.
		int miniFatSectors = (miniBlocks * 4 + 511) / 512;
		int miniSectors = (mini.size() + 511) / 512;
		int bigSectors = 0;
		for (byte[] data : streams.values())
			if (data.length >= 4096)
				bigSectors += (data.length + 511) / 512;
		int others = dirSectors + miniFatSectors + miniSectors + bigSectors;
		int fatSectors = 1;
		// The FAT must also map its own sectors. With others = 130, one sector gives 128 < 131, so
		// it grows to two, and 256 covers 132.
		while (fatSectors * 128 < fatSectors + others)
			fatSectors++;

		int[] fat = new int[fatSectors * 128];
		java.util.Arrays.fill(fat, -1);
		int next = 0;
		// FAT sectors come first and are marked -3; after them come the directory, mini FAT, mini
		// stream and then each large stream.
		for (int k = 0; k < fatSectors; k++)
			fat[next++] = -3;
		int dirStart = chain(fat, next, dirSectors);
		next += dirSectors;
		int miniFatStart = chain(fat, next, miniFatSectors);
		next += miniFatSectors;
		int miniStart = chain(fat, next, miniSectors);
		next += miniSectors;
		i = 0;
		for (byte[] data : streams.values())
		{
			if (data.length >= 4096)
			{
				int count = (data.length + 511) / 512;
				start[i] = chain(fat, next, count);
				next += count;
			}
			i++;
		}

		// One header block, then next sectors; sector k begins at byte (1 + k) * 512.
		ByteBuffer out = ByteBuffer.allocate((1 + next) * 512).order(ByteOrder.LITTLE_ENDIAN);
		out.putLong(0, 0xE11AB1A1E011CFD0L);
		out.putShort(24, (short)0x3E).putShort(26, (short)3).putShort(28, (short)0xFFFE);
		// The shifts 9 and 6 match the 512-byte sectors and the 64-byte mini blocks used above,
		// and the 4096 at offset 56 matches the mini-stream cutoff.
		out.putShort(30, (short)9).putShort(32, (short)6);
		out.putInt(44, fatSectors).putInt(48, dirStart).putInt(56, 4096);
		out.putInt(60, miniFatStart).putInt(64, miniFatSectors).putInt(68, -2);
		// The header's FAT list names sectors 0 to fatSectors - 1, and the rest of its 109 slots
		// are -1.
		for (int k = 0; k < 109; k++)
			out.putInt(76 + k * 4, k < fatSectors ? k : -1);
		// The FAT fills sector 0 onward, right after the header.
		for (int k = 0; k < fat.length; k++)
			out.putInt(512 + k * 4, fat[k]);

		int dir = (1 + dirStart) * 512;
		// The root owns the mini stream, and its child is entry 1, the first stream, or -1 when
		// there are no streams.
		entry(out, dir, "Root Entry", 5, n > 0 ? 1 : -1, -1, miniStart, mini.size());
		i = 0;
		for (Map.Entry<String, byte[]> e : streams.entrySet())
		{
			// Streams form a chain of right links: entry i + 1 points to i + 2, and the last entry
			// points to -1.
			entry(out, dir + (i + 1) * 128, e.getKey(), 2, -1, i + 1 < n ? i + 2 : -1, start[i], e.getValue().length);
			i++;
		}
		// Chains each small stream's blocks from the start it was given in the first pass.
		int[] miniFat = new int[miniBlocks];
		i = 0;
		for (byte[] data : streams.values())
		{
			if (data.length < 4096)
			{
				int count = (data.length + 63) / 64;
				chain(miniFat, start[i], count);
			}
			i++;
		}
		for (int k = 0; k < miniFatSectors * 128; k++)
			out.putInt((1 + miniFatStart) * 512 + k * 4, k < miniBlocks ? miniFat[k] : -1);
		byte[] m = mini.toByteArray();
		if (m.length > 0)
			System.arraycopy(m, 0, out.array(), (1 + miniStart) * 512, m.length);
		i = 0;
		for (byte[] data : streams.values())
		{
			if (data.length >= 4096)
				System.arraycopy(data, 0, out.array(), (1 + start[i]) * 512, data.length);
			i++;
		}
		FileOutputStream f = new FileOutputStream(file);
		f.write(out.array());
		f.close();
	}

	/** Links count entries from first on in table; returns first, or -2 for none. */
	private static int chain(int[] table, int first, int count)
	{
		// With count 0 nothing is linked and the start is -2.
		if (count == 0)
			return -2;
		for (int k = 0; k < count; k++)
			table[first + k] = k + 1 < count ? first + k + 1 : -2;
		return first;
	}

	private static void entry(ByteBuffer out, int at, String name, int type, int child, int right,
			int start, int size)
	{
		// The name is written as UTF-16 chars, and the length counts bytes including a 2-byte zero
		// end, so "Root Entry" gives 22.
		for (int k = 0; k < name.length(); k++)
			out.putShort(at + k * 2, (short)name.charAt(k));
		out.putShort(at + 64, (short)((name.length() + 1) * 2));
		out.put(at + 66, (byte)type).put(at + 67, (byte)1);
		// The left link is always -1, so the right link and the child alone form the tree.
		out.putInt(at + 68, -1).putInt(at + 72, right).putInt(at + 76, child);
		out.putInt(at + 116, start).putInt(at + 120, size);
	}
}
