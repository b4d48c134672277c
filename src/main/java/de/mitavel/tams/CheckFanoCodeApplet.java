package de.mitavel.tams;

import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Prueft Loesungen zur Fano-Codierung:
 * - ueberprueft Einhaltung der Fano-Bedingung
 * - ueberprueft die mittlere Codewortlaenge
 * <br>
 * Unterstuetzte applet parameter: 
 * <ul>
 * <li>costs: Mittlere Anzahl der Bits pro Symbol, oberhalb der die 
 *     Loesung nicht mehr akzeptiert wird (Voreinstellung 2.625 Bit/Symbol)
 * <li>probabilities: Wahrscheinlichkeitsverteilung der Quellensymbole
 *     (noch nicht implementiert);
 *     Default {0.25, 0.25, 0.125, 0.125, 0.125, 0.0625, 0.0625}
 * </ul>
 */

public class CheckFanoCodeApplet 
extends CheckStringApplet
implements ActionListener {

	double	pp[] = null;	// Wahrscheinlichkeitsverteilung
	double 	costs = 0.0;	// maximale mittlere Anzahl Bits pro Symbol
	String 	ss[] = null;

	/**
	 * Legt Wahrscheinlichkeitsverteilung und Kostengrenze fest
	 */
	public void initProbabilities() throws Exception
	{
		String param;
		if ( (param = getParameter("costs")) != null )
			costs = Double.parseDouble(param);
		else
			costs = 2.625;
		if (getParameter("probabilities") != null) {
			pp = new double[] {1.0};
			throw new Exception("NOCH NICHT IMPLEMENTIERT");
		} else {
			// Seven symbols summing to 1.0: 2*0.25 + 3*0.125 + 2*0.0625.
			double q = 1.0/4;
			pp = new double[] {
				q, q,
				q/2, q/2, q/2,
				q/4, q/4
			};
		}
	}
	
	/**
	 * Prueft die eingegebenen Codewoerter und liefert
	 * die Statusmeldung:
	 * - richtige Anzahl der Codewoerter
	 * - erlaubte Chars sind '0' und '1'
	 * - keine doppelten Codeworte
	 * - Fano-Bedingung
	 * - mittlere Codewortlaenge hoechstens costs
	 */
	public String parseCheckCodewords(String input)
	{
		try {
			int n = pp.length;
			String[] cw = new String[n];
			
			// Codewoerter sind durch Leerzeichen getrennt
			StringTokenizer st = new StringTokenizer(input);
			// Tokens are split on whitespace. Codeword i is paired with probability i, so order
			// matters.
			if (st.countTokens() != n)
				return "Falsche Anzahl der Codew\u00f6rter.";
			for (int i=0; i<n; i++) {
				cw[i] = st.nextToken();
				// Test, ob fuer ein Symbol nur erlaubte
				// Zeichen verwendet werden:
				int len = cw[i].length();
				for (int j=0; j<len; j++) {
					char c = cw[i].charAt(j);
					if (c != '0' && c != '1')
						return "Codewort '"+cw[i]+"' enth\u00e4lt ein ung\u00fcltiges Zeichen '"+c+"'";
		    	}
	    	}
		
			// Duplicates are rejected before the prefix test, which would also catch them, so they
			// get their own message.
			for (int i=0; i<n; i++) {
				for (int j=0; j<n; j++) {
					if (i != j)
						if (cw[i].equals(cw[j])) 
							return "Codewort '"+cw[i]+"' ist doppelt.";
				}
			}
			// Prueft, ob Fano Bedingung eingehalten ist,
			// z.B. fuer {00,01,10,110,111}
			// Dazu wird geschaut, ob eines der Codeworte
			// Praefix eines anderen Codeworts ist:
    		for (int i=0; i<n; i++) {
	    		for (int j=0; j<n; j++) {
	    			// Test, ob nicht eins mit dem anderen anfaengt
	    			if (i != j && (cw[i].startsWith(cw[j])||cw[j].startsWith(cw[i])))
						return "Die Codew\u00f6rter '"+cw[i]+"' und '"+cw[j]+"' verletzen die Fano-Bedingung.";
	    		}
			}
			
			// Test, ob Ergebnis wirklich effizient ist:
			double sum = 0.0; // summe(pl*k)
			// Mean length sum(p_i * len_i). Example: 00 01 100 101 110 1110 1111 gives 2.625 and
			// passes the default limit.
			for (int i=0; i<n; i++)
				sum += pp[i] * cw[i].length();

			if (sum > costs)
				return "Die Antwort ist ein g\u00fcltiger Bin\u00e4rcode,\n" +
					"aber der gesuchte Fano-Code ist effizienter!";
			// Alles ok!
			return "Die Antwort ist korrekt!";
        } 	catch (Exception e) {
        		return "Interner Fehler: " + e;
        	}
	}
	
	/**
	 * Liest Zeile aus dem Eingabefeld und
	 * prueft Antwort
	 * und zeigt Ueberpruefungs-Text an
	 */
	public void check()
	{
		String input = checkTF.getText().trim();
		if (debug) msg("-E- check'ing '"+input+"'");
		try
		{
			// Re-read on every check, so pp is set before parseCheckCodewords uses its length.
			initProbabilities();
			status = parseCheckCodewords(input);
		} 	catch (Exception e) {
			status = "Interner Fehler: " + e;
			e.printStackTrace();
		}
		if (debug) msg("-I- status is '"+status+"'");
		JOptionPane.showMessageDialog(null, status);
	}

	public void help() 
		{
		JOptionPane.showMessageDialog(null, "Bitte den gesuchten Code in das Textfeld eingeben,\n" +
			"dabei die Codew\u00f6rter mit Leerzeichen trennen und\n" +
			"als Dualzahlen schreiben.\nBeispiel: 000 001 010 0111 10000 ...\n");
		}
}
