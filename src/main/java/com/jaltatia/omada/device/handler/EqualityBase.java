/*
 * Gives stateless listeners equality where any two instances are equal if each accepts the other
 * through canEqual, and every instance hashes to 1.
 */
package com.jaltatia.omada.device.handler;

import com.jaltatia.omada.device.event.EventListener;

public abstract class EqualityBase implements EventListener {

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EqualityBase)) return false;
        final EqualityBase other = (EqualityBase) o;
        // A subclass overriding canEqual can refuse equality with other types.
        if (!other.canEqual(this)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EqualityBase;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
