package perform.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/*****************************************************************************
 * An implementation of a border that draws an underline that is used
 * under the text of labels.
 *****************************************************************************/

public class UnderlineBorder extends AbstractBorder implements UIResource {

	protected Color shadow;
	protected Color highlight;

	/**
	 * Built once at class load from the Label colors current at that moment; a later look-and-feel
	 * change does not update this instance.
	 */
	protected static final Border sharedUnderlineBorder = getUnderlineBorder();

	protected static Border getUnderlineBorder() {

		Color shadowColor = UIManager.getColor("Label.foreground");
		Color highlightColor = UIManager.getColor("Label.background");

		return new UnderlineBorder(shadowColor, highlightColor);
	}

	/**
	 * Returns the same shared instance on every call, so setBorderColors on it recolors every
	 * component that uses it.
	 */
	public static Border createUnderlineBorder() {
		return sharedUnderlineBorder;
	}

	/**
	 * Creates an underline border drawn with the given shadow and highlight colors.
	 */
	public UnderlineBorder(Color shadow, Color highlight) {
		this.shadow = shadow;
		this.highlight = highlight;
	}

	/**
	 * Set the colors to use for drawing the etched lines.
	 * 
	 * @param shadow
	 *            Color
	 * @param highlight
	 *            Color
	 */
	public void setBorderColors(Color shadow, Color highlight) {
		this.shadow = shadow;
		this.highlight = highlight;
	}

	/**
	 * Paint the border for the specified component.
	 * 
	 * @param c
	 *            Component
	 * @param g
	 *            Graphics
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param width
	 *            int
	 * @param height
	 *            int
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// The groove starts at the last pixel row, so only its top shadow line falls inside the
		// component and the rest lies below it; x and y are ignored.
		BasicGraphicsUtils.drawGroove(g, 0, (height - 1), width, height, shadow, highlight);
	}

	/**
	 * Returns this Border's current Insets.
	 * 
	 * @param c
	 *            Component
	 * @return Insets
	 */
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 1, 0));

	}

	/**
	 * Always a 1-pixel bottom inset, matching the single visible line.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {

		insets.top = 0;
		insets.left = 0;
		insets.bottom = 1;
		insets.right = 0;
		return insets;
	}

	protected void finalize() throws Throwable {
		shadow = null;
		highlight = null;
	}
}
