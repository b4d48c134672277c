package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** An applet for entering a two-level boolean function on the gate-level,
 * i.e. by setting the line connections between 4 inputs (and their
 * negations) and the inputs of 5 gates. The resulting expression is
 * compared with the function table given as parameter; the status
 * message points out the function table entry where the first mismatch
 * of the function tables has occurred.<p>
<pre>
   <applet code='de.mitavel.tams.CheckTwolevelApplet' width=580 height=700 'MAYSCRIPT'>
     <param name=debug value=true>
     <param name=form value='SOP'>
     <param name=varnames value='a,b,c,d'>
     <param name=table value=0000000011111111>
   </applet>
</pre>
 * <p>
 * The parameter <b>form</b> determines the used background image, which 
 * is <i>sum-of-products.gif</i> for <i>SOP</i> and
 * <i>product-of-sums.gif</i> otherwise.
 <p>
 */

public class CheckTwolevelApplet extends CheckStringApplet
implements ActionListener
{
  private CircuitPanel circuitPanel;
  private JTextField expressionTF;
  private BP2 parser;

  // xcoord of the 8 terminals in each row including inputs
  private int xmin=20, xmax=320;
  /**
   * Even columns carry a variable and odd columns carry its negation, so column i maps to
   * varnames[i/2]. For example, column 5 gives "~" + varnames[2]. Keep exactly 8 entries to match
   * dots[][8].
   */
  private int xx[]={38,75,113,150,188,225,263,300};

  // ycoord of the 20 rows (4 inputs of each of the 5 gates)
  private int ymin=110, ymax=565;
  /**
   * Rows come in groups of four per gate: rows 0-3 feed gate 0, rows 4-7 feed gate 1, up to rows
   * 16-19 for gate 4. getBooleanExpression and getInnerTerm step through rows in fours and rely on
   * this grouping.
   */
  private int yy[]={122,141,159,178,
		   216,234,255,272,
		   309,328,347,366,
		   403,422,442,459,
		   497,516,534,553
  };

  // The active solder_joints (8 columns of 20 circuit rows)
  private boolean dots[][]=new boolean[20][8];

  private boolean SOP_mode=true;
  /**
   * Index 0 labels the leftmost column pair, so with these defaults the picture reads d,c,b,a from
   * left to right. parseVariableNames replaces the whole array and never changes its length.
   */
  private String  varnames[]={"d","c","b","a"};
  private String ftable=null;
  
  
  /** This function overrides the getParameterInfo function Applet
   * to display parameters and their descriptions.
   */
  public String [][] getParameterInfo () {
    String pinfo[][] = {

      {"form",	 "SOP",    "SOP or POS: sum-of-products or reverse"},

      {"table",	 "000100010***1111",   "function table"},
      {"costs",  "",   "specify gate-level costs for minimization\n"+
       "via comma-separated list total,and,or,xor,not\n"+
       "and using -1 for values to be ignored,\n"+
       "e.g. '5','2','3','-1','-1'"},

      {"prompt",  "Antwort eingeben:", "prompt of check GUI"},
      {"check",	  "\u00dcberpr\u00fcfen",	"label of check answer button"},
      {"default", "41",	"default input value to on check textfield"},
      {"submit",  "Abschicken",      "label of submit answer button"},
      {"setup",   "Einstellungen",   "label of setup button"},
      
    };
    return pinfo;
  }
  
  public void init ()
  {
    debug="true".equals( getParameter("debug"));

    SOP_mode = "SOP".equals(_gcp("form","SOP"));

    createGUI();
    createParser();
    doLayout();
  }


  public void createGUI()
  {
    super.createGUI();

    // the image:

    Image image=null;
    try {
    String imgname=(SOP_mode)? "/de/mitavel/tams/sum-of-products.gif" : "/de/mitavel/tams/product-of-sums.gif" ;
    URL imgURL = this.getClass().getResource( imgname );
 
    if (debug) msg("-#- URL= "+imgURL);

    image = Toolkit.getDefaultToolkit().getImage( imgURL );
    MediaTracker mediaTracker = new MediaTracker(this);
    mediaTracker.addImage(image, 0);
    // This blocks until the image has loaded, so paintComponent can get its width. Any exception
    // leaves image as null or only partly loaded.
    mediaTracker.waitForAll();

    if (debug) msg("-#- image= "+image);

    } catch (Exception e) { e.printStackTrace(); }

    circuitPanel = new CircuitPanel(this, image);
    
    expressionTF=new JTextField( getBooleanExpression(), 60);
    expressionTF.setEditable(false);

    // the circuit and the expression replace the answer pane:

    JPanel cp = new JPanel (new BorderLayout());
    
    cp.add("South", expressionTF);
    cp.add("West",  circuitPanel);
    cp.add("East",  new JLabel(" "));

    // answerPane is swapped out for the circuit and expression views, so this applet's answer
    // comes from the dots rather than from typed text.
    checkPane.remove(answerPane);
    checkPane.add("Center", cp);

    getContentPane().validate();

    circuitPanel.addMouseListener( new MouseListener(this));
  }

  static  class MouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      if (applet.debug) msg("-#- WavePanel mouseClicked: "+e);
      int x=e.getX();
      int y=e.getY();

      // find which active element (if any) lies closest to x,y:
      if (x<=applet.xmin || x>=applet.xmax ) {
	if (applet.debug) msg("-W- mouse click outside active region ignored.");
	return;
      }

      if (y<=applet.ymin || y>=applet.ymax ) {
	if (applet.debug) msg("-W- mouse click outside active region ignored.");
	return;
      }

      int ix=applet.findBestMatch(x, applet.xx);
      int iy=applet.findBestMatch(y, applet.yy);

      if (applet.debug) msg("-#- matching indices ix="+ix+" iy="+iy);

      // Each row, meaning one gate input, may hold at most one connection. Clicking a set dot
      // clears it. Clicking an empty dot sets it only if the rest of the row is empty.
      if ( ! applet.dots[iy][ix] ) {
	// find whether there is already another connection active
	// for this input signal by scanning for any bits being set:
	boolean occupied=false;
	for (int i=0; i<applet.dots[iy].length; i++) {
	  if (applet.dots[iy][i]) {
	    occupied=true;
	    break;
	  }
	}
	if (occupied) {
	  applet.msg( "-W- cannot connect: another connection already "+
		      "exists!");
	  return;
	}
	applet.dots[iy][ix]=true;
      } else
	applet.dots[ iy][ix]=false;
      // The panel repaint and the text update both come from dots, so the two views stay
      // consistent after every click.
      applet.circuitPanel.repaint();

      applet.expressionTF.setText( applet.getBooleanExpression() );
    }
    MouseListener(CheckTwolevelApplet a) { applet=a; }
    private final CheckTwolevelApplet applet;
  };
  
  public void createParser()
  {
    // The parser starts on an empty reader. check() later feeds it the expression through
    // parse(b).
    parser=new BP2(new StringReader(""));

    String vars=null;
    try {
      // Without the varnames parameter, the parser keeps its own default variables while the
      // labels stay d,c,b,a.
      vars = _gcp("varnames", null);
      if (vars!=null) parseVariableNames( vars );
    } catch (Exception e) { e.printStackTrace(); }

    try {
       ftable = _gcp("table", "1000000000001111");
    } catch (Exception e) { e.printStackTrace(); }
  }
  
  /** Find the index of the value in x[] which comes closest to val. */
  public int findBestMatch (int val, int x[]) {
    // On a tie the lower index wins, because only a strictly smaller difference replaces the
    // current best.
    int diff_best=Integer.MAX_VALUE, ib=0;
    for (int i=0; i<x.length; i++) {
      int diff = Math.abs( val-x[i] );	
      if (diff<diff_best) {
	diff_best=diff;  ib=i;
      }
    }
    return ib;
  }

  public String getBooleanExpression ()
  {
    Vector vsub=new Vector();
    // for each gate (group of 4 rows) get the boolean term (if any):
    for (int r=0; r<dots.length; r+=4) {
      // A gate with no connections contributes no term, so it drops out of the expression
      // entirely.
      String t=getInnerTerm( r );
      if (t!=null) 
	vsub.addElement( t );
    }
    // Now insert the operators between individual terms;
    String op=(SOP_mode) ? " | " : " & " ;
    StringBuffer sboole=new StringBuffer();
    
    // With no terms at all, the result is the constant "0", whatever the mode.
    if (vsub.size()==0) {
      sboole.append("0");
    } else if (vsub.size()==1) {
      // A single term is returned without parentheses. With several terms, each one is wrapped,
      // giving for example "(a&~b) | (c)" in SOP mode.
      sboole.append(""+vsub.elementAt(0));
    } else {
      sboole.append( "(" +vsub.elementAt(0) +")");
      for (int i=1; i<vsub.size(); i++) 
	sboole.append( op + "(" +vsub.elementAt(i) +")");
    }
    return sboole.toString();
  }

  public String getInnerTerm (int r) {
    // scan the 4 rows of the current gate and return a string
    // of all variable names separated by an applicable operator
    Vector sub=new Vector();
    // Rows are read top to bottom and columns left to right, so the literal order in a term
    // follows that position order.
    for (int c=r; c<r+4; c++) {
      for (int i=0; i<dots[c].length; i++)
	if (dots[c][i]) {
	  // i&1 => negation:  uneven==quasi-complement==negation
	  if ( (i&1)!=0)
	    sub.addElement( "~" + varnames[i/2] );
	  else 
	    sub.addElement( varnames[i/2] );
	}
    }
    if (sub.size()==0) 
      return null;
    else {
      // The operator inside a term is the opposite of the operator between terms. In SOP mode the
      // terms are ANDed and joined by OR; in POS mode the reverse holds.
      String op=(SOP_mode) ? "&" : "|" ;
      StringBuffer sboole=new StringBuffer();
      sboole.append(sub.elementAt(0));
      for (int i=1; i<sub.size(); i++) {
	sboole.append( op);
	sboole.append( sub.elementAt(i));
      }
      return sboole.toString();
    }
  }
  
  public static void main (String argv[])
  {
    msg("-#- de.mitavel.tams.CheckTwolevelApplet: this class has no useful\n"+
	"standalone main() function. Please use de.mitavel.tams.BP2 to\n"+
	"create the function table required as the 'master solution'.\n");
  }


  static class CircuitPanel extends JPanel {
    private final CheckTwolevelApplet applet;

    Image image;

    public void paintComponent (Graphics g)
    {
      if (applet.debug) msg("-#- CircuitPanel.paint...");

      // The whole panel is cleared first so that removed dots leave no trace.
      g.clearRect (0,0, getSize().width, getSize().height); 

      if (image!=null) {
	int w= image.getWidth(null);
	g.drawImage(image, 0,0, null);
	// A negative width means the image size is still unknown, which points to an incomplete load.
	// A warning is drawn over whatever was painted.
	if (w<0) {
	  msg("-E- Java broken: background image incomplete.");
	  g.setColor( Color.red );
	  g.drawString("Failed to load background image, sorry!", 30,630);
	}
      }

      paintVarNames(g);
      paintSolderDots(g);
    }

    private void paintVarNames( Graphics g) {
      paintOneVarName (g, 45, applet.varnames[0]);
      paintOneVarName (g, 120, applet.varnames[1]);
      paintOneVarName (g, 195, applet.varnames[2]);
      paintOneVarName (g, 270, applet.varnames[3]);
    }

    private void paintOneVarName( Graphics g, int x, String name) {
      g.setColor( Color.white);
      // The white box covers the default labels in the background image before the current
      // variable name is drawn.
      g.fillRect( x,   4, 30,  40 );
      g.setColor( Color.black );
      g.drawString( name,  x+3, 30);
    }

    private void paintSolderDots( Graphics g) {
      g.setColor( Color.black );
      for (int row=0; row<applet.dots.length; row++) {
	for (int col=0; col<applet.dots[row].length; col++) {
	  if (applet.dots[row][col]) 
	    g.fillOval(applet.xx[col]-5, applet.yy[row]-5, 10,10 );
	}
      }
    }

    public Dimension getMinimumSize() {
      return new Dimension (639,592);
    }

    public Dimension getPreferredSize() {
      return getMinimumSize();
    }

    public CircuitPanel(CheckTwolevelApplet a, Image im) {
      super();
      applet=a;
      setOpaque (true); 
      image=im;
    }
    
  };


  public void check ()
  {
    // The attempt counter goes up even when checking ends in an internal error.
    n_attempts++;

    if (debug) msg("-E- check'ing..., attempt="+n_attempts);
    if (debug) msg("-I- status is '"+status+"'");
    
    String b=getBooleanExpression();
    StringBuffer sub=new StringBuffer();
    sub.append("");

    try {
      parser.parse(  b );
      sub.append( parser.buildFunctionTableAsString( parser.getExp()) );
    } catch (Throwable e) {
      // After a parse failure this status is overwritten by the mismatch message below, because
      // sub stays empty.
      status="Interner Fehler: "+e;
      e.printStackTrace();
    } 
    // Only entries that differ are counted. A '*' in ftable is a don't-care and matches either
    // value. The loop runs over sub's length, so if parsing failed and sub is empty, l and ngood
    // are 0 and firstbad stays -1.
    if (!sub.toString().matches( ftable.replace('*', '.') )) {
      // firstbad is passed as -1 when every position matched but the lengths differ, and
      // indexAsVarNamesString then gives "(unbekannt)".
      int ngood=0;
      int l=sub.length();
      int firstbad=-1;
      for (int i=0; i<l; i++) {
	// ftable is indexed with sub's indices. If ftable is shorter than the generated table, this
	// throws.
	if (ftable.charAt(i)=='*')
	  ngood++;
	else if (sub.charAt(i)==ftable.charAt(i))
	  ngood++;
	else {
	  if (firstbad<0) firstbad=i;
	}
      }
      status = "Der Ausdruck ist noch nicht korrekt. Bisher\n"+
	"stimmen "+ngood+" Eintr\u00e4ge der Funktionstabelle\n"+
	  "(von insgesamt "+l+") mit der Musterl\u00f6sung \u00fcberein.\n"+
	  "Zum Beispiel gibt es eine Abweichung f\u00fcr die\n"+
	  "Eingangsbelegung: "+ parser.indexAsVarNamesString( firstbad);
    } else {
      status="Die L\u00f6sung ist korrekt!";
      // if gate-level costs are also specified, compare them too:
      if( getParameter( "costs") != null)
      status=checkGatelevelCosts ( b );
    }
	
    JOptionPane.showMessageDialog(null, status);
  }


  private int _int(String s, int d) {
    if (s==null) return d;
    try {
    return Integer.parseInt( s.trim() );
    } catch (Exception e) { return d; }
  }

  
  public String checkGatelevelCosts( String boole) {
    String ret=null;
    
    try {
    String cost=getParameter("costs");
    StringTokenizer st = new StringTokenizer(cost, " ,");

    // Missing or non-numeric fields become -1. Only c_tot is used below. If c_tot is -1, every
    // real gate count falls into the "not yet minimized" branch.
    int c_tot=_int( (st.hasMoreTokens() ? st.nextToken() : null), -1);
    int c_and=_int( (st.hasMoreTokens() ? st.nextToken() : null), -1);
    int c_or =_int( (st.hasMoreTokens() ? st.nextToken() : null), -1);
    int c_xor=_int( (st.hasMoreTokens() ? st.nextToken() : null), -1);
    int c_not=_int( (st.hasMoreTokens() ? st.nextToken() : null), -1);

    // This uses the expression from the latest parse in check(), so it must be called only after a
    // successful parse.
    int ngate = parser.getCosts( parser.getExp() );

    if ( ngate<c_tot ) {
      ret="Die aktuelle L\u00f6sung ist besser als die Musterl\u00f6sung!";
    } else if ( ngate==c_tot ) {
      ret="Die aktuelle L\u00f6sung ist korrekt minimiert!";
    } else {
      ret="Die aktuelle L\u00f6sung ben\u00f6tigt "+ngate+" Gatter (AND,OR,XOR)\n"+
	  "und ist noch nicht vollst\u00e4ndig minimiert. Die Musterl\u00f6sung\n"+
	  "verwendet "+c_tot+" Gatter.";
    }

    } catch (Exception e) {
      msg("-E- Internal: "+e);
      e.printStackTrace();
      return "Interner Fehler in checkGatelevelCosts.";
    }
    return ret;
  }
  
  
  public void parseVariableNames( String names) {
    try {
      StringTokenizer st=new StringTokenizer( names, ",");
      // Any count other than 4 is rejected, and both varnames and the parser are left unchanged.
      if (st.countTokens() != 4) {
	msg("-E- internal: number of variable names must be 4!");
	return;
      } else {
	varnames=new String[4];
	varnames[0]=st.nextToken();
	varnames[1]=st.nextToken();
	varnames[2]=st.nextToken();
	varnames[3]=st.nextToken();
	parser.setVars( new boolean[4]);
	parser.setVarNames( varnames );
      }
    } catch (Exception e) {
      msg("-E- parseVariableNames: "+e);
      e.printStackTrace();
    }
  }
  
  
  public void help ()
  {
    JOptionPane.showMessageDialog( null,
      "Bitte die gesuchte Boolesche Funktion in disjunktiver (AND-OR)\n"+
      "konjunktiver (OR-AND) Form eingeben! \n"+
      "Durch Anklicken eines Knotenpunkts lassen sich Verbindungen\n"+
      "(dargestellt durch L\u00f6tpunkte) setzen und durch erneutes\n"+
      "Anklicken desselben Punktes auch wieder entfernen. Pro Zeile\n"+
      "(d.h. Eingang eines Gatters) ist nur eine Verbindung m\u00f6glich.\n"+
      "Der Boolesche Ausdruck der aktuellen Verbindungsstruktur\n"+
      "wird jeweils in der oberen Zeile angezeigt.\n"
      );
  }
  
}
