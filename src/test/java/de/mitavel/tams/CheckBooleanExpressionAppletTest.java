/*
 * Tests of CheckBooleanExpressionApplet, each started through AppletHarness.start with parameter
 * name/value pairs and answered through answer(), with the returned text asserted. The wanted
 * function is given either as a scrambled expression or as a table string, both in BP2's order,
 * where variable 0 is the most significant bit of the index. The tests cover equivalence,
 * precedence, syntax messages, gate-only and normal forms, and gate cost limits.
 */
package de.mitavel.tams;

import static de.mitavel.tams.AppletHarness.start;
import static de.mitavel.tams.TextAnswerAppletsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CheckBooleanExpressionApplet with BP2 and CheckNormalForms behind it */
public class CheckBooleanExpressionAppletTest {
  static final String KORREKT = "Die Antwort ist korrekt!";

  /**
   * Each call builds a new applet with its own stub, so the parameters of one test never reach
   * another.
   */
  static CheckBooleanExpressionApplet applet(String... params) throws Exception {
    return start(new CheckBooleanExpressionApplet(), params);
  }

  @Test
  public void rightAndWrongExpression() throws Exception {
    CheckBooleanExpressionApplet a = applet("varnames", "a,b,c",
        "scrambled", StringScrambler.encode("(a&b) | (~a&c)"));
    // The terms and operands come in another order and still pass, so the answer is judged by its
    // function table.
    assertEquals(KORREKT, answer(a, "(~a & c) | (b & a)"));
    String wrong = answer(a, "a&b");
    // The wanted table is 01010011 and a&b gives 00000011; they differ at indices 1 and 3, so 6 of
    // 8 agree, and index 1 is a=0 b=0 c=1.
    assertTrue(wrong, wrong.contains("stimmen 6 Eintr\u00e4ge"));
    assertTrue(wrong, wrong.endsWith("Eingangsbelegung: a=0 b=0 c=1"));
  }

  @Test
  public void precedenceNotAndXorOr() throws Exception {
    CheckBooleanExpressionApplet a = applet("nvars", "4",
        "scrambled", StringScrambler.encode("a | (b + ((~c) & d))"));
    // BP2 binds ~ before &, & before + and + before |, so this parses as a|(b+((~c)&d)).
    assertEquals(KORREKT, answer(a, "a|b+~c&d"));
    assertTrue(answer(a, "(a|b)+~c&d").startsWith("Der Ausdruck ist noch nicht korrekt."));
  }

  @Test
  public void syntaxErrorsAreReported() throws Exception {
    CheckBooleanExpressionApplet a = applet("varnames", "data,clk,sel", "table", "00010110");
    // After '(' no ')' follows clk, and after & the token '|' can start no operand.
    assertTrue(answer(a, "data&(clk").contains("Fehlende schlie\u00dfende Klammer"));
    assertTrue(answer(a, "data&x1").contains("Unbekannte Variable 'x1'"));
    assertTrue(answer(a, "data&|clk").contains("Unerwartetes Zeichen '|'"));
  }

  @Test
  public void gateForms() throws Exception {
    CheckBooleanExpressionApplet nor = applet("varnames", "a,b,c", "table", "10000000", "form", "NOR");
    assertEquals(KORREKT, answer(nor, "~(a|b|c)"));
    // A top-level AND without an enclosing NOT fails isNorExpression.
    assertTrue(answer(nor, "~a&~b&~c").contains("nicht in NOR-Form"));

    CheckBooleanExpressionApplet nand = applet("varnames", "a,b", "table", "0111", "form", "NAND");
    assertEquals(KORREKT, answer(nand, "~(~(a&a)&~(b&b))"));
    // ~a is an inverter over a leaf, which only isNandNotExpression accepts.
    assertTrue(answer(nand, "~(~a&~b)").contains("nicht in NAND-Form"));

    CheckBooleanExpressionApplet nandNot = applet("varnames", "a,b", "table", "0111", "form", "NANDNOT");
    assertEquals(KORREKT, answer(nandNot, "~(~a&~b)"));
    assertTrue(answer(nandNot, "a|b").contains("nicht in NAND/NOT-Form"));
  }

  @Test
  public void normalFormSop() throws Exception {
    CheckBooleanExpressionApplet a = applet("varnames", "a,b,c", "table", "01010011", "form", "SOP");
    assertEquals(KORREKT, answer(a, "(a&b) | (~a&c)"));
    assertTrue(answer(a, "~(~a|~b) | (~a&c)").contains("geforderten\nForm (SOP)"));
    assertTrue(answer(a, "~~(a&b) | (~a&c)").contains("Text au\u00dferhalb der Terme"));
    CheckBooleanExpressionApplet pos = applet("varnames", "a,b,c", "table", "01010011", "form", "POS");
    assertEquals(KORREKT, answer(pos, "(a|c) & (~a|b)"));
    assertTrue(answer(pos, "(a|c) & (~a|b)&~~1").contains("Text au\u00dferhalb der Terme"));
  }

  @Test
  public void gateCosts() throws Exception {
    // BP2.getCosts gives 3 for this answer: two AND gates and one OR, NOT not counted.
    CheckBooleanExpressionApplet a = applet("varnames", "a,b,c", "table", "01010011", "costs", "3,2,1,-1,-1");
    assertEquals("Die aktuelle L\u00f6sung ist korrekt minimiert!", answer(a, "(a&b) | (~a&c)"));
    // NOT is no gate; seven AND/OR gates here
    assertTrue(answer(a, "(a&b&c) | (a&b&~c) | (~a&c)").contains("enth\u00e4lt 7 Gatter"));
    // -1 ignores a value: here the total, and at most one AND gate is asked for
    CheckBooleanExpressionApplet perType = applet("varnames", "a,b,c", "table", "01010011", "costs", "-1,-1,1");
    assertEquals("Die aktuelle L\u00f6sung ist korrekt minimiert!", answer(perType, "(a&b) | (~a&c)"));
    CheckBooleanExpressionApplet and = applet("varnames", "a,b,c", "table", "01010011", "costs", "-1,1");
    // The answer has two AND gates, above the limit 1, in getExcessGates' message format.
    assertTrue(answer(and, "(a&b) | (~a&c)").contains("2 AND-Gatter (Musterl\u00f6sung: 1)"));
  }
}
