/*
 * Converts a stream of StructuredStreamEntry values to and from a JSON-like text form. Writing
 * hands a buffered iterator to StructuredTextWriter, whose constructor writes exactly one
 * top-level value, so any later entries are left unread. Reading wraps the reader in CharIterator,
 * TextTokenizer, TextAnyIter and RecursiveIterator, and returns that chain.
 */
package bd.dbentities.big

import java.io.File
import java.io.Reader
import java.io.Writer
import bd.common.io.CharIterator
import bd.common.io.IOUtil
import bd.common.util.RecursiveIterator
import bd.dbentities.core.StructuredStreamEntry

object StructuredTextIO {
  def writeStream(f: File, iter: Iterator[StructuredStreamEntry]) {
    val out = IOUtil.openWriter(f)
    try {
      // The file writer is closed even if writing throws.
      writeStream(out, iter)
    } finally {
      out.close()
    }
  }
  
  def writeStream(w: Writer, iter: Iterator[StructuredStreamEntry]) {
    new StructuredTextWriter(w, iter.buffered)
  }
  
  def readStream(f: File): Iterator[StructuredStreamEntry] = {
    val in = IOUtil.openReader(f)
    readStream(in)
  }
  
  def readStream(r: Reader): Iterator[StructuredStreamEntry] = {
    new RecursiveIterator[StructuredStreamEntry](new TextAnyIter(new TextTokenizer(new CharIterator(r))))
  }
}
