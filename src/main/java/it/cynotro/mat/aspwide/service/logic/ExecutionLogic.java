/*
 * Runs an answer-set program on one of two solvers and gathers its answer sets, errors and final
 * status into an ExecutionResult. Both public entry points end in the private run, which blanks
 * out the test annotations and then picks a path by SolverType: CLINGO starts an external process
 * and reads its JSON output, and any other value goes to the solver library, which calls back once
 * per model. Each live process or invocation sits in a concurrent set while it runs, so
 * stopExecution, called from another thread, can end it. Each run takes its own entry out again in
 * a finally block.
 */
package it.cynotro.mat.aspwide.service.logic;

import it.cynotro.mat.aspwide.service.files.FileDao;
import it.cynotro.mat.aspwide.service.model.execution.Atom;
import it.cynotro.mat.aspwide.service.model.execution.ExecutableFile;
import it.cynotro.mat.aspwide.service.model.execution.ExecutionResult;
import it.cynotro.mat.aspwide.service.model.execution.Model;
import it.cynotro.mat.aspwide.service.model.execution.RunConfiguration;
import it.cynotro.mat.aspwide.service.model.execution.SolverType;
import it.cynotro.mat.aspwide.service.model.files.LogicFolder;
import it.cynotro.mat.wrapper.DLVInputProgram;
import it.cynotro.mat.wrapper.DLVInputProgramImpl;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocation.DLVInvocationState;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.Predicate;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Runs programs and gives back all their answer sets (for an optimization program, the optimal
 * ones). The solvers' paths come from the settings (aspwide.solver.*).
 */
@Component
public class ExecutionLogic {
	
	private final FileDao fileDao;
	private final String dlv2;
	private final String clingo;
	/**
	 * DOTALL lets one annotation span several lines, and the lazy .*? ends the match at the first
	 * **%, so two annotations with code between them are matched separately.
	 */
	private static final Pattern ANNOTATION = Pattern.compile("%\\*\\*.*?\\*\\*%", Pattern.DOTALL);
	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Run threads add and remove entries while stopExecution iterates, hence concurrent sets
	 * rather than plain HashSets.
	 */
	private final Set<Process> running = ConcurrentHashMap.newKeySet();
	private final Set<DLVInvocation> invocations = ConcurrentHashMap.newKeySet();
	
	public ExecutionLogic(FileDao fileDao, @Value("${aspwide.solver.dlv2}") String dlv2, @Value("${aspwide.solver.clingo}") String clingo) {
		this.fileDao = fileDao;
		this.dlv2 = dlv2;
		this.clingo = clingo;
	}
	
	/**
	 * The result is built from the file itself, while the run-configuration path starts from an
	 * empty result.
	 */
	public ExecutionResult executeCode(ExecutableFile file) {
		ExecutionResult result = new ExecutionResult(file);
		run(file.getContent(), file.getSolverType(), result);
		return result;
	}
	
	/**
	 * Runs the configuration's files, read from the workspace tree, as one program.
	 */
	public ExecutionResult executeRunConfiguration(RunConfiguration config) {
		ExecutionResult result = new ExecutionResult();
		StringBuilder program = new StringBuilder();
		for(String path : config.getFiles()) {
			// A missing path is recorded and the loop goes on, so every missing path of the
			// configuration is reported in one reply.
			LogicFolder file = findFile(path);
			if(file == null) result.addError("file " + path + " not found");
			else program.append(file.getContent()).append('\n');
		}
		// Files are joined with a newline so the last statement of one file cannot run into the
		// first of the next; if any path was missing, no solver is started.
		if(result.getErrors().isEmpty()) run(program.toString(), config.getSolverType(), result);
		return result;
	}
	
	/**
	 * Stops every run in progress; each one answers with the answer sets found so far.
	 */
	public void stopExecution() {
		// Ending the clingo process closes its output, so the blocking read in runClingo returns
		// and that run completes with what was printed.
		running.forEach(p -> p.toHandle().destroy());
		for(DLVInvocation invocation : invocations) {
			try {
				// The invocation may end between iteration and kill; the exception is swallowed so
				// the remaining invocations are still killed.
				invocation.killDlv();
			} catch(DLVInvocationException e) {
				// it has just finished
			}
		}
	}
	
	/**
	 * Depth-first search of the whole workspace tree from its root, matching the exact path
	 * string; the first match wins.
	 */
	LogicFolder findFile(String path) {
		return fileDao.getFiles().find(f -> path.equals(f.getPath()));
	}
	
	ExecutionResult run(String program, SolverType solverType) {
		ExecutionResult result = new ExecutionResult();
		run(program, solverType, result);
		return result;
	}
	
	/**
	 * The test annotations (%** ... **%) are taken out, their lines kept: a solver of the first
	 * dialect reads only % line comments.
	 */
	private void run(String program, SolverType solverType, ExecutionResult result) {
		// Each annotation is replaced by its newline characters alone, so an annotation over three
		// lines leaves two line breaks and the solver's line numbers in error messages still match
		// the source.
		program = ANNOTATION.matcher(program).replaceAll(m -> m.group().replaceAll("[^\\n]", ""));
		try {
			// Any value other than CLINGO, null included, is run with dlv2.
			if(solverType == SolverType.CLINGO) runClingo(program, result);
			else runDlv2(program, result);
		} catch(IOException | DLVInvocationException e) {
			// Solver failures become error strings in the result instead of propagating to the
			// caller.
			result.addError(e.getMessage());
		} catch(InterruptedException e) {
			// The interrupt flag is restored; the result keeps whatever was collected and gets no
			// status.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Runs the solver through the solver library, which hands each model to the handler.
	 */
	private void runDlv2(String program, ExecutionResult result) throws IOException, DLVInvocationException {
		DLVInvocation invocation = DLVWrapper.getInstance().createInvocation(dlv2);
		DLVInputProgram input = new DLVInputProgramImpl();
		input.addText(program);
		invocation.setInputProgram(input);
		// Zero asks the library for every model rather than a fixed number.
		invocation.setNumberOfModels(0);
		invocation.subscribe((ModelHandler) (observed, modelResult) -> {
			it.cynotro.mat.wrapper.Model solverModel = (it.cynotro.mat.wrapper.Model) modelResult;
			Model model = new Model();
			for(solverModel.beforeFirst(); solverModel.hasMorePredicates();) {
				Predicate predicate = solverModel.nextPredicate();
				for(int i = 0; i < predicate.size(); i++)
					model.addAtom(new Atom(predicate.getLiteral(i).toString().replaceAll("\\.$", "")));
			}
			solverModel.getLevels().forEach(level -> model.addCostAtlevel(solverModel.getCost(level), level));
			model.setOptimum(solverModel.isBest());
			result.addModel(model);
		});
		// Registered before run() so stopExecution can kill it; the finally removes it even if run
		// or the wait throws.
		invocations.add(invocation);
		try {
			invocation.run();
			// Waiting here ensures every model callback has finished before the models are counted
			// below.
			invocation.waitUntilExecutionFinishes();
		} finally {
			invocations.remove(invocation);
		}
		invocation.getErrors().forEach(e -> result.addError(e.getText()));
		boolean optimum = result.getModels().stream().anyMatch(Model::isOptimum);
		// A killed run is UNKNOWN whatever was found; otherwise no models gives UNSATISFIABLE, any
		// model marked best gives OPTIMUM FOUND, else SATISFIABLE.
		result.setResult(invocation.getState() == DLVInvocationState.KILLED ? "UNKNOWN" : result.getModels().isEmpty() ? "UNSATISFIABLE" : optimum ? "OPTIMUM FOUND" : "SATISFIABLE");
	}
	
	/**
	 * clingo reads the program on stdin and writes JSON; with --opt-mode=optN the optimal answer
	 * sets are the last "Optimal" witnesses, and its cost vector starts from the highest level.
	 */
	private void runClingo(String program, ExecutionResult result) throws IOException, InterruptedException {
		// --outf=2 selects JSON output and the trailing 0 asks for all models.
		Process process = new ProcessBuilder(clingo, "--outf=2", "--opt-mode=optN", "0").start();
		running.add(process);
		try {
			// stderr is drained on another thread so that a full error pipe cannot stall clingo
			// while stdout is being read.
			CompletableFuture<String> errors = CompletableFuture.supplyAsync(() -> {
				try {
					return new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
				} catch(IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			// Closing stdin tells clingo the program is complete; without it clingo would wait for
			// more input.
			try(OutputStream in = process.getOutputStream()) {
				in.write(program.getBytes(StandardCharsets.UTF_8));
			}
			JsonNode output = mapper.readTree(process.getInputStream());
			process.waitFor();
			// Only stderr lines containing "error" are kept, so warnings are dropped.
			errors.join().lines().filter(l -> l.contains("error")).forEach(result::addError);
			result.setResult(output.path("Result").asText());
			JsonNode witnesses = output.path("Call").path(0).path("Witnesses");
			// asInt(0) makes a missing Optimal count mean that no witnesses are optimal.
			int optimal = output.path("Models").path("Optimal").asInt(0);
			// With optimal > 0 only the last optimal witnesses are taken: 5 witnesses with Optimal
			// 2 start at index 3 and keep indices 3 and 4; otherwise all are taken.
			for(int w = optimal > 0 ? witnesses.size() - optimal : 0; w < witnesses.size(); w++) {
				JsonNode witness = witnesses.get(w);
				Model model = new Model();
				witness.path("Value").forEach(a -> model.addAtom(new Atom(a.asText())));
				for(int i = 0; i < witness.path("Costs").size(); i++)
					model.addCostAtlevel(witness.path("Costs").get(i).asInt(), -(i + 1));
				model.recodeCostLevels();
				// When Optimal is positive every kept witness is marked optimal.
				model.setOptimum(optimal > 0);
				result.addModel(model);
			}
		} finally {
			running.remove(process);
		}
	}
}
