package de.mitavel.tams;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * NumberParser erzeugt aus einem String ein Zahlobjekt,
 * z.B. aus der Antwort eines Benutzers. <p>
 *
 * NumberParser kann z.B. von einem Drill-System
 * verwendet werden, um eingegebene Antworten auszuwerten.
 * <p>
 *
 * Dann wird zunächst analysiert, welche Zahl der Benutzer eingegeben hat,
 * und mit der passenden Methode parse(...) zerlegt.
 * Anschliessend wird getestet, ob die Antwort in das gewünschte
 * Format passt.
 * Hierzu kann mit setExpectedValue() eine interne Erwartung gesetzt
 * werden.
 * <p>
 
 * Beispiel:
 * <pre>
 *     // Erzeuge eine Instanz
 *     NumberParser p = new NumberParser();
 *     p.setExpectedFormat(NumberParser.INTEGER);
 *     p.setExpectedBase(2);
 *     p.setExpectedNumberOfDigits(8);
 *     p.setExpectedTolerance("0");
 * 
 *     // Ein Drill übergibt z.B. 0x42 als Text
 *     p.parse("0x42");
 *     switch (p.getStatus()) {
 *       .. evaluate result ...
 *    }
 * </pre>
 */
public class NumberParser {

  /*-------------------------------------------------------------*/
  /*-------------------------------------------------------------*/

  public static char[] _hex_digits =
  { '0', '1', '2', '3', 
    '4', '5', '6', '7', 
    '8', '9', 'a', 'b', 
    'c', 'd', 'e', 'f' };

  public static String toHex(int i)
  {
    char[] data = new char[8];
    for (int n = 0; n < 8; n++) {
	// Fills from the right, taking the low nibble each round; the unsigned shift makes negative
	// values come out as eight digits, e.g. -1 gives "ffffffff" and 42 gives "0000002a".
	data[7 - n] = _hex_digits[i & 0x0F];
	i = i >>> 4;
    }
    return new String(data);
  }

  public static String toHex(long l)
  {
    char[] data = new char[16];
    for (int n = 0; n < 16; n++) {
	// Same scheme over sixteen nibbles, so the result is always 16 characters wide with leading
	// zeros.
	data[15 - n] = _hex_digits[(int)(l & 0x0F)];
	l = l >>> 4;
    }
    return new String(data);
  }

  public static int hamming(long a)
  {
    int n = 0;
    // Counts set bits over all 64 positions; the unsigned shift keeps negative inputs from
    // refilling the top with ones, e.g. -1 yields 64.
    for (int i = 0; i < 64; i++) {
	if ((a & 0x1) != 0) {
	  n++;
	}
	a = a >>> 1;
    }
    return n;
  }

  public static int hamming(long a, long b)
  {
    // Number of differing bit positions, e.g. hamming(0b1010, 0b0110) is 2.
    return hamming(a ^ b);
  }
 
  /*-------------------------------------------------------------*/

  protected static Hashtable messages = new Hashtable();

  protected static void _m(int number, String message)
  {
    // A second put with the same number replaces the earlier text, so the last registration for a
    // status wins.
    messages.put(new Integer(number),message);
  }

  /*-------------------------------------------------------------*/
  /** no user input */
  public final static int NO_INPUT = 0;
  /** incomplete input */
  public final static int INCOMPLETE_INPUT = 1;
  /** no valid number */
  public final static int NOT_A_NUMBER = 2;
  /** invalid base */
  public final static int INVALID_BASE = 21;
  /** unknown or unsupported number format */
  public final static int UNSUPPORTED_FORMAT = 27;
  /** Check passed successfully! */
  public final static int CORRECT = 5;
  /** passed the tolerance check */
  public final static int WITHIN_TOLERANCE = 29;
  /** too few digits */
  public final static int TOO_FEW_DIGITS = 14;
  /** too many digits */
  public final static int TOO_MANY_DIGITS = 15;
  /** too small */
  public final static int TOO_SMALL = 16;
  /** much too small */
  public final static int MUCH_TOO_SMALL = 18;
  /** too big */
  public final static int TOO_BIG = 17;
  /** much too big */
  public final static int MUCH_TOO_BIG = 19;
  /** Wrong Sign */
  public final static int WRONG_SIGN = 13;
  /** Wrong digits */
  public final static int WRONG_DIGITS = 12;
  /** Prevent manual cheating */
  public final static int DONT_SCRIPT_ME = 7;
  /** Expected value not set */
  public final static int EXPECTED_VALUE_UNKNOWN = 10;
  /** wrong base of the input number */
  public final static int WRONG_BASE = 11;
  /** Input is not in two's complement */
  public final static int NOT_2_COMPLEMENT = 20;

  /** Valid number, not yet checked */
  public final static int VALID_NUMBER = 4;

  /** not a valid binary number */
  public final static int NOT_A_BINARY_NUMBER = 22;
  /** not a valid hexadecimal number */
  public final static int NOT_A_HEX_NUMBER = 24;
  /** not a valid decimal number */
  public final static int NOT_A_DECIMAL_NUMBER = 23;
  /** not a valid floating point number */
  public final static int NOT_A_DOUBLE_NUMBER = 25;
  /** number is a non-integer value */
  public final static int NOT_AN_INTEGER = 28;

  /*-------------------------------------------------------------*/
  /*-------------------------------------------------------------*/
  /** Integer format */
  public final static int INTEGER = 1;
  /** Fraction format */
  public final static int FRACTION = 2;
  /** Floating point format */
  public final static int DOUBLE = 3;

  /*-------------------------------------------------------------*/
  /*-------------------------------------------------------------*/

  /* Status messages */
  static {
    _m(NO_INPUT, "Die Eingabe ist leer");
    _m(INCOMPLETE_INPUT, "Die Eingabe ist unvollst\u00e4ndig.");
    _m(NOT_A_NUMBER, "Die Eingabe ist keine g\u00fcltige Zahl!");
    _m(CORRECT, "Die Antwort ist richtig!");
    _m(WRONG_DIGITS, "Die Eingabe enth\u00e4lt ung\u00fcltige Ziffern.");
    _m(WRONG_SIGN, "Das Vorzeichen ist falsch");
    _m(TOO_FEW_DIGITS, "Die Antwort enth\u00e4lt zu wenige Ziffern.");
    _m(TOO_MANY_DIGITS, "Die Antwort enth\u00e4lt zu viele Ziffern.");
    _m(TOO_SMALL, "Der Zahlenwert ist zu klein.");
    _m(MUCH_TOO_SMALL, "Der Zahlenwert ist viel zu klein.");
    _m(TOO_BIG, "Der Zahlenwert ist zu gross.");
    _m(MUCH_TOO_BIG, "Der Zahlenwert ist viel zu gross.");
    _m(NOT_2_COMPLEMENT, "Die Eingabe liegt nicht im 2er-Komplement vor.");
    _m(DONT_SCRIPT_ME, "Bitte nicht tricksen! (Don't script me)");
    _m(VALID_NUMBER, "G\u00fcltige Zahl (aber noch nicht \u00fcberpr\u00fcft)");
    _m(INVALID_BASE, "Basis der Zahl fehlerhaft");
    _m(NOT_A_BINARY_NUMBER, "Die Eingabe ist keine g\u00fcltige Bin\u00e4rzahl.");
    _m(NOT_A_HEX_NUMBER, "Die Eingabe ist keine g\u00fcltige Hexadezimalzahl.");
    _m(NOT_A_DECIMAL_NUMBER, "Die Eingabe ist keine g\u00fcltige Dezimalzahl.");
    _m(NOT_A_DOUBLE_NUMBER, "Die Eingabe ist keine g\u00fcltige Gleitkommazahl.");
    _m(EXPECTED_VALUE_UNKNOWN, "Kein Vergleichswert f\u00fcr die \u00dcberpr\u00fcfung gesetzt.");
    // EXPECTED_VALUE_UNKNOWN is registered twice; this shorter text is the one printState()
    // returns.
    _m(EXPECTED_VALUE_UNKNOWN, "Kein Vergleichswert gesetzt");
    _m(WRONG_BASE, "Falsche Zahlenbasis");
    _m(UNSUPPORTED_FORMAT, "Zahlenformat unbekannt / nicht unterst\u00fctzt");
    _m(NOT_AN_INTEGER, "Die Eingabe ist keine g\u00fcltige Integerzahl.");
    _m(WITHIN_TOLERANCE, "Die Eingabe stimmt innerhalb der geforderten\nToleranz mit der korrekten L\u00f6sung \u00fcberein.");
  }

  /** Aktueller Eingabewert */
  protected String  inputString;
  /** Aktueller Prüfstatus */
  protected int     state;
  /** Format der Eingabe */
  protected int     format;
  /** Ermittelte Basis */
  protected int     base;
  /** Ermittelte Anzahl der Ziffern */ 
  protected int     digits;
  /** Ermittelter Zahlenwert */
  protected Object  value;
  /**
   * Defaults to on, so every parse prints trace lines to standard output unless a subclass changes
   * it.
   */
  protected boolean debug = true;

  protected String  s_integer;
  protected String  s_fraction;
  protected String  s_periodic;
  protected String  s_exponent;
  protected String  s_base;

  /** User-specified format */
  protected int     x_format;
  /** User-specified expected result */
  protected Object  x_value;
  /** User-specified expected tolerance */
  protected Double  x_tolerance;
  /** User-specified expected base */
  protected int     x_base;
  /** User-specified number of digits */
  protected int     x_digits;
  /** Minimum number of digits */
  protected int     x_min_digits;
  /** Maximum number of digits */
  protected int     x_max_digits;
  /** Max # of attempts allowed */
  protected int     x_max_attempts;

  /** Flag; allow spaces in expected answer */
  protected boolean allow_spaces;

  /** Hold error messages, if necessary */
  protected ResourceBundle _messages;

  /*-------------------------------------------------------------*/

  public NumberParser() {
    state = NO_INPUT;
    base = -1;
    value = null;
    setExpectedFormat(INTEGER);
    setExpectedNumberOfDigits(-1);
    setExpectedBase(-1);
    setExpectedValue(null);
    setMinDigits(-1);
    setMaxDigits(-1);
    Locale locale = Locale.getDefault();
    try {
      // The bundle stays null when loading fails; the status texts come from the static table, but
      // dumpResources() needs the bundle.
      _messages = ResourceBundle.getBundle("de.mitavel.tams.NumberParserR", locale);
    }
    catch (Throwable t) {
      System.out.println("-W- NumberParser: could not load messages for current locale: "+locale);
    }
  }

  /** Runs a set of sample inputs through the parser. */
  static public void main(String parameters[]) {
    int i;
    boolean show = false;
    System.out.println(Character.MAX_RADIX);

    NumberParser p = new NumberParser();
    p.dumpResources();

    p.setExpectedBase(16);
    p.setMinDigits( 8 );
    p.setMaxDigits( 8 );
    p.setExpectedValue(42);
    p.setExpectedFormat(INTEGER);
    p.setExpectedNumberOfDigits(4);

    String[] test = {
      "0",  "1", "-1"," 2   ", " 3 3 ", " --4", "42", "0815",
      "08/15","0b00000001","0b11111110",
      "0b00001111000011110000111100110011001101",
      "0x0000", "0x0001", "0xcafe", 
      "0xcafebabe", 
      "0xcafebabedead",
      "0xcafecafecafecaf",
      "0x1234567890abcdef",
      "0x01234567890abcde",
      "0_2",  "0_3", "0_16", 
      "0_36",
      "11111111_2","22221100_3","123123_4","cafe_16",
      "3.1415926","1111.0011_2","1111.0011_10"
    };

    for (i = 0; i < test.length; i++) {
      p.parse(test[i]);
      if(show)
      new JDialogFactory().showMessage(
		      "Eingabe='"+p.getInputString()+"'\n" +
		      p.printState());
       else {
      System.out.println("Eingabe='"+p.getInputString()+"'");
      System.out.println("Status='"+p.printState()+"'\n");
       }
    }

    // Runs a second sample set with its own parser and its own expectations.
    elchReportZweiDemo();
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  /**
  * Set the minimum number of digits.
  */  
  public void setMinDigits( int digits )
  {
    x_min_digits = digits;
  }

  /**
  * Set the maximum number of digits.
  */  
  public void setMaxDigits(int digits)
  {
    x_max_digits = digits;
  }

  /*-------------------------------------------------*/

  public void setExpectedBase( int base)
    {
      x_base = base;
    }
  public void setExpectedBase(int set, int unset) {
    // The expectation is not passed directly but derived from two words through mix(), so the
    // stored base differs from both arguments.
    x_base = mix(set, unset);
  }

  public void setExpectedFormat( int format )
  {
      x_format = format;
  }

  public void setExpectedFormat(int set, int unset) {
    x_format = mix(set,unset);
  }

  public void setExpectedNumberOfDigits( int digits )
  {
      x_digits = digits;
  }

  public void setExpectedNumberOfDigits(int set, int unset) {
    x_digits = mix(set,unset);
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /** Set allowed tolerance for double-valued inputs */
  /*-------------------------------------------------*/

  public void setExpectedTolerance( double d )
  {
    x_tolerance = new Double( d );
  }

  public void setExpectedTolerance( Double d )
  {
    x_tolerance = d;
  }

  public void setExpectedTolerance(String s)
  {
    try {
      Double d = new Double(s);
      setExpectedTolerance(d);
    }
    catch (NumberFormatException e) {
	msg("-E- Invalid number format: "+s);
    }
  }
  
  /** 
   * Set a basis value expected from the input.
   * All subsequent checks are based on this value.
   */
  public void setExpectedValue(double r) { 
     x_value = new Double(r); 
  }

  /** 
   * Set a basis value expected from the input.
   * All subsequent checks are based on this value.
   */
  public void setExpectedValue(Object o) { 
    x_value = o; 
  }

  /** 
   * Set a basis value expected from the input.
   * All subsequent checks are based on this value.
   */
  public void setExpectedValue(long l) { 
    x_value = new Long(l); 
  }

  public void setExpectedValue(int set, long l) {
      // Derives the expected value through the long form of mix(); the int set widens to long, so
      // only its bits 16 to 31 and low nibble take part.
      x_value = new Long( mix(set,l) );
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  /** Convert to double, if possible */
  private double getAsDouble(Object value) {
    if (value == null)
      return Double.NaN;
    if (value instanceof Double)
      return ((Double) value).doubleValue();
    if (value instanceof Integer)
      return ((Integer) value).intValue();
    if (value instanceof Long)
      return ((Long) value).longValue();
    if (value instanceof String) {
      try {
	return Double.valueOf((String) value).doubleValue();
      }
      catch (Exception e) {
	return Double.NaN;
      }
    }
    return Double.NaN;
  }

  /* Decodes an obfuscated value: xor with key bits taken from set, then rotate right */
  private int mix(int set, int unset) {
    // Only the upper half of set feeds the key; it is copied into the lower half so both halves of
    // unset get masked.
    int m = set & (~0xFFFF);
    m = unset^ ( m | (m >>> 16)) ^ 0x23A71B56;
    // The low four bits of set give a rotate distance of 0 to 15; zero is handled apart because a
    // shift by 32 would be a shift by 0 in Java.
    int r = set & 0x0F;
    if (r == 0) {
      return m;
    }
    // The two shifted parts share no bits, so the addition acts as a right rotation by r.
    return ((m >>> r) + ( m << (32-r)) );
  }

  private long mix(long set, long unset) {
    long m = set & (0xFFFF0000L);
    // The upper half of set is spread across all four 16-bit lanes before masking unset.
    m = unset^(m | (m << 16) | (m << 32) | (m >>>16)) ^ 0xe4d85c6b23a71b56L;
    long r = set & 0xF;
    if (r == 0) {
      return m;
    }
    // Rotates right by r in 0..15 within 64 bits, with the same disjoint-bits addition as the int
    // form.
    return ((m >>> r) + ( m << (64-r)) );
  }

  /*-------------------------------------------------*/
  /*      Grab input string and parse it             */
  /*-------------------------------------------------*/

  /** Grab the expectation and parse the supplied string.
   *  You can retrieve the status later with getStatus,
   *  plus the analysed number data.
   *  You can also make evaluations depending on your
   *  own expectations, like checking for the number base,
   *  desired tolerance of the number, etc.
   */
  public void parse(String inputString) { 
    if (debug)
      msg("-#- parse '"+inputString+"'");

    // The raw input is kept for getInputString(); the trimmed local copy below only steers which
    // parser runs.
    this.inputString = inputString;
    // Empty input stops here and keeps the previous value, base and digits.
    if (inputString == null || inputString.length() == 0) {
      state = NO_INPUT;
      return;
    }
    inputString = inputString.trim();
    // An underscore marks an explicit base such as "cafe_16"; this test comes before the dot
    // check, so "1111.0011_2" goes to parseFraction rather than parseDouble.
    if (inputString.indexOf('_') >= 0) {
      if (inputString.indexOf('.') >= 0)
	parseFraction();
      else
	parseBasedInteger();
      return;
    }
    if (inputString.indexOf('.') >= 0) {
      parseDouble();
      return;
    }
    // Prefixes are case sensitive: "0X42" and "0B1" are not caught here and fall through to the
    // decimal or double parser.
    if (inputString.startsWith("0x")) {
      parseHex();
      return;
    }
    if (inputString.startsWith("0b")) {
      parseBinary();
      return;
    }
    // Plain digits are read as a double only when a double is expected, so "3" then passes the
    // format check.
    if (x_format == DOUBLE)
      parseDouble();
    else
      parseDecimal();
  }


  /** Parse the input, return status string. */
  public String check( String input ) {
    parse(input);
    return printState();
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /* Parse various kinds of number representations          */
  /*-------------------------------------------------*/

  private void parseFraction() {
    System.err.println("parseFraction: NOT IMPLEMENTED by NumberParser!");
    System.err.println("Please use FractionParser instead.");
    // The based form with a point is always reported as not a number here.
    state = NOT_A_NUMBER;
    format = NumberParser.FRACTION;
  }

  private void parseBasedInteger() {
    String s = inputString.trim();
    int sep = -1;
    String maybeNum;

    try {
      // The last underscore splits off the base, so "0_2" is digits "0" in base 2; a suffix that
      // is no integer, or outside 1..36, ends here.
      sep = s.lastIndexOf('_');
      base = Integer.parseInt(s.substring(sep+1));
      // Base 1 passes this test but then makes Long.valueOf throw, so "0_1" is reported as
      // NOT_A_NUMBER.
      if (base <= 0 || base > Character.MAX_RADIX) {
	state = INVALID_BASE;
	return;
      }
    }
    catch (NumberFormatException _nfbase) {
      state = INVALID_BASE;
      return;
    }

    try {
      maybeNum = s.substring(0,sep);
      // Long.valueOf accepts a leading sign and case-insensitive letters, and throws for digits
      // not valid in the base or values beyond 64 bits.
      value = Long.valueOf(maybeNum,base);

      state = VALID_NUMBER;
      format = INTEGER;
      // The digit count is the raw length, so a leading sign or zeros count too, e.g.
      // "0000cafe_16" has 8 digits.
      digits = maybeNum.length();

if (debug) System.out.println("HUGO1");

      // Order of checks sets which error wins: format, then base, then digit count, and only then
      // the value.
      if (!isCorrectFormat()) {
	return;
      }

      if (!isCorrectBase()) {
        return;
      }

      if (!isCorrectDigits()) {
        return;
      }

if (debug) System.out.println("HUGO2");

      checkIntegerValue();

if (debug) System.out.println("HUGO3");

    }
    catch (NumberFormatException _nfn) {
      state = NOT_A_NUMBER;
    }
  }

  private void parseHex() {
    String s = inputString.trim();
    // Everything after "0x" is handed to Long.valueOf, so "0x-1" parses as -1, and "0x" alone
    // throws.
    String maybeNum = s.substring(2);
    try {
      base = 16;
      // More than 16 hex digits, or 16 digits with the top bit set such as "0xcafebabecafebabe",
      // exceed the signed range and throw.
      value = Long.valueOf(maybeNum,16);

      state = VALID_NUMBER;
      format = INTEGER;
      base = 16;
      digits = maybeNum.length();

      if (!isCorrectFormat()) {
	return;
      }

      if (!isCorrectBase()) {
	return;
      }

      if (!isCorrectDigits()) {
	return;
      }

      checkIntegerValue();
    }
    catch (NumberFormatException nfex) {
      state = NOT_A_HEX_NUMBER;
      System.out.println("-W- NumberFormatException in parseHex: "+maybeNum);
    }
  }

  private void parseBinary() {
    String s = inputString.trim();
    // Same handling as hex: anything past "0b" is parsed, and 64 significant binary digits with a
    // leading one overflow.
    String maybeNum = s.substring(2);
    try {
      base = 2;
      value = Long.valueOf(maybeNum,2);

      state = VALID_NUMBER;
      format = INTEGER;
      digits = maybeNum.length();

      if (!isCorrectFormat()) {
	return;
      }

      if (!isCorrectBase()) {
	return;
      }

      if (!isCorrectDigits(  )) {
	return;
      }

      checkIntegerValue();

    }
    catch (NumberFormatException _nfb) {
      state = NOT_A_BINARY_NUMBER;
    }
  }

  private void parseDecimal() {
    if (debug)
      msg("-#- parseDecimal'"+inputString+"'");
    String s = inputString.trim();
    try {
      base = 10;
      // Leading and inner spaces are not accepted, so " 3 3 " throws, while trimmed " 2 " parses.
      value = Long.valueOf(s,10);

      state = VALID_NUMBER;
      format = INTEGER;
      // Counts every character, so "-100" has 4 digits and "0815" keeps its leading zero in the
      // count.
      digits = s.length();

      if (!isCorrectFormat()) {
        return;
      }

      if (!isCorrectBase()) {
        return;
      }

      if (!isCorrectDigits( 	  )) {
        return;
      }

      checkIntegerValue();
      return;
    }
    catch (NumberFormatException _nfd) {
      state = NOT_A_DECIMAL_NUMBER;
    }
  }

  private void parseDouble() {
    if (debug)
      msg("-#- parseDouble '"+inputString+"'");
    String s = inputString.trim();
    try {
      base = 10;
      // Double.valueOf also accepts forms like "1e3", "NaN" and "Infinity".
      value = Double.valueOf(s);

      state = VALID_NUMBER;
      format = DOUBLE;
      // Here the count includes the point and any sign, e.g. "3.1415926" has 9.
      digits = s.length();

      if (!isCorrectFormat()) {
        return;
      }

      // Base and digit count are not checked for doubles; only format and value.
      checkDoubleValue();
      return ;
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
      state = NOT_A_DOUBLE_NUMBER;
      format = DOUBLE;
      return ;
    }
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /** Check whether the current status fits the expected
     condition. If not, an error state is set.
     @return false, if no fit was found. */
  public boolean isCorrectBase() {
    // A negative expected base disables the check; the constructor starts at -1.
    if (x_base < 0)
      return true;
    if (base == x_base)
      return true;
    state = WRONG_BASE;
    return false;
  }

  public boolean isCorrectFormat() {
    if (debug)
      msg("-#- isCorrectFormat: "+
				 x_format+ " " +format );

    // A double input against an INTEGER expectation fails here, so "3.14" reports NOT_AN_INTEGER.
    if (x_format == INTEGER) {
      boolean fit = (format == INTEGER);
      if (!fit)
	state = NOT_AN_INTEGER;
      return fit;
    }
    if (x_format == DOUBLE) {
      boolean fit = (format == DOUBLE);
      if (!fit)
	state = NOT_A_DOUBLE_NUMBER;
      return fit;
    }
    // FRACTION and any other code both fail, so nothing passes when such a format is expected.
    if (x_format == FRACTION) {
      state = UNSUPPORTED_FORMAT;
      return false;
    }
    state = UNSUPPORTED_FORMAT;
    return false;
  }

  public boolean isCorrectDigits() {
    // Zero or negative turns the check off; min and max digit settings are not consulted here.
    if (x_digits <= 0)
      return true;
    if (x_digits == digits)
      return true;
    if (x_digits > digits) {
      state = TOO_FEW_DIGITS;
      return false;
    }
    state = TOO_MANY_DIGITS;
    return false;
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  /** Check whether the supplied value is equal to the
      expected value. 
      Needs a setExpectedValue(long)
      call to be set previously. If no expectation was 
      set, an EXPECTED_VALUE_UNKNOWN is reported.
      <p>
      Sets the state variable accordingly.
   */
  public void checkIntegerValue() {
    if (value == null) {
      state = NO_INPUT;
      return;
    }

    // Integer parsers always store a Long, so this cast holds for every caller in this class.
    long a = ((Long)value).longValue();

    long b;
 
    try {
      // A null expectation, or one stored as Double or Integer, fails the cast and reports
      // EXPECTED_VALUE_UNKNOWN.
      b = ((Long) x_value).longValue();
    }
    catch (Exception e) {
      state = EXPECTED_VALUE_UNKNOWN;
      e.printStackTrace();
      return ;
    }

    if (b == a) {
      state= CORRECT;
      return;
    }

    // Tested before the magnitude checks, so -42 against 42 reports a wrong sign rather than too
    // small.
    if (b == -a) {
      state= WRONG_SIGN; 
      return;
    }

    if (a > b) {
      state= TOO_BIG;
      return;
    }

    if (a < b) {
      state= TOO_SMALL;
      return;
    }
  }

  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  /** Check whether the supplied value is equal to the
      expected value, within the predefined tolerance band.
      Needs a setExpectedValue(long) or setExpectedValue(double)
      call to be set previously. If no expectation was 
      set, an EXPECTED_VALUE_UNKNOWN is reported.
      <p>
      Sets the state variable accordingly.
   */
  public void checkDoubleValue() {
    try {
      if (value == null) {
	state = NOT_A_DOUBLE_NUMBER;
	return;
      }
      double a = ((Double)value).doubleValue();
  
      if (x_value == null) {
	state = EXPECTED_VALUE_UNKNOWN;
	return;
      }
      double b = getAsDouble(x_value);

      // Exact equality wins first; a tolerance only matters when the values differ.
      if (a == b) {
	state= CORRECT;
	return;
      }

      else if (isWithinTolerance()) {
	state = WITHIN_TOLERANCE;
	return;
      }
      // If the expected value cannot be read as a number, b is NaN and neither comparison holds,
      // leaving VALID_NUMBER.
      if (a > b) {
	state= TOO_BIG;
	return;
      }
      if (a < b) {
	state= TOO_SMALL;
	return;
      }
    }
    catch (Exception e) {
      msg("-E- checkDoubleValue: "+e);
      e.printStackTrace();
      state = NOT_A_DOUBLE_NUMBER;
    }
  }

  public boolean isWithinTolerance() {
    if (x_tolerance == null) {
      return false;
    }

    if (value instanceof Double) {
      double a = ((Double)value).doubleValue();
      double b = getAsDouble(x_value);
      double t = x_tolerance.doubleValue();
      // The bound is strict and the sign of t ignored, so a tolerance of 0 never matches, and 0.5
      // with values 1.0 and 1.4 does.
      return (Math.abs(a - b) < Math.abs(t));
    }
    return false;
  }


  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  /** Get the complete input string, as entered. */
  public String getInputString() { 
    return inputString; 
  }

  /**** Return a result value, if at all present. */
  public double getDoubleValue() {
    if (value == null) 
      return Double.NaN;
    if (value instanceof Double) 
      return ((Double) value).doubleValue();
    
    if (value instanceof Long) 
      return ((Long) value).longValue();

    msg("-E- getDoubleValue(): unknown value type: "+value);

    return Double.NaN;
  }

  /**** Return a result value, if at all present. */
  public long getLong() {
    if (value instanceof Long)
      return ((Long)value).longValue();
    msg( "-E- getLong: Not a long value: "+value);
    // Long.MIN_VALUE stands for "no long value" and cannot be told apart from a parsed value of
    // that size.
    return Long.MIN_VALUE;
  }

  /** Return base of parsed number, if at all present. */
  public int getBase() {
      return base;
  }

  /** Return status code of parser. */
  public int getStatus() { 
    return state;
  }

  /** Return status message of parser. */
  public String printState() { 
   	// A status with no registered text gives null; each status constant above has one.
   	return (String) messages.get( new Integer (state) );
  }

  /** Dump the current state of the parser to an output stream. */
  public void dumpState(PrintStream out) {
    out.println(
		"NumberParser: Input '"+inputString+"'" +
		"state = " + printState() + "\n" +
		"format= " + format + 
		" base= " + base + " value= " + value + "\n" +
		"x_form= " + x_format+ 
		" x_base=" + x_base+
		"x_value= "+x_value+"\n"+
		"x_digits="+x_digits+"\n"
		);
  }

  /** Display the state information as visual string. */
  public void showMessage() {
     JOptionPane.showMessageDialog (null, printState(), "",
                JOptionPane.INFORMATION_MESSAGE); 
  }

  /** Dump the resource database to the standard output. */
  public void dumpResources() {
    // Throws NullPointerException when the bundle failed to load in the constructor.
    Enumeration e = _messages.getKeys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String obj = _messages.getString(key);
      System.out.println("key = " + key + ", "+ "value = "+obj);
    }
  }


  /*-------------------------------------------------*/
  /*-------------------------------------------------*/
  /*-------------------------------------------------*/

  public static void msg(String str) 
  {
    System.out.println(str);
  }

  public static void elchReportZweiDemo()
  {
    msg("ELCH-Report 2 Demo...");

    int i;

    NumberParser p = new NumberParser();

    p.setExpectedBase(16); // Wir erwarten eine hexadezimale Zahl
    // 0xCAFE is 51966, but with base 16 expected the decimal entry "51966" has the wrong base.
    p.setExpectedValue( 0xCAFE );     // Erwarteter Wert

    p.setExpectedFormat(INTEGER);              // Integerformat
    // Counts the characters after the prefix or before the base suffix, so "0000cafe_16" with 8
    // digits fails this check.
    p.setExpectedNumberOfDigits(4);    // genau 4 Ziffern erwartet
    p.setExpectedTolerance("0");       // Erwarte strikt den vorgegebenen Wert

    String[] test = {
      "Elchtest",       // This is definitely not a number
      "-100",           // Smaller than expected
      "51966",          // Correct value (in decimal format)
      "3.141592654",    // Floating point value
      "0xbabe",         // Wrong value
      "0xcafe",         // Correct value (in hexadecimal format)
      "cafe_15",        // Invalid digit for base 15
      "cafe_16",         // Correct value with explicit base 16
      "cafe_17",        // Wrong base
      "0000cafe_16",    // correct value, but wrong number of digits
      "0b1100101011111110" // 0xcafe in binary format
    };

    for (i = 0; i < test.length; i++) {
      p.parse(test[i]);
      msg("Eingabe='"+p.getInputString()+"'");
      msg("Status='"+p.printState()+"'\n");
    }
  }
}
