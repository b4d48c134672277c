/*
 * Checks a typed numeric answer against an expected value that is set through applet parameters,
 * and reuses the check GUI inherited from CheckStringApplet. init builds the GUI and then
 * configures a NumberParser from the parameters. check later reads the text field and passes the
 * input to that parser, so createNumberParser must run before any check. From the sixth wrong
 * attempt on, the parser's detailed feedback is replaced by a generic message.
 */
package de.mitavel.tams;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class CheckNumberApplet extends CheckStringApplet
  implements ActionListener {
  /**
   * Holds the expected format, base, digit count, tolerance and value; it stays null until
   * createNumberParser runs.
   */
  private NumberParser np;

  /** get the info on user-supported parameters */
  public String[][] getParameterInfo() {
    String[][] param_info = {
      { "base", "10", "expected number base (-1 to ignore)" },
      { "ndigits", "-1", "expected number of digits (-1 to ignore)" },
      { "tolerance", "0", "expected number tolerance" },
      { "value", "42", "expected number value" },
      { "scrambled", "BN32f", "scrambled value from NumberScrambler" },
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
    createNumberParser();
  }

  /**
   * Each parameter is parsed in its own try block, so a malformed one is printed and skipped while
   * the others still apply.
   */
  public void createNumberParser() {
    np = new NumberParser();
    np.setExpectedFormat(NumberParser.INTEGER);
    if ("double".equals(_gcp("format", "integer"))) {
      np.setExpectedFormat(NumberParser.DOUBLE);
    }
    String str = null;
    // base - expected base
    try {
      str = _gcp("base", null);
      if (str != null) {
        int ebase = Integer.parseInt(str);
        np.setExpectedBase(ebase);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // ndigits - expected number of digits
    try {
      str = _gcp("ndigits", null);
      if (str != null) {
        int nd = Integer.parseInt(str);
        np.setExpectedNumberOfDigits(nd);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // tolerance
    try {
      // A default of "0" is passed here, unlike base and ndigits, which are set only when given.
      str = _gcp("tolerance", "0");
      if (str != null) {
        double tolerance = Double.parseDouble(str);
        np.setExpectedTolerance(tolerance);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // value
    try {
      str = _gcp("value", null);
      if (str != null) {
        // The value is read as a double only when the raw format parameter is exactly "double".
        // Otherwise an input such as "3.5" makes parseInt throw, and that parameter is skipped.
        if ("double".equals(getParameter("format"))) {
          double ev = Double.parseDouble(str);
          np.setExpectedValue(ev);
        } else {
          int ev = Integer.parseInt(str);
          np.setExpectedValue(ev);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // scrambled
    try {
      // Scrambled is applied after value, so when both are given the decoded scrambled value
      // overrides the plain one.
      str = _gcp("scrambled", null);
      if (str != null) {
        if ("double".equals(getParameter("format"))) {
          double ev = Double.parseDouble(StringScrambler.decode(str));
          np.setExpectedValue(ev);
        } else {
          int ev = Integer.parseInt(StringScrambler.decode(str));
          np.setExpectedValue(ev);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (debug) msg(np.toString());
  }

  /**
   * check the current value of the checkTF textfield, using
   * NumberParser np, and report the result in a message dialog
   */
  public void check() {
    n_attempts++;
    // Trimming keeps surrounding spaces from making an otherwise valid number fail to parse.
    String input = checkTF.getText().trim();
    if (debug) msg("-E- check'ing '" + input + "'");
    String status = np.check(input);
    if (debug) msg("-I- status is '" + status + "'");
    // n_attempts already counts this try, so the sixth wrong answer is the first to get the
    // generic text. A CORRECT or WITHIN_TOLERANCE status still shows the parser's message.
    if (n_attempts > 5 
        && (np.getStatus() != NumberParser.CORRECT) 
        && (np.getStatus() != NumberParser.WITHIN_TOLERANCE)) {
      status = "Die Antwort ist noch nicht korrekt.\n"
        + "Dies ist bereits der " + n_attempts + "-te Versuch;\n"
        + "weitere Hilfestellungen werden ab jetzt unterdr\u00fcckt.\n"
        + "Hinweis: Bei Bedarf diese Seite im Browser neu laden";
    }
    JOptionPane.showMessageDialog(null, status);
  }

  /**
   * show help information
   */
  public void help() {
    JOptionPane.showMessageDialog
      (null, "Bitte den Lösungswert in das Textfeld eingeben.\n"+
       "Mögliche Zahlenformate sind Integer und Gleitkommazahlen\n"+
       "mit optionaler Angabe der Zahlenbasis. Beispiele:\n"+
       "1 +2 -3.14159 42 0xcafe babe_16 100101_2 123_4 zyzik_36\n");
  }
}
