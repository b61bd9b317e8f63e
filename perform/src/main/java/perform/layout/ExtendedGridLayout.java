package perform.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Vector;

import javax.swing.JSeparator;

/**
 * Grid layout with a fixed column count, filled row by row in container order; the row count comes
 * from the number of components, and any rows value passed in is replaced on each size query or
 * layout pass.
 */
public class ExtendedGridLayout implements LayoutManager2 {

	//
	// instance variables...
	//
	int rows = 2; // holds the required number of rows...
	int columns = 2; // holds the required number of columns...
	int xGap = 2; // holds the value for the gap between the columns...
	int yGap = 2; // holds the values for the gap between the rows...

	Insets layoutInsets = null;

	Vector layoutGrid = null; // holds all parsed elements added to the parent container, in the corresponding row...
	boolean prefWidth = true;

	/**
	 * Constructor for extended grid layout managers...
	 * 
	 * @param columns -
	 *            the required number of columns on which the layout manager should operate.<br>
	 * @param rows -
	 *            the required number of rows on which the layout manager should operate.
	 * @param prefWidth -
	 *            determines if to use the preferred width of all components to layout or to use the max. value of all widths...
	 */
	public ExtendedGridLayout(int columns, int rows, boolean prefWidth) {

		this(columns, rows, new Insets(0, 0, 0, 0), prefWidth);
	}

	/**
	 * Constructor for extended grid layout managers...
	 * 
	 * @param columns -
	 *            the required number of columns on which the layout manager should operate.<br>
	 * @param rows -
	 *            the required number of rows on which the layout manager should operate.<br>
	 * @param layoutInsets -
	 *            the empty space around the layout inside the parent container...
	 * @param prefWidth -
	 *            determines if to use the preferred width of all components to layout or to use the max. value of all widths...
	 */
	public ExtendedGridLayout(int columns, int rows, Insets layoutInsets, boolean prefWidth) {

		this.rows = rows;
		// Column counts of zero or less keep the default of 2.
		this.columns = columns > 0 ? columns : this.columns;
		this.prefWidth = prefWidth;
		this.layoutInsets = layoutInsets;
	}

	public void setGaps(int hgap, int vgap) {

		// Negative gaps are ignored and the previous gap is kept.
		this.xGap = hgap >= 0 ? hgap : xGap;
		this.yGap = vgap >= 0 ? vgap : yGap;
	}

	public void setLayoutInsets(int top, int left, int bottom, int right) {

		// Changes the Insets object given to the constructor in place, since that object is stored
		// as is.
		layoutInsets.top = top;
		layoutInsets.left = left;
		layoutInsets.bottom = bottom;
		layoutInsets.right = right;
	}

	/**
	 * Lays out the specified container in this layout. This method reshapes components in the specified target container in order to satisfy the constraints of this layout manager.
	 */
	public void layoutContainer(Container target) {

		synchronized (target.getTreeLock()) {
			try {
				int columnWidths[];
				int rowHeights[];
				int firstX = 0;
				int firstY = 0;
				int maxWidth[] = null;

				// rebuild layout grid
				buildLayoutGrid(target);

				rowHeights = new int[rows]; // rows !!!!
				columnWidths = new int[columns]; // columns !!!
				maxWidth = new int[columns]; // columns !!!

				int separatorHeight = 4;

				// compute layout...
				for (int i = 0; i < rows; i++) { // rows
					// compute height of current row...
					rowHeights[i] = computeRowHeight(i); // i = row id...
				}
				for (int i = 0; i < columns; i++) { // columns
					// compute width of current column...
					columnWidths[i] = computeColumnWidth(i); // i = column id...
					// maxWidth starts at 0, so this always equals the column width.
					maxWidth[i] = Math.max(maxWidth[i], columnWidths[i]);
				}

				Insets tempInsets = target.getInsets();
				tempInsets.top = tempInsets.top + layoutInsets.top;

				firstX = tempInsets.left + layoutInsets.left;
				// Places cells column by column, top to bottom, at the running x and y offsets.
				for (int column = 0; column < columns; column++) { // columns

					firstY = tempInsets.top;
					for (int row = 0; row < rows; row++) { // rows

						Component currentComponent = (Component) ((Vector) layoutGrid.get(row)).get(column);

						// Filler cells get no bounds but still advance y below.
						if (currentComponent instanceof Dummy) {
						} else if (currentComponent instanceof JSeparator) {
							// Separators span the full column width with a fixed height of 4
							// pixels, whatever the row height is.
							currentComponent.setBounds(firstX, firstY, maxWidth[column], separatorHeight);
							// supressing different max. width for each column (better: for JSeparator...)
							columnWidths[column] = maxWidth[column];
						} else {
							if (prefWidth) {
								// With prefWidth each component keeps its preferred size at the
								// cell's top-left corner; otherwise it is stretched to the column
								// width and row height.
								currentComponent.setBounds(firstX, firstY, getPreferredWidth(currentComponent), currentComponent.getPreferredSize().height);
							} else {
								currentComponent.setBounds(firstX, firstY, columnWidths[column], rowHeights[row]);
							}
						}

						// E.g. rows of height 20 and 25 with yGap 2 put the second row at top+22
						// and the third at top+49.
						firstY += rowHeights[row] + yGap;
					}
					firstX += columnWidths[column] + xGap;
				}
			} catch (Exception exc) {
			} // end of try-catch...
		}
	}

	// -----------------------------------------------------------------------------------------------------
	public Dimension minimumLayoutSize(Container target) {

		int columnWidths[];
		int rowHeights[];
		int parentHeight = 0;
		int parentWidth = 0;

		synchronized (target.getTreeLock()) {

			try {
				buildLayoutGrid(target);
				Insets insets = target.getInsets();

				rowHeights = new int[rows];
				columnWidths = new int[columns];

				// compute layout...
				for (int i = 0; i < rowHeights.length; i++) // rows
					parentHeight += computeRowHeight(i);

				for (int i = 0; i < columnWidths.length; i++) // columns
					parentWidth += computeColumnWidth(i);

				// E.g. 3 rows of height 20, yGap 2 and no insets give a height of 60 + 4 = 64.
				parentHeight += (yGap * Math.max(rows - 1, 0) + insets.top + insets.bottom + layoutInsets.top + layoutInsets.bottom);
				parentWidth += (xGap * (columns - 1) + insets.right + insets.left + layoutInsets.left + layoutInsets.right);

				return new Dimension(parentWidth, parentHeight);
			} catch (Exception exc) {
				// If the grid cannot be computed, this falls back to the container's preferred
				// size, then to a fixed 100 x 20.
				try {
					return target.getPreferredSize();
				} catch (Throwable tq) {
					return new Dimension(100, 20);
				}
			} // end of try-catch...
		}
	}

	public Dimension preferredLayoutSize(Container target) {

		// Preferred, minimum and maximum sizes are all the same computed size.
		return minimumLayoutSize(target);
	}

	// -----------------------------------------------------------------------------------------------------

	public void addLayoutComponent(String name, Component comp) {

	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * Splits the components of the container into rows of <code>columns</code> cells each and updates the row count.
	 */
	private void buildLayoutGrid(Container target) throws Exception {

		Component[] components = target.getComponents();

		// The grid is rebuilt from the current children on every size query and layout pass.
		if (layoutGrid == null)
			layoutGrid = new Vector();
		else
			layoutGrid.clear();

		Vector row = null;

		int elementsInList = components.length;
		int currentCol = 0;
		// E.g. 5 components with 2 columns give 3 rows, and the last row is padded with one Dummy.
		for (int startIdx = 0; startIdx < elementsInList;) {
			row = new Vector();

			for (currentCol = 0; currentCol < columns && startIdx < elementsInList; currentCol++, startIdx++) {
				row.addElement(components[startIdx]);
			}

			// if you get to the end of a row and there are not enough
			// items to fill it, then you need to create a fake
			// component to fill the space.
			if (row.size() < columns) {
				// Adds columns - size fillers, so every row holds exactly columns cells.
				for (int i = row.size() + 1; i <= columns; i++)
					row.addElement(new Dummy());
			}
			layoutGrid.addElement(row);
		}
		// After this, rows always matches the grid; an empty container gives 0 rows.
		rows = layoutGrid.size();
	}

	// -----------------------------------------------------------------------------------------------------
	private int computeColumnWidth(int columnId) throws Exception {

		Component currentComponent;
		// Starts at 1, so a column holding only fillers is 1 pixel wide.
		int currentWidth = 1;

		for (int row = 0; row < rows; row++) {

			currentComponent = (Component) ((Vector) layoutGrid.get(row)).get(columnId);

			if (currentComponent instanceof Dummy)
				continue;

			int componentWidth = getPreferredWidth(currentComponent);
			if (componentWidth > currentWidth) {
				currentWidth = Math.max(currentWidth, componentWidth);
			}

		}
		return currentWidth;
	}

	// -----------------------------------------------------------------------------------------------------
	private int computeRowHeight(int rowId) throws Exception {

		Vector vec = null;
		// Starts at 1, so a row always has a height of at least 1 pixel.
		int currentHeight = 1;

		vec = (Vector) layoutGrid.get(rowId);

		for (int col = 0; col < columns; col++) {

			Component currentComponent = (Component) vec.get(col);

			if (currentComponent instanceof Dummy) {
				continue;
			}

			int componentHeight = currentComponent.getPreferredSize().height;
			if (componentHeight > currentHeight) {
				currentHeight = componentHeight;
			}
		}
		return currentHeight;
	}

	protected void finalize() throws Throwable {
		if (layoutGrid != null) {
			layoutGrid.clear();
			layoutGrid = null;
		}
		layoutInsets = null;
	}

	/**
	 * Just a dummy Component that fills the empty cells of the last row.
	 * It is skipped when the layout is computed.
	 */
	private class Dummy extends Component {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public void removeLayoutComponent(Component comp) {
		// removing component has no effect on the other layout elements...
	}

	public Dimension maximumLayoutSize(Container target) {
		return minimumLayoutSize(target);
	}

	/**
	 * Returns the alignment along the x axis. This specifies how the component would like to be aligned relative to other components. The value should be a number between 0 and 1 where 0
	 * represents alignment along the origin, 1 is aligned the furthest away from the origin, 0.5 is centered, etc.
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	/**
	 * Returns the alignment along the y axis. This specifies how the component would like to be aligned relative to other components. The value should be a number between 0 and 1 where 0
	 * represents alignment along the origin, 1 is aligned the furthest away from the origin, 0.5 is centered, etc.
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Invalidates the layout, indicating that if the layout manager has cached information it should be discarded.
	 */
	public void invalidateLayout(Container target) {
	}

	private boolean isLastComponent(Vector row, int column) throws Exception {

		boolean result = true;
		int rowSize = row.size();
		for (int idx = column + 1; idx < rowSize; idx++) {
			if (!(row.get(idx) instanceof Dummy)) {
				result = false;
				break;
			}
		}
		return result;
	}

	private int getPreferredWidth(Component component) {

		return component.getPreferredSize().width;
	}

}
