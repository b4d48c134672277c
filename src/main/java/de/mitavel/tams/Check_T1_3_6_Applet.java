package de.mitavel.tams;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* <applet code="de.mitavel.tams.Check_T1_3_6_Applet" archive="check"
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
 * T1.3.6 Java-Beispiel for exercise sheet Nr. 1
 * "find combination of +1 and -1 values for x, y and z" 
 */
public class Check_T1_3_6_Applet extends CheckStringApplet
	implements ActionListener
{
    
    /** verify solution in exercise field */
    public void check() {
	String solution = checkTF.getText();
	
	if (debug) msg("-E- check'ing '"+solution+"'");
	
	// Exact match only: spacing, the explicit plus signs and the x, y, z order must be as shown.
	if (solution.equals("x=-1 y=+1 z=+1")) {
	    status = "Die Lösung ist korrekt!";
	} else {
	    status = "Die Lösung ist noch nicht korrekt.";
	}
	if (debug) msg("-I- status is '"+status+"'");
	JOptionPane.showMessageDialog(null, status);
    }

    /** print help message into a dialogue window */
    public void help() {
	JOptionPane.showMessageDialog(null,
				      "Bitte die Lösung in das Textfeld eingeben,\n"
				      +"und zwar im Format 'x=-1 y=-1 z=-1' mit   \n"
				      +"entsprechend ergänzten -1 und +1 Werten.  \n");
    }

}
