/*
 * Builds a panel with labelled fields for a database name, a username and a password, laid out by
 * the kind of TYP definition. For USE, OUTPUT and DBOUTPUT each label sits above its field in a
 * vertical box and the fields are disabled; for other kinds the labels and fields are added
 * straight to the panel. For USE_DB it adds a "System Like" choice and fills every field from the
 * directives' UseDB entry when one exists. The shown code only puts values into the fields and
 * reads nothing back from them.
 */
package it.cynotro.mat.aspide.closed.gui.visual.typ;

import it.cynotro.mat.aspide.closed.gui.visual.typ.VisualEditorTYP.TypDefType;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDB;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class DatabaseInfoPanel extends JPanel{

	VisualEditorTYP visualEditorTyp;
	/**
	 * Taken from the editor once, in the constructor.
	 */
	TypDirectives typDirectives;
	
	JLabel lblDatabase;
	JTextField txtDatabase;
	
	JLabel lblUsername;
	JTextField txtUsername;
	
	JLabel lblPassword;
	JPasswordField txtPassword;
	
	JLabel lblSystemLike;
	/**
	 * Created only for USE_DB and otherwise left null.
	 */
	JComboBox cmbSystemLike;
	
	public DatabaseInfoPanel(VisualEditorTYP visualEditorTyp, TypDefType typDefType) {
		this.visualEditorTyp = visualEditorTyp;
		this.typDirectives = visualEditorTyp.getTypDirectives();
		
		lblDatabase = new JLabel("Database");
		lblUsername = new JLabel("Username");
		lblPassword = new JLabel("Password");
		
		txtDatabase = new JTextField();
		// Eight columns set each field's preferred width.
		txtDatabase.setColumns(8);
		txtUsername = new JTextField();
		txtUsername.setColumns(8);
		txtPassword = new JPasswordField();
		txtPassword.setColumns(8);
		
		// These kinds stack each label above its field and leave the fields read-only.
		if(typDefType == TypDefType.USE || typDefType == TypDefType.OUTPUT || typDefType == TypDefType.DBOUTPUT){
			JPanel dbNamePanel = new JPanel();
			dbNamePanel.setLayout(new BoxLayout(dbNamePanel, BoxLayout.Y_AXIS));
			dbNamePanel.add(lblDatabase);
			dbNamePanel.add(txtDatabase);
			add(dbNamePanel);
			
			JPanel dbUsernamePanel = new JPanel();
			dbUsernamePanel.setLayout(new BoxLayout(dbUsernamePanel, BoxLayout.Y_AXIS));
			dbUsernamePanel.add(lblUsername);
			dbUsernamePanel.add(txtUsername);
			add(dbUsernamePanel);
			
			JPanel dbPasswordPanel = new JPanel();
			dbPasswordPanel.setLayout(new BoxLayout(dbPasswordPanel, BoxLayout.Y_AXIS));
			dbPasswordPanel.add(lblPassword);
			dbPasswordPanel.add(txtPassword);
			add(dbPasswordPanel);
			
			txtDatabase.setEnabled(false);
			txtUsername.setEnabled(false);
			txtPassword.setEnabled(false);
		}
		else{
			add(lblDatabase);
			add(txtDatabase);
			add(lblUsername);
			add(txtUsername);
			add(lblPassword);
			add(txtPassword);
		}
		
		if(typDefType == TypDefType.USE_DB){
			lblSystemLike = new JLabel("System Like");
			cmbSystemLike = new JComboBox();
			// "---" means no system is chosen; it is also selected when the stored value is null.
			cmbSystemLike.addItem("---");
			cmbSystemLike.addItem("POSTGRES");
			cmbSystemLike.addItem("ORACLE");
			cmbSystemLike.addItem("DB2");
			cmbSystemLike.addItem("SQLSERVER");
			cmbSystemLike.addItem("MYSQL");
			add(lblSystemLike);
			add(cmbSystemLike);
			
			// With no UseDB entry the fields stay empty and the first item, "---", stays selected.
			UseDB useDB = typDirectives.getUseDB();
			if(useDB != null ){
				txtDatabase.setText(useDB.getDatabaseName());
				
				txtUsername.setText(useDB.getUsername());
				
				txtPassword.setText(useDB.getPassword());
				
				if(useDB.getSystemLike() == null)
					cmbSystemLike.setSelectedItem("---");
				else
					cmbSystemLike.setSelectedItem(useDB.getSystemLike());
			}
		}
		else if(typDefType == TypDefType.OUTPUT){
			
		}
		else if(typDefType == TypDefType.DBOUTPUT){
			
		}
	}
	
	
	
}
