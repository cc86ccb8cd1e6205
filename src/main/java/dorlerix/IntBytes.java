package dorlerix;

/**
 * A class to access a byte array (in big endian notation) as an integer
 * and vice versa.
 */
public class IntBytes{

    /**
     * Needs at least four bytes. Masking each byte with 0xFF stops sign extension, so 0xFF becomes
     * 255, not -1.
     */
    public static int fromBytes(byte[] bytes)
    {
        return (int)(((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
    }
    /**
    * Writes the lowest {@code offset} bytes of number, most significant first,
    * to the start of bytes.
    */
    public static void writeLowBytes(int number, byte[] bytes, int offset)
    {
        // Example: offset 2 gives i = 2 and 3, so bytes[0] and bytes[1] receive bits 15-8 and 7-0
        // of number.
        int nbytes = 4-offset;
        for(int i=nbytes,j=0;i<4;i++,j++)
        bytes[j] = (byte) (( (number << (i<<3)) >>24) & 0xFF);

    }

      //Stores number as a four-byte big endian array; zero or negative numbers give zero bytes.
    public static void toBytes(int number, byte[] bytes)
    {
        int i; for(i=0;i<4;i++) bytes[i] = 0;    //initialize
        // Negative values are not encoded and are left as all zero bytes.
        if(number <= 0) return;
        bytes[0] = (byte) (( (number >> 24) & 0xFF));
        bytes[1] = (byte) (( (number >> 16) & 0xFF));
        bytes[2] = (byte) (( (number >> 8) & 0xFF));
        bytes[3] = (byte) (( (number) & 0xFF));
    }

    //find max of int x and int y
    public static int max(int x,int y){return x>y ?x:y;}
}
