package de.mitavel.tams;

import static de.mitavel.tams.AppletHarness.dialogOf;
import static de.mitavel.tams.AppletHarness.find;
import static de.mitavel.tams.AppletHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.Test;

/** CheckTwolevelApplet: connections set by clicks on the circuit */
public class CheckTwolevelAppletTest {
  static final String CHECK = "\u00dcberpr\u00fcfen";
  // the applet's terminals: column 2i is variable i, 2i+1 its negation; four rows a gate
  static final int[] XX = { 38, 75, 113, 150, 188, 225, 263, 300 };
  static final int[] YY = { 122, 141, 159, 178, 216, 234, 255, 272 };

  static void connect(CheckTwolevelApplet a, int row, int col) throws Exception {
    AppletHarness.mouse(find(a, CheckTwolevelApplet.CircuitPanel.class, null),
                        MouseEvent.MOUSE_CLICKED, XX[col], YY[row], 0);
  }

  @Test
  public void sumOfProducts() throws Exception {
    CheckTwolevelApplet a = start(new CheckTwolevelApplet(), "form", "SOP",
        "varnames", "a,b,c,d", "table", "0010001000101111", "costs", "3");
    connect(a, 0, 0);
    connect(a, 0, 3);   // refused: one connection a row
    connect(a, 1, 2);
    String wrong = dialogOf(a, CHECK);
    // Only a&b is wired so far, which gives 13 of 16 entries.
    assertTrue(wrong, wrong.contains("stimmen 13 Eintr\u00e4ge"));
    assertTrue(wrong, wrong.endsWith("Eingangsbelegung: a=0 b=0 c=1 d=0"));
    connect(a, 4, 4);
    // Second gate: c in column 4 and ~d in column 7.
    connect(a, 5, 7);
    assertEquals("(a&b) | (c&~d)", find(a, JTextField.class, null).getText());
    assertEquals("Die aktuelle L\u00f6sung ist korrekt minimiert!", dialogOf(a, CHECK));
  }

  @Test
  public void productOfSumsWithDefaultNames() throws Exception {
    // labels d,c,b,a from left to right; the parser's own names are a,b,c,d; '*' is a don't care
    CheckTwolevelApplet a = start(new CheckTwolevelApplet(), "form", "POS", "table", "*111011101110111");
    connect(a, 0, 0);
    connect(a, 1, 2);
    assertEquals("d|c", find(a, JTextField.class, null).getText());
    assertEquals("Die L\u00f6sung ist korrekt!", dialogOf(a, CHECK));
  }
}
