/*
 * Lays out a container's children side by side in one row. Each child gets a share of the inner
 * width in proportion to the Integer weight passed as its constraint when it was added. The
 * preferred and minimum sizes both assume equal-width cells: the widest child width times the
 * child count. The height is the largest, over all children, of the child's own height and its
 * font height plus its top and bottom insets. Layout needs an Integer weight stored for every
 * child, and the size methods cast every child to JComponent.
 */
package perform.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

import javax.swing.JComponent;

public class RelativeLayout implements LayoutManager2 {

	// instance variables...
	private Container parentContainer = null;
	/**
	 * Maps each child to the constraint it was added with. layoutContainer reads these values as
	 * Integer weights.
	 */
	private HashMap componentWeights = null;

	/**
	 * The container is only stored here; every layout method works on the container passed to it.
	 */
	public RelativeLayout(Container target) {
		super();
		parentContainer = target;
		componentWeights = new HashMap();
	}

	/**
	 * A new constraint replaces any earlier weight stored for the same component.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {

		componentWeights.put(comp, constraints);
	}

	public void removeLayoutComponent(Component comp) {

		componentWeights.remove(comp);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void invalidateLayout(Container c) {
	}

	public float getLayoutAlignmentX(Container c) {
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container c) {
		return 0.0f;
	}

	protected void finalize() throws Throwable {

		if (parentContainer != null) {
			parentContainer = null;
		}
		if (componentWeights != null) {
			componentWeights.clear();
			componentWeights = null;
		}
	}

	/**
	 * The maximum equals the preferred size, so the layout never reports room to grow.
	 */
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public Dimension preferredLayoutSize(Container parent) {

		Dimension dimension = null;
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int width = 0;
			int prefHeight = 0;
			Component component = null;

			Dimension componentSize = null;
			int fontHeight = 0;
			Insets componentInsets = null;
			int extendedHeight = 0;

			for (int i = 0; i < ncomponents; i++) {
				// track the largest preferred width and height over all widgets...
				component = parent.getComponent(i);
				componentSize = component.getPreferredSize();
				fontHeight = component.getFontMetrics(component.getFont()).getHeight();
				componentInsets = ((JComponent) component).getInsets();
				extendedHeight = fontHeight + componentInsets.top + componentInsets.bottom;

				// Keeps room for a full line of text. For example, font height 15 with insets 2
				// and 2 gives 19, which wins over a preferred height of 17.
				extendedHeight = Math.max(extendedHeight, componentSize.height);

				if (width < componentSize.width) {
					width = componentSize.width;
				}

				if (prefHeight < extendedHeight) {
					prefHeight = extendedHeight;
				}
			}
			// With three children, the widest at 80, and container insets of 5 per side, the width
			// is 10 + 240 = 250.
			dimension = new Dimension(insets.left + insets.right + width * ncomponents, insets.top + insets.bottom + prefHeight);
		}
		return dimension;
	}

	// Returns the minimum dimensions needed to layout the components contained in the specified target container...
	public Dimension minimumLayoutSize(Container target) {

		Dimension dimension = null;
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int ncomponents = target.getComponentCount();
			int width = 0;
			int prefHeight = 0;
			Component component = null;

			Dimension componentSize = null;
			int fontHeight = 0;
			Insets componentInsets = null;
			int extendedHeight = 0;

			for (int i = 0; i < ncomponents; i++) {
				// track the largest minimum width and height over all widgets...
				component = target.getComponent(i);
				// Same computation as the preferred size, but using each child's minimum size.
				componentSize = component.getMinimumSize();
				fontHeight = component.getFontMetrics(component.getFont()).getHeight();
				componentInsets = ((JComponent) component).getInsets();
				extendedHeight = fontHeight + componentInsets.top + componentInsets.bottom;

				extendedHeight = Math.max(extendedHeight, componentSize.height);

				if (width < componentSize.width) {
					width = componentSize.width;
				}

				if (prefHeight < extendedHeight) {
					prefHeight = extendedHeight;
				}
			}
			dimension = new Dimension(insets.left + insets.right + width * ncomponents, insets.top + insets.bottom + prefHeight);
		}
		return dimension;
	}

	// Places the components side by side, each getting a share of the width proportional to its weight...
	public void layoutContainer(Container target) {

		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int ncomponents = target.getComponentCount();
			// Returning early on an empty container also avoids reading any weights.
			if (ncomponents == 0) {
				return;
			}

			int divider = 0;
			int width = target.getWidth() - (insets.left + insets.right);
			int height = target.getHeight() - (insets.top + insets.bottom);

			int overallWeight = 0;
			for (int i = 0; i < ncomponents; i++) {
				overallWeight += ((Integer) componentWeights.get(target.getComponent(i))).intValue();
			}

			// If every weight is zero, dividing by 1 avoids division by zero, and each child gets
			// width 0.
			divider = ((overallWeight > 0) ? overallWeight : 1);

			int yCoordinate = insets.top;
			int startX = insets.left;
			for (int i = 0; i < ncomponents; i++) {
				// width of the current component according to its weight...
				int calculatedValue = (int) Math.floor(width * (((Integer) componentWeights.get(target.getComponent(i))).intValue() / ((double) divider)));
				// Each child spans the full inner height and starts where the previous child
				// ended.
				target.getComponent(i).setBounds(startX, yCoordinate, calculatedValue, height);
				startX += calculatedValue;
			}
		}
	}

	/**
	 * Gives only the class name, with no weights or children.
	 */
	public String toString() {

		return getClass().getName();
	}

}
