package file.net.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 ** The LineDataInput class supports a data input stream with the
 ** added ability to get a whole line of text at a time.<p>
 **/

public class LineDataInput extends InputStream implements DataInput
{
    private DataInputStream input;
    private boolean           afterCr = false;
    private boolean           afterEol = false;
    /**
     * Reused between readLine calls. It only grows.
     */
    private char              lineBuffer[];


    public LineDataInput(InputStream in)
    {
        input = new DataInputStream(in);
    }
    public int read() throws IOException
    {
        return input.read();
    }
    public boolean readBoolean() throws IOException
    {
        return input.readBoolean();
    }
    public byte readByte() throws IOException
    {
        return input.readByte();
    }
    public char readChar() throws IOException
    {
        return input.readChar();
    }
    public double readDouble() throws IOException
    {
        return input.readDouble();
    }
    public float readFloat() throws IOException
    {
        return input.readFloat();
    }
    public void readFully(byte[] b) throws IOException
    {
        input.readFully(b);
    }
    public void readFully(byte[] b, int off, int len) throws IOException
    {
        input.readFully(b, off, len);
    }
    public int readInt() throws IOException
    {
        return input.readInt();
    }


    /**
     ** Returns the next newline delimited line from the stream.<p>
     ** Recognized end of line sequences are:<p>
     ** <ul>
     **   <li> A single '\n' </li>
     **   <li> A single '\r' </li>
     **   <li> A sequence "\r\n" </li>
     ** </ul>
     **
     ** @return             the line read, or null if a -1 byte is read
     **                     before any other character of the line.
     **
     ** @exception          IOException
     */
    public String readLine() throws IOException
    {
        // read returns an unsigned byte value, and -1 only at end of stream, which is handled
        // as the -1 case.
        char buffer[] = lineBuffer;
        if (buffer == null)
        {
            buffer = lineBuffer = new char[128];
        }
        int count = 0, c;
        int bufcnt = buffer.length;
        do
        {
            c = input.read();
            switch (c)
            {
                // A '\r' ends the line at once. afterCr makes the following '\n' get skipped, so
                // "\r\n" yields a single line.
                case '\r':  if (afterEol)
                            {
                                break;
                            }
                            afterCr = true;
                            afterEol = false;
                            return String.copyValueOf(buffer, 0, count);

                case '\n':
                // This applies to '\n', and to -1 with nothing read before it. When the line is
                // empty it returns null; otherwise the partial line is returned.
                case -1:    if (afterCr)
                            {
                                afterCr = false;
                                continue;
                            }
                            afterEol = true;
                            afterCr = false;
                            if (c < 0 && count == 0)
                            {
                                return null;
                            }
                            return String.copyValueOf(buffer, 0, count);
            }
            // When the buffer is full, it grows to count + 128. For example, at 128 chars it
            // becomes 256, and bufcnt counts the slots left after this char.
            if (--bufcnt < 0)
            {
                /* Buffer too short; get a new longer one */
                buffer = new char[count + 128];
                bufcnt = buffer.length - count - 1;
                System.arraycopy(lineBuffer, 0, buffer, 0, count);
                lineBuffer = buffer;
            }
            afterEol = false;
            afterCr = false;
            buffer[count++] = (char)c;
        }
        while (true);
    }
    public long readLong() throws IOException
    {
        return input.readLong();
    }
    public short readShort() throws IOException
    {
        return input.readShort();
    }


    /**
     * Method skips bytes from the stream.
     *
     * @param   n      number of bytes to skip.
     * @return         number of bytes skipped.
     * @exception      IOException is thrown if an error occurs.
     */
    public int skipBytes(int n) throws IOException
    {
        return input.skipBytes(n);
    }

    public String readUTF() throws IOException
    {
        return input.readUTF();
    }
    public int readUnsignedByte() throws IOException
    {
        return input.readUnsignedByte();
    }
    public int readUnsignedShort() throws IOException
    {
        return input.readUnsignedShort();
    }
}
