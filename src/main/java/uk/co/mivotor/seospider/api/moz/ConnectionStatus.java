/*
 * ApiResponse subtype that adds no fields or methods of its own.
 */
package uk.co.mivotor.seospider.api.moz;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ConnectionStatus extends ApiResponse {

}
