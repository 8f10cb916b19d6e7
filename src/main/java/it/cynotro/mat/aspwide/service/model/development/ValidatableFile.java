/*
 * A LogicFile that adds no fields, used as the request body for validation.
 */
package it.cynotro.mat.aspwide.service.model.development;

import it.cynotro.mat.aspwide.service.model.files.LogicFile;

public class ValidatableFile extends LogicFile {

	public ValidatableFile() {
		
	}
	
	public ValidatableFile(String filename, String path, String content) {
		super(filename, path, content);
	}
}
