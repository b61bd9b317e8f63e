package netx.jnlp.util;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A List that weakly references the elements.  No methods take or
 * return hard references.
 */
public class WeakList extends AbstractList {

    // the weak refs
    private ArrayList refs = new ArrayList();

    /**
     * Dereference an element in the list.
     */
    private Object deref(Object value) {
	if (value != null && value instanceof WeakReference)
	    return (((WeakReference)value).get());
	return null;
    }

    /**
     * AbstractList: Get an element.
     * 
     * @param index the index
     * @return the element
     */
    public Object get(int index) {
	return deref(refs.get(index));
    }

    /**
     * AbstractList: Get the number of elements.
     * 
     * @return the size
     */
    public int size() {
	return refs.size();
    }

    /**
     * AbstractList: Set an element.
     * 
     * @param index the index
     * @param element the element
     * @return the existing element that was replaced
     */
    public Object set(int index, Object element) {
	return deref(refs.set(index, new WeakReference(element)));
    }

    /**
     * AbstractList: Add an element.
     * 
     * @param index the index
     * @param element the element
     */
    public void add(int index, Object element) {
	refs.add(index, new WeakReference(element));
    }

    /**
     * AbstractList: Remove element.
     * 
     * @param index the index
     * @return the existing element that was removed
     */
    public Object remove(int index) {
	return deref(refs.remove(index));
    }

    /**
     * Returns a list with hard references for all elements in this
     * list.
     *
     * @return a list with hard references
     */
    public List hardList() {
	List list = new ArrayList();
	for (int i = 0; i < size(); i++) {
	    Object elem = get(i);
	    if (elem != null)
		list.add(elem);
	}
	return list;
    }

    /**
     * Trim null references from this list.
     */
    public void trimToSize() {
	int i = size();
	while (i-- > 0)  {
	    if (get(i) == null)
		remove(i);
	}
    }
}
