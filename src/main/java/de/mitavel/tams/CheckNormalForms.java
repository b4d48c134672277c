package de.mitavel.tams;

import java.util.StringTokenizer;
import java.util.Vector;

// NB: this file contains static self-test logic
// (test cases) as well as the actual implementation of
// the checker grammar.

public class CheckNormalForms {
  public static String tests[] = {
    "0",
    "(0)",
    "1",
    "(1)",
    "(a&b&c) | (~a&~b&c)",
    "(a&b&c) | (~a&~b&c) | (~a&~c&b)",
    "(~a|~b|~c) & (~a|~b)",
    "(~a|~b|~c) & (~a|~b|c) & (a|~c|b)",
    "1 + a + b + (a&b) + (a&b&c)",
    "a&b + 1 + (b&c&a) + (d&a&b)",
    "1 + ~(a&b)"
  };

  private String[] varnames;
  private String OK = "OK";
  private boolean debug = false;

  /**
   * scans the term s for invalid characters, i.e.
   * characters outside of the language used in
   * normal forms
   */
  public int[] findInvalidChars(String s) {
    // Collects the index of every character outside letters, digits, space and the operators ( ) ~
    // & | + *.
    Vector v = new Vector();
    int n = s.length();
    for (int i=0; i < n; i++) {
      char c = s.charAt(i);
      if ((c < 'a' || c > 'z')
          && (c < 'A' || c > 'Z')
          && (c < '0' || c > '9')
          && (c != ' ')
          && (c != '(')
          && (c != ')')
          && (c != '~')
          && (c != '&')
          && (c != '|')
          && (c != '+')
          && (c != '*')
          ) {
        v.addElement(new Integer(i));
      }
    }
    return toIntArray(v);
  }

  /**
   * convert Vector to int[]
   */
  public int[] toIntArray(Vector v) {
    int[] result = new int[v.size()];
    for (int i=0; i<result.length; i++) {
      result[i] = ((Integer) v.elementAt(i)).intValue();
    }
    return result;
  }

  /**
   * scan the string s and return the indices of any occurences of
   * the chars in scanchars
   */
  public int[] findChars(String s, String scanchars) {
    Vector v = new Vector();
    int n = s.length();
    for (int i=0; i < n; i++) {
      if (scanchars.indexOf(s.charAt(i)) >= 0) {
        v.addElement(new Integer(i));
      }
    }
    return toIntArray(v);
  }

  /**
   * remove all occurences of char c and return
   * a new String
   */
  public String removeChar(String s, char c) {
    StringBuffer sb = new StringBuffer();
    int n=s.length();
    for(int i=0; i<n; i++) {
      char a = s.charAt(i);
      if ( a != c ) {
        sb.append(a);
      }
    }
    return sb.toString();
  }

  /**
   * wrapper for java.util.StringTokenizer, returns
   * empty String[] on errors
   */
  public String[] split(String term, String splits) {
    // Empty tokens are kept, so "a&&b" splits to {"a","","b"} and "" to {""}, and a doubled,
    // leading or trailing operator shows as an empty operand.
    try {
      StringTokenizer st = new StringTokenizer(term, splits, true);
      Vector v = new Vector();
      String tok = "";
      while (st.hasMoreTokens()) {
        String s = st.nextToken();
        if (splits.indexOf(s) >= 0) { v.addElement(tok); tok = ""; }
        else tok = s;
      }
      v.addElement(tok);
      String[] result = new String[v.size()];
      v.copyInto(result);
      return result;
    } catch (Exception t) {
      t.printStackTrace();
      return new String[0];
    }
  }

  /**
   * return error message for illegal characters in term,
   * such as '*' or '$'
   */
  public String msgInvalidChars(String term, int[] errs) {
    if (errs == null || errs.length == 0) {
      return "Internal: msgInvalidChars called without errs[]";
    }
    // errs is non-empty here, so this branch always runs and the else branch is never reached.
    if (errs.length >= 1) {
      return "Der Term '" + term + "' enthält das ungültige Zeichen '"
        + term.charAt(errs[0]) + "'";
    } else {
      return "Der Ausdruck '" + term + "' enthält ungültige Zeichen,"
        + " zum Beispiel '" + term.charAt(errs[0]) + "'";
    }
  }

  /**
   * term contains unbound variables, such as 'p'
   */
  public String msgUnknownVariable(String term, String id) {
    if ("".equals(id)) {
      return "Im Term '" + term + "' fehlt ein Operand.";
    }
    // Literal 0 or 1 inside a product is reported as a literal rather than as an unknown variable.
    if ("0".equals(id) || "1".equals(id)) {
      return "Der Term '" + term + "' enthält das Literal '" + id + "'.";
    }
    return "Der Term '" + term + "' enthält die unbekannte Variable '"
      + id + "'.";
  }

  public String msgMultipleVariable(String term, String id) {
    return "Der Term '" + term + "' enthält die Variable '"
      + id + "' mehrfach.";
  }
  
  public String msgMissingVariable(String term, String id) {
    return "Im Term '" + term + "' fehlt die Variable '"
      + id + "'.";
  }
  
  public String isSOP(String term0) {
    return isDisjunctive(term0, false);
  }

  public String isDNF(String term0) {
    return isDisjunctive(term0, true);
  }

  public String isPOS(String term0) {
    return isConjunctive(term0, false);
  }

  public String isKNF(String term0) {
    return isConjunctive(term0, true);
  }

  /**
   * checks a term to be in sum of products form (SOP)
   * and if complete=true also disjunctive normal form (DNF)
   * return OK on success, otherwise message text
   */
  public String isDisjunctive(String term0, boolean complete) {
    if (debug) msg("-#- isDNF '" + term0 + "'");
    if (term0 == null || term0.length() == 0) {
      return "Eingabe ist leer.";
    }
    // '+' belongs only to the Reed-Muller form, so any '+' rejects the term before the rest of the
    // checks.
    int[] errs = findChars(term0, "+");
    if (errs.length > 0) {
      return msgInvalidChars(term0, errs);
    }
    String term = removeChar(term0, ' ');
    // The constant 0 is accepted as an empty disjunction.
    if ("0".equals(term)) return OK;
    if ("(0)".equals(term)) return OK;
    // With a single variable, a lone literal such as "a" or "~a" has no parentheses and is
    // accepted directly.
    if (varnames.length == 1) {
      if (term.equals(varnames[0])) return OK;
      if (term.equals("~" + varnames[0])) return OK;
    }
    // check disjunction
    int[] open = findChars(term, "(");
    int[] close = findChars(term, ")");
    if (open.length != close.length) {
      return "Unbalancierte Klammern im Ausdruck '" + term0 + "'";
    }
    // Without parentheses the whole term is checked as a single product, e.g. "a&~b&c".
    if (open.length == 0) {
      String msg = checkTermDNF(term, complete);
      if (msg != null) {
        return msg;
      }
    }
    for (int i=0; i < open.length; i++) {
      // Pairs the i-th '(' with the i-th ')', which is correct only for flat, unnested groups; for
      // "(a)|(b)" open={0,4} and close={2,6}.
      if (close[i] < open[i]) {
        return "Unbalancierte Klammern im Ausdruck '" + term0 + "'";
      }
      String inner = term.substring(open[i]+1, close[i]);
      String msg = checkTermDNF(inner, complete);
      if (msg != null) {
        return msg;
      }
    }
    // check for valid OR between bound terms
    for (int i=0; i < open.length -1; i++) {
      String chk = term.substring(close[i]+1, open[i+1]);
      if (! "|".equals(chk)) {
        return "Illegaler Operator '" + chk + "' zwischen Termen";
      }
    }
    if (open.length > 0 && (open[0] > 0 || close[close.length-1] < term.length()-1)) {
      return "Text au\u00dferhalb der Terme im Ausdruck '" + term0 + "'";
    }
    return OK;
  }

  public String checkTermDNF(String term, boolean complete) {
    if (debug) msg("-#- checkTermDNF '" + term + "'...");
    int[] errs = findChars(term, "()|+");
    if (errs.length > 0) {
      return msgInvalidChars(term, errs);
    }
    // Splitting on '&' and dropping one leading '~' leaves only the identifiers, so "~a&b"
    // yields {"a","b"}.
    String[] occ
      = split(term, "&");
    int[] count = new int[varnames.length];
    for (int i=0; i < occ.length; i++) {
      if (occ[i].startsWith("~")) occ[i] = occ[i].substring(1);
      boolean known = false;
      for (int j=0; j < varnames.length; j++) {
        // Matching is exact and case-sensitive, and each name is counted so repeats can be found.
        if (occ[i].equals(varnames[j])) {
          count[j]=count[j]+1;
          known = true;
        }
      }
      if (!known) {
        return msgUnknownVariable(term, occ[i]);
      } 
    }
    // each user-defined variable must occur
    for (int i=0; i < varnames.length; i++) {
      // A variable may appear at most once per product; with complete=true every variable must
      // also appear, which is what makes a minterm.
      if (count[i] > 1) {
        return msgMultipleVariable(term, varnames[i]);
      }
      if (count[i] == 0 && complete) {
        return msgMissingVariable(term, varnames[i]);
      }
    }
    return null;
  }

  /**
   * checks a term to be in product of sums form (POS)
   * and if complete=true also conjunctive normal form (CNF)
   * return OK on success, otherwise message text
   */
  public String isConjunctive(String term0, boolean complete) {
    if (debug) msg("-#- isKNF '" + term0 + "'");
    if (term0 == null || term0.length() == 0) {
      return "Eingabe ist leer.";
    }
    int[] errs = findChars(term0, "+");
    if (errs.length > 0) {
      return msgInvalidChars(term0, errs);
    }
    String term = removeChar(term0, ' ');
    // The constant 1 is accepted as an empty conjunction.
    if ("1".equals(term)) return OK;
    if ("(1)".equals(term)) return OK;
    if (varnames.length == 1) {
      if (term.equals(varnames[0])) return OK;
      if (term.equals("~" + varnames[0])) return OK;
    }
    // check conjunction
    int[] open = findChars(term, "(");
    int[] close = findChars(term, ")");
    if (open.length != close.length) {
      return "Unbalancierte Klammern im Ausdruck '" + term0 + "'";
    }
    if (open.length == 0) {
      String msg = checkTermKNF(term, complete);
      if (msg != null) {
        return msg;
      }
    }
    for (int i=0; i < open.length; i++) {
      if (close[i] < open[i]) {
        return "Unbalancierte Klammern im Ausdruck '" + term0 + "'";
      }
      String inner = term.substring(open[i]+1, close[i]);
      String msg = checkTermKNF(inner, complete);
      if (msg != null) {
        return msg;
      }
    }
    // check for valid AND between bound terms
    for (int i=0; i < open.length -1; i++) {
      // Same flat pairing as in the disjunctive check, but groups must be joined by exactly "&".
      String chk = term.substring(close[i]+1, open[i+1]);
      if (! "&".equals(chk)) {
        return "Illegaler Operator '" + chk + "' zwischen Termen";
      }
    }
    if (open.length > 0 && (open[0] > 0 || close[close.length-1] < term.length()-1)) {
      return "Text au\u00dferhalb der Terme im Ausdruck '" + term0 + "'";
    }
    return OK;
  }

  public String checkTermKNF(String term, boolean complete) {
    if (debug) msg("-#- checkTermKNF '" + term + "'...");
    int[] errs = findChars(term, "()&+");
    if (errs.length > 0) {
      return msgInvalidChars(term, errs);
    }
    // Splitting on '|' and dropping one leading '~' reduces a clause such as "~a|b|~c" to
    // {"a","b","c"}.
    String[] occ
      = split(term, "|");
    int[] count = new int[varnames.length];
    for (int i=0; i < occ.length; i++) {
      if (occ[i].startsWith("~")) occ[i] = occ[i].substring(1);
      boolean known = false;
      for (int j=0; j < varnames.length; j++) {
        if (occ[i].equals(varnames[j])) {
          count[j]=count[j]+1;
          known = true;
        }
      }
      if (!known) {
        return msgUnknownVariable(term, occ[i]);
      } 
    }
    // each user-defined variable must occur, but not multiple
    for (int i=0; i < varnames.length; i++) {
      if (count[i] == 0 && complete) {
        return msgMissingVariable(term, varnames[i]);
      }
      if (count[i] > 1) {
        return msgMultipleVariable(term, varnames[i]);
      }
    }
    return null;
  }

  /**
   * checks a term to be a '+'-sum of '&'-products without
   * '|' or '~'; parentheses are ignored
   * return OK on success, otherwise message text
   */
  public String isRMF(String term0) {
    if (debug) msg("-#- isRMF '" + term0 + "'");
    // Negation and OR are not allowed in Reed-Muller form; 0 and the constant 1 are handled as
    // terms.
    int[] errs = findChars(term0, "|~");
    if (errs.length > 0) {
      return msgInvalidChars(term0, errs);
    }
    String msg = null;
    String term = removeChar(term0, ' ');
    // Removing all parentheses means "(a&b)+c" and "a&b+c" are treated alike, so grouping is never
    // validated.
    term = removeChar(term, '(');
    term = removeChar(term, ')');
    // An empty input survives to the split and yields one empty term, which is reported.
    if ("0".equals(term)) return OK;
    // split on +
    String[] terms = split(term, "+");
    for (int i=0; i < terms.length; i++) {
      // The constant 1 is accepted as a term on its own.
      if ("1".equals(terms[i])) continue;
      // split on &
      String[] ids = split(terms[i], "&");
      // all variables must occur at most once
      // in each term
      int[] count = new int[varnames.length];
      for (int j=0; j < ids.length; j++) {
        boolean known = false;
        for (int k=0; k < varnames.length; k++) {
          if (ids[j].equals(varnames[k])) {
            count[k]=count[k]+1;
            known = true;
          }
        }
        if (!known) {
          return msgUnknownVariable(terms[i], ids[j]);
        } 
      }
      for (int k=0; k < varnames.length; k++) {
        if (count[k] > 1) {
          return msgMultipleVariable(terms[i], varnames[k]);
        }
      }
    }
    return OK;
  }

  public static void msg(String s) {
    System.out.println(s);
  }

  public static void main(String[] args) {
    String[] varnames = { "a", "b", "c" };
    CheckNormalForms cnf = new CheckNormalForms(varnames);
    for (int ti=0; ti < tests.length; ti++) {
      String term = tests[ti];
      msg("-I- selftest: checking '" + term + "'");
      msg("    DNF: " + cnf.isDNF(term));
      msg("    KNF: " + cnf.isKNF(term));
      msg("    RMF: " + cnf.isRMF(term));
      msg("");
    }
  }

  /**
   * varnames sets the variables allowed in a term; order does not matter, but duplicate names
   * would be counted twice per occurrence.
   */
  public CheckNormalForms(String[] varnames) {
    this.varnames = varnames;
  }
}
