/*
 * Embeds a Prima GUI in a Swing applet: the constructor builds a Prima, loads it with
 * loadPrima001, disables its exit button and fills the content pane with its GUI, while init,
 * start and stop only log.
 */
package de.mitavel.tams;

import java.awt.BorderLayout;

import javax.swing.JApplet;

public class PrimaApplet extends JApplet{

    Prima prima;

    @Override
    public void init() {
        System.out.println("-#- init()");
    }

    @Override
    public void start() {
        System.out.println("-#- start()");
    }

    @Override
    public void stop() {
        System.out.println("-#- stop()");
    }


    private final void resetPrima() {
        prima = null;
    }

    public PrimaApplet() {
        resetPrima();
        System.out.println("-#- HUGO:");
        prima = new Prima();
        prima.loadPrima001();

        Prima.GUI gui = prima.createGUI();
        gui.setEnableExitButton(false);
        getContentPane().setLayout(new BorderLayout());
        // Under BorderLayout, the "Center" constraint makes the GUI take all space left by the
        // other regions.
        getContentPane().add("Center", gui);
    }
}
