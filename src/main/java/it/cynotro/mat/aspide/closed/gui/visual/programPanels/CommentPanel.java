package it.cynotro.mat.aspide.closed.gui.visual.programPanels;

import it.cynotro.mat.aspide.closed.gui.visual.ProgramView;
import it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController;
import it.cynotro.mat.aspide.closed.visual.model.VisualModel;
import it.cynotro.mat.aspide.closed.visual.model.program.Comment;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The Class CommentPanel represents the panel (tool) that shows an entity
 * comment at runtime.
 * 
 */
public class CommentPanel extends JPanel implements ProgramView {

	/** The v model. */
	private VisualModel vModel;

	/** The v controller. */
	private VisualProgramController vController;
	
	/** The entity, if set. */
	private Entity entity = null;

	/** The txt comment. */
	JTextArea txtComment = new JTextArea();

	/**
	 * Instantiates a new comment panel when the focus is on the program.
	 * 
	 * @param veModel
	 *            the ve model
	 */
	public CommentPanel(VisualModel veModel) {
		// Without an entity the panel edits the program's comment. getProgram() must not return
		// null.
		this.vModel = veModel;
		if (veModel.getProgram().getComment() != null)
			txtComment.setText(veModel.getProgram().getComment().toString());
		else
			txtComment.setText("");
		// The controller is not set by either constructor. setVeController must be called before
		// the text area first loses focus.
		initialize();
	}

	/**
	 * Instantiates a new comment panel when an entity is selected.
	 * 
	 * @param veModel
	 *            the ve model
	 * @param entity
	 *            the entity
	 */
	public CommentPanel(VisualModel veModel, Entity entity) {
		this.vModel = veModel;
		this.entity = entity;
		// The entity must not be null here. Passing null would throw instead of falling back to
		// the program comment.
		if (entity.getComment() != null)
			txtComment.setText(entity.getComment().toString());
		else
			txtComment.setText("");
		initialize();
	}

	/**
	 * Initializes this panel.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(txtComment);
		addEvents();
	}

	/**
	 * Adds the events for the text that represents the comment of the entity (the text area shown in the GUI).
	 */
	private void addEvents() {
		txtComment.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			// The comment is saved on focus loss, not on each keystroke.
			public void focusLost(FocusEvent e) {
				String content = txtComment.getText();
				Comment<String> newComment = null;
				// Text that is empty or only whitespace is saved as a null comment. Any other text
				// is saved trimmed, so "  note " becomes "note".
				if (!content.trim().equals(""))
					newComment = new Comment<String>(content.trim());
				// The entity takes precedence. The program comment is written only when no entity
				// is set.
				if (entity != null)
					getVeController().setComment(entity, newComment);
				else
					getVeController().setComment(vModel.getProgram(),
							newComment);
			}
		});
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.ProgramView#getVeController()
	 */
	@Override
	public VisualProgramController getVeController() {
		return vController;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.ProgramView#getVeModel()
	 */
	@Override
	public VisualModel getVeModel() {
		return vModel;
	}

	/* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.ProgramView#setVeController(it.cynotro.mat.aspide.closed.visual.controller.VisualProgramController)
	 */
	@Override
	public void setVeController(VisualProgramController vController) {
		this.vController = vController;
	}

	
	 /* (non-Javadoc)
	 * @see it.cynotro.mat.aspide.closed.gui.visual.ProgramView#setVeModel(it.cynotro.mat.aspide.closed.visual.model.VisualModel)
	 */
	@Override
	public void setVeModel(VisualModel vModel) {
		this.vModel = vModel;
	}

	/**
	 * Gets the entity, if any.
	 * 
	 * @return the entity
	 */
	public Entity getEntity() {
		return entity;
	}

	/**
	 * Sets the entity.
	 * 
	 * @param entity
	 *            the new entity
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public void update(Object event) {
		// Every event reloads the text from the model, whatever its type.
		if (entity != null) {
			if (entity.getComment() != null)
				txtComment.setText(entity.getComment().toString());
			else
				txtComment.setText("");
		} else {
			if (vModel.getProgram().getComment() != null)
				txtComment.setText(vModel.getProgram().getComment().toString());
			else
				txtComment.setText(null);
		}
	}

	@Override
	public void refresh() {
	}
	
	

}
