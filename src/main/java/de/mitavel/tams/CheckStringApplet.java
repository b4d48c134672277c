package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base class of the Check...Applets: a prompt, an answer text area and
 * the check and help buttons. Subclasses write check() and help(),
 * and may replace answerPane (the "Center" of checkPane) by their own view.
 */
public abstract class CheckStringApplet extends JApplet
  implements ActionListener {

  protected boolean debug = false;
  protected String status = null;
  /**
   * Incremented once per check() by the subclasses and never reset.
   */
  protected int n_attempts = 0;

  protected JTextArea checkTF;
  protected JPanel checkPane;
  protected JComponent answerPane;
  private JButton checkButton;
  private JButton helpButton;

  /** get the info on user-supported parameters */
  public String[][] getParameterInfo() {
    String[][] param_info = {
      { "debug", "false", "print debug messages" },
      { "prompt", "Antwort eingeben:", "prompt of check GUI" },
      { "default", "", "default input value of the answer field" },
      { "textarea", "2x40", "size of the answer field (rows x cols)" },
      { "scrollpane", "false", "use a scrollpane for the answer field?" },
      { "check", "\u00dcberpr\u00fcfen", "label of check answer button" }
    };
    return param_info;
  }

  public void init() {
    debug = "true".equals(getParameter("debug"));
    createGUI();
  }

  /** prompt, answer field and buttons */
  public void createGUI() {
    // rows and cols keep 2x40 unless parsing succeeds. "5x60" gives 5 and 60, while "5" sets rows
    // to 5 and then throws, so cols stays 40.
    int rows = 2, cols = 40;
    try {
      StringTokenizer st = new StringTokenizer(_gcp("textarea", "2x40"), "x ");
      rows = Integer.parseInt(st.nextToken());
      cols = Integer.parseInt(st.nextToken());
    } catch (Exception e) {
      msg("-W- invalid 'textarea' parameter: " + e);
    }
    // The answer field starts with the "default" parameter text, or empty if it is absent.
    checkTF = new JTextArea(_gcp("default", ""), rows, cols);
    if ("true".equals(getParameter("scrollpane"))) {
      answerPane = new JScrollPane(checkTF);
    } else {
      answerPane = checkTF;
    }
    checkButton = new JButton(_gcp("check", "\u00dcberpr\u00fcfen"));
    checkButton.addActionListener(this);
    helpButton = new JButton("Hilfe");
    helpButton.addActionListener(this);
    JPanel buttonPane = new JPanel(new FlowLayout());
    buttonPane.add(checkButton);
    buttonPane.add(helpButton);

    checkPane = new JPanel(new BorderLayout());
    checkPane.add("North", new JLabel(_gcp("prompt", "Antwort eingeben:")));
    checkPane.add("Center", answerPane);
    checkPane.add("South", buttonPane);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("Center", checkPane);
  }

  public void actionPerformed(ActionEvent e) {
    if (debug) msg("-#- actionPerformed: " + e.getActionCommand());
    // Only the two buttons created here are dispatched, and events from any other source are
    // ignored.
    if (e.getSource() == checkButton) check();
    else if (e.getSource() == helpButton) help();
  }

  /** verify the answer and show the result */
  public abstract void check();

  /** show how to enter the answer */
  public abstract void help();

  /** the parameter, or dflt when it is absent */
  public String _gcp(String name, String dflt) {
    String s = getParameter(name);
    return (s == null) ? dflt : s;
  }

  /** the parameter as an int, or dflt when it is absent or not a number */
  public int _gip(String name, int dflt) {
    try {
      // An absent parameter makes trim throw on null, which is caught, so dflt covers both the
      // absent and the malformed case.
      return Integer.parseInt(getParameter(name).trim());
    } catch (Exception e) {
      return dflt;
    }
  }

  public static void msg(String s) {
    System.out.println(s);
  }
}
