package uk.co.mivotor.seospider.cli.handlers;

import java.util.List;

/**
 * Contract for handling one command-line option.
 */
public interface CliHandler {
	/**
	 * Checks that the supplied values are appropriate. No action must be performed during validation.
	 * @param values the values associated with the command line option
	 * @return a List of any problems
	 */
	List<String> validate(List<String> values);

	/**
	 * Performs the operation represented by the command line option.
	 * @param values the values associated with the command line option
	 */
	void apply(List<String> values);
}
