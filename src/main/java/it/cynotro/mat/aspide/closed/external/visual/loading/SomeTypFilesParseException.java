/*
 * Exception that carries a message together with a list of files; getTypFiles returns the same
 * list that was given to the constructor.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading;

import java.io.File;
import java.util.List;

public class SomeTypFilesParseException extends Exception {
  List<File> typFiles;


  public SomeTypFilesParseException(List<File> typFiles, String message) {
    super(message);
    this.typFiles = typFiles;
  }


  public List<File> getTypFiles() {
    return typFiles;
  }
}
