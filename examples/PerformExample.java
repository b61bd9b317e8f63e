/*
 * Builds one window on the Swing event thread: a PJList of three entries with one moved to the top
 * and selected, an underlined two-column grid of labels, and a weighted row of two buttons, in a
 * frame titled with the version string.
 */
import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import perform.Version;
import perform.border.UnderlineBorder;
import perform.components.PJList;
import perform.layout.ExtendedGridLayout;
import perform.layout.RelativeLayout;

/**
 * Opens a window that uses each Swing part once.
 * Run: java -cp perform/target/perform-23.03.10.jar examples/PerformExample.java
 */
public class PerformExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(Version.getVersionString());

            PJList list = new PJList();
            list.add("Application A", false);
            list.add("Application B", true);
            list.add("Application C", false);
            try {
                // The catch prints any Throwable, so the window is still built and shown if the
                // move fails.
                list.moveToTopAndSelect("Application B");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The false flag makes each label fill its cell. The four texts fill two rows, and the
            // separator starts a third.
            JPanel grid = new JPanel(new ExtendedGridLayout(2, 0, false));
            for (String text : new String[] { "Version:", Version.Modifier_Build, "Started:", Version.getDateTime() }) {
                JLabel label = new JLabel(text);
                label.setBorder(UnderlineBorder.createUnderlineBorder());
                grid.add(label);
            }
            grid.add(new JSeparator());

            JPanel buttons = new JPanel();
            buttons.setLayout(new RelativeLayout(buttons));
            // The Integer constraint is the RelativeLayout weight, so OK takes two thirds of the
            // row width and Cancel one third.
            buttons.add(new JButton("OK"), Integer.valueOf(2));
            buttons.add(new JButton("Cancel"), Integer.valueOf(1));

            frame.add(grid, BorderLayout.NORTH);
            frame.add(list, BorderLayout.CENTER);
            frame.add(buttons, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(400, 250);
            frame.setVisible(true);
        });
    }
}
