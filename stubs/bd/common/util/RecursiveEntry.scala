// Stand-in for the maker's bd.common library: an iterator whose items are values or nested
// iterators of the same kind.
package bd.common.util

trait RecursiveEntry[T] extends Iterator[Either[RecursiveEntry[T], T]] {
  type RType = Either[RecursiveEntry[T], T]
}
