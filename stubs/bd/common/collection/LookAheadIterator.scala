// Stand-in for the maker's bd.common library: a buffered iterator over the values that
// getNextValue gives, up to its first None.
package bd.common.collection

trait LookAheadIterator[T] extends BufferedIterator[T] {
  private var lookAhead: Option[T] = null

  protected def getNextValue: Option[T]

  def head: T = {
    if (lookAhead == null) lookAhead = getNextValue
    lookAhead.getOrElse(throw new NoSuchElementException)
  }

  def hasNext = {
    if (lookAhead == null) lookAhead = getNextValue
    lookAhead.isDefined
  }

  def next(): T = {
    val result = head
    lookAhead = null
    result
  }
}
