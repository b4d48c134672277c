/*
 * Drives answer-checking applets through their check button: the answer is typed into the text
 * field or ticked as boxes, and the message of the dialog that opens is compared with the expected
 * verdict.
 */
package de.mitavel.tams;

import static de.mitavel.tams.AppletHarness.dialogOf;
import static de.mitavel.tams.AppletHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

import org.junit.Test;

/** the Check...Applets whose answer is typed or ticked, through their check button */
public class TextAnswerAppletsTest {
  static final String CHECK = "\u00dcberpr\u00fcfen";

  /**
   * Replaces the field's text and returns the message of the check dialog, so each call is one
   * checked attempt.
   */
  static String answer(CheckStringApplet a, String text) throws Exception {
    a.checkTF.setText(text);
    return dialogOf(a, CHECK);
  }

  @Test
  public void t1_2_5() throws Exception {
    Check_T1_2_5_Applet a = start(new Check_T1_2_5_Applet());
    StringBuffer all = new StringBuffer();
    // Adding 16 forces five binary digits and substring(1) keeps the last four with leading zeros:
    // i = 3 gives 10011, then 0011.
    for (int i = 0; i < 16; i++) all.append(Integer.toBinaryString(16 + i).substring(1) + " ");
    assertEquals("Die L\u00f6sung ist korrekt!", answer(a, all.toString()));
    // Positions three and four are swapped against the counting order and the last twelve codes
    // are missing, leaving 2 of 16.
    String wrong = answer(a, "0000 0001 0011 0010");
    assertTrue(wrong, wrong.contains("Davon stimmen 2 der 16 Werte"));
    assertTrue(dialogOf(a, "Hilfe").contains("0000 0001 0010 0011"));
  }

  @Test
  public void t1_2_8KeepsLineBreaks() throws Exception {
    Check_T1_2_8_Applet a = start(new Check_T1_2_8_Applet(), "textarea", "8x30", "scrollpane", "true");
    assertTrue(a.answerPane instanceof JScrollPane);
    String right = "\nViel\n Spa\u00df\n  beim\n   L\u00f6sen\n    der\n     Aufgaben!";
    assertEquals("Die L\u00f6sung ist korrekt!", answer(a, right));
    // Trimming drops only the leading line break, and that alone makes the answer wrong, so line
    // breaks are compared exactly.
    assertTrue(answer(a, right.trim()).startsWith("Die L\u00f6sung ist noch nicht korrekt."));
  }

  @Test
  public void t1_3_6() throws Exception {
    Check_T1_3_6_Applet a = start(new Check_T1_3_6_Applet(), "default", "x=-1 y=-1 z=-1");
    assertEquals("Die L\u00f6sung ist noch nicht korrekt.", dialogOf(a, CHECK));
    assertEquals("Die L\u00f6sung ist korrekt!", answer(a, "x=-1 y=+1 z=+1"));
  }

  @Test
  public void numberFromScrambledValue() throws Exception {
    CheckNumberApplet a = start(new CheckNumberApplet(), "base", "16", "ndigits", "2",
                                "scrambled", StringScrambler.encode("42"));
    // The expected 42 is 0x2a with two digits allowed; 0x2b is 43, plain 42 carries no base-16
    // prefix, and 0x002a has four digits.
    assertEquals("Die Antwort ist richtig!", answer(a, "0x2a"));
    assertEquals("Der Zahlenwert ist zu gross.", answer(a, "0x2b"));
    assertEquals("Falsche Zahlenbasis", answer(a, "42"));
    assertEquals("Die Antwort enth\u00e4lt zu viele Ziffern.", answer(a, "0x002a"));
    // from the sixth attempt on, a wrong answer gets no more hints
    answer(a, "0x2a");
    // Counting every call, the correct ones too, this is the sixth answer: four above and the one
    // just before.
    assertTrue(answer(a, "0x2b").contains("Dies ist bereits der 6-te Versuch"));
    assertEquals("Die Antwort ist richtig!", answer(a, "0x2a"));
  }

  @Test
  public void fanoCode() throws Exception {
    CheckFanoCodeApplet a = start(new CheckFanoCodeApplet());
    assertEquals("Die Antwort ist korrekt!", answer(a, "00 01 100 101 110 1110 1111"));
    assertEquals("Die Codew\u00f6rter '0' und '01' verletzen die Fano-Bedingung.",
                 answer(a, "0 01 100 101 110 1110 1111"));
    // Seven three-bit words are prefix-free but longer than needed, so they are refused as less
    // efficient.
    assertTrue(answer(a, "000 001 010 011 100 101 110").contains("effizienter"));
    assertEquals("Codewort '00' ist doppelt.", answer(a, "00 00 100 101 110 1110 1111"));
    assertEquals("Falsche Anzahl der Codew\u00f6rter.", answer(a, "00 01"));
  }

  @Test
  public void fraction() throws Exception {
    CheckFractionApplet a = start(new CheckFractionApplet(), "base", "2", "fdigits", "4",
                                  "scrambled", StringScrambler.encode("1101.0011"));
    assertEquals("Die Antwort ist korrekt!", answer(a, "1101.0011_2"));
    // 1101.0011 in base 2 is 13.1875, and 1101.0001 is 13.0625, below it.
    assertEquals("Der Zahlenwert ist zu klein.", answer(a, "1101.0001"));
    assertEquals("Falsche Zahlenbasis! Bitte Basis 2 verwenden.", answer(a, "13.1875_10"));
    assertEquals("Bitte genau 4 Nachkommastellen eingeben.", answer(a, "1101.01"));
    // without "base" any written base is taken, and base 10 if none is written
    CheckFractionApplet anyBase = start(new CheckFractionApplet(), "scrambled", StringScrambler.encode("1101.0011_2"));
    // 13.1875 is the expected 1101.0011_2 in base 10, and d.4_16 is 13.25, above it.
    assertEquals("Die Antwort ist korrekt!", answer(anyBase, "13.1875"));
    assertEquals("Der Zahlenwert ist zu gross.", answer(anyBase, "d.4_16"));
  }

  @Test
  public void multipleChoice() throws Exception {
    CheckMultipleChoiceApplet a = start(new CheckMultipleChoiceApplet(), "choices", "3",
        "label0", "rot", "label1", "gr\u00fcn", "label2", "blau", "scrambled", "BCD");
    AppletHarness.find(a, JCheckBox.class, "gr\u00fcn").setSelected(true);
    assertEquals("Die L\u00f6sung ist korrekt!", dialogOf(a, CHECK));
    AppletHarness.find(a, JCheckBox.class, "rot").setSelected(true);
    // With only grün ticked all three boxes match; ticking rot as well leaves 2 of 3.
    assertEquals("Bisher sind 2 von 3 Werte korrekt.", dialogOf(a, CHECK));
  }
}
