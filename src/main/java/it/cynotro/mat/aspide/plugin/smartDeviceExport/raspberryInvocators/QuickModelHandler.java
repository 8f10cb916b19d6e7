/*
 * Callback that receives a DLV result as a single string.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport.raspberryInvocators;

public interface QuickModelHandler {
	void handleResult(String result);
}
