package de.mitavel.tams;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: hosts an applet with its parameters, presses its buttons, reads its dialogs. */
class AppletHarness implements AppletStub {
  private final Hashtable<String, String> params = new Hashtable<String, String>();

  /** setStub with the parameters name1, value1, name2, value2, ... then init() */
  static <T extends JApplet> T start(T applet, String... nameValues) throws Exception {
    AppletHarness stub = new AppletHarness();
    // nameValues comes in name, value pairs; an odd count fails on the last name.
    for (int i = 0; i < nameValues.length; i += 2) stub.params.put(nameValues[i], nameValues[i + 1]);
    applet.setStub(stub);
    // init runs on the event thread, and start returns only after it has finished.
    SwingUtilities.invokeAndWait(applet::init);
    return applet;
  }

  /** the first component of the class whose text starts with label (or any, for null) */
  static <T extends Component> T find(Container c, Class<T> type, String label) {
    for (Component child : c.getComponents()) {
      // A label only matches buttons. The search is depth-first, so a nested match comes before a
      // later sibling.
      if (type.isInstance(child) && (label == null
          || (child instanceof AbstractButton && ((AbstractButton) child).getText().startsWith(label))))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, label);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** presses the button with that label on the event thread, waits for nothing */
  static void press(Container c, String label) {
    AbstractButton b = find(c, AbstractButton.class, label);
    // Returns before the click has run. Callers that read state afterwards must wait, for example
    // with an empty invokeAndWait.
    SwingUtilities.invokeLater(b::doClick);
  }

  /** presses the button and returns the message of the dialog that it opens, closing it */
  static String dialogOf(Container c, String label) throws Exception {
    press(c, label);
    // Polls for up to 500 times 20 ms, about ten seconds.
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          JOptionPane pane = find(w, JOptionPane.class, null);
          if (pane != null) {
            // The dialog is closed on the event thread before its message is returned, so the next
            // press is not blocked by it.
            SwingUtilities.invokeAndWait(w::dispose);
            return String.valueOf(pane.getMessage());
          }
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no dialog after pressing " + label);
  }

  /** a mouse event of the given id at x,y on the component, handled on the event thread */
  static void mouse(Component c, int id, int x, int y, int modifiers) throws Exception {
    // Click count 1 and no popup trigger.
    MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(e));
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  /**
   * A name that was not given gives null, as for a parameter missing from the page.
   */
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { }
}
