package algorithms.sorting;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of a map by their values (e.g. ids by their names). Keys with equal values are
 * ordered by the keys themselves, so that a TreeMap using this comparator keeps all of them.
 */
public class MapValueComparator<K extends Comparable<? super K>, V extends Comparable<? super V>> implements Comparator<K> {

	private Map<K, V> map;

	public MapValueComparator(Map<K, V> map) {
		this.map = map;
	}

	public int compare(K a, K b) {
		int c = map.get(a).compareTo(map.get(b));
		if (c == 0)
			c = a.compareTo(b);
		return c;
	}
}
