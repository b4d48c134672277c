package de.mitavel.tams;

import java.io.Reader;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * BP2: parser for Boolean expressions and their function tables.
 * Syntax: constants 0 and 1, variable names (letters, digits, '_'),
 * parentheses, and the operators ~ (NOT), &amp; (AND), + (XOR), | (OR),
 * in this order of precedence; binary operators are left-associative.
 */
public class BP2 {

  /**
   * The order from NOT to OR is fixed. print takes "~&+|".charAt(type - NOT), and parseBinary
   * builds type OR - level, so '|' gives 5, '+' gives 4 and '&' gives 3.
   */
  public final static int CONST = 0;
  public final static int VAR = 1;
  public final static int NOT = 2;
  public final static int AND = 3;
  public final static int XOR = 4;
  public final static int OR = 5;

  /** one node of the expression tree */
  public class Exp {
    int type;
    int value;    // CONST: 0 or 1; VAR: index of the variable
    Exp left, right;

    Exp(int type, int value, Exp left, Exp right) {
      this.type = type;
      this.value = value;
      this.left = left;
      this.right = right;
    }

    /**
     * Evaluated against the current contents of the enclosing parser's vars, so
     * buildFunctionTableAsString sets vars before each call. Any type above XOR falls to the OR
     * case.
     */
    boolean eval() {
      switch (type) {
      case CONST: return value != 0;
      // value was checked against varnames at parse time, so vars must hold at least as many
      // entries as varnames.
      case VAR:   return vars[value];
      case NOT:   return !left.eval();
      case AND:   return left.eval() & right.eval();
      case XOR:   return left.eval() ^ right.eval();
      default:    return left.eval() | right.eval();
      }
    }

    /** print the tree, one node a line, indented by depth */
    public void print(int indent) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < indent; i++) sb.append("  ");
      switch (type) {
      case CONST: sb.append(value); break;
      case VAR:   sb.append(varnames[value]); break;
      default:    sb.append("~&+|".charAt(type - NOT));
      }
      System.out.println(sb);
      if (left != null) left.print(indent + 1);
      if (right != null) right.print(indent + 1);
    }
  }

  /**
   * This is also the input assignment read by Exp.eval. Its length is the number of variables and
   * of table index bits.
   */
  private boolean[] vars;
  private String[] varnames;
  private Exp exp;

  // scanner state of parse()
  private String input;
  private int pos;

  /** a parser; expressions are handed in through parse(String) */
  public BP2(Reader in) {
    setVars(new boolean[4]);
    setDefaultVarNames();
  }

  /**
   * Only the values change. Call setDefaultVarNames or setVarNames afterwards so names and values
   * have the same count.
   */
  public void setVars(boolean[] vars) { this.vars = vars; }

  public void setVarNames(String[] names) { varnames = names; }

  /** names a, b, c, ... for the current number of variables */
  public void setDefaultVarNames() {
    // Sized from vars, so setVars must come first. Past 26 variables the generated names leave the
    // letters, since 'a' + 26 is '{'.
    varnames = new String[vars.length];
    for (int i = 0; i < vars.length; i++) varnames[i] = "" + (char) ('a' + i);
  }

  public String[] getVarNames() { return varnames; }

  public Exp getExp() { return exp; }

  /** parse s over the current variables and keep its tree */
  public void parse(String s) throws Exception {
    input = s;
    pos = 0;
    Exp e = parseBinary(0);
    // The whole input must be used up, so "a b" fails at the 'b'. Positions are reported counting
    // from 1.
    if (peek() != 0)
      throw new Exception("Unerwartetes Zeichen '" + peek() + "' an Position " + (pos + 1));
    // exp is replaced only on success, so a failed parse keeps the previous tree.
    exp = e;
  }

  /** next non-blank char, 0 at the end of the input */
  private char peek() {
    while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) pos++;
    // The 0 returned at the end matches no operator or parenthesis. It ends every loop and is
    // reported as an incomplete expression.
    return (pos < input.length()) ? input.charAt(pos) : 0;
  }

  /** the binary operators by rising precedence: OR, XOR, AND */
  private final static String BINARY_OPS = "|+&";

  /** a left-associative chain of the operator of that level, of operands of the next level */
  private Exp parseBinary(int level) throws Exception {
    // Level 3 is past the last binary operator, so the recursion ends at NOT, parentheses and
    // operands.
    if (level == BINARY_OPS.length()) return parseNot();
    Exp e = parseBinary(level + 1);
    while (peek() == BINARY_OPS.charAt(level)) {
      pos++;
      // The loop builds a left-deep tree, so "a|b|c" becomes (a|b)|c.
      e = new Exp(OR - level, 0, e, parseBinary(level + 1));
    }
    return e;
  }

  private Exp parseNot() throws Exception {
    char c = peek();
    // NOT binds tighter than every binary operator and may repeat, as in "~~a".
    if (c == '~') { pos++; return new Exp(NOT, 0, parseNot(), null); }
    if (c == '(') {
      pos++;
      Exp e = parseBinary(0);
      if (peek() != ')')
        throw new Exception("Fehlende schlie\u00dfende Klammer an Position " + (pos + 1));
      pos++;
      return e;
    }
    // Constants and names are scanned alike, so "01" or "2" is read as a name and rejected unless
    // such a variable exists.
    int start = pos;
    while (pos < input.length()
           && (Character.isLetterOrDigit(input.charAt(pos)) || input.charAt(pos) == '_')) pos++;
    String id = input.substring(start, pos);
    if (id.length() == 0)
      throw new Exception((c == 0) ? "Unvollst\u00e4ndiger Ausdruck"
                          : "Unerwartetes Zeichen '" + c + "' an Position " + (pos + 1));
    // Constants are tested before names, so a variable named "0" or "1" can never be referenced.
    if (id.equals("0") || id.equals("1")) return new Exp(CONST, id.charAt(0) - '0', null, null);
    for (int i = 0; i < varnames.length; i++)
      if (id.equals(varnames[i])) return new Exp(VAR, i, null, null);
    throw new Exception("Unbekannte Variable '" + id + "'");
  }

  /** one '0' or '1' per assignment; variable 0 is the most significant bit of the index */
  public String buildFunctionTableAsString(Exp e) {
    int n = vars.length;
    StringBuffer sb = new StringBuffer();
    // Example with variables a,b and "a&b": indices 0 to 3 are ab = 00, 01, 10, 11, giving "0001".
    // For 31 or more variables, 1 << n no longer equals 2^n.
    for (int i = 0; i < (1 << n); i++) {
      // This overwrites vars, which holds the all-ones assignment once the loop ends.
      for (int j = 0; j < n; j++) vars[j] = ((i >> (n - 1 - j)) & 1) != 0;
      sb.append(e.eval() ? '1' : '0');
    }
    return sb.toString();
  }

  /** the assignment of table index i as text, e.g. "a=0 b=1 c=1" */
  public String indexAsVarNamesString(int i) {
    int n = vars.length;
    // -1 and any index past 2^n - 1 give the placeholder text.
    if (i < 0 || i >= (1 << n)) return "(unbekannt)";
    StringBuffer sb = new StringBuffer();
    for (int j = 0; j < n; j++) {
      if (j > 0) sb.append(' ');
      sb.append(varnames[j] + "=" + ((i >> (n - 1 - j)) & 1));
    }
    return sb.toString();
  }

  /** number of AND, OR and XOR gates */
  public int getCosts(Exp e) {
    if (e == null) return 0;
    // NOT and leaves cost nothing. The test type >= AND relies on AND, XOR and OR being the three
    // highest codes.
    return ((e.type >= AND) ? 1 : 0) + getCosts(e.left) + getCosts(e.right);
  }

  /**
   * "n X-Gatter (Musterl\u00f6sung: m)" for the first gate type X of AND, OR, XOR and NOT, the
   * order of the applets' "costs" parameter, of which e has n, more than its limit m; a limit of
   * -1 is ignored. null if no limit is passed.
   */
  public String getExcessGates(Exp e, int[] limits) {
    // This order must match the limits array, which callers fill from the last four "costs"
    // entries. limits needs at least four entries, and only the first exceeded type is reported.
    int[] types = { AND, OR, XOR, NOT };
    String[] names = { "AND", "OR", "XOR", "NOT" };
    for (int i = 0; i < types.length; i++) {
      int n = getCosts(e, types[i]);
      if (limits[i] >= 0 && n > limits[i])
        return n + " " + names[i] + "-Gatter (Musterl\u00f6sung: " + limits[i] + ")";
    }
    return null;
  }

  private int getCosts(Exp e, int type) {
    if (e == null) return 0;
    // Unlike getCosts(Exp), this also counts NOT.
    return ((e.type == type) ? 1 : 0) + getCosts(e.left, type) + getCosts(e.right, type);
  }

  private boolean isLeaf(Exp e) {
    return e.type == CONST || e.type == VAR;
  }

  /** NOT of a chain of gates of the given type whose inputs are all 'form' expressions */
  private boolean isInvertedGate(Exp e, int gate, boolean allowNot) {
    return e.type == NOT && e.left.type == gate && gateInputs(e.left, gate, allowNot);
  }

  /**
   * A chain of one gate type under a single NOT counts as one gate with several inputs, so
   * "~(a&b&c)" is one NAND.
   */
  private boolean gateInputs(Exp e, int gate, boolean allowNot) {
    if (e.type == gate)
      return gateInputs(e.left, gate, allowNot) && gateInputs(e.right, gate, allowNot);
    return (gate == OR) ? isNorExpression(e)
      : (allowNot ? isNandNotExpression(e) : isNandExpression(e));
  }

  /** NOR gates only */
  public boolean isNorExpression(Exp e) {
    // A lone "~a" is not a NOR form, since its NOT covers no OR. It has to be written as "~(a|a)".
    return isLeaf(e) || isInvertedGate(e, OR, false);
  }

  /** NAND gates only */
  public boolean isNandExpression(Exp e) {
    return isLeaf(e) || isInvertedGate(e, AND, false);
  }

  /** NAND gates and inverters */
  public boolean isNandNotExpression(Exp e) {
    // Inverters may stand anywhere, including inside NAND inputs, as in "~~a" or "~(~a&b)".
    return isLeaf(e) || isInvertedGate(e, AND, true)
      || (e.type == NOT && isNandNotExpression(e.left));
  }

  /** prints the function table of an expression over the given variable names */
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.out.println("Usage: java de.mitavel.tams.BP2 <varnames> <expression>\n"
                         + "Example: java de.mitavel.tams.BP2 a,b,c '(a&b) | ~c'");
      return;
    }
    // Empty names are skipped, and names are trimmed.
    StringTokenizer st = new StringTokenizer(args[0], ",");
    String[] names = new String[st.countTokens()];
    for (int i = 0; i < names.length; i++) names[i] = st.nextToken().trim();
    BP2 parser = new BP2(new StringReader(""));
    parser.setVars(new boolean[names.length]);
    parser.setVarNames(names);
    parser.parse(args[1]);
    System.out.println(parser.buildFunctionTableAsString(parser.getExp()));
  }
}
