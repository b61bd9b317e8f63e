/*
 * Checks that UnderlineBorder reserves one pixel at the bottom and paints it in the first colour
 * given to setBorderColors, leaving everything above transparent. It also checks that
 * createUnderlineBorder always hands out the same instance.
 */
package perform.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

public class UnderlineBorderTest {

	@Test
	public void drawsAOnePixelUnderline() {
		JLabel label = new JLabel("label");
		UnderlineBorder border = new UnderlineBorder(Color.BLACK, Color.WHITE);
		border.setBorderColors(Color.RED, Color.GREEN);
		assertEquals(new Insets(0, 0, 1, 0), border.getBorderInsets(label));

		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		border.paintBorder(label, g, 0, 0, 20, 10);
		g.dispose();
		// Columns 0 to 18 are checked. Row 9 is the bottom line of the 10-pixel image, and rows 0
		// to 8 must stay 0, which is fully transparent in ARGB.
		for (int x = 0; x < 19; x++) {
			assertEquals(Color.RED.getRGB(), image.getRGB(x, 9));
			for (int y = 0; y < 9; y++)
				assertEquals(0, image.getRGB(x, y));
		}
	}

	@Test
	public void sharedInstance() {
		assertSame(UnderlineBorder.createUnderlineBorder(), UnderlineBorder.createUnderlineBorder());
	}
}
