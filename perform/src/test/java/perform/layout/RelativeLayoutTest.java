/*
 * Tests RelativeLayout, which splits the panel width among its children in proportion to the
 * Integer weight each was added with, and gives every child the full height.
 */
package perform.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

public class RelativeLayoutTest {

	private JPanel row(int... weights) {
		JPanel panel = new JPanel();
		panel.setLayout(new RelativeLayout(panel));
		for (int i = 0; i < weights.length; i++)
			panel.add(ExtendedGridLayoutTest.child(30 + 20 * i, 10), Integer.valueOf(weights[i]));
		panel.setSize(400, 30);
		panel.doLayout();
		return panel;
	}

	@Test
	public void widthIsSplitByWeight() {
		JPanel panel = row(1, 2, 1);
		// The weights 1, 2 and 1 sum to 4, so 400 pixels split into 100, 200 and 100 at x 0, 100
		// and 300.
		assertEquals(new Rectangle(0, 0, 100, 30), panel.getComponent(0).getBounds());
		assertEquals(new Rectangle(100, 0, 200, 30), panel.getComponent(1).getBounds());
		assertEquals(new Rectangle(300, 0, 100, 30), panel.getComponent(2).getBounds());
		// The preferred widths are 30, 50 and 70, and the expected width is the largest times the
		// child count: 70 * 3 = 210.
		assertEquals(70 * 3, panel.getPreferredSize().width);
	}

	@Test
	public void weightsThatSumToZeroGiveWidthZero() {
		// When the weights sum to zero, each child gets width 0 rather than an arithmetic error.
		JPanel panel = row(0, 0);
		assertEquals(0, panel.getComponent(0).getWidth());
		assertEquals(0, panel.getComponent(1).getWidth());
	}
}
