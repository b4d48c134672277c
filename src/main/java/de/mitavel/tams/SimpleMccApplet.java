package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * Applet with a text area and a run button. The button or a double click in the area sends the
 * encoded text to a local server.
 */
public class SimpleMccApplet extends JApplet 
  implements ActionListener, MouseListener {

  private boolean debug = true;

  private JTextArea textArea;
  private JButton runButton;

  //
  // Applet info
  //

  public String[][] getParameterInfo() {
    String[][] info ={
      // Parameter name  Default value          Description
      { "value",         "Hello, world!", "expected (=correct) string value"},
      { "scrambled",     "BN32f", "scrambled solution string " },
      { "oneway",        "BN32f", "scrambled solution string " },
      { "case-sensitive","true",  "case sensitive comparison or not?" },
      { "nchars",        "-1",    "expected number of input chars" },



      { "stripspaces",   "false", "remove spaces from input before checking" },
      { "purgespaces",   "false", "purge multiple spaces from input " },
      { "unicode",       "false", "allow and parse \\uxxxx chars from value" },
      { "textarea",      "6x80",   "text area (rows cols) instead of text field" },

      { "prompt", "Antwort eingeben:", "prompt of check GUI" },
      { "check",  "\u00dcberpr\u00fcfen",            "label of check answer button" },
      { "default",  "41",          "default input value to on check textfield" },
      { "submit", "Abschicken",    "label of submit answer button" },
      { "setup",  "Einstellungen", "label of setup button" },
      { "scrollpane",  "true",     "use a scrollpane for the text field?" },

    };
    return info;
  }


  public void start() {
    super.start();
  }

  public void stop() {
    super.stop();
  }


  public void init() {    
    // Any value other than exactly "true", including a missing parameter, turns debug off and
    // replaces the field's initial true.
    this.debug = "true".equals( this.getParameter("debug") );
    createGUI();
  }

  //
  // logic
  // 

  public void execute() {
    if (debug) msg("-#- execute...");

    try {
      // Surrounding whitespace is trimmed before encoding, so it never reaches the request.
      String s = textArea.getText().trim();
      String encoded = StringScrambler.encode( s );
      if (debug) msg( "-#- encoded='"+encoded+"'");
      // The encoded text becomes the path of a request to port 8888 on the local host. The
      // response content is discarded and its stream closed; a server that does not answer
      // within 5 seconds ends the request.
      URL url = new URL("http://localhost:8888/"+encoded);
      if (debug) msg( ""+url  );
      URLConnection con = url.openConnection();
      con.setConnectTimeout(5000);
      con.setReadTimeout(5000);
      con.getInputStream().close();

      if (debug) msg( "after openConnection...");
    }
    catch(Throwable t ) {
      t.printStackTrace();
      msg( ""+t);
    }

  }

  //
  // GUI
  //

  public void createGUI() {
    String text = this.getParameter("text");

    // A missing "text" parameter gives null, which leaves the area empty.
    textArea = new JTextArea( text, 4, 60);
    textArea.addMouseListener(this);
    textArea.setBackground( new Color(240,240,220) );
    
    runButton = new JButton("run");
    runButton.addActionListener(this);
    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add("Center", textArea );
    getContentPane().add("South", runButton );
  }


  public void actionPerformed(ActionEvent ev) {
    if (debug) msg("-#- actionPerformed: ");
    new Thread(this::execute).start();
  }

  public void mousePressed(MouseEvent ev){
  }

  public void mouseReleased(MouseEvent ev){
  }

  public void mouseClicked(MouseEvent ev){
    if (debug) msg("-#- mouseClicked...");    
    // A double click delivers counts 1 then 2, so execute runs once. A triple click runs it again.
    // The request runs on a thread of its own, so a slow server does not block the GUI.
    if( ev.getClickCount() > 1)
      new Thread(this::execute).start();
  }
    
  public void mouseEntered(MouseEvent ev) {
    // Focus follows the pointer so typing reaches the area without a click first.
    textArea.requestFocus();
  }

  public void mouseExited(MouseEvent ev){
  }
  

  public static void msg(String s) {
    System.out.println(s);
  }


}
