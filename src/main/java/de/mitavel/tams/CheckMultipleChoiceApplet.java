package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Multiple-choice check: one checkbox per choice replaces the text answer pane, and the
 * "scrambled" parameter holds one character per choice whose lowest bit is the expected selection
 * state.
 */
public class CheckMultipleChoiceApplet extends CheckStringApplet
  implements ActionListener {
  /** number of choices */
  private int n_choices;
  /** number of simultaneously selectable choices */
  private int n_multiple;
  /** store of parameterized labels of individual choices */
  private String[] labels;
  /** panel containing all choices */
  private JPanel choicePanel;
  /** store of JCheckBox's, one checkbox per choice */
  private JCheckBox[] checkBoxes;

  /** get the info on user-supported parameters */
  public String[][] getParameterInfo() {
    String[][] param_info = {
      { "choices", "5", "number of choices" },
      { "multiple", "1", "number of simultaneous choices 1..n" },
      { "label<i>", "First Choice", "plain text values for choice i" },
      { "scrambled", "BP/X4XW", "obfuscated solution" },
      { "prompt", "Antwort eingeben:", "prompt of check GUI" },
      { "check", "\u00dcberpr\u00fcfen", "label of check answer button" },
      { "default", "41", "default input value to on check textfield" },
      { "submit", "Abschicken", "label of submit answer button" },
      { "setup", "Einstellungen", "label of setup button" }
    };
    return param_info;
  }

  /** init the applet */
  public void init() {
    debug = "true".equals(getParameter("debug"));
    createGUI();
    doLayout();
  }

  /** setup the GUI */
  public void createGUI() {
    super.createGUI();
    //
    // get the number of choices, default is 3
    //
    n_choices = _gip("choices", 3);
    // n_multiple is read here but never used by check(), so any number of boxes may be selected.
    n_multiple = _gip("multiple", 1);
    //
    // get the parameterized labels of individual choices
    //
    labels = new String[n_choices];
    checkBoxes = new JCheckBox[n_choices];
    for (int i=0; i < n_choices; i++) {
      labels[i] = _gcp("label" + i, "Missing label!");
    }
    choicePanel = new JPanel(new GridLayout(n_choices, 1, 2, 2));
    for (int i=0; i < n_choices; i++) {
      checkBoxes[i] = new JCheckBox(labels[i]);
      choicePanel.add(checkBoxes[i]);
    }
    //
    // replace the answer pane inside 'checkPane' by the choice panel
    //
    JPanel asPane = new JPanel(new BorderLayout());
    asPane.add("North", new JLabel(" "));
    asPane.add("West", new JLabel(" "));
    asPane.add("Center", choicePanel);
    asPane.add("East", new JLabel(" "));
    asPane.add("South", new JLabel(" "));
    // Order matters: answerPane must be removed before asPane takes the "Center" slot, and
    // validate() then relays out the pane.
    checkPane.remove(answerPane);
    checkPane.add("Center", asPane);
    getContentPane().validate();
  }

  /**
   * check the selection, report result in status string
   */
  public void check() {
    n_attempts++;
    if (debug) msg("-E- check'ing..., attempt=" + n_attempts);
    int correct = 0;
    String scrambled = getParameter("scrambled");
    if (scrambled == null ) {
      status = "Interner Fehler: 'scrambled' Parameter fehlt.";
    } else if ( scrambled.length() < n_choices ) {
      status = "Interner Fehler: 'scrambled' Parameter zu kurz.";
    } else {
      for (int i=0; i < n_choices; i++) {
        char c = scrambled.charAt(i);
        // A box counts as correct when its state equals the LSB of the matching scrambled char;
        // odd means it should be checked, even means unchecked.
        if (checkBoxes[i].isSelected() == ((c & 0x01) != 0)) {
          correct++;
        }
      }
      if (correct == n_choices) {
        status = "Die L\u00f6sung ist korrekt!";
      } else {
        status = "Bisher sind " + correct + " von " + n_choices
          + " Werte korrekt.";
      }
    }
    if (debug) msg("-I- status is '" + status + "'");
    JOptionPane.showMessageDialog(null, status);
  }

  /**
   * show help information
   */
  public void help() {
    JOptionPane.showMessageDialog
      (null, "Bitte die korrekten Alternativen ausw\u00e4hlen. F\u00fcr einige\n" +
       "Aufgabenstellungen kann es notwendig sein, mehrere\n"+
       "Alternativen gleichzeitig auszuw\u00e4hlen.\n");
  }

  // ENCODER helper
  private static String encode(String s) {
    // The random padding means that encoding the same answer twice gives different strings, yet
    // both decode the same way.
    Random r = new Random();
    StringBuffer buf = new StringBuffer();
    // used to generate a "random" char with
    // the same parity (i.e. LSB) as the given char.
    // This is the desired parity (odd or even) which
    // encodes the value of each checkbox
    String base64chars =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
    int n = s.length();
    char c;
    int i;
    for(int idx=0; idx<n; idx++) {
      c = s.charAt(idx);
      int p = c & 0x01;
      // Math.abs(Integer.MIN_VALUE) stays negative, but as a multiple of 64 it still gives
      // index 0.
      i = Math.abs(r.nextInt()) % 64;
      // Redraw until the picked char has the same LSB as the input char, so '0' (even) gives an
      // even char and '1' (odd) an odd one.
      while ((base64chars.charAt(i) & 0x01) != p) {
        i = Math.abs(r.nextInt()) % 64;
      }
      buf.append(base64chars.charAt(i));
    }
    return buf.toString();
  }

  public static void usage() {
    msg("Usage: java de.mitavel.tams.CheckMultipleChoiceApplet -encode <string>\n" +
        "where string contains a 0 or 1 for each checkbox in the applet.\n" +
        "Example: java ...CheckMultipleChoiceApplet -encode '0100110'\n");
    System.exit(1);
  }

  public static void main(String[] args) {
    // usage() calls System.exit, so main never reaches encode with too few arguments.
    if (args.length < 2) 
      usage();
    if (! "-encode".equals(args[0]))
      usage();
    msg(encode(args[1]));
  }
}
