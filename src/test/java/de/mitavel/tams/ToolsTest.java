package de.mitavel.tams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

/** the command-line tools */
public class ToolsTest {

  interface Main { void run() throws Exception; }

  static String output(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      main.run();
    } finally {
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
  }
}
