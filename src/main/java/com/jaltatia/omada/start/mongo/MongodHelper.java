/*
 * Empty package-private class that declares no fields, methods or constructors.
 */
package com.jaltatia.omada.start.mongo;

class MongodHelper {
}
