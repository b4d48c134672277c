package de.mitavel.tams;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* <applet code="de.mitavel.tams.Check_T1_2_8_Applet" archive="check"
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
 * T1.2.8 Java-Beispiel for exercise sheet Nr. 1
 * "print vertical descending text" 
 */
public class Check_T1_2_8_Applet extends CheckStringApplet
	implements ActionListener
{
    /** verify solution in exercise field */
    public void check() {
	// Not trimmed here: whitespace and line breaks are part of the expected answer.
	String solution = checkTF.getText();

	if (debug) msg("-E- check'ing '"+solution+"'");

	// Each line is indented one space more than the one before, and the text starts with a
	// newline, so the input must begin with an empty line.
	String shouldBe = "\nViel\n Spaß\n  beim\n   Lösen\n    der\n     Aufgaben!";
	if (!solution.equals(shouldBe)) {
	    int c = solution.length();
	    // Only the overlapping prefix is compared, so extra or missing characters at the end never
	    // cause an index error.
	    int n_ok = 0, n_comp = Math.min(shouldBe.length(), c);
	    for (int i=0; i < n_comp; i++) {
		// Comparison is by position, so one inserted character shifts everything after it and
		// lowers the count sharply.
		if (shouldBe.charAt(i) == solution.charAt(i)) n_ok++;
	    }
	    status = "Die Lösung ist noch nicht korrekt.\n"
		+ "Die aktuelle Eingabe umfasst "+c+" Zeichen;\n"
		+ "davon stimmmen "+n_ok+" mit der gesuchten\n"
		+ "Lösung überein.";
	} else {
	    status = "Die Lösung ist korrekt!";
	}
	if (debug) msg("-I- status is '"+status+"'");
	JOptionPane.showMessageDialog(null, status);
    }

    /** print help message into a dialogue window */
    public void help() {
	JOptionPane.showMessageDialog(null,
				      "Bitte die Lösung in das Textfeld eingeben.\n"+
				      "Für die Kombination der Sonderzeichen CR/LR\n"+
				      "(Wagenrücklauf/Zeilenvorschub) bitte einfach\n"+
				      "Return eingeben (d.h. neue Zeile anfangen).\n");
    }

}
