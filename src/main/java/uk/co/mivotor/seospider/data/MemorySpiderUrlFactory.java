/*
 * One-method source of a MemorySpiderUrl, built when create is called.
 */
package uk.co.mivotor.seospider.data;

interface MemorySpiderUrlFactory {
	MemorySpiderUrl create();
}
