/*
 * Builds the applet on the event thread, presses its step button and reads the one status label,
 * checking that the tree grows edge by edge and ends with five edges of total weight 30 and the
 * completion message.
 */
package de.mitavel.tams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrimaAppletTest {

  @Test
  public void stepsGiveMinimumSpanningTree() throws Exception {
    // The one-element array lets the lambda hand the applet out of the event thread.
    PrimaApplet[] a = new PrimaApplet[1];
    SwingUtilities.invokeAndWait(() -> a[0] = new PrimaApplet());
    assertFalse(AppletHarness.find(a[0], JButton.class, "Beenden").isEnabled());
    JLabel status = AppletHarness.find(a[0], JLabel.class, null);
    for (int i = 0; i < 2; i++) AppletHarness.press(a[0], "Schritt");
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("Baum: A-D(5) D-F(6)  Gesamtgewicht: 11", status.getText());
    // equal weights: A-B before E-F, then B-E before E-F
    for (int i = 0; i < 4; i++) AppletHarness.press(a[0], "Schritt");
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("Baum: A-B(7) A-D(5) B-E(7) C-E(5) D-F(6)  Gesamtgewicht: 30"
                 + "  Der Spannbaum ist vollst\u00e4ndig.", status.getText());
  }
}
