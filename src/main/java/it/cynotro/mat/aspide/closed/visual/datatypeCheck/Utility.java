package it.cynotro.mat.aspide.closed.visual.datatypeCheck;

public class Utility {

	/*
	 * è un metodo di utilità per convertire il nome del database nei casi LocalM
	 * associati ai nomi restituiti con l'operazioni sul TypDataBase
	 */

	public static String changeDatabaseName(String databaseName) {

		// Matching is exact and case-sensitive; names not listed come back unchanged, and a null
		// name throws NullPointerException.
		if (databaseName.equals("Oracle")) {
			return "ORACLE";
		} else if (databaseName.equals("MySQL")) {
			return "MYSQL";
		} else if (databaseName.equals("DB2/NT")) {
			return "DB2";
		} else if (databaseName.equals("Microsoft SQL Server")) {
			return "SQLSERVER";
		} else if (databaseName.equals("PostgreSQL") || databaseName.equals("POSTGRES")) {
			return "POSTGRESQL";
		} else {
			return databaseName;
		}
	}
}
