/*
 * Exposes POST endpoints under /execution that run either a submitted file or a run configuration
 * through ExecutionLogic, and one that stops the current run. Each handler passes its body
 * straight to one logic method. Because stopping goes through the same shared ExecutionLogic
 * instance, a stop request can affect a run that another request started.
 */
package it.cynotro.mat.aspwide.service.controllers;

import it.cynotro.mat.aspwide.service.logic.ExecutionLogic;
import it.cynotro.mat.aspwide.service.model.execution.ExecutableFile;
import it.cynotro.mat.aspwide.service.model.execution.ExecutionResult;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/execution")
public class ExecutionController {
	
	private final ExecutionLogic logic;
	
	public ExecutionController(ExecutionLogic logic) {
		this.logic = logic;
	}
	
	@PostMapping("/execute")
	public ResponseEntity<ExecutionResult> execute(@RequestBody ExecutableFile req){
		return ResponseEntity.ok(this.logic.executeCode(req));
	}
	/**
	 * This overloads the name execute. Spring routes by path, so the shared method name does not
	 * affect which mapping is used.
	 */
	@PostMapping("/execute/runconfig")
	public ResponseEntity<ExecutionResult> execute(@RequestBody RunConfiguration runconfig){
		return ResponseEntity.ok(this.logic.executeRunConfiguration(runconfig));
	}

	/**
	 * Returns void, so Spring answers 200 with an empty body whether or not a run was in progress.
	 */
	@PostMapping("/execute/stop")
	public void stopExecution() {
			this.logic.stopExecution();
	}
}
