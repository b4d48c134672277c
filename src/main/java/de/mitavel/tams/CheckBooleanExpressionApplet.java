/*
 * Grades a Boolean expression typed into the applet by comparing its function table with a
 * reference table. createParser sets up the shared parser from applet parameters: variable names
 * or a variable count, then a given table or a scrambled reference expression that is decoded,
 * parsed and turned into the master table. check() parses the input, compares its table with the
 * master one character at a time, and on a full match runs the form check and then the gate-cost
 * check if those parameters are set. The form and cost checks read the expression the parser
 * holds, so they rely on check() having just parsed the input.
 */
package de.mitavel.tams;

import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Prueft Boole'sche Ausdruecke und benutzt dabei den Parser BP2.
 */
public class CheckBooleanExpressionApplet
extends CheckStringApplet
implements ActionListener
{
    /**
     * Created once in createParser and reused for every parse, so its variable set stays fixed
     * after setup.
     */
    private BP2		parser;
    /**
     * Filled from "table" first and replaced if "scrambled" is also given, because that block runs
     * later.
     */
    private String	masterTable;	// Musteroutput des Parser
    /**
     * Also serves as a marker: check() compares the status against it to decide whether the cost
     * check still runs.
     */
    private String	KORREKT = "Die Antwort ist korrekt!";
    
    /**
     * @see CheckStringApplet#getParameterInfo
     */
    public String[][] getParameterInfo() 
    {
        // Each row is name, example value and description, as used for applet parameter info.
        String[][] p = {
            { 	"varnames",  "data,clk,sel",	"comma-separated list of variable names"},
            { 	"nvars",  "16",			"number of variables, named a,b,c..."},
            { 	"table",  "00010110",	"expected function table"},
            { 	"scrambled",  "BN32f754X",	"scrambled expression"},
            { 	"form",  "",	"check for special forms: SOP,DNF,POS,KNF,RMF"},
            { 	"costs",  "",	"specify gate-level costs for minimization\nvia comma-separated list total,and,or,xor,not\n" +
            	"and using -1 for values to be ignored,\ne.g. '5','2','3','-1','-1'"},
            { 	"prompt", "Antwort eingeben:", "prompt of check GUI"},
            { 	"check",  "\u00dcberpr\u00fcfen",	"label of check answer button"},
            {	"default",  "41", 		"default input value on check textfield"},
            { 	"submit", "Abschicken", "label of submit answer button"},
            { 	"setup",  "Einstellungen", "label of setup button"},
            { 	"scrollpane",  "false", "use scrollpane for textfield?"}
        };
        return p;
    }

    /**
     * init() wird von appletviewer aufgerufen.
     */
    public void init() 
    {
        debug = "true".equals(getParameter("debug"));
        createGUI();
        createParser();
    }

    /**
     * Erzeugt den Parser und liest Variablennamen, Funktionstabelle
     * bzw. verschluesselten Musterausdruck aus den Applet-Parametern.
     */
    public void createParser()
    {
    	// Starts with empty input; each later parse(...) call supplies the text to read.
    	parser = new BP2(new StringReader(""));
    	
        // Parser fuer die eigentliche Korrekturaufgabe vorbereiten:
        String s = null;
        // Each parameter has its own try, so a bad value only skips that parameter and the rest
        // are still read.
        try {
            s = _gcp("varnames", null);
            if (s != null) parseVariableNames(s);
        } catch (Exception e) { e.printStackTrace(); }
        try {
            // Runs after "varnames", so when both are given the variable array and default names
            // set here are applied last.
            s = _gcp("nvars", null);
            if (s != null) {
            	int nvars = Integer.parseInt(s);
				parser.setVars( new boolean[nvars] );
				parser.setDefaultVarNames();
            }
        } catch (Exception e) { e.printStackTrace(); }
        try {
            s = _gcp("table", null);
            if (s != null) masterTable = s;
        } catch (Exception e) { e.printStackTrace(); }
        try {
            s = _gcp("scrambled", null);
            if (s != null) {
	    		// The decoded expression defines the master table, overriding any "table"
	    		// parameter.
	    		s = StringScrambler.decode(s);
            	if (debug) msg("-#- descrambled="+s);
	    		parser.parse(s);
	    		parser.getExp().print(0);
	    		masterTable = parser.buildFunctionTableAsString(parser.getExp());
	    		msg(masterTable);
	    	}
        } catch (Throwable e) { e.printStackTrace(); }
        if (debug) msg(parser.toString());
    }
    
    /**
     * Setzt namen der zu verwendenden Variablen
     * @param s wie z.B. "data,clk,sel"
     */
    public void parseVariableNames(String s)
    {
    	try {
    		// Empty names are not produced because consecutive commas are skipped, e.g.
    		// "data,,clk" gives two variables.
    		StringTokenizer st = new StringTokenizer(s, ",");
    		int ntok = st.countTokens();
    		String[] varnames = new String[ntok];
    		for (int i=0; i< ntok; i++) varnames[i] = st.nextToken();
    		// The variable count comes from the token count, so "data,clk,sel" yields three
    		// boolean inputs.
    		parser.setVars(new boolean[ntok]);
    		parser.setVarNames(varnames);
    	}
    	catch (Exception e) {
    		msg("-E- parseVariableNames: "+e);
    		e.printStackTrace();
    	}
    }
    
    /**
     * Prueft Antwort gegen vorgegebenen String
     * (GUI-Version)
     */
    public void check()
    {
		// Counted before parsing, so failed parses also count as attempts.
		n_attempts++;
        String input = checkTF.getText().trim();
		String table = null;
        if (debug) msg("-E- check'ing '"+input+"'");
        try {
    	    parser.parse(input);
    		parser.getExp().print(0);
    		table = parser.buildFunctionTableAsString(parser.getExp());
    		msg(table);
    		// A missing master table throws here and ends in the parse-error dialog below.
    		if (!table.equals(masterTable)) {
				int ntabs = 4; // max. Anzahl der gemerkten Tabelleneintraege mit Abweichungen
				// Zaehle die mit der Musterloesung uebereinstimmenden Eintraege
				// und merke die ersten Abweichungen:
				int len = table.length();
				int ncorrect = 0;
				int[] first_diff = new int[ntabs];
				int ndiffs = 0;
				// Loops over the input table's length. For example, input "0110" against master
				// "0011" matches at 0 and 2, differs at 1 and 3, giving ncorrect 2 and first_diff
				// {1, 3}.
				for (int i=0; i< len; i++) {
		    		if (table.charAt(i) == masterTable.charAt(i)) ncorrect++;
		    		else {
		    			if (ndiffs < ntabs) {
			    			first_diff[ndiffs] = i;
							ndiffs++;
		    			}
					}
				}
				// Only the first recorded difference is turned into an input assignment for the
				// message.
				status = "Der Ausdruck ist noch nicht korrekt. Bisher\n" +
			    	"stimmen "+ncorrect+" Eintr\u00e4ge der Funktionstabelle\n" +
			    	"(von insgesamt "+len+") mit der Musterl\u00f6sung \u00fcberein.\n" +
			   		"Zum Beispiel gibt es eine Abweichung f\u00fcr die\n" +
			   		"Eingangsbelegung: " + parser.indexAsVarNamesString(first_diff[0]);
	        } else {
				// Expression is correct =>
				// Check for special forms, if requested:
				status = KORREKT;
				// Any value present triggers the check; a value that names no known form produces
				// the invalid-parameter message.
				if (getParameter("form") != null)
					status = checkSpecialForms(input);
				// Check gate costs, if requested:
				if (getParameter("costs") != null && status.equals(KORREKT))
					status = checkGatelevelCosts(input);
	        }
        	// Shown for both wrong and correct answers; parse failures get their own dialog in the
        	// catch block.
        	JOptionPane.showMessageDialog(null, status);
	    }
	    catch (Throwable e) {
	        msg(e.toString());
	        if (debug) e.printStackTrace();
	        JOptionPane.showMessageDialog(null, "Fehler beim Parsen des eingegebenen Ausdrucks!\n" +
	        	e.getMessage()+ "\n");
	    }
        if (debug) msg("-I- status is '"+status+"'");
    }

    /**
     * Checkt, ob die Antwort der im Parameter "form" des applet tag
     * genannten Form entspricht:
     * SOP,DNF,POS,KNF,RMF,NOR,NAND,NANDNOT
     * Creates error string if check fails.
     */
    public String checkSpecialForms(String input)
    {
		msg("-#- checkSpecialForms '"+input+"'...");
    	String form = getParameter("form");
    	String status = "OK";
		// The first five forms are judged on the input text via the variable names; NOR, NAND and
		// NANDNOT are judged on the parsed tree.
		CheckNormalForms cnf = new CheckNormalForms(parser.getVarNames());
		if      ("SOP".equals(form))    status = cnf.isSOP(input);
		else if ("DNF".equals(form))    status = cnf.isDNF(input);
		else if ("POS".equals(form))    status = cnf.isPOS(input);
		else if ("KNF".equals(form))    status = cnf.isKNF(input);
		else if ("RMF".equals(form))    status = cnf.isRMF(input);
	    else if ("NOR".equals(form))
			if (parser.isNorExpression(parser.getExp())) status = "OK";
			else status = "Die Antwort liegt nicht in NOR-Form vor";
	    else if ("NAND".equals(form))
			if (parser.isNandExpression(parser.getExp())) status = "OK";
			else status = "Die Antwort liegt nicht in NAND-Form vor";
	    else if ("NANDNOT".equals(form))
			if (parser.isNandNotExpression(parser.getExp())) status = "OK";
			else status = "Die Antwort liegt nicht in NAND/NOT-Form vor";
		else	// Ungueltige Parameterspezifikation
			status = "Ung\u00fcltiger Wert f\u00fcr 'form' Parameter: '"+form+"'";
		// Failures are prefixed with the required form name; success is mapped to KORREKT so
		// check() can go on to the cost test.
		if (!"OK".equals(status)) status = "Die Antwort liegt noch nicht in der geforderten\n" +
							"Form ("+ form +") vor:\n" + status;
		else status = KORREKT;
		return status;
    }
    
    /**
     * Returns the default for null or unparsable text and trims first, so " 3 " gives 3 and "x"
     * gives the default.
     */
    private int _int(String s, int default_value)
    {
    	if (s == null) return default_value;
    	try { 
    		return Integer.parseInt( s.trim() );
    	} catch (Exception e)
    	{ return default_value; }
    }

    /**
     * Checkt, ob die Antwort die geringstmoegliche Anzahl von 
     * Gattern verwendet
     */
    public String checkGatelevelCosts(String input)
    {
    	String val = null;
    	try {
    		String costs = getParameter("costs");
    		// Tokens are split on spaces and commas. Missing or unparsable entries become -1, which
    		// ignores that value.
    		StringTokenizer st = new StringTokenizer(costs," ,");
    		// The five values are read in the fixed order total, AND, OR, XOR, NOT.
    		int minGates = _int(st.hasMoreTokens()?st.nextToken():null, -1);
    		int minAnd   = _int(st.hasMoreTokens()?st.nextToken():null, -1);
    		int minOr    = _int(st.hasMoreTokens()?st.nextToken():null, -1);
    		int minXor   = _int(st.hasMoreTokens()?st.nextToken():null, -1);
    		int minNot   = _int(st.hasMoreTokens()?st.nextToken():null, -1);
    		// Check:
    		int myCosts = parser.getCosts(parser.getExp());
    		// Example: costs "5,2,3,-1,-1" gives minGates 5. Then 4 gates are reported as better,
    		// 5 as minimal, and 6 as not yet minimized. 5 gates with more than 2 AND or 3 OR gates
    		// are not yet minimized either.
    		if (myCosts < minGates) {
    			val = "Die aktuelle L\u00f6sung ist besser als die Musterl\u00f6sung!";
    		} else if (myCosts == minGates || minGates < 0) {
    			// A negative minGates disables the total-count comparison, so only the per-type
    			// limits below can reject the answer.
    			val = "Die aktuelle L\u00f6sung ist korrekt minimiert!";
    			// The limit array follows the order AND, OR, XOR, NOT; a null result means no gate
    			// type exceeds its limit.
    			String excess = parser.getExcessGates(parser.getExp(), new int[] { minAnd, minOr, minXor, minNot });
    			if (excess != null)
    				val = "Die aktuelle L\u00f6sung enth\u00e4lt "+excess+"\nund ist noch nicht vollst\u00e4ndig minimiert.";
    		} else {
    			// Reached only when the total is set and exceeded, so both counts are reported.
    			val = "Die aktuelle L\u00f6sung enth\u00e4lt "+myCosts+" Gatter (AND,OR,XOR)\n" +
    			"und ist noch nicht vollst\u00e4ndig minimiert. Die Musterl\u00f6sung\n"+
    			"enth\u00e4lt "+minGates+" Gatter.";
    		}
    	} catch (Exception e) {
    		// Any failure while reading or evaluating costs becomes a fixed message instead of
    		// reaching check().
    		msg("-E- Internal: "+e);
    		e.printStackTrace();
    		val = "Interner Fehler in checkGatelevelCosts.";
    	}
    	return val;
    }

    public void help() 
    {
        JOptionPane.showMessageDialog(null, "Bitte einen Boole'schen Ausdruck in das Textfeld eingeben.\n" +
                "Symbole sind 0 und 1 f\u00fcr die Literale, Variablennamen, und\n" +
                "~ & | + als Operatoren f\u00fcr Negation, UND, ODER, XOR.\n" +
                "Die Variablennamen bitte der Aufgabenstellung entnehmen;\n" +
                "die Voreinstellung ist a,b,c,...\n" +
                "Beispiel:  (a&b)|(c&~d)&(1+e)   \n");
    }
}
