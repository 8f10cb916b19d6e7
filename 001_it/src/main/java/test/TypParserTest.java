/*
 * Round-trip tests for a parser of database directives. Each case parses a text made of USEDB,
 * USE, CREATE, MAPTO, QUERY, DBOUTPUT or OUTPUT directives with TypParser and asserts that the
 * resulting TypDirectives prints back exactly the input text. getTypDirectives encodes the string
 * as UTF-8 bytes, feeds them as a stream to a new parser and returns what start() yields. The
 * comparison is exact string equality, so blank lines, newlines, letter case and each closing
 * period must be reproduced exactly.
 */
package test;

import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.parser.ParseException;
import it.cynotro.mat.dlv.typ.parser.TypParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Test;

public class TypParserTest {

  @Test

  public void underScoreTest() throws UnsupportedEncodingException, ParseException {

    // The shortest inputs are a USEDB directive with a LIKE clause and one without it.
    String typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.";
    TypDirectives typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));

    typContent = "USEDB dlvdb:postgres:postgres.";
    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));


    // Type arguments may have no numbers, one number or several numbers, and lower-case type names
    // must print unchanged. KEEP_AFTER_EXECUTION comes after the MAPTO and takes the place of its
    // closing period.
    typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n"
        + "\n"
        + "USE edge(X,Y)\n"
        + "MAPTO edge(VARCHAR(20),VARCHAR(90)).\n"
        + "\n"
        + "CREATE reachable(X,Y)\n"
        + "MAPTO reachable(varchar(33),varchar(44,66,77))\n"
        + "KEEP_AFTER_EXECUTION.";

    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));


    // This case and the next two repeat the same USE/CREATE pair and add one different trailing
    // directive each: QUERY, DBOUTPUT, then OUTPUT APPEND with IN.
    typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n"
        + "\n"
        + "USE edge(X,Y)\n"
        + "MAPTO edge(VARCHAR,VARCHAR).\n"
        + "\n"
        + "CREATE reachable(X,Y)\n"
        + "MAPTO reachable(varchar,varchar).\n"
        + "\n"
        + "QUERY queryDestination.";

    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));


    typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n"
        + "\n"
        + "USE edge(X,Y)\n"
        + "MAPTO edge(VARCHAR,VARCHAR).\n"
        + "\n"
        + "CREATE reachable(X,Y)\n"
        + "MAPTO reachable(varchar,varchar).\n"
        + "\n"
        + "DBOUTPUT dlvdb:postgres:postgres.";

    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));


    typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n"+
        "\n"+
        "USE edge(X,Y)\n"+
        "MAPTO edge(VARCHAR(29),VARCHAR(34,45)).\n"+
        "\n"+
        "CREATE reachable(X,Y)\n"+
        "MAPTO reachable(varchar,varchar).\n"+
        "\n"+
        "OUTPUT APPEND predicateName IN dlvdb:postgres:postgres.";

    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));




    // Quoted predicate names that contain a space must keep their quotes when printed. The name
    // after MAPTO can differ from the name in CREATE.
    typContent = "USEDB dlvdb:postgres:postgres LIKE POSTGRES.\n"
        + "\n"
        + "USE \""+"edge complex"+"\"(X,Y)\n"
        + "MAPTO \""+"edge complex"+"\"(VARCHAR(20),VARCHAR(90)).\n"
        + "\n"
        + "CREATE reachable(X,Y)\n"
        + "MAPTO \""+"reachable complex"+"\"(varchar(33),varchar(44,66,77))\n"
        + "KEEP_AFTER_EXECUTION.";

    typDirectives = getTypDirectives(typContent);
    Assert.assertTrue(typDirectives.toString().equals(typContent));



    // Only the last parsed case is printed.
    System.out.println(typDirectives);
  }


  /**
   * A new parser is built on each call, so parser state never carries over between cases. A
   * ParseException on malformed input fails the test.
   */
  private TypDirectives getTypDirectives(String code) throws UnsupportedEncodingException, ParseException {
    TypParser typParser = new TypParser(new ByteArrayInputStream(code.getBytes("UTF-8")));

    TypDirectives typDirectives = typParser.start();
    return typDirectives;
  }
}
