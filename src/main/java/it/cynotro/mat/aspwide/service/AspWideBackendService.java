/*
 * Starts the Spring Boot application, whose component scan covers this package and the controller,
 * logic and model packages below it.
 */
package it.cynotro.mat.aspwide.service;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AspWideBackendService {
	
	public static void main(String[] args) {
		SpringApplication.run(AspWideBackendService.class, args);
	}
}
