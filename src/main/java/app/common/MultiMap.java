/*
 * Keeps a list of values per key in a HashMap, allowing duplicate values under one key. It tracks
 * the total number of stored values in count, so size and isEmpty read that number instead of
 * walking the lists. Keys whose lists become empty stay in the map, so containsKey can be true
 * while isEmpty is also true.
 */
package app.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {
    public HashMap<K, List<V>> map = new HashMap();
    /**
     * Sum of all list sizes. It stays correct only while the map is changed through this class's
     * methods.
     */
    public int count = 0;

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * Removes one occurrence of value from every list that holds it, so count can drop by more
     * than one. For example, with a→[1,1] and b→[1] (count 3), removeValue(1) leaves a→[1], b→[]
     * and count 1.
     */
    public V removeValue(V value) {
        boolean result = false;
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> values = entry.getValue();
            if (values != null && values.contains(value)) {
                values.remove(value);
                count--;
                result = true;
            }
        }
        return result ? value : null;
    }

    public List<V> getValues(K key) {
        return map.get(key);
    }

    public void clear() {
        map.clear();
        count = 0;
    }

    public List<V> removeAll(K key) {
        List<V> result = map.remove(key);
        if (result != null && !result.isEmpty()) {
            count -= result.size();
        }
        return result;
    }

    public boolean containsValue(V value) {
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            List<V> values = entry.getValue();
            if (values != null && values.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the key is missing, its list is empty, or the value is absent. Only the
     * first equal element is removed.
     */
    public V removeValueFrom(K key, V value) {
        List<V> values = map.get(key);
        if (values != null && !values.isEmpty()) {
            if (values.remove(value)) {
                count--;
            } else {
                value = null;
            }
        } else {
            value = null;
        }
        return value;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public boolean containsEntry(K key, V value) {
        if (!containsKey(key)) {
            return false;
        }

        List<V> values = getValues(key);
        return values != null && !values.isEmpty() && values.contains(value);
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * The first value for a new key creates its ArrayList; later values are appended, duplicates
     * included.
     */
    public void put(K key, V value) {
        if (map.containsKey(key)) {
            map.get(key).add(value);
        } else {
            List list = new ArrayList();
            list.add(value);

            map.put(key, list);
        }
        count++;
    }

    public int size() {
        return count;
    }
}
