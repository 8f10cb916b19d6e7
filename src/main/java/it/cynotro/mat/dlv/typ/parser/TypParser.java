/*
 * Parses the directive language that attaches database settings to a datalog program, in two
 * forms. The first is a full block read by parse(), which fills a shared TypDirectives with one
 * database configuration, table use and create definitions, an optional query and outputs. The
 * second is a single annotation read by annotation(), which must fill the whole input. Each
 * grammar method reads tokens through jj_consume_token and peeks at the next kind through the
 * cached jj_ntk, so methods call one another in the order the syntax fixes and never back up. When
 * a choice point falls to its default branch it stamps jj_la1 with the current jj_gen, and
 * generateParseException later combines those stamps with the static bit tables to list the token
 * kinds that were expected.
 */
package it.cynotro.mat.dlv.typ.parser;

import it.cynotro.mat.dlv.typ.CreateDefinition;
import it.cynotro.mat.dlv.typ.DBOutput;
import it.cynotro.mat.dlv.typ.Output;
import it.cynotro.mat.dlv.typ.QueryDefinition;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDB;
import it.cynotro.mat.dlv.typ.UseDefinition;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TypParser implements TypParserConstants {

	/**
	 * Static, so all TypParser instances share it. Each parse() replaces it with a fresh
	 * TypDirectives and returns that object, so callers of an earlier parse keep their own result
	 * while this field moves on.
	 */
	private static TypDirectives currentDirectives = null;
	/**
	 * These six annotation strings are the ones getAnnotationsKeyWords returns, in this order.
	 */
	public static final String WORKING_DB_ANNOT = "@workingDatabase";
	public static final String USE_TABLE_ANNOT = "@useTable";
	public static final String CREATE_TABLE_ANNOT = "@createTable";
	public static final String DB_QUERY_ANNOT = "@dbQuery";
	public static final String OUTPUT_DB_ANNOT = "@outputDatabase";
	public static final String OUTPUT_TABLE_ANNOT = "@outputTable";
	public static final String SYSTEM_LIKE_POSTGRES ="POSTGRES";
	public static final String SYSTEM_LIKE_ORACLE ="ORACLE";
	public static final String SYSTEM_LIKE_DB2="DB2";
	public static final String SYSTEM_LIKE_SQLSERVER="SQLSERVER";
	public static final String SYSTEM_LIKE_MYSQL="MYSQL";

  /**
   * Supplies tokens on demand; the parser asks it only when the linked chain after token has no
   * next element.
   */
  public TypParserTokenManager token_source;
  private JavaCharStream jj_input_stream;
  /**
   * Last consumed token. Its next links form the lookahead chain, so tokens already peeked at are
   * reused rather than read again.
   */
  public Token token;
  /**
   * Set by jj_ntk() to token.next as found before fetching; it is null when the next token had to
   * be read.
   */
  public Token jj_nt;
  /**
   * Kind of the next token, or -1 when it must be recomputed; every consume resets it to -1.
   */
  private int jj_ntk;
  /**
   * Counts successful token consumptions; a jj_la1 entry equal to it marks a choice point that
   * failed at the current position.
   */
  private int jj_gen;
  /**
   * One slot per choice point, 37 in all, indexed as in the grammar methods. Each starts at -1, so
   * no slot matches jj_gen before anything is recorded.
   */
  final private int[] jj_la1 = new int[37];
  /**
   * Word i holds, as bits, the token kinds expected at choice point i: bit j stands for kind j
   * here and for kind 32+j in jj_la1_1.
   */
  private static int[] jj_la1_0 = {0x3000,0x3000,0x400000,0x18000,0x18000,0x4000,0x4000000,0x4000000,0x800,0x200,0x80000,0x40000,0x800,0x200,0x1000000,0x0,0x800,0x200,0x800,0x200,0x800000,0x300000,0x300000,0x80000,0x0,0x800,0x200,0x800,0x200,0x40000,0x800,0x200,0x800000,0x300000,0x300000,0x80000,0xf0000000,};
  private static int[] jj_la1_1 = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x60,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x60,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x3,};
  /**
   * Rebuilt on each generateParseException call; each entry is a one-element array holding one
   * expected kind.
   */
  private List<int[]> jj_expentries = new ArrayList<int[]>();
  private int[] jj_expentry;
  /**
   * Kind that jj_consume_token wanted when it failed, or -1 when none is pending;
   * generateParseException adds it to the expected set and clears it.
   */
  private int jj_kind = -1;
	
	/**
	 * Builds a new list on each call, so callers may change it without affecting later calls.
	 */
	public static List<String> getAnnotationsKeyWords(){
		List<String> keywords = new ArrayList<String>();
		keywords.add(WORKING_DB_ANNOT);
		keywords.add(USE_TABLE_ANNOT);
		keywords.add(CREATE_TABLE_ANNOT);
		keywords.add(DB_QUERY_ANNOT);
		keywords.add(OUTPUT_DB_ANNOT);
		keywords.add(OUTPUT_TABLE_ANNOT);
		return keywords;
	}
	 
	/**
	 * Same result as parse(), including the reset of the shared currentDirectives.
	 */
	public TypDirectives start() throws ParseException {
		return parse();
	}
	
	/**
	 * Checks one annotation and discards what it builds; see annotation().
	 */
	public void startAnnotation() throws ParseException{
		annotation();
	}

	/**
	 * Reads directives from standard input and prints them. A syntax error ends the
	 * program with the ParseException.
	 */
	public static void main(String[] args) throws ParseException 
	{
		TypParser parser = new TypParser(System.in);
		System.out.println(parser.parse());
	}

/**
 * Includes the directives in the whole datalog program.
 * Returns a TypDirectives that represents all these directives.
 */
  final public TypDirectives parse() throws ParseException {
    // Reset before anything is read, so a ParseException partway through leaves a partly filled
    // object in the static field.
    currentDirectives = new TypDirectives();
    // When the first token is not USEDB, the whole block is skipped and only end of input is
    // accepted. Empty input therefore yields an empty TypDirectives.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case USEDB:
      UseDB dbConfig = useDB();
      currentDirectives.setUseDB(dbConfig);
      // Any mixture of USE and CREATE statements may follow the database line, and each is added
      // in input order. For example USE, CREATE, USE calls addUseDefinition twice and
      // addCreateDefinition once. The loop ends at the first token that is neither.
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case USE:
        case CREATE:
          break;
        default:
          jj_la1[0] = jj_gen;
          break label_1;
        }
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case USE:
          UseDefinition useDef = useDefinition();
          currentDirectives.addUseDefinition(useDef);
          break;
        case CREATE:
          CreateDefinition createDef = createDefinition();
          currentDirectives.addCreateDefinition(createDef);
          break;
        default:
          jj_la1[1] = jj_gen;
          // No token has kind -1, so this call always fails and throws the detailed exception
          // listing the kinds recorded in jj_la1 for this position.
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
      // At most one QUERY is taken, and only here, after all USE and CREATE statements. A QUERY
      // placed later fails when the output loop ends and end of input is expected.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case QUERY:
        QueryDefinition queryDef = queryDefinition();
        currentDirectives.setQueryDefinition(queryDef);
        break;
      default:
        jj_la1[2] = jj_gen;
      }
      // Outputs come last, and OUTPUT and DBOUTPUT statements may interleave.
      label_2:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case OUTPUT:
        case DBOUTPUT:
          break;
        default:
          jj_la1[3] = jj_gen;
          break label_2;
        }
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case OUTPUT:
          Output outputDef = output();
          currentDirectives.addOutput(outputDef);
          break;
        case DBOUTPUT:
          DBOutput dbOutputDef = dbOutput();
          currentDirectives.addDbOutput(dbOutputDef);
          break;
        default:
          jj_la1[4] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
      break;
    default:
      jj_la1[5] = jj_gen;
    }
    // Kind 0 is end of input, so trailing tokens after the last output raise ParseException, with
    // jj_la1 listing what could have come instead.
    jj_consume_token(0);
    return currentDirectives;
  }

/**
 * USE THE GIVEN DB
 */
  final public UseDB useDB() throws ParseException {
    // Database, username and password are three TYPE_NAME tokens separated by COLON, read in that
    // order into the three setters; the LIKE clause after them is optional.
    UseDB dbConfig = new UseDB();
    Token nameConfig;
    jj_consume_token(USEDB);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setPassword(nameConfig.image);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case LIKE:
      jj_consume_token(LIKE);
      nameConfig = jj_consume_token(SYSTEM_LIKE);
      dbConfig.setSystemLike(nameConfig.image);
      break;
    default:
      jj_la1[6] = jj_gen;
    }
    // Kind 41 closes the statement; the same kind ends each statement that parse() reads. If LIKE
    // was absent, the error for a wrong token here lists kind 41 plus the kinds stamped at choice
    // point 6.
    jj_consume_token(41);
    return dbConfig;
  }

/**
 * USE THE GIVEN DB
 */
  final public UseDB useDBfromDirectives() throws ParseException {
    UseDB dbConfig = new UseDB();
    Token nameConfig;
    // Same shape as useDB, but opened by WORKING_DB and closed by end of input instead of kind 41,
    // so the input must hold this annotation alone.
    jj_consume_token(WORKING_DB);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbConfig.setPassword(nameConfig.image);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case LIKE:
      jj_consume_token(LIKE);
      nameConfig = jj_consume_token(SYSTEM_LIKE);
      dbConfig.setSystemLike(nameConfig.image);
      break;
    default:
      jj_la1[7] = jj_gen;
    }
    jj_consume_token(0);
    return dbConfig;
  }

/**
 *  Represents all the use of the given table
 */
  final public UseDefinition useDefinition() throws ParseException {
    UseDefinition useDef = new UseDefinition();
    Token nameConfig;
    jj_consume_token(USE);
    // The table name may be TYPE_NAME or STRING, through headerName.
    useDef.setTableName(headerName());
    // The attribute list is optional. When it is present, it needs at least one name, and further
    // names are each preceded by COMMA.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      useDef.addTableNameAttribute(headerName());
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[8] = jj_gen;
          break label_1;
        }
        jj_consume_token(COMMA);
        useDef.addTableNameAttribute(headerName());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[9] = jj_gen;
    }
    // Here the clauses are fixed in order: attributes, then the AS clause, then the FROM
    // credentials, then MAPTO and the predicate. Reordering them in the input is a parse error.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case AS:
      jj_consume_token(AS);
      jj_consume_token(OPEN_BRACKET);
      // The SQL text is kept as the raw STRING image.
      Token sqlSource = jj_consume_token(STRING);
      useDef.setSQLStatement(sqlSource.image);
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[10] = jj_gen;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case FROM:
      // FROM credentials use the same database, username, password order as useDB.
      jj_consume_token(FROM);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setDatabaseName(nameConfig.image);
      jj_consume_token(COLON);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setUsername(nameConfig.image);
      jj_consume_token(COLON);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setPassword(nameConfig.image);
      break;
    default:
      jj_la1[11] = jj_gen;
    }
    // MAPTO is mandatory, while every clause before it except the table name is optional.
    jj_consume_token(MAPTO);
    useDef.setPredicateName(headerName());
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    // Predicate types are counted independently of the attribute list, so here the two lists can
    // differ in length.
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      useDef.addPredicateType(dataType());
      label_2:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[12] = jj_gen;
          break label_2;
        }
        jj_consume_token(COMMA);
        useDef.addPredicateType(dataType());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[13] = jj_gen;
    }
    // Append is only ever switched on here. When ALLOW_APPEND is absent, the setter is not called and
    // UseDefinition keeps its own default.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case ALLOW_APPEND:
      jj_consume_token(ALLOW_APPEND);
      useDef.setAllowAppend(true);
      break;
    default:
      jj_la1[14] = jj_gen;
    }
    jj_consume_token(41);
    return useDef;
  }

  final public String headerName() throws ParseException {
    Token tN;
    // Returns the token image unchanged for either kind, with no unquoting. Any other kind raises
    // ParseException listing what choice point 15 allows.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case TYPE_NAME:
      tN = jj_consume_token(TYPE_NAME);
      return tN.image;
    case STRING:
      tN = jj_consume_token(STRING);
      return tN.image;
    default:
      jj_la1[15] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

/**
 * Represents all the creation of the given table
 */
  final public CreateDefinition createDefinition() throws ParseException {
    // Mirrors useDefinition without the AS and FROM clauses. KEEP is the only flag and is only
    // ever set to true.
    CreateDefinition createDef = new CreateDefinition();
    jj_consume_token(CREATE);
    createDef.setTableName(headerName());
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      createDef.addTableNameAttribute(headerName());
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[16] = jj_gen;
          break label_1;
        }
        jj_consume_token(COMMA);
        createDef.addTableNameAttribute(headerName());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[17] = jj_gen;
    }
    jj_consume_token(MAPTO);
    createDef.setPredicateName(headerName());
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      createDef.addPredicateType(dataType());
      label_2:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[18] = jj_gen;
          break label_2;
        }
        jj_consume_token(COMMA);
        createDef.addPredicateType(dataType());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[19] = jj_gen;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case KEEP:
      jj_consume_token(KEEP);
      createDef.setKeepAfterExecution(true);
      break;
    default:
      jj_la1[20] = jj_gen;
    }
    jj_consume_token(41);
    return createDef;
  }

  final public QueryDefinition queryDefinition() throws ParseException {
    // Only a table name is read, through headerName, followed by kind 41.
    QueryDefinition queryDefinition = new QueryDefinition();
    jj_consume_token(QUERY);
    queryDefinition.setTableName(headerName());
    jj_consume_token(41);
    return queryDefinition;
  }

  final public DBOutput dbOutput() throws ParseException {
    // Reads database credentials only, with no predicate, and ends at kind 41.
    DBOutput dbOutputDef = new DBOutput();
    Token nameConfig;
    jj_consume_token(DBOUTPUT);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setPassword(nameConfig.image);
    jj_consume_token(41);
    return dbOutputDef;
  }

/**
 * Represents the datasource of a single predicate
 */
  final public Output output() throws ParseException {
    // The order is fixed: optional write option, predicate name, optional alias, IN, then the
    // three credentials.
    Output outputDef = new Output();
    Token nameConfig;
    Token pName;
    jj_consume_token(OUTPUT);
    // The write option is set only when APPEND or OVERWRITE is present. Otherwise Output keeps its
    // default.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case APPEND:
    case OVERWRITE:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case APPEND:
        jj_consume_token(APPEND);
        outputDef.setWriteOption("APPEND");
        break;
      case OVERWRITE:
        jj_consume_token(OVERWRITE);
        outputDef.setWriteOption("OVERWRITE");
        break;
      default:
        jj_la1[21] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[22] = jj_gen;
    }
    pName = jj_consume_token(TYPE_NAME);
    outputDef.setPredicateName(pName.image);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case AS:
      jj_consume_token(AS);
      outputDef.setAliasTableName(headerName());
      break;
    default:
      jj_la1[23] = jj_gen;
    }
    // IN and the credentials are mandatory here, unlike the optional FROM in useDefinition.
    jj_consume_token(IN);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setPassword(nameConfig.image);
    jj_consume_token(41);
    return outputDef;
  }

  /**
   * Only the leading name may be a STRING, while parameters must be TYPE_NAME. A type with two
   * parameters gives a three-element array: the type image followed by each parameter image in
   * order.
   */
  final public String[] dataType() throws ParseException {
 // The LinkedList keeps insertion order, so the type image always lands at index 0.
 Token tag; List<String> rlist = new LinkedList<String>();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case TYPE_NAME:
      tag = jj_consume_token(TYPE_NAME);
      break;
    case STRING:
      tag = jj_consume_token(STRING);
      break;
    default:
      jj_la1[24] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
 rlist.add(tag.image); 
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      // An opening bracket must be followed by at least one parameter, so an empty bracket pair is
      // a parse error.
      tag = jj_consume_token(TYPE_NAME);
 rlist.add(tag.image); 
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[25] = jj_gen;
          break label_1;
        }
        jj_consume_token(COMMA);
        tag = jj_consume_token(TYPE_NAME);
 rlist.add(tag.image); 
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[26] = jj_gen;
    }
    // A type with no brackets gives a one-element array.
    return rlist.toArray(new String[0]);
  }

  final public UseDefinition useDefinitionFromDirectives() throws ParseException {
    // Unlike useDefinition, the table and predicate names must be TYPE_NAME, the predicate name
    // comes before the attribute list, and there is no AS or ALLOW_APPEND clause.
    UseDefinition useDef = new UseDefinition();
    Token tN;
    Token nameConfig;
    jj_consume_token(USE_TABLE);
    tN = jj_consume_token(TYPE_NAME);
    useDef.setTableName(tN.image);
    jj_consume_token(MAPTO);
    tN = jj_consume_token(TYPE_NAME);
    useDef.setPredicateName(tN.image);
    // Unlike useDefinition, attributes and types come in pairs joined by COLON. This keeps the
    // attribute list and the type list the same length.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      // Two attribute and type pairs add two attribute names and two type arrays at matching
      // positions.
      tN = jj_consume_token(TYPE_NAME);
      useDef.addTableNameAttribute(tN.image);
      jj_consume_token(COLON);
      useDef.addPredicateType(dataType());
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[27] = jj_gen;
          break label_1;
        }
        jj_consume_token(COMMA);
        tN = jj_consume_token(TYPE_NAME);
        useDef.addTableNameAttribute(tN.image);
        jj_consume_token(COLON);
        useDef.addPredicateType(dataType());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[28] = jj_gen;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case FROM:
      jj_consume_token(FROM);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setDatabaseName(nameConfig.image);
      jj_consume_token(COLON);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setUsername(nameConfig.image);
      jj_consume_token(COLON);
      nameConfig = jj_consume_token(TYPE_NAME);
      useDef.setPassword(nameConfig.image);
      break;
    default:
      jj_la1[29] = jj_gen;
    }
    // End of input must follow, so this annotation has to be the whole input.
    jj_consume_token(0);
    return useDef;
  }

/**
 * Represents all the creation of the given table
 */
  final public CreateDefinition createDefinitionFromDirectives() throws ParseException {
    // Same pair form as useDefinitionFromDirectives, then an optional KEEP, then end of input.
    CreateDefinition createDef = new CreateDefinition();
    Token tN;
    jj_consume_token(CREATE_TABLE);
    tN = jj_consume_token(TYPE_NAME);
    createDef.setTableName(tN.image);
    jj_consume_token(MAPTO);
    tN = jj_consume_token(TYPE_NAME);
    createDef.setPredicateName(tN.image);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OPEN_BRACKET:
      jj_consume_token(OPEN_BRACKET);
      tN = jj_consume_token(TYPE_NAME);
      createDef.addTableNameAttribute(tN.image);
      jj_consume_token(COLON);
      createDef.addPredicateType(dataType());
      label_1:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case COMMA:
          break;
        default:
          jj_la1[30] = jj_gen;
          break label_1;
        }
        jj_consume_token(COMMA);
        tN = jj_consume_token(TYPE_NAME);
        createDef.addTableNameAttribute(tN.image);
        jj_consume_token(COLON);
        createDef.addPredicateType(dataType());
      }
      jj_consume_token(CLOSED_BRACKET);
      break;
    default:
      jj_la1[31] = jj_gen;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case KEEP:
      jj_consume_token(KEEP);
      createDef.setKeepAfterExecution(true);
      break;
    default:
      jj_la1[32] = jj_gen;
    }
    jj_consume_token(0);
    return createDef;
  }

  final public QueryDefinition queryDefinitionFromDirectives() throws ParseException {
    // The table name must be TYPE_NAME here, whereas queryDefinition also accepts STRING.
    QueryDefinition queryDefinition = new QueryDefinition();
    jj_consume_token(DB_QUERY);
    Token pName = jj_consume_token(TYPE_NAME);
    queryDefinition.setTableName(pName.image);
    jj_consume_token(0);
    return queryDefinition;
  }

  final public DBOutput dbOutputFromDirectives() throws ParseException {
    // Same credentials as dbOutput, but it ends at end of input instead of kind 41.
    DBOutput dbOutputDef = new DBOutput();
    Token nameConfig;
    jj_consume_token(OUTPUT_DATABASE);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    dbOutputDef.setPassword(nameConfig.image);
    jj_consume_token(0);
    return dbOutputDef;
  }

/**
 * Represents the datasource of a single predicate
 */
  final public Output outputFromDirectives() throws ParseException {
    // Same clause order as output(), but it ends at end of input instead of kind 41.
    Output outputDef = new Output();
    Token nameConfig;
    Token pName;
    jj_consume_token(OUTPUT_TABLE);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case APPEND:
    case OVERWRITE:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case APPEND:
        jj_consume_token(APPEND);
        outputDef.setWriteOption("APPEND");
        break;
      case OVERWRITE:
        jj_consume_token(OVERWRITE);
        outputDef.setWriteOption("OVERWRITE");
        break;
      default:
        jj_la1[33] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[34] = jj_gen;
    }
    pName = jj_consume_token(TYPE_NAME);
    outputDef.setPredicateName(pName.image);
    // Here the alias must be TYPE_NAME, while output() also accepts STRING through headerName.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case AS:
      jj_consume_token(AS);
      pName = jj_consume_token(TYPE_NAME);
      outputDef.setAliasTableName(pName.image);
      break;
    default:
      jj_la1[35] = jj_gen;
    }
    jj_consume_token(IN);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setDatabaseName(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setUsername(nameConfig.image);
    jj_consume_token(COLON);
    nameConfig = jj_consume_token(TYPE_NAME);
    outputDef.setPassword(nameConfig.image);
    jj_consume_token(0);
    return outputDef;
  }

  /**
   * The parsed objects are discarded, so this method only checks whether one annotation is well
   * formed and reports failure by ParseException. It has no recorded choice point, so an unknown
   * leading token lists WORKING_DB through OUTPUT_TABLE as expected.
   */
  final public void annotation() throws ParseException {
    // The first token alone selects the form, and each form reads through end of input.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case WORKING_DB:
      useDBfromDirectives();
      break;
    case USE_TABLE:
      useDefinitionFromDirectives();
      break;
    case CREATE_TABLE:
      createDefinitionFromDirectives();
      break;
    case DB_QUERY:
      queryDefinitionFromDirectives();
      break;
    case OUTPUT_DATABASE:
      dbOutputFromDirectives();
      break;
    case OUTPUT_TABLE:
      outputFromDirectives();
      break;
    default:
      jj_la1[36] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
  }

  /**
   * Assigns the same values as the field initializer of jj_la1_0.
   */
  private static void jj_la1_0() {
   jj_la1_0 = new int[] {0x3000,0x3000,0x400000,0x18000,0x18000,0x4000,0x4000000,0x4000000,0x800,0x200,0x80000,0x40000,0x800,0x200,0x1000000,0x0,0x800,0x200,0x800,0x200,0x800000,0x300000,0x300000,0x80000,0x0,0x800,0x200,0x800,0x200,0x40000,0x800,0x200,0x800000,0x300000,0x300000,0x80000,0xf0000000,};
  }
  /**
   * Assigns the same values as the field initializer of jj_la1_1.
   */
  private static void jj_la1_1() {
   jj_la1_1 = new int[] {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x60,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x60,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x3,};
  }

  /** Constructor with InputStream. */
  public TypParser(InputStream stream) {
     this(stream, null);
  }
  /** Constructor with InputStream and supplied encoding */
  public TypParser(InputStream stream, String encoding) {
    try { jj_input_stream = new JavaCharStream(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new TypParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // Marks every choice point as not yet visited, so no stale slot can match jj_gen 0.
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(InputStream stream) {
     ReInit(stream, null);
  }
  /** Reinitialise. */
  public void ReInit(InputStream stream, String encoding) {
    // Reuses the existing char stream and token manager; replacing token with a fresh Token drops
    // the old lookahead chain.
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /** Constructor. */
  public TypParser(Reader stream) {
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new TypParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /** Constructor with generated Token Manager. */
  public TypParser(TypParserTokenManager tm) {
    // The supplied token manager reads its own input; this parser only pulls tokens from it.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(TypParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    // Takes the token already peeked at when there is one; otherwise it reads a new one and links
    // it, so getToken and jj_ntk see the same chain.
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      // jj_gen advances only on a match, which lets the jj_la1 stamps identify the current
      // position.
      jj_gen++;
      return token;
    }
    // On a mismatch, token is restored, so the position stays at the last good token and the
    // failed token stays linked as lookahead. jj_kind keeps the wanted kind for the message.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

/** Get the next Token. */
  final public Token getNextToken() {
    // Unlike jj_consume_token, no kind is checked, so any next token is accepted.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

/** Get the specific Token. */
  final public Token getToken(int index) {
    // Index 0 returns the current token and 1 the next one. Missing tokens are read and linked, so
    // getToken(2) with nothing peeked reads two tokens and later consumption reuses them.
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /** Peeks at the kind of the next token. */
  private int jj_ntk() {
    // The result is cached in jj_ntk until the next consume resets it to -1.
    if ((jj_nt = token.next) == null)
      return (jj_ntk = (token.next = token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

/** Generate ParseException. */
  public ParseException generateParseException() {
    jj_expentries.clear();
    // One flag per token kind, 0 through 41.
    boolean[] la1tokens = new boolean[42];
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Only choice points stamped with the current jj_gen took their default branch at this
    // position. For each of them, bit j of word 0 sets kind j and bit j of word 1 sets kind 32+j.
    for (int i = 0; i < 37; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
        }
      }
    }
    // Emits the expected kinds in ascending order, one per entry.
    for (int i = 0; i < 42; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.get(i);
    }
    // The tokenImage table from TypParserConstants lets the exception print readable names for the
    // expected kinds.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

}
