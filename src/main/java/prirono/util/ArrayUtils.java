package prirono.util;

import prirono.collect.util.ObjectComparator;

/**
 * Array utilities.
 */
public final class ArrayUtils {
	/**
	 * The canconical empty array
	 */
	public static final Object[] EMPTY_OBJECTS = new Object[0];

	/**
	 * The canonical empty string array
	 */
	public static final String[] EMPTY_STRINGS = new String[0];

	/**
	 * The canonical empty byte array
	 */
	public final static byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Compare two byte arrays (possibly null arrays)
	 * @param arr1	first array
	 * @param arr2	second array
	 * @return boolean indicting that they hold exactly the same data
	 */
	public static boolean arraysEqual(byte[] arr1, byte[] arr2) {
		if (arr1 == arr2)
			return true;
		else if (arr1 == null)
			return false;
		else if (arr2 == null)
			return false;
		else if (arr1.length != arr2.length)
			return false;
		else {
			for (int i=0; i<arr1.length; i++) {
				if (arr1[i] != arr2[i])
					return false;
			}
			return true;
		}
	}

	/** 
	 * Sort the contents of arr[first..last] (both inclusive) in place
	 * using the Quick Sort algorithm.
	 * 
	 * @param cmp the comparator used to compare the objects
	 *            in the array.
	 */
	public static void quickSort(ObjectComparator cmp, Object[] arr, int first, int last) {

		int start = first;
		int end = last;
		Object pivot = arr[(first + last) >>> 1];

		// Sort subarrays.
		while (true) {
			// Establish value <= pivot up to idx start
			while (cmp.compare(arr[start], pivot) < 0)
				start++;
			// Establish value >= pivot back to idx end
			while (cmp.compare(arr[end], pivot) > 0)
				end--;

			if (start <= end) {
				Object tmp = arr[start];
				arr[start] = arr[end];
				arr[end] = tmp;
				start++;
				end--;
			}

			if (start > end) {
				if (first < end) {
					quickSort(cmp, arr, first, end);
				}
				if (start < last) {
					quickSort(cmp, arr, start, last);
				}
				break;
			}
		}
	}
	
	/**
	 * Determine whether the first <code>len</code> bytes of the two arrays are equal.
	 * 
	 * @param arr1	an octet array, or null
	 * @param arr2	another octet array, or null
	 * @param len	a non-negative value
	 * @return true if the arrays contain equal values; false if they are not equal
	 * 		(or either array is too short)
	 */
	public static boolean prefixEqual(byte[] arr1, byte[] arr2, int len) {
		if (arr1 == null)
			return arr2 == null;
		else if (arr2 == null)
			return false;
		else if (arr1.length < len || arr2.length < len)
			return false;
		else {
			for (int i=0; i<len; i++) {
				if (arr1[i] != arr2[i])
					return false;
			}
			return true;
		}
	}

	/**
	 * Sort the slice vals[offset..offset + len - 1] in place using a binary heap.
	 * The space required by this method is O(n), where n is the number of slice elements.
	 * Arrays with at most one element are left untouched.
	 * 
	 * @param vals	the non-null array of objects to sort in place
	 * @param offset	the offset of where to begin sorting
	 * @param len	the length of the slice
	 * @param cmp	a non-null object comparator
	 */
	public static void selectSmallest(Object[] vals, int offset, int len,
			ObjectComparator cmp) {
		if (vals.length <= 1)
			return;
		BinaryHeap heap = new BinaryHeap(cmp, len);
		for (int i=offset; i<offset+len; i++)
			heap.insert(vals[i]);
		for (int i=offset; i<offset+len; i++)
			vals[i] = heap.removeMin();
	}

	/**
	 * Sort the contents of vals[0..vals.length-1] in place using
	 * the Quick Sort algorithm.
	 * 
	 * @param vals the array of objects to sort in-place
	 * @param cmp the comparator used to compare objects in the array
	 */
	public static void sortAll(ObjectComparator cmp, Object[] vals) {
		if (vals.length > 1)
			quickSort(cmp, vals, 0, vals.length - 1);
	}

	/**
	 * Compute the hash of an array of objects.
	 */
	public static int hashArray(Object[] arr) {
		int pad = arr.length - 1413209297;
		for (int i = 0; i < arr.length; i++) {
			pad += arr[i] != null ? arr[i].hashCode() : 1265435;
			pad = (pad << 1) | (pad >>> 31);
		}
		return pad;
	}

	/**
	 * Sort the whole array using a binary heap.
	 * This method will have the same exception properties as <code>selectSmallest</code>.
	 * 
	 * @param vals
	 * @param cmp
	 */
	public static void sortInPlace(Object[] vals, ObjectComparator cmp) {
		ArrayUtils.selectSmallest(vals, 0, vals.length, cmp);
	}
}
