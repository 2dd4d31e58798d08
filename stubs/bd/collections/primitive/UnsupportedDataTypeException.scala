// Stand-in for the maker's bd.collections library: a value format that can't be handled.
package bd.collections.primitive

class UnsupportedDataTypeException(message: String) extends RuntimeException(message)
