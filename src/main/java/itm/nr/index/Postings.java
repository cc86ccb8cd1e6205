package itm.nr.index;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* Class Postings encodes the indexing terms associated with a particular
* documents tree path in the form of a bit vector. Weights associated with
* each index term is also noted. It also provides functions to perform
* set operations.
*/
public class Postings extends DocumentBits {
  public Postings() {
    super();
  }
  public Postings(Postings other) {
    super(other);
  }
  /**
  * Performs AND operation on the two given bit vectors and stores the result
  * in this bit vector object.
  * @param vect1 one of the operands of AND operation
  * @param vect2 one of the operands of AND operation
  * @return this bit vector
  */
  public Postings and(Postings vect1, Postings vect2) {
    // When either operand has header bit 0x20, the weight sum takes the smaller non-zero value and
    // bits 0x40 and 0x10 are cleared from the result header.
    byte head = (byte)((vect1.header | vect2.header) & 0xf0);
    if ( (head & 0x20) != 0 ) {
      weightSum = minInt(vect1.weightSum,vect2.weightSum);
      head &= ~0x40;
      head &= ~0x10;
    }
    for ( int k = 0; k < 32; k++ ) {
      if ( (bitmap[k] = (byte)(vect1.bitmap[k] & vect2.bitmap[k])) != 0 ) {
        for ( int by = 0; by < 8; by++ ) {
          if ( ((bitmap[k] >>> by) & 1) != 0 ) {
            // Zero counts as absent for minByte, so a zero weight never hides a non-zero one.
            weights[8 * k + by] = minByte(vect1.weights[8 * k + by],vect2.weights[8 * k + by]);
          }
        }
      }
    }
    recomputeCounts();
    header |= head;
    extendedFlags = (byte)((vect1.getExtendedFlags() | vect2.getExtendedFlags()));
    // Bits 0x4 and 0x8 of the combined extended flags are never carried into a result.
    extendedFlags &= ~0xc;
    return this;
  }
  /**
  * Performs AND_NOT operation on the two given bit vectors and stores the
  * result in this bit vector object.
  * @param vect1 the first operand of AND_NOT operation
  * @param vect2 the second operand of AND_NOT operation
  * @return this bit vector
  */
  public Postings andNot(Postings vect1, Postings vect2) {
    // Only vect1's upper header bits are kept; head is not used afterwards.
    byte head = (byte)(vect1.header & ~vect2.header);
    header &= 0xf;
    header |= (byte)(vect1.header & 0xf0);
    if ( (header & 0x20) != 0 ) {
			weightSum = vect1.weightSum;
		}
    for ( int k = 0; k < 32; k++ ) {
      if ( (bitmap[k] = (byte)(vect1.bitmap[k] & ~vect2.bitmap[k])) != 0 ) {
        for ( int by = 0; by < 8; by++ ) {
          if ( ((bitmap[k] >>> by) & 1) != 0 ) {
            weights[8 * k + by] = vect1.weights[8 * k + by];
          }
        }
      }
    }
    recomputeCounts();
    extendedFlags = (byte)(vect1.getExtendedFlags() | vect2.getExtendedFlags());
    extendedFlags &= ~0xc;
    return this;
  }
  /**
  * Performs OR operation on the two given bit vectors and stores the result
  * in this bit vector object.
  * @param vect1 one of the operands of OR operation
  * @param vect2 one of the operands of OR operation
  * @return this bit vector
  */
  public Postings or(Postings vect1, Postings vect2) {
    byte head = (byte)((vect1.header | vect2.header) & 0xf0);
    if ( (head & 0x20) != 0 ) {
      weightSum = maxInt(vect1.weightSum,vect2.weightSum);
      head &= ~0x40;
      head &= ~0x10;
    }
    for ( int k = 0; k < 32; k++ ) {
      if ( (bitmap[k] = (byte)(vect1.bitmap[k] | vect2.bitmap[k])) != 0 ) {
        for ( int by = 0; by < 8; by++ ) {
          if ( ((bitmap[k] >>> by) & 1) != 0 ) {
            // A bit set in only one operand copies that operand's weight; set in both, maxByte is
            // used, which yields zero if either weight is zero.
            if ( (vect2.bitmap[k] >>> by) % 2 == 0 ) {
              weights[8 * k + by] = vect1.weights[8 * k + by];
            }
            else if ( (vect1.bitmap[k] >>> by) % 2 == 0 ) {
              weights[8 * k + by] = vect2.weights[8 * k + by];
            }
            else {
              weights[8 * k + by] = maxByte(vect1.weights[8 * k + by], vect2.weights[8 * k + by]);
            }
          }
        }
      }
    }
    recomputeCounts();
    header |= head;
    extendedFlags = (byte)(vect1.getExtendedFlags() | vect2.getExtendedFlags());
    extendedFlags &= ~0xc;
    return this;
  }
  /**
  * Performs XOR operation on the two given bit vectors and stores the result
  * in this bit vector object.
  * @param vect1 one of the operands of XOR operation
  * @param vect2 one of the operands of XOR operation
  * @return this bit vector
  */
  public Postings xor(Postings vect1, Postings vect2) {
    // The header comes from vect1 alone, as in andNot.
    byte head = (byte)(vect1.header & ~vect2.header);
    header &= 0xf;
    header |= (byte)(vect1.header & 0xf0);
    for ( int k = 0; k < 32; k++ ) {
      if ( (bitmap[k] = (byte)(vect1.bitmap[k] ^ vect2.bitmap[k])) != 0 ) {
        for ( int by = 0; by < 8; by++ ) {
          if ( ((bitmap[k] >>> by) & 1) != 0 ) {
            if ( ((vect1.bitmap[k] >>> by) & 1) != 0 ) {
              weights[8 * k + by] = vect1.weights[8 * k + by];
            }
            else {
              weights[8 * k + by] = vect2.weights[8 * k + by];
            }
          }
        }
      }
    }
    recomputeCounts();
    extendedFlags = (byte)(vect1.getExtendedFlags() | vect2.getExtendedFlags());
    extendedFlags &= ~0xc;
    return this;
  }
  public void clear() {
    super.clear();
    weightSum = 0;
  }
  /**
  * returns the position of the n-th bit that is set in the bit map
  * @param n the nth set bit's position is requested
  * @return the requested position
  */
  public short findNthSet(short n) {
    short match = 0, k = 0;
    for ( k = 0; k < 256; k++ ) {
      if ( isSet(k) ) {
        ++match;
      }
      if ( match == n ) {
				break;
			}
    }
    return k;
  }
  public short getMin() {
    return 0;
  }
  public void setLimit(short pos) {}
  protected int getMax() {
    return 0;
  }
  /**
  * Computes the maximum of the two bytes given as arguments, or zero if
  * either of them is zero
  * @param one one of the bytes to be compared
  * @param two one of the bytes to be compared
  * @return the maximum of the two arguments, or zero
  */
  public static byte maxByte(byte one, byte two) {
    byte result = (one > two)?one:two;
    if ( one == 0 ) {
			return one;
		}
    else if ( two == 0 ) {
			return two;
		}
    else {
			return result;
		}
  }
  /**
  * Computes the maximum of the two integers given as arguments, or zero if
  * either of them is zero
  * @param one one of the integers to be compared
  * @param two one of the integers to be compared
  * @return the maximum of the two arguments, or zero
  */
  public static int maxInt(int one, int two) {
    int result = (one > two)?one:two;
    if ( one == 0 ) {
			return one;
		}
    else if ( two == 0 ) {
			return two;
		}
    else {
			return result;
		}
  }
  /**
  * Computes the minimum of the two bytes given as arguments; if the minimum
  * is zero, the other argument is returned
  * @param one one of the bytes to be compared
  * @param two one of the bytes to be compared
  * @return the minimum of the two arguments
  */
  public static byte minByte(byte one, byte two) {
    byte result = (one < two)?one:two;
    if ( result == 0 ) {
      if ( one == 0 ) {
				return two;
			}
      else {
				return one;
			}
    }
    else {
			return result;
		}
  }
  /**
  * Computes the minimum of the two integers given as arguments; if the
  * minimum is zero, the other argument is returned
  * @param one one of the integers to be compared
  * @param two one of the integers to be compared
  * @return the minimum of the two arguments
  */
  public static int minInt(int one, int two) {
    int result = (one < two)?one:two;
    if ( result == 0 ) {
      if ( one == 0 ) {
				return two;
			}
      else {
				return one;
			}
    }
    else {
			return result;
		}
  }
  protected void clearState() {}
  /**
  * Reads records from the file up to the first one with flag 0x2 set and
  * returns the total weight of that record.
  */
  public int readCount(RandomAccessFile stream) throws java.io.IOException {
    int total = 0, j;

    Postings temp;
    temp = new Postings();
    do {
      temp.readFrom((DataInput) stream);
    } while ( (temp.extendedFlags & 2) ==  0 );
    if ( (temp.header & 0x20) == 0 ) {
      byte b;
      int x;
      for ( j = 0; j < 32; j++ ) {
        if ( (b = temp.bitmap[j]) != 0 ) {
          x = 0;
          while ( x < 8 ) {
            if ( ((b >>> x) & 1) != 0 ) {
							total += temp.weights[8 * j + x];
						}
            ++x;
          }
        }
      }
    }
    else {
			total = temp.weightSum;
		}
    if ( (temp.getFlagsValue() & 0x10 ) != 0 ) {
			stream.skipBytes(temp.getValue());
		}
    return total;
  }
}
