/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltatia.omada.manager.email;

class MailPlaceholder {
}
