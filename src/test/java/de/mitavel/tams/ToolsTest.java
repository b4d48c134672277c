/*
 * Runs each command-line tool's main method with System.out captured and checks the printed text,
 * and for some tools also calls their checking methods directly or feeds the encoded output into
 * an applet.
 */
package de.mitavel.tams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.swing.JCheckBox;

import org.junit.Test;

/** the command-line tools */
public class ToolsTest {

  /**
   * Unlike Runnable, run may throw checked exceptions, so each main call fits into a lambda.
   */
  interface Main { void run() throws Exception; }

  static String output(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // UTF-8 is used both for writing and for decoding the buffer, so non-ASCII output survives the
    // round trip.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      main.run();
    } finally {
      // Restoring in finally puts the real stream back even when main throws.
      System.setOut(old);
    }
    return buf.toString("UTF-8");
  }

  @Test
  public void bp2PrintsFunctionTable() throws Exception {
    // variable 0 is the most significant bit of the table index
    assertEquals("10101011", output(() -> BP2.main(new String[] { "a,b,c", "(a&b) | ~c" })).trim());
    assertTrue(output(() -> BP2.main(new String[0])).startsWith("Usage:"));
  }

  @Test
  public void numberParserSampleRun() throws Exception {
    String out = output(() -> NumberParser.main(new String[0]));
    assertTrue(out.contains("key = CORRECT, value = Die Antwort ist richtig!"));
    assertTrue(out.contains("Eingabe='cafe_16'\nStatus='Die Antwort ist richtig!'"));
    // without a tolerance only the exact value is right
    NumberParser p = new NumberParser();
    p.setExpectedFormat(NumberParser.DOUBLE);
    p.setExpectedValue(3.0);
    // 3.5 is above the expected 3.0 and, with no tolerance set, counts as too large rather than
    // close enough.
    assertEquals("Der Zahlenwert ist zu gross.", p.check("3.5"));
  }

  @Test
  public void documentParserReadsAnswerFile() throws Exception {
    File f = File.createTempFile("aufgabe", ".xml");
    f.deleteOnExit();
    try (FileWriter w = new FileWriter(f)) {
      w.write("<aufgabe nummer=\"1.2\"><student name=\"Erika\" matrikelnummer=\"4711\"/>"
              + "<ergebnis>42</ergebnis><zwischenrechnung>6*7</zwischenrechnung></aufgabe>");
    }
    String out = output(() -> DocumentParser.main(new String[] { f.getPath() }));
    assertTrue(out, out.contains("exerciseID = '1.2'\nstudentName= 'Erika'\nstudentID  = '4711'"));
    assertTrue(out, out.contains("<solution>\n42\n</solution>\n<annotation>\n6*7\n</annotation>"));
    // The file is rewritten with an empty result element and no student element; the solution
    // block then comes out empty.
    try (FileWriter w = new FileWriter(f)) {
      w.write("<aufgabe nummer=\"1.3\"><ergebnis></ergebnis><zwischenrechnung>6*7</zwischenrechnung></aufgabe>");
    }
    out = output(() -> DocumentParser.main(new String[] { f.getPath() }));
    assertTrue(out, out.contains("<solution>\n\n</solution>\n<annotation>\n6*7\n</annotation>"));
  }

  @Test
  public void stringScramblerEncodeDecodeSelftest() throws Exception {
    String code = output(() -> StringScrambler.main(new String[] { "-encode", "Gr\u00f6\u00dfe 3.14" })).trim();
    assertEquals("Gr\u00f6\u00dfe 3.14",
        output(() -> StringScrambler.main(new String[] { "-decode", code })).trim());
    String out = output(() -> StringScrambler.main(new String[] { "-selftest" }));
    assertTrue(out.trim().endsWith("OK."));
    // The selftest has to end with OK and print neither a mismatch nor a lone false line.
    assertFalse(out, out.contains("Mismatch") || out.contains("\nfalse\n"));
  }

  @Test
  public void multipleChoiceEncodeForApplet() throws Exception {
    // The encoded pattern 0110 marks the second and third of four choices, so ticking B and C is
    // right and adding A leaves 3 of 4.
    String scrambled = output(() -> CheckMultipleChoiceApplet.main(new String[] { "-encode", "0110" })).trim();
    CheckMultipleChoiceApplet a = AppletHarness.start(new CheckMultipleChoiceApplet(), "choices", "4",
        "label0", "A", "label1", "B", "label2", "C", "label3", "D", "scrambled", scrambled);
    AppletHarness.find(a, JCheckBox.class, "B").setSelected(true);
    AppletHarness.find(a, JCheckBox.class, "C").setSelected(true);
    assertEquals("Die L\u00f6sung ist korrekt!", AppletHarness.dialogOf(a, TextAnswerAppletsTest.CHECK));
    AppletHarness.find(a, JCheckBox.class, "A").setSelected(true);
    assertEquals("Bisher sind 3 von 4 Werte korrekt.", AppletHarness.dialogOf(a, TextAnswerAppletsTest.CHECK));
  }

  @Test
  public void checkNormalFormsSelftest() throws Exception {
    String out = output(() -> CheckNormalForms.main(new String[0]));
    assertTrue(out, out.contains("checking '(~a|~b|~c) & (~a|~b|c) & (a|~c|b)'\n"
        + "    DNF: Der Term '~a|~b|~c' enth\u00e4lt das ung\u00fcltige Zeichen '|'\n    KNF: OK\n"));
    assertTrue(out, out.contains("    KNF: Im Term '~a|~b' fehlt die Variable 'c'.\n"));
    CheckNormalForms cnf = new CheckNormalForms(new String[] { "a", "b", "c" });
    // Each text has one bracket of each kind, so the test shows the order of brackets is checked,
    // not only their counts.
    assertEquals("Unbalancierte Klammern im Ausdruck ')a&b&c('", cnf.isDNF(")a&b&c("));
    assertEquals("Unbalancierte Klammern im Ausdruck ')a|b|c('", cnf.isKNF(")a|b|c("));
  }
}
