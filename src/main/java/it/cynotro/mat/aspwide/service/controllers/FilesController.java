/*
 * Exposes the file tree and the run configurations over REST under /files. Every handler forwards
 * to FileLogic and adds no checks of its own. Add, update and delete each take the whole
 * LogicFolder body together with the uuid from the path. The two configuration endpoints read the
 * list of run configurations and write it back as one unit.
 */
package it.cynotro.mat.aspwide.service.controllers;

import it.cynotro.mat.aspwide.service.logic.FileLogic;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/files")
public class FilesController {
	
	private final FileLogic logic;
	
	public FilesController(FileLogic logic) {
		this.logic = logic;
	}
	
	@GetMapping
	public ResponseEntity<LogicFolder> getFiles(){
		return ResponseEntity.ok(this.logic.getFiles());
	}
	
	/**
	 * The uuid comes from the path and the folder from the body. FileLogic takes them in the
	 * reverse order (folder first), so keep that swap when editing the call.
	 */
	@PostMapping("/{uuid}")
	public void addFile(@PathVariable String uuid, @RequestBody LogicFolder folder) {
		this.logic.addFile(folder, uuid);
	}
	
	@PutMapping("/{uuid}")
	public void updateFile(@PathVariable String uuid, @RequestBody LogicFolder folder) {
		this.logic.updateFile(folder, uuid);
	}
	
	/**
	 * Deletion is mapped to PUT on /delete/{uuid}, not to HTTP DELETE, so that it can carry a
	 * LogicFolder body along with the uuid.
	 */
	@PutMapping("/delete/{uuid}")
	public void deleteFile(@PathVariable String uuid, @RequestBody LogicFolder folder) {
		this.logic.deleteFile(folder, uuid);
	}
	
	@GetMapping("/configurations")
	public ResponseEntity<List<RunConfiguration>> getRunConfigurations(){
		return ResponseEntity.ok(this.logic.getRunConfigurations());
	}
	
	/**
	 * Sends the full list in one call. The whole list is passed to updateRunConfigurations, which
	 * may replace the stored set rather than merge into it.
	 */
	@PostMapping("/configurations")
	public void updateRunConfigurations(@RequestBody List<RunConfiguration> configs) {
		this.logic.updateRunConfigurations(configs);
	}
	
}
