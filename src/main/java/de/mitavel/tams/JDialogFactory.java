package de.mitavel.tams;

import javax.swing.JOptionPane;

/** shows texts in dialog windows */
public class JDialogFactory {

  public void showMessage(String text) {
    // Blocks until the user closes the dialog; null means no parent window.
    JOptionPane.showMessageDialog(null, text);
  }
}
