/*
 * Exercises the directive parser in two ways: by calling the static DirectiveAnalyzer methods
 * directly on single annotation strings and checking each parsed field through its getter, and by
 * parsing a whole logic program whose comments carry those annotations, then checking the
 * directive text the Program generates from them. Most annotation strings carry extra leading and
 * trailing spaces, so those tests also check that surrounding whitespace is ignored. The
 * program-based test goes through getProgram, which feeds the source to a Director and reads the
 * result back from the builder.
 */
package test;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.program.DirectiveAnalyzer;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.wrapper.exception.NullUseDbDefinitionException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

public class DirectiveAnalyzerTest {

	@Test
	public void useDBTest() throws ParseException{

		//definizione standard del DB
		UseDB usedb = DirectiveAnalyzer.getUseDBdefinition("     @workingDatabase    DBname_1:username_1:password_1 ");

		// Checked first so that a failed parse shows up as this assertion rather than as a
		// NullPointerException from the getters below.
		Assert.assertTrue(usedb!=null);
		Assert.assertTrue(usedb.getDatabaseName().equals("DBname_1"));
		Assert.assertTrue(usedb.getUsername().equals("username_1"));
		Assert.assertTrue(usedb.getPassword().equals("password_1"));

		//definizione standard del DB con la parte LIKE SYSTEM specificata
		usedb = DirectiveAnalyzer.getUseDBdefinition("      @workingDatabase    dDBname_1:username_1:password_1  LIKE POSTGRES ");

		Assert.assertTrue(usedb!=null);
		Assert.assertTrue(usedb.getDatabaseName().equals("dDBname_1"));
		Assert.assertTrue(usedb.getUsername().equals("username_1"));
		Assert.assertTrue(usedb.getPassword().equals("password_1"));
		// The optional trailing LIKE clause is read into getSystemLike, while the name, user and
		// password are still split on ':' exactly as in the case without it.
		Assert.assertTrue(usedb.getSystemLike().equals("POSTGRES"));
	}


	@Test
	public void useTest() throws ParseException{

		//definizione standard di USE
		UseDefinition useDefinition = DirectiveAnalyzer.getUseDefinition("   @useTable tableName__1 MAPTO predicateName_1"
																		+ "(attribute_Name_1:attribute_Type_1, attribute_Name_2:attribute_Type_2)");

		Assert.assertTrue(useDefinition!=null);

		Assert.assertTrue(useDefinition.getPredicateName().equals("predicateName_1"));
		Assert.assertTrue(useDefinition.getTableName().equals("tableName__1"));
		// Attribute names and types are paired by position: the i-th name:type pair in the
		// parentheses puts the name at index i of getTableNameAttributes and the type at
		// getPredicateType(i), so index 0 holds attribute_Name_1 and attribute_Type_1.
		Assert.assertTrue(useDefinition.getTableNameAttributes().get(0).equals("attribute_Name_1"));
		Assert.assertTrue(useDefinition.getPredicateType(0).equals("attribute_Type_1"));
		Assert.assertTrue(useDefinition.getTableNameAttributes().get(1).equals("attribute_Name_2"));
		Assert.assertTrue(useDefinition.getPredicateType(1).toString().equals("attribute_Type_2"));


		//definizione standard di USE con la parte inerente al DB
		useDefinition = DirectiveAnalyzer.getUseDefinition("    @useTable tableName__1 MAPTO predicateName_1"
																			+ "(attribute_Name_1:attribute_Type_1, attribute_Name_2:attribute_Type_2)"
																			+ " FROM DBname_1:username_1:password_1 ");

		Assert.assertTrue(useDefinition!=null);

		Assert.assertTrue(useDefinition.getPredicateName().equals("predicateName_1"));
		Assert.assertTrue(useDefinition.getTableName().equals("tableName__1"));
		Assert.assertTrue(useDefinition.getTableNameAttributes().get(0).equals("attribute_Name_1"));
		Assert.assertTrue(useDefinition.getPredicateType(0).equals("attribute_Type_1"));
		Assert.assertTrue(useDefinition.getTableNameAttributes().get(1).equals("attribute_Name_2"));
		Assert.assertTrue(useDefinition.getPredicateType(1).toString().equals("attribute_Type_2"));

		// The FROM clause uses the same name:user:password layout as @workingDatabase, and the
		// triple is stored on the use definition itself.
		Assert.assertTrue(useDefinition.getDatabaseName().equals("DBname_1"));
		Assert.assertTrue(useDefinition.getUsername().equals("username_1"));
		Assert.assertTrue(useDefinition.getPassword().equals("password_1"));
	}


	@Test
	public void createTest() throws ParseException{

		//definizione standard di CREATE
		CreateDefinition createDefinition = DirectiveAnalyzer.getCreateDefinition("   @createTable tableName__1 MAPTO predicateName_1"
																		+ "(attribute_Name_1:attribute_Type_1, attribute_Name_2:attribute_Type_2)"
																		+ " KEEP_AFTER_EXECUTION");

		// KEEP_AFTER_EXECUTION must be accepted by the parser, although no getter for it is
		// checked here.
		Assert.assertTrue(createDefinition!=null);

		Assert.assertTrue(createDefinition.getPredicateName().equals("predicateName_1"));
		Assert.assertTrue(createDefinition.getTableName().equals("tableName__1"));
		Assert.assertTrue(createDefinition.getTableNameAttributes().get(0).equals("attribute_Name_1"));
		Assert.assertTrue(createDefinition.getPredicateType(0).equals("attribute_Type_1"));
		Assert.assertTrue(createDefinition.getTableNameAttributes().get(1).equals("attribute_Name_2"));
		Assert.assertTrue(createDefinition.getPredicateType(1).toString().equals("attribute_Type_2"));
	}


	@Test
	public void queryTest() throws ParseException{

		//definizione standard di QUERY
		QueryDefinition useDefinition = DirectiveAnalyzer.getQueryDefinition("   @dbQuery tableName__1");

		Assert.assertTrue(useDefinition!=null);

		// @dbQuery carries only a table name, so that is the one field checked.
		Assert.assertTrue(useDefinition.getTableName().equals("tableName__1"));
	}


	@Test
	public void dbOutputTest() throws ParseException{

		//definizione standard del DB di output
		DBOutput dbOutput = DirectiveAnalyzer.getDBOutputDefinition("      @outputDatabase    DBname_1:username_1:password_1 ");

		// @outputDatabase has the same name:user:password layout as @workingDatabase but yields a
		// DBOutput.
		Assert.assertTrue(dbOutput!=null);
		Assert.assertTrue(dbOutput.getDatabaseName().equals("DBname_1"));
		Assert.assertTrue(dbOutput.getUsername().equals("username_1"));
		Assert.assertTrue(dbOutput.getPassword().equals("password_1"));
	}


	@Test
	public void outputTest() throws ParseException{

		//verifica della corretta analisi di una direttiva OUTPUT sul DB
		Output output = DirectiveAnalyzer.getOutputDefinition(
										" @outputTable OVERWRITE predName AS tableName IN DBname_1:username_1:password_1");

		Assert.assertTrue(output!=null);
		Assert.assertTrue(output.getPredicateName().equals("predName"));
		Assert.assertTrue(output.getAliasTableName().equals("tableName"));
		// The write option is the word right after @outputTable, here OVERWRITE; the predicate
		// follows, then the table alias after AS and the database triple after IN.
		Assert.assertTrue(output.getWriteOption().equals("OVERWRITE"));
		Assert.assertTrue(output.getDatabaseName().equals("DBname_1"));
		Assert.assertTrue(output.getUsername().equals("username_1"));
		Assert.assertTrue(output.getPassword().equals("password_1"));
	}


	@Test
	public void programTypGeneratorTest() throws ParseException, UnsupportedEncodingException, it.cynotro.mat.dlv.parser.ParseException, NullUseDbDefinitionException{

		// Expected result of generateTypDirectives: one directive per annotation, in source order,
		// each ended by a period and separated by a blank line. In USE and CREATE the attribute
		// names move to the table and the types to the predicate, so
		// predicateName_1(attribute_Name_1:attribute_Type_1, ...) becomes
		// tableName__1(attribute_Name_1,attribute_Name_2) MAPTO
		// predicateName_1(attribute_Type_1,attribute_Type_2); @workingDatabase becomes USEDB and
		// @outputDatabase becomes DBOUTPUT.
		String typComparator = "USEDB databaseName:username:password LIKE POSTGRES.\n" +
								"\n" +
								"USE tableName__1(attribute_Name_1,attribute_Name_2)\n" +
								"MAPTO predicateName_1(attribute_Type_1,attribute_Type_2).\n" +
								"\n" +
								"CREATE tableName__1(attribute_Name_1,attribute_Name_2)\n" +
								"MAPTO predicateName_1(attribute_Type_1,attribute_Type_2).\n" +
								"\n" +
								"CREATE tableName(attribute_Name,attribute_Name)\n" +
								"MAPTO predicateName(attribute_Type,attribute_Type).\n" +
								"\n" +
								"QUERY tableName.\n" +
								"\n" +
								"DBOUTPUT DBname_1:username_1:password_1.";

		// Annotations sit inside % comments between ordinary rules and facts, some with extra
		// spaces before or after the %, so the parse must separate them from the logic code; the
		// rules and facts themselves play no part in the expected directive text.
		String programContent = "a(B):-c(A,B), !=(A,B).\n"
								+ "% @workingDatabase databaseName:username:password LIKE POSTGRES\n"
								+ "a(X):-b(X).\n % "
								+ " @useTable tableName__1 MAPTO predicateName_1(attribute_Name_1:attribute_Type_1, attribute_Name_2:attribute_Type_2)\n"
								+ "a(1).\n %  "
								+ " @createTable tableName__1 MAPTO predicateName_1(attribute_Name_1:attribute_Type_1, attribute_Name_2:attribute_Type_2) \n"
								+ "b(1).\n %  "
								+ " @createTable tableName MAPTO predicateName(attribute_Name:attribute_Type, attribute_Name:attribute_Type) \n"
								+ "b(3).\n %  "
								+ " @dbQuery tableName  \n"
								+ "b(3).\n  % "
								+ " @outputDatabase    DBname_1:username_1:password_1 \n"
								+ "b(3).\n";

		Program program = getProgram(programContent);
		// Called before getTypDirectives is read, so the directive block is built from the parsed
		// annotations.
		program.generateTypDirectives();
		// Compared as exact text, so any change in keyword, spacing, separator or order of
		// directives fails this test.
		Assert.assertTrue(program.getTypDirectives().toString().equals(typComparator));

	}


	/*
	 * Costruisce il Program analizzando il codice dato in input
	 */
	private Program getProgram(String code) throws UnsupportedEncodingException,
	it.cynotro.mat.dlv.parser.ParseException {

		// The source is encoded as UTF-8 bytes and wrapped in a stream, the form the Director
		// takes as input.
		Director director = new Director(
				new ByteArrayInputStream(code.getBytes("UTF-8")));
		Builder builder = new SimpleProgramBuilder();
		// The builder is attached before start() and the product is read only after start()
		// returns; no product handler is configured here, so the builder's own default is what
		// gets returned and cast to Program.
		director.configureBuilder(builder);

		director.start();

		return (Program) builder.getProductHandler();
	}
}
