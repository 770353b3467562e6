/*
 * Declares an empty package-private class with no members or behavior.
 */
package uk.co.mivotor.seospider.storage.memory;

class MemoryMarker {}
