package de.mitavel.tams;

import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Prueft Festkommazahlen zu einer vorgegebenen Zahlenbasis.
 */
public class CheckFractionApplet 
extends CheckStringApplet
implements ActionListener 
{
	private int 	base = 10;		// Zahlenbasis (-1: ignorieren)
	private int 	ndigits = -1;	// Anzahl Vorkommastellen (-1: ignorieren)
	private int 	fdigits = -1;	// Anzahl Nachkommastellen (-1: ignorieren)
	private double 	tolerance = Double.NaN;
	private String 	scrambled=null;	// verschluesselte Loesung
	
	/**
	 * @see CheckStringApplet#getParameterInfo
	 */
	public String[][] getParameterInfo() {
		String[][] p = {
		  { 	"base",		"16",					"expected number base (-1 to ignore)" },
		  { 	"ndigits",  "-1",	"expected number of integer digits (-1 to ignore)" },
		  { 	"fdigits",  "-1",	"expected number of fraction digits (-1 to ignore)" },
		  { 	"tolerance", "0",	"expected number tolerance" },
		  { 	"value",    "cafe.153f_16",		"expected number value" },
		  { 	"scrambled",  "BN32f",	"scrambled value from NumberScrambler" },
		  { 	"prompt",	"Antwort eingeben:",	"prompt of check GUI" },
		  { 	"check",	"\u00dcberpr\u00fcfen",			"label of check answer button" },
		  { 	"default",	"41", 					"default input value to on check textfield" },
		  { 	"submit",	"Abschicken",			"label of submit answer button" },
		  { 	"setup",	"Einstellungen", 		"label of setup button" }
		};
        return p;
	}	

	/**
	 * init() wird von appletviewer aufgerufen.
	 */
	public void init() {
		debug = "true".equals(getParameter("debug"));
		createGUI();
		getParameters();
	}
	
	public void getParameters()
	{
		try {
	        // Missing integer parameters become -1, meaning "ignore". A missing tolerance becomes
	        // NaN, which disables the tolerance test; read last, an unparsable one leaves it so.
	        base	 	= _gip("base", -1);
	        ndigits 	= _gip("ndigits", -1);
	        fdigits 	= _gip("fdigits", -1);
	        scrambled	= _gcp("scrambled", "PARAMETER MISSING");
	        tolerance 	= Double.parseDouble(_gcp("tolerance", "NaN"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parsed Nachkommastellen, die in einem
	 * String stehen, zur vorgebenen Zahlenbasis
	 * @param s
	 * @param base
	 * @return Dezimaldarstellung
	 */
	private double parseFraction(String s, int base)
		throws Exception
	{
		double d = 0.0;
		// The digit at position i after the point weighs base^-(i+1). Example: "11" in base 2
		// gives 0.5 + 0.25 = 0.75. A digit invalid for the base throws.
		double expo = 1.0/base;
	    for (int i=0; i<s.length(); i++)
	    {
	    	d += expo * Integer.parseInt( s.charAt(i)+"", base );
	    	expo /= base;
	    }
		return d;
	}
	
	/**
	 * Parsed Vorkommastellen, die in einem
	 * String stehen, zur vorgebenen Zahlenbasis
	 * @param s
	 * @param base
	 * @return Dezimaldarstellung
	 */
	private double parseIntPart(String s, int base)
		throws Exception
	{
		// Long.parseLong throws for digits invalid in the base.
		return Long.parseLong(s,base);
	}
	
	/**
	 * Prueft Antwort gegen vorgegebenen String
	 */
	public String checkAnswer(String input)
	{
		try {
			// Dot, comma and underscore all separate, so "1101.0001_2" yields the integer part,
			// the fraction part and the base. Empty tokens are skipped, so ".5" is rejected as
			// having fewer than two parts.
			StringTokenizer st = new StringTokenizer(input, ".,_");
			if (st.countTokens() < 2)
				return 	"Bitte eine Festkommazahl mit Dezimalpunkt und\n" +
				        "Vor- und Nachkommastellen eingeben.";
			String intPart = st.nextToken();
			String fracPart = st.nextToken();
			// The written base only has to match the configured one. With base -1 the answer is
			// parsed in its written base, or in base 10 if none is written.
			int testBase = (base == -1) ? 10 : base;
			if (st.hasMoreTokens())
				try {
				String bstr = st.nextToken();
				testBase = Integer.parseInt(bstr);
				}
				catch (Exception e) {
					return 	"Ung\u00fcltiger Wert f\u00fcr die Zahlenbasis.";
				}
			// With base -1, any written base is accepted.
			if (base != -1 && base != testBase)
				return
					"Falsche Zahlenbasis! Bitte Basis "+base+" verwenden.";
			if (ndigits != -1 && ndigits != intPart.length())
				return
					"Bitte genau "+ndigits+" Vorkommastellen eingeben.";
			if (fdigits != -1 && fdigits != fracPart.length())
				return
					"Bitte genau "+fdigits+" Nachkommastellen eingeben.";
			double answer = 
				parseIntPart(intPart, testBase) + 
				parseFraction(fracPart, testBase);
			// Parse Loesung:
			String sln = StringScrambler.decode(scrambled);
			// The decoded solution uses the same separators plus space, and is parsed with the
			// configured base, or with base -1 in its own written base, else 10.
			st = new StringTokenizer(sln, ".,_ ");
			String slnInt = st.nextToken();
			String slnFrac = st.nextToken();
			int slnBase = (base != -1) ? base : (st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 10);
    	    double solution = 
    	    	parseIntPart(slnInt, slnBase) + 
    	    	parseFraction(slnFrac, slnBase);
			
			// Exakt korrekt?
			if (answer == solution)
				return "Die Antwort ist korrekt!";
			double deviation = Math.abs(answer - solution);
			if (!Double.isNaN(tolerance) && deviation <= tolerance)
				return "Die Antwort ist im Rahmen der geforderten Genauigkeit korrekt.";
			if (answer < solution)
				return "Der Zahlenwert ist zu klein.";
			if (answer > solution)
				return "Der Zahlenwert ist zu gross.";
			return "Der Parser ist defekt.";
	        } catch (Exception e) {
	        	e.printStackTrace();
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
		status = checkAnswer(input);
		if (debug) msg("-I- status is '"+status+"'");
		JOptionPane.showMessageDialog(null, status);
	}

	public void help() 
	{
		JOptionPane.showMessageDialog(null, "Bitte eine Festkommazahl mit den in der Aufgabe genannten\n" +
				"Parametern (Basis, Zahl der Vor- und Nachkommastellen)\n" +
				"eingeben, z.B. 123,0001 oder 1101.0001_2 oder cafe.babe_16\n");
	}
}
