// Stand-in for the maker's bd.common library: an iterator of exactly one value, got from
// getValue only when it is taken.
package bd.common.collection

abstract class SingleValueIterator[T] extends Iterator[T] {
  private var taken = false

  protected def getValue: T

  def hasNext = !taken

  def next(): T = {
    if (taken) throw new NoSuchElementException
    taken = true
    getValue
  }
}
