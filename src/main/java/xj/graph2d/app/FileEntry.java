/*
 * Pairs a file name with an integer file type code.
 */
package xj.graph2d.app;

class FileEntry
{
  String filename;
  int filetype;

  FileEntry(String filename, int filetype)
  {
    super();
    this.filename = filename;
    this.filetype = filetype;
  }
}
