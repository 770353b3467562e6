/*
 * Declares an empty package-private class with no fields or methods.
 */
package uk.co.mivotor.seospider.data;

class UnusedHolder
{
}
