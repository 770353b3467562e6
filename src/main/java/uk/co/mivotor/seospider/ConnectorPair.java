/*
 * Holds the connect step and the validation step for one command-line option as two deferred
 * options that receive the same values. The run method stores the option's values in both, and
 * ApiConnectors later applies every validator before any connector.
 */
package uk.co.mivotor.seospider;

import java.util.List;

import uk.co.mivotor.seospider.cli.DeferredOption;
import uk.co.mivotor.utils.app.StartupException;

class ConnectorPair
{
  private final DeferredOption<List<String>, StartupException> connector;
  private final DeferredOption<List<String>, StartupException> validator;

  private ConnectorPair(DeferredOption<List<String>, StartupException> connector, DeferredOption<List<String>, StartupException> validator)
  {
    this.validator = validator;
    this.connector = connector;
  }

  public static ConnectorPair of(DeferredOption<List<String>, StartupException> connector, DeferredOption<List<String>, StartupException> validator)
  {
    return new ConnectorPair(connector, validator);
  }

  public DeferredOption<List<String>, StartupException> getConnector()
  {
    return connector;
  }

  public DeferredOption<List<String>, StartupException> getValidator()
  {
    return validator;
  }

  /**
   * Set the values on both the connector and the validator
   *
   * @param values list of values
   */
  public void run(List<String> values)
  {
    // Both receive the same list, so the validator checks exactly the values the connector will
    // use.
    connector.setValue(values);
    validator.setValue(values);
  }
}
