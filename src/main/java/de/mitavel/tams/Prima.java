package de.mitavel.tams;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Prim's algorithm: grows a minimum spanning tree of a weighted,
 * undirected graph from its first node, one edge a step.
 */
public class Prima {

  /**
   * names, xpos and ypos are indexed by node number, and the edges hold indexes into them, so all
   * three arrays must be the same length.
   */
  String[] names;
  int[] xpos, ypos;
  /** edges: from, to, weight */
  int[][] edges;
  /** inTree[i]: node i is in the tree */
  boolean[] inTree;
  /** treeEdge[k]: edge k is in the tree */
  boolean[] treeEdge;

  /** example graph 001: six nodes, nine edges */
  public void loadPrima001() {
    names = new String[] { "A", "B", "C", "D", "E", "F" };
    xpos = new int[] { 60, 200, 340, 60, 200, 340 };
    ypos = new int[] { 60, 40, 80, 200, 180, 220 };
    edges = new int[][] {
      { 0, 1, 7 }, { 0, 3, 5 }, { 1, 2, 8 },
      { 1, 3, 9 }, { 1, 4, 7 }, { 2, 4, 5 },
      { 3, 4, 15 }, { 3, 5, 6 }, { 4, 5, 7 }
    };
    inTree = new boolean[names.length];
    // The tree starts at node 0. Without one node already in the tree no edge crosses it, and step
    // would never add anything.
    inTree[0] = true;
    treeEdge = new boolean[edges.length];
  }

  /**
   * one step: adds the lightest edge that joins the tree to a node
   * outside it (on equal weights the earlier edge); nothing once the tree is complete
   */
  public void step() {
    int best = -1;
    for (int k = 0; k < edges.length; k++) {
      // An edge crosses when exactly one end is in the tree. The strict < keeps the earlier edge
      // on equal weights. In graph 001 the steps add A-D(5), D-F(6), A-B(7) ahead of E-F(7),
      // B-E(7) ahead of E-F(7), then C-E(5).
      if (inTree[edges[k][0]] != inTree[edges[k][1]]
          && (best < 0 || edges[k][2] < edges[best][2])) best = k;
    }
    // No crossing edge means every node is in the tree, or the rest cannot be reached and
    // isComplete stays false.
    if (best < 0) return;
    treeEdge[best] = true;
    // One end is already in the tree, so setting both adds exactly one new node.
    inTree[edges[best][0]] = true;
    inTree[edges[best][1]] = true;
  }

  public boolean isComplete() {
    for (int i = 0; i < inTree.length; i++)
      if (!inTree[i]) return false;
    return true;
  }

  /** the tree's edges so far and their total weight */
  public String getStatus() {
    // Edges are listed in edge order, not in the order they were added. Graph 001 ends as A-B(7)
    // A-D(5) B-E(7) C-E(5) D-F(6), total 30.
    StringBuffer sb = new StringBuffer("Baum:");
    int total = 0;
    for (int k = 0; k < edges.length; k++) {
      if (!treeEdge[k]) continue;
      sb.append(" " + names[edges[k][0]] + "-" + names[edges[k][1]] + "(" + edges[k][2] + ")");
      total += edges[k][2];
    }
    sb.append("  Gesamtgewicht: " + total);
    if (isComplete()) sb.append("  Der Spannbaum ist vollst\u00e4ndig.");
    return sb.toString();
  }

  public GUI createGUI() {
    return new GUI();
  }

  /** the graph, a status line and the buttons "Schritt" and "Beenden" */
  public class GUI extends JPanel implements ActionListener {
    /**
     * getStatus runs while the panel is built, so a graph must be loaded before createGUI.
     */
    private JLabel statusLabel = new JLabel(getStatus());
    private JButton stepButton = new JButton("Schritt");
    private JButton exitButton = new JButton("Beenden");
    private JPanel graphPanel = new JPanel() {
        public void paintComponent(Graphics g) {
          super.paintComponent(g);
          for (int k = 0; k < edges.length; k++) {
            int a = edges[k][0], b = edges[k][1];
            g.setColor(treeEdge[k] ? Color.red : Color.gray);
            g.drawLine(xpos[a], ypos[a], xpos[b], ypos[b]);
            // A second line one pixel down and to the right draws tree edges thicker.
            if (treeEdge[k]) g.drawLine(xpos[a] + 1, ypos[a] + 1, xpos[b] + 1, ypos[b] + 1);
            g.setColor(Color.black);
            g.drawString("" + edges[k][2], (xpos[a] + xpos[b]) / 2 + 4, (ypos[a] + ypos[b]) / 2 - 4);
          }
          // Nodes are painted after edges so that the circles cover the line ends.
          for (int i = 0; i < names.length; i++) {
            g.setColor(inTree[i] ? Color.orange : Color.white);
            g.fillOval(xpos[i] - 12, ypos[i] - 12, 24, 24);
            g.setColor(Color.black);
            g.drawOval(xpos[i] - 12, ypos[i] - 12, 24, 24);
            g.drawString(names[i], xpos[i] - 4, ypos[i] + 5);
          }
        }
      };

    GUI() {
      super(new BorderLayout());
      graphPanel.setPreferredSize(new Dimension(400, 260));
      graphPanel.setBackground(Color.white);
      stepButton.addActionListener(this);
      exitButton.addActionListener(this);
      JPanel buttons = new JPanel(new FlowLayout());
      buttons.add(stepButton);
      buttons.add(exitButton);
      JPanel south = new JPanel(new BorderLayout());
      south.add("North", statusLabel);
      south.add("South", buttons);
      add("Center", graphPanel);
      add("South", south);
    }

    public void setEnableExitButton(boolean enable) {
      exitButton.setEnabled(enable);
    }

    public void actionPerformed(ActionEvent e) {
      // System.exit ends the whole JVM. Any other source takes a step, and once the tree is
      // complete only the display refreshes.
      if (e.getSource() == exitButton) System.exit(0);
      step();
      statusLabel.setText(getStatus());
      repaint();
    }
  }
}
