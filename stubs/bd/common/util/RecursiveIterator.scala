// Stand-in for the maker's bd.common library: the values of a RecursiveEntry, depth first. A
// nested entry is read to its end before its parent is asked for more.
package bd.common.util

class RecursiveIterator[T](root: RecursiveEntry[T]) extends Iterator[T] {
  private var open: List[RecursiveEntry[T]] = List(root)
  private var nextValue: Option[T] = None

  def hasNext = {
    while (nextValue.isEmpty && open.nonEmpty) {
      if (open.head.hasNext) open.head.next() match {
        case Left(nested) => open = nested :: open
        case Right(v) => nextValue = Some(v)
      }
      else open = open.tail
    }
    nextValue.isDefined
  }

  def next(): T = {
    if (!hasNext) throw new NoSuchElementException
    val result = nextValue.get
    nextValue = None
    result
  }
}
