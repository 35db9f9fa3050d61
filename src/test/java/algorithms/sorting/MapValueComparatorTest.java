/*
 * Checks that MapValueComparator orders map keys by their mapped values, so a TreeMap built with
 * it keeps every key.
 */
package algorithms.sorting;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import org.junit.Test;

public class MapValueComparatorTest {

	@Test
	public void keysOrderedByValueKeepingTies() {
		HashMap<String, String> names = new HashMap<String, String>();
		names.put("s3", "ATP");
		names.put("s1", "glucose");
		names.put("s2", "ATP");
		names.put("s0", "ADP");
		TreeMap<String, String> sorted = new TreeMap<String, String>(new MapValueComparator<String, String>(names));
		sorted.putAll(names);
		// ADP sorts before ATP, and ATP before glucose; both ATP keys survive the tie, with s2
		// ahead of s3.
		assertEquals(Arrays.asList("s0", "s2", "s3", "s1"), Arrays.asList(sorted.keySet().toArray()));
	}
}
