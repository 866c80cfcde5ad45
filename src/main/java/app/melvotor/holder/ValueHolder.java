/*
 * Mutable holder pairing a long and an Object, both public fields that the getters and setters
 * read and write directly.
 */
package app.melvotor.holder;

public class ValueHolder{

    public long longValue;
    public Object objectValue;

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public Object getObjectValue() {
        return objectValue;
    }

    public void setObjectValue(Object objectValue) {
        this.objectValue = objectValue;
    }
}
