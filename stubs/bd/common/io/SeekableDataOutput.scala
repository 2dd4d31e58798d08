// Stand-in for the maker's bd.common library: a DataOutput that structured values are written to.
package bd.common.io

trait SeekableDataOutput extends java.io.DataOutput
