package de.mitavel.tams;

import static de.mitavel.tams.AppletHarness.dialogOf;
import static de.mitavel.tams.AppletHarness.find;
import static de.mitavel.tams.AppletHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** CheckKMapApplet: a table entered by clicks, then loops in DNF and KNF mode */
public class CheckKMapAppletTest {
  static final String CHECK = "\u00dcberpr\u00fcfen";
  static final String MINIMAL = "Die aktuelle L\u00f6sung ist korrekt minimiert!";
  /** same layout as the applet's map, to find the cell of a function index */
  static final KMap LAYOUT = new KMap(3, new String[] { "a", "b", "c" }, "y", new int[8], 0, 0);

  CheckKMapApplet a;
  CheckKMapApplet.KMapPanel panel;

  void click(int ind, int modifiers) throws Exception {
    // Clicks the first point of a 10-pixel grid that falls in the cell. LAYOUT must have the same
    // geometry as the applet's map.
    for (int x = 0; x < LAYOUT.xmax(); x += 10)
      for (int y = 0; y < LAYOUT.ymax(); y += 10)
        if (LAYOUT.getIndexFromPos(x, y) == ind) {
          AppletHarness.mouse(panel, MouseEvent.MOUSE_PRESSED, x, y, modifiers);
          return;
        }
    throw new AssertionError("no cell " + ind);
  }

  void mode(String label) throws Exception {
    JRadioButton rb = find(a, JRadioButton.class, label);
    SwingUtilities.invokeAndWait(rb::doClick);
  }

  @Test
  public void enterTableThenMinimize() throws Exception {
    a = start(new CheckKMapApplet(), "nvars", "3", "varnames", "a,b,c",
              "table", "0101*011", "default", "00000000", "costs", "3");
    panel = find(a, CheckKMapApplet.KMapPanel.class, null);

    // y = (a&b) | (~a&c), don't care for a=1 b=0 c=0
    click(1, 0);
    click(3, 0);
    click(6, 0);
    String wrong = dialogOf(a, CHECK);
    assertTrue(wrong, wrong.contains("Bisher stimmen 6 Eintr\u00e4ge"));
    // a=1 b=1 c=1 is cell 7, the first wrong entry.
    assertTrue(wrong, wrong.endsWith("Eingangsbelegung: a=1 b=1 c=1"));
    click(7, 0);
    click(4, 0);
    // Cell 4 is clicked twice; the check then accepts it as the table's don't care.
    click(4, 0);
    assertEquals("Die Funktion ist korrekt eingegeben.\nJetzt bitte minimieren!", dialogOf(a, CHECK));

    mode("Disjunktive");
    // A plain click starts a loop and a shift click adds a cell to it.
    click(6, 0);
    click(7, InputEvent.SHIFT_DOWN_MASK);
    click(0, InputEvent.SHIFT_DOWN_MASK);   // a 0 cell does not join a DNF loop
    click(1, 0);
    click(3, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(MINIMAL, dialogOf(a, CHECK));

    click(1, InputEvent.CTRL_DOWN_MASK);    // deletes the loop ~a&c
    String partial = dialogOf(a, CHECK);
    assertTrue(partial, partial.startsWith("Die Funktion ist noch nicht korrekt, bitte editieren."));
    assertTrue(partial, partial.contains("Bisher stimmen 6 Eintr\u00e4ge"));

    click(1, 0);                            // a&b and four single cells: right, not minimal
    click(3, 0);
    click(6, 0);
    click(7, 0);
    String more = dialogOf(a, CHECK);
    // The single cells cost 4 x 2 three-input AND gates, a&b costs 1, and five terms need 4 OR
    // gates: 13.
    assertTrue(more, more.contains("ben\u00f6tigt 13 Gatter"));

    // y = (a|c) & (~a|b), the don't care joins the second loop
    mode("Konjunktive");
    // Cells 0 and 2 give (a|c). Cells 4 and 5 give (~a|b), and cell 4 is the don't care.
    click(0, 0);
    click(2, InputEvent.SHIFT_DOWN_MASK);
    click(4, 0);
    click(5, InputEvent.SHIFT_DOWN_MASK);
    assertEquals(MINIMAL, dialogOf(a, CHECK));
  }

  @Test
  public void builtInTableHasDontCaresWrittenAs2() throws Exception {
    // y(a,b,c,d) = 0000 1122 0101 0222: the table's first 16 entries, entered as the default
    a = start(new CheckKMapApplet(), "default", "0000112201010222");
    assertEquals("Die Funktion ist korrekt eingegeben.\nJetzt bitte minimieren!", dialogOf(a, CHECK));
    mode("Disjunktive");
    String none = dialogOf(a, CHECK);  // no loops yet: y = 0, right on the 0 and 2 entries
    // The default has 7 zeros and 5 don't cares, which y = 0 matches: 12 entries.
    assertTrue(none, none.contains("Bisher stimmen 12 Eintr\u00e4ge"));
  }
}
