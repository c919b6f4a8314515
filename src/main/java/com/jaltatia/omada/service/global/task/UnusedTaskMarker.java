/*
 * An empty package-private class with no members or behaviour.
 */
package com.jaltatia.omada.service.global.task;

class UnusedTaskMarker {
}
