package it.cynotro.mat.restdlv.client.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A run asked of the restdlv service: the program text, its mapping, the solver's options, and
 * whether the reply is the solver's output (input true) or its error text (input false).
 */
@XmlRootElement(name = "invocation")
public class InvocationBean extends Bean {

	private String program;
	private String mapping;
	private boolean input;
	private List<String> options = new ArrayList<String>();

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getMapping() {
		return mapping;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public boolean isInput() {
		return input;
	}

	public void setInput(boolean input) {
		this.input = input;
	}

	@XmlElement(name = "option")
	public List<String> getOptions() {
		return options;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}
}
