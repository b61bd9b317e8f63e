/*
 * Checks WeakList's list operations. After set(i, null), hardList leaves the cleared slot out
 * while size still counts it, until trimToSize removes it.
 */
package netx.jnlp.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class WeakListTest {

    private final String a = "a", b = "b", c = "c";

    @Test
    public void addGetSetAndRemove() {
	WeakList list = new WeakList();
	list.add(a);
	list.add(b);
	assertEquals(b, list.get(1));
	assertEquals(b, list.set(1, c));
	assertEquals(a, list.remove(0));
	assertEquals(Arrays.asList(c), list);
    }

    @Test
    public void clearedEntriesAreLeftOutAndTrimmed() {
	WeakList list = new WeakList();
	list.addAll(Arrays.asList(a, b, c));
	list.set(1, null);
	assertEquals(Arrays.asList(a, c), list.hardList());
	assertEquals(3, list.size());
	list.trimToSize();
	assertEquals(Arrays.asList(a, c), list);
    }
}
