/*
 * A single-selection Swing list of strings whose model also keeps one boolean flag per string,
 * given when the string is added. The inner model stores the strings as list elements and keeps
 * the flags in a Hashtable keyed by the same string. A label-based renderer draws each entry with
 * the list's colors, font and focus borders. Adding a string that is already present does nothing,
 * and removing a string drops both the element and its flag.
 */
package perform.components;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class PJList extends JList {

	PDefaultListModel listModel = new PDefaultListModel();
	PListCellRenderer listCellRenderer = new PListCellRenderer();

	public PJList() {

		super();
		setModel(listModel);
		setCellRenderer(listCellRenderer);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * A duplicate string is ignored, so a second add never changes the flag recorded for that
	 * string.
	 */
	public void add(String addvalue, boolean isNetxInstalled) {
		if (!listModel.contains(addvalue)) {
			listModel.addElement(addvalue, isNetxInstalled);
		}
	}

	public void remove(String remvalue) {
		if (listModel.contains(remvalue)) {
			listModel.removeElement(remvalue);
		}
	}

	public String getValue(int index) {
		return (String) listModel.get(index);
	}

	public int getIndexOfValue(String searchvalue) {
		return listModel.indexOf(searchvalue);
	}

	public boolean isNetxInstalled(String search) {
		return listModel.isNetxInstalled(search);
	}

	/**
	 * A string at index 3 is removed and reinserted at index 0, then selected. A string already at
	 * index 0 is only selected. A string not in the list gives -1, so nothing changes. The flag
	 * survives the move because the inherited remove and insertElementAt leave the Hashtable
	 * untouched.
	 */
	public void moveToTopAndSelect(String selectvalue) throws Throwable {

		int index = listModel.indexOf(selectvalue);
		if (index > 0) {
			listModel.remove(index);
			listModel.insertElementAt(selectvalue, 0);
			index = 0;
		}

		if (index == 0) {
			this.setSelectedIndex(index);
		}
	}

	public int getElementCount() {

		return listModel.getSize();
	}

	class PDefaultListModel extends DefaultListModel {

		protected Hashtable netxInstalledTable = new Hashtable();

		public PDefaultListModel() {

		}

		public void addElement(String value, boolean isNetxInstalled) {

			super.addElement(value);
			netxInstalledTable.put(value, new Boolean(isNetxInstalled));
		}

		public void removeElement(String value) {

			super.removeElement(value);
			netxInstalledTable.remove(value);
		}

		/**
		 * Gives false for a string that was never added or has since been removed.
		 */
		public boolean isNetxInstalled(String value) {

			if (netxInstalledTable.containsKey(value)) {
				return ((Boolean) netxInstalledTable.get(value)).booleanValue();
			} else {
				return false;
			}
		}

	}

	/**
	 * One label instance is reused to paint every cell. Being opaque lets the background color it
	 * sets actually be painted.
	 */
	class PListCellRenderer extends JLabel implements ListCellRenderer {

		public PListCellRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setComponentOrientation(list.getComponentOrientation());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setText((value == null) ? "" : value.toString());
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : UIManager.getBorder("List.noFocusBorder"));

			return this;
		}

	}

}
