/*
 * Checks that changing only the precision of an attribute's external datatype in
 * ManageAttributeDialog and pressing OK makes getNewAttributeOriginalDatatype return the new
 * precision.
 */
package it.cynotro.mat.aspide.closed.gui.visual.dialogs;

import static org.junit.Assert.assertEquals;

import it.cynotro.mat.aspide.closed.visual.model.program.Attribute;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.metainfo.datatype.AnyDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.CustomDatatype;
import it.cynotro.mat.dlv.metainfo.datatype.Datatype;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;

public class ManageAttributeDialogTest {

	@Test
	public void aNewPrecisionOfTheExternalDatatypeIsReportedAsAChange() throws Exception {
		// The private static imagesIcons map of GuiAbstractManager is replaced by reflection with
		// an empty map before the dialog is constructed.
		Field icons = GuiAbstractManager.class.getDeclaredField("imagesIcons");
		icons.setAccessible(true);
		icons.set(null, new HashMap<Object, Object>());
		Datatype external = new CustomDatatype("VARCHAR");
		// The precision starts at 10. The dialog field is then set to 20, and the result must
		// report 20, so a change of precision alone counts as a change.
		external.setPrecision(10);
		Attribute attribute = new Attribute(new Predicate("edge"), "from", AnyDatatype.getInstance(), external);
		ManageAttributeDialog dialog = new ManageAttributeDialog(null, attribute);
		dialog.txtOriginalDatatypePrecision.setText("20");
		dialog.butOk.doClick();
		assertEquals(20, dialog.getNewAttributeOriginalDatatype().getPrecision());
	}
}
