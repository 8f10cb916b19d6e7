package it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

/**
 *         Exception launched when some value misses on the Run Configuration
 */
public class MissingValuesOnRunConfigurationException extends Exception
{
    /**
     * The configuration that lacks values, returned unchanged by getRunConfiguration(). It is
     * never checked and may be null.
     */
    RunConfigurationInterface runConfig;

    /**
     * Default constructor
     *
     * @param runConfig the Run Configuration interface
     */
    public MissingValuesOnRunConfigurationException(RunConfigurationInterface runConfig)
    {
        // The message does not say which values are missing, so inspect the stored configuration.
        super("The Run Configuration misses of some value needed.");
        this.runConfig = runConfig;
    }

    /**
     * Returns the Run Configuration object on which some value is missing
     *
     * @return the Run Configuration interface
     */
    public RunConfigurationInterface getRunConfiguration()
    {
        return runConfig;
    }
}
