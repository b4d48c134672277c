/*
 * Converts strings to and from a base64-style text over a 64-symbol alphabet, six bits per output
 * symbol. encode pads the input to a multiple of three chars, takes one ISO-8859-1 byte per char,
 * walks the bits in steps of six through getChar and appends '=' markers for the padding. decode
 * looks each symbol up in the decoder table filled by the static initializer and rebuilds 8-bit
 * chars from pairs of six-bit groups. oneWayEncode repeats encode's bit walk but shifts each
 * symbol, and main chooses among self-test, encode, decode and one-way modes from its first
 * argument.
 */
package de.mitavel.tams;

import java.util.Random;

/**
 * en-/decoding of strings:
 * Always six bits used to build (decode/encode) one char.
 * 
 */
public class StringScrambler {
  
  private final static char   zero     = (char) 0;
  /**
   * The first 64 symbols carry the six-bit values 0 to 63; the trailing '=' marks padding and gets
   * no decoder entry.
   */
  private final static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
  /**
   * Indexed by char code; every entry not set from the alphabet, '=' included, stays 0.
   */
  private final static byte[] decoder  = new byte[256];
  private static       char   cc       = (char) 0xbc;

  static {
    if( alphabet.length() != 65 ) 
      System.out.println("-E- Internal: wrong alphabet length: "+alphabet.length() );

    for(int i = 0; i < 256; i ++)
      decoder[i] = 0;
    for(int i = 0; i < 64; i ++)
      decoder[alphabet.charAt( i )] = (byte) i;
  }

  /** getChar */
  public static char getChar( byte[] bytes, int index) {
    int rest     = -1;
    int theIndex = -1; 
    int theChar  = -1; 
    // index is a bit offset into bytes and must be even; rest picks which bits of this byte and
    // the next form the six-bit value.
    theIndex = index / 8; // index in bytes array
    rest     = index % 8; // rest within byte
    switch( rest ) {
    case 0:
      theChar = ( (bytes[theIndex] & 252) >>> 2);         break;
    case 2:
      theChar =   (bytes[theIndex] & 63);                 break;
    case 4:
      // Cases 4 and 6 also read the following byte, which the padding in encode guarantees exists
      // for the last group.
      theChar = (((bytes[theIndex]  &  15) << 2) + 
                 ((bytes[theIndex+1] & 192) >>> 6));      break;
    case 6:
      theChar = (((bytes[theIndex]  &   3) << 4) + 
                 ((bytes[theIndex+1] & 240) >>> 4));      break;
    default: 
      throw new IllegalArgumentException("wrong index: "+index);
    }
    return alphabet.charAt( theChar );
  }

  /** 
   * Encodes a string base64-styled.
   * @return the encoded String 
   */
  public static String encode(String s) {
    if( s == null ) 
      return null;
    if( s.equals("") ) 
      return "";

    byte[] bytes   = null;
    // Counts only the real input bits, so symbols are produced for them and not for the zero
    // padding.
    int    counter = s.length() * 8;
    int    rest    = s.length() % 3;

    // pad with zero chars to a multiple of three
    switch( rest ) {
    // Padding chars keep getChar's read of the next byte inside the array; for input "A", bytes
    // are {65,0,0}.
    case 1:
      s = s + zero + zero;
      break;
    case 2:
      s = s + zero;
      break;
    }

    try {
      bytes = s.getBytes("iso8859-1"); // 8 bit (8859-1)
    }
    catch(Exception e) {
      e.printStackTrace(); // can't occur
    }

    StringBuffer enc = new StringBuffer();
    // Offsets 0, 6, 12, 18 give rests 0, 6, 4, 2 in bytes 0, 0, 1, 2; for "Man" (77, 97, 110) this
    // yields 19, 22, 5, 46, which is "TWFu".
    for(int index = 0; index < counter; index += 6 )
      enc.append( getChar( bytes, index ) );

    // One leftover char yields two symbols plus "==", two leftover chars three symbols plus "=",
    // so the output length is always a multiple of four.
    switch( rest ) {
    case 1:
      enc.append( "==" ); break;
    case 2: 
      enc.append( "="  ); break;
    }
    return enc.toString();
  }

  /** Decodes a string produced by encode. */
  public static String decode( String s ) {
    if( s == null ) 
      return null;
    if( s.equals("") ) 
      return "";
    int      len     = s.length();
    // Four symbols hold three chars; "TWFu" gives a counter of 3, and "QQ==" gives 3 minus the 2
    // removed below, which is 1.
    int      counter = 3 * len / 4;
    byte[]   bytes   = new byte[len];

    for(int i = 0; i < len; i ++)
      bytes[i] = decoder[s.charAt( i )];

    // '=' maps to 0 in the decoder, so the padding only shortens the output here and adds no bits.
    if( s.charAt(len-2) == '=' )
      counter -= 2;
    else if( s.charAt(len-1) == '=' )
      counter -= 1;

    StringBuffer dec = new StringBuffer();
    for(int index = 0; index < counter; index ++ ) {
      int rest     = -1;
      int theIndex = -1; 
      int theChar  = -1; 
      // Turns the char index into a position in the six-bit groups; char 1 starts 8 bits in, that
      // is group 1 with rest 2.
      theIndex = (8 * index ) / 6; // index in bytes array
      rest     = (8 * index ) % 6; // rest within byte
      switch( rest ) {
      case 0:
        // From "TWFu", char 0 is (19 << 2) + ((22 & 48) >>> 4) = 76 + 1 = 77, which is 'M'.
        theChar = (((bytes[theIndex]   & 63) << 2) + 
                   ((bytes[theIndex+1] & 48) >>> 4));     break;
      case 2:
        theChar = (((bytes[theIndex]   & 15) << 4) + 
                   ((bytes[theIndex+1] & 60) >>> 2));     break;
      case 4:
        theChar = (((bytes[theIndex] & 3)<< 6) +
                   (bytes[theIndex+1] & 63));             break;
      default: 
        throw new IllegalArgumentException("wrong index: "+(8*index));
      }
      dec.append( (char) theChar );
    }
    return dec.toString();
  }

  // == fun ====================================================
  
  // one way: each six-bit value shifted by an offset, not decodable
  private static char getOneWayChar( byte[] bytes, int index, Random r) {
    int rest     = -1;
    int theIndex = -1; 
    int theChar  = -1; 
    theIndex = index / 8; // index in bytes array
    rest     = index % 8; // rest within byte
    switch( rest ) {
    case 0:
      theChar = ( (bytes[theIndex] & 252) >>> 2);         break;
    case 2:
      theChar =   (bytes[theIndex] & 63);                 break;
    case 4:
      theChar = (((bytes[theIndex]  &  15) << 2) + 
                 ((bytes[theIndex+1] & 192) >>> 6));      break;
    case 6:
      theChar = (((bytes[theIndex]  &   3) << 4) + 
                 ((bytes[theIndex+1] & 240) >>> 4));      break;
    default: 
      throw new IllegalArgumentException("wrong index: "+index);
    }
    // Without a Random every symbol moves by the same 15, so equal inputs give equal outputs; 'T'
    // (19) becomes 34, which is 'i'.
    int secr = 15; // make calls with r == null non-random, but consistent
    if(r != null)
      secr = Math.abs( r.nextInt() );
    return alphabet.charAt((theChar + secr) % 64 );
  }

  /**
   * Passes no Random, so the fixed offset of 15 is used.
   */
  public static String oneWayEncode(String s) {
    return oneWayEncode(s, null);
  }

  public static String oneWayEncode(String s, Random rand) {
    if( s == null ) 
      return null;
    if( s.equals("") ) 
      return "";

    byte[] bytes   = null;
    int    counter = s.length() * 8;
    int    rest    = s.length() % 3;

    // pad with zero chars to a multiple of three
    switch( rest ) {
    case 1:
      s = s + zero + zero;
      break;
    case 2:
      s = s + zero;
      break;
    }

    try {
      bytes = s.getBytes("iso8859-1"); // 8 bit (8859-1)
    }
    catch(Exception e) {
      e.printStackTrace(); // can't occur
    }

    StringBuffer enc = new StringBuffer();
    for(int index = 0; index < counter; index += 6 )
      enc.append( getOneWayChar( bytes, index, rand ) );

    switch( rest ) {
    case 1:
      enc.append( "==" ); break;
    case 2: 
      enc.append( "="  ); break;
    }
    return enc.toString();
  }


  // == Test ===================================================

  private static String[] tests = 
  { "Norman",
    "ABCDEFGabcdefg",
    "0123456789",
    "Tabaluga",
    "",
    "Hugo",
    "StringScrambler.main( String[args] )", 
    "\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df",
    "f(x) = a&(b|c)^d",
    "g(x) = (a&b&~c) | (~a&~b&~c) | (~a&b)",
    "(x1 & x2 &x3) | (x1 & ~x2 & ~x3) | (~x1 & ~x2)",
  };

  private static void runRandomTest() {
    // also test invalid chars...
    Random theRandom = new Random();
    // Lengths run from 0 to 299 and char codes from 0 to 254, all inside ISO-8859-1, so each char
    // maps to one byte and should come back unchanged.
    int len      = theRandom.nextInt(300);
    StringBuffer sbs = new StringBuffer();
    for(int i = 0; i < len; i ++)
      sbs.append( (char) (theRandom.nextInt(255) & 255) );
    String s = sbs.toString();

    String t = encode( s );
    String u = decode( t );

    // On a mismatch the strings, their lengths and the differing codes at each index are printed.
    if ( ! u.equals( s ) ) {
      System.out.println("\nMismatch: s,u,t=");
      System.out.println( s +"\n"+ u+"\n"+t);
      System.out.println( s.length() +" "+u.length()+" "+t.length() );

      for(int i = 0; i < s.length(); i ++) {
        char cs = s.charAt(i);
        char cu = u.charAt(i);
        if( cs != cu ) 
          System.out.println("index, cs,cu= "+i+" "+((int)cs)+" "+((int)cu));
      }
      return;
    }
  }

  private static void runSelftest(){
    // Prints original, encoded and decoded text for each fixed sample, then whether the round trip
    // matched.
    for(int i = 0; i < tests.length; i ++) {
      String s = tests[i];
      String t = encode( s );
      String u = decode( t );
      System.out.println( s +"\n"+ t +"\n"+ u );
      System.out.println( u.equals( s ) );
      if ( ! u.equals( s ) ) {
        for(int j = 0; j < s.length(); j ++) {
          char cs = s.charAt(j);
          char cu = u.charAt(j);
          if( cs != cu ) 
            System.out.println("index, cs,cu= "+j+" "+((int)cs)+" "+((int)cu));
        }
      }
      System.out.println();
    }
  }
 
  private static void usage() {
    System.out.println(
      "Usage: java de.mitavel.tams.StringScrambler [options] \n"+
      "where options include: \n"+
      "-selftest              run selftest including random tests \n"+
      "-encode inputstring    encode given input \n"+
      "-decode inputstrnig    decode ginven base64 input\n"+
      "-oneway inputstrnig    encode given input (one way: no decoding)\n"+
      "Example: java de.mitavel.tams.StringScrambler -encode 3.14159\n");
    System.exit(0);
  }

  public static void main(String[] args) throws Exception {
    // Each mode except -selftest reads its input from args[1].
    if (args.length == 0)
      usage();
    else if("-selftest".equals(args[0])) {
      runSelftest();
      // Runs after the fixed samples; a random test prints only when it finds a mismatch.
      int n = 100000;
      System.out.println("Now running "+n+" random tests...");
      System.out.println("Only errors will be reported...");
      for(int i = 0; i < n; i ++)
        runRandomTest();
      System.out.println("OK.");
    } else if ("-encode".equals(args[0])) {
      System.out.println( encode(args[1]) );
    } else if ("-decode".equals(args[0])) {
      System.out.println( decode(args[1]) );
    } else if ("-oneway".equals(args[0])) {
      System.out.println( oneWayEncode(args[1]) );
    } else
      usage();
  }

}
