// Stand-in for the maker's bd.common library: a file written from its start, which can go back
// to patch what it wrote before. Whatever the file held is replaced.
package bd.common.io

import java.io.{File, RandomAccessFile}

class SeekableDataOutputStream(f: File) extends RandomAccessFile(f, "rw") with SeekableDataOutput {
  setLength(0)

  def currentPosition: Long = getFilePointer

  def moveTo(position: Long) { seek(position) }
}
