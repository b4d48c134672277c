/*
 * Lets a learner fill in a Karnaugh map for a Boolean function, then group its 1-cells (sum of
 * products) or 0-cells (product of sums) into coloured loops, and grades the result against a
 * solution table read from applet parameters. init builds the KMap from parameters first, then the
 * Swing panels, which read kmap when they are sized and painted, and then the parser, which is
 * sized from the varnames array that createKVD fills. The fields mode, kmap, parser and varnames
 * are shared by all handlers. Mouse clicks on the map and radio-button changes update mode or
 * kmap, then repaint both panels and rebuild the help text. _check compares the cells, then the
 * truth table of the loop expression, and then, if asked, the gate costs.
 */
package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
* CheckKMapApplet erlaubt das Ausfuellen einer KMap-Funktionstabelle.
*/
public class CheckKMapApplet extends CheckStringApplet 
                             implements ActionListener, ItemListener {
    // Minimierungsmodus (entspricht Labeln der JRadioButtons
    public final static int DNF_MODE  = 2; // Disjunktive Normalform =
                                           // Summe von Produkten
    public final static int KNF_MODE  = 3; // Konjunktive Normalform =
                                           // Produkt von Summen
    public final static int EDIT_MODE = -1; // Funktionstabelle editieren

    // GUI Elemente:
    private JComponent kmapPanel;
    /**
     * Holds the three mode radio buttons in a 3x1 grid, placed at the top of the layout.
     */
    private JComponent cbPanel;      // JCheckBoxes und RadioButtons
    private JComponent loopPanel;    // Auflistung der Schleifen
    private JScrollPane loopScroller;
    private JScrollPane helpScroller;
    private JRadioButton editRB;
    private JRadioButton dnfRB;
    private JRadioButton knfRB;
    private ButtonGroup buttonGroup;
    private JTextArea helpTF;

    /**
     * Created in createParser with an empty reader. _check parses the loop expression into it, and
     * checkGatelevelCosts reads parser.getExp() from that same parse, so it only makes sense after
     * _check has parsed.
     */
    private BP2 parser;
    private KMap kmap;
    /**
     * Holds only EDIT_MODE, DNF_MODE or KNF_MODE. It is assigned only in itemStateChanged and is
     * passed to the getBooleanExpression calls to choose the form of the expression.
     */
    private int mode = EDIT_MODE; // default: EDIT-modus

    /**
     * Replaced in createKVD by an array with nvars entries. This initial six-name array is used
     * only if createKVD never runs.
     */
    private String varnames[] = {"b0","b1","b2","b3","b4","b5"};
    /**
     * Solution table with one character per map cell, in the index order of kmap.getFunction().
     * '0' and '1' must match exactly, and '*' or '2' mark don't-care cells.
     */
    private String ftable = null; // solution table

    /**
     * Seventeen loop colours. findUniqueLoopColor hands out the first one no loop holds, comparing
     * by reference, so only these exact instances count as used.
     */
    private Color loopColors[] = {
        Color.red, Color.yellow, Color.green, Color.orange, 
        Color.blue, Color.cyan, Color.magenta, 
        new Color(0,190,   0), new Color(190,   0, 60),
        new Color(190, 50,  50), new Color( 50, 190,  50),
        new Color(190, 50, 190), new Color( 50, 190, 190),
        new Color(250,100, 100), new Color( 50, 200, 250),
        new Color(100,250, 100), new Color( 50,   0,  50),
    };

    /**
     * Each row gives a parameter name, an example value and a description. The code also reads
     * "nvars", "varnames" and "debug", which are not listed here.
     */
    public String[][] getParameterInfo(){
        String info[][] = { 
            { "form"    , "SOP,POS,EDIT",
                "allowed modi: SOP=sum-of-products etc."},
            { "fname"   , "z3+",
                "function name"},
            { "table"   , "000100010***1111",
                "function table"},
            { "costs"   , "",
                "specify gate-level costs for minimization\n"+
                "via comma-separated list total,and,or,xor,not\n"+
                "and using -1 for values to be ignored,\n"+
                "e.g. '5','2','3','-1','-1'"},
            { "prompt" , "Antwort eingeben:",
                "prompt of check GUI"},
            { "check"  , "\u00dcberpr\u00fcfen", 
                "label of check answer button"},
            { "default" , "000*111*00101100",
                "default function table"},
            { "submit" , "Abschicken", 
                "label of submit answer button"},
            { "setup" , "Einstellungen", 
                "label of setup button"},
            };
        return info;
    }

    /**
     * Gib die Kosten des gegebenen (disjunktiven) Ausdrucks zurueck
     */
    public String getCosts(String expr){
        // Counts one AND gate per '&' character and one OR gate per '|' character. Any other
        // characters, negations included, add nothing. For example "a&b&c|d" gives 2 AND gates and
        // 1 OR gate.
        int nand=0;
        int nor=0;
        int exprlen = expr.length();
        for(int i=0; i<exprlen; i++){
            if(expr.charAt(i)=='&') nand++;
            if(expr.charAt(i)=='|') nor++;
        }
        return "Kosten: "+nand+" UND-Gatter und "+nor+" OR-Gatter";
    }

    /**
     * Rebuilds the help area from the current mode and the expression the map yields in that mode.
     * It is called after every mode change and after every click on the map.
     */
    public void updateHelpText(){
        // 1. Aktuelle Funktion ausgeben:
        String expr = kmap.getBooleanExpression(mode);

        // 2. helpTF aktualisieren
        if(mode == EDIT_MODE){
            helpTF.setText("Mausklick: Funktionwert \u00e4ndern, Reihenfolge 0 -> 1 -> * -> 0 usw.\n" +
                           "\n\n" + kmap.getFunctionName()+" = " + expr + "\n" + 
                           getCosts(expr) );
            // Moves the caret back to the start after setText, so the first help line is visible.
            helpTF.setCaretPosition(0);
        } else if(mode == DNF_MODE){
            helpTF.setText("Mausklick: Neue Schleife beginnen (1-Terme)\n" +
                           "<SHIFT>+Mausklick:  Schleife erweitern\n" +
                           "<CONTROL>-Mausklick:  Schleife l\u00f6schen.\n" +
                           kmap.getFunctionName()+" = " + expr + "\n" + 
                           getCosts(expr) );
            helpTF.setCaretPosition(0);
        } else if(mode == KNF_MODE){
            helpTF.setText("Mausklick: Neue Schleife beginnen (0-Terme)\n" +
                           "<SHIFT>+Mausklick:  Schleife erweitern\n" +
                           "<CONTROL>-Mausklick:  Schleife l\u00f6schen.\n" +
                           kmap.getFunctionName()+" = " + expr + "\n" + 
                           getCosts(expr) );
            helpTF.setCaretPosition(0);
        } else {
            // Reached only if mode holds a value other than the three mode constants.
            msg("-E- internal: unknown mode in updateHelpText: "+mode);
        }
    }

    /**
     * Any mode switch deletes all loops and redraws. The event's state is not checked, so the
     * deselected button also reports here. ButtonGroup deselects the old button before selecting
     * the new one, so the last call is the one that leaves mode set to the new mode.
     */
    public void itemStateChanged(ItemEvent e){
        if(debug) msg("-#- itemStateChanged: "+e);
        Object src = e.getSource();
        if(editRB == src){
            mode = EDIT_MODE;
            kmap.deleteAllLoops();
            updateHelpText();
        } else if(dnfRB == src){
            mode = DNF_MODE;
            kmap.deleteAllLoops();
            updateHelpText();
        } else if(knfRB == src){
            mode = KNF_MODE;
            kmap.deleteAllLoops();
            updateHelpText();
        } else {
            msg("-E- unknown item event source: "+e);
        }
        // Both panels must repaint because deleteAllLoops removed every loop shown on the map and
        // in the list.
        kmapPanel.repaint();
        loopPanel.repaint();
    }

    public void createKVD(){
        // The number of variables comes from the "nvars" parameter, with a default of 4. It fixes
        // both the length of varnames and the map size of 1<<nvar cells.
        int nvar = _gip("nvars", 4);

        varnames = new String[nvar];
        String vn = _gcp("varnames", "a,b,c,d,e,f");
        StringTokenizer st = new StringTokenizer(vn, ",");
        // A missing name makes nextToken throw, and the catch substitutes "b"+i. For example,
        // nvars 5 with "a,b,c,d" gives the fifth name "b4".
        for(int i=0; i<nvar; i++){
            try{varnames[i] = st.nextToken().trim();}
            catch(Exception _ex){varnames[i] = "b"+i;}
        }

        // Funktionstabelle... (bis zu 6 Variablen)
        ftable = _gcp("table", "00001122010102220000000011111111");

        // Augangszustand (Stand beim Aufruf)
        char c;
        // One entry per input combination: 16 cells for 4 variables and 64 cells for 6.
        int f[] = new int[1<<nvar];
        String default_table = _gcp("default", "00000000000000000000");
        // '0' and '1' map to 0 and 1, '2' or '*' map to the don't-care value 2, and any other
        // character maps to 0. If the default string is shorter than f, charAt throws and the loop
        // stops, so the rest keep Java's initial 0. With 6 variables and the 20-character default,
        // entries 20 to 63 stay 0.
        for(int i=0; i<f.length; i++){
            try{
                c = default_table.charAt(i);
                switch(c){
                case '0': f[i] = 0; break;
                case '1': f[i] = 1; break;
                case '2':
                case '*': f[i] = 2; break;
                default:  f[i] = 0; break;
                }
            } catch(Exception ex){ex.printStackTrace(); break;}
        }
        
        String fname = _gcp("fname", "y");
        kmap = new KMap(nvar, varnames, fname, f, 0,0);
    }

    public void init(){
        // Debug output is enabled only when the "debug" parameter is exactly "true".
        debug = "true".equals( getParameter("debug") );
        createKVD();
        createGUI();
        createParser();
        doLayout();
    }

    // Mouse-Handling: 
    // (1) Standard: (EDIT-Modus) Mausklick aendert Funktionswert in
    // das jeweilige Feld
    // (2) Disjunktive NF (SOP-Modus):
    // alle 1-Terme ankoppeln bzw loeschen im Sinne einer
    // disjunktiven Normalform
    // (3) Konjunktive NF (POS-Modus):
    // alle 0-Terme ankoppeln.

    // KMapPanel
    public static class KMapPanel extends JPanel {
        private final CheckKMapApplet applet;

        /**
         * Draws the map with its loops. Before kmap exists, it draws a crossed 400x400 box as a
         * placeholder.
         */
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            // Funktionstabelle mit und ohne Schleifen darstellen...
            g.setColor(Color.blue);
            if(applet.kmap != null){
                applet.kmap.drawKMap(g);
            }  else {
                g.drawRect(0,0, 400,400);
                g.drawLine(0,0, 400,400);
                g.drawLine(0,400, 400,0);
            }
        }

        /**
         * Preferred size equals minimum size, so the West slot of the BorderLayout gives the map
         * exactly the size it asks for.
         */
        public Dimension getPreferredSize(){
            return getMinimumSize();
        }

        public Dimension getMinimumSize(){
            // The map's own extent comes from kmap.xmax and kmap.ymax. The placeholder is 401
            // pixels because drawRect(0,0,400,400) covers pixel columns 0 through 400.
            if(applet.kmap != null) return new Dimension(applet.kmap.xmax(),applet.kmap.ymax());
            else return new Dimension(401, 401);
        }

        public KMapPanel(CheckKMapApplet applet) {
            this.applet = applet;
        }
    }

    // LoopPanel
    public static class LoopPanel extends JPanel {
        private final CheckKMapApplet applet;

        public void paintComponent(Graphics g){
            super.paintComponent(g);
            if(applet.kmap != null){
                // Starts at the root loop's prev and follows prev countLoops times, drawing one
                // row per loop. Row i has a 16x16 colour swatch at y=2+i*20 and its expression
                // with a baseline at 16+i*20, so row 3 has its swatch at y=62.
                KMap.Loop loop = applet.kmap.getRootLoop().prev; // starte bei letzter Schleife
                int nloops = applet.kmap.countLoops();
                
                for(int i=0; i<nloops; i++){
                    g.setColor(loop.getColor());
                    g.fillRect(12, 2+i*20, 16,16);
                    g.setColor(Color.black);
                    String expr = loop.getBooleanExpression(applet.mode);
                    g.drawString( expr, 32,16+i*20);
                    loop = loop.prev;
                }
            }
        }

        public Dimension getPreferredSize(){
            return getMinimumSize();
        }

        /**
         * The fixed 400x600 size leaves room for 30 rows of 20 pixels inside the scroll pane.
         */
        public Dimension getMinimumSize(){
            return new Dimension(400,600);
        }

        public LoopPanel(CheckKMapApplet applet) {
            this.applet = applet;
        }
    }

    /**
     * The base setup runs before checkPane is changed below. This method then builds the map, loop
     * list, help area and mode buttons, and puts them in place of answerPane.
     */
    public void createGUI(){
        super.createGUI();

        // KMapPanel -> Panel mit gegebener Groesse
        kmapPanel = new KMapPanel(this);
        
        helpTF = new JTextArea("",5,60);
        helpTF.setEditable(false);
        helpTF.setText("Mausklick: Funktionwert \u00e4ndern, Reihenfolge 0 -> 1 -> * -> 0 usw.");
        helpScroller = new JScrollPane(helpTF);
        // The help area is 5 rows by 60 columns. Long expression lines scroll sideways, while
        // lines beyond the fifth row are not reachable by scrolling.
        helpScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        helpScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // JCheckBoxes und RadioButtons
        editRB  = new JRadioButton("Funktion editieren");
        dnfRB  = new JRadioButton("Disjunktive Form (AND-OR, 1-Terme zusammenfassen)");
        knfRB  = new JRadioButton("Konjunktive Form (OR-AND, 0-Terme zusammenfassen)");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(editRB);
        buttonGroup.add(dnfRB);
        buttonGroup.add(knfRB);
        // The edit button is selected before the listeners are added, so no itemStateChanged fires
        // at startup; mode already starts as EDIT_MODE.
        editRB.setSelected(true);
        editRB.addItemListener(this);
        dnfRB.addItemListener(this);
        knfRB.addItemListener(this);
        cbPanel = new JPanel(new GridLayout(3,1));
        cbPanel.add(editRB);
        cbPanel.add(dnfRB);
        cbPanel.add(knfRB);

        // Enable/disable buttons according to parameters
        String nf = _gcp("form", "SOP,POS,EDIT");
        // These are plain substring tests on the "form" parameter. For example, "SOP" disables the
        // POS and EDIT buttons, but editRB stays selected, so the applet still starts in
        // EDIT_MODE.
        dnfRB.setEnabled( nf.indexOf("SOP")>=0);
        knfRB.setEnabled( nf.indexOf("POS")>=0);
        editRB.setEnabled( nf.indexOf("EDIT")>=0);

        // loopPanel: Auflistung der Schleifen mit einer loop =1 Zeile...
        loopPanel = new LoopPanel(this);
        loopScroller = new JScrollPane(loopPanel);
        loopScroller.setPreferredSize(new Dimension(300,160));
        loopScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // complete layout
        JPanel pane = new JPanel(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        pane.add("North", cbPanel);
        pane.add("West", kmapPanel);
        pane.add("South", helpScroller);
        pane.add("Center", loopScroller);
        
        // Add to checkPane
        checkPane.remove(answerPane);
        checkPane.add("Center", pane);
        getContentPane().validate();

        // Click positions are relative to kmapPanel, which matches the coordinates getIndexFromPos
        // expects.
        kmapPanel.addMouseListener( new MouseListener(this) );
    }
    
    /**
     * The parser's variable count is taken from varnames.length, so this must run after createKVD.
     */
    public void createParser(){
        parser = new BP2( new StringReader("") );
        parser.setVars( new boolean[varnames.length] );
        parser.setVarNames(varnames);
    }

    /**
     * Find closest match to given 'value' within different table 'values'. Returns index of matching value.
     */
    public int findBestMatch(int value, int values[]){
        int mindiff = Integer.MAX_VALUE;
        int minidx = 0;
        for(int i=0; i<values.length; i++){
            int diff = Math.abs(value-values[i]);
            if(diff<mindiff){
                mindiff = diff;
                minidx = i;
            }
        }
        return minidx;
    }
    
    static class MouseListener extends MouseAdapter {
        private final CheckKMapApplet applet;

        public void mousePressed(MouseEvent e){
            int x = e.getX();
            int y = e.getY();
            // Any exception while handling the click is only printed as a stack trace; the user
            // sees nothing.
            try{
                int ind = applet.kmap.getIndexFromPos(x,y);
                if(applet.debug) CheckKMapApplet.msg("-#- index= "+ind); 
                // A negative index means the click did not land on a map cell.
                if(ind < 0) return; // kein Feld: evtl. Label: z.B. index 0...15

                // mouse click moficiations:
                if(applet.mode == EDIT_MODE){
                    // toggle function value:
                    int f[] = applet.kmap.getFunction();
                    // Writes the next value into the array from getFunction, cycling through 0, 1
                    // and the don't-care value 2. For example, 2 becomes (2+1)%3 = 0.
                    f[ind] = (f[ind]+1)%3;  // 0->1->2->0
                } else if(applet.mode == DNF_MODE){
                    // Control is tested before Shift, so Ctrl+Shift+click deletes a loop.
                    if(e.isControlDown()){
                        // CONTROL: delete loop!
                        applet.kmap.deleteLoop(ind);
                    } else if(e.isShiftDown()){
                        // SHIFT: extend loop
                        KMap.Loop currentLoop = applet.kmap.getCurrentLoopOrNull();
                        // When no loop is current, Shift+click behaves like a plain click and
                        // starts a new loop.
                        if(currentLoop != null){
                            applet.kmap.addTermToLoop(currentLoop, ind, DNF_MODE);
                        }else if(applet.kmap.isTermDNF(ind)){
                            // add new loop with unused color:
                            applet.kmap.createNewLoop(ind, applet.findUniqueLoopColor() );
                        } else {
                            msg("-W- Cannot group '0' terms in SOP-form.");
                        }
                    } else {
                        // Mouse-click: Add new loop:
                        if(applet.kmap.isTermDNF(ind)){
                            // add new loop with unused color:
                            applet.kmap.createNewLoop(ind, applet.findUniqueLoopColor() );
                        } else {
                            msg("-W- Cannot group '0' terms in SOP-form.");
                        }
                    }
                } else if(applet.mode == KNF_MODE){
                    // Loops... Gruppen von 0-Termen... KONJUNKTIVE ANSICHT
                    if(e.isControlDown()){
                        // CONTROL: delete loop!
                        applet.kmap.deleteLoop(ind);
                    } else if(e.isShiftDown()){
                        // SHIFT: extend loop
                        KMap.Loop currentLoop = applet.kmap.getCurrentLoopOrNull();
                        // This is the same branch order as in DNF_MODE, but it uses isTermKNF and
                        // KNF_MODE, so only 0-cells can start or extend a loop.
                        if(currentLoop != null){
                            applet.kmap.addTermToLoop(currentLoop, ind, KNF_MODE);
                        }else if(applet.kmap.isTermKNF(ind)){
                            // add new loop with unused color:
                            applet.kmap.createNewLoop(ind, applet.findUniqueLoopColor() );
                        } else {
                            msg("-W- Cannot group '1' terms in SOP-form.");
                        }
                    } else {
                        // Mouse-click: Add new loop:
                        if(applet.kmap.isTermKNF(ind)){
                            // add new loop with unused color:
                            applet.kmap.createNewLoop(ind, applet.findUniqueLoopColor() );
                        } else {
                            msg("-W- Cannot group '1' terms in SOP-form.");
                        }
                    }
                } else {
                    msg("-E- internal: unknown mode in mousePressed: "+applet.mode);
                }

                // Debug: print current boolean expression
                if(applet.debug){
                    msg( applet.kmap.getBooleanExpression(applet.mode) );
                }

                // Redrawing and refreshing the help text run after every branch, including the
                // ones that only log a warning.
                applet.kmapPanel.repaint();
                applet.loopPanel.repaint();
                applet.updateHelpText();

            }
            catch(Exception ex){ex.printStackTrace();}
        }

        MouseListener(CheckKMapApplet applet) {
            this.applet = applet;
        }
    }

    /**
     * Walks the circular loop list backwards from root.prev until it returns to the root, marking
     * each palette entry a loop holds. It returns the first unmarked colour. When all 17 are
     * taken, it returns a random one, so colours can repeat. For example, Math.random() of 0.5
     * picks index (int)(17*0.5) = 8.
     */
    public Color findUniqueLoopColor(){
        int ncolors = loopColors.length;
        boolean used[] = new boolean[ncolors];
        
        // mark used colors
        KMap.Loop loop0 = kmap.getRootLoop();
        KMap.Loop loop = loop0.prev;
        while(loop != loop0){
            for(int i=0; i<ncolors; i++){
                if(loop.getColor() == loopColors[i]){
                    used[i] = true;
                }
            }
            loop = loop.prev; // Kreuzlistenoperation
        }
        // find first unused
        for(int i=0; i<ncolors; i++){
            if(!used[i]) return loopColors[i];
        }
        return loopColors[ (int) (loopColors.length *Math.random()) ];
    }
    
    /** Checke ob aktuelles Ergebnis korrekt ist. Gib
     * Fehlermeldungen bzw. die Bestaetigung der Richtigkeit
     * als Text zurueck.
     */
    public String _check(){
        if(debug) msg("-#- _check: ftable="+ftable);
        // Each entry of f is compared with ftable by position: 0 and 1 must match exactly, and '*'
        // or '2' must be stored as 2. ftable must hold at least f.length characters, or charAt
        // throws and the check is aborted.
        int f[] = kmap.getFunction();
        int n = f.length;
        int correct = 0;
        // Holds the index of the last mismatching cell. It is read only when at least one cell
        // mismatched.
        int err = -1; // last error

        for(int i=0; i<n; i++){
            if(debug) msg("-#- _check: i,ftable,f: "+i+" "+ftable.charAt(i)+" " +f[i]);
            char ch = ftable.charAt(i);
            if(ch == '0'){
                if( f[i]==0) correct++; else err = i;
            } else if(ch == '1'){
                if( f[i]==1) correct++; else err = i;
            } else if(ch == '*' || ch == '2'){
                if( f[i]==2) correct++; else err = i;
            } else {
                // A character other than 0, 1, * or 2 counts neither as correct nor as an error,
                // so correct stays below n and the function can never be accepted.
                msg("-E- illegal char '"+ch+"' in ftable: "+ftable);
            }
        }
        // Only an exact match on every cell moves on to the loop check. For example, 15 of 16
        // matching cells gives the message counting 15 of 16 entries.
        if(correct == n){
            // Funktion ist eingegeben.
            // Jetzt Minimierung pr\u00fcfen...

            if(mode == EDIT_MODE){
                return "Die Funktion ist korrekt eingegeben.\n"+
                       "Jetzt bitte minimieren!";
            }

            String expr = kmap.getBooleanExpression(mode);
            String atable = null;
            try{
                parser.parse(expr);
                // atable is the truth table produced from the expression the user's loops give for
                // the current mode. It is compared with ftable position by position, and a '*' or '2'
                // in ftable counts as a match whatever atable holds there.
                atable = parser.buildFunctionTableAsString( parser.getExp() );
            } catch(Throwable thr){
                thr.printStackTrace();
                // Any parser failure, including an Error, becomes a message to the user instead of
                // ending the check.
                return "Interner Parser-Fehler: "+thr;
            }
            if(debug){
                msg("-#- atable= "+atable);
                msg("-#- ftable= "+ftable);
            }
            // The comparison length comes from atable, so ftable must have at least as many
            // characters, or charAt throws out of _check.
            int ncols = atable.length();
            int ncorrect = 0;
            int err1 = -1;
            // err1 records the first mismatch, unlike err in the first loop, which keeps the last
            // one.
            for(int i=0; i<ncols; i++){
                if(ftable.charAt(i) == '*' || ftable.charAt(i) == '2') ncorrect++;
                else if(atable.charAt(i) == ftable.charAt(i)) ncorrect++;
                else if(err1<0) err1=i;
            }
            if(ncorrect<ncols){
                return "Die Funktion ist noch nicht korrekt, bitte editieren.\n"+
                       "Bisher stimmen "+ncorrect+" Eintr\u00e4ge der Funktionstabelle\n"+
                       "(von insgesamt "+ncols+") mit der Musterl\u00f6sung \u00fcberein.\n"+
                       "Zum Beispiel gibt es eine Abweichung f\u00fcr die\n"+
                       "Eingangsbelegung: " + parser.indexAsVarNamesString(err1)
                       ;
            }
            // Funktion ist bisher korrekt...
            // Test auf Gatterkosten (minimal)?
            String costs = getParameter("costs");
            // Gate costs are only judged when the "costs" parameter is present. Without it, any
            // expression that agrees with ftable everywhere except the '*' and '2' positions is
            // accepted.
            if(costs != null) return checkGatelevelCosts(expr);
            else return "Die Antwort ist korrekt.";
        }
        return "Die Funktion ist noch nicht korrekt eingegeben.\n"+
               "Bisher stimmen "+correct+" Eintr\u00e4ge der Funktionstabelle\n"+
               "(von insgesamt "+n+") mit der Musterl\u00f6sung \u00fcberein.\n"+
               "Zum Beispiel gibt es eine Abweichung f\u00fcr die\n"+
               "Eingangsbelegung: " + parser.indexAsVarNamesString(err)
               ;
    }

    /**
     * Check the current answer, update the status field and
     * show the result in a dialog.
     */
    public void check(){
        // Each call counts as an attempt and stores the text from _check in status before showing
        // it in a dialog.
        n_attempts++;
        if(debug) msg( "-E- check'ing..., attempt="+n_attempts);
        if(debug) msg( "-I- status is '"+status+"'");
        status = _check();
        JOptionPane.showMessageDialog(null, status);
    }

    /**
     * Turns null or non-numeric text into dflt and trims the text first. For example, " 5" gives 5
     * and "x" gives dflt.
     */
    private int _int(String s, int dflt){
        if(s==null) return dflt;
        try{
            return Integer.parseInt(s.trim());
        }catch(Exception _ex){
            return dflt;
        }
    }
    
    public String checkGatelevelCosts(String exp0){
        String result = null;
        try{
            String param = getParameter("costs");
            // Spaces and commas both separate values. For example, "5,2,3,-1,-1" gives minGates 5,
            // minAnd 2, minOr 3, and -1 for xor and not.
            StringTokenizer st = new StringTokenizer(param," ,");

            int minGates = _int(st.hasMoreTokens() ? st.nextToken() : null, -1); //ignored if -1
            int minAnd   = _int(st.hasMoreTokens() ? st.nextToken() : null, -1); //ignored if -1
            int minOr    = _int(st.hasMoreTokens() ? st.nextToken() : null, -1); //ignored if -1
            int minXor   = _int(st.hasMoreTokens() ? st.nextToken() : null, -1); //ignored if -1
            int minNot   = _int(st.hasMoreTokens() ? st.nextToken() : null, -1); //ignored if -1

            // check...
            int ucosts = parser.getCosts( parser.getExp() );
            
            // The first token of "costs" (the total) is compared with the parser's cost. If it
            // matches, the and, or, xor and not values are compared with the gates of each type. A
            // missing or unparseable value becomes -1 and is ignored.
            if(ucosts<minGates){
                // A cost below the total is praised as better than the sample solution. A minGates
                // of -1 never gets here unless the parser reports a cost below -1.
                result = "Die aktuelle L\u00f6sung ist besser als die Musterl\u00f6sung!";
            } else if (ucosts == minGates || minGates < 0){
                result = "Die aktuelle L\u00f6sung ist korrekt minimiert!";
                // The expected gate counts are passed in the order and, or, xor, not. Whenever
                // getExcessGates returns text, that text replaces the success message.
                String excess = parser.getExcessGates(parser.getExp(), new int[] { minAnd, minOr, minXor, minNot });
                if(excess != null)
                    result = "Die aktuelle L\u00f6sung ben\u00f6tigt "+excess+"\nund ist noch nicht vollst\u00e4ndig minimiert.";
            } else {
                // For example, "costs" of "5" and a parser cost of 6 report 6 gates against the
                // sample's 5.
                result = "Die aktuelle L\u00f6sung ben\u00f6tigt "+ucosts+" Gatter (AND,OR,XOR)\n" +
                    "und ist noch nicht vollst\u00e4ndig minimiert. Die Musterl\u00f6sung\n" +
                    "verwendet "+minGates+" Gatter.";
            }
        } catch(Exception _ex){
            // Any exception is logged and turned into a generic internal-error message instead of
            // reaching check().
            msg("-E- Internal: "+_ex);
            _ex.printStackTrace();
            result = "Interner Fehler in checkGatelevelCosts.";
        }
        
        return result;
    }

    /**
     * Takes exactly the first four comma-separated names and resizes the parser for four
     * variables. With fewer than four tokens, nextToken throws, the exception is logged, and the
     * parser calls are skipped.
     */
    public void parseVariableNames(String varnms){
        try{
            StringTokenizer st = new StringTokenizer(varnms, ",");
            varnames = new String[4];
            varnames[0] = st.nextToken();
            varnames[1] = st.nextToken();
            varnames[2] = st.nextToken();
            varnames[3] = st.nextToken();
            parser.setVars( new boolean[4] );
            parser.setVarNames(varnames);
        }
        catch(Exception _ex){
            msg("-E- parseVariableNames: "+_ex);
            _ex.printStackTrace();
        }
    }

    /**
     * Guide the user through the exercise.
     */
    public void help(){
        // Static instructions only. They describe the click, Shift-click and Control-click actions
        // that the mouse listener handles.
        JOptionPane.showMessageDialog(null,
                                      "Bitte die gesuchte Boolesche Funktion minimieren!\n" +
                                      "Je nach Aufgabenstellung kann dies in disjunktiver Form\n" +
                                      "(1-Terme zusammenfassen) oder alternativ konjunktiver \n" +
                                      "Form (0-Terme zusammenfassen) erfolgen.\n" +
                                      "Funktion editieren:\n" +
                                      "Edit-Mode ausw\u00e4hlen. Mausklicks in ein Feld \u00e4ndern den\n" +
                                      "jeweiligen Funktionswert in der Reihenfolge 0,1,*,0...\n" +
                                      "Minimierung:\n" +
                                      "Disjunktive oder konjunktive Form ausw\u00e4hlen.\n" +
                                      "1. Anklicken eines Feldes erzeugt eine neue Schleife,\n" +
                                      "2. <SHIFT>+Klick in ein Feld erweitert die aktive Schleife,\n" +
                                      "3. <CONTROL>+Klick l\u00f6scht die aktive Schleife.\n" +
                                      "\n" + 
                                      "Der aus den Schleifen abgeleitete Boolesche Ausdruck\n" +
                                      "wird jeweils in der unteren Zeile angezeigt.\n" +
                                      ""
                                      );
    }
    
    /**
     * Prints a note that this class has no standalone mode.
     */
    public static void main(String argv[]){
        // msg is called without an instance here, as it is in the static nested mouse listener.
        msg("-#- de.mitavel.tams.CheckKMapApplet: this class has no useful\n"+
            "standalone main() function. Please use de.mitavel.tams.BP2 to\n"+
            "create the function table required as the 'master solution'.\n"
            );
    }
}
