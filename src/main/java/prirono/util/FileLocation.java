/*
 * Pairs a display name with an optional full File path; describeLine formats a position as name
 * and line, e.g. "a.txt:12".
 */
package prirono.util;

import java.io.File;

/** Describes the location of a file. */
public final class FileLocation {
  
  public FileLocation(String name) {
    this(null, name);
  }
  
  public FileLocation(File fullPath, String name) {
    this.file = fullPath;
    this.name = name;
  }
  
  protected String describeLine(int line) {
    return name + ':' + line;
  }
  
  public final File file;
  public final String name;
  
}
