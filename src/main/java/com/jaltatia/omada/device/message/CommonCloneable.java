/*
 * Subclasses inherit a public clone that returns Object, so callers cast the copy to its own type.
 */
package com.jaltatia.omada.device.message;

/**
 * Base of the device message objects that are handed out as copies. clone() is a shallow field
 * copy; subclasses that hold lists or nested settings override it to copy those as well.
 */
public class CommonCloneable implements Cloneable {

    /**
     * Every subclass is Cloneable through this class, so CloneNotSupportedException cannot happen
     * and is turned into an unchecked error should it ever occur.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field of the runtime class, including subclass fields, so
            // plain fields need no override.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
