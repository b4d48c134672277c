package de.mitavel.tams;

import java.util.StringTokenizer;

/**
 * Checks exercise T1.2.5: the sixteen 4-bit binary numbers
 * 0000 to 1111 in order, separated by white space.
 */
public class Check_T1_2_5 {

  public static String check(String solution) {
    StringTokenizer st = new StringTokenizer(solution);
    int n_ok = 0;
    for (int i = 0; i < 16 && st.hasMoreTokens(); i++) {
      // 16 + i has five binary digits, and dropping the leading 1 leaves i padded to four, e.g. i
      // = 5 gives 10101 and then 0101.
      String shouldBe = Integer.toBinaryString(16 + i).substring(1);
      if (shouldBe.equals(st.nextToken())) n_ok++;
    }
    if (n_ok == 16 && !st.hasMoreTokens()) {
      return "Die L\u00f6sung ist korrekt!";
    }
    return "Die L\u00f6sung ist noch nicht korrekt.\n"
      + "Davon stimmen " + n_ok + " der 16 Werte\n"
      + "mit der gesuchten L\u00f6sung \u00fcberein.";
  }
}
