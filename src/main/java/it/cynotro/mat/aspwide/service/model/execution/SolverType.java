/*
 * The two solvers a test or run can target. TestableFile and TestSuite each hold one value of this
 * type.
 */
package it.cynotro.mat.aspwide.service.model.execution;

public enum SolverType {
	DLV2,
	CLINGO;
}
