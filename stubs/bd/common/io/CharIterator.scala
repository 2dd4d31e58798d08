// Stand-in for the maker's bd.common library: the chars of a reader, one ahead.
package bd.common.io

import java.io.Reader
import bd.common.collection.LookAheadIterator

class CharIterator(r: Reader) extends LookAheadIterator[Char] {
  protected def getNextValue = {
    val c = r.read()
    if (c < 0) None else Some(c.toChar)
  }
}
