package de.mitavel.tams;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Karnaugh map of a Boolean function of 1 to 6 variables, with loops
 * (groups of cells) for the minimization in DNF or KNF.
 * The function values (0, 1, 2 = don't care) are indexed as in BP2's
 * function table: variable 0 is the most significant bit of the index.
 * The columns carry the first (n+1)/2 variables, the rows the others,
 * both in Gray-code order.
 */
public class KMap {

  private final static int CELL = 40;   // size of one cell
  private final static int LEFT = 80;   // width of the row labels
  private final static int TOP = 40;    // height of the column labels

  private int nvar, ncolvars, nrowvars;
  private String[] varnames;
  private String fname;
  private int[] f;
  private int x0, y0;

  private Loop root;
  private Loop current;

  /** a loop: a set of cells, in a circular doubly linked list around root */
  public class Loop {
    public Loop prev, next;
    private Color color;
    /**
     * Sized from the outer map's f, so f must be set before any Loop is made; the constructor
     * assigns f before creating root.
     */
    private boolean[] cells = new boolean[f.length];

    Loop(Color color) {
      this.color = color;
      prev = next = this;
    }

    public Color getColor() { return color; }

    /**
     * the term of the loop over the variables that are constant on all
     * its cells: a product for DNF, a sum for KNF
     */
    public String getBooleanExpression(int mode) {
      // Every mode other than KNF, EDIT_MODE included, builds a product.
      boolean dnf = (mode != CheckKMapApplet.KNF_MODE);
      StringBuffer sb = new StringBuffer();
      for (int j = 0; j < nvar; j++) {
        int bit = -1;  // -1: no cell yet, 2: not constant
        for (int i = 0; i < cells.length; i++) {
          if (!cells[i]) continue;
          // Variable j is bit nvar-1-j of the index, e.g. with nvar = 3 variable 0 is bit 2.
          int b = (i >> (nvar - 1 - j)) & 1;
          if (bit == -1) bit = b;
          else if (bit != b) bit = 2;
        }
        // A variable is skipped when it changes within the loop; an empty loop skips all and
        // yields the constant 1 or 0.
        if (bit == 2 || bit == -1) continue;
        if (sb.length() > 0) sb.append(dnf ? "&" : "|");
        // DNF: a variable that is 0 is negated; KNF: one that is 1
        if ((bit == 1) != dnf) sb.append("~");
        sb.append(varnames[j]);
      }
      if (sb.length() == 0) return dnf ? "1" : "0";
      return sb.toString();
    }
  }

  public KMap(int nvar, String[] varnames, String fname, int[] f, int x, int y) {
    this.nvar = nvar;
    // The columns take the extra variable when nvar is odd, e.g. nvar = 5 gives 3 column and 2 row
    // variables.
    this.ncolvars = (nvar + 1) / 2;
    this.nrowvars = nvar / 2;
    this.varnames = varnames;
    this.fname = fname;
    this.f = f;
    this.x0 = x;
    this.y0 = y;
    // root is a sentinel with no colour; the ring is empty when root.next is root.
    root = new Loop(null);
  }

  public int[] getFunction() { return f; }

  public String getFunctionName() { return fname; }

  /**
   * Neighbouring k differ in one bit, e.g. 0, 1, 2, 3 map to 0, 1, 3, 2.
   */
  private static int gray(int k) { return k ^ (k >> 1); }

  /** function index of the cell in row r and column c */
  private int index(int r, int c) {
    // Column bits sit above the row bits, so variable 0 is the top bit; e.g. nrowvars = 2, r = 2,
    // c = 1 gives (1 << 2) | 3 = 7.
    return (gray(c) << nrowvars) | gray(r);
  }

  /** the bits of v as text of the given width, e.g. "01" */
  private static String bits(int v, int width) {
    String s = "";
    // Appending an int adds its digit, most significant bit first, e.g. bits(3, 3) is "011".
    for (int i = width - 1; i >= 0; i--) s += (v >> i) & 1;
    return s;
  }

  private String names(int from, int to) {
    String s = "";
    for (int i = from; i < to; i++) s += (i > from ? "," : "") + varnames[i];
    return s;
  }

  public void drawKMap(Graphics g) {
    int ncols = 1 << ncolvars, nrows = 1 << nrowvars;
    int gx = x0 + LEFT, gy = y0 + TOP;
    g.setColor(Color.black);
    // corner: column variables above the diagonal, row variables below
    g.drawLine(x0, y0, gx, gy);
    g.drawString(names(0, ncolvars), x0 + LEFT / 2, y0 + 14);
    g.drawString(names(ncolvars, nvar), x0 + 2, y0 + TOP - 4);
    for (int c = 0; c < ncols; c++)
      g.drawString(bits(gray(c), ncolvars), gx + c * CELL + 8, gy - 6);
    for (int r = 0; r < nrows; r++)
      g.drawString(bits(gray(r), nrowvars), gx - 30, gy + r * CELL + 25);

    // loops: each marks its cells with a frame of its colour, inset by its position
    int k = 0;
    for (Loop loop = root.next; loop != root; loop = loop.next, k++) {
      g.setColor(loop.color);
      // Insets cycle through 2, 5, 8, 11, 14, 17 so up to six loops on one cell stay apart; a
      // seventh reuses the first inset.
      int inset = 2 + 3 * (k % 6);
      for (int r = 0; r < nrows; r++)
        for (int c = 0; c < ncols; c++)
          if (loop.cells[index(r, c)]) {
            g.drawRect(gx + c * CELL + inset, gy + r * CELL + inset,
                       CELL - 2 * inset, CELL - 2 * inset);
            g.drawRect(gx + c * CELL + inset + 1, gy + r * CELL + inset + 1,
                       CELL - 2 * inset - 2, CELL - 2 * inset - 2);
          }
    }

    g.setColor(Color.black);
    for (int r = 0; r < nrows; r++)
      for (int c = 0; c < ncols; c++) {
        g.drawRect(gx + c * CELL, gy + r * CELL, CELL, CELL);
        // The values 0, 1 and 2 pick "0", "1" or "*"; any other value makes substring throw.
        g.drawString("01*".substring(f[index(r, c)], f[index(r, c)] + 1),
                     gx + c * CELL + 17, gy + r * CELL + 25);
      }
  }

  /**
   * The extra 1 takes in the right edge of the last cell, which drawRect draws at x + CELL.
   */
  public int xmax() { return x0 + LEFT + (1 << ncolvars) * CELL + 1; }

  public int ymax() { return y0 + TOP + (1 << nrowvars) * CELL + 1; }

  /** function index of the cell at x,y, -1 outside the cells */
  public int getIndexFromPos(int x, int y) {
    int gx = x0 + LEFT, gy = y0 + TOP;
    // That edge pixel is excluded so the division never yields a column or row past the last one.
    if (x < gx || y < gy || x >= xmax() - 1 || y >= ymax() - 1) return -1;
    return index((y - gy) / CELL, (x - gx) / CELL);
  }

  public Loop getRootLoop() { return root; }

  public int countLoops() {
    int n = 0;
    for (Loop loop = root.next; loop != root; loop = loop.next) n++;
    return n;
  }

  /** a new one-cell loop, which becomes the current loop */
  public void createNewLoop(int ind, Color color) {
    Loop loop = new Loop(color);
    loop.cells[ind] = true;
    // Inserting before root appends at the end, so the ring keeps creation order.
    loop.prev = root.prev;
    loop.next = root;
    root.prev.next = loop;
    root.prev = loop;
    current = loop;
  }

  public Loop getCurrentLoopOrNull() { return current; }

  public boolean isTermDNF(int ind) { return f[ind] == 1 || f[ind] == 2; }

  public boolean isTermKNF(int ind) { return f[ind] == 0 || f[ind] == 2; }

  /** add the cell to the loop when its value fits the mode */
  public void addTermToLoop(Loop loop, int ind, int mode) {
    // Don't-care cells (2) fit both modes.
    if ((mode == CheckKMapApplet.KNF_MODE) ? isTermKNF(ind) : isTermDNF(ind)) {
      loop.cells[ind] = true;
    } else {
      // A cell that does not fit is only reported; the loop stays unchanged.
      msg("-W- KMap.addTermToLoop: cell " + ind + " does not fit the "
          + ((mode == CheckKMapApplet.KNF_MODE) ? "KNF" : "DNF") + " mode.");
    }
  }

  /** delete the newest loop that holds the cell */
  public void deleteLoop(int ind) {
    // Walking backwards from root finds the newest loop first; current is cleared when that loop
    // was current.
    for (Loop loop = root.prev; loop != root; loop = loop.prev) {
      if (loop.cells[ind]) {
        loop.prev.next = loop.next;
        loop.next.prev = loop.prev;
        if (current == loop) current = null;
        return;
      }
    }
  }

  public void deleteAllLoops() {
    // Resetting the sentinel drops all loops at once; they are no longer reachable from root.
    root.next = root.prev = root;
    current = null;
  }

  /**
   * DNF: the loops' products joined by " | "; KNF: their sums joined by
   * " &amp; "; EDIT_MODE: the disjunction of the minterms of the function
   */
  public String getBooleanExpression(int mode) {
    StringBuffer sb = new StringBuffer();
    if (mode == CheckKMapApplet.EDIT_MODE) {
      // A scratch loop reused for each cell with value 1, so every term names all nvar variables;
      // don't-care cells are left out.
      Loop minterm = new Loop(null);
      for (int i = 0; i < f.length; i++) {
        if (f[i] != 1) continue;
        minterm.cells = new boolean[f.length];
        minterm.cells[i] = true;
        if (sb.length() > 0) sb.append(" | ");
        sb.append("(" + minterm.getBooleanExpression(CheckKMapApplet.DNF_MODE) + ")");
      }
      return (sb.length() == 0) ? "0" : sb.toString();
    }
    boolean knf = (mode == CheckKMapApplet.KNF_MODE);
    for (Loop loop = root.next; loop != root; loop = loop.next) {
      if (sb.length() > 0) sb.append(knf ? " & " : " | ");
      sb.append("(" + loop.getBooleanExpression(mode) + ")");
    }
    // No loops gives the constant of the empty join: 0 for DNF, 1 for KNF.
    if (sb.length() == 0) return knf ? "1" : "0";
    return sb.toString();
  }

  public static void msg(String s) {
    System.out.println(s);
  }
}
