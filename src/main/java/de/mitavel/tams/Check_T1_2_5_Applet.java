package de.mitavel.tams;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* <applet code="de.mitavel.tams.Check_T1_2_5_Applet" archive="check"
   codebase="." width=200 height=200>
   <param name="debug" value="true">
   <param name="prompt" value="Antwort eingeben:" >
   <param name="check" value="Überprüfen">
   <param name="submit" value="Abschicken" >
   <param name="setup" value="Einstellungen" >
   </applet> 
*/

/**
 * Applet for TAMS Java sample exercise
 * T1.2.5 Java-Beispiel for exercise sheet Nr. 1
 */
public class Check_T1_2_5_Applet extends CheckStringApplet
	implements ActionListener
{
    private NumberParser parser;
        
    /**
     * Default values listed here are descriptive only; the GUI reads the actual parameters
     * elsewhere, and "default" is not in the applet tag above.
     */
    public String[][] getParameterInfo() { 
	String[][] pinfo = {
	    {"prompt", "Antwort eingeben:", "prompt of check GUI"},
	    {"check", "Überprüfen", "label of check answer button"},
	    {"default", "41", "default input value to on check textfield"},
	    {"submit", "Abschicken", "label of submit answer button"},
	    {"setup", "Einstellungen", "label of setup button"}	    
	};
	return pinfo;
    }

    public void init() {
	// Any value other than exactly "true", including a missing parameter (null), leaves debug off.
	debug = "true".equals(getParameter("debug"));
	createGUI();
    }

    /** verify solution in exercise field */
    public void check() {
	// Surrounding whitespace is trimmed, so a leading or trailing blank never makes an answer
	// fail.
	String solution = checkTF.getText().trim();	
	if (debug) msg("-E- check'ing '"+solution+"'");
	String status = Check_T1_2_5.check(solution);
	if (debug) msg("-I- status is '"+status+"'");
	JOptionPane.showMessageDialog(null, status);
    }

    /** print help message into a dialogue window */
    public void help() {
	JOptionPane.showMessageDialog(null,
				      "Bitte den Lösungswert in "+
				      "das Textfeld eingeben.\n"+
				      "Beispiel: 0000 0001 0010 0011 ... \n");
    }

}
