/*
 * Tests ExtendedGridLayout on two columns of five fixed-size children. Each column is as wide as
 * its widest child and each row as high as its tallest, plus insets and gaps. With prefWidth true,
 * children keep their preferred size at their cell's top-left corner; with false, they fill the
 * cell. Further cases check that a separator stretches across its column and that an empty panel
 * lays out without error.
 */
package perform.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.junit.Test;

public class ExtendedGridLayoutTest {

	/**
	 * This helper is package-private, so RelativeLayoutTest reuses it.
	 */
	static Component child(int width, int height) {
		JPanel child = new JPanel();
		child.setPreferredSize(new Dimension(width, height));
		return child;
	}

	/** Five children in two columns: widths 40 and 50, row heights 20, 15 and 25. */
	private JPanel grid(boolean prefWidth) {
		// The insets are top 3, left 4, bottom 5 and right 6, and setGaps(2, 3) puts 2 pixels
		// between columns and 3 between rows.
		ExtendedGridLayout layout = new ExtendedGridLayout(2, 0, new Insets(3, 4, 5, 6), prefWidth);
		layout.setGaps(2, 3);
		JPanel panel = new JPanel(layout);
		panel.add(child(30, 10));
		panel.add(child(50, 20));
		panel.add(child(40, 15));
		panel.add(child(20, 12));
		panel.add(child(10, 25));
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		return panel;
	}

	@Test
	public void fiveChildrenInTwoColumnsMakeThreeRowsAtPreferredSize() {
		JPanel panel = grid(true);
		// The width is 4+40+2+50+6 = 102 and the height is 3+20+3+15+3+25+5 = 74.
		assertEquals(new Dimension(4 + 40 + 2 + 50 + 6, 3 + 20 + 3 + 15 + 3 + 25 + 5), panel.getPreferredSize());
		assertEquals(new Rectangle(4, 3, 30, 10), panel.getComponent(0).getBounds());
		assertEquals(new Rectangle(46, 3, 50, 20), panel.getComponent(1).getBounds());
		// Child 3 sits in column 2 of row 2: x = 4+40+2 = 46 and y = 3+20+3 = 26.
		assertEquals(new Rectangle(46, 26, 20, 12), panel.getComponent(3).getBounds());
		assertEquals(new Rectangle(4, 44, 10, 25), panel.getComponent(4).getBounds());
	}

	@Test
	public void withoutPrefWidthChildrenFillTheirCell() {
		JPanel panel = grid(false);
		assertEquals(new Rectangle(4, 3, 40, 20), panel.getComponent(0).getBounds());
		assertEquals(new Rectangle(46, 26, 50, 15), panel.getComponent(3).getBounds());
		assertEquals(new Rectangle(4, 44, 40, 25), panel.getComponent(4).getBounds());
	}

	@Test
	public void separatorSpansItsColumn() {
		JPanel panel = new JPanel(new ExtendedGridLayout(1, 0, true));
		panel.add(child(40, 10));
		panel.add(new JSeparator());
		panel.add(child(60, 10));
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		// The separator takes the full 60-pixel width of its column, set by the widest child, and
		// starts at y 12, below the first 10-pixel row.
		assertEquals(new Rectangle(0, 12, 60, 4), panel.getComponent(1).getBounds());

		// Laying out an empty panel must not throw.
		new JPanel(new ExtendedGridLayout(2, 0, true)).doLayout();
	}
}
