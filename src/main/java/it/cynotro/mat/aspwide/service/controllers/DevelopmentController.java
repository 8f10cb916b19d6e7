/*
 * Exposes three POST endpoints under /development, each taking a JSON body and returning a 200
 * response. Each handler passes its body unchanged to one DevelopmentLogic method and returns that
 * method's result. The controller keeps no state of its own, so calls may come in any order.
 */
package it.cynotro.mat.aspwide.service.controllers;

import it.cynotro.mat.aspwide.service.logic.DevelopmentLogic;
import it.cynotro.mat.aspwide.service.model.development.TestableFile;
import it.cynotro.mat.aspwide.service.model.development.ValidatableFile;
import it.cynotro.mat.aspwide.service.model.development.ValidationResult;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.testing.TestSuiteResult;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/development")
public class DevelopmentController {
	
	private final DevelopmentLogic logic;
	
	/**
	 * Spring injects the DevelopmentLogic bean through this constructor, and every endpoint shares
	 * that one instance.
	 */
	public DevelopmentController(DevelopmentLogic logic) {
		this.logic = logic;
	}
	
	@PostMapping("/validate")
	public ResponseEntity<ValidationResult> validate(@RequestBody ValidatableFile req){
		return ResponseEntity.ok(this.logic.validateCode(req));
	}
	@PostMapping("/test")
	public ResponseEntity<TestSuiteResult> test(@RequestBody TestableFile req){
		return ResponseEntity.ok(this.logic.testCode(req));
	}
	
	/**
	 * Takes a stored RunConfiguration instead of inline source, but replies with the same
	 * TestSuiteResult shape as /test.
	 */
	@PostMapping("/test/runconfig")
	public ResponseEntity<TestSuiteResult> testRunConfig(@RequestBody RunConfiguration config){
		return ResponseEntity.ok(this.logic.testRunConfiguration(config));
	}
}
