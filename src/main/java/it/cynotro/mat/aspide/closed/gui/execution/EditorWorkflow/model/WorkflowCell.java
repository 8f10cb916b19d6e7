package it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model;

/**
 * A node of a workflow, as it is saved in the workflow file: its name, its type ("oval" for
 * START, "runconfiguration", "executable", "file", "rectangle" for fork and join, "cons", "tab"),
 * the key of its icon, the command line of an executable node, the utility of a join ("AND"), its
 * bounds in the graph and the number the script gives it ($outN, @errN).
 */
public class WorkflowCell {

	public String type;
	private String name;
	private String image = "";
	private String comand = "";
	private String option = "";
	private String file = "";
	private String utility = "";
	private Rect bounds;
	private int i;

	public WorkflowCell(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public WorkflowCell(String name, String type, String image) {
		this(name, type);
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getComand() {
		return comand;
	}

	public void setComand(String comand) {
		this.comand = comand;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getUtility() {
		return utility;
	}

	public void setUtility(String utility) {
		this.utility = utility;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public String toString() {
		return name;
	}

	/**
	 * Position and size of the cell in the graph.
	 */
	public class Rect {
		public double x, y, width, height;

		public Rect(double x, double y, double width, double height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

}
