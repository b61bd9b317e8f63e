/*
 * Tests PJList, a list of string values that each carry an installed flag. Adding a duplicate is
 * ignored, removing shifts later values up, and lookups by value return the index and the flag.
 * moveToTopAndSelect moves a value to index 0 and selects it, and the renderer shows the value as
 * label text.
 */
package perform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

public class PJListTest {

	private PJList list(String... values) {
		PJList list = new PJList();
		// Only the value "B" is flagged as installed.
		for (String value : values)
			list.add(value, value.equals("B"));
		return list;
	}

	@Test
	public void addIgnoresDuplicatesAndRemoveAndLookUp() {
		PJList list = list("A", "B", "C");
		// The duplicate add neither adds a row nor clears B's true flag.
		list.add("B", false);
		assertEquals(3, list.getElementCount());
		assertTrue(list.isNetxInstalled("B"));
		assertFalse(list.isNetxInstalled("unknown"));

		list.remove("A");
		assertEquals(2, list.getElementCount());
		assertEquals("C", list.getValue(1));
		assertEquals(0, list.getIndexOfValue("B"));
		assertFalse(list.isNetxInstalled("A"));
	}

	@Test
	public void moveToTopAndSelectKeepsTheInstalledFlag() throws Throwable {
		PJList list = list("A", "B", "C");
		list.moveToTopAndSelect("B");
		assertEquals("B", list.getValue(0));
		assertEquals("A", list.getValue(1));
		assertEquals(0, list.getSelectedIndex());
		assertTrue(list.isNetxInstalled("B"));

		// An absent value changes nothing and throws nothing, so the selection stays at 0.
		list.moveToTopAndSelect("absent");
		assertEquals(0, list.getSelectedIndex());
	}

	@Test
	public void rendererShowsTheValue() {
		PJList list = list("A");
		JLabel label = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, "A", 0, true, false);
		assertEquals("A", label.getText());
	}
}
