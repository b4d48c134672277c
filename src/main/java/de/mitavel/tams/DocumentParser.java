/*
 * Reads an XML submission and copies the exercise number, student name and ID, solution text and
 * working notes into fields that callers read through the getters after calling a parse method.
 * parse(String) opens a stream and hands it to parse(InputStream); both stream and File variants
 * build a non-validating DOM parser and pass the document to traverseTree. traverseTree walks the
 * tree and fills the fields from the element names it recognises. msg prints progress and errors
 * to standard output.
 */
package de.mitavel.tams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** simple XML parser based on the built-in W3C DOM parser */
public class DocumentParser {
    /** enable/disable debug messaging */
    protected boolean debug = false;

    /**
     * Taken from the "name" and "matrikelnummer" attributes of a "student" element.
     */
    protected String studentName = null;
    protected String studentID = null;
    protected String codeID = null; 
    protected String exerciseID = null; 
    /**
     * Hold the full text content of the "ergebnis" and "zwischenrechnung" elements.
     */
    protected String solution = null;
    protected String annotation = null;

    protected Hashtable exerciseData = null;
    
    DocumentBuilderFactory factory = null;
    DocumentBuilder builder = null;
    Document doc = null;

    public String getStudentName() { return studentName; }
    public String getStudentID() { return studentID; }
    public String getExerciseID() { return exerciseID; }
    public String getSolution() { return solution; }
    public String getAnnotation() { return annotation; }

    /**
     * Errors are logged and swallowed, so callers see only fields still null.
     */
    public void parse(String fileName) {
	// The close is reached even on bad XML, because parse(InputStream) catches its own exceptions;
	// only a failure to open the file skips it.
	try {	    
	    FileInputStream fin = new FileInputStream(fileName);
	    this.parse(fin);
	    fin.close();
	} catch (Exception ex) {
	    msg("DocumentBuilder.parse: "+ex);
	    ex.printStackTrace();
	}
    }
    
    public void parse(File fileName) {
	try {
	    // A new factory is created on each call. An implementation that rejects one of the
	    // features throws ParserConfigurationException, which is caught below, so nothing is
	    // parsed and the fields stay as they were.
	    factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(false);
	    factory.setNamespaceAware(false);
	    // do not resolve external entities or DTDs
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    builder = factory.newDocumentBuilder();
	    doc = builder.parse(fileName);
	    traverseTree(doc);
	} catch (Exception ex) {
	    msg("-E- DocumentParser.parse: "+ex);
	    ex.printStackTrace();
	}
    }

    public void parse(InputStream inFile) {
	try {
	    factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(false);
	    factory.setNamespaceAware(false);
	    // do not resolve external entities or DTDs
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    builder = factory.newDocumentBuilder();
	    doc = builder.parse(inFile);
	    traverseTree(doc);
	} catch (Exception ex) {
	    msg("-E- DocumentParser.parse: "+ex);
	    ex.printStackTrace();
	}
    }

    /** 
     * find attribute "attributeNamePattern" in all attributes 
     *  of node "node"
     */
    public String findAttribute(Node node, String attributeNamePattern) {
	// Non-element nodes return null attributes, so they yield null here. Matching is an exact name
	// comparison, and the first hit wins.
	NamedNodeMap attrs = node.getAttributes();
	if (attrs == null) return null;
	int attrs_count = attrs.getLength();
	for(int i=0; i < attrs_count; i++){
	    Node current = attrs.item(i);
	    String name = current.getNodeName();
	    String value = current.getNodeValue();
	    if (attributeNamePattern.equals(name)) {
		return value;
	    }
	}
	return null;
    }
    
    public void traverseTree(Node node) {
	if (debug) msg("### traverseTree: "+node);

	// Recursion only goes into the document node's children and into "aufgabe" elements. For
	// example, <aufgabe nummer="3"><ergebnis>42</ergebnis></aufgabe> sets exerciseID "3" and
	// solution "42". An "ergebnis" under any other root element is never reached.
	int type = node.getNodeType();
	switch (type){
	case Node.DOCUMENT_NODE: {
	    NodeList children = node.getChildNodes();
	    if (children == null) return;
	    for(int i=0, len=children.getLength(); i<len; i++) {
		traverseTree(children.item(i));
	    }
	    break;
	}

	case Node.ELEMENT_NODE: {
	    String name = node.getNodeName();
	    NamedNodeMap attrs = node.getAttributes();
	    if ("aufgabe".equals(name)) {
		if (debug) msg("*** AUFGABE element");
		exerciseID = findAttribute(node, "nummer"); // exercise ID

		NodeList children = node.getChildNodes();
		for(int i=0, len=children.getLength(); i<len; i++) {
		    traverseTree(children.item(i));
		}
	    }
	    else if ("student".equals(name)) {
		if (debug) msg("*** STUDENT element");
		studentName = findAttribute(node, "name");
		studentID = findAttribute(node, "matrikelnummer");
	    }
	    else if ("ergebnis".equals(name)) {
		if (debug) msg("*** ERGEBNIS element"+node);
		// Takes the text of all children; an empty element gives "".
		solution = node.getTextContent();
	    }
	    else if("zwischenrechnung".equals(name)) {
		if (debug) msg("*** ZWISCHENRECHNUNG element"+node);
		annotation = node.getTextContent();
	    }
	    break;
	}
	case Node.TEXT_NODE:
	    if (debug) msg("   TEXT_NODE:");
	    break;
	case Node.COMMENT_NODE:
	case Node.DOCUMENT_TYPE_NODE:
	    break;
	default:
	    // Other node types, such as processing instructions, land here. The warning prints even
	    // with debug off.
	    msg("-W- traverseTree: unknown node: "+node);
	    break;
	}
    }
    
    public void dumpData() {
	msg("<dumpData:>");
	msg("exerciseID = '"+exerciseID+"'");
	msg("studentName= '"+studentName+"'");
	msg("studentID  = '"+studentID+"'");
	msg("<solution>\n"+solution+"\n</solution>");
	msg("<annotation>\n"+annotation+"\n</annotation>");
    }

    public void msg(String s) { 
	// With debug off, only messages starting with "-#-" are suppressed; everything else still
	// prints.
	if (debug || !s.startsWith("-#-")) System.out.println(s); 
    }

    /**
     * Expects the XML file path as the first argument, then prints whatever fields were found.
     */
    public static void main(String[] cmd_line_args) {
	DocumentParser aufgabe = new DocumentParser();
	aufgabe.parse(new File(cmd_line_args[0]));
	aufgabe.dumpData();
    }

    /**
     * Solution and annotation are not reset here; they rely on their field initialisers being
     * null.
     */
    public DocumentParser() {
	studentName = null;
	studentID = null;
	codeID = null;
	exerciseID = null;
	exerciseData = new Hashtable();
    }
}
