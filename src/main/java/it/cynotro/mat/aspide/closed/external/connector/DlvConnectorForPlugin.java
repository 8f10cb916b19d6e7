/*
 * Connects to a solver run by a plugin run configuration rather than a local executable, so no
 * solver path is passed up. The configuration's textual output is parsed into models, and they are
 * published one by one.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModelConcrete;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.RunConfigurationForPlugin;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.util.List;

public class DlvConnectorForPlugin extends DlvConnector {

    RunConfigurationForPlugin runConfiguration;

    public DlvConnectorForPlugin(RunConfigurationForPlugin runConfiguration) {
        super(null);

        this.runConfiguration = runConfiguration;
    }

    @Override
    public void executeSystem() throws Exception {
        String results = runConfiguration.execute();

        // A null result publishes nothing; otherwise each parsed model is wrapped and added in
        // output order.
        if (results != null) {
            try {
                List<Model> modelResults = ParserModel.parseOutputModel(results);
                for (Model m : modelResults) {
                    AspModel<Model> aspModel = new AspModelConcrete<Model>(m);
                    addGeneratedModel(aspModel);
                }
            } catch (NoModelParseException e) {
                throw new DLVInvocationException(e.getMessage());
            }
        }
    }

    /**
     * Nothing to stop here, since the solver is run by the configuration's execute call.
     */
    @Override
    public void killSystem() {

    }
}
