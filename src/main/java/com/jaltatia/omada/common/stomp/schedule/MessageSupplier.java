/*
 * Defines a callback contract for supplying a message for a given destination, or a default one;
 * both methods return null unless an implementation overrides them.
 */
package com.jaltatia.omada.common.stomp.schedule;

import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.common.stomp.event.SupplierMessage;

import javax.annotation.Nonnull;

@KeepClassName
public interface MessageSupplier<T> {
    default SupplierMessage<T> getMessageFor(@Nonnull String destination) {
        return null;
    }

    default SupplierMessage<T> getDefaultMessage() {
        return null;
    }

}
