/*
 * Copies a map by writing it with Java serialization into a byte array and reading it back,
 * yielding a separate object graph. The map, its keys and its values must all be Serializable. Any
 * failure prints a stack trace and returns null.
 */
package app.ads.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class DeepCopyUtils {
    public static <E, T> Map<E, T> deepCopy(Map<E, T> source) {
        try {
            // 将map对象写入到流中
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteOut);
            oos.writeObject(source);

            // 从流中读取出map对象
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(byteIn);
            return (Map<E, T>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
