package dlv.androidIDE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import it.cynotro.mat.embasp.specializations.dlv.android.DLVAndroidService;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part under Robolectric: DLVInvocatorAndroid copies the assets' program (testFiles/) and runs it
 * through DLVAndroidService on the solver named by the property dlv.path (stubs/solver/dlv when it is not set).
 */
@RunWith(RobolectricTestRunner.class)
public class DLVInvocatorAndroidTest {

	/** A handler of models and of the end of a run, as an app subscribes one. */
	static class Answers implements ModelHandler, DlvFinishedHandler {
		Set<Set<String>> models = new HashSet<Set<String>>();
		BlockingQueue<Boolean> finished = new ArrayBlockingQueue<Boolean>(1);

		public void handleResult(DLVInvocation observed, ModelResult result) {
			Set<String> literals = new TreeSet<String>();
			Model model = (Model) result;
			model.beforeFirst();
			while (model.hasMorePredicates()) {
				Predicate predicate = model.nextPredicate();
				predicate.beforeFirst();
				while (predicate.hasMoreLiterals())
					literals.add(predicate.nextLiteral().toString());
			}
			models.add(literals);
		}

		public void dlvFinished(DLVInvocation observed, List<DLVError> errors) {
			finished.add(true);
		}

		Set<Set<String>> await() throws InterruptedException {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(finished.poll(60, TimeUnit.SECONDS));
			Set<Set<String>> answerSets = models;
			models = new HashSet<Set<String>>();
			return answerSets;
		}
	}

	/** An answer set of the assets' program: its facts and the colours. */
	static Set<String> model(String... colours) {
		Set<String> literals = new TreeSet<String>(Arrays.asList("node(1)", "node(2)", "node(3)", "edge(1, 2)", "edge(2, 3)"));
		literals.addAll(Arrays.asList(colours));
		return literals;
	}

	@Test
	public void readsTheAnswerSetsOfTheAssetsProgram() throws Exception {
		System.setProperty("dlv.path", new File(System.getProperty("dlv.path", "stubs/solver/dlv")).getAbsolutePath());
		// the host's part: Android creates the service that the app binds to
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLVAndroidService.class),
				Robolectric.setupService(DLVAndroidService.class).onBind(null));

		DLVInvocatorAndroid invocator = new DLVInvocatorAndroid(app);
		Answers answers = new Answers();
		invocator.subscribe(answers);
		invocator.execute();
		Set<String> redGreenRed = model("col(1, red)", "col(2, green)", "col(3, red)");
		Set<String> greenRedGreen = model("col(1, green)", "col(2, red)", "col(3, green)");
		assertEquals(new HashSet<Set<String>>(Arrays.asList(redGreenRed, greenRedGreen)), answers.await());

		// a program of the app's own joins the assets' one; the quick handler gets the solver's text
		final BlockingQueue<String> text = new ArrayBlockingQueue<String>(1);
		invocator.executeQuickly(":- col(1,red).", new QuickModelHandler() {
			public void handleResult(String result) {
				text.add(result);
			}
		});
		assertEquals(new HashSet<Set<String>>(Arrays.asList(greenRedGreen)), answers.await());
		assertTrue(text.poll(60, TimeUnit.SECONDS).contains("col(1,green)"));
	}
}
